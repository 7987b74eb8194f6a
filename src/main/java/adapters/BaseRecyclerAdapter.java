package adapters;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter that knows the RecyclerView showing it, so that a view of a row, such as a clicked
 * one, can be traced back to its holder and position.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private RecyclerView recyclerView;

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * The holder of the row that holds the view, or null when the view is in no row.
     */
    protected RecyclerView.ViewHolder getViewHolderForView(View view) {
        return recyclerView == null ? null : recyclerView.findContainingViewHolder(view);
    }

    /**
     * The adapter position of the row that holds the view, or NO_POSITION.
     */
    protected int getPositionForView(View view) {
        RecyclerView.ViewHolder holder = getViewHolderForView(view);
        return holder == null ? RecyclerView.NO_POSITION : holder.getBindingAdapterPosition();
    }
}
