/*
 * Adapter for a list of order rows that turns each row's status code into a status label, an
 * optional income line and up to two action buttons. Each button's click handler reads the
 * button's current label to decide what to do: open a confirmation popup, start another screen, or
 * open a chat with the customer. Each confirmed popup posts one form request through HttpUtil,
 * shows the shared loading dialog while it runs, and on a "200" result changes the shared
 * mDataLists according to the constructor's flag, then calls notifyDataSetChanged. Every
 * confirmation popup is stored in the single popupWindow field, and each of its handlers dismisses
 * the popup through that field.
 */
package com.dorraria.nashayiyuan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.netease.nim.uikit.NimUIKit;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.activity.AddEvaluateActivity;
import com.dorraria.nashayiyuan.activity.MotifyMoneyActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.CommonEvent;
import com.dorraria.nashayiyuan.bean.OrderInfo;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.LogUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.utils.Utils;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * A BaseAdapter whose rows are bound in getView and whose buttons start the dialog-then-request
 * flows defined below.
 */
public class OrderAdapter extends BaseAdapter {

    /**
     * Caches the child views of one inflated row and is stored as that row's tag, so findViewById
     * runs only when a row view is first inflated and not each time it is recycled.
     */
    class ViewHolder {
        private TextView languageText;//语言
        private TextView stateText;//服务状态
        private TextView beginTimeText;//开始时间
        private TextView endTimeText;//结束时间
        private TextView addressText;//服务地址
        private TextView totalMoneyText;//预计收入
        private LinearLayout moneyLayout;//预计收入布局
        /**
         * Holds leftText and rightText; getView hides it for states that offer no action.
         */
        private RelativeLayout btnLayout;
        private TextView leftText;//左侧按钮
        private TextView rightText;//右侧按钮
        /**
         * Visible for status codes 2, 4, 6, 9, 11, 12 and 13, and hidden for 1, 3, 7, 8 and 10,
         * where the button layout is shown instead.
         */
        private TextView commonText;
    }
    /**
     * Used to inflate rows and popups, read colors and strings, send the broadcast and start
     * activities; the plain startActivity call adds no new-task flag, so this needs to be an
     * Activity context.
     */
    private Context mContext;
    /**
     * Rows shown by the list, owned by the caller and changed in place by the request callbacks,
     * which remove rows or overwrite their status.
     */
    private ArrayList<OrderInfo.DataBean.ResultBean.DatasBean> mDataLists;
    /**
     * One loading dialog shared by confirmJoin, doSubbmit and cancelJoin; each shows it before its
     * network check and dismisses it on failure or on an HTTP 200 reply.
     */
    private DataLoadingDialog mDataLoadingDialog;
    /**
     * Holds the most recently opened confirmation popup; each dialog method replaces it, and the
     * popup's own handlers dismiss it through this field.
     */
    private PopupWindow popupWindow;
    /**
     * Chooses how successful requests change the list: "0" rewrites the row's status, "1" makes
     * cancelJoin remove the row, "2" makes doSubbmit remove it, and any other value leaves the
     * list as it is before the redraw.
     */
    private String flag = "";

    /**
     * Stores the context, list and flag and creates the loading dialog once, so every request from
     * this adapter reuses the same dialog.
     */
    public OrderAdapter(Context mContext, ArrayList<OrderInfo.DataBean.ResultBean.DatasBean> mDataLists, String flag) {
        this.mContext = mContext;
        this.mDataLists = mDataLists;
        this.flag = flag;
        if (mDataLoadingDialog == null) {
            mDataLoadingDialog = new DataLoadingDialog(mContext);
        }
    }

    /**
     * Replaces only the list reference; the caller must call notifyDataSetChanged afterwards for
     * the ListView to redraw with the new rows.
     */
    public void setData(ArrayList<OrderInfo.DataBean.ResultBean.DatasBean> mDataLists){
        this.mDataLists=mDataLists;
    }

    @Override
    public int getCount() {
        // Requires mDataLists to be non-null, because size() is called on it directly; an empty
        // list gives zero rows.
        return mDataLists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as a boxed Integer rather than the order bean, so callers
        // needing the bean must index mDataLists.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable when rows are removed by the
        // callbacks below.
        return position;
    }



