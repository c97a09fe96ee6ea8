/*
 * Adapter for tag labels. It keeps its own list and inflates tag_item_new for each row unless a
 * TextView comes back for reuse. Each label's text is the item's toString, or empty for a null
 * item. Items are only ever appended, through onlyAddAll.
 */
package com.dorraria.nashayiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorraria.nashayiyuan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags shown in a FlowTagLayout_Show: one rounded label per item, its text being the item's
 * toString().
 */
public class TagAdapter_New<T> extends BaseAdapter {

    private final Context mContext;
    /**
     * The adapter owns this list; addAll copies the caller's elements in, so later changes to the
     * caller's list are not shown.
     */
    private final List<T> mDataList = new ArrayList<>();

    public TagAdapter_New(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Any TextView passed back is reused; the cast below requires the root of tag_item_new to
        // be a TextView.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tag_item_new, parent, false);
        }
        T item = mDataList.get(position);
        textView.setText(item == null ? "" : item.toString());
        return textView;
    }

    /** Appends the items to the tags already held and redraws. */
    public void onlyAddAll(List<T> datas) {
        // Nothing is cleared first, so passing the same list twice shows every tag twice.
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }
}
