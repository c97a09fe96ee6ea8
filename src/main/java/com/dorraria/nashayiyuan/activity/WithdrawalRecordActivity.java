/*
 * Shows a paged list of cash records fetched with type 2, lets the user tick records one by one or
 * all at once, and sends the chosen ids on to the account-info screen. Pull-down resets the page
 * counter n to 1 and reloads, while pull-up raises n and appends the next page to monthDataList,
 * which the adapter also displays. Tick changes come back through OnAllClickListener or the
 * select-all click, and both recompute selectIdList, orderNum and totalMoney for the bottom bar.
 * The next button joins the selected ids and checks them with the server before starting
 * AccountInfoActivity with ids and totalMoney.
 */
package com.dorraria.nashayiyuan.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tendcloud.tenddata.TCAgent;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.adapter.WithdrawalRecordAdapter;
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
import cz.msebera.android.httpclient.HttpStatus;

import java.util.ArrayList;

/**
 * 功能：提现记录
 */

public class WithdrawalRecordActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, WithdrawalRecordAdapter.OnAllClickListener {

    private PullToRefreshListView mListView;
    private DataLoadingDialog mDataLoadingDialog;
    /**
     * Page number sent as "n"; it starts at 1, is reset to 1 on pull-down and is raised by pull-up
     * while it is below totalPage.
     */
    private int n = 1;
    /**
     * Page size sent as "s" on every list request.
     */
    private int s = 10;
    private WithdrawalRecordAdapter adapter;
    /**
     * Rows from every loaded page, in load order; the same list object is handed to the adapter,
     * so the checked flags set here are the ones the rows show.
     */
    private ArrayList<IncomeWithDrawInfo.DataBean.ResultBean.PageBean.DatasBean> monthDataList = new ArrayList<>();
    private int totalSize = 0;
    /**
     * Page count from the last successful response; until a page arrives it stays 0, so pull-up
     * reports no more data.
     */
    private int totalPage = 0;
    /**
     * True while a list request is in flight, so that pull gestures do not start a second request;
     * it is cleared on failure or on an HTTP 200 reply.
     */
    private boolean isRefresh = false;

