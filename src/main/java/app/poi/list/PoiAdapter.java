/*
 * Lists POIs as two-text rows in a RecyclerView that starts empty. Each holder tints the title
 * view with the POI's color and shows the POI's title in the subtitle view. A row tap passes the
 * bound position and POI to the adapter's click listener.
 */
package app.poi.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import co.infinum.mjolnirrecyclerview.MjolnirRecyclerAdapter;
import co.infinum.mjolnirrecyclerview.MjolnirViewHolder;

import eu.oblalix.skanzen.R;
import eu.oblalix.skanzen.api.entities.POI;

import java.util.Collections;
import java.util.List;

import binding.TwoTextRowBinding;

import text.TextHelper;

public class PoiAdapter extends MjolnirRecyclerAdapter<POI> {


  public PoiAdapter(Context context) {
    // Starts with no items, so the list stays blank until its owner fills it with clear and
    // addAll.
    super(context, Collections.<POI>emptyList());
  }

  @Override
  public PoiViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
    TwoTextRowBinding binding = TwoTextRowBinding.inflate(
        LayoutInflater.from(parent.getContext()), parent, false);
    return new PoiViewHolder(binding);
  }

  public class PoiViewHolder extends MjolnirViewHolder<POI>
      implements View.OnClickListener {

    private final TwoTextRowBinding binding;
    /**
     * The last bound item and position are kept because holders are reused for other rows, and
     * onClick must report the row as it is currently bound.
     */
    private POI item;
    private int position;

    public PoiViewHolder(TwoTextRowBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
      // The whole row root is the click target, not just one of the text views.
      this.binding.getRoot().setOnClickListener(this);
    }

    @Override
    protected void bind(POI item, int position, List<Object> payloads) {
      this.item = item;
      this.position = position;
      // Tint with the POI's own color, or the primary color when it has none
      if (item.getColor() != null) {
        // The color's int value becomes a single-state tint list, so the title shows the same
        // color in every state.
        ViewCompat.setBackgroundTintList(binding.title, ColorStateList.valueOf(item.getColor().getValue()));
      } else {
        ViewCompat.setBackgroundTintList(binding.title, ColorStateList.valueOf(ContextCompat.getColor(binding.title.getContext(), R.color.colorPrimary)));
      }
      // The display text and the spoken content description are built separately from the same
      // title.
      binding.subtitle.setText(TextHelper.getDisplayText(binding.subtitle.getContext(), item.getTitle()));
      binding.subtitle
          .setContentDescription(TextHelper.getContentDescription(binding.subtitle.getResources(), item.getTitle()));
    }

    @Override
    public void onClick(View view) {
      // Calls the adapter-level click listener; PoiListFragment registers itself there and treats
      // the tap as the final choice.
      listener.onClick(position, this.item);
    }
  }
}
