/*
 * Shows the detail screen for one interpreter order. It reads an order id and a source flag from
 * the launching intent, fetches the order from the server, fills the views, and then shows or
 * hides sections and sets the header text according to the order's status code. The fetched values
 * are kept in fields such as the service id, order id, days, rate, prices, language, customer and
 * phone, which later click handlers pass on to the price screen, evaluation, chat, dialer,
 * clipboard and share actions. Accepting, returning or re-pricing an order posts to the server,
 * sends refresh events on EventBus, and then either fetches again or closes the screen. The
 * isflash flag stops onCreate, onResume and onActivityResult from starting overlapping fetches,
 * and a single popupWindow field holds whichever popup was opened last.
 */
package com.dorraria.nashayiyuan.activity;

import android.app.ActionBar;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.google.gson.Gson;
import com.hhl.library.FlowTagLayout_Show;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.netease.nim.uikit.NimUIKit;
import com.tendcloud.tenddata.TCAgent;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.adapter.TagAdapter_New;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.CommonEvent;
import com.dorraria.nashayiyuan.bean.OrderDetailInfo;
import com.dorraria.nashayiyuan.utils.AppManager;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.LogUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.utils.Utils;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @describe 我的订单--订单详情状态页
 */

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView confirmText;
    private TextView timeBeginText;   //开始时间
    private TextView timeEndText;     //结束时间
    private TextView languageText;    //语言文本
    private TextView checkText;       //查看考勤文本
    private TextView orderMoneyText;   //订单收入
    private TextView serviceMoneyText;  //服务费
    private TextView incomeMoneyText;    //实际收入
    private TextView askNumText;     //需求人数
    private TextView joinNumText;    //报名人数
    private TextView cityText;     //城市
    private TextView remarkText;     //备注
    private TextView orderNumText;   //订单编号
    private TextView creatTimeText;  //创建时间
    private TextView cancelText;
    private TextView confirmOrderText;  //确认译员按钮
    private TextView cancelOrderText;    //取消按钮
    private LinearLayout evaluateLayout;   //评价成功后文本
    private LinearLayout waitEvaluateLayout;  //等待评价按钮布局
    private LinearLayout modifyLayout;   //修改预约布局
    private LinearLayout orderLayout;    //修改译员报价订单
    private LinearLayout yaoqiuLayout;   //服务要求布局
    private LinearLayout orderLanguageLayout;    //语种信息布局
    private TextView orderLanguageText;   //语种文本
    private LinearLayout contactLayout;   //联系人信息布局
    private TextView contactText;        //联系人
    private TextView phoneText;       //联系人电话
    private TextView contactAddressText; //联系人地址
    private ImageView copyImage;    //复制
    private TextView time_text;
    private TextView modifyPriceText;
    private ImageView joinIcon;
    private FlowTagLayout_Show detailFlow;
    private TextView cityTextView;
    private TextView travelContentText;
    private LinearLayout travelLayout;
    private LinearLayout contactPersonLayout;
    private PopupWindow popupWindow;
    private IDDShareApi iddShareApi;
    private ImageView shareImage;
    private LinearLayout friendsLayout;
    private LinearLayout wechatLayout;
    private LinearLayout weiboLayout;
    private LinearLayout qqLayout;
    private LinearLayout ddLayout;
    private TextView emptyView;
    private RelativeLayout serviceCityLayout;
    private LinearLayout supplentLayout;
    private TextView supplentText;
    private ImageView quesImage;
    private LinearLayout callLayout;
    private TextView incomeText;

    /**
     * ShareSDK platform picked by the most recent share tap. Each share branch in onClick assigns
     * it again.
     */
    private Platform plat;
    /**
     * Order id. It starts as the intent's "id" extra and is then replaced by the server's id in
     * setData. It is sent as "id" by the fetch, re-price and submit requests, and passed to the
     * price screen under the key "orderLangId".
     */
    private String id = "";
    /**
     * Service id copied from the response's serviceid. Every write request sends it. It stays ""
     * until the first successful load, which matters for the five-character swap in getDetailData.
     */
    private String serviceId = "";
    private String serviceid1 = "";
    /**
     * Contact phone used by the dial action. If the response has no phone it stays "", and the
     * dialer then opens with no number filled in.
     */
    private String phoneString = "";
    /**
     * Order number that the copy icon puts on the clipboard. It is set in setData together with
     * the visible order number text.
     */
    private String serviceNum = "";
    private DataLoadingDialog mDataLoadingDialog;
    private OrderDetailInfo mOrderDetailInfo;
    /**
     * Category tags rebuilt on each load. It is cleared before being refilled, so a second fetch
     * does not append the same tags again.
     */
    private List newarray = new ArrayList();
    /**
     * Service-fee rate as a fraction parsed from serviceRate. The price popup multiplies by it:
     * 0.1 on a 1000 order gives a fee of 100 and a net of 900.
     */
    private float rateString = 0.0f;
    /**
     * Order total and service fee as floats taken from the response. The price popup uses them for
     * its starting totals, and both price-screen bundles pass them on.
     */
    private float orderPrice = 0.0f;
    private float sericePrice = 0.0f;
    /**
     * Quote taken from the response as a float and cast to int, which drops the fraction: 99.9
     * becomes 99.
     */
    private int quotePrice = 0;
    /**
     * Number of service days parsed from the serviceDays text. The price popup divides the order
     * total by it to get the per-day price. It stays 0 when the response has no value.
     */
    private float dayNum = 0.0f;
    private String orderLangId = "";
    /**
     * Source flag from the intent. "schedule" makes the fetch send the id under the key serviceId.
     * onActivityResult sets it to "10086", so later fetches send the id as "id".
     */
    private String flag = "";
    /**
     * Customer id used as the chat target, prefixed with "user_" when the P2P session is opened.
     */
    private String customerId = "";
    /**
     * Always 0, so the result of the evaluation screen arrives in case 0 of onActivityResult and
     * triggers a reload.
     */
    private int requestCode = 0;
    private EditText priceEditText;
    /**
     * True while a detail fetch is running. It is cleared when there is no network, on failure,
     * and at the start of every success callback. onResume and initView check it to avoid a second
     * concurrent request.
     */
    private boolean isflash = false;
    /**
     * Start day, city and language kept for the price screen. languageString is also used in every
     * share text and passed to the success screen.
     */
    private String timeBeginString = "";
    private String addressString = "";
    private String languageString = "";
    /**
     * Set to the booked-success text for status "3". The parameters of modifyPOrderDialog and
     * doSubbmit have the same name and hide this field inside those methods.
     */
    private String flagString="";
    private TextView order_money_text,order_service_text,order_sub_text;
    /**
     * Trimmed quote text read from the price popup when its confirm button is pressed.
     */
    private String NumString;

    /**
     * 初使化界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so a rotation does not recreate the activity and fetch
        // again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_order_layout);
        // Adds this activity to the AppManager list, so it is tracked with the app's other
        // activities.
        AppManager.getAppManager().addActivity(this);
        actionBar();
        mTextView.setText("订单详情");
        // Starts the analytics page timer keyed by the title text. onDestroy ends it with the same
        // text, so the title must not change in between.
        TCAgent.onPageStart(this, mTextView.getText().toString());
        // The message icon in the title bar goes through onClick to the message list.
        message_right_imageview.setVisibility(View.VISIBLE);
        message_right_imageview.setOnClickListener(this);
        // Looks up the views and, through initView, starts the first fetch.
        initView();
    }

    /**
     * 销毁页面
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the analytics page started in onCreate, using the same title string.
        TCAgent.onPageEnd(this, mTextView.getText().toString());
    }

    /**
     * initView 初使化界面
     */
    private void initView() {
        // getStringExtra returns null when an extra is missing, and that null replaces the empty
        // defaults of id and flag.
        id = getIntent().getStringExtra("id");
        flag = getIntent().getStringExtra("flag");
        // One loading dialog shared by the detail fetch and both write requests. Each path shows
        // it first and dismisses it in its callbacks.
        mDataLoadingDialog = new DataLoadingDialog(this);

        emptyView=(TextView)findViewById(R.id.empty_view);
        time_text = (TextView) findViewById(R.id.time_text);
        orderMoneyText = (TextView) findViewById(R.id.order_money_text);
        serviceMoneyText = (TextView) getViewById(R.id.order_service_text);
        incomeMoneyText = (TextView) getViewById(R.id.order_sub_text);
        incomeText=(TextView)getViewById(R.id.income_text);
        modifyPriceText = (TextView) getViewById(R.id.modify_price_text);
        checkText = (TextView) findViewById(R.id.check_texts);
        timeBeginText = (TextView) getViewById(R.id.item_begin_text);
        timeEndText = (TextView) getViewById(R.id.item_end_text);
        languageText = (TextView) getViewById(R.id.language_text);
        askNumText = (TextView) getViewById(R.id.ask_num_text);
        joinIcon = (ImageView) getViewById(R.id.icon_join);
        joinNumText = (TextView) getViewById(R.id.join_num_text);
        cityText = (TextView) getViewById(R.id.address_text);
        detailFlow = (FlowTagLayout_Show) getViewById(R.id.detail_flow_layout);
        remarkText = (TextView) getViewById(R.id.remark_text);
        orderNumText = (TextView) getViewById(R.id.order_num_text);
        creatTimeText = (TextView) getViewById(R.id.create_time_text);
        copyImage = (ImageView) getViewById(R.id.icon_copy);
        evaluateLayout = (LinearLayout) getViewById(R.id.evaluate_layout);
        waitEvaluateLayout = (LinearLayout) findViewById(R.id.wait_evaluate_layouts);
        cancelText = (TextView) getViewById(R.id.cancel_text);
        confirmText = (TextView) getViewById(R.id.confirm_text);
        modifyLayout = (LinearLayout) getViewById(R.id.modify_layout);
        yaoqiuLayout = (LinearLayout) getViewById(R.id.yaoqiu_layout);
        orderLanguageLayout = (LinearLayout) getViewById(R.id.order_language_layout);
        orderLanguageText = (TextView) getViewById(R.id.order_language_text);
        contactLayout = (LinearLayout) getViewById(R.id.contact_layout);
        contactText = (TextView) getViewById(R.id.person_text);
        phoneText = (TextView) getViewById(R.id.phone_text);
        contactAddressText = (TextView) getViewById(R.id.serice_address_text);
        orderLayout = (LinearLayout) getViewById(R.id.order_layout);
        cancelOrderText = (TextView) getViewById(R.id.cancel_order_text);
        confirmOrderText = (TextView) getViewById(R.id.confirm_order_text);
        serviceCityLayout = (RelativeLayout) getViewById(R.id.service_city_layout);
        cityTextView = (TextView) getViewById(R.id.city_address);
        contactPersonLayout = (LinearLayout) getViewById(R.id.contact_person_layout);
        travelContentText = (TextView) getViewById(R.id.travel_content_text);
        travelLayout = (LinearLayout) getViewById(R.id.travel_layout);

        // All of these taps go to this activity's onClick, which dispatches by view id.
        waitEvaluateLayout.setOnClickListener(this);
        checkText.setOnClickListener(this);
        copyImage.setOnClickListener(this);
        modifyPriceText.setOnClickListener(this);
        contactPersonLayout.setOnClickListener(this);
        cancelOrderText.setOnClickListener(this);
        confirmOrderText.setOnClickListener(this);

        // The call row opens the dialer. The icon next to it opens the help popup.
        callLayout=(LinearLayout)getViewById(R.id.call_layout);
        callLayout.setOnClickListener(this);
        quesImage=(ImageView)getViewById(R.id.call_img);
        quesImage.setOnClickListener(this);

        // Share icon in the title bar. setData shows it only for status "3".
        shareImage=(ImageView)getViewById(R.id.share_title_right_imageview);
        shareImage.setOnClickListener(this);

        // Supplement section. setData shows it only when the response has supplement text.
        supplentLayout=(LinearLayout)findViewById(R.id.supplent_layout);
        supplentText=(TextView)findViewById(R.id.supplent_text);

        // First load. onResume, which runs right after onCreate, sees isflash still true while
        // this request is running and skips its own fetch.
        if (!isflash) {
            getDetailData();
        }
    }

    /**
     * 获取详情页数据
     */
    private void getDetailData() {
        // Set before anything else, so an onResume that arrives while the request is running does
        // not start a second one.
        isflash = true;
        mDataLoadingDialog.show();
        // Without a network the dialog is closed and the flag cleared at once, so the next
        // onResume tries again.
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.no_network_title);
            mDataLoadingDialog.dismiss();
            isflash = false;
        } else {
            RequestParams params = new RequestParams();
            // A "schedule" launch sends the id under the key serviceId. Any other flag sends it as
            // "id".
            if ("schedule".equals(flag)) {
                // A five-character id is replaced by the serviceId saved from an earlier load.
                // Before any load has succeeded that value is "".
                if (id.length() == 5) {
                    id = serviceId;
                }
                params.put("serviceId", id);
            } else {
                params.put("id", id);
            }
            // Asynchronous GET. The handler was created on the main thread, so async-http delivers
            // these callbacks there and they can update views directly.
            HttpUtil.get("http://www.app.example/R2houtai/resume/order/getOrderDetail", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // On a transport failure the dialog is closed and the flag cleared, so a later
                    // onResume can retry.
                    mDataLoadingDialog.dismiss();
                    isflash = false;
                    ToastUtil.showShort(getString(R.string.title_request_server_fail));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // Cleared as soon as any success callback runs, before the HTTP status is
                    // checked.
                    isflash = false;
                    if (statusCode == 200) {
                        mDataLoadingDialog.dismiss();
                        if (responseString != null) {
                            LogUtil.v("-------detail", responseString);
                            Gson gson = new Gson();
                            // The body is parsed twice: first into BaseResult to read status and
                            // msg, then, only when status is "200", into the full OrderDetailInfo.
                            BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                            if (baseResult != null && "200".equals(baseResult.status)) {
                                mOrderDetailInfo = gson.fromJson(responseString, OrderDetailInfo.class);
                                if (mOrderDetailInfo != null) {
                                    setData(mOrderDetailInfo);
                                }
                            } else {
                                // This is a substring test on the raw body, so "801" anywhere in
                                // an unsuccessful response opens the token-lost dialog instead of
                                // a toast.
                                if (responseString.contains("801")) {
                                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(OrderDetailActivity.this, SweetAlertDialog.ERROR_TYPE);
                                    sweetAlertDialog.setTitleText("提示");
                                    sweetAlertDialog.setContentText(getResources().getString(R.string.token_lose));
                                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            // Clears the stored login state (isFirstLogin set to
                                            // false, token emptied) with synchronous commits
                                            // before AppManager closes the main activity and
                                            // LoginActivity opens with CLEAR_TOP.
                                            BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
                                            BaseApplication.getInstance().getSp().edit().putString("token", "").commit();
                                            AppManager.getAppManager().finishMainActivity();
                                            CommonUtil.startActivity(OrderDetailActivity.this, LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        }
                                    });
                                    sweetAlertDialog.show();
                                } else {
                                    // Any other unsuccessful body shows the server's msg text.
                                    ToastUtil.showShort(baseResult.msg);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 设置数据
     */
    private void setData(OrderDetailInfo orderInfo) {
        // Every read in this block needs both data and result to be non-null. The values copied
        // into fields here are what the click handlers use later.
        if (orderInfo.getData() != null && orderInfo.getData().getResult() != null) {
            if(!TextUtils.isEmpty(String.valueOf(orderInfo.getData().getResult().getServiceid()))){
                serviceId=orderInfo.getData().getResult().getServiceid();
            }
            if(!TextUtils.isEmpty(String.valueOf(orderInfo.getData().getResult().getId()))){
                id =orderInfo.getData().getResult().getId();
            }
            // Float.valueOf throws NumberFormatException for non-numeric text. Text such as "2.5"
            // gives 2.5 days.
            if (!TextUtils.isEmpty(orderInfo.getData().getResult().getServiceDays())) {
                dayNum = Float.valueOf(orderInfo.getData().getResult().getServiceDays());
            }
            if (!TextUtils.isEmpty(orderInfo.getData().getResult().getOrderLangId())) {
                orderLangId = orderInfo.getData().getResult().getOrderLangId();
            }
            if (!TextUtils.isEmpty(orderInfo.getData().getResult().getServiceRate())) {
                rateString = Float.valueOf(orderInfo.getData().getResult().getServiceRate());
            }
            if (!TextUtils.isEmpty(String.valueOf(orderInfo.getData().getResult().getOrderPrice()))) {
                orderPrice = orderInfo.getData().getResult().getOrderPrice();
            }
            if (!TextUtils.isEmpty(String.valueOf(orderInfo.getData().getResult().getServicePrice()))) {
                sericePrice = orderInfo.getData().getResult().getServicePrice();
            }
            if (!TextUtils.isEmpty(String.valueOf(orderInfo.getData().getResult().getQuotePrice()))) {
                // Cast to int, so the fraction of the quote is dropped before it is passed to the
                // price screen.
                quotePrice = (int) orderInfo.getData().getResult().getQuotePrice();
            }
            // The supplement is shown when it is non-empty and hidden otherwise, so a refetch can
            // hide it again.
            if (!TextUtils.isEmpty(orderInfo.getData().getResult().getSupplement())) {
                supplentLayout.setVisibility(View.VISIBLE);
                supplentText.setText(orderInfo.getData().getResult().getSupplement());
            }else{
                supplentLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(String.valueOf(orderInfo.getData().getResult().getCustomerId()))) {
                customerId = orderInfo.getData().getResult().getCustomerId();
            }
            // travelNum "1" shows the note that the customer books travel offline in advance. "2"
            // shows that the interpreter pays first and is reimbursed after the project. Any other
            // value, or an empty one, hides the travel section.
            if (!TextUtils.isEmpty(orderInfo.getData().getResult().getTravelNum())) {
                travelLayout.setVisibility(View.VISIBLE);
                if ("1".equals(orderInfo.getData().getResult().getTravelNum())) {
                    travelContentText.setText("如产生差旅费用，由客户提前线下预定。");
                } else if ("2".equals(orderInfo.getData().getResult().getTravelNum())) {
                    travelContentText.setText("如产生差旅费用，需译员先垫付，项目结束后客户予以报销。");
                } else {
                    travelLayout.setVisibility(View.GONE);
                }
            } else {
                travelLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(String.valueOf(orderInfo.getData().getResult().getOrderPrice()))) {
                // formatMoney receives the float's string form, such as "1200.0".
                orderMoneyText.setText("¥" + CommonUtil.formatMoney(String.valueOf(orderInfo.getData().getResult().getOrderPrice())));
            }
            if (!TextUtils.isEmpty(String.valueOf(orderInfo.getData().getResult().getServicePrice()))) {
                serviceMoneyText.setText("-" + "¥" + CommonUtil.formatMoney(String.valueOf(orderInfo.getData().getResult().getServicePrice())));
            }
            if (!TextUtils.isEmpty(String.valueOf(orderInfo.getData().getResult().getOrderPrice())) &&
                    !TextUtils.isEmpty(String.valueOf(orderInfo.getData().getResult().getServicePrice()))) {
                // Net income is the order total minus the service fee, computed as floats: 1200.0
                // - 120.0 = 1080.0, then formatted.
                incomeMoneyText.setText("¥" + CommonUtil.formatMoney(String.valueOf(orderInfo.getData().getResult().getOrderPrice() - orderInfo.getData().getResult().getServicePrice())));
            }
            if (!TextUtils.isEmpty(orderInfo.getData().getResult().getServcetimebegin())) {
                timeBeginText.setText(orderInfo.getData().getResult().getServcetimebegin());
                // The begin time is parsed with the pattern yyyy-MM-dd HH:mm into seconds and
                // turned back into a day string. That string goes to the price screen as
                // timeString.
                timeBeginString = CommonUtil.transformToDataDay(CommonUtil.transformToSecond(orderInfo.getData().getResult().getServcetimebegin(), "yyyy-MM-dd HH:mm"));
            }
            if (!TextUtils.isEmpty(orderInfo.getData().getResult().getServcetimeend())) {
                timeEndText.setText(orderInfo.getData().getResult().getServcetimeend());
            }
            if (!TextUtils.isEmpty(orderInfo.getData().getResult().getLanguage())) {
                // The language is shown with a "Chinese-" prefix. If the first askInfo entry has a
                // language, the code below overwrites this text.
                orderLanguageText.setText("中文-" + orderInfo.getData().getResult().getLanguage());
            }
            if (!TextUtils.isEmpty(orderInfo.getData().getResult().getMeetinguser())) {
                contactText.setText(orderInfo.getData().getResult().getMeetinguser());
            }
            if (!TextUtils.isEmpty(orderInfo.getData().getResult().getMeetinguserphone())) {
                phoneText.setText(orderInfo.getData().getResult().getMeetinguserphone());
                phoneString = orderInfo.getData().getResult().getMeetinguserphone();
            }
            if (!TextUtils.isEmpty(orderInfo.getData().getResult().getMeetingaddress()) &&
                    !TextUtils.isEmpty(orderInfo.getData().getResult().getMeetingcity())) {
                // City and address are joined with no separator, and only when both are present.
                // Otherwise the previous text is left in place.
                contactAddressText.setText(orderInfo.getData().getResult().getMeetingcity() + orderInfo.getData().getResult().getMeetingaddress());
            }
            if (!TextUtils.isEmpty(orderInfo.getData().getResult().getMeetingcity())) {
                cityTextView.setText(orderInfo.getData().getResult().getMeetingcity());
                addressString = orderInfo.getData().getResult().getMeetingcity();
            }
            if (!TextUtils.isEmpty(orderInfo.getData().getResult().getLanguage())) {
                languageString = orderInfo.getData().getResult().getLanguage();
            }
            // Only the first askInfo entry is read, for language, required headcount and accepted
            // headcount.
            if (orderInfo != null) {
                if (orderInfo.getData() != null && orderInfo.getData().getResult() != null
                        && orderInfo.getData().getResult().getAskInfo() != null && orderInfo.getData().getResult().getAskInfo().size() > 0) {
                    if (!TextUtils.isEmpty(orderInfo.getData().getResult().getAskInfo().get(0).getLanguage())) {
                        orderLanguageText.setText(orderInfo.getData().getResult().getAskInfo().get(0).getLanguage());
                        languageText.setText(orderInfo.getData().getResult().getAskInfo().get(0).getLanguage());
                    }
                    if (!TextUtils.isEmpty(orderInfo.getData().getResult().getAskInfo().get(0).getAskNum())) {
                        askNumText.setText("需" + orderInfo.getData().getResult().getAskInfo().get(0).getAskNum() + "人");
                    }
                    // For status "7" the count reads as confirmed people. For every other status,
                    // or an empty one, it reads as signed-up people.
                    if (!TextUtils.isEmpty(orderInfo.getData().getResult().getStatusX())) {
                        if ("7".equals(orderInfo.getData().getResult().getStatusX())) {
                            if (!TextUtils.isEmpty(orderInfo.getData().getResult().getAskInfo().get(0).getAcceptedNum())) {
                                joinNumText.setText("已确认" + orderInfo.getData().getResult().getAskInfo().get(0).getAcceptedNum() + "人");
                            }
                        } else {
                            if (!TextUtils.isEmpty(orderInfo.getData().getResult().getAskInfo().get(0).getAcceptedNum())) {
                                joinNumText.setText("已报名" + orderInfo.getData().getResult().getAskInfo().get(0).getAcceptedNum() + "人");
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(orderInfo.getData().getResult().getAskInfo().get(0).getAcceptedNum())) {
                            joinNumText.setText("已报名" + orderInfo.getData().getResult().getAskInfo().get(0).getAcceptedNum() + "人");
                        }
                    }
                }
            }
            // A comma-separated categoryType becomes one tag per piece ("a,b" gives two tags).
            // Text with no comma gives one tag. Empty text hides the tag row.
            if (!TextUtils.isEmpty(orderInfo.getData().getResult().getCategoryType())) {
                newarray.clear();
                if (orderInfo.getData().getResult().getCategoryType().contains(",")) {
                    String[] categoryTypes = orderInfo.getData().getResult().getCategoryType().split(",");
                    for (int i = 0; i < categoryTypes.length; i++) {
                        newarray.add(categoryTypes[i]);
                    }
                } else {
                    newarray.add(orderInfo.getData().getResult().getCategoryType());
                }
                detailFlow.setVisibility(View.VISIBLE);
                // A new adapter is created on each load and filled from newarray after it is
                // attached.
                TagAdapter_New mMobileTagAdapter = new TagAdapter_New(OrderDetailActivity.this);
                detailFlow.setTagCheckedMode(2);
                detailFlow.setAdapter(mMobileTagAdapter);
                mMobileTagAdapter.onlyAddAll(newarray);
            } else {
                detailFlow.setVisibility(View.GONE);
            }
            // An empty remark shows the word "none" instead of a blank line.
            if (!TextUtils.isEmpty(orderInfo.getData().getResult().getNodebook())) {
                remarkText.setText(orderInfo.getData().getResult().getNodebook());
            } else {
                remarkText.setText("无");
            }
            // Shows the order number and saves it for the copy icon.
            if (!TextUtils.isEmpty(orderInfo.getData().getResult().getServiceid())) {
                orderNumText.setText("订单编号:" + orderInfo.getData().getResult().getServiceid());
                serviceNum = orderInfo.getData().getResult().getServiceid();
            }
            if (!TextUtils.isEmpty(orderInfo.getData().getResult().getTime())) {
                creatTimeText.setText("创建时间:" + orderInfo.getData().getResult().getTime());
            }
        }
        // Status branches. Each sets the header text, the income label and which sections are
        // visible. A view a branch does not mention keeps what the layout or the previous load
        // gave it, which matters when a refetch follows a status change.
        if (!TextUtils.isEmpty(orderInfo.getData().getResult().getStatusX())){
            // Status "1" changes nothing, so the screen keeps its existing visibility.
            if ("1".equals(orderInfo.getData().getResult().getStatusX())) {

            } else if ("2".equals(orderInfo.getData().getResult().getStatusX())) { //未通过
                // Status "2" (not passed) shows the service city and hides contact, action and
                // share areas.
                time_text.setText("未通过");
                incomeText.setText("预计收入");
                modifyPriceText.setVisibility(View.GONE);
                checkText.setVisibility(View.GONE);
                yaoqiuLayout.setVisibility(View.GONE);
                orderLanguageLayout.setVisibility(View.VISIBLE);
                contactLayout.setVisibility(View.GONE);
                evaluateLayout.setVisibility(View.GONE);
                modifyLayout.setVisibility(View.GONE);
                orderLayout.setVisibility(View.GONE);
                waitEvaluateLayout.setVisibility(View.GONE);
                serviceCityLayout.setVisibility(View.VISIBLE);
                contactPersonLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                shareImage.setVisibility(View.GONE);
            } else if ("3".equals(orderInfo.getData().getResult().getStatusX())) {
                // Status "3" (booked, waiting for service) is the only branch that shows the share
                // icon. It also shows the contact section and the chat row.
                time_text.setText("预约成功，等待服务");
                flagString="预约成功";
                incomeText.setText("收入金额");
                modifyPriceText.setVisibility(View.GONE);
                checkText.setVisibility(View.GONE);
                // checkText is restyled here even though it is hidden. Its text is what a tap on
                // it repeats in the toast.
                checkText.setBackgroundResource(R.drawable.btn_order_orange);
                checkText.setText("添加考勤");
                checkText.setTextColor(getResources().getColor(R.color.common_FC9803));
                yaoqiuLayout.setVisibility(View.GONE);
                orderLanguageLayout.setVisibility(View.VISIBLE);
                contactLayout.setVisibility(View.VISIBLE);
                evaluateLayout.setVisibility(View.GONE);
                modifyLayout.setVisibility(View.GONE);
                orderLayout.setVisibility(View.GONE);
                waitEvaluateLayout.setVisibility(View.GONE);
                serviceCityLayout.setVisibility(View.GONE);
                contactPersonLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                shareImage.setVisibility(View.VISIBLE);
            } else if ("4".equals(orderInfo.getData().getResult().getStatusX())) { //客户取消
                // Status "4" (customer cancelled) does not change emptyView, so it keeps its
                // previous visibility.
                time_text.setText("客户已取消");
                incomeText.setText("预计收入");
                modifyPriceText.setVisibility(View.GONE);
                checkText.setVisibility(View.GONE);
                yaoqiuLayout.setVisibility(View.GONE);
                orderLanguageLayout.setVisibility(View.VISIBLE);
                contactLayout.setVisibility(View.GONE);
                evaluateLayout.setVisibility(View.GONE);
                modifyLayout.setVisibility(View.GONE);
                orderLayout.setVisibility(View.GONE);
                waitEvaluateLayout.setVisibility(View.GONE);
                serviceCityLayout.setVisibility(View.VISIBLE);
                contactPersonLayout.setVisibility(View.GONE);
                shareImage.setVisibility(View.GONE);
            } else if ("6".equals(orderInfo.getData().getResult().getStatusX())) {
                // Status "6" (withdrawn) shows contact details but no chat, share or action
                // buttons.
                time_text.setText("已提现");
                incomeText.setText("收入金额");
                modifyPriceText.setVisibility(View.GONE);
                checkText.setVisibility(View.GONE);
                checkText.setBackgroundResource(R.drawable.common_btn_green);
                checkText.setText("查看考勤");
                checkText.setTextColor(getResources().getColor(R.color.common_20A668));
                yaoqiuLayout.setVisibility(View.GONE);
                orderLanguageLayout.setVisibility(View.VISIBLE);
                contactLayout.setVisibility(View.VISIBLE);
                evaluateLayout.setVisibility(View.GONE);
                modifyLayout.setVisibility(View.GONE);
                orderLayout.setVisibility(View.GONE);
                waitEvaluateLayout.setVisibility(View.GONE);
                serviceCityLayout.setVisibility(View.GONE);
                contactPersonLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                shareImage.setVisibility(View.GONE);
            } else if ("7".equals(orderInfo.getData().getResult().getStatusX())) { //对译员确认
                // Status "7" (waiting for the interpreter to confirm) is the only branch that
                // shows the modify-price link, the requirement section and the accept/return
                // buttons in orderLayout. The language row is hidden here.
                time_text.setText("客户下单，等待译员确认");
                incomeText.setText("预计收入");
                modifyPriceText.setVisibility(View.VISIBLE);
                checkText.setVisibility(View.GONE);
                yaoqiuLayout.setVisibility(View.VISIBLE);
                orderLanguageLayout.setVisibility(View.GONE);
                contactLayout.setVisibility(View.GONE);
                evaluateLayout.setVisibility(View.GONE);
                modifyLayout.setVisibility(View.GONE);
                orderLayout.setVisibility(View.VISIBLE);
                waitEvaluateLayout.setVisibility(View.GONE);
                serviceCityLayout.setVisibility(View.VISIBLE);
                contactPersonLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.VISIBLE);
                shareImage.setVisibility(View.GONE);
            } else if ("8".equals(orderInfo.getData().getResult().getStatusX())) {  //等待评价
                // Status "8" (service done, waiting for evaluation) shows the evaluate button that
                // opens AddEvaluateActivity.
                time_text.setText("服务完成，等待评价");
                incomeText.setText("收入金额");
                modifyPriceText.setVisibility(View.GONE);
                checkText.setVisibility(View.GONE);
                checkText.setBackgroundResource(R.drawable.common_btn_green);
                checkText.setText("查看考勤");
                checkText.setTextColor(getResources().getColor(R.color.common_20A668));
                yaoqiuLayout.setVisibility(View.GONE);
                orderLanguageLayout.setVisibility(View.VISIBLE);
                contactLayout.setVisibility(View.VISIBLE);
                evaluateLayout.setVisibility(View.GONE);
                modifyLayout.setVisibility(View.GONE);
                orderLayout.setVisibility(View.GONE);
                waitEvaluateLayout.setVisibility(View.VISIBLE);
                serviceCityLayout.setVisibility(View.GONE);
                contactPersonLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.VISIBLE);
                shareImage.setVisibility(View.GONE);
            } else if ("9".equals(orderInfo.getData().getResult().getStatusX())) { //已评价
                // Status "9" (completed) hides every action area.
                time_text.setText("已完成");
                incomeText.setText("收入金额");
                modifyPriceText.setVisibility(View.GONE);
                checkText.setVisibility(View.GONE);
                checkText.setBackgroundResource(R.drawable.common_btn_green);
                checkText.setText("查看考勤");
                checkText.setTextColor(getResources().getColor(R.color.common_20A668));
                yaoqiuLayout.setVisibility(View.GONE);
                orderLanguageLayout.setVisibility(View.VISIBLE);
                contactLayout.setVisibility(View.VISIBLE);
                evaluateLayout.setVisibility(View.GONE);
                modifyLayout.setVisibility(View.GONE);
                orderLayout.setVisibility(View.GONE);
                waitEvaluateLayout.setVisibility(View.GONE);
                serviceCityLayout.setVisibility(View.GONE);
                contactPersonLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                shareImage.setVisibility(View.GONE);
            } else if ("10".equals(orderInfo.getData().getResult().getStatusX())) { //译员确定预约，等待客户支付
                // Status "10" (interpreter confirmed, waiting for customer payment) keeps the chat
                // row but hides contact details.
                time_text.setText("译员确认预约，等待客户支付");
                incomeText.setText("预计收入");
                modifyPriceText.setVisibility(View.GONE);
                checkText.setVisibility(View.GONE);
                yaoqiuLayout.setVisibility(View.GONE);
                orderLanguageLayout.setVisibility(View.VISIBLE);
                contactLayout.setVisibility(View.GONE);
                evaluateLayout.setVisibility(View.GONE);
                modifyLayout.setVisibility(View.GONE);
                orderLayout.setVisibility(View.GONE);
                waitEvaluateLayout.setVisibility(View.GONE);
                contactPersonLayout.setVisibility(View.VISIBLE);
                serviceCityLayout.setVisibility(View.VISIBLE);
                shareImage.setVisibility(View.GONE);
            } else if("11".equals(orderInfo.getData().getResult().getStatusX())){
                // Status "11" (sign-up withdrawn) leaves both contactPersonLayout and emptyView as
                // they were.
                time_text.setText("译员已取消报名");
                incomeText.setText("预计收入");
                modifyPriceText.setVisibility(View.GONE);
                checkText.setVisibility(View.GONE);
                yaoqiuLayout.setVisibility(View.GONE);
                orderLanguageLayout.setVisibility(View.VISIBLE);
                contactLayout.setVisibility(View.GONE);
                evaluateLayout.setVisibility(View.GONE);
                modifyLayout.setVisibility(View.GONE);
                orderLayout.setVisibility(View.GONE);
                waitEvaluateLayout.setVisibility(View.GONE);
                serviceCityLayout.setVisibility(View.VISIBLE);
                shareImage.setVisibility(View.GONE);
            } else if ("12".equals(orderInfo.getData().getResult().getStatusX())) { //报名截止
                // Status "12" (sign-up closed) hides the chat row and the action areas.
                time_text.setText("报名已结束");
                incomeText.setText("预计收入");
                modifyPriceText.setVisibility(View.GONE);
                checkText.setVisibility(View.GONE);
                yaoqiuLayout.setVisibility(View.GONE);
                orderLanguageLayout.setVisibility(View.VISIBLE);
                contactLayout.setVisibility(View.GONE);
                evaluateLayout.setVisibility(View.GONE);
                modifyLayout.setVisibility(View.GONE);
                orderLayout.setVisibility(View.GONE);
                contactPersonLayout.setVisibility(View.GONE);
                waitEvaluateLayout.setVisibility(View.GONE);
                serviceCityLayout.setVisibility(View.VISIBLE);
                shareImage.setVisibility(View.GONE);
            } else if ("13".equals(orderInfo.getData().getResult().getStatusX())) { //译员退回
                // Status "13" (booking returned by the interpreter) is set up the same way as
                // status "12".
                time_text.setText("译员已退回预约");
                incomeText.setText("预计收入");
                modifyPriceText.setVisibility(View.GONE);
                checkText.setVisibility(View.GONE);
                yaoqiuLayout.setVisibility(View.GONE);
                orderLanguageLayout.setVisibility(View.VISIBLE);
                contactLayout.setVisibility(View.GONE);
                evaluateLayout.setVisibility(View.GONE);
                modifyLayout.setVisibility(View.GONE);
                orderLayout.setVisibility(View.GONE);
                contactPersonLayout.setVisibility(View.GONE);
                waitEvaluateLayout.setVisibility(View.GONE);
                serviceCityLayout.setVisibility(View.VISIBLE);
                shareImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One dispatcher handles both the screen's views and the rows of the share popup, which
        // showShareDialog registers with this listener.
        switch (v.getId()) {
            case R.id.wechat_layout:  //微信好友
                // The WeChat listener only logs errors, and it is attached before the share is
                // started.
                plat = ShareSDK.getPlatform(Wechat.NAME);
                plat.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Log.d("watch", throwable.toString());
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                    }
                });
                // Share rows exist only inside the share popup, so popupWindow refers to that
                // popup here and closing it is safe.
                showShare(plat.getName());
                popupWindow.dismiss();
                break;
            case R.id.friends_layout:
                plat = ShareSDK.getPlatform(WechatMoments.NAME);
                showShare(plat.getName());
                popupWindow.dismiss();
                break;
            case R.id.weibo_layout:
                // The Weibo listener shows a toast for failure, success or cancel. It is attached
                // after showShare has been called.
                plat = ShareSDK.getPlatform(SinaWeibo.NAME);
                showShare(plat.getName());
                plat.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtil.showShort("分享失败");
                    }

                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtil.showShort("分享成功");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtil.showShort("分享取消");
                    }
                });
                popupWindow.dismiss();
                break;
            case R.id.qq_layout:
                plat = ShareSDK.getPlatform(QQ.NAME);
                showShare(plat.getName());
                popupWindow.dismiss();
                break;
            case R.id.dingding_layout:
                // A new DingTalk API object is created on every tap and kept in the field that
                // sendWebPageMessage reads.
                iddShareApi = DDShareApiFactory.createDDShareApi(this, "YOUR_DINGTALK_APP_ID", true);
                boolean isInstalled = iddShareApi.isDDAppInstalled();
                // If DingTalk is not installed or does not support the API, only a toast appears
                // and the share popup stays open.
                if (!isInstalled) {
                    ToastUtil.showShort("您还未安装钉钉客户端,无法分享");
                } else {
                    boolean isSupport = iddShareApi.isDDSupportAPI();
                    if (!isSupport) {
                        ToastUtil.showShort("目前的钉钉版本暂不支持，请更新到最新版本");
                    } else {
                        sendWebPageMessage();
                        popupWindow.dismiss();
                    }
                }
                break;
            case R.id.call_img:
                // Opening the help popup replaces the popupWindow reference.
                showQuesDialog();
                break;
            case R.id.modify_price_text: //修改报价
                // Bundle for the price screen. Because it is launched with request code 10086, its
                // result triggers the reload in onActivityResult.
                Bundle mbundle = new Bundle();
                mbundle.putString("serviceId", serviceId);
                mbundle.putString("orderLangId", id);
                mbundle.putFloat("dayString", dayNum);
                mbundle.putFloat("rateString", rateString);
                mbundle.putFloat("orderPrice", orderPrice);
                mbundle.putFloat("sericePrice", sericePrice);
                mbundle.putInt("quotePrice", quotePrice);
                // Reads mOrderDetailInfo directly, so a detail load must have succeeded first. The
                // language gets the same "Chinese-" prefix shown on screen.
                mbundle.putString("luangae", "中文-"+mOrderDetailInfo.getData().getResult().getLanguage());
                mbundle.putString("flag", "1");
                mbundle.putString("timeString", timeBeginString);
                mbundle.putString("addressString", addressString);
                mbundle.putString("languageString", languageString);
                Intent intent2 = new Intent(OrderDetailActivity.this, MotifyMoneyActivity.class);
                intent2.putExtras(mbundle);
                startActivityForResult(intent2, 10086);
                break;
            case R.id.check_texts:
                // The toast repeats the button's current text followed by "under development".
                ToastUtil.showShort(checkText.getText().toString().trim()+"正在开发中");
                break;
            case R.id.call_layout: //打电话
                // ACTION_DIAL only opens the dialer with the number filled in and needs no call
                // permission. An empty phone gives an empty dialer.
                Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneString));
                intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentCall);
                break;
            case R.id.contact_person_layout:   //联系客户
                // If the IM account is empty, a broadcast with this action is sent so that an IM
                // login can be started elsewhere.
                if (TextUtils.isEmpty(NimUIKit.getAccount())) { // 首先判断IM是否登陆
                    Intent intent = new Intent();
                    intent.setAction("com.dorraria.nashayiyuan.imover");
                    sendBroadcast(intent);
                }
                // sendBroadcast is asynchronous, so a login started just now is not reflected in
                // the stored IMSuccess flag yet. In that case the user gets the failure toast and
                // can tap again.
                if (BaseApplication.getInstance().getSp().getString("IMSuccess", "").equals("imSuccess")) { //判断IM是否登录成功
                    NimUIKit.startP2PSession(OrderDetailActivity.this, "user_" + customerId);
                } else {
                    ToastUtil.showShort(R.string.title_request_im_fail);
                }
                break;
            case R.id.icon_copy:
                // Copies the order number saved by setData. It is "" if no load has succeeded.
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setText(serviceNum);
                ToastUtil.showShort("已成功复制到剪切板");
                break;
            case R.id.cancel_order_text:
                // "0" opens the confirmation for returning the order. On confirm, doSubbmit sends
                // type 3.
                modifyPOrderDialog("0");
                break;
            case R.id.confirm_order_text:
                // The accept path sends the same values as the re-price path, but with the
                // unprefixed language and title "0". It is not started for a result, so the
                // refresh afterwards comes from onResume.
                Bundle mbundle1 = new Bundle();
                mbundle1.putString("serviceId", serviceId);
                mbundle1.putString("orderLangId", id);
                mbundle1.putFloat("dayString", dayNum);
                mbundle1.putFloat("rateString", rateString);
                mbundle1.putFloat("orderPrice", orderPrice);
                mbundle1.putFloat("sericePrice", sericePrice);
                mbundle1.putInt("quotePrice", quotePrice);
                mbundle1.putString("luangae", mOrderDetailInfo.getData().getResult().getLanguage());
                mbundle1.putString("title", "0");
                Utils.startActivity(OrderDetailActivity.this, MotifyMoneyActivity.class, -1, mbundle1);
                break;
            case R.id.wait_evaluate_layouts:   //等待评价
                // requestCode is 0, so when the evaluation screen returns, case 0 of
                // onActivityResult reloads the detail.
                Intent intent1 = new Intent(this, AddEvaluateActivity.class);
                intent1.putExtra("serviceId", serviceId);
                intent1.putExtra("flag", "detail");
                startActivityForResult(intent1, requestCode);
                break;
            case R.id.share_title_right_imageview:
                showShareDialog();
                break;
            case R.id.message_right_imageview:
                Intent intent = new Intent(this, MessageListActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * pop--分享框
     */
    private void showShareDialog() {
        // Share popup. It is stored in popupWindow so the share branches of onClick can close it.
        View view = View.inflate(this, R.layout.share_dialog_layout, null);
        // A full-screen focusable popup, so touches outside its content do not reach the activity
        // underneath.
        popupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        view.setFocusable(true);//获取焦点
        view.setFocusableInTouchMode(true);//设置可触摸
        popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        // This second call replaces the mode set on the line above, so ADJUST_RESIZE is the one
        // that stays.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Each platform row is routed to the activity's onClick, which picks the platform by row
        // id.
        friendsLayout = (LinearLayout) view.findViewById(R.id.friends_layout);
        wechatLayout = (LinearLayout) view.findViewById(R.id.wechat_layout);
        qqLayout = (LinearLayout) view.findViewById(R.id.qq_layout);
        ddLayout = (LinearLayout) view.findViewById(R.id.dingding_layout);
        ddLayout.setOnClickListener(this);
        friendsLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        weiboLayout = (LinearLayout) view.findViewById(R.id.weibo_layout);
        weiboLayout.setOnClickListener(this);
        // This local cancelText hides the activity field of the same name, and only closes the
        // popup.
        TextView cancelText = (TextView) view.findViewById(R.id.cancel_text);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * pop-解释
     */
    private void showQuesDialog() {
        // Help popup, shown centered, which replaces the popupWindow reference.
        View view = View.inflate(this, R.layout.explain_dialog_layout, null);
        popupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        view.setFocusable(true);//获取焦点
        view.setFocusableInTouchMode(true);//设置可触摸
        popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        ImageView closeImage = (ImageView) view.findViewById(R.id.close_image);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //pop按键事件
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // keyCode is always the code of this same event, so any key-down, Back included,
                // closes the popup. Returning false lets the event carry on.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == event.getKeyCode()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * modifyPriceDialog--修改报价
     */
    private void modifyPriceDialog() {
        // Quote-editing popup. It shows a live preview of total, fee and net before goToEnsure
        // sends the new price.
        View view =View.inflate(this, R.layout.common_dialog_edit_layout, null);
        popupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        view.setFocusable(true);//获取焦点
        view.setFocusableInTouchMode(true);//设置可触摸
        popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        LinearLayout rootView=(LinearLayout) view.findViewById(R.id.pop_linearlayout);
        priceEditText=(EditText)view.findViewById(R.id.edit_text);
        order_money_text=(TextView)view.findViewById(R.id.order_money_text);
        order_service_text=(TextView)view.findViewById(R.id.order_service_text);
        order_sub_text=(TextView)view.findViewById(R.id.order_sub_text);
        // The preview starts from the cached order total and fee.
        order_money_text.setText("¥" + CommonUtil.formatMoney(String.valueOf(orderPrice)));
        order_service_text.setText("-" + "¥" + CommonUtil.formatMoney(String.valueOf(sericePrice)));
        order_sub_text.setText("¥" + CommonUtil.formatMoney(String.valueOf(orderPrice - sericePrice)));
        // The box starts with the per-day price, the order total divided by the days: 1000 over 2
        // days shows 500.
        priceEditText.setText(CommonUtil.formatMoney(String.valueOf(orderPrice/dayNum)));
        priceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // A lone "0" is cleared so a quote cannot start with zero. Clearing fires the
                // watcher again with empty text, which restores the cached totals.
                if (s.toString().length() == 1 && text.equals("0")) {
                    s.clear();
                } else {
                    if(!TextUtils.isEmpty(priceEditText.getText().toString())){
                        // Commas are removed before parsing, so "1,200" reads as 1200. With 2
                        // days, a price of 500 and a rate of 0.1, the preview shows total 1000,
                        // fee 100 and net 900.
                        order_money_text.setText("¥" + CommonUtil.formatMoney(String.valueOf(dayNum*Integer.valueOf(priceEditText.getText().toString().replace(",",""))))); //天数*单价
                        order_service_text.setText("-" + "¥" + CommonUtil.formatMoney(String.valueOf(dayNum*rateString*Integer.valueOf(priceEditText.getText().toString().replace(",","")))));
                        order_sub_text.setText("¥" + CommonUtil.formatMoney(String.valueOf(dayNum*(1-rateString)*Integer.valueOf(priceEditText.getText().toString().replace(",","")))));
                    }else{
                        // An empty box falls back to the totals loaded from the server.
                        order_money_text.setText("¥" + CommonUtil.formatMoney(String.valueOf(orderPrice)));
                        order_service_text.setText("-" + "¥" + CommonUtil.formatMoney(String.valueOf(sericePrice)));
                        order_sub_text.setText("¥" + CommonUtil.formatMoney(String.valueOf(orderPrice-sericePrice)));
                    }

                }
            }
        });
        TextView cancel=(TextView)view.findViewById(R.id.tip_no_two);
        TextView ensure=(TextView)view.findViewById(R.id.tip_yes_two);
        ensure.setText("确认修改");
        View.OnClickListener listener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    // The root fills the whole popup, so a tap on the dimmed area outside the card
                    // closes it.
                    case R.id.pop_linearlayout:
                        popupWindow.dismiss();
                        break;
                    case R.id.tip_no_two:
                        popupWindow.dismiss();
                        break;
                    case R.id.tip_yes_two:
                        // The trimmed quote has its commas removed and is sent with flag "0", so
                        // the request includes the order id.
                        NumString=priceEditText.getText().toString().trim();
                        if(TextUtils.isEmpty(NumString)){
                            ToastUtil.showShort("请输入报价");
                        }else{
                            if(NumString.contains(",")){
                                goToEnsure("0",NumString.replace(",",""));
                            }else{
                                goToEnsure("0",NumString);
                            }
                            // The popup closes right away. goToEnsure closes popupWindow again on
                            // success.
                            popupWindow.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        rootView.setOnClickListener(listener);
        ensure.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
        //pop按键事件
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == event.getKeyCode()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * goToEnsure 确认修改
     */
    private void goToEnsure(String flag,String numString) {
        // Write request that changes the interpreter's quote. On success it fetches the detail
        // again.
        mDataLoadingDialog.show();
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.no_network_title);
            mDataLoadingDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            // The order id is added only for flag "0". serviceId and price are always sent.
            if("0".equals(flag)){
                params.put("id",id);
            }
            params.put("serviceId", serviceId);
            params.put("price", numString);
            HttpUtil.post("http://www.app.example/R2houtai/resume/order/modifyOrderPriceByResume", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    mDataLoadingDialog.dismiss();
                    ToastUtil.showShort(getResources().getString(R.string.title_request_server_fail));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (statusCode == 200) {
                        mDataLoadingDialog.dismiss();
                        if (responseString != null) {
                            Gson gson = new Gson();
                            BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                            if (baseResult != null) {
                                LogUtil.v("-------baoming", responseString);
                                // The body's status must be non-null here, because equals is
                                // called on it directly.
                                if (baseResult.status.equals("200")) {
                                    if("0".equals(flag)){
                                        ToastUtil.showShort("修改成功");
                                        // Sends two refresh events on EventBus for other screens
                                        // subscribed to these names.
                                        EventBus.getDefault().post(new CommonEvent("DOGETORDER"));
                                        EventBus.getDefault().post(new CommonEvent("doRefreshTitleData"));
                                        // Closes whatever popup popupWindow currently refers to,
                                        // then fetches again so the new price and status appear.
                                        popupWindow.dismiss();
                                        getDetailData();
                                    }
                                } else {
                                    ToastUtil.showShort(baseResult.msg);
                                }
                            }
                        }
                    }
                }
            });
        }
    }
    /**
     * modifyPOrderDialog--确认退回或预约订单
     */
    private void modifyPOrderDialog(String flagString) {
        // Yes/no confirmation before returning or booking the order.
        View view = View.inflate(this, R.layout.new_dialog_tips, null);
        popupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        view.setFocusable(true);//获取焦点
        view.setFocusableInTouchMode(true);//设置可触摸
        popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        LinearLayout one_text_layout = (LinearLayout) view.findViewById(R.id.one_text_layout);
        LinearLayout two_text_layout = (LinearLayout) view.findViewById(R.id.two_text_layout);
        TextView tip_no_two = (TextView) view.findViewById(R.id.tip_no_two);
        TextView tip_yes_two = (TextView) view.findViewById(R.id.tip_yes_two);
        TextView contentText=(TextView)view.findViewById(R.id.tip_content_textview);
        // "0" asks whether to return the order and "1" whether to book it. Any other value keeps
        // the layout's own text.
        if("0".equals(flagString)){
            contentText.setText("您确定要将该订单退回吗？");
        }else if("1".equals(flagString)){
            contentText.setText("您确定要预约该订单吗？");
        }
        // Hides the single-button row and shows the two-button row.
        one_text_layout.setVisibility(View.GONE);
        two_text_layout.setVisibility(View.VISIBLE);
        tip_no_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tip_yes_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the request, so only the loading dialog is shown while
                // it runs.
                popupWindow.dismiss();
                doSubbmit(flagString);
            }
        });
        //pop按键事件
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == event.getKeyCode()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }
    /**
     * doSubbmit 退回和预约订单
     */
    private void doSubbmit(String flagString) {
        // Posts the return or booking action. On success it closes the screen or opens the success
        // screen.
        mDataLoadingDialog.show();
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.no_network_title);
            mDataLoadingDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            params.put("serviceId", serviceId);
            // Flag "0" sends type 3 (return). Any other flag sends type 2 (book).
            if("0".equals(flagString)){
                params.put("type","3");
            }else{
                params.put("type","2");
            }
            params.put("id",id);
            HttpUtil.post("http://www.app.example/R2houtai/resume/order/modifyOrderByResume", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    mDataLoadingDialog.dismiss();
                    ToastUtil.showShort(getResources().getString(R.string.title_request_server_fail));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (statusCode == 200) {
                        mDataLoadingDialog.dismiss();
                        if (responseString != null) {
                            Gson gson = new Gson();
                            BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                            if (baseResult != null) {
                                LogUtil.v("-------caozuodingdan", responseString);
                                if (baseResult.status.equals("200")) {
                                    // Both refresh events are sent before the branch, so other
                                    // screens update in either case.
                                    EventBus.getDefault().post(new CommonEvent("DOGETORDER"));
                                    EventBus.getDefault().post(new CommonEvent("doRefreshTitleData"));
                                   if("0".equals(flagString)){
                                       ToastUtil.showShort("退回成功");
                                       // After a return the screen closes, because this order is
                                       // no longer the interpreter's to act on.
                                       finish();
                                   }else{
                                       // After booking, the success screen gets the language, and
                                       // a fetch starts so this screen shows the new status when
                                       // the user comes back.
                                       Intent intent=new Intent(OrderDetailActivity.this,OrderSuccessActivity.class);
                                       intent.putExtra("languageString",languageString);
                                       startActivity(intent);
                                       getDetailData();
                                   }

                                } else {
                                    ToastUtil.showShort(baseResult.msg);
                                }
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * onActivityResult 返回后重新加载详情
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs for any result code, including a cancelled return. Because the fetch sets
        // isflash first, the onResume that follows skips its own fetch.
        switch (requestCode) {
            case 0:
                getDetailData();
                break;
            // Return from the price screen: the title data is refreshed and the flag is changed so
            // later fetches send the id as "id" instead of the schedule key.
            case 10086:
                EventBus.getDefault().post(new CommonEvent("doRefreshTitleData"));
                flag = "10086";
                getDetailData();
                break;
            default:
                break;
        }
    }

    /**
     * onResume
     */
    @Override
    protected void onResume() {
        // Reloads every time the screen comes back to the foreground, which covers screens started
        // without a result. It is skipped while a fetch is still running.
        if (!isflash) {
            getDetailData();
        }
        super.onResume();
    }

    /**
     * 点击事件
     */
    @Override
    public void finish(View v) {
        // Handler inherited from BaseActivity. It closes this screen.
        finish();
    }
    /*
     * 分享至第三方平台
     * */
    private void showShare(String platform) {
        // Sends one fixed landing page to any ShareSDK platform, with the order's language in the
        // text.
        String url="http://www.app.example/oss/resources/files/interpreterAppointment.html";
        // Sets the application's WXFlag to "2" before sharing.
        BaseApplication.WXFlag = "2";
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // The platform is set only when one is given.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        // Turns off SSO authorization in the client, so OnekeyShare authorizes through its web
        // flow.
        oks.disableSSOWhenAuthorize();
        oks.setTitleUrl(url);
        oks.setImageUrl("http://img.app.example/order_share_o.png");
        // For Weibo, title and text are swapped compared with other platforms, and the link is
        // appended to the text because setUrl is skipped for Weibo.
        if (SinaWeibo.NAME.equals(platform)) {
            oks.setTitle("那啥，译员的专属接单神器！");
            oks.setText("赚翻啦！刚接了个"+languageString+"口译的单子，快来围观啊~"+url);
        } else {
            oks.setText("那啥，译员的专属接单神器！");
            oks.setTitle("赚翻啦！刚接了个"+languageString+"口译的单子，快来围观啊~");
        }
        if(!SinaWeibo.NAME.equals(platform)){
            oks.setUrl(url);
        }
        oks.show(this);
    }

    /**
     * 分享钉钉信息到第三方
     */
    private void sendWebPageMessage() {
        //初始化一个DDWebpageMessage并填充网页链接地址
        String url="http://www.app.example/oss/resources/files/interpreterAppointment.html";
        // Needs iddShareApi to have been created by the DingTalk branch of onClick. It wraps the
        // same landing page, image and texts as showShare in a DingTalk web-page message.
        DDWebpageMessage webPageObject = new DDWebpageMessage();
        webPageObject.mUrl = url;
        //初始化一个DDMediaMessage并填充标题、简要描述，以及缩略图数据
        DDMediaMessage webMessage = new DDMediaMessage();
        webMessage.mMediaObject = webPageObject;
        webMessage.mThumbUrl = "http://img.app.example/order_share_o.png";
        webMessage.mContent = "那啥，译员的专属接单神器！";
        webMessage.mTitle = "赚翻啦！刚接了个"+languageString+"口译的单子，快来围观啊~";
        //生成发送请求并调用IDDShareApi接口进行消息分享
        SendMessageToDD.Req webReq = new SendMessageToDD.Req();
        webReq.mMediaMessage = webMessage;
        // Sends the request through the DingTalk API created on the last DingTalk tap.
        iddShareApi.sendReq(webReq);

    }


}
