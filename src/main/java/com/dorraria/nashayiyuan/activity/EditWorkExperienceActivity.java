/*
 * Lets the user add or edit one work-experience entry of a resume. initView fills the form from a
 * serialized WorkExperienceBean.Datas passed as extra "result" and from a "flag" extra. The
 * title-bar save button checks start, end and content, then update posts them to the server. Month
 * pickers built by selectTime check each choice against the current month and the chosen start,
 * and store it in beigintime or endtime, the strings update sends. In edit mode a delete link
 * opens a confirm popup that leads to doDeleteData. Both requests finish the screen on a success
 * status and turn an 801 reply into a forced re-login.
 */
package com.dorraria.nashayiyuan.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tendcloud.tenddata.TCAgent;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.WorkExperienceBean;
import com.dorraria.nashayiyuan.utils.AppManager;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.DateStyle;
import com.dorraria.nashayiyuan.utils.DateUtil;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.LogUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;
import java.util.Date;

public class EditWorkExperienceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Entry passed in as extra "result". When it is null the form stays blank and update sends no
     * id.
     */
    private WorkExperienceBean.Datas datas;
    private DataLoadingDialog progressDialog;//正在加载
    private LinearLayout ll_begintime,ll_endtime;
    private TextView tv_beginyear,tv_beginmonth,tv_endyear,tv_endmonth;
    private EditText et_info;
    /**
     * Start and end months as the strings update sends. Empty means not chosen yet, which the save
     * button rejects. Prefilled values are formatted with YYYY_MMS and picked ones with YYYY_MM.
     */
    private String beigintime="",endtime="";
    private TextView deleteText,contentText;
    private PopupWindow popupWindow;
    /**
     * Parsed end date of a prefilled entry, used only while initView fills the form.
     */
    private Date enddate;
    /**
     * Value of the "flag" extra. Only "edit" gives the edit title and the delete link; anything
     * else, null included, means adding.
     */
    private String flag="";
    /**
     * beginYear and beginMonth hold the start picked on this screen, with a 1-based month, and
     * stay 0 until the start picker accepts a value. currentYear and currentMonth are set once in
     * initView and are the upper bound for both pickers.
     */
    private int beginYear=0,beginMonth=0,currentYear=0,currentMonth=0;
    /**
     * Server id of the entry being edited, copied from datas. It is null when adding, and it is
     * passed unchanged to the delete request.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_editwork);
        actionBar();
        // Reports the page start under the title text at this moment, before initView replaces it
        // with the add or edit title; onDestroy ends the page under the title shown then.
        TCAgent.onPageStart(this, mTextView.getText().toString());
        title_right_text.setText("保存");
        title_right_text.setTextColor(getResources().getColor(R.color.common_20a668));
        title_right_text.setVisibility(View.VISIBLE);
        // Save handler. It checks start time, then end time, then non-blank content, shows a toast
        // for the first one missing, and calls update only when all three are present.
        title_righzt_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(beigintime!=null&&!beigintime.equals("")){
                    if(endtime!=null&&!endtime.equals("")){
                        if (TextUtils.isEmpty(et_info.getText().toString().trim())){
                            ToastUtil.showShort("请输入职位或工作内容");
                        }else{
                            update();
                        }
                    }else{
                        ToastUtil.showShort("请填写结束时间");
                    }

                }else{
                    ToastUtil.showShort("请填写开始时间");
                }
            }
        });
        initView(savedInstanceState);
    }
    @Override
    public void finish(View view) {
        finish();
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        TCAgent.onPageEnd(this, mTextView.getText().toString());
    }

    /**
     * Looks up the views, reads the intent extras and, when an entry is given, prefills the form.
     * Stored times that contain a dot are parsed as YYYY_MMS and others as YYYY_MM. Both are kept
     * in beigintime and endtime re-formatted as YYYY_MMS.
     */
    private void initView(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        currentYear=c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives months 1 to 12, the scale both pickers
        // compare against.
        currentMonth=c.get(Calendar.MONTH)+1;
        progressDialog = new DataLoadingDialog(EditWorkExperienceActivity.this);
        tv_beginyear=(TextView)findViewById(R.id.tv_beginyear);
        tv_beginmonth=(TextView)findViewById(R.id.tv_beginmonth);
        tv_endyear=(TextView)findViewById(R.id.tv_endyear);
        tv_endmonth=(TextView)findViewById(R.id.tv_endmonth);
        et_info=(EditText)findViewById(R.id.et_info);
        deleteText=(TextView)findViewById(R.id.delete_text);
        deleteText.setOnClickListener(this);
        ll_begintime=(LinearLayout)findViewById(R.id.ll_begintime);
        ll_endtime=(LinearLayout)findViewById(R.id.ll_endtime);
        ll_begintime.setOnClickListener(this);
        ll_endtime.setOnClickListener(this);
        // Without extras, datas and flag keep their defaults, which gives an empty add form.
        if(getIntent().getExtras()!=null){
            datas=(WorkExperienceBean.Datas)getIntent().getExtras().getSerializable("result");
            flag=getIntent().getExtras().getString("flag");
        }
        if("edit".equals(flag)){
            mTextView.setText("编辑工作经历");
            deleteText.setVisibility(View.VISIBLE);
        }else{
            mTextView.setText("添加工作经历");
            deleteText.setVisibility(View.GONE);
        }

        if(datas!=null){
            id=datas.getId();
            if(datas.getBeginTime()!=null&&!datas.getBeginTime().equals("")){
                Date begindate;
                if(datas.getBeginTime().contains(".")){
                    begindate= DateUtil.StringToDate(datas.getBeginTime(), DateStyle.YYYY_MMS);
                    if(begindate!=null){
                        beigintime=DateUtil.DateToString(begindate, DateStyle.YYYY_MMS);
                        tv_beginyear.setText(DateUtil.getYear(begindate)+"年");
                        // Display adds 1 to DateUtil.getMonth, the same 1-based count used for
                        // currentMonth throughout this screen.
                        tv_beginmonth.setText(DateUtil.getMonth(begindate)+1+"月");
                    }
                }else{
                    begindate= DateUtil.StringToDate(datas.getBeginTime(), DateStyle.YYYY_MM);
                    if(begindate!=null){
                        beigintime=DateUtil.DateToString(begindate, DateStyle.YYYY_MMS);
                        tv_beginyear.setText(DateUtil.getYear(begindate)+"年");
                        tv_beginmonth.setText(DateUtil.getMonth(begindate)+1+"月");
                    }
                }
                // Dark text marks a field as filled. The same colour change follows every accepted
                // value below.
                tv_beginyear.setTextColor(getResources().getColor(R.color.common_333333));
                tv_beginmonth.setTextColor(getResources().getColor(R.color.common_333333));

            }
            if(datas.getEndTime()!=null&&!datas.getEndTime().equals("")){
                // The literal 至今 is shown in both end fields and leaves endtime untouched and
                // still empty, so save asks for an end time until one is picked.
                if(datas.getEndTime().equals("至今")){
                    tv_endyear.setText("至今");
                    tv_endmonth.setText("至今");
                }else{

                    if(datas.getEndTime().contains(".")){
                        enddate= DateUtil.StringToDate(datas.getEndTime(), DateStyle.YYYY_MMS);
                        endtime=DateUtil.DateToString(enddate, DateStyle.YYYY_MMS);
                        tv_endyear.setText(DateUtil.getYear(enddate)+"年");
                        tv_endmonth.setText(DateUtil.getMonth(enddate)+1+"月");
                    }else{
                        enddate= DateUtil.StringToDate(datas.getEndTime(), DateStyle.YYYY_MM);
                        endtime=DateUtil.DateToString(enddate, DateStyle.YYYY_MMS);
                        if(enddate!=null){
                            tv_endyear.setText(DateUtil.getYear(enddate)+"年");
                            tv_endmonth.setText(DateUtil.getMonth(enddate)+1+"月");
                        }
                    }
                    tv_endyear.setTextColor(getResources().getColor(R.color.common_333333));
                    tv_endmonth.setTextColor(getResources().getColor(R.color.common_333333));
                }
            }
            if(datas.getContent()!=null&&!datas.getContent().equals("")){
                et_info.setText(datas.getContent());
            }
        }

    }

    /***
     * 保存工作经历
     */
    private void update() {
        // Without a network connection only a toast is shown and no request is made. The loading
        // dialog shown here is dismissed in either callback.
        if (!BaseApplication.getInstance().isNetworkAvailable(EditWorkExperienceActivity.this)) {
            ToastUtil.showShort(R.string.no_network_title);
        } else {
            progressDialog.show();
            RequestParams params = new RequestParams();
            params.put("content", et_info.getText().toString().trim());
            // Values that already contain a dot are sent as they are; others have each '-'
            // replaced by '.'.
            params.put("beginTime", beigintime.contains(".")?beigintime:beigintime.replace("-","."));
            // id is added only for an existing entry, so an add request carries none.
            if(datas!=null){
                params.put("id", id);
            }

            params.put("endTime", endtime.contains(".")?endtime:endtime.replace("-","."));
            HttpUtil.post("http://www.app-server.example/R2houtai/resume/andOrUpdateResumeWorks", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtil.showShort(getResources().getString(R.string.title_request_server_fail));
                    progressDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    progressDialog.dismiss();

                    if (statusCode == 200) {
                        Gson mGson = new Gson();
                        BaseResult baseResult = mGson.fromJson(responseString, BaseResult.class);
                        // The raw body is first searched for "200". Only if status also equals
                        // "200" does it toast and close. A body with "200" elsewhere and a
                        // different status leads to no message, and the loading dialog is already
                        // gone.
                        if (responseString.contains("200")) {
                            if ("200".equals(baseResult.status)) {
                                ToastUtil.showShort("保存成功");
                                finish();
                            }
                        }else if (responseString.contains("801")) {
                            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(EditWorkExperienceActivity.this, SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog.setTitleText("提示");
                            sweetAlertDialog.setContentText(getResources().getString(R.string.token_lose));
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
                                    BaseApplication.getInstance().getSp().edit().putString("token", "").commit();
                                    AppManager.getAppManager().finishMainActivity();
                                    CommonUtil.startActivity(EditWorkExperienceActivity.this, LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                }
                            });
                            sweetAlertDialog.show();
                        } else {
                            // Any other reply shows the server's msg text.
                            ToastUtil.showShort(baseResult.msg);
                        }


                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_begintime:
                selectTime(0);
                break;
            case R.id.ll_endtime:
                // The end picker opens only when the start year label holds more than an empty
                // string or a bare 年, that is after a start was prefilled or picked.
                String beginTimeString=tv_beginyear.getText().toString().trim();

                if(TextUtils.isEmpty(beginTimeString)||"年".equals(beginTimeString)){
                    ToastUtil.showShort("请先选择开始时间");
                }else {
                    selectTime(1);
                }
                break;
            case R.id.delete_text:
                // Deletes by the id taken from the passed entry. The link is visible only in edit
                // mode.
                showFailDialog(id);
                break;
        }
    }
    /**
     * Opens a non-cyclic year-month picker preset to now. The parameter flag, 0 for start and
     * anything else for end, shadows the field of the same name and picks which checks and fields
     * the callback uses.
     */
    public void selectTime(final int flag) {//选择时间
        TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH);
        pvTime.setFengen(false);
        Calendar calendar = Calendar.getInstance();
        pvTime.setTime(calendar.getTime());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        if(flag==0){
            pvTime.setTitle("开始时间");
        }else
            pvTime.setTitle("结束时间");
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Start rules: a future year, or the current year with a month after currentMonth,
                // is refused. For example, in month 5 of the current year, month 7 is refused and
                // month 5 is accepted.
                if(flag==0){
                    if(DateUtil.getYear(date)==currentYear){
                        if(currentMonth < DateUtil.getMonth(date)+1){
                            ToastUtil.showShort("请选择正确的日期格式");
                        }else{
                            // Stored with YYYY_MM, unlike the YYYY_MMS form that initView
                            // produces; update sends either one.
                            beigintime=DateUtil.DateToString(date, DateStyle.YYYY_MM);
                            tv_beginyear.setText(DateUtil.getYear(date)+"年");
                            tv_beginmonth.setText(DateUtil.getMonth(date)+1+"月");
                            tv_beginyear.setTextColor(getResources().getColor(R.color.common_333333));
                            tv_beginmonth.setTextColor(getResources().getColor(R.color.common_333333));
                            // Kept as numbers so the end picker can check ordering without parsing
                            // beigintime.
                            beginYear=DateUtil.getYear(date);
                            beginMonth=DateUtil.getMonth(date)+1;
                        }
                    }else if(DateUtil.getYear(date)>currentYear){
                        ToastUtil.showShort("请选择正确的日期格式");
                    }else if(DateUtil.getYear(date)==currentYear||DateUtil.getYear(date)<currentYear){
                        beigintime=DateUtil.DateToString(date, DateStyle.YYYY_MM);
                        tv_beginyear.setText(DateUtil.getYear(date)+"年");
                        tv_beginmonth.setText(DateUtil.getMonth(date)+1+"月");
                        tv_beginyear.setTextColor(getResources().getColor(R.color.common_333333));
                        tv_beginmonth.setTextColor(getResources().getColor(R.color.common_333333));
                        beginYear=DateUtil.getYear(date);
                        beginMonth=DateUtil.getMonth(date)+1;
                    }

                }else{
                    // End rules, checked in order: not after the current month, and not before
                    // beginYear/beginMonth. In the current year both apply. For example, with a
                    // start in month 3 of this year and now month 5, months 3 to 5 are allowed.
                    if(DateUtil.getYear(date)==currentYear){
                        if(currentMonth < DateUtil.getMonth(date)+1){
                            ToastUtil.showShort("请选择正确的日期格式");
                        }else{
                            if(DateUtil.getYear(date)==beginYear&&DateUtil.getMonth(date)+1<beginMonth){
                                ToastUtil.showShort("结束时间应晚于开始时间");
                            }else{
                                endtime=DateUtil.DateToString(date, DateStyle.YYYY_MM);
                                tv_endyear.setText(DateUtil.getYear(date)+"年");
                                tv_endmonth.setText(DateUtil.getMonth(date)+1+"月");
                                tv_endyear.setTextColor(getResources().getColor(R.color.common_333333));
                                tv_endmonth.setTextColor(getResources().getColor(R.color.common_333333));
                            }
                        }
                    }else if(DateUtil.getYear(date)>currentYear){
                        ToastUtil.showShort("请选择正确的日期格式");
                    }else if(DateUtil.getYear(date)<beginYear){
                        ToastUtil.showShort("结束时间应晚于开始时间");
                    }else if(DateUtil.getYear(date)==beginYear){
                        if(DateUtil.getMonth(date)+1<beginMonth){
                            ToastUtil.showShort("结束时间应晚于开始时间");
                        }else{
                            endtime=DateUtil.DateToString(date, DateStyle.YYYY_MM);
                            tv_endyear.setText(DateUtil.getYear(date)+"年");
                            tv_endmonth.setText(DateUtil.getMonth(date)+1+"月");
                            tv_endyear.setTextColor(getResources().getColor(R.color.common_333333));
                            tv_endmonth.setTextColor(getResources().getColor(R.color.common_333333));
                        }
                    }else if(DateUtil.getYear(date)==currentYear||DateUtil.getYear(date)<currentYear){
                        endtime=DateUtil.DateToString(date, DateStyle.YYYY_MM);
                        tv_endyear.setText(DateUtil.getYear(date)+"年");
                        tv_endmonth.setText(DateUtil.getMonth(date)+1+"月");
                        tv_endyear.setTextColor(getResources().getColor(R.color.common_333333));
                        tv_endmonth.setTextColor(getResources().getColor(R.color.common_333333));
                    }

                }
            }
        });
        pvTime.show();
    }

    @SuppressWarnings("deprecation")
    private void showFailDialog(final String idString) {
        View view = View.inflate(EditWorkExperienceActivity.this, R.layout.new_dialog_tips, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        LinearLayout one_text_layout = (LinearLayout) view.findViewById(R.id.one_text_layout);
        LinearLayout two_text_layout = (LinearLayout) view.findViewById(R.id.two_text_layout);

        contentText = (TextView) view.findViewById(R.id.tip_content_textview);
        contentText.setText("确定要删除此工作经历吗？");
        // The layout holds a one-button row and a two-button row; this dialog uses the two-button
        // row.
        one_text_layout.setVisibility(View.GONE);
        two_text_layout.setVisibility(View.VISIBLE);
        TextView cancelText = (TextView) view.findViewById(R.id.tip_no_two);
        TextView yesText = (TextView) view.findViewById(R.id.tip_yes_two);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                doDeleteData(idString);
            }
        });
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // keyCode always equals event.getKeyCode(), so any key-down closes the popup.
                // Returning false leaves the event unconsumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == event.getKeyCode()) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Posts the id to the delete endpoint with the same network check, loading dialog and reply
     * handling as update. Success shows a toast and finishes the screen.
     */
    private void doDeleteData(final String workId) {

        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.no_network_title);
        } else {
            progressDialog.show();
            RequestParams params = new RequestParams();
            params.put("id", workId);
            HttpUtil.post("http://www.app-server.example/R2houtai/resume/deleteResumeWorks", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtil.showShort(getResources().getString(R.string.title_request_server_fail));
                    progressDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (statusCode == 200) {
                        Gson mGson = new Gson();
                        progressDialog.dismiss();
                        LogUtil.v("-------shuju", responseString);
                        BaseResult baseResult = mGson.fromJson(responseString, BaseResult.class);

                        // Same test as in update: substring match on the body first, then an exact
                        // match on status.
                        if (responseString.contains("200")) {
                            if ("200".equals(baseResult.status)) {
                                ToastUtil.showShort("删除工作经历成功");
                                finish();
                            }
                        } else if (responseString.contains("801")) {
                            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(EditWorkExperienceActivity.this, SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog.setTitleText("提示");
                            sweetAlertDialog.setContentText(getResources().getString(R.string.token_lose));
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
                                    BaseApplication.getInstance().getSp().edit().putString("token", "").commit();
                                    AppManager.getAppManager().finishMainActivity();
                                    CommonUtil.startActivity(EditWorkExperienceActivity.this, LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                }
                            });
                            sweetAlertDialog.show();
                        } else {
                            ToastUtil.showShort(baseResult.msg);
                        }

                    }
                }
            });
        }
    }

}
