// Stand-in for the maker's own recycler-adapter library (com.sydalia.recycleAdapter, not served by
// any registry): the row holder of CommonAdapter, looking views up by id.
package com.sydalia.recycleAdapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class CommonViewHolder extends RecyclerView.ViewHolder {

    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    public View findView(int viewId) {
        return itemView.findViewById(viewId);
    }

    public CommonViewHolder setText(int viewId, CharSequence text) {
        ((TextView) findView(viewId)).setText(text);
        return this;
    }

    public CommonViewHolder setVisible(int viewId, boolean visible) {
        findView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommonViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        findView(viewId).setOnClickListener(listener);
        return this;
    }

    public CommonViewHolder setTag(int viewId, int key, Object tag) {
        findView(viewId).setTag(key, tag);
        return this;
    }
}
