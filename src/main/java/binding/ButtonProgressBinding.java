/*
 * Holds typed references to the image button and progress bar of the button_progress layout. It is
 * built either by inflating that layout through inflate or by wrapping an existing view tree
 * through bind. inflate always ends in bind, so both paths run the same lookups and fail the same
 * way when a child is absent.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import eu.oblalix.skanzen.R;
import androidx.viewbinding.ViewBindings;

public final class ButtonProgressBinding {
  private final FrameLayout rootView;

  public final ImageButton button;

  public final ProgressBar progress;

  private ButtonProgressBinding(FrameLayout rootView, ImageButton button,
      ProgressBar progress) {
    this.rootView = rootView;
    this.button = button;
    this.progress = progress;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ButtonProgressBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params that suit it. Attaching
    // happens separately below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.button_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ButtonProgressBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its ID.
    int id;
    missingId: {
      ImageButton button = ViewBindings.findChildViewById(rootView, R.id.button);
      if (button == null) {
        id = R.id.button;
        break missingId;
      }

      ProgressBar progress = ViewBindings.findChildViewById(rootView, R.id.progress);
      if (progress == null) {
        id = R.id.progress;
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException; it runs only after
      // both children are found.
      return new ButtonProgressBinding((FrameLayout) rootView, button, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
