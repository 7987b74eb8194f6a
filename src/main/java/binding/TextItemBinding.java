/*
 * Wraps the text_item layout, a LinearLayout root with one TextView found under ID text. inflate
 * builds the view tree and passes it to bind, which throws NullPointerException naming that ID
 * when the TextView is absent.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import eu.oblalix.skanzen.R;
import androidx.viewbinding.ViewBindings;

public final class TextItemBinding {
  private final LinearLayout rootView;

  public final TextView text;

  private TextItemBinding(LinearLayout rootView, TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static TextItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent gives layout params only; attaching is separate, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TextItemBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its ID.
    int id;
    missingId: {
      TextView text = ViewBindings.findChildViewById(rootView, R.id.text);
      if (text == null) {
        id = R.id.text;
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new TextItemBinding((LinearLayout) rootView, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