    private String flag = "";
    private LinearLayout selectAllLayout;
    private ImageView selectImage;
    private Boolean isAllSelect = false;
    private TextView orderNumtext;
    private TextView priceText;
    private TextView nextText;
    /**
     * Reused buffer for the comma-joined id string; it is emptied before each build so earlier
     * selections do not leak into the request.
     */
    private StringBuilder idSb = new StringBuilder();
    /**
     * Ids of the currently ticked records, rebuilt from scratch on every select-all click and
     * adapter callback.
     */
    private ArrayList<String> selectIdList = new ArrayList<>();
    private float totalMoney = 0;
    private int orderNum = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置竖屏
        setContentView(R.layout.activity_withdrawalrecord);
        AppManager.getAppManager().addActivity(this);
        actionBar();
        mTextView.setText("提现");
        // Starts page tracking under the title text; onDestroy ends it under the same text, so the
        // title must not change in between.
        TCAgent.onPageStart(this, mTextView.getText().toString());
        title_right_text.setText("提现记录");
        title_right_text.setTextColor(getResources().getColor(R.color.common_20a668));
        title_right_text.setVisibility(View.VISIBLE);
        // The right-hand title area opens IncomeRecordActivity, and the "withDrawFlag" extra is
        // passed so that screen can tell it was opened from here.
        title_righzt_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intenIn = new Intent(WithdrawalRecordActivity.this, IncomeRecordActivity.class);
                intenIn.putExtra("flag", "withDrawFlag");
                startActivity(intenIn);
            }
        });
        // initView must run before incomeListData, because the request callbacks use mListView,
        // adapter and mDataLoadingDialog.
        initView();
        incomeListData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        TCAgent.onPageEnd(this, mTextView.getText().toString());
    }

    /**
     * 初始化控件
     */
    public void initView() {
        mDataLoadingDialog = new DataLoadingDialog(this);
        mListView = (PullToRefreshListView) findViewById(R.id.withdraw_listview);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page).
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        // The adapter gets monthDataList itself, so later changes to that list and to its items'
        // checked flags show up after setData or notifyDataSetChanged.
        adapter = new WithdrawalRecordAdapter(WithdrawalRecordActivity.this, monthDataList);
        adapter.setOnAllClickListener(this);
        mListView.setAdapter(adapter);

        selectAllLayout = (LinearLayout) findViewById(R.id.select_all_layout);
        selectImage = (ImageView) findViewById(R.id.icon_select_all);
        orderNumtext = (TextView) findViewById(R.id.order_num_text);

        priceText = (TextView) findViewById(R.id.price_text);
        nextText = (TextView) findViewById(R.id.next_text);

        selectAllLayout.setOnClickListener(this);
        nextText.setOnClickListener(this);
    }

    /**
     * 获取列表数据
     */
    private void incomeListData() {
        if (!BaseApplication.getInstance().isNetworkAvailable(WithdrawalRecordActivity.this)) {
            ToastUtil.showShort(R.string.no_network_title);
            // Ends the pull animation at once, because no request will arrive to end it.
            mListView.onRefreshComplete();
        } else {
            RequestParams params = new RequestParams();
            params.put("n", n);
            params.put("s", s);
            params.put("type", "2");//1为收入记录  2为提现记录
            // Set before the call so a pull gesture made while waiting does not fire another
            // request.
            isRefresh = true;
            HttpUtil.get("https://www.service-host.example/R2houtai/resume/cash/getResumeIncomeList", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String
                        responseString, Throwable throwable) {
                    ToastUtil.showShort(getResources().getString(R.string.title_request_server_fail));
                    mDataLoadingDialog.dismiss();
                    isRefresh = false;
                    // Waits one second before ending the refresh, so the pull indicator is still
                    // visible while the failure toast shows.
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    mDataLoadingDialog.dismiss();
                    if (statusCode == HttpStatus.SC_OK) {
                        Gson gson = new Gson();
                        // The in-flight flag is reset only on an HTTP 200 reply; other statuses
                        // leave it set, and later pull gestures then start no request.
                        isRefresh = false;
                        mListView.onRefreshComplete();
                        BaseResult result = gson.fromJson(responseString, BaseResult.class);
                        if ("200".equals(result.status)) {
                            LogUtil.v("------shouru", responseString);
                            IncomeWithDrawInfo mIncomeInfo = gson.fromJson(responseString, IncomeWithDrawInfo.class);
                            if (mIncomeInfo != null) {
                                if (mIncomeInfo.getData() != null) {
                                    if (mIncomeInfo.getData().getResult() != null) {
                                        if (mIncomeInfo.getData().getResult().getPage() != null) {
                                            if (mIncomeInfo.getData().getResult().getPage().getDatas() != null) {
                                                // Page 1 replaces the list (fresh load or pull-down)
                                                // and later pages are appended; e.g. n=2 with 10 new
                                                // rows turns 10 rows into 20.
                                                if (n == 1) {
                                                    monthDataList.clear();
                                                }
                                                for (int i = 0; i < mIncomeInfo.getData().getResult().getPage().getDatas().size(); i++) {
                                                    monthDataList.add(mIncomeInfo.getData().getResult().getPage().getDatas().get(i));
                                                }
                                                adapter.setData(monthDataList);
                                                if (mIncomeInfo.getData().getResult().getPage() != null) {
                                                    totalSize = mIncomeInfo.getData().getResult().getPage().getTotal();
                                                    // totalPage bounds onPullUpToRefresh: with totalPage
                                                    // 3 the user can pull up from n=1 to 2 and then 3,
                                                    // and after that gets the no-more toast.
                                                    totalPage = mIncomeInfo.getData().getResult().getPage().getTotalpage();

                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        } else {
                            // Any non-200 result whose raw body contains "801" is treated as an
                            // expired login, not just a status field equal to it.
                            if (responseString.contains("801")) {
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(WithdrawalRecordActivity.this, SweetAlertDialog.ERROR_TYPE);
                                sweetAlertDialog.setTitleText("提示");
                                sweetAlertDialog.setContentText(getResources().getString(R.string.token_lose));
                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        // Clears the saved login flag and token before going to
                                        // LoginActivity, so the next launch does not reuse the old
                                        // session.
                                        BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
                                        BaseApplication.getInstance().getSp().edit().putString("token", "").commit();
                                        // CLEAR_TOP plus finishMainActivity close the screens
                                        // above login so the user cannot go back into them.
                                        CommonUtil.startActivity(WithdrawalRecordActivity.this, LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        AppManager.getAppManager().finishMainActivity();

                                    }
                                });

                                sweetAlertDialog.show();
                            } else {
                                ToastUtil.showShort(result.msg);
                            }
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
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        n= 1;
        // Skips the reload if a request is still in flight, but the selection below is reset
        // either way.
        if (!isRefresh) {
            incomeListData();
        }
        // Resets the bottom bar to zero orders and ¥0, because the reloaded page 1 clears
        // monthDataList and the old ticks have no rows.
        orderNum =0;
        selectIdList.clear();
        selectImage.setImageResource(R.mipmap.icon_selected_pre);
        selectImage.setSelected(false);

        priceText.setText("¥0 元");
        orderNumtext.setText(orderNum+"个订单,共");


    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Only asks for another page while the server reports more; e.g. n=2 and totalPage=2 goes
        // to the else branch.
        if (totalPage > n) {
            n++;
            if (!isRefresh) {
                incomeListData();
            }
        } else {

            // The one-second delay lets the pull-up indicator show briefly before it closes along
            // with the no-more toast.
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            }, 1000);
            ToastUtil.showShort("没有更多了");
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Select-all toggles on the image's selected state: if it was selected, every record
            // is unticked; if not, every record is ticked and its id is collected.
            case R.id.select_all_layout:
                // orderNum and selectIdList are cleared first because setPriceData only adds to
                // orderNum, and the ticked branch re-adds every id.
                orderNum = 0;
                selectIdList.clear();
                if (selectImage.isSelected()) {
                    selectImage.setImageResource(R.mipmap.icon_selected_pre);
                    selectImage.setSelected(false);
                    for (int i = 0; i < monthDataList.size(); i++) {
                        if (monthDataList.get(i).getCashList() != null && monthDataList.get(i).getCashList().size() > 0) {
                            for (int o = 0; o < monthDataList.get(i).getCashList().size(); o++) {
                                monthDataList.get(i).getCashList().get(o).setChecked(false);
                            }
                        }
                    }

                } else {
                    selectImage.setImageResource(R.mipmap.icon_selected);
                    selectImage.setSelected(true);
                    for (int i = 0; i < monthDataList.size(); i++) {
                        if (monthDataList.get(i).getCashList() != null && monthDataList.get(i).getCashList().size() > 0) {
                            for (int o = 0; o < monthDataList.get(i).getCashList().size(); o++) {
                                monthDataList.get(i).getCashList().get(o).setChecked(true);

                                selectIdList.add(monthDataList.get(i).getCashList().get(o).getId());
                            }
                        }
                    }


                }
                // The adapter shares these item objects, so the data is set again and redrawn to
                // show the new ticks.
                adapter.setData(monthDataList);
                adapter.notifyDataSetChanged();

                setPriceData();
                break;
            // Joins the ids with commas, e.g. selected ids a and b give "a,b", and sends nothing
            // when the list is empty.
            case R.id.next_text:  //提现申请
                idSb.delete(0, idSb.length());
                for (int i = 0; i < CommonUtil.removeDuplicate(selectIdList).size(); i++) {
                    if (i != selectIdList.size() - 1) {
                        idSb.append((CommonUtil.removeDuplicate(selectIdList).get(i) + ","));
                    } else {
                        idSb.append(CommonUtil.removeDuplicate(selectIdList).get(i));
                    }
                }
                // An empty buffer means nothing is ticked, so the user is asked to pick records
                // and no request is made.
                if (TextUtils.isEmpty(idSb)) {
                    ToastUtil.showShort("请选择提现单");
                } else {
                    getAccoutInfo();
                }

                break;


        }
    }

    /**
     * 提现订单所有信息
     */
    private void getAccoutInfo() {
        // The loading dialog is shown before the network check, so every branch below must dismiss
        // it.
        mDataLoadingDialog.show();
        if (!BaseApplication.getInstance().isNetworkAvailable(WithdrawalRecordActivity.this)) {
            ToastUtil.showShort(R.string.no_network_title);
            mDataLoadingDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            // The server gets the same comma-joined ids that are later passed to
            // AccountInfoActivity.
            params.put("ids", idSb);
            HttpUtil.get("https://www.service-host.example/R2houtai/resume/cash/getResumeOrderCash", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String
                        responseString, Throwable throwable) {
                    ToastUtil.showShort(getResources().getString(R.string.title_request_server_fail));
                    mDataLoadingDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (statusCode == HttpStatus.SC_OK) {
                        mDataLoadingDialog.dismiss();
                        if (responseString != null) {
                            Gson gson = new Gson();
                            LogUtil.v("------sssdd", responseString);
                            BaseResult result = gson.fromJson(responseString, BaseResult.class);
                            if (result != null) {
                                if ("200".equals(result.status)) {
                                    Intent mAccountInfo = new Intent(WithdrawalRecordActivity.this, AccountInfoActivity.class);
                                    // ids and totalMoney go as strings, e.g. totalMoney 20.0
                                    // becomes "20.0"; this screen then finishes, so going back
                                    // skips it.
                                    mAccountInfo.putExtra("ids", "" + idSb);
                                    mAccountInfo.putExtra("totalMoney", "" + totalMoney);

                                    startActivity(mAccountInfo);
                                    finish();
                                } else {
                                    ToastUtil.showShort(result.msg);
                                }
                            }

                        }
                    }

                }
            });

        }
    }

    /**
     * 统计所选的订单金额
     */
    private void setPriceData() {
        // Only totalMoney is reset here; orderNum keeps counting up from its current value, so
        // callers set it to 0 first, as the select-all branch does.
        totalMoney = 0;
        for (int n = 0; n < monthDataList.size(); n++) {
            for (int i = 0; i < monthDataList.get(n).getCashList().size(); i++) {
                if (monthDataList.get(n).getCashList().get(i).getChecked()) {
                    orderNum++;
                    // Amounts come as strings and are summed as floats; e.g. two ticked records of
                    // "12.5" and "7.5" give orderNum 2 and totalMoney 20.0.
                    totalMoney = totalMoney + Float.valueOf(monthDataList.get(n).getCashList().get(i).getIncomeMoney());
                }
            }
        }
        priceText.setText("¥" + CommonUtil.formatMoney(String.valueOf(totalMoney)) + "元");
        orderNumtext.setText(orderNum + "个订单,共");
    }


    /**
     * 列表勾选变化后的回调
     *
     * @param isAll        是否已全选
     * @param selectedList 已选订单的 id
     */
    @Override
    public void OnAllClickListener(Boolean isAll, ArrayList<String> selectedList) {
        // The adapter decides whether every row is ticked, and the select-all image follows it, so
        // the next select-all click toggles from the right state.
        if (isAll) {
            selectImage.setImageResource(R.mipmap.icon_selected);
            selectImage.setSelected(true);
        } else {
            selectImage.setSelected(false);
            selectImage.setImageResource(R.mipmap.icon_selected_pre);
        }
        totalMoney = 0;
        orderNum = 0;
        LogUtil.v("-----canshuhuitiao", new Gson().toJson(selectedList));
        // Money is summed once per distinct id, each matched against every record in every loaded
        // row; e.g. ids a (10) and b (5) give 15.0.
        if (CommonUtil.removeDuplicate(selectedList) != null && CommonUtil.removeDuplicate(selectedList).size() > 0) {
            for (int m = 0; m < CommonUtil.removeDuplicate(selectedList).size(); m++) {
                for (int n = 0; n < monthDataList.size(); n++) {
                    for (int i = 0; i < monthDataList.get(n).getCashList().size(); i++) {
                        if (CommonUtil.removeDuplicate(selectedList).get(m).equals(monthDataList.get(n).getCashList().get(i).getId())) {
                            totalMoney = totalMoney + Float.valueOf(monthDataList.get(n).getCashList().get(i).getIncomeMoney());
                        }
                    }
                }
            }
        } else {
            totalMoney = 0;
        }
        // selectIdList is rebuilt from the adapter's list so that the next button sends what the
        // rows show.
        selectIdList.clear();
        if (selectedList != null && selectedList.size() > 0) {
            for (int m = 0; m < selectedList.size(); m++) {
                selectIdList.add(selectedList.get(m));
            }
            // The count is the size of the list as passed in, e.g. two ids give "2个订单,共"; with an
            // empty or null list it stays 0.
            orderNum = selectIdList.size();
        }
        orderNumtext.setText(orderNum + "个订单,共");
        priceText.setText("¥" + CommonUtil.formatMoney(String.valueOf(totalMoney)) + "元");
    }
}
