/*
 * Shows the user's work-experience entries, loaded page by page from the server into a
 * pull-to-refresh list. Pulling down or resuming the screen reloads page 1, and pulling up asks
 * for the next page while pages remain. Tapping a row opens the editor in edit mode, and the
 * button opens it in add mode. A long press asks for confirmation and then deletes the entry on
 * the server. The page number n, the server's page count totalpage and the busy flag isrefresh are
 * shared by the refresh callbacks and getWorkExperience, and workexperience is the list the
 * adapter displays.
 */
package com.dorraria.nashayiyuan.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tendcloud.tenddata.TCAgent;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.adapter.WorkExperienceAdapter;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.WorkExperienceBean;
import com.dorraria.nashayiyuan.utils.AppManager;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.LogUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.utils.Utils;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * The activity is its own listener for pull-to-refresh, row taps and button clicks, so every list
 * gesture leads back into getWorkExperience or into starting the editor.
 */
public class WorkExperienceActivity extends BaseActivity implements OnRefreshListener2<ListView>, OnItemClickListener, android.view.View.OnClickListener {

    private PullToRefreshListView release_order_listview;
    /**
     * n is the 1-based page number sent as "n", and s is the page size sent as "s". Pull-down and
     * onResume reset n to 1, and pull-up increments it.
     */
    public int n=1;
    public int s=10;
    private WorkExperienceAdapter adapter;
    private ListView refreshableView;
    private DataLoadingDialog progressDialog;
    private Button btn_finish;
    private  PopupWindow popupWindow;
    private  TextView contentText;
    private WorkExperienceBean workExperienceBean;
    /**
     * Holds the page count from the last successful response. It starts at 1, so a pull-up before
     * any page has loaded takes the "no more" branch.
     */
    private int totalpage = 1;
    /**
     * Stays true while a list request is in flight. Each caller of getWorkExperience checks it and
     * skips the request if one is already running.
     */
    private boolean isrefresh = false;
    /**
     * Backing list for the adapter. Rows in the list view sit one position after their index here,
     * which is why the click handlers subtract one.
     */
    private ArrayList<WorkExperienceBean.Datas> workexperience = new ArrayList<>();

