/*
 * Shows a banner of images and a paged list of tasks inside a pull-to-refresh scroll view, plus an
 * avatar that opens a popup for switching an online or offline status. The whole view is inflated
 * once in onCreate, which also registers for events and starts the banner and first-page requests;
 * onCreateView only hands back that view. The paging state (page, totalpage) and the in-flight
 * flag isRefresh are shared by pull-down, pull-up, resume, un-hide and event reloads, each of
 * which sets page before calling getAllData. The first successful list load can open a tip screen
 * for result, and the result that comes back opens a second tip. The popup's two rows route back
 * to onClick, which posts the chosen status and, on success, updates the icon and the stored user
 * info.
 */
package com.dorraria.nashayiyuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorraria.nashayiyuan.DB.LoginManager;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.activity.CommonShareActivity;
import com.dorraria.nashayiyuan.activity.CommonWebViewActivity;
import com.dorraria.nashayiyuan.activity.LoginActivity;
import com.dorraria.nashayiyuan.activity.TaskDetailsActivity;
import com.dorraria.nashayiyuan.activity.TipsActivity;
import com.dorraria.nashayiyuan.adapter.FindAdapter;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseFragment;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.AllFindInfo;
import com.dorraria.nashayiyuan.bean.CommonEvent;
import com.dorraria.nashayiyuan.bean.HomeBannerBean;
import com.dorraria.nashayiyuan.bean.MyUserInfo;
import com.dorraria.nashayiyuan.utils.AppManager;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.ImageLoaderUtils_circle;
import com.dorraria.nashayiyuan.utils.LogUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.utils.Utils;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;
import com.dorraria.nashayiyuan.view.MyListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FindNewFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private View mView;

    private BGABanner mBanner;
    private PullToRefreshScrollView pscrollview;
    private MyListView mAllListview;

    /**
     * Image URLs given to the banner, rebuilt in server order on each banner response so a banner
     * position matches the index into homeBannerBean's result list.
     */
    private List<String> picLists = new ArrayList<>();
    private List<String> titleLists = new ArrayList<>();

    /**
     * Shared instance handed out by getInstance; nothing here sets it back to null.
     */
    private static FindNewFragment mFindFragment;
    /**
     * 1-based page sent as "n"; page 1 replaces the list and later pages append to it.
     */
    private int page = 1;
    /**
     * Rows asked for per request, sent as "s".
     */
    private int pageCount = 10;
    private FindAdapter mFindAdapter;

    /**
     * Backing list for the adapter and for item clicks; a page-1 response replaces this reference,
     * so the adapter is given the new list through setData each time.
     */
    private ArrayList<AllFindInfo.DataBean.ResultBean.DatasBean> allDataLists = new ArrayList<>();
    private AllFindInfo mAllFindInfo;
    /**
     * Page total from the last response that had rows or was page 1; onPullUpToRefresh compares it
     * with page to decide whether to load more.
     */
    private int totalpage = 1;
    /**
     * True while a list or status request is in flight; only the pull handlers check it before
     * starting a load.
     */
    private boolean isRefresh = false;
    /**
     * Whether getAllData shows the loading dialog: the pull handlers set it true, resume and
     * un-hide set it false.
     */
    private Boolean isRefreshDialog = true;

    private DataLoadingDialog mDataLoadingDialog;

    /**
     * Last parsed banner response; banner clicks read the skip URL and name from it by position.
     */
    private HomeBannerBean homeBannerBean;

    private ImageView statusImage;
    private ImageView statusIcon;

    /**
     * Empty-state view for the list, with its text and image set in initView.
     */
    private View inflate;
    private TextView tv_empty;
    private ImageView image_empty;

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static FindNewFragment getInstance() {
        if (mFindFragment == null) {
            mFindFragment = new FindNewFragment();
        }
        return mFindFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in onCreateView so initView and the two requests below can use
        // the widgets right away.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_find_new, null);
        // Paired with the unregister in onDestroyView; onEvent receives CommonEvent posts while
        // registered.
        EventBus.getDefault().register(this);
        // Must run before getAllData, which uses the loading dialog and the scroll view created
        // there.
        initView();
        getBanner();
        getAllData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built in onCreate; the inflater and container are not used.
        return mView;
    }

    private void initView() {

        // Created first because getAllData and setStatusData show and dismiss it.
        mDataLoadingDialog = new DataLoadingDialog(getActivity());

        mBanner = (BGABanner) mView.findViewById(R.id.banner);
        pscrollview = (PullToRefreshScrollView) mView.findViewById(R.id.pscrollview);
        pscrollview.setOnRefreshListener(this);
        // BOTH enables the two callbacks, onPullDownToRefresh and onPullUpToRefresh.
        pscrollview.setMode(PullToRefreshBase.Mode.BOTH);
        mAllListview = (MyListView) mView.findViewById(R.id.find_listview);

        //广告模块适配器
        mBanner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
                // model is one URL string from picLists; a thumbnail at 0.1 of full size is shown
                // first and the fade animation is turned off.
                Glide.with(banner.getContext())
                        .load(model)
                        .dontAnimate()
                        .thumbnail(0.1f)
                        .into((ImageView) view);
            }
        });
        //广告模块的点击事件
        mBanner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
                // Each level of the response is null-checked before the item at the clicked
                // position is read.
                if (homeBannerBean != null && homeBannerBean.getData() != null && homeBannerBean.getData().getResult() != null) {
                    if (!TextUtils.isEmpty(homeBannerBean.getData().getResult().get(position).getSkipUrl())) {
                        // A skip URL containing "congratulate" opens the share screen, any other
                        // opens the web view, both with the same url and titleName extras; an
                        // empty URL does nothing.
                        if (!homeBannerBean.getData().getResult().get(position).getSkipUrl().contains("congratulate")) {
                            Intent intent = new Intent(getContext(), CommonWebViewActivity.class);
                            intent.putExtra("url", homeBannerBean.getData().getResult().get(position).getSkipUrl());
                            intent.putExtra("titleName", homeBannerBean.getData().getResult().get(position).getImageName());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(), CommonShareActivity.class);
                            intent.putExtra("url", homeBannerBean.getData().getResult().get(position).getSkipUrl());
                            intent.putExtra("titleName", homeBannerBean.getData().getResult().get(position).getImageName());
                            startActivity(intent);
                        }
                        LogUtil.v("--------share",homeBannerBean.getData().getResult().get(position).getSkipUrl());
                    }
                }
            }
        });

        statusImage = (ImageView) mView.findViewById(R.id.status_image);
        statusIcon = (ImageView) mView.findViewById(R.id.status_icon);

        // A status of "1" shows the online icon; any other value, or an empty or null one, shows
        // the offline icon.
        if (!TextUtils.isEmpty(LoginManager.getUserInfo().getStatusIm())){
            if ("1".equals(LoginManager.getUserInfo().getStatusIm())){
                statusIcon.setImageResource(R.mipmap.icon_online);
            }else {
                statusIcon.setImageResource(R.mipmap.icon_outline);
            }
        }else {
            statusIcon.setImageResource(R.mipmap.icon_outline);
        }

        ImageLoader.getInstance().displayImage(LoginManager.getUserInfo().getLogoimage(),statusImage,ImageLoaderUtils_circle.MyDisplayImageOptions());

        statusImage.setOnClickListener(this);

        // Inflated without a parent and set as the list's empty view, with its own text and image.
        inflate = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty, null);
        tv_empty = (TextView) inflate.findViewById(R.id.tv_empty);
        image_empty = (ImageView) inflate.findViewById(R.id.image_empty);

        tv_empty.setText("暂无任务");

        image_empty.setImageResource(R.mipmap.img_home_empt);

        mAllListview.setEmptyView(inflate);

        // The adapter starts with the same list object this fragment holds.
        mFindAdapter = new FindAdapter(getActivity(), allDataLists);
        mAllListview.setAdapter(mFindAdapter);
        mAllListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes allDataLists directly, so it must be the list the adapter is
                // currently showing.
                Intent intent = new Intent(getActivity(), TaskDetailsActivity.class);
                intent.putExtra("id",allDataLists.get(position).getServiceid());
                intent.putExtra("language",allDataLists.get(position).getLanguage());
                intent.putExtra("flag","task");
                startActivity(intent);
            }
        });

    }

    //获取从提示页activityForResult回来的
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any result sent back to this fragment, whatever the request or result code; it
        // clears "isHome" and opens the second tip.
        super.onActivityResult(requestCode, resultCode, data);
        BaseApplication.getInstance().getSp().edit().putBoolean("isHome", false).commit();
        showBaoMingMask();
    }


    //建立遮罩提示
    private void showJianLiMask() {

        // The rectangle is computed inside the runnable, so it uses statusImage's position 500 ms
        // after the call, not at call time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // loc is {left, top, right, bottom}: the avatar's horizontal span widened on both
                // sides, with a fixed vertical band. If Utils.dip2px(5) gives 10 and
                // Utils.dip2px(20) gives 40, an avatar at 100..200 yields left 90 and right 240.
                int left = statusImage.getLeft() - Utils.dip2px(5);
                int right = statusImage.getRight() + Utils.dip2px(20);
                int top = Utils.dip2px(3);
                int bottom = Utils.dip2px(40);
                int[] loc = new int[]{left, top, right, bottom};
                Intent intent = new Intent(getActivity(), TipsActivity.class);
                intent.putExtra("loc", loc);
                intent.putExtra("flag", "2");
                // Request code 10086; the result lands in onActivityResult, which opens the second
                // tip.
                startActivityForResult(intent, 10086);
            }
        }, 500);
    }

    //报名遮罩提示
    private void showBaoMingMask() {
        // A delay of 0 still defers the work until after the current callback has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Uses the first visible row; with no rows the tip is skipped, and since "isHome"
                // is already false it is not offered again.
                View view = mAllListview.getChildAt(0);
                if (view == null) {
                    return;
                }
                TextView joinText = (TextView) view.findViewById(R.id.join_text);

                // getLeft and getRight are relative to joinText's parent row, while top and bottom
                // are a fixed band of Utils.dip2px(390) to Utils.dip2px(430).
                int left = joinText.getLeft();
                int right = joinText.getRight() + Utils.dip2px(20);
                int top = Utils.dip2px(390);
                int bottom = Utils.dip2px(430);

                int[] loc = new int[]{left, top, right, bottom};
                Intent intent = new Intent(getActivity(), TipsActivity.class);
                intent.putExtra("loc", loc);
                intent.putExtra("flag", "3");
                // Started without a result, so the tip chain ends here.
                startActivity(intent);
            }
        }, 0);

    }

    //广告数据
    public void getBanner() {
        RequestParams params = new RequestParams();
        // Type "3" selects which banner images the server returns.
        params.put("type", "3");
        HttpUtil.post("http://www.app-server.example/R2houtai/indexImage/getIndexImageList", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtil.showShort(R.string.title_request_server_fail);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    // Success needs HTTP 200 and the text "200" anywhere in the body; the body is
                    // not checked for a status field before parsing.
                    if (responseString.contains("200")) {
                        Gson gson = new Gson();
                        LogUtil.v("-----shujuban",responseString);
                        homeBannerBean = gson.fromJson(responseString, HomeBannerBean.class);
                        if (homeBannerBean != null && homeBannerBean.getData().getResult() != null) {
                            picLists.clear();
                            for (int i = 0; i < homeBannerBean.getData().getResult().size(); i++) {
                                picLists.add(homeBannerBean.getData().getResult().get(i).getImageUrl());
                            }
                            // The banner is hidden for an empty list, but setData still runs with
                            // it.
                            if (picLists.size() == 0) {
                                mBanner.setVisibility(View.GONE);
                            } else {
                                mBanner.setVisibility(View.VISIBLE);
                            }
                            mBanner.setData(R.layout.view_image, picLists, titleLists);
                        }
                    }
                }
            }
        });
    }

    //首页列表数据
    private void getAllData() {

        // Shown only for user-started loads; the callbacks below dismiss it either way.
        if (isRefreshDialog) {
            mDataLoadingDialog.show();
        }

        // With no network a toast is shown, the loading dialog opened above is closed and the
        // refresh indicator is completed.
        if (!BaseApplication.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtil.showShort(R.string.no_network_title);
            mDataLoadingDialog.dismiss();
            pscrollview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pscrollview.onRefreshComplete();
                }
            }, 1000);
        } else {
            // Set before the request and cleared in the response handlers below, so the pull
            // handlers skip new loads meanwhile.
            isRefresh = true;
            RequestParams params = new RequestParams();
            // For example, a pull-up from page 1 sends n=2 and s=10.
            params.put("n", page);
            params.put("s", pageCount);
            HttpUtil.get("http://www.app-server.example/R2houtai/resume/order/getEnrollList", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // On failure the dialog is closed, the flag is cleared and the indicator is
                    // completed 1 s later, so the user can pull again.
                    ToastUtil.showShort(R.string.title_request_server_fail);
                    mDataLoadingDialog.dismiss();
                    isRefresh = false;
                    pscrollview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pscrollview.onRefreshComplete();
                        }
                    }, 1000);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (statusCode == 200 && responseString != null) {
                        LogUtil.v("-------shouye", responseString);
                        Gson gson = new Gson();
                        // Parsed twice: first as BaseResult for status and msg, then as
                        // AllFindInfo for the rows once the status is "200".
                        BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                        isRefresh = false;
                        mDataLoadingDialog.dismiss();
                        if (baseResult != null && "200".equals(baseResult.status)) {
                            mAllFindInfo = gson.fromJson(responseString, AllFindInfo.class);
                            // A missing data, result or datas level skips the update, as does an
                            // empty later page, leaving the current rows untouched.
                            if (mAllFindInfo != null && mAllFindInfo.getData() != null && mAllFindInfo.getData().getResult() != null && mAllFindInfo.getData().getResult().getDatas() != null && (mAllFindInfo.getData().getResult().getDatas().size() > 0 || page == 1)
                                    && mAllFindInfo != null) {
                                // A later page appends to the current rows. Page 1 swaps in the
                                // server's list, even an empty one, which drops earlier pages.
                                if (page > 1) {
                                    allDataLists.addAll(mAllFindInfo.getData().getResult().getDatas());
                                    mFindAdapter.setData(allDataLists);
                                    mFindAdapter.notifyDataSetChanged();
                                } else {
                                    // A new list object replaces the old one; the field is
                                    // reassigned, so item clicks and later appends use it too.
                                    allDataLists = (ArrayList<AllFindInfo.DataBean.ResultBean.DatasBean>) mAllFindInfo.getData().getResult().getDatas();
                                    mFindAdapter.setData(allDataLists);
                                    mFindAdapter.notifyDataSetChanged();
                                }

                                // The page count is updated only when the response has rows or is
                                // page 1, so an empty later page keeps the previous total.
                                totalpage = mAllFindInfo.getData().getResult().getTotalpage();
                            }

                            // The indicator is completed 1 s later whether or not the rows were
                            // updated.
                            pscrollview.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pscrollview.onRefreshComplete();
                                }
                            }, 1000);

                            // "isHome" defaults to true, so the guide tips start on the first load;
                            // it is cleared there, so the load on resume does not start them twice.
                            boolean isFirstIn = BaseApplication.getInstance().getSp().getBoolean("isHome", true);
                            if (isFirstIn) {
                                BaseApplication.getInstance().getSp().edit().putBoolean("isHome", false).commit();
                                // Opens the first tip; the second is opened from onActivityResult
                                // when that tip returns.
                                showJianLiMask();
                            }

                        } else if (baseResult != null && "801".equals(baseResult.status)) {
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog.setTitleText("提示");
                            sweetAlertDialog.setContentText(getResources().getString(R.string.token_lose));
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
                                    BaseApplication.getInstance().getSp().edit().putString("token", "").commit();
                                    CommonUtil.startActivity(getContext(), LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    AppManager.getAppManager().finishMainActivity();
                                }
                            });
                            sweetAlertDialog.show();
                        } else if (baseResult != null) {
                            // Any other server status shows the server's msg as a toast.
                            ToastUtil.showShort(baseResult.msg);
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // Handles the avatar and the two popup rows, which showStatusDialog wires to this
        // listener.
        switch (v.getId()) {
            case R.id.status_image:
                showStatusDialog();
                break;
            case R.id.online_layout:
                // "1" means online and "0" offline; the popup closes as soon as the request
                // starts, not when the answer comes.
                setStatusData("1");
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.outline_layout:
                setStatusData("0");
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    private void setStatusData(final String flag) {
        // Unlike getAllData, this always shows the dialog.
        mDataLoadingDialog.show();
        if (!BaseApplication.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtil.showShort(R.string.no_network_title);
            mDataLoadingDialog.dismiss();
        } else {
            // This shares isRefresh with the list loading, so a status update in flight also
            // blocks pull-to-refresh until its answer clears it.
            isRefresh = true;
            RequestParams params = new RequestParams();
            params.put("userId", LoginManager.getUserInfo().getUserid());
            params.put("statusIm", flag);
            params.put("desc", "resume");
            HttpUtil.post("http://www.app-server.example/R2Customer/im/updateUserImStatus", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtil.showShort(R.string.title_request_server_fail);
                    mDataLoadingDialog.dismiss();
                    isRefresh = false;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The flag is cleared on any success callback, but the dialog is dismissed
                    // only for HTTP 200.
                    isRefresh = false;
                    if (statusCode == 200) {
                        mDataLoadingDialog.dismiss();
                        if (responseString != null) {
                            LogUtil.v("--------status", responseString);
                            Gson gson = new Gson();
                            BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);

                            // The icon and stored status change only when the server answers
                            // "200"; other answers leave both as they were.
                            if (baseResult != null && ("200").equals(baseResult.status)) {
                                if ("1".equals(flag)) {
                                    statusIcon.setImageResource(R.mipmap.icon_online);
                                } else {
                                    statusIcon.setImageResource(R.mipmap.icon_outline);
                                }

                                // The stored user record is updated in place if it exists,
                                // otherwise saved, so the next getUserInfo sees the new status.
                                MyUserInfo userInfo = LoginManager.getUserInfo();
                                userInfo.setStatusIm(flag);
                                if(LoginManager.isExists()){
                                    LoginManager.modifyUserInfo(userInfo);
                                }else{
                                    LoginManager.saveOrUpdate(userInfo);
                                }

                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (homeBannerBean == null) {
            getBanner();
        }
        isRefreshDialog = true;
        // Every pull-down requests the banner again, whatever the check above found.
        getBanner();
        // The page is reset before the request, so the result replaces the list instead of
        // appending to it; while another request is in flight the page is left to it.
        if (!isRefresh) {
            page = 1;
            getAllData();
        }
    }

    private PopupWindow popupWindow;

    private void showStatusDialog() {

        View view = View.inflate(getActivity(), R.layout.home_popwindow_layout, null);

        // A full-screen, focusable popup; its root layout closes it on click, which works as
        // tapping outside the two rows.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);//需设置以下两项，
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(view, Gravity.TOP, 0, 0);

        LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.root_pop);
        RelativeLayout onlineLayout = (RelativeLayout) view.findViewById(R.id.online_layout);
        RelativeLayout outlineLayout = (RelativeLayout) view.findViewById(R.id.outline_layout);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        onlineLayout.setOnClickListener(this);
        outlineLayout.setOnClickListener(this);

        ImageView onlineSelect = (ImageView) view.findViewById(R.id.online_select);
        ImageView outlineSelect = (ImageView) view.findViewById(R.id.outline_select);
        // The tick marks follow the same rule as the icon: "1" ticks online, anything else ticks
        // offline.
        if (!TextUtils.isEmpty(LoginManager.getUserInfo().getStatusIm())){
            if ("1".equals(LoginManager.getUserInfo().getStatusIm())){
                onlineSelect.setVisibility(View.VISIBLE);
                outlineSelect.setVisibility(View.GONE);
            }else {
                outlineSelect.setVisibility(View.VISIBLE);
                onlineSelect.setVisibility(View.GONE);
            }
        }else {
            outlineSelect.setVisibility(View.VISIBLE);
            onlineSelect.setVisibility(View.GONE);
        }

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // keyCode always equals the event's own key code, so any key-down closes the
                // popup; returning false leaves the event unconsumed.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == event.getKeyCode())) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Set even when no request follows, so the next load started here shows the dialog.
        isRefreshDialog = true;
        // The page is advanced only while more pages remain and no request is in flight. Otherwise
        // the indicator is closed after 1 s and the user is told there is no more.
        if (totalpage > page) {
            // With totalpage 3 and page 2, a pull loads page 3; the next pull finds 3 > 3 false
            // and shows the toast.
            if (!isRefresh) {
                page += 1;
                getAllData();
            }
        } else {
            pscrollview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pscrollview.onRefreshComplete();
                }
            }, 1000);

            ToastUtil.showShort("没有更多了");
        }
    }

    @Override
    public void onDestroyView() {
        // Paired with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(CommonEvent commonEvent) {
        // An external "doRefreshFind" event reloads the first page using the current dialog
        // setting.
        if ("doRefreshFind".equals(commonEvent.getMsg())){
            // Unlike the pull handlers, this does not check isRefresh, so it can start a load
            // while another is in flight.
            page = 1;
            getAllData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // On becoming visible again, the avatar is reloaded and the first page is fetched
            // without the dialog.
            ImageLoader.getInstance().displayImage(LoginManager.getUserInfo().getLogoimage(),statusImage,ImageLoaderUtils_circle.MyDisplayImageOptions());
            isRefreshDialog = false;
            page = 1;
            getAllData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the first page quietly. Pull-to-refresh sets the flag back to true
        // so the dialog shows for user-started loads.
        isRefreshDialog = false;
        page = 1;
        // Like onEvent and onHiddenChanged, this ignores isRefresh, so it can overlap a load
        // started in onCreate.
        getAllData();
    }
}
