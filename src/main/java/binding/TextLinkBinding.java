/*
 * Binds the text_link layout, a TextView and an inner LinearLayout under a LinearLayout root,
 * through inflate or bind. inflate delegates to bind, so both paths check the same two IDs in the
 * same order.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import eu.oblalix.skanzen.R;
import androidx.viewbinding.ViewBindings;

public final class TextLinkBinding {
  private final LinearLayout rootView;

  public final TextView text;

  /**
   * Filled from the view with ID link_container, a child LinearLayout separate from the root.
   */
  public final LinearLayout layout;

  private TextLinkBinding(LinearLayout rootView, TextView text,
      LinearLayout layout) {
    this.rootView = rootView;
    this.text = text;
    this.layout = layout;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static TextLinkBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.text_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TextLinkBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its ID.
    int id;
    missingId: {
      TextView text = ViewBindings.findChildViewById(rootView, R.id.text);
      if (text == null) {
        id = R.id.text;
        break missingId;
      }

      // text is checked first, so when both views are absent the message names text and not
      // link_container.
      LinearLayout layout = ViewBindings.findChildViewById(rootView, R.id.link_container);
      if (layout == null) {
        id = R.id.link_container;
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new TextLinkBinding((LinearLayout) rootView, text, layout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
