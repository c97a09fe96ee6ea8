/*
 * Shows the user's wallet: onCreate requests a balance summary and the first page of monthly
 * income, and onResume requests the summary again. Each request is an asynchronous HTTP call whose
 * callback parses the JSON with Gson and fills the views. The summary callback styles the withdraw
 * button and sets isZero, which onClick reads either to refuse withdrawal or to ask the server
 * through doJudgeCash before opening the withdrawal screen. The income callback refills
 * monthDataList, which the adapter shares, and chooses which layouts to show from the reported
 * total. A summary status of "801" clears the stored token and sends the user to login.
 */
package com.dorraria.nashayiyuan.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tendcloud.tenddata.TCAgent;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.adapter.IncomeAdapter;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.IncomeWithDrawInfo;
import com.dorraria.nashayiyuan.bean.MyWalletInfo;
import com.dorraria.nashayiyuan.utils.AppManager;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.LogUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;
import com.dorraria.nashayiyuan.view.MyListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    private MyListView incomeListView;
    private IncomeAdapter mIncomeAdapter;
    private LinearLayout checkMoreLayout, mIncomeLayout, emptyLayout;

    private ArrayList<IncomeWithDrawInfo.DataBean.ResultBean.PageBean.DatasBean.CashListBean> cashDataList = new ArrayList<>();
    /**
     * This is the same list object handed to IncomeAdapter in initView, so incomeListData refills
     * it in place instead of replacing it.
     */
    private ArrayList<IncomeWithDrawInfo.DataBean.ResultBean.PageBean.DatasBean> monthDataList = new ArrayList<>();

    /**
     * One dialog is shared by all three requests. The summary and judge requests show it and
     * dismiss it in their callbacks, while the income request only dismisses it.
     */
    private DataLoadingDialog mDataLoadingDialog;

    private TextView withDrawMoneyText;
    private Button withDrawBtn;
    private TextView monthText, totalWithDrawMoneyText;
    private RelativeLayout totalLayout;

    /**
     * Holds the total record count reported by the income response, not the number of rows loaded,
     * and it drives the choice of layout in incomeListData.
     */
    private int totalSize = 0;

    /**
     * The summary callback sets this to true when the formatted available amount is "0", and
     * onClick reads it. It starts false, so a tap made before any summary arrives goes on to
     * doJudgeCash.
     */
    private Boolean isZero = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView so findViewById finds the layout's views, and
        // initView must run before the requests because their callbacks use the dialog, adapter
        // and text views it assigns.
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_mywallet);
        actionBar();
        mTextView.setText("我的钱包");
        // The page-start event is keyed by the title text, and onDestroy ends it with the same
        // text.
        TCAgent.onPageStart(this, mTextView.getText().toString());
        initView();
        // onResume runs after onCreate and calls getWalletData again, so a first launch sends the
        // summary request twice, while the list request is sent only here.
        getWalletData();
        incomeListData();
    }


    /**
     * Looks up the views and makes this activity the click listener for the withdraw button, the
     * total-withdrawal row and the check-more row, and onClick dispatches on their ids.
     */
    private void initView() {
        mIncomeLayout = (LinearLayout) findViewById(R.id.income_layout);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        checkMoreLayout = (LinearLayout) findViewById(R.id.check_more_layout);
        mDataLoadingDialog = new DataLoadingDialog(this);

        withDrawMoneyText = (TextView) findViewById(R.id.withdraw_money_text);
        withDrawBtn = (Button) findViewById(R.id.withdraw_btn);
        monthText = (TextView) findViewById(R.id.month_money_text);
        totalWithDrawMoneyText = (TextView) findViewById(R.id.total_withdraw_money_text);
        totalLayout = (RelativeLayout) findViewById(R.id.total_layout);
        withDrawBtn.setOnClickListener(this);
        totalLayout.setOnClickListener(this);
        checkMoreLayout.setOnClickListener(this);

        incomeListView = (MyListView) findViewById(R.id.income_listview);
        mIncomeLayout = (LinearLayout) findViewById(R.id.income_layout);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);

        // The adapter is built over monthDataList itself, so it starts empty and shows the later
        // refills once notifyDataSetChanged is called.
        mIncomeAdapter = new IncomeAdapter(this, monthDataList, "myWall", "incomeFlag");
        incomeListView.setAdapter(mIncomeAdapter);

    }


    /**
     * Requests the wallet summary with no parameters. Without a network it only shows a toast and
     * leaves the views and isZero as they were.
     */
    private void getWalletData() {
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.no_network_title);
        } else {
            mDataLoadingDialog.show();
            String uri = "https://app-server.example/R2houtai/resume/cash/getResumeCashDetail";
            RequestParams params = new RequestParams();
            HttpUtil.get(uri, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtil.showShort(getResources().getString(
                            R.string.title_request_server_fail));
                    mDataLoadingDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    mDataLoadingDialog.dismiss();
                    // Only HTTP 200 is handled, so any other success code leaves the views
                    // untouched after the dialog closes.
                    if (statusCode == 200) {
                        Gson gson = new Gson();
                        // The body is parsed first as BaseResult only to read status and msg, then
                        // again as MyWalletInfo for the payload.
                        BaseResult result = gson.fromJson(responseString, BaseResult.class);
                        if ("200".equals(result.status)) {
                            LogUtil.v("------shyuju", responseString);
                            MyWalletInfo mWalletInfo = gson.fromJson(responseString, MyWalletInfo.class);
                            // Each of the three amounts is applied only when it is non-empty, so a
                            // missing field keeps the text that was shown before.
                            if (mWalletInfo != null && mWalletInfo.getData() != null && mWalletInfo.getData().getResult() != null) {
                                //可提现金额
                                if (!TextUtils.isEmpty(mWalletInfo.getData().getResult().getAbleCash())) {
                                    withDrawMoneyText.setText("¥" + CommonUtil.formatMoney(mWalletInfo.getData().getResult().getAbleCash()));
                                    // The test compares formatted strings, so it holds only when
                                    // CommonUtil.formatMoney yields exactly "0". For example, an
                                    // ableCash that formats to "0" greys the button and sets
                                    // isZero to true.
                                    if ("0".equals(CommonUtil.formatMoney(mWalletInfo.getData().getResult().getAbleCash()))) {
                                        withDrawBtn.setBackgroundResource(R.drawable.common_sixty_shape);
                                        withDrawBtn.setTextColor(getResources().getColor(R.color.common_four_color));
                                        isZero = true;
                                    } else {
                                        LogUtil.v("-----zhouji", CommonUtil.returnWeek());
                                        // With a non-zero balance the button looks active only
                                        // when CommonUtil.returnWeek() returns "三". Any other
                                        // value gives the same grey style as the zero case but
                                        // leaves isZero unchanged, so taps still reach doJudgeCash
                                        // and the server decides.
                                        if ("三".equals(CommonUtil.returnWeek())) {
                                            withDrawBtn.setBackgroundResource(R.drawable.common_8radius_shape_white);
                                            withDrawBtn.setTextColor(getResources().getColor(R.color.common_20A668));
                                            isZero = false;
                                        } else {
                                            withDrawBtn.setBackgroundResource(R.drawable.common_sixty_shape);
                                            withDrawBtn.setTextColor(getResources().getColor(R.color.common_four_color));
                                        }
                                    }
                                }

                                //月收入
                                if (!TextUtils.isEmpty(mWalletInfo.getData().getResult().getMonthPrice())) {
                                    monthText.setText("¥" + CommonUtil.formatMoney(mWalletInfo.getData().getResult().getMonthPrice()));
                                }

                                //累计提现
                                if (!TextUtils.isEmpty(mWalletInfo.getData().getResult().getTotalCash())) {
                                    totalWithDrawMoneyText.setText("¥" + CommonUtil.formatMoney(mWalletInfo.getData().getResult().getTotalCash()));
                                }
                            }

                        } else if ("801".equals(result.status)) {
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(MyWalletActivity.this, SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog.setTitleText("提示");
                            sweetAlertDialog.setContentText(getResources().getString(R.string.token_lose));
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
                                    BaseApplication.getInstance().getSp().edit().putString("token", "").commit();
                                    CommonUtil.startActivity(MyWalletActivity.this, LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    AppManager.getAppManager().finishMainActivity();
                                }
                            });
                            sweetAlertDialog.show();
                        } else {
                            // Any other status only shows the server's msg, and the views keep
                            // their previous values.
                            ToastUtil.showShort(result.msg);
                        }
                    }
                }
            });
        }

    }


    /**
     * Sends n=1, s=5 and type=1. The layout logic below shows the check-more row once the total
     * exceeds 5. This request does not show the loading dialog, but both of its callbacks dismiss
     * it.
     */
    private void incomeListData() {
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.no_network_title);
        } else {
            String uri = "https://app-server.example/R2houtai/resume/cash/getResumeIncomeList";
            RequestParams params = new RequestParams();
            params.put("n", "1");
            params.put("s", "5");
            params.put("type", "1");
            HttpUtil.get(uri, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtil.showShort(getResources().getString(
                            R.string.title_request_server_fail));
                    mDataLoadingDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    mDataLoadingDialog.dismiss();
                    if (statusCode == 200) {
                        Gson gson = new Gson();
                        BaseResult result = gson.fromJson(responseString, BaseResult.class);
                        if ("200".equals(result.status)) {
                            LogUtil.v("------shouru", responseString);
                            IncomeWithDrawInfo mIncomeInfo = gson.fromJson(responseString, IncomeWithDrawInfo.class);
                            // If any level of the nested response is null, the list and all three
                            // layouts stay as they were.
                            if (mIncomeInfo != null && mIncomeInfo.getData() != null && mIncomeInfo.getData().getResult() != null
                                    && mIncomeInfo.getData().getResult().getPage() != null && mIncomeInfo.getData().getResult().getPage().getDatas() != null) {
                                // Clearing and refilling keeps the adapter's list object, and
                                // setData is then given that same object.
                                monthDataList.clear();
                                for (int i = 0; i < mIncomeInfo.getData().getResult().getPage().getDatas().size(); i++) {
                                    monthDataList.add(mIncomeInfo.getData().getResult().getPage().getDatas().get(i));
                                }
                                mIncomeAdapter.setData(monthDataList);
                                mIncomeAdapter.notifyDataSetChanged();
                                if (mIncomeInfo.getData().getResult().getPage() != null) {
                                    totalSize = mIncomeInfo.getData().getResult().getPage().getTotal();
                                }
                                // There are three cases on the total. From 1 to 5 the list shows
                                // without check-more. Above 5, for example 12, both show. At 0 or
                                // below, only the empty layout shows.
                                if (totalSize > 0 && totalSize < 6) {
                                    mIncomeLayout.setVisibility(View.VISIBLE);
                                    checkMoreLayout.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.GONE);
                                } else if (totalSize > 5) {
                                    mIncomeLayout.setVisibility(View.VISIBLE);
                                    checkMoreLayout.setVisibility(View.VISIBLE);
                                    emptyLayout.setVisibility(View.GONE);
                                } else {
                                    mIncomeLayout.setVisibility(View.GONE);
                                    checkMoreLayout.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            }

                        } else {
                            // Every non-200 status only toasts msg here, including 801, which the
                            // summary request treats specially.
                            ToastUtil.showShort(result.msg);
                        }
                    }
                }
            });
        }

    }

    @Override
    public void finish(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // total_layout and check_more_layout open the same IncomeRecordActivity and differ only in
        // the "flag" extra, which is "withDrawFlag" for one and "incomeFlag" for the other.
        switch (v.getId()) {//提现
            case R.id.withdraw_btn:
                // isZero comes from the last summary response, and when it is true no request is
                // sent.
                if (isZero) {
                    ToastUtil.showShort("暂无可提现金额");
                } else {
                    doJudgeCash();
                }


                break;

            case R.id.total_layout:
                Intent intent1 = new Intent(MyWalletActivity.this, IncomeRecordActivity.class);
                intent1.putExtra("flag", "withDrawFlag");
                startActivity(intent1);
                break;

            case R.id.check_more_layout:
                Intent intent = new Intent(MyWalletActivity.this, IncomeRecordActivity.class);
                intent.putExtra("flag", "incomeFlag");
                startActivity(intent);
                break;


        }
    }


    /**
     * 判断是否能够提现
     */

    private void doJudgeCash() {
        // Posts an empty parameter set and lets the server's status decide. "200" opens
        // WithdrawalRecordActivity, and any other status shows its msg.
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.no_network_title);
        } else {
            mDataLoadingDialog.show();
            String uri = "https://app-server.example/R2houtai/resume/cash/judgeResumeOrderCash";
            RequestParams params = new RequestParams();
            HttpUtil.post(uri, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtil.showShort(getResources().getString(
                            R.string.title_request_server_fail));
                    mDataLoadingDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The dialog is dismissed only inside this branch, once the code is 200 and a
                    // body is present.
                    if (statusCode == 200 && responseString != null) {
                        Gson gson = new Gson();
                        mDataLoadingDialog.dismiss();
                        BaseResult mResult = gson.fromJson(responseString, BaseResult.class);
                        // Gson's fromJson returns null for an empty body, and that case falls to
                        // the generic failure toast.
                        if (mResult != null) {
                            if ("200".equals(mResult.status)) {
                                Intent intent = new Intent(MyWalletActivity.this, WithdrawalRecordActivity.class);
                                startActivity(intent);
                            } else {
                                ToastUtil.showShort(mResult.msg);
                            }
                        } else {
                            ToastUtil.showShort("请求服务失败");
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the page-tracking event that onCreate opened with the same title text.
        TCAgent.onPageEnd(this, mTextView.getText().toString());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the summary each time the screen comes back to the foreground, for example
        // after the withdrawal screen closes, so the balance, button style and isZero follow the
        // latest server state. The income list is not refreshed here.
        getWalletData();
    }
}
