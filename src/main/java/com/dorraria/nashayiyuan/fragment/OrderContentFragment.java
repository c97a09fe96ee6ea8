/*
 * Shows one tab of the user's orders as a paged, pull-to-refresh list, loading each page from the
 * order-list endpoint filtered by an order state chosen from the tab index. newInstance stores the
 * tab index in the arguments, and initView reads it, builds the list and adapter, then calls
 * setPos to pick the orderState and empty-view text and load page 1. Pull-down, pull-up, onResume
 * and EventBus messages all set page and then call getAllData. On a 200 reply that callback
 * replaces mDataLists for page 1 or appends to it for later pages, then records totalpage.
 * isRefresh marks a request in flight so that pull gestures start no second load, and a reply with
 * status 801 clears the stored token and sends the user to login.
 */
package com.dorraria.nashayiyuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.activity.LoginActivity;
import com.dorraria.nashayiyuan.activity.OrderDetailActivity;
import com.dorraria.nashayiyuan.activity.TaskDetailsActivity;
import com.dorraria.nashayiyuan.adapter.OrderAdapter;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseFragment;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.CommonEvent;
import com.dorraria.nashayiyuan.bean.OrderInfo;
import com.dorraria.nashayiyuan.utils.AppManager;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.LogUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderContentFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {
    /**
     * Its string form is the Bundle key under which newInstance stores the tab index and initView
     * reads it back, so both sides use the same expression.
     */
    private static int REMINDFLAG = 0;
    private PullToRefreshListView mListView;
    private View mView;
    /**
     * Instance cached by getInstance; newInstance never reads or sets it.
     */
    private static OrderContentFragment mOrderContentFragment = null;
    /**
     * Tab index from 0 to 4 read from the arguments; setPos turns it into orderState, and onEvent
     * uses it to decide which list messages this tab answers.
     */
    private int remindFlag = 0;
    private OrderAdapter mAdapter;
    private DataLoadingDialog mDataLoadingDialog;
    private boolean isRefresh = false;//请求是否进行中
    /**
     * Updated from each successful reply; pull-up loads another page only while it exceeds page,
     * e.g. with totalpage 3 a pull at page 3 only shows the no-more toast.
     */
    private int totalpage = 1;//总页数
    private String orderState = "";//订单状态
    private int page = 1;//当前页
    private int pageCount = 10;//每页的数量
    /**
     * Rows shown by mAdapter; a page-1 reply replaces this reference with the parsed list, and
     * later pages are appended to it before it is passed to the adapter again through setData.
     */
    private ArrayList<OrderInfo.DataBean.ResultBean.DatasBean> mDataLists = new ArrayList<>();
    /**
     * Read only by the doConfirmList branch of onEvent.
     */
    private Boolean isFirst = true;
    private OrderInfo mOrderinfo;
    private View inflate;
    private TextView tv_empty;

    /**
     * Creates one shared fragment on the first call and returns that same object on every later
     * call.
     */
    public static OrderContentFragment getInstance() {
        if (mOrderContentFragment == null) {
            mOrderContentFragment = new OrderContentFragment();
        }
        return mOrderContentFragment;
    }

    /**
     * Creates a new fragment for one tab, storing remindFlag in its arguments so initView can read
     * it back when the fragment is created.
     */
    public static OrderContentFragment newInstance(int remindFlag) {
        OrderContentFragment fragment = new OrderContentFragment();
        Bundle args = new Bundle();
        args.putInt(String.valueOf(REMINDFLAG), remindFlag);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated once here with no parent and kept in mView, so onCreateView
        // returns the same view each time and the list, adapter and loaded rows stay with the
        // fragment instance.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_new_order_content, null);
        EventBus.getDefault().register(this);
        initView(mView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return mView;
    }

    /**
     * 初始化界面
     */
    private void initView(View view) {
        mDataLoadingDialog = new DataLoadingDialog(getActivity());
        mListView = (PullToRefreshListView) mView.findViewById(R.id.order_listview);
        remindFlag = getArguments().getInt(String.valueOf(REMINDFLAG));
        mListView.setOnRefreshListener(this);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page,
        // through the two OnRefreshListener2 callbacks below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        inflate = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty, null);
        tv_empty = (TextView) inflate.findViewById(R.id.tv_empty);
        mListView.setEmptyView(inflate);
        // The adapter gets the tab index as a string along with the shared row list.
        mAdapter = new OrderAdapter(getActivity(), mDataLists, String.valueOf(remindFlag));
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code treats position 0 as a row that is not an order, so position - 1
                // indexes mDataLists. An order with status "1" opens the task details screen by
                // service id and language; any other status opens the order detail screen with the
                // order id as a string.
                if ("1".equals(mDataLists.get(position - 1).getStatusX())) {
                    Intent intent = new Intent(getActivity(), TaskDetailsActivity.class);
                    intent.putExtra("id", mDataLists.get(position - 1).getServiceid());
                    intent.putExtra("language", mDataLists.get(position - 1).getLanguage());
                    intent.putExtra("flag", "order");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("id", mDataLists.get(position - 1).getId() + "");
                    intent.putExtra("flag", "order");
                    startActivity(intent);
                }
            }
        });
        // Loads page 1 for this tab as the last step, once the adapter and empty view exist.
        setPos(remindFlag);
    }

    /**
     * 根据位置获取数据
     */
    public void setPos(int pos) {
        // Maps the tab index to the server's order state: 0 sends no filter, 1 sends "1", 2 sends
        // "7", 3 sends "3" and 4 sends "8". Any other value keeps the previous orderState but
        // still reloads page 1. The tv_empty checks let this run before initView has built the
        // empty view.
        if (pos == 0) {
            orderState = "";
            if (tv_empty != null) {
                tv_empty.setText("目前还没有订单");
            }
        } else if (pos == 1) {
            orderState = "1";
            if (tv_empty != null) {
                tv_empty.setText("目前还没有已报名订单");
            }
        } else if (pos == 2) {
            orderState = "7";
            if (tv_empty != null) {
                tv_empty.setText("目前还没有待确定订单");
            }
        } else if (pos == 3) {
            orderState = "3";
            if (tv_empty != null) {
                tv_empty.setText("目前还没有已预约订单");
            }
        } else if (pos == 4) {
            orderState = "8";
            if (tv_empty != null) {
                tv_empty.setText("目前还没有待评价订单");
            }
        }
        // Every tab switch restarts paging, so rows from the previous state are replaced rather
        // than appended to.
        page = 1;
        getAllData();
    }

    /**
     * 根据不同的状态获取数据
     */
    private void getAllData() {
        // Without a network no request is sent; the refresh indicator is closed after one second
        // so a pull gesture does not keep spinning, and isRefresh stays unchanged.
        if (!BaseApplication.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtil.showShort(R.string.no_network_title);
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            }, 1000);
            return;
        }
        RequestParams params = new RequestParams();
        // n is the 1-based page number and s the page size; orderState is sent only when
        // non-empty, so tab 0 asks for orders in every state.
        params.put("n", page);
        params.put("s", pageCount);
        if (!TextUtils.isEmpty(orderState))
            params.put("orderState", orderState);
        // Set before the request so that pull gestures made meanwhile start no second load; it is
        // cleared on failure and once a 200 reply body is parsed.
        isRefresh = true;
        HttpUtil.get("https://www.orders.example/R2houtai/resume/order/getOrderList", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtil.showShort(R.string.title_request_server_fail);
                isRefresh = false;
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String respnseString) {
                if (statusCode == 200) {
                    if (respnseString != null) {
                        LogUtil.v("-------dingdanzoule", respnseString);
                        Gson gson = new Gson();
                        // The body is parsed twice: first as BaseResult to read status and msg,
                        // then, for status "200", as OrderInfo for the page data.
                        BaseResult baseResult = gson.fromJson(respnseString, BaseResult.class);
                        isRefresh = false;
                        // The indicator is closed as soon as a body arrives, before its status is
                        // checked, so error replies also end the pull animation.
                        mListView.onRefreshComplete();
                        if (baseResult != null && "200".equals(baseResult.status)) {
                            mOrderinfo = gson.fromJson(respnseString, OrderInfo.class);
                            // Each successful load posts doRefreshTitleData; onEvent in this
                            // fragment acts on none of its branches for that message.
                            EventBus.getDefault().post(new CommonEvent("doRefreshTitleData"));
                            if (mOrderinfo != null) {
                                // Example: at page 2 the next 10 rows are appended after page 1's
                                // rows; at page 1 the list is replaced, which also drops rows
                                // loaded under a previous orderState.
                                if (page > 1) {
                                    mDataLists.addAll(mOrderinfo.getData().getResult().getDatas());
                                    mAdapter.setData(mDataLists);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // mDataLists now refers to the parsed list, so the click
                                    // handler and later appends work on it.
                                    mDataLists = (ArrayList<OrderInfo.DataBean.ResultBean.DatasBean>) mOrderinfo.getData().getResult().getDatas();
                                    mAdapter.setData(mDataLists);
                                    mAdapter.notifyDataSetChanged();
                                }
                                // Taken from the same reply, it bounds the pull-up loads that
                                // follow.
                                totalpage = mOrderinfo.getData().getResult().getTotalpage();
                            }
                        } else if (baseResult != null) {
                            // Status 801 shows an error dialog; confirming it sets isFirstLogin to
                            // false, stores an empty token, starts LoginActivity with CLEAR_TOP
                            // and finishes the main activity. Any other status shows the server's
                            // msg as a toast.
                            if ("801".equals(baseResult.status)) {
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
                                sweetAlertDialog.setTitleText("提示");
                                sweetAlertDialog.setContentText(getResources().getString(R.string.token_lose));
                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        // commit writes the preferences synchronously, so both
                                        // values are stored before the login screen is started.
                                        BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
                                        BaseApplication.getInstance().getSp().edit().putString("token", "").commit();
                                        CommonUtil.startActivity(getContext(), LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        AppManager.getAppManager().finishMainActivity();
                                    }
                                });
                                sweetAlertDialog.show();
                            } else {
                                ToastUtil.showShort(baseResult.msg);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down resets to page 1 when it starts a request; while one is running the page is
        // left to it.
        if (!isRefresh) {
            page = 1;
            getAllData();
            // doRefreshTitleData is posted here as well as after each successful reply.
            EventBus.getDefault().post(new CommonEvent("doRefreshTitleData"));
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // page is incremented only when its load starts, so a pull while a request is running
        // skips no page.
        if (totalpage > page) {
            if (!isRefresh) {
                page++;
                getAllData();
            }
        } else {
            // At the last page no request is made; the indicator is closed after one second and a
            // no-more toast is shown.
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
    public void onDestroyView() {
        // Unregisters from the default EventBus it joined in onCreate, so list messages stop
        // reaching this fragment once its view is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(CommonEvent commonEvent) {
        // DOGETORDER reloads this tab's own orders; each other event reloads only the tab of its
        // orderState. Both reload from the first page.
        if ("DOGETORDER".equals(commonEvent.getMsg())) {
            page = 1;
            getAllData();
            LogUtil.v("-------zoulema", "zoule");
        }
        // Each list message is handled only by the tab whose remindFlag matches, and it resets
        // orderState to the same value setPos gives that tab.
        if ("doJoinList".equals(commonEvent.getMsg()) && remindFlag == 1) {
            orderState = "1";
            page = 1;
            getAllData();
            LogUtil.v("-------zoulema", "doJoin");
        }
        if ("doConfirmList".equals(commonEvent.getMsg()) && remindFlag == 2) {
            // This reload also requires isFirst to be true.
            if (isFirst) {
                orderState = "7";
                page = 1;
                getAllData();
                LogUtil.v("-------zoulema", "doConfirm");
            }
        }
        if ("doOrderList".equals(commonEvent.getMsg()) && remindFlag == 3) {
            orderState = "3";
            page = 1;
            getAllData();
            LogUtil.v("-------zoulema", "doOrder");
        }
        if ("doevaluateList".equals(commonEvent.getMsg()) && remindFlag == 4) {
            orderState = "8";
            page = 1;
            getAllData();
            LogUtil.v("-------zoulema", "doevaluate");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page on every resume using the current state.
        page = 1;
        // Since onCreate already loaded page 1 through initView, the first resume sends a second
        // request for the same page.
        getAllData();
    }
}
