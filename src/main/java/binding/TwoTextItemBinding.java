/*
 * Exposes the title and subtitle TextViews of the two_text_item layout under a LinearLayout root.
 * inflate inflates the layout and passes it to bind. bind finds both views and throws
 * NullPointerException naming the first absent ID, title before text.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import eu.oblalix.skanzen.R;
import androidx.viewbinding.ViewBindings;

public final class TwoTextItemBinding {
  private final LinearLayout rootView;

  public final TextView title;

  public final TextView subtitle;

  private TwoTextItemBinding(LinearLayout rootView, TextView title,
      TextView subtitle) {
    this.rootView = rootView;
    this.title = title;
    this.subtitle = subtitle;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static TwoTextItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; the add below requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.two_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TwoTextItemBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its ID.
    int id;
    missingId: {
      TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        id = R.id.title;
        break missingId;
      }

      // The subtitle field comes from the view whose ID is text, not one named subtitle.
      TextView subtitle = ViewBindings.findChildViewById(rootView, R.id.text);
      if (subtitle == null) {
        id = R.id.text;
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new TwoTextItemBinding((LinearLayout) rootView, title, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
