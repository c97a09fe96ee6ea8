/*
 * Edits the user's basic profile (name, sex, birth date, city and self-description) and posts it
 * to the server. The form is filled from a MyResumeBean.Result passed in the launching intent, or
 * from the copy stored by onSaveInstanceState when the activity is recreated. The title bar's save
 * button checks each field in turn, then baocun sends the form. On a 200 status it pushes the new
 * name to the NIM user profile through uoloadImName and closes; on an 801 response it clears the
 * stored token and returns to LoginActivity. Sex lives only in the selected state of the two
 * icons, and the birth date lives in shengri plus the three date labels.
 */
package com.dorraria.nashayiyuan.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.tendcloud.tenddata.TCAgent;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.MyResumeBean;
import com.dorraria.nashayiyuan.listener.InputtextWatcher;
import com.dorraria.nashayiyuan.utils.AppManager;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.DateStyle;
import com.dorraria.nashayiyuan.utils.DateUtil;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 基本信息编辑
 */
public class BasicInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_female, iv_male;
    private EditText et_name, et_city, et_info;
    private TextView tv_year, tv_month, tv_day;
    /**
     * nameString is set only once the save check accepts the name, and uoloadImName sends it
     * later. shengri is the birth date string posted as age. It is filled from the loaded resume
     * or from the date picker, and stays empty until one of them runs.
     */
    private String nameString = "", shengri = "";
    private RelativeLayout rl_city;                             // 城市的父布局
    private LinearLayout ll_time;// 设置出生日期的父布局
    private DataLoadingDialog progressDialog;

    /**
     * Resume being edited. It is saved under "result" in the instance state so a recreated
     * activity can refill the form.
     */
    private MyResumeBean.Result mresult;

    @Override
    public void finish(View view) {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("result", mresult);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the TCAgent page session that onCreate opened, using the same title text.
        TCAgent.onPageEnd(this, mTextView.getText().toString());
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 固定竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_basicinfo);
        actionBar();
        mTextView.setText("基本信息");
        TCAgent.onPageStart(this, mTextView.getText().toString());
        title_right_text.setText("保存");
        title_right_text.setTextColor(getResources().getColor(R.color.common_20a668));
        title_right_text.setVisibility(View.VISIBLE);
        // The checks run in a fixed order and stop at the first failure, so each tap shows at most
        // one toast: name, then birth date, then city, then self-description.
        title_righzt_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    ToastUtil.showShort("请输入姓名");
                } else {
                    // Captured here, before baocun, because uoloadImName reads this field after a
                    // successful save.
                    nameString = et_name.getText().toString().trim();
                    // If the year label still shows the placeholder "年", no date has been loaded
                    // or picked yet.
                    if (tv_year.getText().toString().equals("年")) {
                        ToastUtil.showShort("请选择出生日期");
                    } else if (TextUtils.isEmpty(et_city.getText().toString().trim())) {
                        ToastUtil.showShort("请选择城市");
                    } else if (TextUtils.isEmpty(et_info.getText().toString().trim())) {
                        ToastUtil.showShort("请输入自我描述");
                    } else {
                        baocun();
                    }
                }
            }
        });
        initView(savedInstanceState);
    }

    private void initView(final Bundle savedInstanceState) {
        progressDialog = new DataLoadingDialog(this);

        et_name = (EditText) findViewById(R.id.et_name);
        et_city = (EditText) findViewById(R.id.et_city);
        rl_city = (RelativeLayout) findViewById(R.id.rl_city);
        et_info = (EditText) findViewById(R.id.et_info);
        et_name.addTextChangedListener(new InputtextWatcher(et_name.getText().toString().trim(), "12", et_name));
        iv_female = (ImageView) findViewById(R.id.iv_female);
        iv_male = (ImageView) findViewById(R.id.iv_male);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_month = (TextView) findViewById(R.id.tv_month);
        tv_day = (TextView) findViewById(R.id.tv_day);
        // Female is the default. The resume changes it only when its sex is exactly "男".
        iv_female.setSelected(true);
        iv_male.setSelected(false);
        // On first creation the resume comes from the intent extras. After recreation it comes
        // from the bundle written by onSaveInstanceState.
        if (savedInstanceState == null) {
            mresult = (MyResumeBean.Result) getIntent().getExtras().getSerializable("result");
        } else {
            mresult = (MyResumeBean.Result) savedInstanceState.getSerializable("result");
        }
        if (mresult != null) {
            et_name.setText(mresult.getUsername());
            et_name.setSelection(et_name.getText().toString().trim().length());
            et_city.setText(mresult.getCountry());
            et_info.setText(mresult.getUserInfo());
            // Calls equals on getSex directly, so the resume must carry a sex value. Any value
            // other than "男" keeps the female default.
            if (mresult.getSex().equals("男")) {
                iv_male.setSelected(true);
                iv_male.setImageResource(R.drawable.icon_selected_green);
                iv_female.setSelected(false);
                iv_female.setImageResource(R.drawable.icon_selected_gray_pre);
            }
            // The resume's age field is parsed as a year-month-day date. The picker callback uses
            // the same DateUtil calls, so both paths fill shengri and the labels the same way.
            Date date = DateUtil.StringToDate(mresult.getAge(), DateStyle.YYYY_MM_DD);
            shengri = DateUtil.getDate(date);
            tv_year.setText(DateUtil.getYear(date) + "年");
            tv_month.setText(DateUtil.getMonth(date) + 1 + "月");
            tv_day.setText(DateUtil.getDay(date) + "日");
            // The darker text colour marks the date as set, replacing the placeholder look.
            tv_year.setTextColor(getResources().getColor(R.color.common_333333));
            tv_month.setTextColor(getResources().getColor(R.color.common_333333));
            tv_day.setTextColor(getResources().getColor(R.color.common_333333));
        }
        ll_time.setOnClickListener(this);
        et_city.setOnClickListener(this);
        iv_female.setOnClickListener(this);
        iv_male.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two sex icons act as a radio pair: a tap on either one leaves that icon selected and
        // green and the other gray.
        switch (v.getId()) {
            case R.id.iv_female:
                // If female is already selected, only male is cleared. Otherwise female is
                // selected and male cleared. Both branches end with female alone selected.
                if (iv_female.isSelected()) {
                    iv_male.setSelected(false);
                    iv_male.setImageResource(R.drawable.icon_selected_gray_pre);
                } else {
                    iv_female.setSelected(true);
                    iv_female.setImageResource(R.drawable.icon_selected_green);
                    iv_male.setSelected(false);
                    iv_male.setImageResource(R.drawable.icon_selected_gray_pre);
                }
                break;
            case R.id.iv_male:
                // Mirror of the female case: both branches end with male alone selected.
                if (iv_male.isSelected()) {
                    iv_female.setSelected(false);
                    iv_female.setImageResource(R.drawable.icon_selected_gray_pre);
                } else {
                    iv_male.setSelected(true);
                    iv_male.setImageResource(R.drawable.icon_selected_green);
                    iv_female.setSelected(false);
                    iv_female.setImageResource(R.drawable.icon_selected_gray_pre);
                }
                break;
            case R.id.ll_time:
                selectTime();
                break;
            case R.id.et_city:
                // 只选择省市两级，默认显示北京市
                CityPicker cityPicker = new CityPicker.Builder(this)
                        .textSize(14)
                        .titleTextColor("#333333")
                        .province("北京市")
                        .city("北京市")
                        .district("朝阳区")
                        .provinceCyclic(true)
                        .cityCyclic(false)
                        .districtCyclic(false)
                        .visibleItemsCount(7)
                        .onlyShowProvinceAndCity(true)
                        .itemPadding(10)
                        .build();
                cityPicker.show();
                //监听方法，获取用户选择后的城市
                cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
                    @Override
                    public void onSelected(String... citySelected) {
                        // 省份 citySelected[0]，城市 citySelected[1]，区县 citySelected[2]
                        if (citySelected[0] != null && citySelected[1] != null && citySelected[0].equals(citySelected[1])) {
                            et_city.setText(citySelected[0] + citySelected[2]);
                        } else if (citySelected[0] != null && citySelected[1] != null && !citySelected[0].equals(citySelected[1])) {
                            et_city.setText(citySelected[0] + citySelected[1] + citySelected[2]);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
        }

    }

    /**
     * 选择时间
     */
    public void selectTime() {
        // A new year-month-day picker is built each time the date row is tapped.
        TimePickerView pvTime = new TimePickerView(BasicInfoActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setFengen(false);
        Calendar calendar = Calendar.getInstance();
        // Years can be picked from 1900 through 2017. The wheels open on today's date, not on the
        // current birth date.
        pvTime.setRange(1900, 2017);
        pvTime.setTime(calendar.getTime());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setTitle("出生日期");
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // shengri is the value later posted as age; the labels only display it.
                shengri = DateUtil.getDate(date);
                tv_year.setText(DateUtil.getYear(date) + "年");
                tv_month.setText(DateUtil.getMonth(date)+1 + "月");
                tv_day.setText(DateUtil.getDay(date) + "日");
                tv_year.setTextColor(getResources().getColor(R.color.common_333333));
                tv_month.setTextColor(getResources().getColor(R.color.common_333333));
                tv_day.setTextColor(getResources().getColor(R.color.common_333333));
            }

        });
        pvTime.show();
    }

    /**
     * 保存数据
     */
    private void baocun() {
        // Returns before the loading dialog is shown, so there is nothing to dismiss when the
        // network is down.
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.no_network_title);
            return;
        }
        progressDialog.show();
        RequestParams params = new RequestParams();
        params.put("username", et_name.getText().toString().trim());
        // Sex is read from the female icon's selected state; anything else is sent as "男".
        params.put("sex", iv_female.isSelected() ? "女" : "男");
        // The save handler's year-label check ensures a date was loaded or picked before this
        // runs.
        params.put("age", shengri);
        params.put("country", et_city.getText().toString().trim());
        params.put("userInfo", et_info.getText().toString().trim());
        HttpUtil.post("https://www.app-host.example/R2houtai/resume/updatePersonalResume", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtil.showShort(getResources().getString(R.string.title_request_server_fail));
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Dismissed in both callbacks so the dialog does not stay up after the request
                // ends.
                progressDialog.dismiss();
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                    // A body containing "200" leads to a check of the parsed status; only an exact
                    // "200" saves, updates the IM name and closes. A body containing "801" means
                    // the login was lost. Any other body shows the server's msg.
                    if (responseString.contains("200")) {
                        if ("200".equals(baseResult.status)) {
                            ToastUtil.showShort("保存成功");
                            // Runs before finish so the name captured at validation time reaches
                            // the NIM user info.
                            uoloadImName();
                            finish();
                        }
                    } else if (responseString.contains("801")) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(BasicInfoActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText("提示");
                        sweetAlertDialog.setContentText(getResources().getString(R.string.token_lose));
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                // Clears the first-login flag and empties the stored token. It
                                // then closes the main screen and opens LoginActivity with
                                // FLAG_ACTIVITY_CLEAR_TOP.
                                BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
                                BaseApplication.getInstance().getSp().edit().putString("token", "").commit();
                                AppManager.getAppManager().finishMainActivity();
                                CommonUtil.startActivity(BasicInfoActivity.this, LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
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

    /**
     * Sends only the Name field of the NIM user profile, taken from nameString. The callback
     * ignores the result code, so a failure here does not undo the saved resume or reopen the
     * screen.
     */
    private void uoloadImName() {
        Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
        fields.put(UserInfoFieldEnum.Name, nameString);
        NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
            }
        });
    }

}
