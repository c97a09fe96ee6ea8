/*
 * Shows a paged list of either withdrawal records or income records in a pull-to-refresh list,
 * chosen by the "flag" intent extra. initView sets the title and adapter for that flag.
 * incomeListData then requests page n of size s through HttpUtil.get, parses the reply with Gson,
 * replaces the list for page 1 or appends to it for later pages, and stores totalPage. Pulling
 * down resets n to 1, and pulling up advances n while totalPage is larger. isRefresh is true while
 * a request is out and stops the pull handlers from starting another.
 */
package com.dorraria.nashayiyuan.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tendcloud.tenddata.TCAgent;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.adapter.IncomeAdapter;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.IncomeWithDrawInfo;
import com.dorraria.nashayiyuan.utils.AppManager;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.LogUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class IncomeRecordActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2{

    private PullToRefreshListView incomeListView;
    private DataLoadingDialog mDataLoadingDialog;
    private IncomeAdapter mIncomeAdapter;
    /**
     * n is the 1-based page number sent as "n" and s the page size sent as "s";
     * onPullDownToRefresh resets n and onPullUpToRefresh advances it.
     */
    private int n=1,s=10;
    /**
     * The list the adapter shows; for page 1 it is replaced by the parsed list rather than cleared
     * and refilled.
     */
    private ArrayList<IncomeWithDrawInfo.DataBean.ResultBean.PageBean.DatasBean> monthDataList = new ArrayList<>();
    /**
     * totalPage is taken from each successful page response and limits how far onPullUpToRefresh
     * can advance n.
     */
    private int totalSize = 0,totalPage=0;
    private boolean isRefresh = false;//标识是否正在刷新
    private String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_income_record);
        actionBar();
        initView();
        // The title text is the analytics page name, so actionBar and initView must run first;
        // onDestroy ends the page with the same text.
        TCAgent.onPageStart(this, mTextView.getText().toString());
        // Loads page 1, since n starts at 1.
        incomeListData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TCAgent.onPageEnd(this, mTextView.getText().toString());
    }

    private void initView() {
        // getStringExtra gives null when the extra is absent; calling equals on the literals keeps
        // these checks null-safe.
        flag = getIntent().getStringExtra("flag");
        if("withDrawFlag".equals(flag)){
            mTextView.setText("提现记录");
        }else if("incomeFlag".equals(flag)){
            mTextView.setText("收入记录");
        }
        incomeListView = (PullToRefreshListView) findViewById(R.id.income_listview);
        mDataLoadingDialog = new DataLoadingDialog(this);
        mIncomeAdapter = new IncomeAdapter(this,monthDataList,"income",flag);
        incomeListView.setAdapter(mIncomeAdapter);
        incomeListView.setOnRefreshListener(this);
        // BOTH turns on pull-down and pull-up, which call the two OnRefreshListener2 methods
        // below.
        incomeListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void incomeListData(){

        // With no network, isRefresh stays false and the pull indicator is completed here.
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.no_network_title);
            incomeListView.onRefreshComplete();
        } else {
            RequestParams params = new RequestParams();
            params.put("n",n);
            params.put("s",s);
            // Set before the request is sent, so a pull during the request does not start a second
            // one.
            isRefresh = true;
            String url = "";
            if("withDrawFlag".equals(flag)){
                url = "https://www.app-host.example/R2houtai/resume/cash/getResumeCashList";
            }else if("incomeFlag".equals(flag)){
                // Only the income request sends type=1; the withdrawal request sends just n and s.
                params.put("type","1");
                url = "https://www.app-host.example/R2houtai/resume/cash/getResumeIncomeList";
            }
            HttpUtil.get(url, params, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtil.showShort(getResources().getString(R.string.title_request_server_fail));
                    mDataLoadingDialog.dismiss();
                    isRefresh = false;
                    // The pull indicator is completed after 1000 ms rather than at once.
                    incomeListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            incomeListView.onRefreshComplete();
                        }
                    }, 1000);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    mDataLoadingDialog.dismiss();
                    if (statusCode == 200) {
                        Gson gson = new Gson();
                        isRefresh = false;
                        incomeListView.onRefreshComplete();
                        // This first parse reads only the shared status and msg fields; the body
                        // is parsed again into IncomeWithDrawInfo only when status is "200".
                        BaseResult baseResult = gson.fromJson(responseString,BaseResult.class);
                        if ("200".equals(baseResult.status)) {
                            LogUtil.v("------shouru",responseString);
                            IncomeWithDrawInfo mIncomeInfo = gson.fromJson(responseString, IncomeWithDrawInfo.class);
                            // Every level of the nested reply is null-checked; if any level is
                            // missing, the list and the page counts stay as they were.
                            if (mIncomeInfo != null && mIncomeInfo.getData() != null && mIncomeInfo.getData().getResult() != null && mIncomeInfo.getData().getResult().getPage() != null && mIncomeInfo.getData().getResult().getPage().getDatas() != null) {
                                // Example: with totalPage 3, a pull-up sets n to 2 and the page-2
                                // rows are appended; a pull-down sets n back to 1 and the list is
                                // replaced.
                                if (n > 1) {
                                    monthDataList.addAll(mIncomeInfo.getData().getResult().getPage().getDatas());
                                } else {
                                    monthDataList = (ArrayList<IncomeWithDrawInfo.DataBean.ResultBean.PageBean.DatasBean>) mIncomeInfo.getData().getResult().getPage().getDatas();
                                }
                                // setData hands the adapter the current list because the page 1
                                // branch may have replaced the object the adapter was built with.
                                mIncomeAdapter.setData(monthDataList);
                                mIncomeAdapter.notifyDataSetChanged();
                                if (mIncomeInfo.getData().getResult().getPage() != null) {
                                    totalSize = mIncomeInfo.getData().getResult().getPage().getTotal();
                                    totalPage = mIncomeInfo.getData().getResult().getPage().getTotalpage();
                                }
                            }
                        }else if(responseString.contains("801")){
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(IncomeRecordActivity.this, SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog.setTitleText("提示");
                            sweetAlertDialog.setContentText(getResources().getString(R.string.token_lose));
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    // Clears the saved token and the isFirstLogin flag before
                                    // opening login with CLEAR_TOP and closing the main activity.
                                    BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
                                    BaseApplication.getInstance().getSp().edit().putString("token","").commit();
                                    CommonUtil.startActivity(IncomeRecordActivity.this,LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    AppManager.getAppManager().finishMainActivity();
                                }
                            });
                            sweetAlertDialog.show();
                        }else {
                            ToastUtil.showShort(baseResult.msg);
                        }

                    }
                }
            });
        }
    }

    @Override
    public void finish(View view) {
        finish();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down always returns to page 1; the fetch is skipped while a request is still
        // marked in progress.
        n = 1;
        if (!isRefresh) {
            incomeListData();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Example: with totalPage 3 and n 3, no request is sent; the indicator completes after 1 s
        // and a "no more" toast is shown.
        if (totalPage > n ) {
            n++;
            if (!isRefresh) {
                incomeListData();
            }
        } else {
            incomeListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    incomeListView.onRefreshComplete();
                }
            }, 1000);
            ToastUtil.showShort("没有更多了");
        }
    }
}
