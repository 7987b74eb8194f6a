/*
 * Binds the pager_layout views: a FrameLayout root with title and subtitle texts, a bottom bar, a
 * content frame, a HackyViewPager and a toolbar. inflate builds the root detached, optionally adds
 * it to the parent, and calls bind. bind finds the six children in a fixed order and returns a
 * binding only when all are present. Otherwise it throws a NullPointerException with the resource
 * name of the first missing id.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import eu.oblalix.skanzen.R;
import eu.oblalix.toolkit.ui.widget.HackyViewPager;

import androidx.viewbinding.ViewBindings;

public final class PagerLayoutBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout bottomBar;

  /**
   * This field is looked up under the frame_container id, not content_frame, so the field name and
   * the layout id differ.
   */
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final HackyViewPager viewPager;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final Toolbar toolbar;

  private PagerLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView titleText,
      @NonNull LinearLayout bottomBar, @NonNull FrameLayout contentFrame,
      @NonNull HackyViewPager viewPager, @NonNull TextView subtitleText,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.bottomBar = bottomBar;
    this.contentFrame = contentFrame;
    this.viewPager = viewPager;
    this.subtitleText = subtitleText;
    this.toolbar = toolbar;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as this layout's root. parent must be non-null when
    // attachToParent is true, since addView is then called on it.
    View root = inflater.inflate(R.layout.pager_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      // A missing frame_container stops the lookups here, so later views such as the pager are not
      // checked and are not named in the message.
      id = R.id.frame_container;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.view_pager;
      HackyViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new PagerLayoutBinding((FrameLayout) rootView, titleText, bottomBar, contentFrame,
          viewPager, subtitleText, toolbar);
    }
    // id still holds the value set just before the failing lookup. getResourceName turns that
    // value into a package:type/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
