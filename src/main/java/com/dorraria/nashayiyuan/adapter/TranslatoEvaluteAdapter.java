/*
 * Binds evaluation entries, each row showing a reviewer name, a numeric score with a five-star
 * row, a date and a comment. The name comes from the mobile field and is masked when isshow is
 * "1". Scores above 5 are shown as 5, and the star count is derived from the same parsed value.
 * Every field is set to empty text when its source is missing, so a recycled row does not keep
 * another entry's values.
 */
package com.dorraria.nashayiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.bean.MyBean;
import com.dorraria.nashayiyuan.utils.DateUtil;
import com.dorraria.nashayiyuan.utils.UIUtils;
import com.dorraria.nashayiyuan.view.starview.StarLayoutParams;
import com.dorraria.nashayiyuan.view.starview.StarLinearLayout;

import java.util.ArrayList;

public class TranslatoEvaluteAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MyBean.EvaluateList> evaluateList;

    public TranslatoEvaluteAdapter(Context context, ArrayList<MyBean.EvaluateList> evaluateList) {
        this.context = context;
        this.evaluateList = evaluateList;
    }
    public void setData(ArrayList<MyBean.EvaluateList> evaluateList){
        this.evaluateList = evaluateList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // The size is read directly, so the list must not be null.
        return evaluateList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates only when there is no recycled view, and keeps the holder in the tag.
        if (view==null){
            view = LayoutInflater.from(context).inflate(R.layout.item_translatoevalute,null);
            holder = new ViewHolder();
            holder.tv_name = (TextView)view.findViewById(R.id.tv_name);
            holder.tv_score = (TextView)view.findViewById(R.id.tv_score);
            holder.tv_date = (TextView)view.findViewById(R.id.tv_date);
            holder.tv_contact = (TextView)view.findViewById(R.id.tv_contact);
            holder.mystar_view1 = (StarLinearLayout)view.findViewById(R.id.mystar_view1);
            view.setTag(holder);
        }else{
            holder=  (ViewHolder)view.getTag() ;
        }
        if(evaluateList.get(i).getMobile()!=null) {
            // The full number is shown unless isshow is exactly "1". When it is "1", an
            // 11-character value such as "12345678901" becomes "123****8901", and any other length
            // keeps only its first character followed by "****".
            if (evaluateList.get(i).getIsshow() == null || !evaluateList.get(i).getIsshow().equals("1")) {
                holder.tv_name.setText(evaluateList.get(i).getMobile());
            } else if (evaluateList.get(i).getMobile().length() == 11) {
                holder.tv_name.setText(evaluateList.get(i).getMobile().substring(0, 3) + "****" + evaluateList.get(i).getMobile().substring(7, 11));
            } else {
                holder.tv_name.setText(evaluateList.get(i).getMobile().substring(0, 1) + "****");
            }
        }else {
            holder.tv_name.setText("");
        }
        if(evaluateList.get(i).getScore()!=null&&!evaluateList.get(i).getScore().equals("")) {
            // The score is parsed as a float, and non-numeric text throws NumberFormatException.
            // Values above 5 show "5.0"; others show the original string, so "7" gives "5.0" and
            // "4.5" gives "4.5".
            holder.tv_score.setText((Float.valueOf(evaluateList.get(i).getScore())>5?5.0:evaluateList.get(i).getScore()) + "");
            StarLayoutParams params = new StarLayoutParams();
            // The stars are display-only, because setSelectable(false) is passed in the star
            // parameters.
            params.setNormalStar(UIUtils.getResources().getDrawable(R.drawable.icon_star_little_pre)).setSelectedStar(UIUtils.getResources().getDrawable(R.drawable.icon_star_little)).setSelectable(false);
            // The number of selected stars is capped at 5, otherwise the absolute value truncated
            // to an int: "4.5" gives 4 and "-3" gives 3.
            params.setTotalStarNum(5).setSelectedStarNum((int)(Float.valueOf(evaluateList.get(i).getScore())>5?5:Math.abs(Float.valueOf(evaluateList.get(i).getScore()))));
            params.setStarHorizontalSpace(20);
            holder.mystar_view1.setStarParams(params);
        }else {
            holder.tv_score.setText("");
            // Clears any stars left over from a recycled row when there is no score.
            holder.mystar_view1.removeAllViews();
        }

        if(evaluateList.get(i).getCreated()!=null&&!evaluateList.get(i).getCreated().equals("")) {
            // The created value is parsed as a long, and non-numeric text throws, before it is
            // formatted by DateUtil.formatDataDD.
            holder.tv_date.setText(DateUtil.formatDataDD(Long.valueOf(evaluateList.get(i).getCreated())));
        }else {
            holder.tv_date.setText("");
        }
        // The comment text is shown as it is, or cleared when it is null or empty.
        if(evaluateList.get(i).getOther()!=null&&!evaluateList.get(i).getOther().equals("")) {
            holder.tv_contact.setText(evaluateList.get(i).getOther());
        }else {
            holder.tv_contact.setText("");
        }
        return view;
    }

    class ViewHolder{
        private TextView tv_name,tv_score,tv_date,tv_contact;
        private StarLinearLayout mystar_view1;
    }
}
