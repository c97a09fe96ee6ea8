/*
 * Shows one interpreting task or order in full and runs the interpreter's enrollment actions on
 * it: join with a quote, change a quote, confirm after the customer edits the remarks, cancel, and
 * share. The intent's id, language and flag pick the record; getDetailData fetches it and setData
 * fills the views, copies prices, ids and share text into fields, and chooses which button bar to
 * show from the record's status. Joining runs judgeData, then judgeSupplement, then opens
 * MotifyMoneyActivity, while cancel and confirm go through popups to cancelJoin or confirmJoin.
 * Successful actions post CommonEvent messages on EventBus so other screens refresh. Every popup
 * is stored in the one popupWindow field, and the share sheet hands off to ShareSDK's OnekeyShare
 * or the DingTalk API using the link built from resumeKey.
 */
package com.dorraria.nashayiyuan.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.tencent.bugly.crashreport.inner.InnerAPI;
import com.tendcloud.tenddata.TCAgent;
import com.dorraria.nashayiyuan.DB.LoginManager;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.adapter.TagAdapter_New;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.CommonEvent;
import com.dorraria.nashayiyuan.bean.OrderDetailInfo;
import com.dorraria.nashayiyuan.bean.SupplementInfo;
import com.dorraria.nashayiyuan.listener.NoDoubleClickListener;
import com.dorraria.nashayiyuan.utils.AppManager;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.DesUtilNew;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.LogUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.utils.Utils;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements View.OnClickListener so that a single onClick switch serves both the fixed buttons
 * wired in initView and the share-sheet items wired later in showShareDialog; each view id maps to
 * exactly one case there.
 */
