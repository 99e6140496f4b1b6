// Replacement for EasyAdapter (not served here): only the members that the leftover
// app/listener/MultiItem*ClickListener classes (reached by nothing) use; the project builds no
// adapter on it.
package com.lxj.easyadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class MultiItemTypeAdapter extends RecyclerView.Adapter<ViewHolder> {
    public OnItemClickListener mOnItemClickListener;

    /** Number of header rows before the data rows; this replacement holds no header views. */
    public int getHeadersCount() {
        return 0;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