    /**
     * Binds one row in three steps: it reuses or inflates the view, fills text and visibility from
     * the order's fields and status code, and then attaches click handlers that capture this
     * position and holder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row's layout parameters from
            // item_order_layout apply without adding the view to the ListView here.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_layout, parent, false);
            holder = new ViewHolder();
            holder.languageText = (TextView) convertView.findViewById(R.id.language_text);
            holder.stateText = (TextView) convertView.findViewById(R.id.state_text);
            holder.beginTimeText = (TextView) convertView.findViewById(R.id.item_begin_text);
            holder.endTimeText = (TextView) convertView.findViewById(R.id.item_end_text);
            holder.addressText = (TextView) convertView.findViewById(R.id.address_text);
            holder.totalMoneyText = (TextView) convertView.findViewById(R.id.total_money_text);
            holder.moneyLayout = (LinearLayout) convertView.findViewById(R.id.money_layout);
            holder.btnLayout = (RelativeLayout) convertView.findViewById(R.id.btn_layout);
            holder.leftText = (TextView) convertView.findViewById(R.id.item_left_text);
            holder.rightText = (TextView) convertView.findViewById(R.id.item_right_text);
            holder.commonText = (TextView) convertView.findViewById(R.id.common_text);
            // Saving the holder as the tag is what lets the else branch below recover the cached
            // views from a recycled row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(mDataLists!=null){
            // The language is shown after a fixed "中文-" prefix; for example a language of "英语" is
            // displayed as "中文-英语".
            if(!TextUtils.isEmpty(mDataLists.get(position).getLanguage())){
                holder.languageText.setText("中文-"+mDataLists.get(position).getLanguage());
            }

            if(!TextUtils.isEmpty(mDataLists.get(position).getServcetimebegin())){
                holder.beginTimeText.setText(mDataLists.get(position).getServcetimebegin());
            }

            if(!TextUtils.isEmpty(mDataLists.get(position).getServcetimeend())){
                holder.endTimeText.setText(mDataLists.get(position).getServcetimeend());
            }

            if(!TextUtils.isEmpty(mDataLists.get(position).getMeetingcity())){
                holder.addressText.setText(mDataLists.get(position).getMeetingcity());
            }

            // The status code is a string compared against fixed values; each branch sets the
            // state label, whether the income line and buttons appear, and the button labels that
            // the click handlers later match on.
            if(!TextUtils.isEmpty(mDataLists.get(position).getStatusX())){
                if("1".equals(mDataLists.get(position).getStatusX())){//报名中
                    // Status "1": the row shows expected income, computed as order price minus
                    // service price; for example an order price of 300 and a service price of 60
                    // give 240, which is passed as a string to CommonUtil.formatMoney and shown
                    // after the ¥ sign.
                    holder.moneyLayout.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(String.valueOf(mDataLists.get(position).getOrderPrice()))
                            &&!TextUtils.isEmpty(String.valueOf(mDataLists.get(position).getServicePrice()))){
                        holder.totalMoneyText.setText("预计收入："+"\u00A5"+CommonUtil.formatMoney(String.valueOf(mDataLists.get(position).getOrderPrice()
                                -mDataLists.get(position).getServicePrice())));
                    }else{
                        holder.totalMoneyText.setText("总计："+"\u00A5"+0);
                    }
                    // getConfirmStatus is dereferenced directly, so rows in status "1" need a
                    // non-null confirm status; "1" means the row shows both a cancel button and a
                    // confirm button.
                    if(mDataLists.get(position).getConfirmStatus().equals("1")){

                        holder.stateText.setText("修改待确认");
                        holder.btnLayout.setVisibility(View.VISIBLE);
                        holder.rightText.setVisibility(View.VISIBLE);
                        holder.leftText.setVisibility(View.VISIBLE);
                        holder.leftText.setBackgroundResource(R.drawable.btn_order_gray);
                        holder.rightText.setBackgroundResource(R.drawable.btn_order_orange);
                        // The label "取消报名" on the left button and "确认报名" on the right button are
                        // the strings the click handlers compare against, so changing a label here
                        // requires changing the matching comparison.
                        holder.leftText.setText("取消报名");
                        holder.leftText.setTextColor(mContext.getResources().getColor(R.color.common_666666));
                        holder.rightText.setTextColor(mContext.getResources().getColor(R.color.common_FC9803));
                        holder.rightText.setText("确认报名");
                        holder.commonText.setVisibility(View.GONE);
                    }else{
                        // Without a pending change only the right button is shown, labelled
                        // "取消报名", which the right-hand handler maps to the same cancel dialog as
                        // the left one.
                        holder.stateText.setText("已报名");
                        holder.btnLayout.setVisibility(View.VISIBLE);
                        holder.rightText.setVisibility(View.VISIBLE);
                        holder.leftText.setVisibility(View.GONE);
                        holder.rightText.setBackgroundResource(R.drawable.btn_order_gray);
                        holder.rightText.setText("取消报名");
                        holder.rightText.setTextColor(mContext.getResources().getColor(R.color.common_666666));
                        holder.leftText.setTextColor(mContext.getResources().getColor(R.color.common_666666));
                        holder.commonText.setVisibility(View.GONE);
                    }

                }else if("2".equals(mDataLists.get(position).getStatusX())){//未通过
                    // Status "2" is one of the statuses with no actions: income and buttons are
                    // hidden and commonText is shown instead.
                    holder.moneyLayout.setVisibility(View.GONE);
                    holder.btnLayout.setVisibility(View.GONE);
                    holder.commonText.setVisibility(View.VISIBLE);
                    holder.stateText.setText("未通过");
                }else if("3".equals(mDataLists.get(position).getStatusX())){ //已预约
                    // Status "3": the income label reads "收入金额" and is computed the same way,
                    // order price minus service price.
                    if(!TextUtils.isEmpty(String.valueOf(mDataLists.get(position).getOrderPrice()))
                            &&!TextUtils.isEmpty(String.valueOf(mDataLists.get(position).getServicePrice()))){
                        holder.totalMoneyText.setText("收入金额："+"\u00A5"+CommonUtil.formatMoney(String.valueOf(mDataLists.get(position).getOrderPrice()
                                -mDataLists.get(position).getServicePrice())));
                    }else{
                        holder.totalMoneyText.setText("收入金额："+"\u00A5"+0);
                    }

                    holder.moneyLayout.setVisibility(View.VISIBLE);
                    holder.btnLayout.setVisibility(View.VISIBLE);
                    holder.stateText.setText("已预约");
                    // The left button is hidden in this state, so only the right button, labelled
                    // "联系客户", can be tapped to open a chat with the customer.
                    holder.leftText.setVisibility(View.GONE);
                    holder.rightText.setVisibility(View.VISIBLE);
                    holder.leftText.setBackgroundResource(R.drawable.btn_order_orange);
                    holder.rightText.setBackgroundResource(R.drawable.btn_order_gray);
                    holder.leftText.setTextColor(mContext.getResources().getColor(R.color.common_FC9803));
                    holder.rightText.setTextColor(mContext.getResources().getColor(R.color.common_666666));
                    holder.leftText.setText("添加考勤");
                    holder.rightText.setText("联系客户");

                    holder.commonText.setVisibility(View.GONE);
                }else if("4".equals(mDataLists.get(position).getStatusX())){//已取消
                    // Status "4" has the same layout as status "2"; only the label differs.
                    holder.moneyLayout.setVisibility(View.GONE);
                    holder.btnLayout.setVisibility(View.GONE);
                    holder.commonText.setVisibility(View.VISIBLE);
                    holder.stateText.setText("已取消");
                }else if("6".equals(mDataLists.get(position).getStatusX())){//已提现
                    // Status "6" still shows the income amount but offers no buttons.
                    holder.moneyLayout.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(String.valueOf(mDataLists.get(position).getOrderPrice()))
                            &&!TextUtils.isEmpty(String.valueOf(mDataLists.get(position).getServicePrice()))){
                        holder.totalMoneyText.setText("收入金额："+"\u00A5"+CommonUtil.formatMoney(String.valueOf(mDataLists.get(position).getOrderPrice()
                                -mDataLists.get(position).getServicePrice())));
                    }else{
                        holder.totalMoneyText.setText("收入金额："+"\u00A5"+0);
                    }
                    holder.btnLayout.setVisibility(View.GONE);
                    holder.commonText.setVisibility(View.VISIBLE);
                    holder.stateText.setText("已提现");
                }else if("7".equals(mDataLists.get(position).getStatusX())){//待确认
                    // Status "7" shows expected income and two buttons: "退回" on the left leads to
                    // the return dialog, and "确认预约" on the right opens MotifyMoneyActivity.
                    if(!TextUtils.isEmpty(String.valueOf(mDataLists.get(position).getOrderPrice()))
                            &&!TextUtils.isEmpty(String.valueOf(mDataLists.get(position).getServicePrice()))){
                        holder.totalMoneyText.setText("预计收入："+"\u00A5"+CommonUtil.formatMoney(String.valueOf(mDataLists.get(position).getOrderPrice()
                                -mDataLists.get(position).getServicePrice())));
                    }else{
                        holder.totalMoneyText.setText("预计收入："+"\u00A5"+0);
                    }
                    holder.moneyLayout.setVisibility(View.VISIBLE);
                    holder.btnLayout.setVisibility(View.VISIBLE);
                    holder.leftText.setVisibility(View.VISIBLE);
                    holder.rightText.setVisibility(View.VISIBLE);
                    holder.leftText.setBackgroundResource(R.drawable.btn_order_gray);
                    holder.rightText.setBackgroundResource(R.drawable.btn_order_orange);
                    holder.leftText.setText("退回");
                    holder.rightText.setText("确认预约");

                    holder.leftText.setTextColor(mContext.getResources().getColor(R.color.common_666666));
                    holder.rightText.setTextColor(mContext.getResources().getColor(R.color.common_FC9803));
                    holder.commonText.setVisibility(View.GONE);
                    holder.stateText.setText("待确认");
                }else if("8".equals(mDataLists.get(position).getStatusX())){//待评价
                    // Status "8" shows income and a single orange "立即评价" button that opens
                    // AddEvaluateActivity.
                    holder.moneyLayout.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(String.valueOf(mDataLists.get(position).getOrderPrice()))
                            &&!TextUtils.isEmpty(String.valueOf(mDataLists.get(position).getServicePrice()))){
                        holder.totalMoneyText.setText("收入金额："+"\u00A5"+CommonUtil.formatMoney(String.valueOf(mDataLists.get(position).getOrderPrice()
                                -mDataLists.get(position).getServicePrice())));
                    }else{
                        holder.totalMoneyText.setText("收入金额："+"\u00A5"+0);
                    }
                    holder.btnLayout.setVisibility(View.VISIBLE);
                    holder.leftText.setVisibility(View.GONE);
                    holder.rightText.setVisibility(View.VISIBLE);
                    holder.rightText.setBackgroundResource(R.drawable.btn_order_orange);
                    holder.rightText.setText("立即评价");
                    holder.commonText.setVisibility(View.GONE);
                    holder.stateText.setText("待评价");
                    holder.rightText.setTextColor(mContext.getResources().getColor(R.color.common_FC9803));
                }else if("9".equals(mDataLists.get(position).getStatusX())){//已完成
                    // Status "9" shows income but no buttons.
                    holder.moneyLayout.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(String.valueOf(mDataLists.get(position).getOrderPrice()))
                            &&!TextUtils.isEmpty(String.valueOf(mDataLists.get(position).getServicePrice()))){
                        holder.totalMoneyText.setText("收入金额："+"\u00A5"+CommonUtil.formatMoney(String.valueOf(mDataLists.get(position).getOrderPrice()
                                -mDataLists.get(position).getServicePrice())));
                    }else{
                        holder.totalMoneyText.setText("收入金额："+"\u00A5"+0);
                    }
                    holder.btnLayout.setVisibility(View.GONE);
                    holder.stateText.setText("已完成");
                    holder.commonText.setVisibility(View.VISIBLE);
                }else if("10".equals(mDataLists.get(position).getStatusX())){//已确认
                    // Status "10" shows income and a single gray "联系客户" button.
                    holder.moneyLayout.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(String.valueOf(mDataLists.get(position).getOrderPrice()))
                            &&!TextUtils.isEmpty(String.valueOf(mDataLists.get(position).getServicePrice()))){
                        holder.totalMoneyText.setText("收入金额："+"\u00A5"+CommonUtil.formatMoney(String.valueOf(mDataLists.get(position).getOrderPrice()
                                -mDataLists.get(position).getServicePrice())));
                    }else{
                        holder.totalMoneyText.setText("收入金额："+"\u00A5"+0);
                    }
                    holder.btnLayout.setVisibility(View.VISIBLE);
                    holder.rightText.setVisibility(View.VISIBLE);
                    holder.leftText.setVisibility(View.GONE);
                    holder.rightText.setBackgroundResource(R.drawable.btn_order_gray);
                    holder.rightText.setText("联系客户");
                    holder.rightText.setTextColor(mContext.getResources().getColor(R.color.common_666666));
                    holder.stateText.setText("已确认");
                    holder.commonText.setVisibility(View.GONE);
                }else if("11".equals(mDataLists.get(position).getStatusX())){//取消报名
                    // Statuses "11", "12" and "13" hide income and buttons and differ only in
                    // their label; "13" is also the status doSubbmit writes after a successful
                    // return when flag is "0".
                    holder.moneyLayout.setVisibility(View.GONE);
                    holder.btnLayout.setVisibility(View.GONE);
                    holder.commonText.setVisibility(View.VISIBLE);
                    holder.stateText.setText("取消报名");
                }else if("12".equals(mDataLists.get(position).getStatusX())){//已结束
                    holder.moneyLayout.setVisibility(View.GONE);
                    holder.btnLayout.setVisibility(View.GONE);
                    holder.commonText.setVisibility(View.VISIBLE);
                    holder.stateText.setText("已结束");
                }else if("13".equals(mDataLists.get(position).getStatusX())){//已退回
                    holder.moneyLayout.setVisibility(View.GONE);
                    holder.btnLayout.setVisibility(View.GONE);
                    holder.commonText.setVisibility(View.VISIBLE);
                    holder.stateText.setText("已退回");
                }
            }
        }

        // The listener is set again on every bind so that it captures this row's position; the
        // action is chosen from the button's current label rather than from the status code.
        holder.leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("退回".equals(holder.leftText.getText().toString().trim())){//退回
                    // Return flow: flagString "0" selects the return message in the dialog and the
                    // return request type in doSubbmit.
                    modifyPOrderDialog("0",position,mDataLists.get(position).getServiceid(),String.valueOf(mDataLists.get(position).getId()));
                }else if("添加考勤".equals(holder.leftText.getText().toString().trim())){//添加考勤
                    // Only shows a toast; no request or screen change follows.
                    ToastUtil.showShort("添加考勤正在开发中");
                }else if("取消报名".equals(holder.leftText.getText().toString().trim())){//取消报名
                    // Passes the row's language, service id and numeric id (as a string) through
                    // the dialog to cancelJoin.
                    cancelJoinDialog(position,mDataLists.get(position).getLanguage(),mDataLists.get(position).getServiceid(),String.valueOf(mDataLists.get(position).getId()));
                }
            }
        });

        // Same label-based dispatch as the left button; a label with no matching branch makes the
        // click do nothing.
        holder.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("取消报名".equals(holder.rightText.getText().toString().trim())){//取消报名
                    cancelJoinDialog(position,mDataLists.get(position).getLanguage(),mDataLists.get(position).getServiceid(),String.valueOf(mDataLists.get(position).getId()));
                }else if("联系客户".equals(holder.rightText.getText().toString().trim())){//联系客户
                    // With no IM account logged in, a broadcast with this app-specific action is
                    // sent; sendBroadcast is asynchronous, so the check below reads the stored
                    // preference as it is at this moment.
                    if (TextUtils.isEmpty(NimUIKit.getAccount())) {//im没连接
                        Intent intent = new Intent();
                        intent.setAction("com.dorraria.nashayiyuan.imover");
                        mContext.sendBroadcast(intent);
                    }
                    // The chat opens only if the saved "IMSuccess" preference equals "imSuccess";
                    // otherwise a failure toast is shown.
                    if(BaseApplication.getInstance().getSp().getString("IMSuccess","").equals("imSuccess")){
                        // The chat account is the customer id with a "user_" prefix; for example
                        // customer id 42 gives "user_42".
                        NimUIKit.startP2PSession(mContext, "user_"+mDataLists.get(position).getCustomerId());
                    }else{
                        ToastUtil.showShort(R.string.title_request_im_fail);
                    }
                }else if("确认预约".equals(holder.rightText.getText().toString().trim())){//确认预约
                    // Packs the order's service id, row id, days, rate, prices, language, meeting
                    // city and a formatted start day for MotifyMoneyActivity; "title" is set to
                    // "0".
                    Bundle mbundle = new Bundle();
                    mbundle.putString("serviceId",mDataLists.get(position).getServiceid());
                    mbundle.putString("orderLangId",mDataLists.get(position).getId()+"");
                    mbundle.putFloat("dayString", mDataLists.get(position).getServiceDays());
                    mbundle.putFloat("rateString", mDataLists.get(position).getServiceRate());
                    // The order price goes through its string form and Float.parseFloat so it can
                    // be stored as a float; a value of 300 becomes 300.0f.
                    mbundle.putFloat("orderPrice", Float.parseFloat(String.valueOf(mDataLists.get(position).getOrderPrice())));
                    mbundle.putFloat("sericePrice", mDataLists.get(position).getServicePrice());
                    // The quote price is cast to int, which drops any fractional part, so a quote
                    // of 99.9 is sent as 99.
                    mbundle.putInt("quotePrice", (int) mDataLists.get(position).getQuotePrice());
                    mbundle.putString("luangae",mDataLists.get(position).getLanguage());
                    mbundle.putString("title","0");
                    // The begin time is parsed with the pattern "yyyy-MM-dd HH:mm" into seconds
                    // and then reformatted by CommonUtil into a day string, so it must match that
                    // pattern.
                    mbundle.putString("timeString", CommonUtil.transformToDataDay(CommonUtil.transformToSecond(mDataLists.get(position).getServcetimebegin(),"yyyy-MM-dd HH:mm")));
                    mbundle.putString("addressString", mDataLists.get(position).getMeetingcity());
                    mbundle.putString("languageString", mDataLists.get(position).getLanguage());
                    Utils.startActivity(mContext, MotifyMoneyActivity.class, -1, mbundle);
                }else if("立即评价".equals(holder.rightText.getText().toString().trim())){//立即评价
                    Intent intent = new Intent(mContext,AddEvaluateActivity.class);
                    // Only the service id and a flag of "list" are passed; the row's position is
                    // not, so this screen does not update the list here.
                    intent.putExtra("serviceId",mDataLists.get(position).getServiceid());
                    intent.putExtra("flag","list");
                    mContext.startActivity(intent);
                }else if("确认报名".equals(holder.rightText.getText().toString().trim())){//确认报名
                    // Used when the customer changed the order and the sign-up must be confirmed
                    // again; leads to confirmJoin.
                    confirmJoinDialog(position,mDataLists.get(position).getLanguage(),mDataLists.get(position).getServiceid(),String.valueOf(mDataLists.get(position).getId()));
                }
            }
        });

        return convertView;
    }

    /**
     * 确认报名提醒
     */
    private void confirmJoinDialog(final int pos, final String languageString, final String serviceId, final String id) {
        // Builds a full-screen popup from new_dialog_tips; this method and the two other dialog
        // methods share this setup and differ only in their message and in the method the confirm
        // button calls.
        View view = View.inflate(mContext, R.layout.new_dialog_tips, null);
        // The last argument makes the popup focusable, which lets it receive the key events
        // handled by the listener below.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The popup is shown before its children are looked up and labelled; the text and
        // visibility changes still take effect because they run on the same thread before the next
        // frame.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        LinearLayout one_text_layout = (LinearLayout) view.findViewById(R.id.one_text_layout);
        LinearLayout two_text_layout = (LinearLayout) view.findViewById(R.id.two_text_layout);
        TextView tip_no_two = (TextView) view.findViewById(R.id.tip_no_two);
        TextView  tip_yes_two = (TextView) view.findViewById(R.id.tip_yes_two);
        TextView contentText = (TextView) view.findViewById(R.id.tip_content_textview);
        contentText.setText("客户已修改订单备注信息，请再次确认!");
        // The layout contains both a one-button and a two-button row; hiding the first and showing
        // the second gives a cancel/confirm choice.
        one_text_layout.setVisibility(View.GONE);
        two_text_layout.setVisibility(View.VISIBLE);

        tip_no_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tip_yes_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the request starts, so the loading dialog is what
                // stays on screen while the request runs.
                popupWindow.dismiss();
                confirmJoin(pos,languageString,serviceId,id);
            }
        });

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The second test compares the key code with itself, so it always holds; any
                // key-down, including Back, closes the popup, and returning false lets the event
                // continue to other handlers.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == event.getKeyCode()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * 确认报名
     */
    private void confirmJoin(final int pos, String
            languageString, String serviceId, String id) {
        // The loading dialog is shown before the network check, so the no-network branch has to
        // dismiss it again.
        mDataLoadingDialog.show();
        if (!BaseApplication.getInstance().isNetworkAvailable(mContext)) {
            mDataLoadingDialog.dismiss();
            ToastUtil.showShort(R.string.no_network_title);
        } else {
            RequestParams params = new RequestParams();
            // Only the row id is sent; the language and service id parameters are accepted but not
            // put in the request.
            params.put("id",id);
            HttpUtil.post("https://www.order-service.example/R2houtai/resume/order/updateEnrollByResume", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    mDataLoadingDialog.dismiss();
                    ToastUtil.showShort(mContext.getResources().getString(R.string.title_request_server_fail));
                }

                @Override
                public void onSuccess(int i, Header[] headers, String string) {
                    // The dialog is dismissed only inside this branch, so a success callback with
                    // a code other than 200 leaves it on screen.
                    if (i == 200) {
                        mDataLoadingDialog.dismiss();
                        if (string != null) {
                            Gson gson = new Gson();
                            // The reply is parsed into BaseResult; its status field is a string,
                            // and "200" means the operation succeeded.
                            BaseResult baseResult = gson.fromJson(string, BaseResult.class);
                            if (baseResult != null) {
                               LogUtil.v("-------caozuodingdan",string);
                                if (baseResult.status.equals("200")) {
                                    // Posts "doRefreshTitleData" on the default EventBus for
                                    // subscribers outside this adapter, then updates this row
                                    // locally.
                                    EventBus.getDefault().post(new CommonEvent("doRefreshTitleData"));
                                    ToastUtil.showShort("确认报名成功");
                                    // Setting status "1" with confirm status "0" makes the next
                                    // getView show "已报名" with a single "取消报名" button instead of
                                    // the two-button pending state.
                                    mDataLists.get(pos).setStatusX("1");
                                    mDataLists.get(pos).setConfirmStatus("0");
                                    notifyDataSetChanged();
                                }else{
                                    // On any other status the server's message is shown and the
                                    // row stays as it was.
                                    ToastUtil.showShort(baseResult.msg);
                                }
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     *  退回或者预约
     * @param flagString 0:退回  1:预约
     */
    private void modifyPOrderDialog(final String flagString, final int pos, final String serviceId, final String id) {
        // Same popup setup as confirmJoinDialog; flagString chooses the message and is passed
        // unchanged to doSubbmit.
        View view = View.inflate(mContext, R.layout.new_dialog_tips, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        LinearLayout one_text_layout = (LinearLayout) view.findViewById(R.id.one_text_layout);
        LinearLayout two_text_layout = (LinearLayout) view.findViewById(R.id.two_text_layout);
        TextView tip_no_two = (TextView) view.findViewById(R.id.tip_no_two);
        TextView  tip_yes_two = (TextView) view.findViewById(R.id.tip_yes_two);
        TextView contentText = (TextView) view.findViewById(R.id.tip_content_textview);
        // flagString "0" asks about returning the order and "1" about booking it; any other value
        // leaves the layout's default message.
        if("0".equals(flagString)){
            contentText.setText("您确定要将该订单退回吗？");
        }else if("1".equals(flagString)){
            contentText.setText("您确定要预约该订单吗？");
        }

        one_text_layout.setVisibility(View.GONE);
        two_text_layout.setVisibility(View.VISIBLE);

        tip_no_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tip_yes_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // serviceId and id are passed on unchanged to doSubbmit, which sends both.
                doSubbmit(flagString,pos,serviceId,id);
            }
        });

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == event.getKeyCode()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * 提交退回或者预约
     * @param flagString 0:退回  1:预约
     */
    private void doSubbmit(final String flagString, final int pos, String serviceId, String id) {
        // Follows the same show-check-post-dismiss sequence as confirmJoin against a different
        // endpoint.
        mDataLoadingDialog.show();
        if (!BaseApplication.getInstance().isNetworkAvailable(mContext)) {
            mDataLoadingDialog.dismiss();
            ToastUtil.showShort(R.string.no_network_title);
        } else {
            RequestParams params = new RequestParams();
            params.put("serviceId",serviceId);
            // The request type maps from flagString: "0" (return) is sent as type "3", and every
            // other value (booking) as type "2".
            if("0".equals(flagString)){
                params.put("type","3");
            }else {
                params.put("type","2");
            }
            params.put("id",id);
            // Sends the service id, the type and the row id; the handler below changes the list
            // only when the reply status is "200".
            HttpUtil.post("https://www.order-service.example/R2houtai/resume/order/modifyOrderByResume", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    mDataLoadingDialog.dismiss();
                    ToastUtil.showShort(mContext.getResources().getString(R.string.title_request_server_fail));
                }

                @Override
                public void onSuccess(int i, Header[] headers, String string) {
                    if (i == 200) {
                        mDataLoadingDialog.dismiss();
                        if (string != null) {
                            Gson gson = new Gson();
                            BaseResult baseResult = gson.fromJson(string, BaseResult.class);
                            if (baseResult != null) {
                                LogUtil.v("-------caozuodingdan",string);
                                if (baseResult.status.equals("200")) {
                                    EventBus.getDefault().post(new CommonEvent("doRefreshTitleData"));
                                    // pos is the index captured when the button was tapped, so the
                                    // list must keep the same order until this reply arrives for
                                    // the right row to change.
                                    if("0".equals(flagString)){
                                        ToastUtil.showShort("退回成功");
                                        // With flag "2" the returned row is removed; with flag "0"
                                        // it stays and is set to "13", which renders as "已退回".
                                        if("2".equals(flag)){
                                            mDataLists.remove(pos);
                                        }else if("0".equals(flag)){
                                            mDataLists.get(pos).setStatusX("13");
                                        }
                                    }else{
                                        // For a booking the same rule applies, except that with
                                        // flag "0" the row becomes status "3", which renders as
                                        // "已预约" with a "联系客户" button.
                                        if("2".equals(flag)){
                                            mDataLists.remove(pos);
                                        }else if("0".equals(flag)){
                                            mDataLists.get(pos).setStatusX("3");
                                        }
                                        ToastUtil.showShort("预约已确认");
                                    }
                                    // Called for every successful reply, including flag values
                                    // that leave the list unchanged.
                                    notifyDataSetChanged();
                                }else{
                                    ToastUtil.showShort(baseResult.msg);
                                }
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * 取消报名提醒
     */
    @SuppressLint("WrongConstant")
    private void cancelJoinDialog(final int pos, final String language, final String serviceId, final String id) {
        // Same popup setup as the other two dialogs, with a fixed cancel-sign-up message; its
        // confirm button leads to cancelJoin.
        View view = View.inflate(mContext, R.layout.new_dialog_tips, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        LinearLayout one_text_layout = (LinearLayout) view.findViewById(R.id.one_text_layout);
        LinearLayout two_text_layout = (LinearLayout) view.findViewById(R.id.two_text_layout);
        TextView tip_no_two = (TextView) view.findViewById(R.id.tip_no_two);
        TextView  tip_yes_two = (TextView) view.findViewById(R.id.tip_yes_two);
        TextView contentText = (TextView) view.findViewById(R.id.tip_content_textview);
        contentText.setText("您确定要取消报名吗？");
        one_text_layout.setVisibility(View.GONE);
        two_text_layout.setVisibility(View.VISIBLE);

        tip_no_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tip_yes_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Passes on the language, service id and row id captured when the button was
                // tapped.
                cancelJoin(pos,language,serviceId,id);
            }
        });

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == event.getKeyCode()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * 取消报名
     */
    private void cancelJoin(final int pos, String language, String serviceId, String id) {
        // Same loading and network-check sequence as the other two request methods.
        mDataLoadingDialog.show();
        if (!BaseApplication.getInstance().isNetworkAvailable(mContext)) {
            mDataLoadingDialog.dismiss();
            ToastUtil.showShort(R.string.no_network_title);
        } else {
            RequestParams params = new RequestParams();
            // Unlike confirmJoin, this request sends the service id and language as well as the
            // row id.
            params.put("serviceId",serviceId);
            params.put("language",language);
            params.put("id",id);
            HttpUtil.post("https://www.order-service.example/R2houtai/resume/order/cancelEnrollByResume", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    mDataLoadingDialog.dismiss();
                    ToastUtil.showShort(mContext.getResources().getString(R.string.title_request_server_fail));
                }

                @Override
                public void onSuccess(int i, Header[] headers, String string) {
                    if (i == 200) {
                        mDataLoadingDialog.dismiss();
                        if (string != null) {
                            Gson gson = new Gson();
                            BaseResult baseResult = gson.fromJson(string, BaseResult.class);
                            if (baseResult != null) {
                               LogUtil.v("-------baoming",string);
                                // On success the toast appears before "doRefreshTitleData" is
                                // posted, and the list change depends on flag.
                                if (baseResult.status.equals("200")) {
                                    ToastUtil.showShort("取消成功");
                                    EventBus.getDefault().post(new CommonEvent("doRefreshTitleData"));
                                    // With flag "1" the cancelled row is removed; with flag "0" it
                                    // stays, is set to status "4" (shown as "已取消"), and a further
                                    // "DOGETORDER" event is posted.
                                    if("1".equals(flag)){
                                        mDataLists.remove(pos);
                                    }else if("0".equals(flag)){
                                        mDataLists.get(pos).setStatusX("4");
                                        EventBus.getDefault().post(new CommonEvent("DOGETORDER"));
                                    }
                                    // Redraws the list after the removal or status change; with
                                    // any other flag value it redraws unchanged rows.
                                    notifyDataSetChanged();
                                }else{
                                    ToastUtil.showShort(baseResult.msg);
                                }
                            }
                        }

                    }
                }
            });
        }
    }

}