public class TaskDetailsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * These views are looked up in initView and filled by setData; because initView calls
     * getDetailData only after all lookups, the response callback can always reach them.
     */
    private TextView timeBeginText;
    private TextView timeEndText;
    private TextView languageText;
    private TextView askNumText;
    private ImageView joinIcon;
    private TextView joinNumText;
    private TextView cityText;
    private TextView remarkText;
    private FlowTagLayout_Show detailFlow;
    private TextView orderNumText;
    private TextView creatTimeText;
    private ImageView copyImage;
    private LinearLayout joinLayout;
    private TextView cancelText;
    private TextView confirmText;
    private LinearLayout modifyLayout;
    /**
     * One spinner instance reused by every network method; each method shows it first and
     * dismisses it on the offline branch and in its callbacks, so overlapping requests share the
     * same dialog.
     */
    private DataLoadingDialog mDataLoadingDialog;
    /**
     * Record id taken from the launching intent's "id" extra; it is sent as serviceid or serviceId
     * by every request in this class and is the first part of resumeKeyString, so it must be set
     * before any of them runs.
     */
    private String serviceId="";
    /**
     * The intent's "language" extra, sent with the detail fetch and the cancel request and passed
     * as "luangae" when judgeSupplement opens the quote screen.
     */
    private String language="";
    /**
     * Accepted-count text from the first askInfo entry; cancelJoin parses it to show one fewer
     * enrollee without refetching, so it must hold digits when non-empty.
     */
    private String joinNumString="";
    /**
     * Expected to be "task" or "order": it selects the screen title, the pending-status text, the
     * share link and the share wording; any other value leaves those at their previous or default
     * values.
     */
    private String flag="";
    /**
     * Category tags split from the record's comma list; cleared and rebuilt on each setData so
     * repeated refreshes do not pile up duplicates.
     */
    private List newarray = new ArrayList<>();
    /**
     * Last parsed detail record; setData reads the supplement and travel fields from this field
     * rather than from its parameter, and the modify branch of onClick reads the language from it,
     * so it must be assigned before setData runs.
     */
    private OrderDetailInfo mOrderDetailInfo;
    /**
     * Shared by every popup in this class: each show method overwrites it, so a dismiss() inside
     * any callback closes whichever popup was created most recently, not necessarily the one that
     * created the callback.
     */
    private PopupWindow popupWindow;
    /**
     * 对话框布局显示控制
     */
    private TextView contentText;

    private ImageView shareImage;
    private LinearLayout weiboLayout;
    private LinearLayout friendsLayout;
    private LinearLayout wechatLayout;
    private LinearLayout qqLayout;
    /**
     * Platform chosen in the share sheet; only its name is handed to showShare, and the listeners
     * attached to it report share results.
     */
    Platform plat;
    /**
     * Views inside the quote popup; showPriceDialog and modifyPriceDialog both reassign them each
     * time, so the text watcher always writes into the popup currently on screen.
     */
    private EditText priceEditText;
    private TextView order_money_text;
    private TextView order_service_text;
    private TextView order_sub_text;
    /**
     * Enrollment id from the result; goToEnsure sends it only when modifying a quote (flag "0"),
     * and cancelJoin and confirmJoin always send it, so those actions need a fetched record first.
     */
    private String id="";
    private String serviceid="";
    /**
     * Number of service days parsed from the record; the quote dialogs multiply the daily price by
     * it, and modifyPriceDialog divides the order price by it to recover the daily price.
     */
    private float dayNum=0;
    /**
     * Order-language id, sent with the enrollment check and the quote submission and passed on to
     * the quote screen.
     */
    private  String orderLangId="";
    /**
     * Service fee fraction parsed from the record, e.g. 0.1 means ten percent of the order total
     * goes to the platform and the interpreter keeps 1 - 0.1 = 0.9 of it.
     */
    private float rateString=0;
    private float orderPrice=0;
    private float sericePrice=0;
    private String NumString;
    /**
     * Order number copied to the clipboard when the copy icon is tapped; stays "" until a record
     * with a service id arrives.
     */
    private  String serviceNum="";
    /**
     * The record's quote price cut to an int, so a quote of 499.9 becomes 499; it prefills the
     * join quote dialog and is passed to the quote screen.
     */
    private int quotePrice=0;
    /**
     * Set to "modifyFlag" only when the quote screen is opened from the modify path, and read by
     * onActivityResult to decide which refresh events to post; it is never reset afterwards.
     */
    private String flagString ="";
    /**
     * 分享
     */
    private String shareUrl = "";
    private String titleName = "";
    private String subTitleContent = "";
    private String imageSubjectUrl = "";
    /**
     * Service start day derived from the record's start time; it appears in the share texts and is
     * passed to the quote and join-success screens.
     */
    private String timeBeginString="";
    private String addressString="";
    private String languageString="";
    /**
     * URL-encoded DES cipher text of resumeKeyString, appended to the task share link; it stays at
     * its previous value, "" at first, if encryption throws.
     */
    private String resumeKey="";
    /**
     * Plain key in the form serviceId=language=userId, rebuilt by every setData call before being
     * encrypted into resumeKey.
     */
    private String resumeKeyString="";
    /**
     * Share link rebuilt by showShare and sendWebPageMessage from flag; for "task" it carries
     * resumeKey as a query value.
     */
    private String urlShare="";
    private LinearLayout remarkLayout;
    private ImageView quesImage;
    private TextView time_text;
    private LinearLayout ddLayout;
    /**
     * DingTalk share client created on each DingTalk tap in onClick; sendWebPageMessage uses it,
     * so it must only be called after that tap has created it.
     */
    private IDDShareApi iddShareApi;
    private TextView emptyView;
    /**
     * 是否可点击
     */
    private Boolean isClick=true;
    private LinearLayout supplentLayout;
    private TextView supplentText;
    private TextView travelContentText;
    private LinearLayout travelLayout;
    private TextView orderMoneyText;
    private TextView serviceMoneyText;
    private TextView incomeText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 强制为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_task_details);
        AppManager.getAppManager().addActivity(this);
        EventBus.getDefault().register(this);
        actionBar();
        initView();
        // Page tracking is keyed by the title text that initView just set, and onDestroy ends it
        // with the same text, so the title must not change in between for the pair to match.
        TCAgent.onPageStart(this, mTextView.getText().toString());
    }
    private void initView() {
        // Any of these extras may be missing, in which case the field becomes null and the request
        // sends no usable value.
        serviceId=getIntent().getStringExtra("id");
        language=getIntent().getStringExtra("language");
        flag=getIntent().getStringExtra("flag");
        // Only the two known flags set a title; any other flag keeps whatever title actionBar put
        // there.
        if ("task".equals(flag)){
            mTextView.setText("任务详情");
        }else if ("order".equals(flag)){
            mTextView.setText("订单详情");
        }
        mDataLoadingDialog=new DataLoadingDialog(this);
        emptyView= (TextView) findViewById(R.id.empty_view);
        time_text= (TextView) findViewById(R.id.time_text);
        orderMoneyText= (TextView) findViewById(R.id.order_money_text);
        serviceMoneyText= (TextView) getViewById(R.id.order_service_text);
        incomeText= (TextView) getViewById(R.id.order_sub_text);
        timeBeginText= (TextView) getViewById(R.id.item_begin_text);
        timeEndText= (TextView) getViewById(R.id.item_end_text);
        languageText= (TextView) getViewById(R.id.language_text);
        askNumText= (TextView) getViewById(R.id.ask_num_text);
        joinIcon= (ImageView) getViewById(R.id.icon_join);
        joinNumText= (TextView) getViewById(R.id.join_num_text);
        cityText= (TextView) getViewById(R.id.address_text);
        detailFlow= (FlowTagLayout_Show) getViewById(R.id.detail_flow_layout);
        remarkText= (TextView) getViewById(R.id.remark_text);
        orderNumText= (TextView) getViewById(R.id.order_num_text);
        creatTimeText= (TextView) getViewById(R.id.create_time_text);
        copyImage= (ImageView) getViewById(R.id.icon_copy);
        joinLayout= (LinearLayout) getViewById(R.id.join_layout);
        cancelText= (TextView) getViewById(R.id.cancel_text);
        confirmText= (TextView) getViewById(R.id.confirm_text);
        modifyLayout= (LinearLayout) getViewById(R.id.modify_layout);
        travelContentText= (TextView) getViewById(R.id.travel_content_text);
        travelLayout= (LinearLayout) getViewById(R.id.travel_layout);
        // Cancel, confirm, copy, help and share icons all route into this class's onClick; the
        // join bar instead gets its own double-click-guarded listener below.
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        copyImage.setOnClickListener(this);
        quesImage= (ImageView) getViewById(R.id.call_img);
        remarkLayout= (LinearLayout) getViewById(R.id.remark_layout);
        quesImage.setOnClickListener(this);

        shareImage= (ImageView) getViewById(R.id.share_title_right_imageview);
        shareImage.setOnClickListener(this);
        supplentLayout= (LinearLayout) findViewById(R.id.supplent_layout);
        supplentText= (TextView) findViewById(R.id.supplent_text);
        // The first fetch starts here, and onResume fetches again right after, so a fresh screen
        // requests the detail twice; both responses run setData with the same data.
        getDetailData();
        joinLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Two guards stack here: NoDoubleClickListener filters rapid taps, and isClick
                // stays false while judgeData's request is in flight so a slow server cannot be
                // asked twice.
                if (isClick){
                    judgeData();
                }
            }
        });
    }

    /**
     * 获取详情数据
     */
    private void getDetailData(){
        //显示界面加载时的旋转对话框
        mDataLoadingDialog.show();
        // Offline path shows a toast and drops the spinner without touching any view, so the
        // screen keeps whatever was shown before.
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.no_network_title);
            mDataLoadingDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            params.put("serviceid", serviceId);
            params.put("language", language);
            // GET with the record id and language; only a 200 HTTP status whose body also carries
            // status "200" reaches setData, and any other outcome leaves the screen as it was
            // without a message.
            HttpUtil.get("http://www.app-server.example/R2houtai/resume/order/getEnrollDetail",
                    params, new TextHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            ToastUtil.showShort(R.string.title_request_server_fail);
                            //终止加载时的旋转对话框
                            mDataLoadingDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            //终止加载时的旋转对话框
                            mDataLoadingDialog.dismiss();
                            if (statusCode == 200) {
                                if (responseString != null){
                                    LogUtil.v("-------detail",responseString);
                                    Gson gson=new Gson();
                                    // Parsed twice: first into BaseResult just to read the status,
                                    // then, if it is "200", into the full OrderDetailInfo that
                                    // setData consumes.
                                    BaseResult baseResult=gson.fromJson(responseString,BaseResult.class);
                                    if ("200".equals(baseResult.status)){
                                        mOrderDetailInfo=gson.fromJson(responseString,OrderDetailInfo.class);
                                        if (mOrderDetailInfo != null){
                                            setData(mOrderDetailInfo);
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Does nothing unless both data and result are present; every field is only overwritten when
     * the response has a value for it, so a partial refresh keeps the older values.
     */
    private void setData(OrderDetailInfo orderDetailInfo) {
        if (orderDetailInfo.getData() != null && orderDetailInfo.getData().getResult() != null){
            if (!TextUtils.isEmpty(orderDetailInfo.getData().getResult().getId())){
                id=orderDetailInfo.getData().getResult().getId();
            }
            if (!TextUtils.isEmpty(orderDetailInfo.getData().getResult().getServiceid())){
                serviceid=orderDetailInfo.getData().getResult().getServiceid();
            }
            if (!TextUtils.isEmpty(orderDetailInfo.getData().getResult().getServiceDays())){
                // Day count and rate arrive as strings; a value that is not a number makes
                // Float.valueOf throw NumberFormatException and stops the rest of setData.
                dayNum=Float.valueOf(orderDetailInfo.getData().getResult().getServiceDays());
            }
            if (!TextUtils.isEmpty(orderDetailInfo.getData().getResult().getOrderLangId())){
                orderLangId=orderDetailInfo.getData().getResult().getOrderLangId();
            }
            if (!TextUtils.isEmpty(orderDetailInfo.getData().getResult().getServiceRate())){
                rateString=Float.valueOf(orderDetailInfo.getData().getResult().getServiceRate());
            }
            if (!TextUtils.isEmpty(String.valueOf(orderDetailInfo.getData().getResult().getOrderPrice()))){
                orderPrice=orderDetailInfo.getData().getResult().getOrderPrice();
            }
            if (!TextUtils.isEmpty(String.valueOf(orderDetailInfo.getData().getResult().getServicePrice()))){
                sericePrice=orderDetailInfo.getData().getResult().getServicePrice();
            }
            if (!TextUtils.isEmpty(String.valueOf(orderDetailInfo.getData().getResult().getQuotePrice()))){
                quotePrice= (int) orderDetailInfo.getData().getResult().getQuotePrice();
            }
            if (!TextUtils.isEmpty(String.valueOf(orderDetailInfo.getData().getResult().getOrderPrice()))){
                // Money labels are formatted by CommonUtil.formatMoney from the float's string
                // form; e.g. orderPrice 1500 and servicePrice 150 show the total, a minus fee, and
                // income 1500 - 150 = 1350.
                orderMoneyText.setText("¥"+CommonUtil.formatMoney(String.valueOf(orderDetailInfo.getData().getResult().getOrderPrice())));
            }

            if (!TextUtils.isEmpty(String.valueOf(orderDetailInfo.getData().getResult().getServicePrice()))){
                serviceMoneyText.setText("-¥"+CommonUtil.formatMoney(String.valueOf(orderDetailInfo.getData().getResult().getServicePrice())));
            }

            if (!TextUtils.isEmpty(String.valueOf(orderDetailInfo.getData().getResult().getOrderPrice()))&&!TextUtils.isEmpty(String.valueOf(orderDetailInfo.getData().getResult().getOrderPrice()))){
                incomeText.setText("¥"+CommonUtil.formatMoney(String.valueOf(orderDetailInfo.getData().getResult().getOrderPrice()-orderDetailInfo.getData().getResult().getServicePrice())));
            }

            if (!TextUtils.isEmpty(orderDetailInfo.getData().getResult().getServcetimebegin())){
                timeBeginText.setText(orderDetailInfo.getData().getResult().getServcetimebegin());
              // The start time is parsed with pattern "yyyy-MM-dd HH:mm" into seconds and then
              // turned into a day string by CommonUtil; the label keeps the raw text while
              // timeBeginString holds the day form used for sharing.
              timeBeginString =  CommonUtil.transformToDataDay(CommonUtil.transformToSecond(orderDetailInfo
                      .getData().getResult().getServcetimebegin(),"yyyy-MM-dd HH:mm"));
            }
            if (!TextUtils.isEmpty(orderDetailInfo.getData().getResult().getServcetimeend())){
                timeEndText.setText(orderDetailInfo.getData().getResult().getServcetimeend());
            }
            if (!TextUtils.isEmpty(orderDetailInfo.getData().getResult().getMeetingcity())){
                cityText.setText(orderDetailInfo.getData().getResult().getMeetingcity());
                addressString=orderDetailInfo.getData().getResult().getMeetingcity();
            }
            // Remark and supplement rows are shown only when there is text, so an empty remark
            // hides the whole row instead of leaving a blank label.
            if (!TextUtils.isEmpty(orderDetailInfo.getData().getResult().getNodebook())){
                remarkText.setText(orderDetailInfo.getData().getResult().getNodebook());
                remarkLayout.setVisibility(View.VISIBLE);
            }else {
                remarkLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mOrderDetailInfo.getData().getResult().getSupplement())){
                supplentLayout.setVisibility(View.VISIBLE);
               supplentText.setText(mOrderDetailInfo.getData().getResult().getSupplement());
            }else {
                supplentLayout.setVisibility(View.GONE);
            }

            // travelNum "1" means the customer books travel in advance and "2" means the
            // interpreter pays first and is reimbursed; any other value, or none, hides the travel
            // row.
            if (!TextUtils.isEmpty(mOrderDetailInfo.getData().getResult().getTravelNum())){
                travelLayout.setVisibility(View.VISIBLE);
               if ("1".equals(mOrderDetailInfo.getData().getResult().getTravelNum())){
                    travelContentText.setText("如产生差旅费用，由客户提前线下预定。");
               }else if ("2".equals(mOrderDetailInfo.getData().getResult().getTravelNum())){
                   travelContentText.setText("如产生差旅费用，需译员先垫付，项目结束后客户予以报销。");
               }else {
                   travelLayout.setVisibility(View.GONE);
               }
            }else {
                travelLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(orderDetailInfo.getData().getResult().getServiceid())){
                orderNumText.setText("订单编号:"+orderDetailInfo.getData().getResult().getServiceid());
                serviceNum=orderDetailInfo.getData().getResult().getServiceid();
            }
            if (!TextUtils.isEmpty(orderDetailInfo.getData().getResult().getTime())){
                creatTimeText.setText("创建时间:"+orderDetailInfo.getData().getResult().getTime());
            }
            // confirmStatus "1" turns the confirm button into 确认报名, anything else into 修改报价;
            // onClick later branches on this label text, so the label itself carries the mode.
            if (!TextUtils.isEmpty(orderDetailInfo.getData().getResult().getConfirmStatus())){
                //“modifyStatus”=0 ：报价
                //“modifyStatus”=1 ：修改备注信息后
                if ("1".equals(orderDetailInfo.getData().getResult().getConfirmStatus())){
                    confirmText.setText("确认报名");
                }else {
                    confirmText.setText("修改报价");
                }
            }else {
                confirmText.setText("修改报价");
            }

            // Only the first askInfo entry is read for language, head count and accepted count;
            // further entries are ignored and an empty list leaves these labels untouched.
            if (orderDetailInfo != null && orderDetailInfo.getData() != null && orderDetailInfo.getData().getResult() != null && orderDetailInfo.getData().getResult().getAskInfo() != null && orderDetailInfo.getData().getResult().getAskInfo().size() >0){
                if (!TextUtils.isEmpty(orderDetailInfo.getData().getResult().getAskInfo().get(0).getStatusX())){
                    //取消报名
                    if ("0".equals(orderDetailInfo.getData().getResult().getAskInfo().get(0).getStatusX())){
                        joinIcon.setVisibility(View.GONE);
                    }else {
                        joinIcon.setVisibility(View.VISIBLE);
                    }

                }

                if (!TextUtils.isEmpty(orderDetailInfo.getData().getResult().getAskInfo().get(0).getLanguage())){
                    languageText.setText(orderDetailInfo.getData().getResult().getAskInfo().get(0).getLanguage());
                }
                // languageString comes from the result itself rather than from askInfo; it feeds
                // the share texts and resumeKeyString even when askInfo is empty.
                if (!TextUtils.isEmpty(orderDetailInfo.getData().getResult().getLanguage())){
                    languageString=orderDetailInfo.getData().getResult().getLanguage();
                }
                if (!TextUtils.isEmpty(orderDetailInfo.getData().getResult().getAskInfo().get(0).getAskNum())){
                    askNumText.setText("需"+orderDetailInfo.getData().getResult().getAskInfo().get(0).getAskNum()+"人");
                }
                if (!TextUtils.isEmpty(orderDetailInfo.getData().getResult().getAskInfo().get(0).getAcceptedNum())){
                    joinNumText.setText("已报名"+orderDetailInfo.getData().getResult().getAskInfo().get(0).getAcceptedNum()+"人");
                    joinNumString=orderDetailInfo.getData().getResult().getAskInfo().get(0).getAcceptedNum();
                }
            }
            // The comma list is split into tags, e.g. "会议,商务" becomes two tags while "会议" becomes
            // one; a fresh adapter is attached on each refresh and receives the whole list.
            if (!TextUtils.isEmpty(orderDetailInfo.getData().getResult().getCategoryType())){
                newarray.clear();
                if (orderDetailInfo.getData().getResult().getCategoryType().contains(",")){
                    String[] parts = orderDetailInfo.getData().getResult().getCategoryType().split(",");
                    for ( int i = 0; i < parts.length; i++) {
                        newarray.add(parts[i]);
                    }
                }else {
                    newarray.add(orderDetailInfo.getData().getResult().getCategoryType());
                }
                detailFlow.setVisibility(View.VISIBLE);
                TagAdapter_New mMobileTagAdapter = new TagAdapter_New<String>(InnerAPI.context);
                detailFlow.setTagCheckedMode(2);
                detailFlow.setAdapter(mMobileTagAdapter);
                mMobileTagAdapter.onlyAddAll(newarray);
            }else {
                detailFlow.setVisibility(View.GONE);
            }
            // Status picks the button bars: "0" shows the join bar, "1" shows the cancel/modify
            // bar, and "2", "4", "11", "12" or any other value hide both bars and the share icon.
            // An empty status leaves visibility as it was.
            if (!TextUtils.isEmpty(orderDetailInfo.getData().getResult().getStatusX())){
                //0未报名 1已报名 2未通过  11取消报名
                if ("0".equals(orderDetailInfo.getData().getResult().getStatusX())){
                    joinLayout.setVisibility(View.VISIBLE);
                    modifyLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    // For a not-yet-joined record the status line shows the publish time with 发布
                    // appended.
                    if (!TextUtils.isEmpty(orderDetailInfo.getData().getResult().getTime())){
                        time_text.setText(orderDetailInfo.getData().getResult().getTime()+"发布");
                    }
                    shareImage.setVisibility(View.VISIBLE);
                    message_right_imageview.setVisibility(View.VISIBLE);
                }else if ("1".equals(orderDetailInfo.getData().getResult().getStatusX())){
                    if ("task".equals(flag)){
                        time_text.setText("已报名，待客户选人");
                    }else if ("order".equals(flag)){
                        time_text.setText("已报名，待客户联系");
                    }
                    // When the customer has edited the remarks, this text replaces the flag-based
                    // pending text set just above.
                    if ("1".equals(orderDetailInfo.getData().getResult().getConfirmStatus())){
                        time_text.setText("客户修改订单备注，等待译员确认");
                    }
                    joinLayout.setVisibility(View.GONE);
                    modifyLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                    shareImage.setVisibility(View.VISIBLE);
                    message_right_imageview.setVisibility(View.VISIBLE);
                }else if ("2".equals(orderDetailInfo.getData().getResult().getStatusX())){
                    time_text.setText("报名未通过");
                    joinLayout.setVisibility(View.GONE);
                    modifyLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    shareImage.setVisibility(View.GONE);
                    message_right_imageview.setVisibility(View.VISIBLE);
                }else if ("4".equals(orderDetailInfo.getData().getResult().getStatusX())){
                    time_text.setText("已取消");
                    joinLayout.setVisibility(View.GONE);
                    modifyLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    shareImage.setVisibility(View.GONE);
                    message_right_imageview.setVisibility(View.VISIBLE);
                }else if ("11".equals(orderDetailInfo.getData().getResult().getStatusX())){
                    time_text.setText("取消报名");
                    joinLayout.setVisibility(View.GONE);
                    modifyLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    shareImage.setVisibility(View.GONE);
                    message_right_imageview.setVisibility(View.VISIBLE);
                }else if ("12".equals(orderDetailInfo.getData().getResult().getStatusX())){
                    time_text.setText("已结束");
                    joinLayout.setVisibility(View.GONE);
                    modifyLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    shareImage.setVisibility(View.GONE);
                    message_right_imageview.setVisibility(View.VISIBLE);
                }else {
                    joinLayout.setVisibility(View.GONE);
                    modifyLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    shareImage.setVisibility(View.GONE);
                    message_right_imageview.setVisibility(View.VISIBLE);
                }
            }

           // Example: serviceId "A1", languageString "English" and user id "7" give
           // "A1=English=7"; an empty language gives "A1==7". It is rebuilt on each refresh using
           // the logged-in user from LoginManager.
           resumeKeyString= serviceId+"="+languageString+"="+ LoginManager.getUserInfo().getUserid();
            try {
                // The cipher text is URL-encoded as UTF-8 so it can sit in the share link's query
                // string; if encryption or encoding throws, resumeKey keeps its earlier value.
                resumeKey=URLEncoder.encode(DesUtilNew.encryptDES(resumeKeyString,"YOUR_DES_KEY"),"UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void finish(View view) {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        // Share-item ids only exist after showShareDialog has run, so in those cases popupWindow
        // is the share sheet and dismissing it closes the sheet after handing off.
        switch (v.getId()){
            case R.id.wechat_layout:
                // WeChat errors are only logged; completion and cancel do nothing visible.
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
                showShare(plat.getName());
                popupWindow.dismiss();
                break;
                case R.id.friends_layout:
                plat = ShareSDK.getPlatform(WechatMoments.NAME);
                showShare(plat.getName());
                popupWindow.dismiss();
                break;
                  case R.id.weibo_layout:
                // Weibo gets a listener that toasts success, failure or cancel; it is attached
                // after showShare has been called with the platform name.
                plat = ShareSDK.getPlatform(SinaWeibo.NAME);
                showShare(plat.getName());
                plat.setPlatformActionListener(new PlatformActionListener() {

                    @Override
                    public void onError(Platform platform, int i,
                                        Throwable throwable) {
                        ToastUtil.showShort("分享失败");
                    }

                    @Override
                    public void onComplete(Platform platform, int i,
                                           HashMap<String, Object> hashMap) {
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
                // The DingTalk client is created on every tap; if the app is missing or too old, a
                // toast is shown and the method returns early, leaving the share sheet open.
                iddShareApi = DDShareApiFactory.createDDShareApi(TaskDetailsActivity.this, "YOUR_DINGTALK_APP_ID", true);
                boolean isInstalled = iddShareApi.isDDAppInstalled();
                if (!isInstalled) {
                    ToastUtil.showShort("您还未安装钉钉客户端,无法分享");
                    return;
                }

                boolean isSupport = iddShareApi.isDDSupportAPI();
                if (!isSupport) {
                    ToastUtil.showShort("目前的钉钉版本暂不支持，请更新到最新版本");
                    return;
                }
                 sendWebPageMessage();//分享网页
                popupWindow.dismiss();
                break;
            case R.id.call_img:
                //问题点击
                showQuesDialog();
                break;
            case R.id.icon_copy:
                // Copies the order number stored by setData; before a record loads it copies "".
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(serviceNum);
                ToastUtil.showShort("已成功复制到剪切板");
                break;
            case R.id.cancel_text:
                cancelJoinDialog();
                break;
            case R.id.confirm_text:
                // Branches on the button label set in setData, so changing either label string
                // here or there breaks this dispatch; a label matching neither does nothing.
                if ("修改报价".equals(confirmText.getText().toString().trim())){
                    flagString="modifyFlag";
                    Bundle mbundle=new Bundle();
                    mbundle.putString("serviceId",serviceId);
                    // The modify path passes the enrollment id under the orderLangId key, flag
                    // "1", and a language built as 中文 plus the record's language;
                    // MotifyMoneyActivity reads these keys.
                    mbundle.putString("orderLangId",id);
                    mbundle.putFloat("dayString",dayNum);
                    mbundle.putFloat("rateString",rateString);
                    mbundle.putFloat("orderPrice",orderPrice);
                    mbundle.putFloat("sericePrice",sericePrice);
                    mbundle.putInt("quotePrice",quotePrice);
                    mbundle.putString("luangae","中文"+"-"+mOrderDetailInfo.getData().getResult().getLanguage());
                    //是否需要检测详情数据
                    mbundle.putString("flag","1");
                    mbundle.putString("timeString",timeBeginString);
                    mbundle.putString("addressString",addressString);
                    mbundle.putString("languageString",languageString);
                    Intent modifyIntent=new Intent(TaskDetailsActivity.this,MotifyMoneyActivity.class);
                    modifyIntent.putExtras(mbundle);
                    // Request code 10086 is the only one onActivityResult handles, so returning
                    // from this screen triggers its refresh events.
                    startActivityForResult(modifyIntent,10086);
                }else if ("确认报名".equals(confirmText.getText().toString().trim())){
                    confirmJoinDialog();
                }
                break;
            case R.id.share_title_right_imageview:
                // No break follows, so control falls into default, which only breaks.
                this.showShareDialog();
            default:
                break;
        }
    }

    /**
     * 是否确认报名
     * modifyStatus=1
     */
    private void confirmJoinDialog() {
        // Two-button confirmation popup for the case where the customer changed the remarks; 'yes'
        // closes it and calls confirmJoin, 'no' only closes it.
        View view = View.inflate(this, R.layout.new_dialog_tips, null);
        // Full-screen focusable popup so taps and keys go to it rather than the activity behind.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        /* 获取winpop布局的根，判断主要控件的显示控制 */
        LinearLayout one_text_layout = (LinearLayout) view.findViewById(R.id.one_text_layout);
        LinearLayout two_text_layout = (LinearLayout) view.findViewById(R.id.two_text_layout);
        TextView tip_no_two = (TextView) view.findViewById(R.id.tip_no_two);
        TextView tip_yes_two = (TextView) view.findViewById(R.id.tip_yes_two);
        TextView tip_content_textview = (TextView) view.findViewById(R.id.tip_content_textview);
        tip_content_textview.setText("客户已修改订单备注信息，请再次确认!");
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
                popupWindow.dismiss();
                confirmJoin();
            }
        });
        // keyCode always equals the event's own key code, so any key press, not only back, closes
        // the popup; returning false lets the event continue to other handlers.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == event.getKeyCode()) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });
    }

    /**
     * 顶部分享控制
     */
    private void showShareDialog() {
        // Bottom-anchored share sheet; each platform item is routed to this activity's onClick,
        // where the matching case starts the share and closes the sheet.
        View view = View.inflate(this, R.layout.share_dialog_layout, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        friendsLayout= (LinearLayout) view.findViewById(R.id.friends_layout);
        wechatLayout= (LinearLayout) view.findViewById(R.id.wechat_layout);
        qqLayout= (LinearLayout) view.findViewById(R.id.qq_layout);
        ddLayout= (LinearLayout) view.findViewById(R.id.dingding_layout);
        ddLayout.setOnClickListener(this);
        friendsLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        weiboLayout= (LinearLayout) view.findViewById(R.id.weibo_layout);
        weiboLayout.setOnClickListener(this);
        TextView cancelText= (TextView) view.findViewById(R.id.cancel_text);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    //点击确认报价时判断补充信息是否为空
    private void judgeSupplement(){
        //显示界面加载时的旋转对话框
        mDataLoadingDialog.show();
        // Sends the remark and supplement text currently on screen so the server can compare them
        // with its copy; a true result means nothing changed and the quote screen opens, false
        // means the screen is stale.
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.no_network_title);
            mDataLoadingDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            params.put("serviceId", serviceId);
            params.put("orderComment", remarkText.getText().toString().trim());
            params.put("supplement", supplentText.getText().toString().trim());
            HttpUtil.post("http://www.app-server.example/R2houtai/resume/order/checkEmptySupplement",
                    params, new TextHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            mDataLoadingDialog.dismiss();
                            ToastUtil.showShort(getResources().getString(R.string.title_request_server_fail));
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            if (statusCode == 200) {
                                //终止加载时的旋转对话框
                                mDataLoadingDialog.dismiss();
                                if (responseString != null){
                                    Gson gson=new Gson();
                                    BaseResult baseResult=gson.fromJson(responseString,BaseResult.class);
                                    // Only a body status of "200" is handled; any other status or
                                    // a parse failure does nothing, leaving the user on this
                                    // screen without a message.
                                    if (baseResult != null && "200".equals(baseResult.status)){

                                        SupplementInfo mSupplementInfo=gson.fromJson(responseString,SupplementInfo.class);
                                        if (mSupplementInfo != null && mSupplementInfo.getData() != null){
                                            if (mSupplementInfo.getData().isResult()){
                                                //【补充信息完成】进入决定报价的页
                                                Bundle mbundle=new Bundle();
                                                mbundle.putString("serviceId",serviceId);
                                                mbundle.putString("orderLangId",orderLangId);
                                                mbundle.putFloat("dayString",dayNum);
                                                mbundle.putFloat("rateString",rateString);
                                                mbundle.putFloat("orderPrice",orderPrice);
                                                mbundle.putFloat("sericePrice",sericePrice);
                                                mbundle.putInt("quotePrice",quotePrice);
                                                mbundle.putString("luangae",language);
                                                //是否需要检测详情数据
                                                mbundle.putString("flag","0");
                                                mbundle.putString("titleFlag","确认报价");
                                                mbundle.putString("timeString",timeBeginString);
                                                mbundle.putString("addressString",addressString);
                                                mbundle.putString("languageString",languageString);
                                                Utils.startActivity(TaskDetailsActivity.this, MotifyMoneyActivity.class, -1, mbundle);
                                            }else {
                                                //【补充信息不完全】弹窗提示。点击后刷新
                                                showRefreshDialog();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Popup shown when the server reports the supplement is out of date; 立即刷新 closes it and
     * refetches the detail so the user sees the customer's latest remarks before quoting.
     */
    private void showRefreshDialog() {
        View view = View.inflate(this, R.layout.new_dialog_tips, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        /* 获取winpop布局的根，判断主要控件的显示控制 */
        LinearLayout one_text_layout = (LinearLayout) view.findViewById(R.id.one_text_layout);
        LinearLayout two_text_layout = (LinearLayout) view.findViewById(R.id.two_text_layout);
        TextView tip_no_two = (TextView) view.findViewById(R.id.tip_no_two);
        TextView tip_yes_two = (TextView) view.findViewById(R.id.tip_yes_two);
        TextView tip_textviews = (TextView) view.findViewById(R.id.tip_textview);
        // This layout shows an extra heading line that the other two-button dialogs keep hidden.
        tip_textviews.setVisibility(View.VISIBLE);
        TextView tip_content_textview = (TextView) view.findViewById(R.id.tip_content_textview);
        tip_content_textview.setText("客户已修改此订单备注信息，请刷新后再报名。");
        one_text_layout.setVisibility(View.GONE);
        two_text_layout.setVisibility(View.VISIBLE);
        tip_no_two.setText("取消");
        tip_yes_two.setText("立即刷新");
        tip_no_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tip_yes_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                getDetailData();
            }
        });
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == event.getKeyCode()) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are not checked, so coming back from the quote screen by any means,
        // including back, triggers the refresh events.
        switch (requestCode){
            case 10086:
                // After a modify, other screens get two refresh events and this screen refetches
                // its own detail; otherwise three events go out and the detail refreshes later
                // through onResume.
                if ("modifyFlag".equals(flagString)){
                    EventBus.getDefault().post(new CommonEvent("doRefreshFind"));
                    EventBus.getDefault().post(new CommonEvent("doRefreshTitleData"));
                    getDetailData();
                }else {
                    EventBus.getDefault().post(new CommonEvent("doRefreshTitleData"));
                    EventBus.getDefault().post(new CommonEvent("DOGETORDER"));
                    EventBus.getDefault().post(new CommonEvent("doRefreshFind"));
                }
                break;
        }
    }

    /**
     * 显示问题点击事件
     */
    private void showQuesDialog() {
        // Help popup with only a close icon; the same any-key handler as the other popups closes
        // it.
        View view = View.inflate(this, R.layout.explain_dialog_layout, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        ImageView closeImage= (ImageView) view.findViewById(R.id.close_image);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == event.getKeyCode()) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });
    }

    //判断是否需要填写报价
    private void judgeData(){
        //显示界面加载时的旋转对话框
        mDataLoadingDialog.show();
        // Offline path restores isClick so the join bar can be tapped again once the network is
        // back.
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.no_network_title);
            mDataLoadingDialog.dismiss();
            isClick=true;
        } else {
            RequestParams params = new RequestParams();
            params.put("serviceId", serviceId);
            params.put("orderLangId", orderLangId);
            // Cleared before the request starts so taps are ignored until a callback sets it back.
            isClick=false;
            HttpUtil.post("http://www.app-server.example/R2houtai/resume/order/judgeEnrollByResume",
                    params, new TextHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            mDataLoadingDialog.dismiss();
                            ToastUtil.showShort(getResources().getString(R.string.title_request_server_fail));
                            isClick=true;
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            if (statusCode == 200) {
                                //终止加载时的旋转对话框
                                isClick=true;
                                mDataLoadingDialog.dismiss();
                                if (responseString != null){
                                    Gson gson=new Gson();
                                    BaseResult baseResult=gson.fromJson(responseString,BaseResult.class);
                                    if (baseResult != null){
                                        // Body status routes the flow: "903" shows the score
                                        // warning, "200" moves on to the supplement check, "901"
                                        // asks the user to complete the resume, and anything else
                                        // toasts the server message.
                                        if ("903".equals(baseResult.status)){
                                            showFailDialog(baseResult.msg);
                                        }else if ("200".equals(baseResult.status)){
                                            judgeSupplement();
                                        }else if ("901".equals(baseResult.status)){
                                            //提示完善简历和认证
                                            showResumeDialog(baseResult.msg);
                                        }else {
                                            ToastUtil.showShort(baseResult.msg);
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }

    //报名或重新报价
    private void showPriceDialog() {
        // Quote popup for a new enrollment: it opens with the stored prices and the quote field
        // prefilled with quotePrice, and its confirm calls goToEnsure with flag "1".
        View view = View.inflate(this, R.layout.common_dialog_edit_layout, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        LinearLayout rootView = (LinearLayout) view.findViewById(R.id.pop_linearlayout);
        priceEditText= (EditText) view.findViewById(R.id.edit_text);
        order_money_text= (TextView) view.findViewById(R.id.order_money_text);
        order_service_text= (TextView) view.findViewById(R.id.order_service_text);
        order_sub_text= (TextView) view.findViewById(R.id.order_sub_text);
        order_money_text.setText("¥"+CommonUtil.formatMoney(String.valueOf(orderPrice)));
        order_service_text.setText("-¥"+CommonUtil.formatMoney(String.valueOf(sericePrice)));
        order_sub_text.setText("¥"+CommonUtil.formatMoney(String.valueOf(orderPrice -sericePrice)));

        // Setting this text before adding the watcher means the initial value does not trigger the
        // live recalculation.
        priceEditText.setText(String.valueOf(quotePrice));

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
                // A lone "0" is cleared so a quote cannot start with zero; clearing fires
                // afterTextChanged again with an empty field, which takes the else branch and
                // restores the stored prices.
                if( s.toString().length() == 1 && text.equals ( "0" ) ) {
                    // always clear the field ( or you might undo something, if you undo this clearing )
                    s.clear ();
                } else if (!TextUtils.isEmpty(priceEditText.getText().toString())){
                    // Example: dayNum 3, rate 0.1, typed 500 gives total 3 × 500 = 1500, fee 3 ×
                    // 0.1 × 500 = 150, income 3 × 0.9 × 500 = 1350. Text Integer.valueOf cannot
                    // parse throws here.
                    order_money_text.setText("¥"+CommonUtil.formatMoney(String.valueOf(dayNum*Integer.valueOf(priceEditText.getText().toString()))));
                    order_service_text.setText("-¥"+CommonUtil.formatMoney(String.valueOf(dayNum*rateString*Integer.valueOf(priceEditText.getText().toString()))));
                    order_sub_text.setText("¥"+CommonUtil.formatMoney(String.valueOf(dayNum*(1-rateString)*Integer.valueOf(priceEditText.getText().toString()))));
                }else {
                    order_money_text.setText("¥"+CommonUtil.formatMoney(String.valueOf(orderPrice)));
                    order_service_text.setText("-¥"+CommonUtil.formatMoney(String.valueOf(sericePrice)));
                    order_sub_text.setText("¥"+CommonUtil.formatMoney(String.valueOf(orderPrice -sericePrice)));
                }

            }
        });



        TextView cancel= (TextView) view.findViewById(R.id.tip_no_two);
        TextView ensure= (TextView) view.findViewById(R.id.tip_yes_two);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    // Tapping the dimmed root outside the card closes the popup, the same as the
                    // cancel button.
                    case R.id.pop_linearlayout:
                        popupWindow.dismiss();
                        break;
                    case R.id.tip_no_two:
                        popupWindow.dismiss();
                        break;
                    case R.id.tip_yes_two:
                        // Only emptiness is checked before submitting; the popup closes right
                        // after the request starts, and goToEnsure closes popupWindow again on
                        // success.
                        NumString = priceEditText.getText().toString().trim();
                        if (TextUtils.isEmpty(NumString)) {
                            ToastUtil.showShort("请输入报价");
                        } else {
                            goToEnsure("1",NumString);
                            popupWindow.dismiss();
                        }
                        break;
                }
            }
        };
        rootView.setOnClickListener(listener);
        ensure.setOnClickListener(listener);
        cancel.setOnClickListener(listener);

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == event.getKeyCode()) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });

    }

    /**
     * 修改报价
     */
    private void modifyPriceDialog() {
        // Quote popup for changing an existing quote; it prefills the daily price recovered as
        // orderPrice / dayNum, e.g. 1500 / 3 = 500, formatted by CommonUtil, and confirms with
        // goToEnsure flag "0".
        View view = View.inflate(this, R.layout.common_dialog_edit_layout, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        LinearLayout rootView = (LinearLayout) view.findViewById(R.id.pop_linearlayout);
        priceEditText= (EditText) view.findViewById(R.id.edit_text);
        order_money_text= (TextView) view.findViewById(R.id.order_money_text);
        order_service_text= (TextView) view.findViewById(R.id.order_service_text);
        order_sub_text= (TextView) view.findViewById(R.id.order_sub_text);
        order_money_text.setText("¥"+CommonUtil.formatMoney(String.valueOf(orderPrice)));
        order_service_text.setText("-¥"+CommonUtil.formatMoney(String.valueOf(sericePrice)));
        order_sub_text.setText("¥"+CommonUtil.formatMoney(String.valueOf(orderPrice -sericePrice)));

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
                if( s.toString().length() == 1 && text.equals ( "0" ) ) {
                    // always clear the field ( or you might undo something, if you undo this clearing )
                    s.clear ();
                } else if (!TextUtils.isEmpty(priceEditText.getText().toString())){
                    // Commas are stripped before parsing, so a formatted "1,500" is read as 1500;
                    // the same totals as the join dialog follow, e.g. 3 days at 1500 give 4500.
                    order_money_text.setText("¥"+CommonUtil.formatMoney(String.valueOf(dayNum*Integer.valueOf(priceEditText.getText().toString().replace(",",""))
                    )));
                    order_service_text.setText("-¥"+CommonUtil.formatMoney(String.valueOf(dayNum*rateString*Integer.valueOf(priceEditText.getText().toString().replace(",","")))));
                    order_sub_text.setText("¥"+CommonUtil.formatMoney(String.valueOf(dayNum*(1-rateString)*Integer.valueOf(priceEditText.getText().toString().replace(",",""))
                    )));
                }else {
                    order_money_text.setText("¥"+CommonUtil.formatMoney(String.valueOf(orderPrice)));
                    order_service_text.setText("-¥"+CommonUtil.formatMoney(String.valueOf(sericePrice)));
                    order_sub_text.setText("¥"+CommonUtil.formatMoney(String.valueOf(orderPrice -sericePrice)));
                }

            }
        });



        TextView cancel= (TextView) view.findViewById(R.id.tip_no_two);
        TextView ensure= (TextView) view.findViewById(R.id.tip_yes_two);
        // Only the confirm label differs from the join dialog; layout and ids are shared.
        ensure.setText("确认修改");
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.pop_linearlayout:
                        popupWindow.dismiss();
                        break;
                    case R.id.tip_no_two:
                        popupWindow.dismiss();
                        break;
                    case R.id.tip_yes_two:
                        NumString = priceEditText.getText().toString().trim();
                        if (TextUtils.isEmpty(NumString)) {
                            ToastUtil.showShort("请输入报价");
                        } else {
                            // The same comma stripping is applied before sending, so the server
                            // receives plain digits.
                            if (NumString.contains(",")){
                                goToEnsure("0",NumString.replace(",",""));
                            }else {
                                goToEnsure("0",NumString);
                            }

                            popupWindow.dismiss();
                        }
                        break;
                }
            }
        };
        rootView.setOnClickListener(listener);
        ensure.setOnClickListener(listener);
        cancel.setOnClickListener(listener);

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == event.getKeyCode()) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });

    }

    /**
     * 提交报价，flag为"0"时为修改报价（带上报名id）
     */
    private void goToEnsure(final String flag,String numString){
        //显示界面加载时的旋转对话框
        mDataLoadingDialog.show();
        // Offline path returns without sending; the calling popup has already closed, so the typed
        // quote is lost.
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.no_network_title);
            mDataLoadingDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            // Only a modify (flag "0") sends the enrollment id; a new enrollment lets the server
            // create one from serviceId and orderLangId.
            if ("0".equals(flag)){
                params.put("id", id);
            }
           params.put("serviceId", serviceId);
            params.put("orderPrice", numString);
            params.put("orderLangId", orderLangId);
            HttpUtil.post("http://www.app-server.example/R2houtai/resume/order/addEnrollByResume",
                    params, new TextHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            mDataLoadingDialog.dismiss();
                            ToastUtil.showShort(getResources().getString(R.string.title_request_server_fail));
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            if (statusCode == 200) {
                                //终止加载时的旋转对话框
                                mDataLoadingDialog.dismiss();
                                if (responseString != null){
                                    Gson gson=new Gson();
                                    BaseResult baseResult=gson.fromJson(responseString,BaseResult.class);
                                    if (baseResult != null){
                                        LogUtil.v("-------baoming",responseString);
                                        if (baseResult.status.equals("200")){
                                            // A modify refetches the detail to show the new
                                            // prices; a new enrollment instead switches the bars
                                            // locally to the enrolled state and opens
                                            // JoinSuccessActivity with the time, city and
                                            // language.
                                            if ("0".equals(flag)){
                                                ToastUtil.showShort("修改成功");
                                                EventBus.getDefault().post(new CommonEvent("doRefreshFind"));
                                                popupWindow.dismiss();
                                                getDetailData();
                                            }else {
                                                ToastUtil.showShort("报名成功");
                                                EventBus.getDefault().post(new CommonEvent("doRefreshTitleData"));
                                                EventBus.getDefault().post(new CommonEvent("DOGETORDER"));
                                                EventBus.getDefault().post(new CommonEvent("doRefreshFind"));
                                                popupWindow.dismiss();
                                                time_text.setText("已报名，待客户选人");
                                                modifyLayout.setVisibility(View.VISIBLE);
                                                joinLayout.setVisibility(View.GONE);
                                                joinIcon.setVisibility(View.VISIBLE);
                                                Intent intent = new Intent(TaskDetailsActivity.this, JoinSuccessActivity.class);
                                                intent.putExtra("timeString",timeBeginString);
                                                intent.putExtra("addressString",addressString);
                                                intent.putExtra("languageString",languageString);
                                                TaskDetailsActivity.this.startActivity(intent);

                                            }
                                        }else if ("903".equals(baseResult.status)){
                                            showFailDialog(baseResult.msg);
                                        } else if (baseResult.status.equals("801")) {
                                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(TaskDetailsActivity.this, SweetAlertDialog.ERROR_TYPE);
                                            sweetAlertDialog.setTitleText("提示");
                                            sweetAlertDialog.setContentText(TaskDetailsActivity.this.getResources().getString(R.string.token_lose));

                                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismiss();
                                                    // Both preference writes use commit, so they are on
                                                    // disk before the login screen starts and reads the
                                                    // same preferences.
                                                    BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
                                                    BaseApplication.getInstance().getSp().edit().putString("token", "").commit();
                                                    AppManager.getAppManager().finishMainActivity();
                                                    CommonUtil.startActivity(TaskDetailsActivity.this, LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP );
                                                }
                                            });
                                            sweetAlertDialog.show();
                                        }
                                        else {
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
     * 取消报名
     */
    private void cancelJoinDialog() {
        // Two-button confirmation before cancelling an enrollment; 'yes' closes the popup and
        // calls cancelJoin, 'no' only closes it.
        View view = View.inflate(this, R.layout.new_dialog_tips, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        /* 获取winpop布局的根，判断主要控件的显示控制 */
        LinearLayout one_text_layout = (LinearLayout) view.findViewById(R.id.one_text_layout);
        LinearLayout two_text_layout = (LinearLayout) view.findViewById(R.id.two_text_layout);
        TextView tip_no_two = (TextView) view.findViewById(R.id.tip_no_two);
        TextView tip_yes_two = (TextView) view.findViewById(R.id.tip_yes_two);
        TextView tip_content_textview = (TextView) view.findViewById(R.id.tip_content_textview);
        tip_content_textview.setText("您确定要取消报名吗？");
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
                popupWindow.dismiss();
                cancelJoin();
            }
        });
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == event.getKeyCode()) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });
    }

    /**
     * 取消报名
     */
    private void cancelJoin(){
        //显示界面加载时的旋转对话框
        mDataLoadingDialog.show();
        // Sends the record id, intent language and enrollment id; on body status "200" the screen
        // updates locally instead of refetching.
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.no_network_title);
            mDataLoadingDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            params.put("serviceId", serviceId);
            params.put("language", language);
            params.put("id", id);
            HttpUtil.post("http://www.app-server.example/R2houtai/resume/order/cancelEnrollByResume",
                    params, new TextHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            mDataLoadingDialog.dismiss();
                            ToastUtil.showShort(getResources().getString(R.string.title_request_server_fail));
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            if (statusCode == 200) {
                                //终止加载时的旋转对话框
                                mDataLoadingDialog.dismiss();
                                if (responseString != null){
                                    Gson gson=new Gson();
                                    BaseResult baseResult=gson.fromJson(responseString,BaseResult.class);
                                    if (baseResult != null){
                                        LogUtil.v("-------baoming",responseString);
                                        if (baseResult.status.equals("200")){
                                            ToastUtil.showShort("取消成功");
                                            time_text.setText("已取消");
                                            EventBus.getDefault().post(new CommonEvent("doRefreshTitleData"));
                                            EventBus.getDefault().post(new CommonEvent("DOGETORDER"));
                                            EventBus.getDefault().post(new CommonEvent("doRefreshFind"));
                                            // Shows one fewer enrollee from the stored count, e.g.
                                            // "3" becomes 已报名2人; a non-numeric count makes
                                            // Integer.valueOf throw.
                                            if (!TextUtils.isEmpty(joinNumString)){
                                                joinNumText.setText("已报名"+(Integer.valueOf(joinNumString)-1)+"人");
                                            }
                                            // Both bars and the joined icon are hidden so the user
                                            // cannot act again on the cancelled enrollment.
                                            joinIcon.setVisibility(View.GONE);
                                            joinLayout.setVisibility(View.GONE);
                                            modifyLayout.setVisibility(View.GONE);
                                        }else {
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
     * 接单分不达标的提示信息弹窗
     * @param msgString 提示内容
     */
    private void showFailDialog(String msgString) {
        // Single-button warning popup showing the server message; tapping the button row closes it
        // and nothing else happens.
        View view = View.inflate(this, R.layout.new_dialog_tips, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        /* 获取winpop布局的根，判断主要控件的显示控制 */
        LinearLayout one_text_layout = (LinearLayout) view.findViewById(R.id.one_text_layout);
        LinearLayout two_text_layout = (LinearLayout) view.findViewById(R.id.two_text_layout);
        // Kept in the contentText field rather than a local, and overwritten each time this popup
        // opens.
        contentText = (TextView) view.findViewById(R.id.tip_content_textview);
        contentText.setText(msgString);
        one_text_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        one_text_layout.setVisibility(View.VISIBLE);
        two_text_layout.setVisibility(View.GONE);

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == event.getKeyCode()) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so returning from the quote, resume or success screens shows
        // the server's current state.
        getDetailData();
    }


    /**
     * 在调用了EventBus.getDefault().post( Object)后，执行下面方法
     * onEvent方法名可以改变，如改为onMoonEvent
     * @param commonEvent
     */
    @Subscribe
    public void onEvent(CommonEvent commonEvent) {
        // Only "doRefreshDetail" triggers a refetch; the other messages this class posts also
        // reach it through EventBus and are ignored here.
        if ("doRefreshDetail".equals(commonEvent.getMsg())){
           getDetailData();
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistering matches the register in onCreate so EventBus holds no reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        TCAgent.onPageEnd(this, mTextView.getText().toString());
        super.onDestroy();
    }

    /**
     * 提示完善简历的弹窗
     */
    private void showResumeDialog(String msgString) {
        // Popup asking the user to finish the resume; 立即完善 opens MyResumeActivity and closes the
        // popup, and the close icon only closes it.
        View view = View.inflate(this, R.layout.new_resume_dialog_layout, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);


        TextView okText= (TextView) view.findViewById(R.id.tip_yes_two);
        ImageView closeImage= (ImageView) view.findViewById(R.id.close_image);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        okText.setText("立即完善");
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(TaskDetailsActivity.this, MyResumeActivity.class);
                TaskDetailsActivity.this.startActivity(intent);
                popupWindow.dismiss();
            }
        });
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == event.getKeyCode()) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });
    }

    /**
     * 发送确认报名信息
     */
    private void confirmJoin(){
        //显示界面加载时的旋转对话框
        mDataLoadingDialog.show();
        // Sends only the enrollment id; on body status "200" it posts a list refresh, toasts, and
        // closes this screen instead of refreshing it.
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.no_network_title);
            mDataLoadingDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            params.put("id", id);
            HttpUtil.post("http://www.app-server.example/R2houtai/resume/order/updateEnrollByResume",
                    params, new TextHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            mDataLoadingDialog.dismiss();
                            ToastUtil.showShort(getResources().getString(R.string.title_request_server_fail));
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            if (statusCode == 200) {
                                //终止加载时的旋转对话框
                                mDataLoadingDialog.dismiss();
                                if (responseString != null){
                                    Gson gson=new Gson();
                                    BaseResult baseResult=gson.fromJson(responseString,BaseResult.class);
                                    if (baseResult != null){
                                        LogUtil.v("-------caozuodingdan",responseString);
                                        if (baseResult.status.equals("200")){
                                            //刷新任务列表
                                            EventBus.getDefault().post(new CommonEvent("doRefreshTitleData"));
                                            ToastUtil.showShort("确认报名成功");
                                            finish();
                                        }else {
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
     * Builds the link per flag, then configures OnekeyShare: a title, image, text and link for the
     * chosen platform. A flag other than "task" or "order" leaves urlShare and the texts from
     * earlier.
     */
    private void showShare( String platform) {

        if ("task".equals(flag)){
            urlShare="http://www.app-server.example/oss/resources/files/interpreterNot.html?"+"resumeKey=";
            urlShare=urlShare+resumeKey;
        }else if ("order".equals(flag)){
            urlShare="http://www.app-server.example/oss/resources/files/interpreterRegistration.html";
        }
        // Sets the application-wide WXFlag to "2" before each share, and the SDK is initialised on
        // every call.
        BaseApplication.WXFlag="2";
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // The target platform is set only when a name is given.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(urlShare);
        // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-in支持此字段
        if ("task".equals(flag)){
            oks.setTitle( "那啥，译员的专属接单神器！");
            oks.setImageUrl("http://cdn.app-server.example/task_share_o.png");
            // Weibo gets the link appended to the text and no separate url, while every other
            // platform gets the plain text plus setUrl below.
            if (SinaWeibo.NAME.equals(platform)) {
                //分享新浪微博的特殊处理
                oks.setText("快来看发现一个"+timeBeginString+"在"+addressString+"的"+languageString+"口译项目和你特别配，猛戳报名！" + urlShare);
            } else {
                oks.setText("快来看发现一个"+timeBeginString+"在"+addressString+"的"+languageString+"口译项目和你特别配，猛戳报名！");
            }
        }
       else  if ("order".equals(flag)){
            oks.setImageUrl("http://cdn.app-server.example/join_share_o.png");
            if (SinaWeibo.NAME.equals(platform)) {
                //分享新浪微博的特殊处理
                oks.setText("那啥，译员的专属接单神器！"+urlShare);
            } else {
                oks.setText("那啥，译员的专属接单神器！");
            }
           // For orders the roles swap compared with tasks: the fixed slogan becomes the text and
           // the language-specific line becomes the title.
           oks.setTitle("嘿！我刚报名了一个"+languageString+"口译的单子，快来围观啊~");
        }

        // url在微信、微博，Facebook等平台中使用
        if (!SinaWeibo.NAME.equals(platform)) {
            oks.setUrl(urlShare);
        }
        // 启动分享GUI
        oks.show(this);
    }
    /**
     * 分享网页
     */
    private void sendWebPageMessage() {
        // Builds a DingTalk web-page message with the same link and wording rules as showShare and
        // sends it through iddShareApi, which onClick creates and checks just before calling this.
        DDWebpageMessage webPageObject = new DDWebpageMessage();

        if ("task".equals(flag)){
            urlShare="http://www.app-server.example/oss/resources/files/interpreterNot.html?"+"resumeKey=";
            urlShare=urlShare+resumeKey;
        }else if ("order".equals(flag)){
            urlShare="http://www.app-server.example/oss/resources/files/interpreterRegistration.html";
        }
        // The link is rebuilt here as in showShare, so the DingTalk share does not depend on a
        // previous share having run.
        webPageObject.mUrl = urlShare;
        DDMediaMessage webMessage = new DDMediaMessage();
        webMessage.mMediaObject = webPageObject;


        /**
         * 【注意】
         * 1. 传给钉钉时，需要加上网页标题，内容，和缩略图。
         * 2. 只能传递链接地址。如果没有logo图片，也可以不传，钉钉会有默认图片。
         */

        if ("task".equals(flag)){
            webMessage.mTitle = "那啥，译员的专属接单神器！";
            webMessage.mThumbUrl = "http://cdn.app-server.example/task_share_o.png";
            webMessage.mContent ="快来看发现一个"+timeBeginString+"在"+addressString+"的"+languageString+
                    "口译项目和你特别配，猛戳报名！";
        }
        else  if ("order".equals(flag)){
            webMessage.mThumbUrl = "http://cdn.app-server.example/join_share_o.png";

            webMessage.mContent = "那啥，译员的专属接单神器！";
           webMessage.mTitle = "嘿！我刚报名了一个"+languageString+"口译的单子，快来围观啊~";

        }

        // The request carries only the media message; sendReq hands it to the installed DingTalk
        // app, and no result is handled here.
        SendMessageToDD.Req webReq = new SendMessageToDD.Req();
        webReq.mMediaMessage = webMessage;
        iddShareApi.sendReq(webReq);
    }
}
