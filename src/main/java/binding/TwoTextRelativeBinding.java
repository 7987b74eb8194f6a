/*
 * Exposes the title and subtitle TextViews of the two_text_relative layout, whose root is a
 * RelativeLayout. inflate inflates the layout and defers to bind. bind checks title before text
 * and throws NullPointerException naming the first one missing.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import eu.oblalix.skanzen.R;
import androidx.viewbinding.ViewBindings;

public final class TwoTextRelativeBinding {
  private final RelativeLayout rootView;

  public final TextView title;

  public final TextView subtitle;

  private TwoTextRelativeBinding(RelativeLayout rootView, TextView title,
      TextView subtitle) {
    this.rootView = rootView;
    this.title = title;
    this.subtitle = subtitle;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static TwoTextRelativeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching is separate, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.two_text_relative, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TwoTextRelativeBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its ID.
    int id;
    missingId: {
      TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        id = R.id.title;
        break missingId;
      }

      // The subtitle field is read from the view with ID text. If both views are missing, only
      // title is reported.
      TextView subtitle = ViewBindings.findChildViewById(rootView, R.id.text);
      if (subtitle == null) {
        id = R.id.text;
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new TwoTextRelativeBinding((RelativeLayout) rootView, title, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
