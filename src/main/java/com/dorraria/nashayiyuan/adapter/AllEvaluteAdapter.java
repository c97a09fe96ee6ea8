/*
 * Supplies rows to an AdapterView from a list of evaluation entries. Each row shows a mobile
 * number, which may be masked, a score with a five-star bar, a formatted date and an extra text.
 * The list is held by reference and replaced through setData, which triggers a redraw. getView
 * reuses recycled rows through a ViewHolder stored as the view's tag, so every field is either set
 * or cleared on each bind.
 */
package com.dorraria.nashayiyuan.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.bean.AllEvaluteBean;
import com.dorraria.nashayiyuan.utils.DateUtil;
import com.dorraria.nashayiyuan.utils.UIUtils;
import com.dorraria.nashayiyuan.view.starview.StarLayoutParams;
import com.dorraria.nashayiyuan.view.starview.StarLinearLayout;

import java.util.ArrayList;

public class AllEvaluteAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AllEvaluteBean.Datas> evaluateList;

    public AllEvaluteAdapter(Context context,
			ArrayList<AllEvaluteBean.Datas> evaluateList) {
		super();
		this.context = context;
		this.evaluateList = evaluateList;
	}

	/**
	 * Swaps in the new list and calls notifyDataSetChanged so the view re-queries getCount and
	 * getView.
	 */
	public void setData(ArrayList<AllEvaluteBean.Datas> evaluateList){
        this.evaluateList=evaluateList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is read directly.
        return evaluateList.size();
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
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // A new row is inflated and its child views are looked up once; recycled rows reuse the
        // holder from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_translatoevalute, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score); 
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date); 
            holder.tv_contact = (TextView) convertView.findViewById(R.id.tv_contact); 
            holder.mystar_view1 = (StarLinearLayout) convertView.findViewById(R.id.mystar_view1); 
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        if(evaluateList.get(position).getMobile() != null){
        	// isshow为"1"时只显示手机号首尾各一位
        	if(evaluateList.get(position).getIsshow().equals("1")){
        		// Keeps the first and last character with exactly nine asterisks between them,
        		// whatever the length, so "abcdef" becomes "a*********f".
        		holder.tv_name.setText(evaluateList.get(position).getMobile().substring(0, 1)+"*********"+evaluateList.get(position).getMobile().substring(evaluateList.get(position).getMobile().length()-1));
        	}else{
        		holder.tv_name.setText(evaluateList.get(position).getMobile());
        	}
        }else{
        	holder.tv_name.setText("");
        }
        
        if(evaluateList.get(position).getScore() != null && !evaluateList.get(position).getScore().equals("")){
            // Scores above 5 show as 5.0, while others show the original string; for example "7.5"
            // shows 5.0 and "3.8" shows "3.8". A non-numeric score makes Float.valueOf throw.
            holder.tv_score.setText((Float.valueOf(evaluateList.get(position).getScore())>5.0 ? 5.0 : evaluateList.get(position).getScore())+""); 
            StarLayoutParams params1 = new StarLayoutParams();
            params1.setNormalStar(UIUtils.getResources().getDrawable(R.drawable.icon_star_little_pre))
            .setSelectedStar(UIUtils.getResources().getDrawable(R.drawable.icon_star_little))
            .setSelectable(false) // 设置是否可选
            .setTotalStarNum(5) // 设置星星总数
            .setSelectedStarNum(Float.valueOf(evaluateList.get(position).getScore())>5.0?5 : (int)(Math.abs(Float.valueOf(evaluateList.get(position).getScore())))) // 设置被选中数
            .setStarHorizontalSpace(20); // 设置星星水平间距
            holder.mystar_view1.setStarParams(params1);
        }else{
            holder.tv_score.setText("");
            // Removes the stars a recycled row may still carry from an earlier entry.
            holder.mystar_view1.removeAllViews();
        }
        if(evaluateList.get(position).getCreated() != null && !evaluateList.get(position).getCreated().equals("")){
        	// The created value must parse as a long before DateUtil formats it.
        	holder.tv_date.setText(DateUtil.formatDataDD(Long.valueOf(evaluateList.get(position).getCreated())));
        }else{
        	holder.tv_date.setText("");
        }
        if(evaluateList.get(position).getOther() != null && !evaluateList.get(position).getOther().equals("")){
        	holder.tv_contact.setText(evaluateList.get(position).getOther());
        }else{
        	holder.tv_contact.setText("");
        }
   
        return convertView;
    }
    /**
     * Caches the row's child views so rebinding a recycled row needs no findViewById calls.
     */
    class ViewHolder {
        private TextView tv_name;
        private TextView tv_score;
        private TextView tv_date;
        private TextView tv_contact;
        private StarLinearLayout mystar_view1;
    }
}
