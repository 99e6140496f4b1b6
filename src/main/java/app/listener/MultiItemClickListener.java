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
        MultiItemTypeAdapter multiItemTypeAdapter = this.adapter;
        ViewHolder viewHolder = this.viewHolder;
        // Does nothing when the adapter has no item click listener.
        if (multiItemTypeAdapter.mOnItemClickListener != null) {
            // The position passed on is the holder's adapter position minus the header count, e.g.
            // 5 and 2 give 3. A holder with no position reports -1, so this can go negative.
            int adapterPosition = viewHolder.getAdapterPosition() - multiItemTypeAdapter.getHeadersCount();
            MultiItemTypeAdapter.OnItemClickListener listener = multiItemTypeAdapter.mOnItemClickListener;
            listener.onItemClick(v, viewHolder, adapterPosition);
        }
    }
}
