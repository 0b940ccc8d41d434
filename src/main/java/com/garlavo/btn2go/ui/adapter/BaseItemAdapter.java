package com.garlavo.btn2go.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items; subclasses make the rows (getView).
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter {

    private LayoutInflater inflater;
    private List<T> items = new ArrayList<T>();
    private int viewTypeCount = 1;

    public BaseItemAdapter() {
    }

    public BaseItemAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * For an adapter whose rows come in several kinds.
     */
    protected void initialize(int viewTypeCount) {
        this.viewTypeCount = viewTypeCount;
    }

    protected LayoutInflater getInflater() {
        return inflater;
    }

    /**
     * Takes the list (null empties it).
     */
    public void setItems(List<T> list) {
        items = list == null ? new ArrayList<T>() : list;
    }

    public void setData(List<T> list) {
        setItems(list);
    }

    public void updateItems(List<T> list) {
        updateItems(list, true);
    }

    public void updateItems(List<T> list, boolean notify) {
        setItems(list);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Redraws the rows; with jump the list starts again at its first row.
     */
    public void notifyAdapter(boolean jump) {
        if (jump) {
            notifyDataSetInvalidated();
        } else {
            notifyDataSetChanged();
        }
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
    public int getViewTypeCount() {
        return viewTypeCount;
    }
}
