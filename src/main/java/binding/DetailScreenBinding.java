/*
 * Holds typed references to the views of the detail_screen layout: two buttons, two images, a
 * scroll view, header text, a RecyclerView, a footer layout and text, and an included progress
 * block. inflate creates the layout unattached, optionally adds it to the parent, then hands it to
 * bind. bind looks up the children in the order the fields are declared and stops at the first one
 * not found. The included block is found as a plain View and turned into a nested ProgressBinding,
 * so its inner views are checked by ProgressBinding.bind as part of this same call.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import eu.oblalix.skanzen.R;
import eu.oblalix.skanzen.ui.common.widget.BottomInsetsFrameLayout;
import eu.oblalix.skanzen.ui.common.widget.NoFocusNestedScrollView;

import androidx.viewbinding.ViewBindings;

public final class DetailScreenBinding {
  @NonNull
  private final BottomInsetsFrameLayout rootView;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  /**
   * Nested binding for the included progress block; its own views are reached through this object
   * rather than as fields of this class.
   */
  @NonNull
  public final ProgressBinding includedBinding;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final NoFocusNestedScrollView scrollView;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView footerText;

  private DetailScreenBinding(@NonNull BottomInsetsFrameLayout rootView,
      @NonNull Button primaryButton, @NonNull Button secondaryButton,
      @NonNull ProgressBinding includedBinding, @NonNull ImageView imageView1,
      @NonNull ImageView imageView2, @NonNull NoFocusNestedScrollView scrollView,
      @NonNull TextView headerText, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout footerLayout, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.includedBinding = includedBinding;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.scrollView = scrollView;
    this.headerText = headerText;
    this.recyclerView = recyclerView;
    this.footerLayout = footerLayout;
    this.footerText = footerText;
  }

  @NonNull
  public BottomInsetsFrameLayout getRoot() {
    return rootView;
  }

  /**
   * Only the three-argument inflate exists here, so callers pass null and false themselves when no
   * parent is wanted. With attachToParent true the parent must be non-null, because addView is
   * called on it.
   */
  @NonNull
  public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.detail_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailScreenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.primary_button;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.included_binding;
      View includedBinding = ViewBindings.findChildViewById(rootView, id);
      if (includedBinding == null) {
        break missingId;
      }
      // If the included block is incomplete, ProgressBinding.bind throws its own
      // NullPointerException naming one of that block's ids. It also requires the included root to
      // be a FrameLayout, so a failure can come from here even when every id of this layout
      // exists.
      ProgressBinding bindingIncludedBinding = ProgressBinding.bind(includedBinding);

      id = R.id.image_view1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.image_view2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NoFocusNestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Every lookup has succeeded at this point. The root must still be a BottomInsetsFrameLayout
      // or the cast throws ClassCastException.
      return new DetailScreenBinding((BottomInsetsFrameLayout) rootView, primaryButton,
          secondaryButton, bindingIncludedBinding, imageView1, imageView2, scrollView, headerText,
          recyclerView, footerLayout, footerText);
    }
    // This is reached only through a break, so id holds the id of the first missing view.
    // getResourceName turns it into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
