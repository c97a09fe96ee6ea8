/*
 * Lists withdrawal records grouped by month, with each month row holding a nested list of that
 * month's entries. getView formats the month label, then attaches a fresh
 * WithDrawalRecordDetailsAdapter for that month and registers itself as that adapter's listener.
 * When any entry is ticked, it rebuilds the list of selected ids from the checked flags of all
 * months. It then works out whether every entry is checked and passes both results to
 * onAllClickListener. The entry objects inside mDatasList are the shared state: the child adapters
 * write their checked flags and this class reads them.
 */
package com.dorraria.nashayiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.bean.IncomeWithDrawInfo;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.UIUtils;
import com.dorraria.nashayiyuan.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WithdrawalRecordAdapter extends BaseAdapter implements WithDrawalRecordDetailsAdapter.OnIsAllClickListener {
    private Context mcontext;
    private ArrayList<IncomeWithDrawInfo.DataBean.ResultBean.PageBean.DatasBean> mDatasList;

    /**
     * One list reused by every row: getView clears it and refills it with the current month's
     * entries before handing it to the child adapter.
     */
    private ArrayList<IncomeWithDrawInfo.DataBean.ResultBean.PageBean.DatasBean.CashListBean> cashDataList = new ArrayList<>();

    /**
     * Holds only the child adapter created by the latest getView call; each bind replaces it.
     */
    private WithDrawalRecordDetailsAdapter adapter;

    private Map<String, ArrayList<IncomeWithDrawInfo.DataBean.ResultBean.PageBean.DatasBean.CashListBean>> dataMap = new HashMap<>();

    /**
     * Ids of checked entries, kept across callbacks and updated by the first pass of
     * OnIsAllClickListener.
     */
    private ArrayList<String> selectIdList = new ArrayList<>();
    private Boolean isAllSelected;


    public WithdrawalRecordAdapter(Context context, ArrayList<IncomeWithDrawInfo.DataBean.ResultBean.PageBean.DatasBean> mDatasList) {
        this.mcontext = context;
        this.mDatasList = mDatasList;
    }

    /**
     * Replaces the month list and redraws; later callbacks scan the new list.
     */
    public void setData(ArrayList<IncomeWithDrawInfo.DataBean.ResultBean.PageBean.DatasBean> mDatasList) {
        this.mDatasList = mDatasList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatasList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_withdawalrecord, null);

            holder.tv_month = convertView.findViewById(R.id.tv_month);
            holder.myListView = convertView.findViewById(R.id.mylistview);

            holder.titleLayout = convertView.findViewById(R.id.title_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The month label is reformatted with the pattern yyyy-MM before the cash list is checked.
        holder.tv_month.setText(CommonUtil.formatDisplayMonth(mDatasList.get(position).getMonth(), "yyyy-MM"));


        // The nested list is shown only when the month has a cash list; otherwise it is hidden and
        // no child adapter is made.
        if (mDatasList != null && mDatasList.get(position) != null && mDatasList.get(position).getCashList() != null) {
            cashDataList.clear();
            for (int m = 0; m < mDatasList.get(position).getCashList().size(); m++) {
                cashDataList.add(mDatasList.get(position).getCashList().get(m));
            }

            holder.myListView.setVisibility(View.VISIBLE);
            // The child gets this row's position as its pos together with the whole month list, so
            // it reads this month's entries straight from mDatasList.
            adapter = new WithDrawalRecordDetailsAdapter(mcontext, position, mDatasList, cashDataList);
            holder.myListView.setAdapter(adapter);
            // Registering this adapter makes every tick in any month call back into
            // OnIsAllClickListener below.
            adapter.setOnIsAllClickListener(this); //子集判断全选
            adapter.notifyDataSetChanged();
            // Called after the adapter is attached, so the nested list already holds this month's
            // rows.
            UIUtils.setListViewHeightBasedOnChildrenss(holder.myListView);
        } else {
            holder.myListView.setVisibility(View.GONE);
        }


        return convertView;
    }

    class ViewHolder {
        private TextView tv_month;
        private MyListView myListView;
        private LinearLayout titleLayout;
    }


    /**
     * The isAll argument is not read; both the id list and the all-selected flag are rebuilt from
     * the checked flags of every entry.
     */
    @Override
    public void OnIsAllClickListener(Boolean isAll) {


        // First pass: an unchecked entry's id is removed and a checked one's id is added, each
        // through CommonUtil.removeDuplicate(selectIdList).
        for (int m = 0; m < mDatasList.size(); m++) {

            for (int n = 0; n < mDatasList.get(m).getCashList().size(); n++) {
                if (!mDatasList.get(m).getCashList().get(n).getChecked()) {
                    CommonUtil.removeDuplicate(selectIdList).remove(mDatasList.get(m).getCashList().get(n).getId());
                } else {
                    CommonUtil.removeDuplicate(selectIdList).add(mDatasList.get(m).getCashList().get(n).getId());
                }
            }
        }

        // Second pass: it stops at the first unchecked entry; months without entries leave it
        // all selected.
        isAllSelected = true;
        for (int m = 0; m < mDatasList.size(); m++) {
            for (int n = 0; n < mDatasList.get(m).getCashList().size(); n++) {
                if (!mDatasList.get(m).getCashList().get(n).getChecked()) {
                    isAllSelected = false;
                    break;
                } else {
                    isAllSelected = true;
                }

            }
            // Ends the outer loop as soon as an inner loop found an unchecked entry; for months
            // [[checked, unchecked], [checked]] the inner loop stops at n=1 and the result is
            // false.
            if (!isAllSelected) {
                break;
            }
        }


        // Called without a null check, so setOnAllClickListener must run before any child row is
        // tapped.
        onAllClickListener.OnAllClickListener(isAllSelected, CommonUtil.removeDuplicate(selectIdList));

    }

    //父集的选择
    public interface OnAllClickListener {
        /**
         * Receives whether every entry is checked and the selected ids as passed through
         * CommonUtil.removeDuplicate.
         */
        void OnAllClickListener(Boolean isAllSelected, ArrayList<String> selectIdList);
    }

    OnAllClickListener onAllClickListener;

    public void setOnAllClickListener(OnAllClickListener onAllClickListener) {
        this.onAllClickListener = onAllClickListener;
    }
}
