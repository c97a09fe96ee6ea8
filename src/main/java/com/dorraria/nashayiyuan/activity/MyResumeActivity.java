/*
 * Shows the user's resume in four sections (basic details, translation background, service tags,
 * work history) and opens an editor for each. On creation and on every resume it sends two POST
 * requests through HttpUtil. One result goes to initData, which fills the text panels, rebuilds
 * the tag list and marks each section "待完善" or "编辑". The other loads up to five work-experience
 * rows into the list adapter. The stored resume result feeds the basic and translation editors,
 * and the service-tag list is shared by initData, onClick and onActivityResult.
 */
package com.dorraria.nashayiyuan.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.hhl.library.FlowTagLayout_Show;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tendcloud.tenddata.TCAgent;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.adapter.TagAdapter_New;
import com.dorraria.nashayiyuan.adapter.WorkExperienceAdapter;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.MyResumeBean;
import com.dorraria.nashayiyuan.bean.WorkExperienceBean;
import com.dorraria.nashayiyuan.utils.AppManager;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.DateStyle;
import com.dorraria.nashayiyuan.utils.DateUtil;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.utils.Utils;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;
import com.dorraria.nashayiyuan.view.MyListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * 我的简历
 */
public class MyResumeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tags for the service section, built in initData from the comma-separated user and system
     * labels. Passed to the service-type screen and replaced by the list it returns.
     */
    private ArrayList<String> selectServiceList = new ArrayList<String>();
    private WorkExperienceAdapter adapter;
    private MyListView mylist;
    private RelativeLayout rl_jiben, rl_fanyi, rl_service, rl_work;
    private FlowTagLayout_Show flow_tag;
    private TextView tv_resume, tv_fanyi, tv_setvice, tv_work;
    /**
     * Starts as the list the adapter is built with. getWorkExperience later points it at the list
     * from the server and hands that list to the adapter.
     */
    private ArrayList<WorkExperienceBean.Datas> workexperience = new ArrayList<WorkExperienceBean.Datas>();
    /**
     * One dialog is shared by both requests. Only getMine's callbacks dismiss it.
     */
    private DataLoadingDialog progressDialog;
    private TextView tv_basicleft, tv_basicright;
    private TextView tv_fanyileft, tv_fanyiright;
    private LinearLayout ll_work, ll_service, ll_fanyi, ll_jiben;
    /**
     * Latest resume result, set in initData. It stays null until getMine succeeds, so a tap on the
     * basic or translation rows before then bundles a null "result".
     */
    private MyResumeBean.Result mresult;

    /**
     * Delegates to Activity.finish(), closing this screen.
     */
    @Override
    public void finish(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_myresume);
        actionBar();

        mTextView.setText("我的简历");
        // Opens the analytics page under the title text. onDestroy ends it under the same text.
        TCAgent.onPageStart(MyResumeActivity.this, mTextView.getText().toString());

        title_right_text.setText("简历预览");
        title_right_text.setTextColor(getResources().getColor(R.color.common_20a668));
        title_right_text.setVisibility(View.VISIBLE);
        // The preview action opens the preview screen with no extras. initData hides this whole
        // container unless every section is complete.
        title_righzt_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.startActivity(MyResumeActivity.this, MyResumePreviewActivity.class, -1);
            }
        });
        // initView must run after setContentView and actionBar, because it looks up views in this
        // layout.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TCAgent.onPageEnd(MyResumeActivity.this, mTextView.getText().toString());
    }

    public void initView() {
        progressDialog = new DataLoadingDialog(this);
        rl_jiben = (RelativeLayout) findViewById(R.id.rl_jiben);
        rl_fanyi = (RelativeLayout) findViewById(R.id.rl_fanyi);
        rl_service = (RelativeLayout) findViewById(R.id.rl_service);
        rl_work = (RelativeLayout) findViewById(R.id.rl_work);

        ll_jiben = (LinearLayout) findViewById(R.id.ll_jiben);
        ll_fanyi = (LinearLayout) findViewById(R.id.ll_fanyi);
        ll_service = (LinearLayout) findViewById(R.id.ll_service);
        ll_work = (LinearLayout) findViewById(R.id.ll_work);

        flow_tag = (FlowTagLayout_Show) findViewById(R.id.flow_tag);

        tv_resume = (TextView) findViewById(R.id.tv_resume);
        tv_fanyi = (TextView) findViewById(R.id.tv_fanyi);
        tv_setvice = (TextView) findViewById(R.id.tv_setvice);
        tv_work = (TextView) findViewById(R.id.tv_work);

        tv_basicleft = (TextView) findViewById(R.id.tv_basicleft);
        tv_basicright = (TextView) findViewById(R.id.tv_basicright);

        tv_fanyileft = (TextView) findViewById(R.id.tv_fanyileft);
        tv_fanyiright = (TextView) findViewById(R.id.tv_fanyiright);

        // The adapter is built over the initial empty list. Rows appear only after
        // getWorkExperience calls setData.
        adapter = new WorkExperienceAdapter(this, workexperience, "0");
        mylist = (MyListView) findViewById(R.id.mylist);
        mylist.setAdapter(adapter);

        rl_jiben.setOnClickListener(this);
        rl_fanyi.setOnClickListener(this);
        rl_service.setOnClickListener(this);
        rl_work.setOnClickListener(this);


        // These calls start the first load. onResume, which follows onCreate, issues both requests
        // again.
        getMine();
        getWorkExperience();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_jiben:
                //基本信息
                Bundle bundlejiben = new Bundle();
                // The basic and translation editors get the whole resume result as a Serializable
                // under "result". The work editor below gets no extras.
                bundlejiben.putSerializable("result", mresult);
                Utils.startActivity(MyResumeActivity.this, BasicInfoActivity.class, -1, bundlejiben);
                break;
            case R.id.rl_fanyi:
                //笔译相关经历
                Bundle bundlefanyi = new Bundle();
                bundlefanyi.putSerializable("result", mresult);
                Utils.startActivity(MyResumeActivity.this, FanYiBackgroundActivity.class, -1, bundlefanyi);
                break;
            case R.id.rl_service:
                //服务分类
                Bundle bundle = new Bundle();
                // Passes the current tags under "selectarray" and waits for the reply under
                // request code 10013. onActivityResult reads that reply.
                bundle.putStringArrayList("selectarray", selectServiceList);
                Intent intent = new Intent(MyResumeActivity.this, ServiceTypeActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 10013);
                break;
            case R.id.rl_work:
                //工作经历
                Utils.startActivity(MyResumeActivity.this, WorkExperienceActivity.class, -1);
                break;
        }
    }


    /**
     * Only request code 10013 is handled, and the result code is not checked. Any returned Intent
     * counts, even from a cancelled screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10013:
                if (data != null) {
                    selectServiceList.clear();
                    // The field now points at the returned "typeList". onResume then calls
                    // getMine, and a later successful response clears and rebuilds the tags from
                    // the server labels.
                    selectServiceList = data.getStringArrayListExtra("typeList");

                    TagAdapter_New<String> tagAdapter = new TagAdapter_New<>(MyResumeActivity.this);
                    flow_tag.setAdapter(tagAdapter);

                    // A fresh adapter replaces the old one so no earlier tags stay. The list goes
                    // through CommonUtil.removeDuplicate before it is shown.
                    tagAdapter.onlyAddAll(CommonUtil.removeDuplicate(selectServiceList));
                    tagAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    //获取我的简历
    private void getMine() {
        // With no network it only shows a toast. No request is sent and the dialog is not shown.
        if (!BaseApplication.getInstance().isNetworkAvailable(MyResumeActivity.this)) {
            ToastUtil.showShort(R.string.no_network_title);
        } else {
            // The request carries no parameters. Callbacks arrive later, and the dialog is
            // dismissed on both success and failure.
            progressDialog.show();
            RequestParams params = new RequestParams();
            HttpUtil.post("https://www.resume-host.example/R2houtai/resume/getPersonalResume", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtil.showShort(MyResumeActivity.this.getResources().getString(R.string.title_request_server_fail));
                    progressDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    progressDialog.dismiss();

                    if (statusCode == 200) {
                        Gson gson = new Gson();

                        // The status is first found by a substring test on the raw body, then
                        // confirmed from the parsed status field. A body holding "200" anywhere
                        // takes this branch.
                        if (responseString.contains("200")) {
                            MyResumeBean myResumeBean = gson.fromJson(responseString, MyResumeBean.class);
                            if ("200".equals(myResumeBean.getStatus())) {
                                if (myResumeBean != null && myResumeBean.getData().getResult() != null) {
                                    initData(myResumeBean.getData().getResult());
                                }
                            }
                        } else {
                            // Any other body is read as a BaseResult, and its msg is shown as a
                            // toast.
                            BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                            ToastUtil.showShort(baseResult.msg);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetching here lets changes saved in the editors opened from onClick show up when the
        // user returns.
        getMine();
        getWorkExperience();
    }

    public void initData(MyResumeBean.Result result) {
        // Stored before the views are filled, so later taps on the basic or translation rows
        // forward this result.
        mresult = result;
        //基本信息
        tv_basicleft.setText("姓      名:\n\n性      别:\n\n年      龄:\n\n所在城市:\n\n自我描述:");
        // The right column lines up with the five left labels, each value separated by a blank
        // line. The age is derived by DateUtil from the birth-date string read in YYYY_MM_DD
        // style. With no self-description, that last line is left out.
        if (result.getUserInfo() != null) {
            tv_basicright.setText(result.getUsername() + "\n\n"
                    + result.getSex() + "\n\n"
                    + DateUtil.getAge(DateUtil.StringToDate(result.getAge(), DateStyle.YYYY_MM_DD)) + "\n\n"
                    + result.getCountry() + "\n\n"
                    + result.getUserInfo());
        } else {
            tv_basicright.setText(result.getUsername() + "\n\n"
                    + result.getSex() + "\n\n"
                    + DateUtil.getAge(DateUtil.StringToDate(result.getAge(), DateStyle.YYYY_MM_DD)) + "\n\n"
                    + result.getCountry() + "\n\n");
        }

        //服务分类
        if (selectServiceList != null && selectServiceList.size() > 0) {
            // Emptied before refilling, so repeated loads from onResume never pile up tags.
            selectServiceList.clear();
        }
        // User labels go first, then system labels. For example, user "a,b" and system "c" give
        // [a, b, c]. A value with no comma is added whole, just as split would give it.
        if (result.getLabelUser() != null && !result.getLabelUser().equals("")) {
            if (result.getLabelUser().contains(",")) {
                String[] labelUserArray = result.getLabelUser().split(",");
                for (int i = 0; i < labelUserArray.length; i++) {
                    selectServiceList.add(labelUserArray[i]);
                }
            } else {
                selectServiceList.add(result.getLabelUser());
            }
        }
        if (result.getLabelSystem() != null && !result.getLabelSystem().equals("")) {
            if (result.getLabelSystem().contains(",")) {
                String[] labelUserArray = result.getLabelSystem().split(",");
                for (int i = 0; i < labelUserArray.length; i++) {
                    selectServiceList.add(labelUserArray[i]);
                }
            } else {
                selectServiceList.add(result.getLabelSystem());
            }
        }
        // The tag adapter is only replaced when at least one label exists. Otherwise the tags
        // already on screen stay.
        if (selectServiceList != null && selectServiceList.size() > 0) {
            TagAdapter_New<String> tagAdapter = new TagAdapter_New<>(MyResumeActivity.this);
            flow_tag.setAdapter(tagAdapter);
            tagAdapter.onlyAddAll(CommonUtil.removeDuplicate(selectServiceList));
        }

        //笔译相关经历
        tv_fanyileft.setText("擅长语种:\n\n学      历:\n\n翻译经验:\n\n海外经验:\n\n相关证书:");
        // The certificate field is split on "#". With two parts, "A#B", each part goes on its own
        // line, and the other branch shows every part. Without "#", the whole value is shown on
        // one line, or nothing if it is null.
        if (result.getUsertechnical() != null && result.getUsertechnical().contains("#")) {
            // Splitting "A#B" gives length 2, which takes the first branch. "A#B#C" gives three
            // parts, joined below with blank lines.
            String[] usertechnicalarrays = result.getUsertechnical().split("#");
            if (usertechnicalarrays.length == 2) {
                // Work years are shown with "年" added unless the value is "无". For example, "3"
                // shows as "3年" and "无" shows as is. A missing education shows as an empty line.
                tv_fanyiright.setText(result.getLanguage() + "\n\n"
                        + (result.getEducation1() != null ? result.getEducation1() : "") + "\n\n"
                        + (result.getWorkyears() != null && !"无".equals(result.getWorkyears()) ? result.getWorkyears() + "年" + "\n\n" : result.getWorkyears() + "\n\n")
                        + result.getOthercountry() + "\n\n"
                        + usertechnicalarrays[0] + "\n\n"
                        + usertechnicalarrays[1]);
            } else {
                tv_fanyiright.setText(result.getLanguage() + "\n\n"
                        + (result.getEducation1() != null ? result.getEducation1() : "") + "\n\n"
                        + (result.getWorkyears() != null && !"无".equals(result.getWorkyears()) ? result.getWorkyears() + "年" + "\n\n" : result.getWorkyears() + "\n\n")
                        + result.getOthercountry() + "\n\n"
                        + TextUtils.join("\n\n", usertechnicalarrays));
            }
        } else {
            // Taken when the certificate field has no "#". The field is shown whole, or as an
            // empty string when null.
            tv_fanyiright.setText(result.getLanguage() + "\n\n"
                    + (result.getEducation1() != null ? result.getEducation1() : "") + "\n\n"
                    + (result.getWorkyears() != null && !"无".equals(result.getWorkyears()) ? result.getWorkyears() + "年" + "\n\n" : result.getWorkyears() + "\n\n")
                    + result.getOthercountry() + "\n\n"
                    + (result.getUsertechnical() != null ? result.getUsertechnical() : ""));
        }

        //是否全部填写完整
        boolean isallComplete = true;

        //判断是否完善基本信息 0未完善
        if (result.getIsInfo().equals("0")) {
            // For basic info, translation and work, the server flag "0" means incomplete. Each
            // incomplete section shows the orange "待完善" and hides its detail block. Any other
            // value shows the grey "编辑" and the details.
            isallComplete = false;
            tv_resume.setText("待完善");
            tv_resume.setTextSize(Utils.dip2px(5));
            tv_resume.setTextColor(getResources().getColor(R.color.common_FC9803));
            ll_jiben.setVisibility(View.GONE);
        } else {
            tv_resume.setText("编辑");
            tv_resume.setTextSize(Utils.dip2px(5));
            tv_resume.setTextColor(getResources().getColor(R.color.common_999999));
            ll_jiben.setVisibility(View.VISIBLE);
        }
        //判断是否完善笔译信息 0未完善
        if (result.getIsTranslate().equals("0")) {
            // Same rule as basic info, driven by the translation flag.
            isallComplete = false;
            tv_fanyi.setText("待完善");
            tv_fanyi.setTextSize(Utils.dip2px(5));
            tv_fanyi.setTextColor(getResources().getColor(R.color.common_FC9803));
            ll_fanyi.setVisibility(View.GONE);
        } else {
            tv_fanyi.setText("编辑");
            tv_fanyi.setTextSize(Utils.dip2px(5));
            tv_fanyi.setTextColor(getResources().getColor(R.color.common_999999));
            ll_fanyi.setVisibility(View.VISIBLE);
        }
        //判断是否完善服务分类
        if (TextUtils.isEmpty(result.getLabelSystem()) && TextUtils.isEmpty(result.getLabelUser())) {
            // Service tags have no flag. The section counts as incomplete only when both the
            // system and the user label strings are empty or null.
            isallComplete = false;
            tv_setvice.setText("待完善");
            tv_setvice.setTextSize(Utils.dip2px(5));
            tv_setvice.setTextColor(getResources().getColor(R.color.common_FC9803));
            ll_service.setVisibility(View.GONE);
        } else {
            tv_setvice.setText("编辑");
            tv_setvice.setTextSize(Utils.dip2px(5));
            tv_setvice.setTextColor(getResources().getColor(R.color.common_999999));
            ll_service.setVisibility(View.VISIBLE);
        }
        //判断是否完善工作经验 0未完善
        if (result.getIsWork().equals("0")) {
            // Same rule, driven by the work flag.
            isallComplete = false;
            tv_work.setText("待完善");
            tv_work.setTextSize(Utils.dip2px(5));
            tv_work.setTextColor(getResources().getColor(R.color.common_FC9803));
            ll_work.setVisibility(View.GONE);
        } else {
            tv_work.setText("编辑");
            tv_work.setTextSize(Utils.dip2px(5));
            tv_work.setTextColor(getResources().getColor(R.color.common_999999));
            ll_work.setVisibility(View.VISIBLE);
        }
        // The preview action shows only if none of the four checks cleared the flag. A single
        // incomplete section hides it.
        if (isallComplete) {
            title_righzt_linearlayout.setVisibility(View.VISIBLE);
        } else {
            title_righzt_linearlayout.setVisibility(View.GONE);
        }

    }

    /**
     * Loads the work-history rows. Unlike getMine, it parses the body as a BaseResult first so its
     * msg is ready for the final branch.
     */
    private void getWorkExperience() {

        if (!BaseApplication.getInstance().isNetworkAvailable(MyResumeActivity.this)) {
            ToastUtil.showShort(R.string.no_network_title);
        } else {
            progressDialog.show();
            RequestParams params = new RequestParams();
            // Requests page n=1 with page size s=5, so the list never grows past five rows from
            // this call.
            params.put("n", 1);
            params.put("s", 5);
            HttpUtil.post("https://www.resume-host.example/R2houtai/resume/getResumeWorks", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A failed request shows a toast, and this callback does not dismiss the
                    // shared dialog.
                    ToastUtil.showShort(MyResumeActivity.this.getResources().getString(R.string.title_request_server_fail));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (statusCode == 200) {
                        Gson gson = new Gson();
                        BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                        // Checked in order: a body holding "200" anywhere is handled as success
                        // before the "801" test, so it never reaches the token branch.
                        if (responseString.contains("200")) {
                            if ("200".equals(baseResult.status)) {
                                WorkExperienceBean workExperienceBean = gson.fromJson(responseString, WorkExperienceBean.class);
                                if (workExperienceBean != null && workExperienceBean.getData().getResult() != null
                                        && workExperienceBean.getData().getResult().getDatas() != null) {
                                    // This replaces the field with the server's list instead of
                                    // filling the list the adapter was built with, so setData must
                                    // hand the new list to the adapter. The request asks for page
                                    // 1 with 5 items, so at most the first five entries are shown.
                                    // A missing list leaves the previous rows on screen.
                                    workexperience = (ArrayList) workExperienceBean.getData().getResult().getDatas();

                                    // setData must receive the new list, because the adapter still
                                    // holds the list it was built with.
                                    adapter.setData(workexperience);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else if (responseString.contains("801")) {
                            // An "801" body shows a modal error with the token_lose message. The
                            // session is reset only after the user confirms.
                            SweetAlertDialog alertDialog = new SweetAlertDialog(MyResumeActivity.this,
                                    SweetAlertDialog.ERROR_TYPE);
                            alertDialog.setTitleText("提示");
                            alertDialog.setContentText(getResources().getString(R.string.token_lose));
                            alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismiss();
                                    // Clears the isFirstLogin flag and the stored token. commit
                                    // writes each change at once.
                                    BaseApplication.getInstance().
                                            getSp().
                                            edit().
                                            putBoolean("isFirstLogin", false).
                                            commit();
                                    BaseApplication.getInstance().getSp().edit().putString("token", "").commit();
                                    // Closes the main screen through AppManager, then opens
                                    // LoginActivity with FLAG_ACTIVITY_CLEAR_TOP.
                                    AppManager.getAppManager().finishMainActivity();
                                    CommonUtil.startActivity(MyResumeActivity.this, LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                }
                            });
                            alertDialog.show();
                        } else {
                            // Bodies holding neither "200" nor "801" show the server's msg as a
                            // toast.
                            ToastUtil.showShort(baseResult.msg);
                        }
                    }
                }
            });
        }
    }


}
