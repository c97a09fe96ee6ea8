/*
 * Lists income records grouped by month. Each row shows the month and holds a nested list of that
 * month's cash entries, backed by a new IncomeDetailAdapter. After the nested adapter is set,
 * UIUtils resizes the nested list to the height of its children so it can sit inside the outer
 * list. The flag "myWall" shows a divider and a white title, and flagString is passed down
 * unchanged to control the withdrawal marker on each entry.
 */
package com.dorraria.nashayiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.bean.IncomeWithDrawInfo;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.UIUtils;
import com.dorraria.nashayiyuan.view.MyListView;

import java.util.ArrayList;

/**
 * 收入&成本
 */
public class IncomeAdapter extends BaseAdapter {
    private Context mcontext;
    private ArrayList<IncomeWithDrawInfo.DataBean.ResultBean.PageBean.DatasBean> mDatasList;
    /**
     * Only the value "myWall" changes how a row looks in getView.
     */
    private String flag="";//我的钱包标识
    /**
     * Passed unchanged to every IncomeDetailAdapter, which compares it with "withDrawFlag".
     */
    private String flagString="";//提现成功标识

    private IncomeDetailAdapter adapter;

    /**
     * One list shared by all rows, cleared and refilled on each bind. The nested adapter reads its
     * entries from the full month list by index, not from this copy.
     */
    private ArrayList<IncomeWithDrawInfo.DataBean.ResultBean.PageBean.DatasBean.CashListBean> cashDataList = new ArrayList<>();

    public IncomeAdapter(Context context, ArrayList<IncomeWithDrawInfo.DataBean.ResultBean.PageBean.DatasBean> dataList,String flag,String flagString) {
        this.mcontext = context;
        this.mDatasList = dataList;
        this.flag=flag;
        this.flagString=flagString;
    }

    public void setData(ArrayList<IncomeWithDrawInfo.DataBean.ResultBean.PageBean.DatasBean> dataList) {
        this.mDatasList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The size is read directly, so the list given to the constructor or setData must not be
        // null.
        return mDatasList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the month record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mcontext).inflate(R.layout.item_withdawalrecord, null);
            holder.tv_month=(TextView)view.findViewById(R.id.tv_month);
            holder.myListView=(MyListView)view.findViewById(R.id.mylistview);
            holder.titleLayout=(LinearLayout)view.findViewById(R.id.title_layout);
            holder.lineView=(ImageView)view.findViewById(R.id.line_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // With "myWall" the divider image is shown and the title area gets a white background.
        if(flag.equals("myWall")){
            holder.lineView.setVisibility(View.VISIBLE);
            holder.titleLayout.setBackgroundColor(mcontext.getResources().getColor(R.color.common_white_color));
        }
        // The month value is formatted with the pattern "yyyy-MM".
        holder.tv_month.setText(CommonUtil.formatDisplayMonth(mDatasList.get(i).getMonth(),"yyyy-MM"));
        //支出明细
        cashDataList.clear();
        // If the month record or its cash list is null, the shared list is left empty.
        if (mDatasList!=null&&mDatasList.get(i)!=null&&mDatasList.get(i).getCashList()!=null){
            for(int j=0;j<mDatasList.get(i).getCashList().size();j++){
                cashDataList.add(mDatasList.get(i).getCashList().get(j));
            }
        }

        // A new nested adapter is built on every bind, given the row index i and the whole month
        // list. Its count and rows come from the cash list of month i.
        adapter = new IncomeDetailAdapter(mcontext, i,cashDataList,flagString,mDatasList);
        holder.myListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Must run after setAdapter so the height is measured from the new children.
        UIUtils.setListViewHeightBasedOnChildrenss(holder.myListView);
        return view;
    }

    class ViewHolder {
        private TextView tv_month;
        private MyListView myListView;
        private LinearLayout titleLayout;
        private ImageView lineView;
    }
}
