/*
 * Binds the photo_progress layout, which holds a thumbnail ImageView, a PhotoView and a
 * ProgressBar under a FrameLayout root. inflate creates the tree and hands it to bind. bind
 * fetches the three children in order, thumbnail then photo then progress, and throws
 * NullPointerException naming the first one missing.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.github.chrisbanes.photoview.PhotoView;
import eu.oblalix.skanzen.R;
import androidx.viewbinding.ViewBindings;

public final class PhotoProgressBinding {
  private final FrameLayout rootView;

  /**
   * Filled from the view with ID thumbnail, not one named image.
   */
  public final ImageView image;

  public final PhotoView photo;

  public final ProgressBar progress;

  private PhotoProgressBinding(FrameLayout rootView, ImageView image,
      PhotoView photo, ProgressBar progress) {
    this.rootView = rootView;
    this.image = image;
    this.photo = photo;
    this.progress = progress;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static PhotoProgressBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent serves only for layout params here; the explicit add needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.photo_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PhotoProgressBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its ID.
    int id;
    missingId: {
      ImageView image = ViewBindings.findChildViewById(rootView, R.id.thumbnail);
      if (image == null) {
        id = R.id.thumbnail;
        break missingId;
      }

      PhotoView photo = ViewBindings.findChildViewById(rootView, R.id.photo);
      if (photo == null) {
        id = R.id.photo;
        break missingId;
      }

      ProgressBar progress = ViewBindings.findChildViewById(rootView, R.id.progress);
      if (progress == null) {
        id = R.id.progress;
        break missingId;
      }

      // The cast to FrameLayout happens only once all three children are found; a root of another
      // type throws ClassCastException.
      return new PhotoProgressBinding((FrameLayout) rootView, image, photo, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
