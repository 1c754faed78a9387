/*
 * Keeps the caller's list by reference instead of copying it, so clear and addData change that
 * same list and then notify the attached view. getView passes each row straight to the subclass's
 * bindView, which decides how convertView is reused.
 */
package com.brimedex.doctor.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base adapter for ListView/GridView. Subclasses create each item in bindView.
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mDatas;

    public BaseListViewAdapter(Context context, List<T> datas) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    public abstract View bindView(int position, View convertView, ViewGroup parent);

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends at the end, then the whole list is redrawn.
     */
    public void addData(List<T> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }
}
