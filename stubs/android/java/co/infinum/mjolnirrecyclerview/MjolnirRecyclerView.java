// A small replacement of the MjolnirRecyclerView library (co.infinum:mjolnirrecyclerview), which no
// registry here serves: the app uses it as a plain RecyclerView, see README.
package co.infinum.mjolnirrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MjolnirRecyclerView extends RecyclerView {
    public MjolnirRecyclerView(Context context) {
        super(context);
    }

    public MjolnirRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MjolnirRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
