/*
 * Gathers the views of the main_toolbar layout under a TopBottomAnimatorLayout root: a bottom
 * insets frame, a recycler view, a search view, a toolbar, its container and a top insets frame.
 * inflate inflates the layout and defers to bind. bind casts the root first, then looks up the six
 * children in a fixed order and throws on the first one that is absent. The root is exposed twice,
 * through getRoot and through animatorLayout.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import co.infinum.mjolnirrecyclerview.MjolnirRecyclerView;

import eu.oblalix.skanzen.R;
import eu.oblalix.skanzen.ui.common.widget.BottomInsetsFrameLayout;
import eu.oblalix.skanzen.ui.common.widget.InsetsFrameLayout;
import eu.oblalix.skanzen.ui.common.widget.ToolbarContainerLayout;
import eu.oblalix.skanzen.ui.common.widget.TopBottomAnimatorLayout;
import androidx.viewbinding.ViewBindings;

public final class MainToolbarBinding {
  private final TopBottomAnimatorLayout rootView;

  /**
   * This is the same instance as rootView, the layout's root itself rather than a child found by
   * ID.
   */
  public final TopBottomAnimatorLayout animatorLayout;

  public final BottomInsetsFrameLayout bottomInsets;

  public final MjolnirRecyclerView recyclerView;

  public final SearchView searchView;

  public final Toolbar toolbar;

  public final ToolbarContainerLayout toolbarContainer;

  /**
   * Filled from the view with ID top_insets, the counterpart of bottomInsets.
   */
  public final InsetsFrameLayout insetsLayout;

  private MainToolbarBinding(TopBottomAnimatorLayout rootView,
      TopBottomAnimatorLayout animatorLayout,
      BottomInsetsFrameLayout bottomInsets, MjolnirRecyclerView recyclerView,
      SearchView searchView, Toolbar toolbar,
      ToolbarContainerLayout toolbarContainer, InsetsFrameLayout insetsLayout) {
    this.rootView = rootView;
    this.animatorLayout = animatorLayout;
    this.bottomInsets = bottomInsets;
    this.recyclerView = recyclerView;
    this.searchView = searchView;
    this.toolbar = toolbar;
    this.toolbarContainer = toolbarContainer;
    this.insetsLayout = insetsLayout;
  }

  public TopBottomAnimatorLayout getRoot() {
    return rootView;
  }

  public static MainToolbarBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. The explicit add below needs parent to be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.main_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MainToolbarBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its ID.
    int id;
    // The root cast comes before any child lookup, so a root of the wrong type throws
    // ClassCastException even when children are also missing.
    missingId: {
      // The root view itself is also exposed as the animator layout.
      TopBottomAnimatorLayout animatorLayout = (TopBottomAnimatorLayout) rootView;

      BottomInsetsFrameLayout bottomInsets =
          ViewBindings.findChildViewById(rootView, R.id.bottom_insets);
      if (bottomInsets == null) {
        id = R.id.bottom_insets;
        break missingId;
      }

      MjolnirRecyclerView recyclerView =
          ViewBindings.findChildViewById(rootView, R.id.recycler_view);
      if (recyclerView == null) {
        id = R.id.recycler_view;
        break missingId;
      }

      SearchView searchView = ViewBindings.findChildViewById(rootView, R.id.search_view);
      if (searchView == null) {
        id = R.id.search_view;
        break missingId;
      }

      Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        id = R.id.toolbar;
        break missingId;
      }

      ToolbarContainerLayout toolbarContainer =
          ViewBindings.findChildViewById(rootView, R.id.toolbar_container);
      if (toolbarContainer == null) {
        id = R.id.toolbar_container;
        break missingId;
      }

      // The view is stored as insetsLayout. Its ID, top_insets, is distinct from the bottom_insets
      // looked up first.
      InsetsFrameLayout insetsLayout = ViewBindings.findChildViewById(rootView, R.id.top_insets);
      if (insetsLayout == null) {
        id = R.id.top_insets;
        break missingId;
      }

      // animatorLayout is passed for both rootView and animatorLayout, so getRoot and the public
      // field refer to the same view.
      return new MainToolbarBinding(animatorLayout, animatorLayout,
          bottomInsets, recyclerView, searchView, toolbar, toolbarContainer, insetsLayout);
    }
    // If toolbar and top_insets are both absent, for example, the search stopped at toolbar, so id
    // holds R.id.toolbar and only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
