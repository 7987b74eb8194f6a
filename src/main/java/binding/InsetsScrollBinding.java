/*
 * Binds the insets_scroll layout, which holds a LinearLayout, a NoFocusNestedScrollView and an
 * included content view under an InsetsFrameLayout root. The content view gets its own binding
 * through ProgressBinding.bind. inflate creates the tree and passes it to bind. bind looks the
 * children up in a fixed order and nests the sub-binding before it checks the scroll view.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import eu.oblalix.skanzen.R;
import eu.oblalix.skanzen.ui.common.widget.InsetsFrameLayout;
import eu.oblalix.skanzen.ui.common.widget.NoFocusNestedScrollView;
import androidx.viewbinding.ViewBindings;

public final class InsetsScrollBinding {
  private final InsetsFrameLayout rootView;

  public final LinearLayout layout;

  /**
   * This holds the nested binding object for the included content view, not a view itself.
   */
  public final ProgressBinding content;

  public final NoFocusNestedScrollView scrollView;

  private InsetsScrollBinding(InsetsFrameLayout rootView, LinearLayout layout,
      ProgressBinding content, NoFocusNestedScrollView scrollView) {
    this.rootView = rootView;
    this.layout = layout;
    this.content = content;
    this.scrollView = scrollView;
  }

  public InsetsFrameLayout getRoot() {
    return rootView;
  }

  public static InsetsScrollBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent only shapes the layout params; attaching is done afterwards, so parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.insets_scroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static InsetsScrollBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its ID.
    int id;
    missingId: {
      LinearLayout layout = ViewBindings.findChildViewById(rootView, R.id.layout);
      if (layout == null) {
        id = R.id.layout;
        break missingId;
      }

      View content = ViewBindings.findChildViewById(rootView, R.id.content);
      if (content == null) {
        id = R.id.content;
        break missingId;
      }
      // The content view goes to ProgressBinding.bind before scroll_view is checked. Any exception
      // from that call therefore propagates first, and a missing scroll_view is reported only if
      // that call returns.
      ProgressBinding binding_content = ProgressBinding.bind(content);

      NoFocusNestedScrollView scrollView =
          ViewBindings.findChildViewById(rootView, R.id.scroll_view);
      if (scrollView == null) {
        id = R.id.scroll_view;
        break missingId;
      }

      // The root must be an InsetsFrameLayout, or this cast throws ClassCastException after all
      // lookups have passed.
      return new InsetsScrollBinding((InsetsFrameLayout) rootView, layout, binding_content,
          scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
