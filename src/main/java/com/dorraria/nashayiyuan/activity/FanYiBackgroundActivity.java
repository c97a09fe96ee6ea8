/*
 * Lets the user edit the translation-background part of a resume: language, education, years of
 * experience, a two-way choice between two image views sent as othercountry, and up to three
 * certificate fields. initView fills the form from a MyResumeBean.Result taken from the launching
 * intent or from saved state, and getLanguages builds the picker option lists. The shared options
 * picker writes the chosen entry into an EditText. The title-bar save action checks the fields,
 * then baocun joins the certificates with "#" and posts everything to the server, closing the
 * screen on status "200" or sending the user to login on "801".
 */
package com.dorraria.nashayiyuan.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tendcloud.tenddata.TCAgent;
import com.dorraria.nashayiyuan.DB.CaCheManager;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.LanguageInfo;
import com.dorraria.nashayiyuan.bean.MyResumeBean;
import com.dorraria.nashayiyuan.utils.AppManager;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class FanYiBackgroundActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_language;
    private RelativeLayout rl_schooling;
    private RelativeLayout rl_workyears;

    private EditText et_language;
    private EditText et_schooling;
    private EditText et_workyears;
    private EditText et_certificate1;
    private EditText et_certificate2;
    private EditText et_certificate3;

    private Button btn_add;

    /**
     * Option lists for the picker: languages come from cached JSON, while the experience and
     * education lists are fixed and filled in getLanguages.
     */
    private ArrayList<String> languageList = new ArrayList<String>();
    private ArrayList<String> yearList = new ArrayList<String>();
    private ArrayList<String> xueliList = new ArrayList<String>();

    private DataLoadingDialog progressDialog;

    private LanguageInfo mLanguageInfo;
    private OptionsPickerView pvOptions;//条件选择器

    private ImageView iv_male;
    private ImageView iv_female;

    /**
     * Resume data being edited; it is kept in the instance state so the form can be refilled after
     * the activity is recreated.
     */
    private MyResumeBean.Result mresult;

    @Override
    public void finish(View view) {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "result" key that initView reads back when savedInstanceState is
        // not null.
        outState.putSerializable("result",mresult);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the title text set in onCreate, so the page-end event pairs with the page-start
        // event recorded there.
        TCAgent.onPageEnd(this, mTextView.getText().toString());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_fanyibackground);
        actionBar();
        mTextView.setText("翻译背景");
        TCAgent.onPageStart(this, mTextView.getText().toString());
        title_right_text.setText("保存");
        title_right_text.setTextColor(getResources().getColor(R.color.common_20a668));
        title_right_text.setVisibility(View.VISIBLE);
        // Checks run in order: language, education, experience, first certificate, then only the
        // visible extra certificate fields. The first empty one shows a toast and stops the save,
        // so baocun only runs when every visible field has text.
        title_righzt_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(et_language.getText().toString().trim())){
                    ToastUtil.showShort("请选择语种");
                    return;
                }

                if(TextUtils.isEmpty(et_schooling.getText().toString().trim())){
                    ToastUtil.showShort("请选择学历");
                    return;
                }

                if(TextUtils.isEmpty(et_workyears.getText().toString().trim())){
                    ToastUtil.showShort("请选择翻译经验");
                    return;
                }

                if(TextUtils.isEmpty(et_certificate1.getText().toString().trim())){
                    ToastUtil.showShort("请输入相关证书");
                    return;
                }
                // A hidden certificate field is skipped, so an empty field the user never revealed
                // does not block saving.
                if(et_certificate2.getVisibility()==View.VISIBLE && TextUtils.isEmpty(et_certificate2.getText().toString().trim())){
                    ToastUtil.showShort("请输入相关证书");
                    return;
                }
                if(et_certificate3.getVisibility()==View.VISIBLE && TextUtils.isEmpty(et_certificate3.getText().toString().trim())){
                    ToastUtil.showShort("请输入相关证书");
                    return;
                }
                baocun();
            }
        });
        initView(savedInstanceState);
    }

    public void initView(Bundle savedInstanceState) {

        progressDialog = new DataLoadingDialog(this);
        pvOptions = new OptionsPickerView<String>(this);

        et_language = (EditText) findViewById(R.id.et_language);
        et_schooling = (EditText) findViewById(R.id.et_schooling);
        et_workyears = (EditText) findViewById(R.id.et_workyears);
        btn_add = (Button) findViewById(R.id.btn_add);
        et_certificate1 = (EditText) findViewById(R.id.et_certificate1);
        et_certificate2 = (EditText) findViewById(R.id.et_certificate2);
        et_certificate3 = (EditText) findViewById(R.id.et_certificate3);
        iv_female = (ImageView) findViewById(R.id.iv_female);
        iv_male = (ImageView) findViewById(R.id.iv_male);

        rl_language = (RelativeLayout) findViewById(R.id.rl_language);
        rl_schooling = (RelativeLayout) findViewById(R.id.rl_schooling);
        rl_workyears = (RelativeLayout) findViewById(R.id.rl_workyears);

        // Default choice, which baocun sends as othercountry "有". It flips only when the loaded
        // result has othercountry "无".
        iv_female.setSelected(true);
        iv_male.setSelected(false);


        // On first creation the result comes from the intent extras. After recreation it comes
        // from the bundle written in onSaveInstanceState.
        if(savedInstanceState ==null){
            mresult = (MyResumeBean.Result) getIntent().getExtras().getSerializable("result");
        }else{
            mresult = (MyResumeBean.Result) savedInstanceState.getSerializable("result");
        }
        //设置数据
        if(mresult!=null){
            et_language.setText(mresult.getLanguage());
            et_schooling.setText(mresult.getEducation1());
            et_workyears.setText(mresult.getWorkyears());

            // Only the exact value "无" selects iv_male. Any other value, or null, keeps the
            // iv_female default.
            if("无".equals(mresult.getOthercountry())){
                iv_male.setSelected(true);
                iv_male.setImageResource(R.drawable.icon_selected_green);
                iv_female.setSelected(false);
                iv_female.setImageResource(R.drawable.icon_selected_gray_pre);
            }

            if (mresult.getUsertechnical()!=null&&!"".equals(mresult.getUsertechnical())) {
                // Reverses the "#" joining done in baocun. For example, "A#B#C" splits into 3
                // parts and fills all three fields, and "A#B" fills two. With 4 or more parts only
                // the first field is filled. Java's split drops trailing empty strings, so "A#"
                // gives 1 part and fills only the first field.
                if(mresult.getUsertechnical().contains("#")){
                    String[] split = mresult.getUsertechnical().split("#");
                    et_certificate1.setText(split[0]);
                    if(split.length==2){
                        et_certificate2.setVisibility(View.VISIBLE);
                        et_certificate2.setText(split[1]);
                    }else if(split.length==3){
                        et_certificate2.setVisibility(View.VISIBLE);
                        et_certificate2.setText(split[1]);
                        et_certificate3.setVisibility(View.VISIBLE);
                        et_certificate3.setText(split[2]);
                    }
                }else{
                    et_certificate1.setText(mresult.getUsertechnical());
                }
            }

        }

        et_schooling.setOnClickListener(this);
        et_workyears.setOnClickListener(this);
        iv_female.setOnClickListener(this);
        iv_male.setOnClickListener(this);

        btn_add.setOnClickListener(this);

        getLanguages();
    }

    public void getLanguages() {
        // Gson returns null for null input, and the null checks below then leave languageList
        // empty.
        String cachebyJson = CaCheManager.getCachebyJson("td");//取有效缓存
        Gson gson = new Gson();
        mLanguageInfo = gson.fromJson(cachebyJson, LanguageInfo.class);

        // Only languageList is cleared before refilling; the other two lists are only appended to.
        languageList.clear();
        if (mLanguageInfo != null && mLanguageInfo.getData() != null
                && mLanguageInfo.getData().getResult() != null) {
            if (mLanguageInfo.getData().getResult().size() > 0) {
                for (int i = 0; i < mLanguageInfo.getData().getResult().size(); i++) {
                    languageList.add(mLanguageInfo.getData().getResult().get(i).getName());
                }
            }
        }

        // Picker index 0 gives "无", and indexes 1 to 50 give the strings "1" to "50", so the list
        // has 51 entries.
        yearList.add("无");
        for (int i = 1; i <= 50; i++) {
            yearList.add(i + "");
        }


        xueliList.add("大专");
        xueliList.add("本科");
        xueliList.add("硕士");
        xueliList.add("博士");
        xueliList.add("其他");


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The two image views act as a pair. Tapping the one already selected only clears the
            // other. Tapping the unselected one selects it and clears the other.
            case R.id.iv_female://女

                if(iv_female.isSelected()){//已经选中
                    iv_male.setSelected(false);
                    iv_male.setImageResource(R.drawable.icon_selected_gray_pre);
                }else{
                    iv_female.setSelected(true);
                    iv_female.setImageResource(R.drawable.icon_selected_green);
                    iv_male.setSelected(false);
                    iv_male.setImageResource(R.drawable.icon_selected_gray_pre);
                }
                break;
            case R.id.iv_male://男

                if(iv_male.isSelected()){//已经选中
                    iv_female.setSelected(false);
                    iv_female.setImageResource(R.drawable.icon_selected_gray_pre);
                }else{
                    iv_male.setSelected(true);
                    iv_male.setImageResource(R.drawable.icon_selected_green);
                    iv_female.setSelected(false);
                    iv_female.setImageResource(R.drawable.icon_selected_gray_pre);
                }

                break;
            case R.id.et_language:
                showLanguagePOP(et_language,"请选择语种",languageList);
                break;

            case R.id.et_schooling:
                showLanguagePOP(et_schooling,"请选择学历",xueliList);
                break;
            case R.id.et_workyears:
                showLanguagePOP(et_workyears,"请选择翻译经验",yearList);

                break;

            // Each tap reveals the next hidden certificate field: first et_certificate2, then
            // et_certificate3. After both are visible, further taps change nothing.
            case R.id.btn_add:
                if(et_certificate2.getVisibility()==View.GONE){
                    et_certificate2.setVisibility(View.VISIBLE);
                }else{
                    et_certificate3.setVisibility(View.VISIBLE);
                }
                break;

        }

    }


    //选项选择弹窗
    private void showLanguagePOP(final EditText textView,String title, final ArrayList<String> list) {
        // One picker instance is reused for every field. Each call replaces its options, title and
        // listener, so the selection always goes to the EditText passed in this call.
        pvOptions.setPicker(list, null, null, true);
        pvOptions.setSelectOptions(0, 0, 0);//设置默认选中项
        pvOptions.setCyclic(false);//不循环
        pvOptions.setTitle(title);//设置标题
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 is the index in the first picker column. It maps straight into the list
                // passed in, for example index 3 of xueliList gives "博士".
                textView.setText(list.get(options1));
            }
        });
        // With an empty list, such as when no language cache exists, no picker is shown.
        if (null != list && list.size() > 0) {
            pvOptions.show();
        }
    }


    /**
     * Builds the certificate string in the same format initView splits. For example, visible
     * fields "X", "Y" and a hidden third give "X#Y".
     */
    private void baocun() {

        String zhengshu = et_certificate1.getText().toString().trim();

        if(et_certificate2.getVisibility()==View.VISIBLE){
            zhengshu += "#" +et_certificate2.getText().toString().trim();
        }

        if(et_certificate3.getVisibility()==View.VISIBLE){
            zhengshu += "#"+et_certificate3.getText().toString().trim();
        }

        // The loading dialog is shown only when a network is available. Otherwise a toast is shown
        // and no request is sent.
        if (BaseApplication.getInstance().isNetworkAvailable(FanYiBackgroundActivity.this)) {
            progressDialog.show();
        } else {
            ToastUtil.showShort(R.string.no_network_title);
            return;
        }

        RequestParams params = new RequestParams();
        params.put("language",et_language.getText().toString().trim());
        params.put("education1",et_schooling.getText().toString().trim());
        params.put("workyears",et_workyears.getText().toString().trim());
        // The selected state of iv_female decides the value: "有" when selected, "无" otherwise.
        params.put("othercountry",iv_female.isSelected()?"有":"无");
        params.put("usertechnical",zhengshu);
        HttpUtil.post("https://www.api-server.example/R2houtai/resume/updatePersonalResume",params,new TextHttpResponseHandler(){

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The dialog is dismissed here and in onSuccess, so it closes whichever way the
                // request ends.
                ToastUtil.showShort(getResources().getString(R.string.title_request_server_fail));
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                progressDialog.dismiss();
                if(statusCode==200){
                    Gson gson = new Gson();
                    BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                    // The raw response text is checked for "200" first, and the screen closes only
                    // if the parsed status field is also "200". If the text contains "200" but the
                    // status differs, nothing is shown. A response containing "801" is treated as
                    // an expired login.
                    if(responseString.contains("200")){
                        if("200".equals(baseResult.status)){
                            ToastUtil.showShort("保存成功");
                            finish();
                        }
                    }else  if (responseString.contains("801")) {//未登录,登录过期
                        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(FanYiBackgroundActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText("提示");
                        sweetAlertDialog.setContentText(getResources().getString(R.string.token_lose));
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                // Clears the login flag and the stored token before going to the
                                // login screen. Each edit is committed right away.
                                BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
                                BaseApplication.getInstance().getSp().edit().putString("token", "").commit();

                                //获取主页面Activity，finish
                                AppManager.getAppManager().finishMainActivity();
                                // After the main activity is finished, the login screen is opened
                                // with FLAG_ACTIVITY_CLEAR_TOP.
                                CommonUtil.startActivity(FanYiBackgroundActivity.this, LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);


                            }
                        });
                        sweetAlertDialog.show();

                    }else{
                        // Any other response shows the server's msg field as a toast, and the
                        // screen stays open.
                        ToastUtil.showShort(baseResult.msg);
                    }
                }
            }
        });

    }

}
