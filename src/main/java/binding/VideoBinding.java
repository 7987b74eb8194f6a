/*
 * Wraps the video layout, a FrameLayout root with one VideoView under ID video. inflate builds the
 * tree and passes it to bind, which throws NullPointerException naming that ID when the VideoView
 * is absent.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import eu.oblalix.skanzen.R;
import androidx.viewbinding.ViewBindings;

public final class VideoBinding {
  private final FrameLayout rootView;

  public final VideoView video;

  private VideoBinding(FrameLayout rootView, VideoView video) {
    this.rootView = rootView;
    this.video = video;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static VideoBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent is used only for layout params; attaching happens below and needs parent to be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static VideoBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its ID.
    int id;
    missingId: {
      VideoView video = ViewBindings.findChildViewById(rootView, R.id.video);
      if (video == null) {
        id = R.id.video;
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new VideoBinding((FrameLayout) rootView, video);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
