// Stand-in for the maker's own recycler-adapter library (com.sydalia.recycleAdapter, not served by
// any registry): the row click callback of its adapters.
package com.sydalia.recycleAdapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemClickListener {
    void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
}
