/*
 * Lists work-experience entries with one layout for the first row and another for every later row.
 * Both layouts bind the same fields: a date range built from the begin and end times, the content
 * text, and an enter icon whose visibility depends on flag. getViewTypeCount and getItemViewType
 * tell the ListView about the two row kinds, so a recycled view always comes back to the same
 * kind. That keeps the cast of its tag to the matching holder class valid.
 */
package com.dorraria.nashayiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.bean.WorkExperienceBean;

import java.util.ArrayList;

public class WorkExperienceAdapter extends BaseAdapter {
    /**
     * When flag equals "0" the enter icon is hidden; any other value, null included, leaves it
     * visible.
     */
    private String flag = "";
    private Context context;
    private ArrayList<WorkExperienceBean.Datas> workexperience;

    public WorkExperienceAdapter(Context context, ArrayList<WorkExperienceBean.Datas> workexperience, String flag) {
        this.context = context;
        this.workexperience = workexperience;
        this.flag = flag;
    }

    /**
     * Swaps in a new entry list and redraws; the constructor list is dropped.
     */
    public void setData(ArrayList<WorkExperienceBean.Datas> workexperience) {
        this.workexperience = workexperience;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return workexperience.size();
    }

    @Override
    public Object getItem(int i) {
        // Unlike the withdrawal adapters, this returns the entry bean itself.
        return workexperience.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ViewHolderZhongjian zhongjianholder = null;
        // Position 0 gives type 0 (item_work); every other position gives type 1
        // (item_work_zhongjian).
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_work, null);
                    holder.tv_date = convertView.findViewById(R.id.tv_date);
                    holder.tv_neirong = convertView.findViewById(R.id.tv_neirong);
                    holder.iconEnter = convertView.findViewById(R.id.iv_resumeenter);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The range is written only when both times are non-empty, with dots turned into
                // dashes: a begin of 1.2 and an end of 3.4 give "1-2 至 3-4".
                if (workexperience.get(position).getBeginTime() != null && !workexperience.get(position).getBeginTime().equals("") && workexperience.get(position).getEndTime() != null && !workexperience.get(position).getEndTime().equals("")) {
                    holder.tv_date.setText(workexperience.get(position).getBeginTime().replace(".", "-") + " 至 " + workexperience.get(position).getEndTime().replace(".", "-"));
                }
                if ("0".equals(flag)) {
                    holder.iconEnter.setVisibility(View.GONE);
                } else {
                    holder.iconEnter.setVisibility(View.VISIBLE);
                }
                // Content is set only when non-empty.
                if (workexperience.get(position).getContent() != null && !workexperience.get(position).getContent().equals("")) {
                    holder.tv_neirong.setText(workexperience.get(position).getContent());
                }

                break;
            // Same binding as case 0, but with the item_work_zhongjian layout and its own holder
            // class.
            case 1:
                if (convertView == null) {
                    zhongjianholder = new ViewHolderZhongjian();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_work_zhongjian, null);
                    zhongjianholder.tv_date = convertView.findViewById(R.id.tv_date);
                    zhongjianholder.tv_neirong = convertView.findViewById(R.id.tv_neirong);
                    zhongjianholder.iconEnter = convertView.findViewById(R.id.iv_resumeenter);
                    convertView.setTag(zhongjianholder);
                } else {
                    zhongjianholder = (ViewHolderZhongjian) convertView.getTag();
                }
                if (workexperience.get(position).getBeginTime() != null && !workexperience.get(position).getBeginTime().equals("") && workexperience.get(position).getEndTime() != null && !workexperience.get(position).getEndTime().equals("")) {
                    zhongjianholder.tv_date.setText(workexperience.get(position).getBeginTime().replace(".", "-") + " 至 " + workexperience.get(position).getEndTime().replace(".", "-"));
                }

                if ("0".equals(flag)) {
                    zhongjianholder.iconEnter.setVisibility(View.GONE);
                } else {
                    zhongjianholder.iconEnter.setVisibility(View.VISIBLE);
                }

                if (workexperience.get(position).getContent() != null && !workexperience.get(position).getContent().equals("")) {
                    zhongjianholder.tv_neirong.setText(workexperience.get(position).getContent());
                }


                break;
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType can return, or the ListView could hand a view
        // of one layout to the other case.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row gets a separate type, so a list with one entry never uses the second
        // layout.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Holder for the first-row layout; its tag is read back only in case 0.
     */
    class ViewHolder {
        private TextView tv_date;
        private TextView tv_neirong;
        private ImageView iconEnter;

    }

    /**
     * Holder for the later-row layout, kept apart from ViewHolder so the tag cast in case 1
     * matches the view's layout.
     */
    class ViewHolderZhongjian {
        private TextView tv_date;
        private TextView tv_neirong;
        private ImageView iconEnter;
    }
}
