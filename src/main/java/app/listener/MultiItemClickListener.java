package app.listener;

import android.view.View;

import com.lxj.easyadapter.MultiItemTypeAdapter;
import com.lxj.easyadapter.ViewHolder;

public final class MultiItemClickListener implements View.OnClickListener {

    public final MultiItemTypeAdapter adapter;

    public final ViewHolder viewHolder;

    public MultiItemClickListener(MultiItemTypeAdapter adapter, ViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View v) {
        // Does nothing when the adapter has no item click listener.
        if (adapter.mOnItemClickListener != null) {
            // The position passed on is the holder's adapter position minus the header count, e.g.
            // 5 and 2 give 3. A holder with no position reports -1, so this can go negative.
            int adapterPosition = viewHolder.getAdapterPosition() - adapter.getHeadersCount();
            MultiItemTypeAdapter.OnItemClickListener listener = adapter.mOnItemClickListener;
            listener.onItemClick(v, viewHolder, adapterPosition);
        }
    }
}
