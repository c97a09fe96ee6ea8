/*
 * Shows a paged list of evaluations, fetched from a server endpoint, in a pull-to-refresh list
 * locked to portrait. onCreate builds the list and adapter, then loads page one. Pulling down
 * resets the page counter to 1 and reloads; pulling up moves to the next page while pages remain.
 * getData posts page number n and page size s, and its callback replaces or extends the shared
 * evalutes list, updates totalpage and ends the spinner one second later. Responses containing 801
 * or 802 show a dialog that sends the user back to login.
 */
package com.dorraria.nashayiyuan.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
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
import com.dorraria.nashayiyuan.adapter.AllEvaluteAdapter;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.AllEvaluteBean;
import com.dorraria.nashayiyuan.utils.AppManager;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class AllEvaluateActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView release_order_listview;

    private AllEvaluteAdapter adapter;

    /**
     * Current 1-based page number; any value above 1 makes a successful load append to evalutes
     * instead of replacing it.
     */
    private int n = 1;

    /**
     * Page size sent as "s" with every request, so each page asks for up to 10 items.
     */
    private int s = 10;

    /**
     * Page count taken from the last successful response; it limits how far pull-up paging may go.
     */
    private int totalpage = 1;

    /**
     * True while a request is in flight; both pull handlers skip starting another request while it
     * is set.
     */
    private boolean isRefresh = false;

    /**
     * Backing list for the adapter; a page-one load swaps in a new list object, which is then
     * passed to the adapter through setData.
     */
    ArrayList<AllEvaluteBean.Datas> evalutes = new ArrayList<>();

    @Override
    public void finish(View view) {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_all_evalute);
        // The title is set only after actionBar(), and TCAgent reads it back so the same page name
        // is used again in onDestroy.
        actionBar();
        mTextView.setText("全部评价");
        TCAgent.onPageStart(AllEvaluateActivity.this, mTextView.getText().toString());
        initView();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TCAgent.onPageEnd(AllEvaluateActivity.this, mTextView.getText().toString());
    }

    public void initView() {
        release_order_listview = (PullToRefreshListView) findViewById(R.id.release_order_listview);
        // Mode.BOTH enables pulling from either end, which reaches onPullDownToRefresh and
        // onPullUpToRefresh through OnRefreshListener2.
        release_order_listview.setMode(PullToRefreshBase.Mode.BOTH);
        release_order_listview.setOnRefreshListener(this);
        // The adapter starts with the still-empty list; rows appear once getData's callback calls
        // setData.
        adapter = new AllEvaluteAdapter(this, evalutes);
        release_order_listview.setAdapter(adapter);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void initData(AllEvaluteBean allEvaluteBean) {
    }

    public void getData() {
        isRefresh = true;
        RequestParams params = new RequestParams();
        params.put("n", n);
        params.put("s", s);
        // Only n and s are sent; the callback branches on the page number that is current when the
        // response arrives.
        HttpUtil.post("http://www.app.example/R2houtai/resume/evaluate/getResumeEvaluateUserList", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtil.showShort(R.string.title_request_server_fail);
                isRefresh = false;
                // The spinner is dismissed 1000 ms later rather than at once, on failure as well
                // as on success.
                release_order_listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        release_order_listview.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Only an HTTP 200 clears isRefresh and schedules the spinner to end.
                if (statusCode == 200) {
                    isRefresh = false;
                    release_order_listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            release_order_listview.onRefreshComplete();
                        }
                    }, 1000);

                    // The cheap text check runs first, and the JSON is parsed only if the body
                    // contains "200" somewhere; the parsed status field must then equal "200".
                    if (responseString.contains("200") && "200".equals(new Gson().fromJson(responseString, BaseResult.class).status)){
                        Gson gson = new Gson();
                        AllEvaluteBean allEvaluteBean = gson.fromJson(responseString, AllEvaluteBean.class);
                        if (allEvaluteBean != null) {
                            if (n > 1) {
                                // Later pages are appended, so pages 1, 2 and 3 build up one list
                                // in order.
                                evalutes.addAll(allEvaluteBean.getData().getResult().getPage().getDatas());
                                adapter.setData(evalutes);
                            } else {
                                // Page one replaces the whole list reference, dropping all earlier
                                // pages; the raw cast accepts whatever list type getDatas returns.
                                evalutes = (ArrayList) allEvaluteBean.getData().getResult().getPage().getDatas();
                                adapter.setData(evalutes);
                            }
                            // totalpage arrives as a string; Integer.parseInt throws
                            // NumberFormatException if it is not numeric.
                            totalpage = Integer.parseInt(allEvaluteBean.getData().getResult().getPage().getTotalpage());
                            initData(allEvaluteBean);
                        }
                    } else if (responseString.contains("801")) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AllEvaluateActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText("提示");
                        sweetAlertDialog.setContentText(getResources().getString(R.string.token_lose));
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Both dialogs clear the stored token, set "isFirstLogin" to
                                // false, finish the main activity and open the login screen with
                                // FLAG_ACTIVITY_CLEAR_TOP.
                                sweetAlertDialog.dismiss();
                                BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
                                BaseApplication.getInstance().getSp().edit().putString("token", "").commit();
                                AppManager.getAppManager().finishMainActivity();
                                CommonUtil.startActivity(AllEvaluateActivity.this, LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            }
                        });
                        sweetAlertDialog.show();
                    }else if (responseString.contains("802")) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AllEvaluateActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText("提示");
                        sweetAlertDialog.setContentText(getResources().getString(R.string.token_weigui));
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
                                BaseApplication.getInstance().getSp().edit().putString("token", "").commit();
                                AppManager.getAppManager().finishMainActivity();
                                CommonUtil.startActivity(AllEvaluateActivity.this, LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            }
                        });
                        sweetAlertDialog.show();
                    }
                }
            }
        });

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The page is reset before the isRefresh guard, so the next completed load replaces the
        // list even if no new request starts here.
        n = 1;
        if (!isRefresh) {
            getData();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // With totalpage 3 and n at 1, a pull-up sets n to 2 and requests page 2; at n equal to 3,
        // 3 > 3 fails and the else branch runs.
        if (totalpage > n) {
            n++;
            if (!isRefresh) {
                getData();
            }
        } else {
            // No request is made here, so the spinner must be ended by this delayed call instead.
            release_order_listview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    release_order_listview.onRefreshComplete();
                }
            }, 1000);
            ToastUtil.showShort("没有更多了");
        }
    }
}
