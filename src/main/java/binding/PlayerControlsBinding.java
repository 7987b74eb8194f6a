/*
 * Binds the player_controls layout, whose LinearLayout root doubles as the controls layout and
 * holds previous and next image buttons and a seek bar. inflate creates the root detached,
 * optionally attaches it, and calls bind. bind checks the three children in order and throws a
 * NullPointerException naming the first missing id.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import eu.oblalix.skanzen.R;

import androidx.viewbinding.ViewBindings;

public final class PlayerControlsBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView, because bind passes the root for both.
   */
  @NonNull
  public final LinearLayout controlsLayout;

  @NonNull
  public final ImageButton previousButton;

  @NonNull
  public final ImageButton nextButton;

  @NonNull
  public final SeekBar seekBar;

  private PlayerControlsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout controlsLayout, @NonNull ImageButton previousButton,
      @NonNull ImageButton nextButton, @NonNull SeekBar seekBar) {
    this.rootView = rootView;
    this.controlsLayout = controlsLayout;
    this.previousButton = previousButton;
    this.nextButton = nextButton;
    this.seekBar = seekBar;
  }

  @NonNull
  public static PlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the layout's root comes back. parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.player_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerControlsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root itself serves as controlsLayout, so no lookup is needed. If the root is not a
      // LinearLayout, this cast throws ClassCastException before any id is checked.
      LinearLayout controlsLayout = (LinearLayout) rootView;

      id = R.id.previous_button;
      ImageButton previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.next_button;
      ImageButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      return new PlayerControlsBinding(controlsLayout, controlsLayout, previousButton, nextButton,
          seekBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
