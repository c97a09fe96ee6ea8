package com.dorraria.nashayiyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter over service-type label texts, one TextView per label. ServiceTypeActivity declares
 * fields of this type (custom and system labels) and builds its tag views itself.
 */
public class ServiceTypeAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mLabels;

    public ServiceTypeAdapter(Context context, List<String> labels) {
        this.mContext = context;
        // The list is held, not copied, so changes to it show after notifyDataSetChanged.
        this.mLabels = labels;
    }

    @Override
    public int getCount() {
        // A null label list counts as empty.
        return mLabels == null ? 0 : mLabels.size();
    }

    @Override
    public String getItem(int position) {
        return mLabels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused only when it is a TextView; otherwise a plain, unstyled TextView
        // is made.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        textView.setText(mLabels.get(position));
        return textView;
    }
}
