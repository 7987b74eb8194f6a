/*
 * Exposes two TextViews of the two_text_row layout under a LinearLayout root. The title field is
 * bound from ID caption and the subtitle field from ID label. inflate inflates the layout and
 * defers to bind, which checks caption before label.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import eu.oblalix.skanzen.R;
import androidx.viewbinding.ViewBindings;

public final class TwoTextRowBinding {
  private final LinearLayout rootView;

  public final TextView title;

  public final TextView subtitle;

  private TwoTextRowBinding(LinearLayout rootView, TextView title,
      TextView subtitle) {
    this.rootView = rootView;
    this.title = title;
    this.subtitle = subtitle;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static TwoTextRowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params; the explicit add needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.two_text_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TwoTextRowBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its ID.
    int id;
    missingId: {
      TextView title = ViewBindings.findChildViewById(rootView, R.id.caption);
      if (title == null) {
        id = R.id.caption;
        break missingId;
      }

      // The subtitle field comes from label. If caption was also missing, the method has already
      // stopped and reported caption.
      TextView subtitle = ViewBindings.findChildViewById(rootView, R.id.label);
      if (subtitle == null) {
        id = R.id.label;
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new TwoTextRowBinding((LinearLayout) rootView, title, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
