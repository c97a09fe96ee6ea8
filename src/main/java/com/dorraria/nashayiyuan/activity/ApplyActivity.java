/*
 * Collects a join application (name, phone, language, birth date, city, email, gender and a
 * confirmation checkbox) and posts it to a server. initView reads the "telephone" and "comeFlag"
 * intent extras. The flag decides which of two phone/email view pairs is visible, which pair
 * onClick reads on submit, and which type value the request carries. Language choices come from a
 * cached JSON that is loaded once into languageList, and the pickers write their choices back into
 * text views that the submit branch checks in a fixed order. doSubmitData sends the POST, guarded
 * by isDo, and shows a success popup, a token-lost dialog or a failure popup depending on the
 * response.
 */
package com.dorraria.nashayiyuan.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.dorraria.nashayiyuan.DB.CaCheManager;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.LanguageInfo;
import com.dorraria.nashayiyuan.utils.AppManager;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.DateUtil;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 申请加入
 */
public class ApplyActivity extends BaseActivity implements View.OnClickListener {

    private String nameString;
    private EditText nameEdit;
    /**
     * Filled from the "telephone" intent extra. On submit it is overwritten with whichever phone
     * field the flag selects. In the "mailRegister" case the extra is shown in the read-only email
     * view instead.
     */
    private String telephoneString;
    //电话
    private TextView telephoneEdit;
    //手机
    private EditText phoneEdit;
    private RelativeLayout seleteLayout;
    private TextView languageText;
    private String languageString;
    private OptionsPickerView pvOptions;
    private EditText et_city,et_mail;
    private TextView mailText;
    private LinearLayout ll_time;
    private TextView tv_year,tv_month,tv_day;
    /**
     * Birth date as formatted by DateUtil.getDate. It stays empty until a date is picked and is
     * sent as the "age" parameter.
     */
    private String shengri="";
    //性别
    private ImageView iv_female,iv_male;
    private TextView submitText;
    /**
     * Parsed form of the cached language JSON; only the result names are copied out of it.
     */
    private LanguageInfo mLanguageInfo;
    private String emailString="";
    private String cityString="";
    private ImageView iconSelectImg;
    /**
     * State of the confirmation checkbox toggled by icon_select_image; submit is refused while it
     * is false.
     */
    private Boolean selectBoolean=false;
    /**
     * languageList holds the names from the cache; newlanguages is the copy the picker reads and
     * indexes.
     */
    private ArrayList<String> languageList = new ArrayList<>();
    private ArrayList<String> newlanguages = new ArrayList<>();
    /**
     * Cleared when a request starts and set again on failure or HTTP 200, so taps made while a
     * request is in flight don't send another one.
     */
    private Boolean isDo = true;
    /**
     * Expected to be "register" or "mailRegister". Any other value leaves view visibility as
     * inflated, keeps the extra as the phone, keeps the email empty and sends no type parameter.
     */
    private String comeFlag = "";
    private DataLoadingDialog progressDialog;
    /**
     * Shared by both result popups. Each show replaces it, so the dismiss listeners act on
     * whichever popup was created last.
     */
    private PopupWindow popupWindow;
    private TextView contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_layout);
        actionBar();
        mTextView.setText("申请加入");
        initView();
    }

    private void initView() {
        progressDialog = new DataLoadingDialog(this);
        nameEdit = (EditText) findViewById(R.id.et_name);
        telephoneEdit = (TextView) findViewById(R.id.et_telephone);
        // The same extra goes into both the registered-phone view and, below, the registered-email
        // view, because the flag makes only one of them visible.
        telephoneString = getIntent().getStringExtra("telephone");
        comeFlag = getIntent().getStringExtra("comeFlag");
        telephoneEdit.setText(telephoneString);
        telephoneEdit.setOnClickListener(this);
        seleteLayout = (RelativeLayout) findViewById(R.id.select_language_layout);
        languageText = (TextView) findViewById(R.id.language_text);
        seleteLayout.setOnClickListener(this);
        pvOptions = new OptionsPickerView(this);
        et_city = (EditText) findViewById(R.id.et_city);
        iv_female = (ImageView) findViewById(R.id.iv_female);
        iv_male = (ImageView) findViewById(R.id.iv_male);
        // Female starts selected; the two gender handlers keep exactly one icon in the selected
        // state.
        iv_female.setSelected(true);
        iv_male.setSelected(false);
        iv_female.setOnClickListener(this);
        iv_male.setOnClickListener(this);
        et_city.setOnClickListener(this);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_month = (TextView) findViewById(R.id.tv_month);
        tv_day = (TextView) findViewById(R.id.tv_day);
        ll_time.setOnClickListener(this);
        et_mail = (EditText) findViewById(R.id.et_mail);
        iconSelectImg = (ImageView) findViewById(R.id.icon_select_image);
        iconSelectImg.setOnClickListener(this);
        submitText = (TextView) findViewById(R.id.submit_text);
        submitText.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        mailText = (TextView) findViewById(R.id.et_mail2);
        
        // With "register" the phone is fixed from the extra and the user types an email; with
        // "mailRegister" the email is fixed and the user types a phone.
        if ("register".equals(comeFlag)) {
	        phoneEdit.setVisibility(View.GONE);
	        mailText.setVisibility(View.GONE);
	        telephoneEdit.setVisibility(View.VISIBLE);
	        et_mail.setVisibility(View.VISIBLE);
		}else if ("mailRegister".equals(comeFlag)) {
			phoneEdit.setVisibility(View.VISIBLE);
	        mailText.setVisibility(View.VISIBLE);
	        telephoneEdit.setVisibility(View.GONE);
	        et_mail.setVisibility(View.GONE);
		}
        mailText.setText(telephoneString);
        mailText.setOnClickListener(this);
        getLanguages();
    }

    /**
     * Parses the JSON cached under "td" into LanguageInfo and collects each result's name. If
     * parsing yields null or no results, the list stays empty and the language picker never opens.
     */
    public void  getLanguages(){
        String cachebyJson = CaCheManager.getCachebyJson("td");
        Gson gson = new Gson();
        mLanguageInfo = gson.fromJson(cachebyJson,LanguageInfo.class);
        languageList.clear();
        if(mLanguageInfo != null && mLanguageInfo.getData() != null && mLanguageInfo.getData().getResult() != null && mLanguageInfo.getData().getResult().size() > 0){
            for(int i=0;i<mLanguageInfo.getData().getResult().size();i++){
                languageList.add(mLanguageInfo.getData().getResult().get(i).getName());
            }
        }
        // Seeds the picker list; showLanguagePOP rebuilds it from languageList each time it opens.
        newlanguages.addAll(languageList) ;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_text:
                //提交
                nameString = nameEdit.getText().toString().trim();
                // Reads the view pair that matches the flag, so the submitted values come from the
                // fields initView made visible.
                if ("register".equals(comeFlag)) {
                    telephoneString = telephoneEdit.getText().toString().trim();
                    emailString = et_mail.getText().toString().trim();
                }else if ("mailRegister".equals(comeFlag)) {
                	telephoneString = phoneEdit.getText().toString().trim();
                    emailString = mailText.getText().toString().trim();
				}
                languageString = languageText.getText().toString().trim();
                cityString  = et_city.getText().toString().trim();
                if (TextUtils.isEmpty(nameString)) {
                    ToastUtil.showShort("请输入真实姓名");
                    return;
                } else if (TextUtils.isEmpty(telephoneString)) {
                    ToastUtil.showShort("请输入手机号");
                    return;
                }else if (!CommonUtil.isMobileNO(telephoneString)) {
                    ToastUtil.showShort("请输入正确的手机号");
                    return;
                } else if (TextUtils.isEmpty(languageString)||languageString.equals("请选择")) {
                    ToastUtil.showShort("请选择语种");
                    return;
                }else if (tv_year.getText().toString().equals("年")){
                    ToastUtil.showShort("请选择出生日期");
                    return;
                }else if (TextUtils.isEmpty(cityString)||"请选择".equals(cityString)){
                    ToastUtil.showShort("请选择城市");
                    return;
                }else if (TextUtils.isEmpty(emailString)) {
                    ToastUtil.showShort("请输入邮箱");
                    return;
                }else if (!CommonUtil.isEmail(emailString)){
                    ToastUtil.showShort("请输入正确的邮箱");
                    return;
                }
                if (!selectBoolean) {
                    ToastUtil.showShort("请发送简历至那啥邮箱再提交此申请");
                    return;
                }
                // Skips the request while a previous one is still pending.
                if (isDo) {
                    doSubmitData();
                }
                break;
            case R.id.et_telephone:
                ToastUtil.showShort("注册手机号不可更改");
                break;
            case R.id.et_mail2:
                ToastUtil.showShort("注册邮箱不可更改");
                break;
            case R.id.select_language_layout:
                showLanguagePOP(languageText);
                break;
            // Tapping the already-selected female icon only makes sure male is unselected. Tapping
            // it while unselected moves the selection and green icon from male to female. The male
            // case mirrors this.
            case R.id.iv_female:
                if (iv_female.isSelected()) {
                    iv_male.setSelected(false);
                    iv_male.setImageResource(R.drawable.icon_selected_gray_pre);
                }else {
                    iv_female.setSelected(true);
                    iv_female.setImageResource(R.drawable.icon_selected_green);
                    iv_male.setSelected(false);
                    iv_male.setImageResource(R.drawable.icon_selected_gray_pre);

                }

                break;
            case R.id.iv_male:
                if (iv_male.isSelected()) {
                    iv_female.setSelected(false);
                    iv_female.setImageResource(R.drawable.icon_selected_gray_pre);
                }else {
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
                //选择城市控件初始化
                CityPicker cityPicker= new CityPicker.Builder(this)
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
                cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
                    @Override
                    public void onSelected(String... citySelected) {
                        //省份
                        if(citySelected[0] != null && citySelected[1] != null && citySelected[0].equals(citySelected[1])){
                            et_city.setText(citySelected[0]+citySelected[2]);
                        }else if(citySelected[0] != null && citySelected[1] != null && !citySelected[0].equals(citySelected[1])){
                            et_city.setText(citySelected[0] + citySelected[1]+citySelected[2]);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                });

                break;
            case R.id.icon_select_image:
                // Toggles both the checkbox icon and the flag that submit requires.
                if (!selectBoolean) {
                    iconSelectImg.setImageResource(R.mipmap.icon_selected);
                    selectBoolean = true;
                }else {
                    iconSelectImg.setImageResource(R.mipmap.icon_selected_pre);
                    selectBoolean = false;
                }
                break;
        }
    }


    /**
     * Configures a single-column picker over the language names and shows it; the chosen name and
     * a dark text color are written into the given view.
     */
    private void showLanguagePOP(final TextView textView) {
        // Refilling from languageList on each open keeps newlanguages from collecting duplicates
        // across openings.
        newlanguages.clear();
        newlanguages.addAll(languageList) ;
        pvOptions.setPicker(newlanguages,null, null, true);
        pvOptions.setSelectOptions(0, 0, 0);
        pvOptions.setCyclic(false);
        pvOptions.setTitle("请选择语种");
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                String tx = newlanguages.get(options1) ;
                textView.setText(tx);
                textView.setTextColor(getResources().getColor(R.color.common_333333));
            }
        });
        // The picker opens only when there is at least one language.
        if(newlanguages  !=  null && newlanguages.size() > 0){
            pvOptions.show();
        }
    }


    /**
     * 申请加入
     */
    private void doSubmitData() {
        // With no network only a toast is shown and isDo stays true, so the user can retry.
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.no_network_title);
        }else {
            progressDialog.show();
            // Cleared before the request so that taps during the call are ignored by the isDo
            // check in onClick.
            isDo = false;
            RequestParams params = new RequestParams();
            params.put("username", nameString);
            // Gender comes from the female icon's selected state: selected sends "女", otherwise
            // "男".
            String sexString = iv_female.isSelected() ? "女" : "男";
            params.put("sex", sexString);
            params.put("age", shengri);
            params.put("language", languageString);
            params.put("userphonenumber", telephoneString);
            params.put("useremail", emailString);
            params.put("country", cityString);
            // type is "1" for "register" and "2" for "mailRegister"; any other flag sends no type.
            if ("register".equals(comeFlag)) {
	        	 params.put("type", "1");
			}else if ("mailRegister".equals(comeFlag)) {
				 params.put("type", "2");
			}
            HttpUtil.post("https://www.api.example/R2houtai/resume/joinResume", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Failure dismisses the loading dialog and restores isDo so the form can be
                    // submitted again.
                    ToastUtil.showShort(getResources().getString(R.string.title_request_server_fail));
                    progressDialog.dismiss();
                    isDo = true;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    progressDialog.dismiss();
                    if (statusCode == 200) {
                        isDo = true;
                        Gson gson = new Gson();
                        BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                        LogUtil.v("---------s", responseString);
                        // A body status of "200" shows the success popup. Other statuses go either
                        // to the token-lost dialog or to the failure popup.
                        if ("200".equals(baseResult.status)) {
                            showSuccessDialog();
                        }else {
                            // Any occurrence of "801" anywhere in the raw response body, not only
                            // in the status field, routes to the token-lost dialog.
                            if(responseString.contains("801")){
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ApplyActivity.this,SweetAlertDialog.ERROR_TYPE);
                                sweetAlertDialog.setTitleText("提示");
                                sweetAlertDialog.setContentText(getResources().getString(R.string.token_lose));
                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        // Clears isFirstLogin and the stored token with
                                        // synchronous commit() before leaving. It then closes the
                                        // main screen through AppManager and opens LoginActivity
                                        // with FLAG_ACTIVITY_CLEAR_TOP.
                                        BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin",false).commit();
                                        BaseApplication.getInstance().getSp().edit().putString("token","").commit();
                                        AppManager.getAppManager().finishMainActivity();
                                        CommonUtil.startActivity(ApplyActivity.this, LoginActivity.class,Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    }
                                });
                                sweetAlertDialog.show();
                            }else {
                                // baseResult.msg replaces the popup text only when it is
                                // non-empty; otherwise the layout's own text stays.
                                showFailDialog(baseResult.msg);
                            }
                        }
                    }
                }
            });

        }
    }


    /**
     * Opens a year-month-day picker. The chosen date is stored in shengri for the request and
     * split across the three date views that the submit check reads.
     */
    public void selectTime(){
        TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setFengen(false);
        Calendar calendar = Calendar.getInstance();
        pvTime .setRange(1900, 2017);
        // The picker starts on the current date from Calendar.getInstance().
        pvTime.setTime(calendar.getTime());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setTitle("出生日期");
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // shengri keeps the full formatted date for the request. The month shown is the
                // value from DateUtil.getMonth plus one.
                shengri = DateUtil.getDate(date);
                tv_year.setText(DateUtil.getYear(date)+"年");
                tv_month.setText((DateUtil.getMonth(date)+1)+"月");
                tv_day.setText(DateUtil.getDay(date)+"日");

                // Switching to the dark color marks the three date views as filled rather than
                // placeholder text.
                tv_year.setTextColor(getResources().getColor(R.color.common_333333));
                tv_month.setTextColor(getResources().getColor(R.color.common_333333));
                tv_day.setTextColor(getResources().getColor(R.color.common_333333));

            }
        });
        pvTime.show();

    }




    /**
     * Shows a full-screen, focusable popup with a single button row. tipsString replaces the
     * content text only when it is non-empty, and the button or any key press dismisses the popup.
     */
    private void showFailDialog(String tipsString) {

        View contentView = View.inflate(this, R.layout.new_dialog_tips, null);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // The second setSoftInputMode call replaces the first, so ADJUST_RESIZE is the mode in
        // effect.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The popup is shown before its child views are looked up; their text and listeners are
        // set on the already-visible view.
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);

        LinearLayout one_layout = (LinearLayout) contentView.findViewById(R.id.one_text_layout);
        LinearLayout two_layout = (LinearLayout) contentView.findViewById(R.id.two_text_layout);
        contentText = (TextView) contentView.findViewById(R.id.tip_content_textview);
        if (!TextUtils.isEmpty(tipsString)) {
            contentText.setText(tipsString);
        }
        one_layout.setVisibility(View.VISIBLE);
        // Only the one-button row is used; the two-button row is hidden.
        two_layout.setVisibility(View.GONE);
        one_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // keyCode always equals event.getKeyCode(), so every key-down dismisses the popup.
        // Returning false lets the event continue to other handlers.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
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
     * 申请成功
     */
    private void showSuccessDialog() {

        // Uses the same full-screen popup setup as showFailDialog. Only the OK text both dismisses
        // the popup and finishes the activity; a key press just dismisses it and leaves the form
        // open.
        View contentView = View.inflate(this, R.layout.layout_apple_success, null);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        TextView okText  = (TextView) contentView.findViewById(R.id.ok_text);
        TextView phoneText  = (TextView) contentView.findViewById(R.id.phone_text);
        // Adds the underline flag to the phone text's paint so it reads as a link.
        phoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线



        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number prefilled rather than placing the
                // call.
                Intent intent_phone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                startActivity(intent_phone);
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                finish();
            }
        });

        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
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
     * Overrides the view-click finish from BaseActivity and closes this screen through
     * Activity.finish().
     */
    @Override
    public void finish(View view) {
        finish();
    }

}
