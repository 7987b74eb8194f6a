/*
 * Binds the insets_toolbar_list layout, an InsetsRelativeLayout root with an InsetsFrameLayout
 * content frame, a Toolbar and a ToolbarContainerLayout. Both inflate overloads end in bind, which
 * looks up the three children by id in a fixed order. It returns a binding only when all are found
 * and otherwise throws a NullPointerException with the resource name of the first missing id.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import eu.oblalix.skanzen.R;
import eu.oblalix.skanzen.ui.common.widget.InsetsFrameLayout;
import eu.oblalix.skanzen.ui.common.widget.InsetsRelativeLayout;
import eu.oblalix.skanzen.ui.common.widget.ToolbarContainerLayout;

import androidx.viewbinding.ViewBindings;

public final class InsetsToolbarListBinding {
  @NonNull
  private final InsetsRelativeLayout rootView;

  @NonNull
  public final InsetsFrameLayout contentFrame;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ToolbarContainerLayout toolbarContainer;

  private InsetsToolbarListBinding(@NonNull InsetsRelativeLayout rootView,
      @NonNull InsetsFrameLayout contentFrame, @NonNull Toolbar toolbar,
      @NonNull ToolbarContainerLayout toolbarContainer) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.toolbar = toolbar;
    this.toolbarContainer = toolbarContainer;
  }

  @NonNull
  public InsetsRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InsetsToolbarListBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent. With a null parent the root's layout_ attributes get no
    // LayoutParams until the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InsetsToolbarListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns this layout's root; any attaching happens
    // afterwards. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.insets_toolbar_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InsetsToolbarListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The content frame is checked first, then toolbar, then toolbar_container, and the message
      // names whichever fails first in that order.
      id = R.id.content_frame;
      InsetsFrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_container;
      ToolbarContainerLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      // The root must be an InsetsRelativeLayout; any other type throws ClassCastException here,
      // after every id has been found.
      return new InsetsToolbarListBinding((InsetsRelativeLayout) rootView, contentFrame, toolbar,
          toolbarContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
