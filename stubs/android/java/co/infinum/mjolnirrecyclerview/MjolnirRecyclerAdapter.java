// A small replacement of the MjolnirRecyclerView library (co.infinum:mjolnirrecyclerview), which no
// registry here serves: the list adapter with one header view and item clicks, the called members
// only, see README.
package co.infinum.mjolnirrecyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class MjolnirRecyclerAdapter<E> extends RecyclerView.Adapter<MjolnirViewHolder<E>> {

    /** Told the index among the items (the header not counted) and the item that was clicked. */
    public interface OnClickListener<E> {
        void onClick(int index, E item);
    }

    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    protected OnClickListener<E> listener;

    private final List<E> items;
    private View header;

    public MjolnirRecyclerAdapter(Context context, Collection<E> list) {
        items = new ArrayList<>(list);
    }

    public abstract MjolnirViewHolder<E> onCreateItemViewHolder(ViewGroup parent, int viewType);

    public void setOnClickListener(OnClickListener<E> listener) {
        this.listener = listener;
    }

    /** The view shown above the items, scrolling with them. */
    public void addHeader(View view) {
        header = view;
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addAll(Collection<E> collection) {
        items.addAll(collection);
        notifyDataSetChanged();
    }

    private int headerCount() {
        return header != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return headerCount() + items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : 0;
    }

    @NonNull
    @Override
    public MjolnirViewHolder<E> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new MjolnirViewHolder<E>(header) {
                @Override
                protected void bind(E item, int position, List<Object> payloads) {
                }
            };
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull MjolnirViewHolder<E> holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull MjolnirViewHolder<E> holder, int position, @NonNull List<Object> payloads) {
        if (position >= headerCount()) {
            int index = position - headerCount();
            holder.bind(items.get(index), index, payloads);
        }
    }
}
