/*
 * Pairs an ImageView and a TextView from the image_text layout under a LinearLayout root, created
 * by inflate or by bind. inflate only inflates the layout, attaches it if asked and then defers to
 * bind for the lookups.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import eu.oblalix.skanzen.R;
import androidx.viewbinding.ViewBindings;

public final class ImageTextBinding {
  private final LinearLayout rootView;

  public final ImageView image;

  public final TextView title;

  private ImageTextBinding(LinearLayout rootView, ImageView image,
      TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.title = title;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ImageTextBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; when attachToParent is true the view is added below, so
    // parent must not be null then.
    View root = inflater.inflate(R.layout.image_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ImageTextBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its ID.
    int id;
    missingId: {
      ImageView image = ViewBindings.findChildViewById(rootView, R.id.image);
      if (image == null) {
        id = R.id.image;
        break missingId;
      }

      // The title field is looked up under R.id.label, so the layout's text view must carry that
      // ID for binding to succeed.
      TextView title = ViewBindings.findChildViewById(rootView, R.id.label);
      if (title == null) {
        id = R.id.label;
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ImageTextBinding((LinearLayout) rootView, image, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
