package com.belretor.advance.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.List;

/**
 * ListView adapter for one row layout. The list given to setItems is held by reference, so a
 * caller may change it and call notifyDataSetChanged.
 */
public class TinyAdapter<T> extends BaseAdapter {

    private final int layoutId;

    private final OnBindItemListener<T> onBindItemListener;

    private List<T> items = Collections.emptyList();

    public TinyAdapter(int layoutId, OnBindItemListener<T> onBindItemListener) {
        this.layoutId = layoutId;
        this.onBindItemListener = onBindItemListener;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Rows are reused as ListView recycles them, so binding must set every view it touches.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        }
        onBindItemListener.onBindItem(view, getItem(position));
        return view;
    }

    public interface OnBindItemListener<T> {
        void onBindItem(View view, T item);
    }
}
