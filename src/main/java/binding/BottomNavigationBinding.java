/*
 * Gives typed access to the views of the bottom_navigation layout: an InsetsRelativeLayout root
 * holding a content frame and a BottomNavigationView. Both inflate overloads end in bind, which
 * looks up each child by id in a fixed order, casts the root and stores everything in final
 * fields. As a result, a built instance always has every view present.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import eu.oblalix.skanzen.R;
import eu.oblalix.skanzen.ui.common.widget.InsetsRelativeLayout;

import androidx.viewbinding.ViewBindings;

public final class BottomNavigationBinding {
  @NonNull
  private final InsetsRelativeLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  private BottomNavigationBinding(@NonNull InsetsRelativeLayout rootView,
      @NonNull FrameLayout contentFrame, @NonNull BottomNavigationView bottomNavigation) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.bottomNavigation = bottomNavigation;
  }

  @NonNull
  public InsetsRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false so the call returns this layout's root
    // rather than the parent. The root is added by hand below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomNavigationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view passed in is not an
      // InsetsRelativeLayout.
      return new BottomNavigationBinding((InsetsRelativeLayout) rootView, contentFrame,
          bottomNavigation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
