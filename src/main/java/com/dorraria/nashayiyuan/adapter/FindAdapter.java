/*
 * Binds a list of service order entries to row views for an Android list and runs the sign-up flow
 * that starts from each row. getView fills a row from one DatasBean, shows either a join area or a
 * status label, and turns the comma-separated category string into tags. Tapping join calls
 * judgeData, which posts a check request and, depending on the returned status, opens the
 * price-editing activity, a resume prompt or a failure popup. showPriceDialog lets the user type a
 * quote with live totals and submits it through goToEnsure. Every popup is stored in the one
 * popupWindow field, so each new popup replaces the reference that the dismiss handlers use.
 */
package com.dorraria.nashayiyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hhl.library.FlowTagLayout_Show;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.activity.JoinSuccessActivity;
import com.dorraria.nashayiyuan.activity.MotifyMoneyActivity;
import com.dorraria.nashayiyuan.activity.MyResumeActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.AllFindInfo;
import com.dorraria.nashayiyuan.listener.NoDoubleClickListener;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.LogUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.utils.Utils;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class FindAdapter extends BaseAdapter {

    /**
     * Message view of the most recent failure popup; showFailDialog assigns it each time that
     * popup is built.
     */
    private TextView contentText;
    /**
     * Backing rows, held by reference. Row positions index straight into this list, both in
     * getView and later when a join tap is handled.
     */
    private ArrayList<AllFindInfo.DataBean.ResultBean.DatasBean> mDataLists;
    private Context mContext;
    /**
     * Shared by all three popups; whichever was shown last is the one every dismiss call closes.
     */
    private PopupWindow popupWindow;
    /**
     * These four views are assigned in showPriceDialog and read by its text watcher, so they
     * always point at the most recently built price popup.
     */
    private EditText certificateEditText;
    private TextView order_money_text;
    private TextView order_service_text;
    private TextView order_sub_text;
    /**
     * Scratch list reused across getView calls; it is cleared at the start of each bind that has a
     * category string.
     */
    private ArrayList<String> categoryTags=new ArrayList<>();
    /**
     * One loading dialog, created with the adapter and shared by both network requests.
     */
    private DataLoadingDialog mDataLoadingDialog;
    /**
     * Last trimmed quote text read when the submit control in the price popup is tapped.
     */
    private String NumString="";

    public FindAdapter(Context context, ArrayList<AllFindInfo.DataBean.ResultBean.DatasBean> dataList) {
        mContext = context;
        mDataLists = dataList;
        mDataLoadingDialog = new DataLoadingDialog(mContext);
    }

    /**
     * Only swaps the reference. Nothing here tells the list to redraw, so the caller must notify
     * the adapter after calling this.
     */
    public void setData(ArrayList<AllFindInfo.DataBean.ResultBean.DatasBean> dataList) {
        this.mDataLists = dataList;
    }

    @Override
    public int getCount() {
        // The row count is the backing list's size, so an empty list shows no rows.
        return mDataLists.size();
    }

    /**
     * Returns the position itself, not the bound entry; callers that need the data must index
     * mDataLists themselves.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;

    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Standard holder pattern: views are looked up once when a row is inflated, then fetched
        // from the tag whenever a recycled view is bound again.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_home_layout, parent, false);
            holder = new ViewHolder();
            holder.languageText = view.findViewById(R.id.item_home_language);
            holder.personNumText = view.findViewById(R.id.item_home_person);
            holder.addressText = view.findViewById(R.id.item_home_address);
            holder.beginTimeText = view.findViewById(R.id.item_begin_text);
            holder.endTimeText = view.findViewById(R.id.item_end_text);
            holder.itemHomeFlow = view.findViewById(R.id.item_home_flow_layout);
            holder.joinLayout = view.findViewById(R.id.join_layout);
            holder.item_time_publish= view.findViewById(R.id.item_time_publish);
            holder.item_join_num= view.findViewById(R.id.item_join_num);
            holder.priceNumText= view.findViewById(R.id.shouru_num_text);
            holder.joinText= view.findViewById(R.id.join_text);
            holder.stateText= view.findViewById(R.id.state_text);
            holder.stateLayout= view.findViewById(R.id.state_layout);
            holder.flowLayout= view.findViewById(R.id.flow_layout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //***********不同的状态进行不同的显示

        if(!TextUtils.isEmpty(mDataLists.get(position).getStatusX())){
            // Status "0" shows the join area. The other listed codes hide it and show a label
            // instead: "1" in green, and "2", "4", "11" and "12" in grey. An empty or unlisted
            // status changes neither layout, so a recycled row keeps the visibility set for its
            // previous entry.
            if("0".equals(mDataLists.get(position).getStatusX())){
                holder.joinLayout.setVisibility(View.VISIBLE);
                holder.stateLayout.setVisibility(View.GONE);
            }else if("1".equals(mDataLists.get(position).getStatusX())){
                holder.joinLayout.setVisibility(View.GONE);
                holder.stateLayout.setVisibility(View.VISIBLE);
                holder.stateText.setTextColor(mContext.getResources().getColor(R.color.common_20A668));
                holder.stateText.setText("已报名，等待客户联系");
            }else if("2".equals(mDataLists.get(position).getStatusX())){
                holder.joinLayout.setVisibility(View.GONE);
                holder.stateLayout.setVisibility(View.VISIBLE);
                holder.stateText.setTextColor(mContext.getResources().getColor(R.color.common_999999));
                holder.stateText.setText("未通过");
            }else if("4".equals(mDataLists.get(position).getStatusX())){
                holder.joinLayout.setVisibility(View.GONE);
                holder.stateLayout.setVisibility(View.VISIBLE);
                holder.stateText.setTextColor(mContext.getResources().getColor(R.color.common_999999));
                holder.stateText.setText("已取消");
            }else  if("11".equals(mDataLists.get(position).getStatusX())){
                holder.joinLayout.setVisibility(View.GONE);
                holder.stateLayout.setVisibility(View.VISIBLE);
                holder.stateText.setTextColor(mContext.getResources().getColor(R.color.common_999999));
                holder.stateText.setText("取消报名");
            }else  if("12".equals(mDataLists.get(position).getStatusX())){
                holder.joinLayout.setVisibility(View.GONE);
                holder.stateLayout.setVisibility(View.VISIBLE);
                holder.stateText.setTextColor(mContext.getResources().getColor(R.color.common_999999));
                holder.stateText.setText("已结束");
            }
        }


        // Each text field is set only when its value is non-empty; otherwise the view keeps
        // whatever text a recycled row last showed.
        if (!TextUtils.isEmpty(mDataLists.get(position).getLanguage())) {
            holder.languageText.setText(mDataLists.get(position).getLanguage());
        }

        if (!TextUtils.isEmpty(mDataLists.get(position).getAskNum())) {
            holder.personNumText.setText(mDataLists.get(position).getAskNum()+"人");
        }

        if (!TextUtils.isEmpty(mDataLists.get(position).getMeetingcity())) {
            holder.addressText.setText(mDataLists.get(position).getMeetingcity());
        }

        if (!TextUtils.isEmpty(mDataLists.get(position).getServcetimebegin())) {
            holder.beginTimeText.setText(mDataLists.get(position).getServcetimebegin());
        }

        if (!TextUtils.isEmpty(mDataLists.get(position).getServcetimeend())) {
            holder.endTimeText.setText(mDataLists.get(position).getServcetimeend());
        }

        if (!TextUtils.isEmpty(mDataLists.get(position).getTime())) {
            // The publish time is parsed with the "yyyy-MM-dd HH:mm:ss" pattern and formatted by
            // CommonUtil, then "发布" (published) is appended.
            holder.item_time_publish.setText(CommonUtil.formatDisplayTime(mDataLists.get(position).getTime(), "yyyy-MM-dd HH:mm:ss") + "发布");
        }

        if (!TextUtils.isEmpty(mDataLists.get(position).getAcceptedNum())) {
            // Builds "已有N人报名", meaning "N people have signed up", from the accepted count.
            holder.item_join_num.setText("已有"+mDataLists.get(position).getAcceptedNum()+"人报名");
        }

        if (!TextUtils.isEmpty(String.valueOf(mDataLists.get(position).getQuotePrice())) && !TextUtils.isEmpty(String.valueOf(mDataLists.get(position).getServicePrice()))) {
            // The income is order price minus service price, each cast to int before subtracting,
            // so fractions are dropped. For example, 500.9 and 50.5 give 500 - 50 = 450, which is
            // then formatted and prefixed with "¥".
            holder.priceNumText.setText("¥" + CommonUtil.formatMoney(String.valueOf((int)mDataLists.get(position).getOrderPrice()-(int)mDataLists.get(position).getServicePrice())));
        }

        // Category strings become tags. A non-empty string shows the tag row, unless splitting
        // leaves no tags, in which case the row is hidden.
        if(!TextUtils.isEmpty(mDataLists.get(position).getCategoryType())){
            //先清空
            categoryTags.clear();

            if(mDataLists.get(position).getCategoryType().contains(",")){
                // Java's split drops trailing empty pieces. So "A,B" gives two tags and "A," gives
                // one, while "," gives none, which sends control to the hide branch below.
                String[] array=mDataLists.get(position).getCategoryType().split(",");
                for(int i=0;i<array.length;i++){
                    categoryTags.add(array[i]);
                }
            }else {
                categoryTags.add(mDataLists.get(position).getCategoryType());
            }

            holder.flowLayout.setVisibility(View.VISIBLE);
            // A fresh tag adapter is built on every bind, so tags from a recycled row never carry
            // over.
            TagAdapter_New categoryTagAdapter = new TagAdapter_New(mContext);
            holder.itemHomeFlow.setTagCheckedMode(2);
            holder.itemHomeFlow.setAdapter(categoryTagAdapter);
            if (categoryTags.size() > 0) {
                holder.flowLayout.setVisibility(View.VISIBLE);
                categoryTagAdapter.onlyAddAll(categoryTags);
            }else {
                holder.flowLayout.setVisibility(View.GONE);
            }

        }else {
            holder.flowLayout.setVisibility(View.GONE);
        }

        // The listener keeps the final position and reads mDataLists only when tapped, so it uses
        // whatever list is current at that moment.
        holder.joinText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                judgeData(position,mDataLists.get(position).getServiceid(),mDataLists.get(position).getOrderLangId(),mDataLists.get(position).getServiceDays(),
                        mDataLists.get(position).getServiceRate(),mDataLists.get(position).getOrderPrice(),mDataLists.get(position).getServicePrice(),mDataLists.get(position).getQuotePrice(),
                        mDataLists.get(position).getLanguage(),mDataLists.get(position).getMeetingcity(),mDataLists.get(position).getServcetimebegin());

            }
        });
        return view;
    }

    /**
     * 判断不同的情况
     *
     * @param pos
     * @param serviceId
     * @param orderLangId
     */
    private void judgeData(int pos, String serviceId, String orderLangId,float dayString,float rateString,float orderPrice,float sericePrice,int quotePrice,String language,String addressString,String timeString) {
        // The loading dialog is shown before the network check, which is why the offline branch
        // must dismiss it again.
        mDataLoadingDialog.show();
        if (!BaseApplication.getInstance().isNetworkAvailable(mContext)) {
            ToastUtil.showShort(R.string.no_network_title);
            mDataLoadingDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            // The check request sends only the service and language-order ids; the other arguments
            // are kept for the activity opened on success.
            params.put("serviceId", serviceId);
            params.put("orderLangId", orderLangId);
            HttpUtil.post("http://www.app.example/R2houtai/resume/order/judgeEnrollByResume", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    mDataLoadingDialog.dismiss();
                    ToastUtil.showShort(mContext.getResources().getString(R.string.title_request_server_fail));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The loading dialog is dismissed only inside this 200 branch. A success
                    // callback with any other code leaves it on screen.
                    if (statusCode == 200) {
                        mDataLoadingDialog.dismiss();
                        if (responseString != null) {
                            Gson gson = new Gson();
                            BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                            LogUtil.v("------xinxi", responseString);
                            if (baseResult != null) {
                                // Server status "903" shows the message in the failure popup,
                                // "200" opens the price-editing screen, and "901" asks the user to
                                // complete their resume. Any other status shows the server message
                                // as a toast.
                                if("903".equals(baseResult.status)){
                                    showFailDialog(baseResult.msg);
                                }else if ("200".equals(baseResult.status)) {
                                    //跳到修改价格页面
                                    Bundle mbundle=new Bundle();
                                    // The arguments are passed on under these exact keys for
                                    // MotifyMoneyActivity. The language is stored under both
                                    // "luangae" and "languageString".
                                    mbundle.putString("serviceId",serviceId);
                                    mbundle.putString("orderLangId",orderLangId);
                                    mbundle.putFloat("dayString",dayString);
                                    mbundle.putFloat("rateString",rateString);
                                    mbundle.putFloat("orderPrice",orderPrice);
                                    mbundle.putFloat("sericePrice",sericePrice);
                                    mbundle.putInt("quotePrice",quotePrice);
                                    mbundle.putString("luangae",language);
                                    mbundle.putString("flag","0");
                                    mbundle.putString("titleFlag","确认报价");
                                    // The start time is read with the "yyyy-MM-dd HH:mm" pattern,
                                    // converted by CommonUtil and then reformatted, so its text
                                    // must match that pattern.
                                    mbundle.putString("timeString", CommonUtil.transformToDataDay(CommonUtil.transformToSecond(timeString, "yyyy-MM-dd HH:mm")));
                                    mbundle.putString("addressString",addressString);
                                    mbundle.putString("languageString",language);
                                    Utils.startActivity(mContext, MotifyMoneyActivity.class,-1,mbundle);
                                }else if("901".equals(baseResult.status)){
                                    showResumeDialog(baseResult.msg);
                                }else {
                                    ToastUtil.showShort(baseResult.msg);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /***
     * 显示提示完善简历的弹窗
     */
    private void showResumeDialog(String msg){
        // The msg argument is not shown. This popup always offers the same prompt to complete the
        // resume.
        View dialogView= View.inflate(mContext, R.layout.new_resume_dialog_layout,null);
        // Fills the whole screen and is created focusable, so it takes input away from the list
        // behind it.
        popupWindow = new PopupWindow(dialogView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        // The content view must be focusable to receive the key events that the listener below
        // uses to close the popup.
        dialogView.setFocusable( true );
        dialogView.setFocusableInTouchMode( true );
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(dialogView, Gravity.CENTER, 0, 0);
        TextView okText = dialogView.findViewById(R.id.tip_yes_two);
        ImageView closeImage= dialogView.findViewById(R.id.close_image);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Sets the button text to "立即完善" ("complete now"); tapping it opens MyResumeActivity and
        // then closes the popup.
        okText.setText("立即完善");
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent5 = new Intent(mContext, MyResumeActivity.class);
                mContext.startActivity(intent5);
                popupWindow.dismiss();
            }
        });
        dialogView.setOnKeyListener(new android.view.View.OnKeyListener() {
            @Override
            public boolean onKey(android.view.View v, int keyCode, android.view.KeyEvent event) {
                // keyCode is the event's own key code, so this test holds for every key-down. Any
                // key press, the back key included, closes the popup, and returning false leaves
                // the event for other handlers.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == event.getKeyCode()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    /***
     * 弹出修改报价的对话框
     */
    private void showPriceDialog(int pos, String serviceId, String orderLangId,float dayString,float rateString,float orderPrice,float sericePrice,int quotePrice) {
        // Built like the other popups, but with an edit box for a new quote and three summary
        // lines that update as the user types.
        View dialogView= View.inflate(mContext, R.layout.common_dialog_edit_layout,null);
        popupWindow = new PopupWindow(dialogView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        dialogView.setFocusable( true );
        dialogView.setFocusableInTouchMode( true );
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(dialogView, Gravity.CENTER, 0, 0);
        LinearLayout rootView=dialogView.findViewById(R.id.pop_linearlayout);
        certificateEditText = dialogView.findViewById(R.id.edit_text);

        // String.valueOf on an int is never empty, so the box always starts with the current
        // quote, for example "300".
        if(!TextUtils.isEmpty(String.valueOf(quotePrice))){
            certificateEditText.setText(String.valueOf(quotePrice));
        }

        order_money_text = dialogView.findViewById(R.id.order_money_text);
        order_service_text= dialogView.findViewById(R.id.order_service_text);
        order_sub_text= dialogView.findViewById(R.id.order_sub_text);
        // Initial totals come from the passed prices: order price, service fee shown with a minus
        // sign, and their difference.
        order_money_text.setText("¥"+CommonUtil.formatMoney(String.valueOf(orderPrice)));
        order_service_text.setText("-¥"+CommonUtil.formatMoney(String.valueOf(sericePrice)));
        order_sub_text.setText("¥"+CommonUtil.formatMoney(String.valueOf((orderPrice-sericePrice))));

        certificateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String string = editable.toString();

                // A lone leading "0" is cleared as soon as it is typed, so an entered quote cannot
                // start with zero.
                if (editable.toString().length() == 1 && string.equals("0")) {
                    editable.clear();
                }else{
                    if(!TextUtils.isEmpty(certificateEditText.getText().toString())){
                        // Totals are recomputed from the typed quote N as days times N, days times
                        // rate times N, and days times (1 - rate) times N. For example, 2 days,
                        // rate 0.1 and N = 300 give 600, about 60 and about 540. Integer.valueOf
                        // needs a decimal int, so a value too large for int throws
                        // NumberFormatException.
                        order_money_text.setText("¥"+CommonUtil.formatMoney(String.valueOf(dayString*Integer.valueOf(certificateEditText.getText().toString()))));
                        order_service_text.setText("-¥"+CommonUtil.formatMoney(String.valueOf(dayString*rateString*Integer.valueOf(certificateEditText.getText().toString()))));
                        order_sub_text.setText("¥"+CommonUtil.formatMoney(String.valueOf(dayString*(1-rateString)*Integer.valueOf(certificateEditText.getText().toString()))));
                    }else {
                        // Clearing the box restores the totals passed in, not values computed from
                        // the last typed quote.
                        order_money_text.setText("¥"+CommonUtil.formatMoney(String.valueOf(orderPrice)));
                        order_service_text.setText("-¥"+CommonUtil.formatMoney(String.valueOf(sericePrice)));
                        order_sub_text.setText("¥"+CommonUtil.formatMoney(String.valueOf((orderPrice-sericePrice))));
                    }

                }
            }
        });

        // The variable names are the reverse of how the switch below treats these ids: tip_no_two
        // closes the popup, and tip_yes_two submits.
        TextView ensure =dialogView.findViewById(R.id.tip_no_two);
        TextView cancel = dialogView.findViewById(R.id.tip_yes_two);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves three views. The root layout and tip_no_two just close the
                // popup, while tip_yes_two validates the input and submits it.
                switch (v.getId()) {
                    case R.id.tip_no_two:
                        popupWindow.dismiss();
                        break;
                    case R.id.pop_linearlayout:
                        popupWindow.dismiss();
                        break;
                    case R.id.tip_yes_two:
                        // An empty or all-space entry shows the toast "请输入报价" ("please enter a
                        // quote") and leaves the popup open.
                        NumString=certificateEditText.getText().toString().trim();
                        if(TextUtils.isEmpty(NumString)){
                            ToastUtil.showShort("请输入报价");
                        }else{
                            //请求接口
                            goToEnsure(pos,serviceId,orderLangId,NumString);
                            // The popup closes right after the request is sent, without waiting
                            // for its result.
                            popupWindow.dismiss();
                        }

                        break;
                    default:
                        break;
                }
            }
        };
        rootView.setOnClickListener(listener);
        ensure.setOnClickListener(listener);
        cancel.setOnClickListener(listener);

        dialogView.setOnKeyListener(new android.view.View.OnKeyListener() {
            @Override
            public boolean onKey(android.view.View v, int keyCode, android.view.KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == event.getKeyCode()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

    }

    /***
     * 确认报名
     * @param pos
     * @param serviceId
     * @param orderLangId
     */
    private void goToEnsure(int pos, String serviceId, String orderLangId,String NumString) {

        // Same network guard and loading-dialog handling as judgeData: the dialog is shown first,
        // then dismissed on the offline path.
        mDataLoadingDialog.show();
        if (!BaseApplication.getInstance().isNetworkAvailable(mContext)) {
            ToastUtil.showShort(R.string.no_network_title);
            mDataLoadingDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            params.put("serviceId", serviceId);
            // The typed quote text is sent as orderPrice exactly as entered, without converting it
            // to a number.
            params.put("orderPrice", NumString);
            params.put("orderLangId", orderLangId);
            HttpUtil.post("http://www.app.example/R2houtai/resume/order/addEnrollByResume", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    mDataLoadingDialog.dismiss();
                    ToastUtil.showShort(mContext.getResources().getString(R.string.title_request_server_fail));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (statusCode == 200) {
                        mDataLoadingDialog.dismiss();
                        if (responseString != null) {
                            Gson gson = new Gson();
                            BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                            if (baseResult != null) {
                                LogUtil.v("-------baoming", responseString);
                                // On success this shows the toast "提交成功" ("submitted
                                // successfully"), opens JoinSuccessActivity and dismisses
                                // whichever popup the shared field currently holds. Status "903"
                                // goes to the failure popup.
                                if (baseResult.status.equals("200")) {
                                    ToastUtil.showShort("提交成功");
                                    Intent intent = new Intent(mContext, JoinSuccessActivity.class);
                                    mContext.startActivity(intent);
                                    popupWindow.dismiss();
                                }else if("903".equals(baseResult.status)){
                                    showFailDialog(baseResult.msg);
                                }else {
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
     * 显示失败提示的弹窗
     */
    private void showFailDialog(String msg) {
        // Shows a server message in a full-screen tips popup that uses only its single-button
        // layout.
        View dialogView = View.inflate(mContext, R.layout.new_dialog_tips, null);
        popupWindow = new PopupWindow(dialogView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        dialogView.setFocusable(true);
        dialogView.setFocusableInTouchMode(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(dialogView, Gravity.CENTER, 0, 0);
        LinearLayout one_text_layout = dialogView.findViewById(R.id.one_text_layout);
        LinearLayout two_text_layout = dialogView.findViewById(R.id.two_text_layout);
        contentText = dialogView.findViewById(R.id.tip_content_textview);
        // Stores the message view in the contentText field before setting the text, so that field
        // follows the most recent failure popup.
        contentText.setText(msg);
        one_text_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // The layout holds both one-button and two-button rows; only the one-button row is shown,
        // and tapping it closes the popup.
        one_text_layout.setVisibility(View.VISIBLE);
        two_text_layout.setVisibility(View.GONE);
        dialogView.setOnKeyListener(new android.view.View.OnKeyListener() {
            @Override
            public boolean onKey(android.view.View v, int keyCode, android.view.KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == event.getKeyCode()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Holds the looked-up views of one inflated row and is stored as that view's tag so recycled
     * rows skip findViewById.
     */
    class ViewHolder {
        private TextView languageText;
        private TextView personNumText;
        private TextView addressText;
        private TextView beginTimeText;
        private TextView endTimeText;
        private LinearLayout flowLayout;
        private LinearLayout joinLayout;
        private FlowTagLayout_Show itemHomeFlow;
        private TextView item_time_publish;
        private TextView item_join_num;
        private TextView priceNumText;
        private TextView joinText;
        private TextView stateText;
        private LinearLayout stateLayout;
    }
}
