// A small replacement of the MjolnirRecyclerView library (co.infinum:mjolnirrecyclerview), which no
// registry here serves: the view holder its adapter binds items to, see README.
package co.infinum.mjolnirrecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class MjolnirViewHolder<E> extends RecyclerView.ViewHolder {

    public MjolnirViewHolder(View itemView) {
        super(itemView);
    }

    protected abstract void bind(E item, int position, List<Object> payloads);
}
