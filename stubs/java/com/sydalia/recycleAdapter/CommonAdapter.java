// Stand-in for the maker's own recycler-adapter library (com.sydalia.recycleAdapter, not served by
// any registry): a list adapter that inflates one layout per row and binds it through convert().
package com.sydalia.recycleAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    private final Context context;
    private final int layoutId;
    private final List<T> dataList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public CommonAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public abstract void convert(CommonViewHolder holder, T t, int position);

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context != null ? context : parent.getContext())
                .inflate(layoutId, parent, false);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CommonViewHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, holder, pos);
            }
        });
        convert(holder, dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public T getItem(int position) {
        return dataList.get(position);
    }

    public boolean isEmpty() {
        return dataList.isEmpty();
    }

    public void setData(Collection<? extends T> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void add(Collection<? extends T> data) {
        int start = dataList.size();
        dataList.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void addToFirst(T item) {
        dataList.add(0, item);
        notifyItemInserted(0);
    }

    /** Replaces the equal item in place, or appends the item when none is equal. */
    public void addOrUpdate(T item) {
        int index = dataList.indexOf(item);
        if (index >= 0) {
            dataList.set(index, item);
            notifyItemChanged(index);
        } else {
            dataList.add(item);
            notifyItemInserted(dataList.size() - 1);
        }
    }

    public void remove(T item) {
        int index = dataList.indexOf(item);
        if (index >= 0) {
            removeAt(index);
        }
    }

    public void removeAt(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
    }
}
