/*
 * Binds the views of a progress block from an already inflated root: an action button, title and
 * subtitle texts, an info layout and a progress bar. They sit inside a FrameLayout that also
 * serves as contentFrame. Only bind exists here, so the view tree comes from elsewhere, such as
 * the included block that DetailScreenBinding passes in. bind checks the views in a fixed order
 * and throws a NullPointerException naming the first missing id.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import eu.oblalix.skanzen.R;

import androidx.viewbinding.ViewBindings;

public final class ProgressBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button actionButton;

  /**
   * This is the same object as rootView, because bind assigns the root to both.
   */
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ProgressBar progressBar;

  private ProgressBinding(@NonNull FrameLayout rootView, @NonNull Button actionButton,
      @NonNull FrameLayout contentFrame, @NonNull TextView titleText,
      @NonNull LinearLayout infoLayout, @NonNull TextView subtitleText,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.contentFrame = contentFrame;
    this.titleText = titleText;
    this.infoLayout = infoLayout;
    this.subtitleText = subtitleText;
    this.progressBar = progressBar;
  }

  @NonNull
  public static ProgressBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // The root is cast here, after the action_button lookup. A missing action_button is
      // therefore reported before a wrong root type, and a root that is not a FrameLayout throws
      // ClassCastException.
      FrameLayout contentFrame = (FrameLayout) rootView;

      id = R.id.progress_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.info_layout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.progress_subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ProgressBinding((FrameLayout) rootView, actionButton, contentFrame, titleText,
          infoLayout, subtitleText, progressBar);
    }
    // id holds the last id tried, which is the missing one. When this block is included elsewhere,
    // the message names an id of this block rather than of the outer layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
