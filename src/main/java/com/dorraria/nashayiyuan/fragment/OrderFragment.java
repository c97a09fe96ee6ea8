/*
 * Shows the order screen: a five-tab pager of order lists, a tab strip whose tabs 1 to 4 carry
 * count badges, and a message button that opens the message list. On creation it builds its view
 * once, wires the pager to the tab strip, and asks the server for per-status counts. The response
 * handlers write those counts into shared int fields and badge TextViews. A CommonEvent with the
 * message "doRefreshTitleData" reruns the count request. A static flag in BaseApplication can make
 * the next resume jump to tab 1.
 */
package com.dorraria.nashayiyuan.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.activity.LoginActivity;
import com.dorraria.nashayiyuan.activity.MessageListActivity;
import com.dorraria.nashayiyuan.adapter.OrderPagerAdapter;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseFragment;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.CommonEvent;
import com.dorraria.nashayiyuan.bean.OrderInfo;
import com.dorraria.nashayiyuan.bean.OrderStatusNumInfo;
import com.dorraria.nashayiyuan.utils.AppManager;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.LogUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A single shared instance is handed out by getInstance. The only click it handles itself is on
 * the message layout.
 */
public class OrderFragment extends BaseFragment implements View.OnClickListener {
    private View mView;
    private MagicIndicator mIndicator;
    /**
     * Five tab titles, padded with spaces for width. Index 0 has no badge. Indices 1 to 4 match
     * the four badge views and the four counters below.
     */
    private static final String[] CHANNELS = new String[]{"  全部  ", "  已报名  ", "  待确认  ", "  已预约  ", "  待评价  "};
    /**
     * Fixed-size view over CHANNELS that the navigator adapter reads for its count and titles.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private ViewPager mViewPager;
    private OrderPagerAdapter mExamplePagerAdapter;
    private OrderContentFragment mOrderContentFragment;
    /**
     * Created in initView and attached to tab 1's title. Each badge view is one instance that the
     * network handlers write to directly.
     */
    private TextView badgeJoinTextView;
    private TextView badgeConfirmTextView;
    private TextView badgeOrderTextView;
    private TextView badgeEvaluateTextView;
    /**
     * Looked up in initView, but no code here writes to it.
     */
    private TextView messageNumText;
    private RelativeLayout messageLayout;
    /**
     * Last parsed list response, overwritten by whichever list request finishes last.
     */
    private OrderInfo mOrderinfo;
    /**
     * Counts shown on the badges: unSureCount on tab 2, joiningCount on tab 1, orderCount on tab
     * 3, evaluateingCount on tab 4. Each starts at 0 until a response arrives.
     */
    private int unSureCount = 0;
    private int joiningCount = 0;
    private int orderCount = 0;
    private int evaluateingCount = 0;
    /**
     * Lazily set by getInstance and kept for the life of the class, so every caller gets the same
     * fragment object.
     */
    private static  OrderFragment mOrderFragment ;

