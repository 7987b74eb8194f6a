package app.poi.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.oblalix.skanzen.R;
import eu.oblalix.skanzen.api.entities.POI;

import java.util.Collections;
import java.util.List;

import adapter.ItemAdapter;
import adapter.ItemViewHolder;

import res.ContextResources;

import tint.ViewTintHelper;

import binding.TwoTextRowBinding;

import text.TextHelper;

/**
 * Lists POIs as two-text rows whose title background is tinted per POI; click handling goes to the
 * adapter's item click listener.
 */
public class PoiAdapter extends ItemAdapter<POI> {


  public PoiAdapter(Context context) {
    // Starts with no items; the owning fragment fills the list once data has been loaded and
    // filtered.
    super(context, Collections.<POI>emptyList());
  }

  @Override
  public PoiViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
    TwoTextRowBinding binding = TwoTextRowBinding.inflate(
        LayoutInflater.from(parent.getContext()), parent, false);
    return new PoiViewHolder(binding);
  }

  public class PoiViewHolder extends ItemViewHolder<POI>
      implements View.OnClickListener {

    private final TwoTextRowBinding binding;
    /**
     * Item and position are refreshed on every bind because holders are recycled, so a click
     * always reports the row currently shown.
     */
    private POI item;
    private int position;

    public PoiViewHolder(TwoTextRowBinding binding) {
      super(binding.getRootView());
      this.binding = binding;
      this.binding.getRootView().setOnClickListener(this);
    }

    @Override
    protected void bind(POI item, int position, List<Object> payloads) {
      this.item = item;
      this.position = position;
      // Tint with the POI's own color, or the primary color when it has none
      if (item.getColor() != null) {
        ViewTintHelper.setBackgroundTint(binding.title, ColorStateList.valueOf(item.getColor().toInt()));
      } else {
        ViewTintHelper.setBackgroundTint(binding.title, ColorStateList.valueOf(ContextResources.getColor(binding.title.getContext(), R.color.colorPrimary)));
      }
      // Both the visible text and the accessibility description are built from the same title, so
      // they stay in step.
      binding.subtitle.setText(TextHelper.getDisplayText(binding.subtitle.getContext(), item.getTitle()));
      binding.subtitle
          .setContentDescription(TextHelper.getContentDescription(binding.subtitle.getResources(), item.getTitle()));
    }

    @Override
    public void onClick(View view) {
      itemClickListener.onItemClick(position, this.item);
    }
  }
}
