package com.cyretro.amis.screen.chat.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of the chat and assistant screens: holds the rows (mData), the context and an
 * inflater; subclasses create and bind the rows and give the filter.
 */
public abstract class AbstractListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements Filterable {
    protected Context context;
    protected LayoutInflater mInflater;
    protected List<T> mData = new ArrayList<>();

    public AbstractListAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public List<T> getData() {
        return mData;
    }

    /** Shows these rows (the list itself is kept, so later changes to it show on the next refresh). */
    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