    /**
     * Returns the cached instance, creating it on the first call. There is no locking, so the
     * check-then-create is only one-time when called from a single thread.
     */
    public static OrderFragment getInstance() {

        if (mOrderFragment  == null) {

            mOrderFragment = new OrderFragment ();
        }

        return mOrderFragment ;

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated here with no parent rather than in onCreateView. The views
        // therefore exist before initView runs, and the same tree is reused each time onCreateView
        // is called on this instance.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order, null);
        // Registers in onCreate so onEvent can start a recount. The matching unregister is in
        // onDestroyView.
        EventBus.getDefault().register(this);

        initView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hands back the tree built in onCreate. The container and saved state are ignored.
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When another screen sets IsOrder to "1", the next resume selects tab 1. The flag is
        // reset to "0" inside the delayed task, so the jump happens once per setting.
        if(BaseApplication.IsOrder.equals("1")) {
            // The Handler is created on the thread running onResume (the main thread), so the
            // switch runs on it 200 ms later.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    mViewPager.setCurrentItem(1);
                    BaseApplication.IsOrder="0";
                }
            }, 200);

        }
    }


    private void initView() {
        messageLayout= (RelativeLayout) mView.findViewById(R.id.message_layout);
        messageNumText= (TextView) mView.findViewById(R.id.message_num_text);
        messageLayout.setOnClickListener(this);
        mViewPager = (ViewPager) mView.findViewById(R.id.view_pager);
        mIndicator = (MagicIndicator) mView.findViewById(R.id.magic_indicator);
        // Pages are managed by the host activity's fragment manager, not by a child manager of
        // this fragment.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        mExamplePagerAdapter = new OrderPagerAdapter (fm);

        mViewPager.setAdapter(mExamplePagerAdapter);

        badgeJoinTextView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.simple_count_badge_layout, null);
        badgeConfirmTextView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.simple_count_badge_layout, null);
        badgeOrderTextView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.simple_count_badge_layout, null);
        badgeEvaluateTextView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.simple_count_badge_layout, null);
        // On each page selection, the page fragment for that index is told its position.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.v("-------shuju",""+position);
                // Assumes every adapter item is an OrderContentFragment. Any other type would fail
                // the cast here.
                OrderContentFragment orderContentFragment= (OrderContentFragment) mExamplePagerAdapter.getItem(position);
                orderContentFragment.setPos(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Guards against a null list. With CHANNELS it always returns 5.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title is a colour-changing text view wrapped in a badge container, so tabs
                // 1 to 4 can show a count in the corner.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#20A668"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager. Through ViewPagerHelper.bind below, the
                        // indicator then follows the pager.
                        mViewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);

                // Tabs 1 to 4 each attach their badge view hidden. A badge only appears once a
                // response sets a non-zero count. Tab 0 gets no badge view.
                if (index == 1) {
                    badgeJoinTextView.setVisibility(View.GONE);
                    badgePagerTitleView.setBadgeView(badgeJoinTextView);
                    badgePagerTitleView.setVisibility(View.VISIBLE);
                }
                if (index == 2) {
                    badgeConfirmTextView.setVisibility(View.GONE);
                    badgePagerTitleView.setBadgeView(badgeConfirmTextView);
                    badgePagerTitleView.setVisibility(View.VISIBLE);
                }
                if (index == 3) {
                    badgeOrderTextView.setVisibility(View.GONE);
                    badgePagerTitleView.setBadgeView(badgeOrderTextView);
                    badgePagerTitleView.setVisibility(View.VISIBLE);
                }
                if (index == 4) {
                    badgeEvaluateTextView.setVisibility(View.GONE);
                    badgePagerTitleView.setBadgeView(badgeEvaluateTextView);
                    badgePagerTitleView.setVisibility(View.VISIBLE);
                }


                // The X offset is the negation of dip2px of -1 dp, giving a small positive shift
                // from the content's right edge. The Y offset is -1 pixel from the content's top.
                badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -UIUtil.dip2px(context, -1)));
                badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, -1));
                // The library may drop the badge when its tab is selected, so a badge can
                // disappear even while its count stays non-zero.
                badgePagerTitleView.setAutoCancelBadge(true);

                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_MATCH_EDGE stretches the underline across the whole tab width, drawn in the
                // same green as the selected title.
                indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
                indicator.setColors(Color.parseColor("#20A668"));
                return indicator;
            }
        });
        mIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        // Draws the simple_splitter drawable only between titles, inset 12 dp top and bottom.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(UIUtil.dip2px(getActivity(), 12));
        titleContainer.setDividerDrawable(getResources().getDrawable(R.drawable.simple_splitter));

        // Links page scroll and selection to the indicator so the underline and title colours
        // follow the pager.
        ViewPagerHelper.bind(mIndicator, mViewPager);
        // Runs last, after the four badge views exist, because the response handler writes
        // straight into them.
        getallData();

    }
    /**
     * Fetches the counts for all four badged statuses in one request. It then sets each counter
     * and its badge: the text is the number, and the badge is hidden at 0 and shown otherwise.
     */
    private void getallData() {
        RequestParams params = new RequestParams();


        // No parameters are added here. Whatever identifies the user must come from HttpUtil.
        HttpUtil.get("http://www.app.example/R2houtai/resume/order/getOrderStatusNumById", params, new TextHttpResponseHandler() {
            // Failures are silent, so the badges keep their previous values.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Only an HTTP 200 with a body is parsed. Any other success code is ignored.
                if (statusCode == 200 && responseString != null) {
                    Gson gson = new Gson();
                    // The body is parsed twice: first as BaseResult to read the status string,
                    // then as OrderStatusNumInfo for the counts.
                    BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                    if (baseResult != null && "200".equals(baseResult.status)) {
                        LogUtil.v("shuju-------",responseString);
                        // The getData().getResult() chain is called with no null checks, so a 200
                        // body without those objects throws inside the handler.
                        OrderStatusNumInfo mOrderInfo = gson.fromJson(responseString, OrderStatusNumInfo.class);
                        if (mOrderInfo != null) {
                            // StatusYBM feeds tab 1.
                            if (!TextUtils.isEmpty(""+mOrderInfo.getData().getResult().getStatusYBM())) {
                                joiningCount = mOrderInfo.getData().getResult().getStatusYBM();
                            }else {
                                joiningCount = 0;
                            }

                            // Example: StatusYBM of 3 sets the text "3" and makes the badge
                            // visible. A value of 0 leaves the text "0" but hides the badge.
                            badgeJoinTextView.setText(""+joiningCount);
                            if (joiningCount==0){
                                badgeJoinTextView.setVisibility(View.GONE);
                            }else {
                                badgeJoinTextView.setVisibility(View.VISIBLE);
                                badgeJoinTextView.setText(""+joiningCount);
                            }
                            // StatusDQR feeds tab 2 through unSureCount.
                            if (!TextUtils.isEmpty(""+mOrderInfo.getData().getResult().getStatusDQR())) {
                                unSureCount = mOrderInfo.getData().getResult().getStatusDQR();
                            }else {
                                unSureCount = 0;
                            }

                            badgeConfirmTextView.setText(""+unSureCount);
                            if (unSureCount==0){
                                badgeConfirmTextView.setVisibility(View.GONE);
                            }else {
                                badgeConfirmTextView.setVisibility(View.VISIBLE);
                                badgeConfirmTextView.setText(""+unSureCount);
                            }

                            // StatusYYY feeds tab 3 through orderCount.
                            if (!TextUtils.isEmpty(""+mOrderInfo.getData().getResult().getStatusYYY())) {
                                orderCount = mOrderInfo.getData().getResult().getStatusYYY();
                            }else {
                                orderCount = 0;
                            }
                            badgeOrderTextView.setText(""+orderCount);
                            if (orderCount==0){
                                badgeOrderTextView.setVisibility(View.GONE);
                            }else {
                                badgeOrderTextView.setVisibility(View.VISIBLE);
                                badgeOrderTextView.setText(""+orderCount);
                            }
                            // StatusDPJ feeds tab 4 through evaluateingCount.
                            if (!TextUtils.isEmpty(""+mOrderInfo.getData().getResult().getStatusDPJ())) {
                                evaluateingCount = mOrderInfo.getData().getResult().getStatusDPJ();
                            }else {
                                evaluateingCount = 0;
                            }
                            badgeEvaluateTextView.setText(""+evaluateingCount);
                            if (evaluateingCount==0){
                                badgeEvaluateTextView.setVisibility(View.GONE);
                            }else {
                                badgeEvaluateTextView.setVisibility(View.VISIBLE);
                                badgeEvaluateTextView.setText(""+evaluateingCount);
                            }


                        }

                    }else if (baseResult != null && "801".equals(baseResult.status)) {
                        // Status "801" shows an error dialog using the token_lose string. It
                        // relies on getContext and getResources, so the fragment must still be
                        // attached when the response arrives.
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(),SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText("提示");
                        sweetAlertDialog.setContentText(getResources().getString(R.string.token_lose));
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                // The login flag and the stored token are reset in two separate
                                // commits before LoginActivity is started with CLEAR_TOP and the
                                // main activity is finished.
                                BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
                                BaseApplication.getInstance().getSp().edit().putString("token", "").commit();
                                //重新登录
                                CommonUtil.startActivity(getContext(), LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                AppManager.getAppManager().finishMainActivity();
                            }
                        });
                        sweetAlertDialog.show();
                    } else if (baseResult != null) {
                        // Any other status shows the server's msg as a short toast.
                        ToastUtil.showShort(baseResult.msg);
                    }
                }

            }
        });

    }
    /**
     * Requests page n=1 with size s=10 of orders in state "1" and puts the response's total into
     * joiningCount and tab 1's badge. Because total is used rather than the number of rows, a
     * count above 10 still shows in full.
     */
    private void getJoinData() {
        RequestParams params = new RequestParams();
        params.put("n",1);
        params.put("s",10);
        params.put("orderState","1");

        HttpUtil.get("http://www.app.example/R2houtai/resume/order/getOrderList", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Unlike getallData, a failed request here shows the server-failure toast.
                ToastUtil.showShort(R.string.title_request_server_fail);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String respnseString) {
                if (statusCode == 200 && respnseString != null) {
                    Gson gson = new Gson();
                    BaseResult baseResult = gson.fromJson(respnseString, BaseResult.class);
                    if (baseResult != null && "200".equals(baseResult.status)) {
                        // Written to the shared mOrderinfo field, which the other list requests
                        // also overwrite.
                        mOrderinfo = gson.fromJson(respnseString, OrderInfo.class);
                        if (mOrderinfo != null) {
                            if (!TextUtils.isEmpty(""+mOrderinfo.getData().getResult().getTotal())) {
                                joiningCount = mOrderinfo.getData().getResult().getTotal();
                            }else {
                                joiningCount = 0;
                            }

                            badgeJoinTextView.setText(""+joiningCount);
                            if (joiningCount==0){
                                badgeJoinTextView.setVisibility(View.GONE);
                            }else {
                                badgeJoinTextView.setVisibility(View.VISIBLE);
                                badgeJoinTextView.setText(""+joiningCount);
                            }

                        }
                    }else if (baseResult != null && "801".equals(baseResult.status)) {
                        // Same "801" handling as in getallData: dialog, cleared login state, then
                        // back to login.
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(),SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText("提示");
                        sweetAlertDialog.setContentText(getResources().getString(R.string.token_lose));
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
                                BaseApplication.getInstance().getSp().edit().putString("token", "").commit();
                                //重新登录
                                CommonUtil.startActivity(getContext(), LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                AppManager.getAppManager().finishMainActivity();
                            }
                        });
                        sweetAlertDialog.show();
                    } else if (baseResult != null) {
                        ToastUtil.showShort(baseResult.msg);
                    }
                }

            }
        });

    }
    /**
     * Same list request with orderState "8", feeding evaluateingCount and tab 4's badge. Statuses
     * other than "200" are ignored, with no "801" dialog or message toast.
     */
    private void getEvaluateData() {
        RequestParams params = new RequestParams();
        params.put("n",1);
        params.put("s",10);
        params.put("orderState","8");

        HttpUtil.get("http://www.app.example/R2houtai/resume/order/getOrderList", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtil.showShort(R.string.title_request_server_fail);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String respnseString) {
                if (statusCode == 200 && respnseString != null) {
                    Gson gson = new Gson();
                    BaseResult baseResult = gson.fromJson(respnseString, BaseResult.class);
                    if (baseResult != null && "200".equals(baseResult.status)) {
                        mOrderinfo = gson.fromJson(respnseString, OrderInfo.class);
                        if (mOrderinfo != null) {
                            if (!TextUtils.isEmpty(""+mOrderinfo.getData().getResult().getTotal())) {
                                evaluateingCount = mOrderinfo.getData().getResult().getTotal();
                            }else {
                                evaluateingCount = 0;
                            }
                            badgeEvaluateTextView.setText(""+evaluateingCount);
                            if (evaluateingCount==0){
                                badgeEvaluateTextView.setVisibility(View.GONE);
                            }else {
                                badgeEvaluateTextView.setVisibility(View.VISIBLE);
                                badgeEvaluateTextView.setText(""+evaluateingCount);
                            }
                        }
                    }
                }

            }
        });
    }
    /**
     * Checks connectivity before building the request. Without a network it only shows a toast and
     * leaves unSureCount unchanged.
     */
    private void getSureData() {

        if (!BaseApplication.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtil.showShort(R.string.no_network_title);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("n",1);
        params.put("s",10);
        // State "7" feeds unSureCount and tab 2's badge.
        params.put("orderState","7");

        HttpUtil.get("http://www.app.example/R2houtai/resume/order/getOrderList", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtil.showShort(R.string.title_request_server_fail);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String respnseString) {
                if (statusCode == 200 && respnseString != null) {
                    Gson gson = new Gson();
                    BaseResult baseResult = gson.fromJson(respnseString, BaseResult.class);
                    if (baseResult != null && "200".equals(baseResult.status)) {
                        mOrderinfo = gson.fromJson(respnseString, OrderInfo.class);
                        if (mOrderinfo != null) {
                            // Uses the response's total, as the other list requests do, so the
                            // page size of 10 does not cap the count.
                            if (!TextUtils.isEmpty(""+mOrderinfo.getData().getResult().getTotal())) {
                                unSureCount = mOrderinfo.getData().getResult().getTotal();
                            }else {
                                unSureCount = 0;
                            }

                            badgeConfirmTextView.setText(""+unSureCount);
                            if (unSureCount==0){
                                badgeConfirmTextView.setVisibility(View.GONE);
                            }else {
                                badgeConfirmTextView.setVisibility(View.VISIBLE);
                                badgeConfirmTextView.setText(""+unSureCount);
                            }

                        }
                    }

                }

            }
        });
    }
    /**
     * Same shape as getSureData, with orderState "3" feeding orderCount and tab 3's badge. A
     * network check runs first, and statuses other than "200" are ignored.
     */
    private void getOrderData() {
        if (!BaseApplication.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtil.showShort(R.string.no_network_title);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("n",1);
        params.put("s",10);
        params.put("orderState","3");

        HttpUtil.get("http://www.app.example/R2houtai/resume/order/getOrderList", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtil.showShort(R.string.title_request_server_fail);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String respnseString) {
                if (statusCode == 200 && respnseString != null) {
                    Gson gson = new Gson();
                    BaseResult baseResult = gson.fromJson(respnseString, BaseResult.class);
                    if (baseResult != null && "200".equals(baseResult.status)) {
                        mOrderinfo = gson.fromJson(respnseString, OrderInfo.class);
                        if (mOrderinfo != null) {
                            if (!TextUtils.isEmpty(""+mOrderinfo.getData().getResult().getTotal())) {
                                orderCount = mOrderinfo.getData().getResult().getTotal();
                            }else {
                                orderCount = 0;
                            }
                            badgeOrderTextView.setText(""+orderCount);
                            if (orderCount==0){
                                badgeOrderTextView.setVisibility(View.GONE);
                            }else {
                                badgeOrderTextView.setVisibility(View.VISIBLE);
                                badgeOrderTextView.setText(""+orderCount);
                            }
                        }
                    }

                }

            }
        });
    }
    /**
     * Any CommonEvent posted to the default bus reaches this method, but only the message
     * "doRefreshTitleData" triggers a recount. By EventBus default, it runs on the posting thread.
     */
    @Subscribe
    public void onEvent(CommonEvent commonEvent) {
        // Only the combined count request is rerun, so all four badges are refreshed from one
        // response.
        if("doRefreshTitleData".equals(commonEvent.getMsg())){
        getallData();
        }
    }
    @Override
    public void onDestroyView() {
        // Unregisters before the superclass tears down the view, so events posted afterwards no
        // longer start requests that write into this fragment's badges.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Only message_layout is registered with this listener in initView. The default branch
        // covers any other view passed in.
        switch (v.getId()){
            case R.id.message_layout:
                // Opens the message list from the host activity's context. Nothing is passed in
                // the intent.
                Intent intent = new Intent(getActivity(),MessageListActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
