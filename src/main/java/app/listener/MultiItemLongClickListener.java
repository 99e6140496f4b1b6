/*
 * Long-click handler tied to one adapter and one view holder. onLongClick always returns false, so
 * Android never treats the long click as consumed and the view's normal long-press handling goes
 * on, whether or not the adapter has an item click listener.
 */
package app.listener;

import android.view.View;

import com.lxj.easyadapter.MultiItemTypeAdapter;
import com.lxj.easyadapter.ViewHolder;

public final class MultiItemLongClickListener implements View.OnLongClickListener {

    public final MultiItemTypeAdapter adapter;

    public final ViewHolder viewHolder;

    public MultiItemLongClickListener(MultiItemTypeAdapter adapter, ViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final boolean onLongClick(View v) {
        if (adapter.mOnItemClickListener != null) {
            // The item listener never consumes long clicks, so only the position lookup remains
            viewHolder.getAdapterPosition();
            adapter.getHeadersCount();
        }
        return false;
    }
}
