/*
 * Collects the four image buttons of the four_button layout into one object, either by inflating
 * the layout with inflate or by wrapping an existing tree with bind. inflate hands its freshly
 * inflated root to bind, so both paths share the same ordered lookups. Both also fail the same way
 * when a button is missing.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import eu.oblalix.skanzen.R;
import androidx.viewbinding.ViewBindings;

public final class FourButtonBinding {
  private final LinearLayout rootView;

  public final ImageButton firstButton;

  public final ImageButton secondButton;

  public final ImageButton thirdButton;

  public final ImageButton fourthButton;

  private FourButtonBinding(LinearLayout rootView, ImageButton firstButton,
      ImageButton secondButton, ImageButton thirdButton,
      ImageButton fourthButton) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.fourthButton = fourthButton;
  }

  public static FourButtonBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent is given only so the inflater can generate layout params. Attaching is done
    // separately below, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.four_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FourButtonBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its ID.
    int id;
    missingId: {
      // Lookups run from first to fourth, so when several buttons are absent only the first is
      // reported. For example, with second_button and fourth_button both gone, id ends up holding
      // R.id.second_button.
      ImageButton firstButton = ViewBindings.findChildViewById(rootView, R.id.first_button);
      if (firstButton == null) {
        id = R.id.first_button;
        break missingId;
      }

      ImageButton secondButton = ViewBindings.findChildViewById(rootView, R.id.second_button);
      if (secondButton == null) {
        id = R.id.second_button;
        break missingId;
      }

      ImageButton thirdButton = ViewBindings.findChildViewById(rootView, R.id.third_button);
      if (thirdButton == null) {
        id = R.id.third_button;
        break missingId;
      }

      ImageButton fourthButton = ViewBindings.findChildViewById(rootView, R.id.fourth_button);
      if (fourthButton == null) {
        id = R.id.fourth_button;
        break missingId;
      }

      // The root is cast to LinearLayout only after all four buttons are found, so a root of
      // another type shows up here as ClassCastException.
      return new FourButtonBinding((LinearLayout) rootView, firstButton, secondButton, thirdButton,
          fourthButton);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
