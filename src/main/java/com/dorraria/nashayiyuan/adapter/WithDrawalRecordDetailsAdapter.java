/*
 * Shows the withdrawal entries of one month as selectable rows inside the month list. Rows are
 * counted and bound from the cash list of dataSourceList at index pos. Each row shows the finish
 * time, the amount with a ¥ prefix, the service id, and a tick icon that mirrors the entry's
 * checked flag. Tapping the icon flips that flag on the entry object itself, redraws the list and
 * then calls the registered OnIsAllClickListener. The parent list uses that callback to recount
 * the selection over every month.
 */
package com.dorraria.nashayiyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.bean.IncomeWithDrawInfo;
import com.dorraria.nashayiyuan.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

public class WithDrawalRecordDetailsAdapter extends BaseAdapter {
    private Map<String, ArrayList<IncomeWithDrawInfo.DataBean.ResultBean.PageBean.DatasBean.CashListBean>> dataMap;
    private Context mcontext;
    private Boolean isAll;
    ArrayList<IncomeWithDrawInfo.DataBean.ResultBean.PageBean.DatasBean.CashListBean> mDatasList;
    /**
     * Index of the month in dataSourceList whose cash list this adapter shows; getCount and
     * getView both read through it.
     */
    private int pos = 0;
    private ArrayList<IncomeWithDrawInfo.DataBean.ResultBean.PageBean.DatasBean> dataSourceList;

    /**
     * datas is the parent's own month list, so checked flags written here land on the same entry
     * objects the parent later scans.
     */
    public WithDrawalRecordDetailsAdapter(Context context, int pos, ArrayList<IncomeWithDrawInfo.DataBean.ResultBean.PageBean.DatasBean> datas, ArrayList<IncomeWithDrawInfo.DataBean.ResultBean.PageBean.DatasBean.CashListBean> mDataList) {
        this.mcontext = context;
        this.mDatasList = mDataList;
        this.pos = pos;
        this.dataSourceList = datas;
    }

    @Override
    public int getCount() {
        // Row count is the size of that month's cash list; the parent only builds this adapter
        // when that list is non-null.
        return dataSourceList.get(pos).getCashList().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the entry, so callers of getItem get no
        // bean back.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the row layout is not attached here; the ListView
            // attaches the returned view itself.
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_withdawalrecord_smal, null);
            holder = new ViewHolder();
            holder.tv_date = convertView.findViewById(R.id.tv_date);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_number = convertView.findViewById(R.id.tv_number);
            holder.iconSelect = convertView.findViewById(R.id.icon_select);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each text field is set only when its value is non-empty; the finish time is reformatted
        // with the pattern yyyy-MM-dd HH:mm:ss.
        if (!TextUtils.isEmpty(dataSourceList.get(pos).getCashList().get(position).getFinishTime())) {
            holder.tv_date.setText(CommonUtil.formatDisplaysTime(dataSourceList.get(pos).getCashList().get(position).getFinishTime(), "yyyy-MM-dd HH:mm:ss"));
        }
        if (!TextUtils.isEmpty(dataSourceList.get(pos).getCashList().get(position).getIncomeMoney())) {
            holder.tv_price.setText("¥" + CommonUtil.formatMoney(dataSourceList.get(pos).getCashList().get(position).getIncomeMoney()));
        }
        if (!TextUtils.isEmpty(dataSourceList.get(pos).getCashList().get(position).getServiceId())) {
            holder.tv_number.setText("订单编号：" + dataSourceList.get(pos).getCashList().get(position).getServiceId());
        }

        // The icon comes from the entry's checked flag on every bind, so a recycled row always
        // shows the state of the entry it now holds.
        if (dataSourceList.get(pos).getCashList().get(position).getChecked()) {
            holder.iconSelect.setImageResource(R.mipmap.icon_selected);
        } else {
            holder.iconSelect.setImageResource(R.mipmap.icon_selected_pre);
        }



       //子集的选择

        final ViewHolder finalHolder = holder;
        // The click listener is set again on every bind, so it captures the current position
        // rather than the one the recycled view first had.
        holder.iconSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the stored flag and swaps the icon right away: checked shows
                // icon_selected, unchecked shows icon_selected_pre.
                if (dataSourceList.get(pos).getCashList().get(position).getChecked()) {
                    dataSourceList.get(pos).getCashList().get(position).setChecked(false);
                    finalHolder.iconSelect.setImageResource(R.mipmap.icon_selected_pre);

                } else {
                    dataSourceList.get(pos).getCashList().get(position).setChecked(true);
                    finalHolder.iconSelect.setImageResource(R.mipmap.icon_selected);

                }
                // Rebinds all rows so every icon matches the flags again.
                notifyDataSetChanged();

                // The click handler calls this with no null check, so setOnIsAllClickListener has
                // to run before the user can tap a row; isAll is passed as it stands, and the
                // parent recomputes the state itself.
                onIsAllClickListener.OnIsAllClickListener(isAll);

            }
        });


        return convertView;
    }

    /**
     * Caches the four row views in the view's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        private ImageView iconSelect;
        private TextView tv_date;
        private TextView tv_price;
        private TextView tv_number;

    }

    //父集的选择

    public interface OnIsAllClickListener {
        /**
         * Fired after every tick change inside this month's list.
         */
        void OnIsAllClickListener(Boolean isAll);
    }

    OnIsAllClickListener onIsAllClickListener;

    public void setOnIsAllClickListener(OnIsAllClickListener onIsAllClickListener) {
        this.onIsAllClickListener = onIsAllClickListener;
    }

}
