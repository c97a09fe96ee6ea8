/*
 * Binds one month's cash entries, read from the parent month list at index pos. Each entry shows
 * its finish time, its amount with a currency sign and its order number. A withdrawal marker is
 * shown only when flagString equals "withDrawFlag". The list passed as dataList, and any list
 * given to setData, is stored but not read by getCount or getView.
 */
package com.dorraria.nashayiyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.bean.IncomeWithDrawInfo;
import com.dorraria.nashayiyuan.utils.CommonUtil;

import java.util.ArrayList;

/**
 * 收入&成本
 */
public class IncomeDetailAdapter extends BaseAdapter {
    private Context mcontext;
    ArrayList<IncomeWithDrawInfo.DataBean.ResultBean.PageBean.DatasBean.CashListBean> mDatasList;
    private ArrayList<IncomeWithDrawInfo.DataBean.ResultBean.PageBean.DatasBean> mDataCoursesList;
    /**
     * Compared with "withDrawFlag" to decide whether the withdrawal marker is shown.
     */
    private String flagString="";//提现成功标识
    /**
     * Index of this adapter's month in mDataCoursesList, fixed for the adapter's lifetime.
     */
    private int pos;

    public IncomeDetailAdapter(Context context, int pos,ArrayList<IncomeWithDrawInfo.DataBean.ResultBean.PageBean.DatasBean.CashListBean> dataList,String flagString,ArrayList<IncomeWithDrawInfo.DataBean.ResultBean.PageBean.DatasBean> mDataCoursesList) {
        this.mcontext = context;
        this.mDatasList = dataList;
        this.flagString=flagString;
        this.pos=pos;
        this.mDataCoursesList=mDataCoursesList;
    }

    public void setData(ArrayList<IncomeWithDrawInfo.DataBean.ResultBean.PageBean.DatasBean.CashListBean> dataList) {
        this.mDatasList = dataList;
    }

    /**
     * The count is the size of the cash list of month pos, so it also throws when that month's
     * cash list is null.
     */
    @Override
    public int getCount() {
        // Throws if the parent list is null.
        return mDataCoursesList.get(pos).getCashList().size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates only when there is no recycled view, and keeps the holder in the tag for reuse.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mcontext).inflate(R.layout.item_income_detail_layout, null);
            holder.tv_date=(TextView)view.findViewById(R.id.tv_date);
            holder.tv_money=(TextView)view.findViewById(R.id.tv_price);
            holder.tv_num=(TextView)view.findViewById(R.id.tv_number);
            holder.tixianFlagText=(TextView)view.findViewById(R.id.tixian_flag_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Each text field is filled only when its source value is non-empty.
        if (mDataCoursesList!=null){
            if(!TextUtils.isEmpty(mDataCoursesList.get(pos).getCashList().get(i).getFinishTime())){
                // The finish time is shown in the format "yyyy-MM-dd HH:mm:ss".
                holder.tv_date.setText(CommonUtil.formatDisplaysTime(mDataCoursesList.get(pos).getCashList().get(i).getFinishTime(),"yyyy-MM-dd HH:mm:ss"));
            }

            if(!TextUtils.isEmpty(mDataCoursesList.get(pos).getCashList().get(i).getIncomeMoney())){
                holder.tv_money.setText("\u00a5"+CommonUtil.formatMoney(mDataCoursesList.get(pos).getCashList().get(i).getIncomeMoney()));
            }

            if(!TextUtils.isEmpty(mDataCoursesList.get(pos).getCashList().get(i).getServiceId())){
                // The label "订单编号：" is followed by the entry's service id.
                holder.tv_num.setText("订单编号："+mDataCoursesList.get(pos).getCashList().get(i).getServiceId());
            }
        }

        // Calling equals on the constant keeps this from throwing when flagString is null. Both
        // branches set the visibility, so a recycled view is always reset.
        if("withDrawFlag".equals(flagString)){
            holder.tixianFlagText.setVisibility(View.VISIBLE);
        } else {
            holder.tixianFlagText.setVisibility(View.GONE);
        }

        return view;
    }

    class ViewHolder {
        private TextView tv_date,tv_money,tv_num;
        private TextView tixianFlagText;
    }
}