    /**
     * Closes the screen. The View argument is not used.
     */
    @Override
    public void finish(View pView) {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_workexperience);
        actionBar();
        mTextView.setText("工作经历");
        // The page-start event uses the title text, and onDestroy ends the page with the same
        // text, so the title must not change in between.
        TCAgent.onPageStart(this, mTextView.getText().toString());
        initView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TCAgent.onPageEnd(this, mTextView.getText().toString());
    }

    private void initView(Bundle savedInstanceState) {
        progressDialog = new DataLoadingDialog(this);
        release_order_listview = (PullToRefreshListView) findViewById(R.id.release_order_listview);
        refreshableView = release_order_listview.getRefreshableView();
        refreshableView.setOnItemClickListener(this);
        // BOTH enables pulling in both directions, so pull-down reaches onPullDownToRefresh and
        // pull-up reaches onPullUpToRefresh.
        release_order_listview.setMode(Mode.BOTH);
        release_order_listview.setOnRefreshListener(this);
        adapter = new WorkExperienceAdapter(WorkExperienceActivity.this,workexperience,"1");
        release_order_listview.setAdapter(adapter);

        btn_finish = (Button) findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(this);

        release_order_listview.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position from the list view is one ahead of the data index: a long press on
                // the first entry reports i=1 and deletes workexperience.get(0). Returning true
                // consumes the press, so onItemClick does not also run.
                showDeleteDialog(i-1,workexperience.get(i-1).getId());
                return true;
            }
        });

        // First load. Because this sets isrefresh before onResume runs, the reload in onResume is
        // skipped while the request is still pending. If there is no network, the flag is already
        // cleared, so onResume tries again.
        getWorkExperience();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always restarts at page 1, so the success handler replaces the list instead of
        // appending to it.
        n = 1;
        if (!isrefresh) {
            getWorkExperience();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With totalpage 3, pulls from n=1 and n=2 fetch pages 2 and 3. Once n reaches 3, the else
        // branch only closes the indicator and shows a toast.
        if (totalpage > n) {
            n++;
            if (!isrefresh) {
                getWorkExperience();
            }
        } else {
            // Completion is posted after one second so the refresh indicator closes even though no
            // request was made.
            release_order_listview.postDelayed(new Runnable() {
                public void run() {
                    release_order_listview.onRefreshComplete();
                }
            }, 1000L);
            ToastUtil.showShort("没有更多了");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading page 1 on every resume picks up entries added, edited or deleted in the editor
        // screen.
        n = 1;
        if (!isrefresh) {
            getWorkExperience();
        }
    }

    //获取工作经历
    private void getWorkExperience(){
        // The flag is set before the network check and cleared on each exit path: no network,
        // failure and success.
        isrefresh =true;
        if (!BaseApplication.getInstance().isNetworkAvailable(WorkExperienceActivity.this)) {
            ToastUtil.showShort(R.string.no_network_title);
            isrefresh =false;
            // Without a network, no request is sent, so the pull indicator is closed at once
            // instead of waiting for a callback.
            release_order_listview.onRefreshComplete();
        } else {
            progressDialog.show();
            RequestParams params = new RequestParams();
            params.put("n", n);
            params.put("s", s);
            HttpUtil.post("http://www.app-server.example/R2houtai/resume/getResumeWorks", params, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    // On failure, the indicator is closed after a delay, the busy flag is cleared
                    // and a server-error toast is shown. The list keeps its current rows.
                    release_order_listview.postDelayed(new Runnable() {
                        public void run() {
                            release_order_listview.onRefreshComplete();
                        }
                    }, 1000L);
                    isrefresh =false;
                    ToastUtil.showShort(getResources().getString(R.string.title_request_server_fail));
                    progressDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    isrefresh =false;
                    release_order_listview.postDelayed(new Runnable() {
                        public void run() {
                            release_order_listview.onRefreshComplete();
                        }
                    }, 1000L);
                    progressDialog.dismiss();
                    if (statusCode == 200) {
                        Gson gson = new Gson();
                        // Parsing into BaseResult first supplies status and msg for the branches
                        // below, before the full parse into WorkExperienceBean.
                        BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                        // The raw text is checked for "200" before "801", so a body containing
                        // both takes this branch. The rows are only applied when the parsed status
                        // also equals "200".
                        if (responseString.contains("200")) {
                            if ("200".equals(baseResult.status)) {
                                workExperienceBean = gson.fromJson(responseString,
                                        WorkExperienceBean.class);
                                // Rows are applied only when the result and its datas are present.
                                // Otherwise the list and totalpage stay as they were.
                                if (workExperienceBean != null && workExperienceBean.getData().getResult() != null
                                        && workExperienceBean.getData().getResult().getDatas() != null) {
                                    // Later pages are appended: with 10 rows shown and a page-2
                                    // reply of 10, the list grows to 20. Page 1 replaces the field
                                    // with the parsed list, dropping any earlier pages.
                                    if (n > 1) {
                                        workexperience.addAll(workExperienceBean.getData().getResult().getDatas());
                                        adapter.setData(workexperience);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        workexperience = (ArrayList<WorkExperienceBean.Datas>) workExperienceBean.getData().getResult().getDatas();
                                        adapter.setData(workexperience);
                                        adapter.notifyDataSetChanged();
                                    }
                                    // Stored for the next pull-up, which compares it against n.
                                    totalpage = workExperienceBean.getData().getResult().getTotalpage();
                                }
                            }
                        } else if (responseString.contains("801")) {
                            // An "801" reply shows an error dialog about the lost session.
                            // Confirming it clears the isFirstLogin flag and the stored token,
                            // closes the main activity and opens LoginActivity with CLEAR_TOP.
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(WorkExperienceActivity.this,
                                    SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog.setTitleText("提示");
                            sweetAlertDialog.setContentText(getResources().getString(R.string.token_lose));
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
                                    BaseApplication.getInstance().getSp().edit().putString("token", "").commit();
                                    AppManager.getAppManager().finishMainActivity();
                                    CommonUtil.startActivity(WorkExperienceActivity.this, LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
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

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Bundle mbundle = new Bundle();
        // Uses the same one-position offset as the long press. The tapped entry is passed as a
        // Serializable under "result", with flag "edit" so the editor opens with its fields
        // filled.
        mbundle.putSerializable("result", workexperience.get(position-1));
        mbundle.putString("flag","edit");
        Utils.startActivity(WorkExperienceActivity.this, EditWorkExperienceActivity.class, -1,mbundle);
    }

    @Override
    public void onClick(View pView) {
        switch (pView.getId()) {
            case R.id.btn_finish:

                Bundle mbundle = new Bundle();
                // Add mode passes only the flag and no entry, so the editor starts empty.
                mbundle.putString("flag","add");
                Utils.startActivity(WorkExperienceActivity.this, EditWorkExperienceActivity.class, -1,mbundle);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a full-screen, focusable confirmation popup. pos and id are captured so that
     * confirming deletes the row that was long-pressed.
     */
    private void showDeleteDialog(final int pos, final String id) {
        View view = View.inflate(this, R.layout.new_dialog_tips,
                null);
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);

        popupWindow.setTouchable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        final LinearLayout one_text_layout = (LinearLayout) view.findViewById(R.id.one_text_layout);
        LinearLayout two_text_layout = (LinearLayout) view.findViewById(R.id.two_text_layout);
        contentText = (TextView) view.findViewById(R.id.tip_content_textview);
        contentText.setText("确定要删除此工作经历吗？");
        // The tips layout has both a one-button and a two-button variant. Only the two-button
        // cancel/confirm variant is shown here.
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

        // The popup is dismissed before the delete starts, so the progress dialog shown by
        // doDeleteData is not covered by it.
        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                doDeleteData(pos, id);
            }
        });

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The condition compares the key code with the event's own key code, so any
                // key-down closes the popup. Returning false lets the event continue to other
                // handlers.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == event.getKeyCode()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

    }

    /**
     * Sends the entry id to the delete endpoint. Unlike getWorkExperience, it does not check or
     * set isrefresh.
     */
    private void doDeleteData(final int positon, String id) {

        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.no_network_title);
        } else {
            progressDialog.show();
            RequestParams params = new RequestParams();
            params.put("id", id);

            HttpUtil.post("http://www.app-server.example/R2houtai/resume/deleteResumeWorks", params,
                    new TextHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode,
                                              Header[] headers, String responseString,
                                              Throwable throwable) {
                            ToastUtil.showShort(getResources()
                                    .getString(R.string.title_request_server_fail));
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(int statusCode,
                                              Header[] headers, String responseString) {
                            // Success handling follows the same order as the list request: a "200"
                            // text and status, then "801" for a lost session, and otherwise the
                            // server's msg as a toast.
                            if (statusCode == 200) {
                                Gson gson = new Gson();
                                progressDialog.dismiss();
                                LogUtil.v("-------shuju", responseString);
                                BaseResult baseResult = gson.fromJson(
                                        responseString, BaseResult.class);
                                if (responseString.contains("200")) {
                                    if ("200".equals(baseResult.status)) {
                                        // Removes the row locally at the position captured when it
                                        // was long-pressed, instead of fetching the list again.
                                        // totalpage is not changed.
                                        workexperience.remove(positon);
                                        adapter.notifyDataSetChanged();
                                    }
                                }else if (responseString.contains("801")) {
                                    // Uses the same lost-session handling as the list request:
                                    // clear the stored login state, close the main activity and
                                    // return to login.
                                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(WorkExperienceActivity.this,
                                            SweetAlertDialog.ERROR_TYPE);
                                    sweetAlertDialog.setTitleText("提示");
                                    sweetAlertDialog.setContentText(getResources().getString(R.string.token_lose));
                                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
                                            BaseApplication.getInstance().getSp().edit().putString("token", "").commit();
                                            AppManager.getAppManager().finishMainActivity();
                                            CommonUtil.startActivity(WorkExperienceActivity.this, LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
