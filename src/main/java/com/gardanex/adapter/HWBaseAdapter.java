/*
 * Base for the list adapters here. It holds the item list, the Context and a LayoutInflater built
 * from it, and answers count, item and id lookups from that list, so a subclass only writes
 * getView. Each mutator changes mItemList and then calls notifyDataSetChanged so the bound list
 * redraws.
 */
package com.gardanex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class HWBaseAdapter<T> extends BaseAdapter {
    protected List<T> mItemList = new ArrayList<T>();
    protected LayoutInflater mInflater;
    protected Context mContext;

    public HWBaseAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * The type argument is ignored; this behaves exactly like the one-argument constructor.
     */
    public HWBaseAdapter(Context context, int type) {
        this(context);
    }

    /**
     * 获取列表项总数
     */
    public int getCount() {
        return mItemList.size();
    }

    /**
     * 获取列表项对象
     */
    public T getItem(int position) {
        return mItemList.get(position);
    }

    /**
     * 列表是否为空
     */
    public boolean isEmpty() {
        return mItemList.isEmpty();
    }

    /**
     * 重置Adapter列表（清空之前所有数据）
     */
    public void reset() {
        mItemList.clear();
        notifyDataSetChanged();
    }

    /**
     * 将指定对象放到开头
     */
    public void insertHead(T item) {
        // Inserting at index 0 moves every existing item up one position.
        mItemList.add(0, item);
        notifyDataSetChanged();
    }

    /**
     * 重置列表（清空之前数据，并将新数据加到列表中）
     */
    public void clearAddAll(ArrayList<T> itemList) {
        mItemList.clear();
        mItemList.addAll(itemList);
        notifyDataSetChanged();
    }

    /**
     * 重置列表（清空之前数据，并将新数据加到列表中）
     */
    public void clearAddAll(List<T> itemList) {
        mItemList.clear();
        mItemList.addAll(itemList);
        notifyDataSetChanged();
    }

    /**
     * 将新数据追加到列表尾部
     */
    public void append(ArrayList<T> itemList) {
        mItemList.addAll(itemList);
        notifyDataSetChanged();
    }

    /**
     * The id is just the position, so it changes whenever items are inserted or removed before it.
     */
    public long getItemId(int position) {
        return position;
    }

    public abstract View getView(int position, View convertView,
                                 ViewGroup parent);
}
