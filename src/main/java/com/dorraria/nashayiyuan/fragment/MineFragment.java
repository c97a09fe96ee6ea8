/*
 * Shows the signed-in user's profile page: identity, income, resume completion, language quotes, a
 * photo pager, an intro video, a star rating and recent reviews, and it links to the pages that
 * edit each of these. The view is inflated once in onCreate, and initView wires it up and starts
 * the first load. getMyData fetches the resume on each create, resume and unhide, and initData
 * copies the parsed result into the widgets. Video rotation and fullscreen are shared state across
 * the player callbacks, onConfigurationChanged and CallBack. A two-step guide overlay runs once
 * while the "isMine" preference is true.
 */
package com.dorraria.nashayiyuan.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.dorraria.nashayiyuan.DB.LoginManager;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.activity.AllEvaluateActivity;
import com.dorraria.nashayiyuan.activity.EditPersonActivity;
import com.dorraria.nashayiyuan.activity.ImagePagerActivity;
import com.dorraria.nashayiyuan.activity.LoginActivity;
import com.dorraria.nashayiyuan.activity.MyResumeActivity;
import com.dorraria.nashayiyuan.activity.MyWalletActivity;
import com.dorraria.nashayiyuan.activity.SelectPhotoActivity;
import com.dorraria.nashayiyuan.activity.SelectVideoActivity;
import com.dorraria.nashayiyuan.activity.SetOfferActivity;
import com.dorraria.nashayiyuan.activity.SettingActivity;
import com.dorraria.nashayiyuan.activity.TipsActivity;
import com.dorraria.nashayiyuan.activity.WithdrawalRecordActivity;
import com.dorraria.nashayiyuan.adapter.TranslatoEvaluteAdapter;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseFragment;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.MyBean;
import com.dorraria.nashayiyuan.bean.MyUserInfo;
import com.dorraria.nashayiyuan.listener.SampleListener;
import com.dorraria.nashayiyuan.utils.AppManager;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.ImageLoaderUtils_circle;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.utils.Utils;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;
import com.dorraria.nashayiyuan.view.LandLayoutVideo;
import com.dorraria.nashayiyuan.view.MyListView;
import com.dorraria.nashayiyuan.view.starview.StarLayoutParams;
import com.dorraria.nashayiyuan.view.starview.StarLinearLayout;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 *个人中心
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout messageLayout;
    private RelativeLayout redLayout;
    private RelativeLayout totalLayout;
    private RelativeLayout monthLayout;
    private RelativeLayout cardLayout;
    private LinearLayout cardView;

    private RelativeLayout feedBackLayout;
    private RelativeLayout setLayout;
    private ImageView iconGlod;
    private static final String DEFAULT_USERNAME = "";

    private RelativeLayout rl_yuzhong;
    private ImageView iv_set;
    public static final String USERNAME_KEY = "username";
    private RelativeLayout rl_resume;
    private LinearLayout rl_evalute,ll_language;
    private RelativeLayout rl_photo, rl_picture,rl_videotitle;
    public static final String EXITFLAG = "exitFlag";
    private String token;
    private String linkUrl = "";
    private MyBean myBean;
    private ImageView head_imageView;
    private TextView tv_name, tv_number, tv_yujishouru, tv_leijishouru, tv_resume,
            tv_luanage1, tv_luanage1price,tv_luanage2, tv_luanage2price, tv_num;
    private RelativeLayout rl_luanage2;
    private View mView;
    /**
     * Cached instance returned by getInstance; it is set on the first call and reused by every
     * later one.
     */
    private static MineFragment myFragment;
    private DataLoadingDialog progressDialog;//加载圈
    private TextView tv_video,tv_photo,ballNumText,cardTypeText;
    private ViewPager viewpager;
    private MyAdapter myAdapter;
    /**
     * isPlay becomes true once the player reports onPrepared; isPause follows onPause and
     * onResume. Together they decide whether a rotation should switch the player into or out of
     * fullscreen.
     */
    private boolean isPlay;
    private boolean isPause;
    private LandLayoutVideo detailPlayer;
    private OrientationUtils orientationUtils;
    private RelativeLayout rl_video;
    private LinearLayout ballLayout;
    /**
     * One ImageView per uploaded photo. MyAdapter reads it live, so it should only be replaced
     * while a new adapter is set right after.
     */
    ArrayList<ImageView> mList = new ArrayList<ImageView>();
    private RelativeLayout gift_layout;
    private ScrollView scroll_view;
    private TextView tv_souce;
    private StarLinearLayout mystar_view1;
    /**
     * Full-size photo URLs, in the same order as mList, so a tapped page index selects the
     * matching URL in ImagePagerActivity.
     */
    private ArrayList<String> urls2;
    private MyListView lv_evaluation;
    private TranslatoEvaluteAdapter adapter;
    /**
     * Starts empty and is handed to the review adapter in initView. initData later pushes server
     * reviews into that adapter through setData.
     */
    private ArrayList<MyBean.EvaluateList> evaluation = new ArrayList<>();

    /**
     * Lazily creates the single shared fragment. On the first call myFragment is null, so an
     * instance is built and stored; later calls return that same object.
     */
    public static MineFragment getInstance() {
        if (myFragment == null) {
            myFragment = new MineFragment();
        }
        return myFragment;
    }

    /**
     * The layout is inflated here rather than in onCreateView, so initView and the first getMyData
     * run once per instance, and onCreateView hands back this same view each time.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my, null);
        initView(mView);
    }

    //获取个人信息
    public void getMyData() {
        // With no network only a toast is shown; no request is sent and the loading dialog stays
        // hidden.
        if (!BaseApplication.getInstance().isNetworkAvailable(getContext())) {
            ToastUtil.showShort(R.string.no_network_title);
        } else {

            // The loading dialog is dismissed in both onFailure and onSuccess, so every request
            // that is sent clears it.
            progressDialog.show();
            RequestParams params = new RequestParams();
            // The resume is looked up by the logged-in user's id, so LoginManager must already
            // hold user info before this runs.
            params.put("resumeId", LoginManager.getUserInfo().getUserid());
            HttpUtil.post("http://www.app-host.example/R2houtai/resume/getResumeDetail", params, new TextHttpResponseHandler() {
                // A transport or HTTP error toasts a generic server-failure message and leaves the
                // current widgets as they are.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtil.showShort(R.string.title_request_server_fail);
                    //取消缓冲动画
                    progressDialog.dismiss();


                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    //取消缓冲动画
                    progressDialog.dismiss();

                    // A response that arrives after the fragment is detached is ignored, which
                    // keeps getContext and getResources from being used without an activity.
                    if (statusCode == 200 && isAdded()) {
                        LogUtil.v("------wanchengz", responseString);
                        Gson gson = new Gson();
                        // Branching matches a substring of the raw body. Any body that contains
                        // "200" takes this branch, and if its status field is not "200", nothing
                        // is shown.
                        if (responseString.contains("200")) {
                            myBean = gson.fromJson(responseString, MyBean.class);
                            // The widgets are filled only when the status is "200" and data.result
                            // is present; otherwise the previous contents remain.
                            if ("200".equals(myBean.getStatus())) {

                                if (myBean != null) {
                                    if (myBean.getData().getResult() != null) {
                                        initData(myBean);
                                    }
                                }
                            }



                        } else if (responseString.contains("801")) {
                            // A body containing "801" is taken as an expired login. The dialog's
                            // confirm button sends the user back to the login page.
                            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog.setTitleText("提示");
                            sweetAlertDialog.setContentText(getResources().getString(R.string.token_lose));
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    // Clearing isFirstLogin and the stored token before starting
                                    // LoginActivity means the next launch has no saved session.
                                    // FLAG_ACTIVITY_CLEAR_TOP is passed along, and the main
                                    // activity is then finished.
                                    BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
                                    BaseApplication.getInstance().getSp().edit().putString("token", "").commit();
                                    CommonUtil.startActivity(getContext(), LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    AppManager.getAppManager().finishMainActivity();
                                }
                            });
                            sweetAlertDialog.show();
                        } else {

                            // Any other body is read as a BaseResult, and its msg is shown as a
                            // toast.
                            BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);

                            if (baseResult != null) {
                                ToastUtil.showShort(baseResult.msg);
                            }

                        }
                    }
                }
            });
        }
    }


    /**
     * Refreshes the profile every time the fragment resumes, so edits made on the pages launched
     * from onClick show up on return.
     */
    @Override
    public void onResume() {
        getMyData();
        super.onResume();
        isPause = false;

    }

    /**
     * The guide runs only when the "isMine" preference is true (true when unset) and this instance
     * has not shown it yet. onActivityResult later writes false, so it appears once per install.
     */
    @Override
    public void onStart() {
        boolean isFirstIn = BaseApplication.getInstance().getSp().getBoolean("isMine", true);
        if (isFirstIn&&isFrist){
            showJianLiMask();
            isFrist = false;
        }
        super.onStart();
    }

    /**
     * Per-instance guard that stops showJianLiMask from running again on later onStart calls of
     * the same fragment.
     */
    private boolean isFrist = true;

    /**
     * Marks the fragment paused so onConfigurationChanged ignores rotations while it is in the
     * background.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }


    /**
     * Copies one successful resume response into the UI. Each section is filled only when its
     * value is present, so a null field leaves the text from the previous load.
     */
    public void initData(MyBean myBean) {

        // The caller has already checked getResult for null, but getResume is not checked here
        // before its fields are read.
        MyBean.Resume resume = myBean.getData().getResult().getResume();
        //头像
        ImageLoader.getInstance().
                displayImage(LoginManager.getUserInfo().getLogoimage(), head_imageView,
                        ImageLoaderUtils_circle.MyDisplayImageOptions());
        //id
        if (resume.getUsernumber() != null) {
            tv_number.setText("ID: " + resume.getUsernumber());
        }
        //姓名
        if (resume.getUsername() != null) {
            tv_name.setText(resume.getUsername());
            // Keeps the locally stored user's name in step with the server. An existing record is
            // modified; otherwise one is saved.
            MyUserInfo userInfo = LoginManager.getUserInfo();
            userInfo.setUsername(resume.getUsername());
            if (LoginManager.isExists()) {
                LoginManager.modifyUserInfo(userInfo);
            } else {
                LoginManager.saveOrUpdate(userInfo);
            }
        }
        //预计收入
        if (resume.getMonthPrice() != null) {
            // formatMoney turns the monthly and total amounts into display strings, shown after a
            // yuan sign.
            tv_yujishouru.setText("¥" + CommonUtil.formatMoney(resume.getMonthPrice()));
        }
        //累计收入
        if (resume.getTotalCash() != null) {
            tv_leijishouru.setText("¥" + CommonUtil.formatMoney(resume.getTotalCash()));
        }
        //简历完整度
        if (resume.getResumeComple() != null) {
            tv_resume.setText(resume.getResumeComple() + "%");
        }
        //语言对
        if (myBean.getData().getResult() != null) {
            if (myBean.getData().getResult().getLanguagePriceList() != null && myBean.getData().getResult().getLanguagePriceList().size() > 0) {
                // At most two language pairs are shown. With two or more entries, the second row
                // is made visible and entries 0 and 1 fill it; with exactly one, the second row is
                // hidden.
                if (myBean.getData().getResult().getLanguagePriceList().size() > 1) {
                    rl_luanage2.setVisibility(View.VISIBLE);
                    tv_luanage1.setText(myBean.getData().getResult().getLanguagePriceList().get(0).getLanguage());
                    // The quote is cast to int, which drops the fraction: a price of 350.8 shows
                    // as "¥350/天".
                    tv_luanage1price.setText("¥" + (int) myBean.getData().getResult().getLanguagePriceList().get(0).getQuotePrice() + "/天");
                    tv_luanage2.setText(myBean.getData().getResult().getLanguagePriceList().get(1).getLanguage());
                    tv_luanage2price.setText("¥" + (int) myBean.getData().getResult().getLanguagePriceList().get(1).getQuotePrice() + "/天");
                } else {
                    rl_luanage2.setVisibility(View.GONE);
                    tv_luanage1.setText(myBean.getData().getResult().getLanguagePriceList().get(0).getLanguage());
                    tv_luanage1price.setText("¥" + (int) myBean.getData().getResult().getLanguagePriceList().get(0).getQuotePrice() + "/天");
                }
            }
        }
        //提交照片
        if (myBean.getData().getResult() != null && myBean.getData().getResult().getImageList() != null && myBean.getData().getResult().getImageList().size() > 0) {
            // The counter starts at the first page. With three images it reads "1/3", and
            // onPageSelected keeps it in step.
            tv_num.setText("1/"+myBean.getData().getResult().getImageList().size());
              if (tv_photo != null) {//这里是修改的TextView控件的颜色
                tv_photo.setTextColor(getActivity().getResources().getColor(R.color.common_999999));
                tv_photo.setText("编辑");
            }
            rl_picture.setVisibility(View.VISIBLE);
            // When photos were loaded before, a fresh list replaces the old views and the image
            // memory cache is cleared. An empty list is simply reused.
            if (mList!=null&&mList.size()>0){
                mList = new ArrayList<ImageView>();
                ImageLoader.getInstance().clearMemoryCache();
            }
            //查看大图
            urls2 = new ArrayList<>();
            if (urls2!=null&&urls2.size()>0){
                urls2.clear();
            }
            // For each image, the URL is stored for the full-size viewer and a center-cropped
            // ImageView is built that loads it asynchronously.
            for (int i = 0; i < myBean.getData().getResult().getImageList().size(); i++) {
                urls2.add(myBean.getData().getResult().getImageList().get(i).getImageUrl());
                ImageView imageView = new ImageView(getActivity());
                imageView.getLayoutParams();
                Log.e("------",myBean.getData().getResult().getImageList().get(i).getImageUrl()+"----ha");
                ImageLoader.getInstance().displayImage(myBean.getData().getResult().getImageList().get(i).getImageUrl(),imageView,CommonUtil.getImageLoader());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The index is copied into a final local so the click listener can open
                // ImagePagerActivity at the tapped photo.
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), ImagePagerActivity.class);
                        intent.putExtra("image_urls", urls2);
                        intent.putExtra("image_index", finalI);
                        getContext().startActivity(intent);
                    }
                });
                mList.add(imageView);
            }
            // A new adapter is set after mList is rebuilt, because MyAdapter reads mList's size
            // live and the old pages would no longer match.
            myAdapter = new MyAdapter();
            viewpager.setAdapter(myAdapter);
        viewpager.setCurrentItem(0);
        } else {
            tv_photo.setTextColor(getActivity().getResources().getColor(R.color.common_FC9803));
            tv_photo.setText("去上传");
            rl_picture.setVisibility(View.GONE);
        }
        //视频
        if (myBean.getData().getResult() != null && myBean.getData().getResult().getResume().getVideoImage() != null) {
            // The video section appears only when a thumbnail URL exists. The thumbnail is loaded
            // into a new ImageView and given to the player as its cover.
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(myBean.getData().getResult().getResume().getVideoImage(), imageView, CommonUtil.getImageLoader());
            detailPlayer.setThumbImageView(imageView);
            // Passing true to setUp caches the video file under the app's own cache directory in
            // the "dorraria/nashayiyuan" folder.
            detailPlayer.setUp(myBean.getData().getResult().getResume().getVideo(), true, StorageUtils.getOwnCacheDirectory(getContext(), "dorraria/nashayiyuan"),new Object[]{""});
            tv_video.setTextColor(getActivity().getResources().getColor(R.color.common_999999));
            tv_video.setText("编辑");
            rl_video.setVisibility(View.VISIBLE);

        } else {
            tv_video.setTextColor(getActivity().getResources().getColor(R.color.common_FC9803));
            tv_video.setText("去上传");
            rl_video.setVisibility(View.GONE);

        }

        if (!TextUtils.isEmpty(resume.getEvaluateScore())) {
            // The star count is the score clamped to at most 5, taken as an absolute value and
            // truncated. For example, "4.6" gives 4, "7" gives 5 and "-3" gives 3. A non-numeric
            // score makes Float.valueOf throw NumberFormatException.
            StarLayoutParams params = new StarLayoutParams();
            params.setNormalStar(getActivity().getResources().getDrawable(R.drawable.icon_star_big_pre))
                    .setSelectedStar(getActivity().getResources().getDrawable(R.drawable.icon_star_big))
                    .setSelectable(false)
                    .setTotalStarNum(5)
                    .setSelectedStarNum((int) (Float.valueOf(resume.getEvaluateScore()) > 5 ? 5 : Math.abs(Float.valueOf(resume.getEvaluateScore()))))   //动态设置
                    .setStarHorizontalSpace(0);
            mystar_view1.setStarParams(params);
            tv_souce.setText(resume.getEvaluateScore());
        }


        // The gold icon is shown only when golds is non-empty and not "0". An empty or missing
        // value hides it.
        if (!TextUtils.isEmpty(resume.getGolds())){
            if ("0".equals(resume.getGolds())){
                iconGlod.setVisibility(View.GONE);
            }else {
                iconGlod.setVisibility(View.VISIBLE);
            }
        }else {
            iconGlod.setVisibility(View.GONE);
        }

        // Reviews replace the adapter's data only when the server sends at least one. An empty
        // list keeps the reviews already shown. Gson builds List fields as ArrayList, which is
        // what the cast relies on.
        if (myBean.getData().getResult()!=null&&myBean.getData().getResult().getEvaluateList()!=null&&myBean.getData().getResult().getEvaluateList().size()>0){
            adapter.setData((ArrayList<MyBean.EvaluateList>) myBean.getData().getResult().getEvaluateList());
        }

    }

    /**
     * Returns the view inflated in onCreate instead of inflating again, so every view reference
     * set in initView stays valid.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mView;
    }


    /**
     * Looks up every widget, attaches click listeners and configures the video player, then shows
     * the cached avatar and starts the first data load.
     */
    private void initView(View view) {
        iconGlod = (ImageView) view.findViewById(R.id.icon_glod);

        monthLayout = (RelativeLayout) view.findViewById(R.id.month_layout);
        totalLayout = (RelativeLayout) view.findViewById(R.id.total_layout);
        monthLayout.setOnClickListener(this);
        totalLayout.setOnClickListener(this);
        head_imageView = (ImageView) view.findViewById(R.id.imageView);
        //姓名
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_number = (TextView) view.findViewById(R.id.tv_number);
        //预计收入
        tv_yujishouru = (TextView) view.findViewById(R.id.tv_yujishouru);
        //累计收入
        tv_leijishouru = (TextView) view.findViewById(R.id.tv_leijishouru);
        //完整度
        tv_resume = (TextView) view.findViewById(R.id.tv_resume);

        rl_luanage2 = (RelativeLayout) view.findViewById(R.id.rl_luanage2);
        tv_luanage1 = (TextView) view.findViewById(R.id.tv_luanage1);

        tv_luanage1price = (TextView) view.findViewById(R.id.tv_luanage1price);
        tv_luanage2 = (TextView) view.findViewById(R.id.tv_luanage2);
        tv_luanage2price = (TextView) view.findViewById(R.id.tv_luanage2price);


        ll_language = (LinearLayout) view.findViewById(R.id.ll_language);
        rl_photo = (RelativeLayout) view.findViewById(R.id.rl_photo);
        rl_picture = (RelativeLayout) view.findViewById(R.id.rl_picture);

        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        tv_photo = (TextView) view.findViewById(R.id.tv_photo);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        rl_evalute = (LinearLayout) view.findViewById(R.id.rl_evalute);
        scroll_view = (ScrollView) view.findViewById(R.id.scroll_view);


        rl_evalute.setOnClickListener(this);
        rl_yuzhong = (RelativeLayout) view.findViewById(R.id.rl_yuzhong);




        // Only onPageSelected does anything; it keeps the "current/total" counter in step with the
        // pager.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            int lastPosition;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Position is zero-based, so the second of four pages shows "2/4".
            @Override
            public void onPageSelected(int position) {
                //显示当前页码
                tv_num.setText(position+1+"/"+mList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });


        rl_videotitle = (RelativeLayout) view.findViewById(R.id.rl_videotitle);
        tv_video = (TextView) view.findViewById(R.id.tv_video);
        rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
        detailPlayer = (LandLayoutVideo) view.findViewById(R.id.detail_player);

        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(getActivity(), detailPlayer);
        //是否可以滑动调整
        detailPlayer.setIsTouchWiget(true);
        //设置全屏触摸
        detailPlayer.setIsTouchWigetFull(true);
        //设置系统旋转锁屏action
        detailPlayer.setRotateWithSystem(true);
        // Rotation is left to orientationUtils and onConfigurationChanged instead of the player's
        // own automatic rotation.
        detailPlayer.setRotateViewAuto(false);
        detailPlayer.setLockLand(false);
        //全屏动画
        detailPlayer.setShowFullAnimation(true);
        detailPlayer.setNeedLockFull(true);
        detailPlayer.setSeekRatio(1);

        detailPlayer.getTitleTextView().setVisibility(View.GONE);
        // The fullscreen button enters window fullscreen directly, without waiting for the device
        // to rotate.
        detailPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                detailPlayer.startWindowFullscreen(getContext(), true, true);
            }
        });
        //打开外部的旋转开关
        orientationUtils.setEnable(true);
        // onPrepared sets isPlay, which lets onConfigurationChanged react to rotation once
        // playback has begun.
        detailPlayer.setStandardVideoAllCallBack(new SampleListener() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                //开始播放了才能旋转和全屏
                orientationUtils.setEnable(true);
                isPlay = true;
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
            }

            @Override
            public void onClickStartError(String url, Object... objects) {
                super.onClickStartError(url, objects);
            }

            // On leaving fullscreen, orientationUtils is asked to return to portrait.
            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }
            }
        });
        // Locking the player turns off orientation handling, and unlocking turns it back on, so a
        // locked screen ignores device rotation.
        detailPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        });
        rl_videotitle.setOnClickListener(this);

        rl_photo.setOnClickListener(this);
        ll_language.setOnClickListener(this);

        head_imageView.setOnClickListener(this);
        // The loading dialog is created before getMyData below, which shows it.
        progressDialog = new DataLoadingDialog(getActivity());

        rl_resume = (RelativeLayout) view.findViewById(R.id.rl_resume);
        rl_resume.setOnClickListener(this);
        iv_set = (ImageView) view.findViewById(R.id.iv_set);
        iv_set.setOnClickListener(this);
        cardView = (LinearLayout) view.findViewById(R.id.cardView);
        cardView.setOnClickListener(this);

        //========评论中心=========/
        mystar_view1 = (StarLinearLayout) view.findViewById(R.id.mystar_view1);
        tv_souce = (TextView) view.findViewById(R.id.tv_souce);

        lv_evaluation = (MyListView) view.findViewById(R.id.lv_evaluation);
        lv_evaluation.setFocusable(false);
        // The list is built with the initially empty evaluation list; initData later swaps in
        // server reviews through setData.
        adapter = new TranslatoEvaluteAdapter(getContext(),evaluation);
        lv_evaluation.setAdapter(adapter);



        //置顶
        scroll_view.smoothScrollTo(0,0);
        // Shows the avatar cached in LoginManager straight away; initData loads it again once the
        // response arrives.
        ImageLoader.getInstance().
                displayImage(LoginManager.getUserInfo().getLogoimage(), head_imageView,
                        ImageLoaderUtils_circle.MyDisplayImageOptions());
        getMyData();


    }

    /**
     * Routes taps to the matching edit or detail page. Several cases pass the last loaded myBean
     * data so the target page can start from the current values.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.cardView:

                // The card area opens the withdrawal record page. The -1 is passed through to
                // Utils.startActivity in the same way for every target.
                Utils.startActivity(getActivity(),WithdrawalRecordActivity.class,-1);


                break;

            case R.id.month_layout://预期收入

               // The expected-income and total-income areas both open the wallet page.
               Utils.startActivity(getActivity(), MyWalletActivity.class,-1);


                break;

            case R.id.total_layout://点击进入钱包

               Utils.startActivity(getActivity(), MyWalletActivity.class,-1);


                break;


            case R.id.imageView://编辑用户信息界面
                //頭像
                Utils.startActivity(getActivity(), EditPersonActivity.class,-1);


                break;

            case R.id.iv_set://设置

                Utils.startActivity(getActivity(), SettingActivity.class, -1);

                break;


            case R.id.rl_resume://简历页

               Utils.startActivity(getActivity(), MyResumeActivity.class,-1);

                break;

            case R.id.ll_language://语言

                Bundle bundle2 = new Bundle();
                // Once language data has loaded, the current price list is sent with flag
                // "motify"; before any data arrives, flag "offer" is sent without a list.
                if (myBean!=null&&myBean.getData()!=null&&myBean.getData().getResult()!=null&&myBean.getData().getResult().getLanguagePriceList()!=null){
                    bundle2.putSerializable("language", (Serializable) myBean.getData().getResult().getLanguagePriceList());
                    bundle2.putString("flag", "motify");
                }else {
                    bundle2.putString("flag", "offer");
                }

                Utils.startActivity(getActivity(), SetOfferActivity.class, -1, bundle2);


                break;

            case R.id.rl_photo://图片


                Bundle bundle1 = new Bundle();
                // The current image list is passed only if it is present; otherwise
                // SelectPhotoActivity receives an empty bundle.
                if (myBean!=null&&myBean.getData()!=null&&myBean.getData().getResult()!=null&&myBean.getData().getResult().getImageList()!=null){
                    bundle1.putSerializable("list", (Serializable) myBean.getData().getResult().getImageList());

                }
                Utils.startActivity(getActivity(), SelectPhotoActivity.class, -1, bundle1);

                break;

            case R.id.rl_videotitle://视频

                Bundle bundleVideo = new Bundle();
                // Only the video thumbnail URL is passed, under the key "list"; it is left out
                // when no video has been uploaded.
                if (myBean!=null&&myBean.getData()!=null&&myBean.getData().getResult()!=null&&myBean.getData().getResult().getResume()!=null&&myBean.getData().getResult().getResume().getVideoImage()!=null){
                    bundleVideo.putString("list", myBean.getData().getResult().getResume().getVideoImage());
                }
                Utils.startActivity(getActivity(), SelectVideoActivity.class, -1, bundleVideo);

                break;

            case R.id.rl_evalute:
                //获取评论全部内容
                Utils.startActivity(getActivity(),AllEvaluateActivity.class,-1);
                break;

            default:
                break;
        }
    }


    //=================新手引导====================
    private void showMask() {
        // Second guide step. It posts a zero-delay task so the view positions are read on a later
        // pass of the main loop. It then opens TipsActivity with flag "0" and a highlight box
        // spanning rl_yuzhong's horizontal edges and 340–385 dp vertically.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int left = rl_yuzhong.getLeft();
                int right = rl_yuzhong.getRight();
                int top = Utils.dip2px(340.0F);
                int bottom = Utils.dip2px(385.0F);

                int[] loc = {left, top, right, bottom};
                Intent intent = new Intent(getActivity(), TipsActivity.class);
                intent.putExtra("loc", loc);
                intent.putExtra("flag", "0");

                startActivity(intent);
            }
        }, 0);
    }
    /**
     * First guide step. After a 500 ms delay it opens TipsActivity with flag "1" and a box
     * spanning rl_yuzhong's left and right and 280–325 dp vertically. It is started for a result
     * so that onActivityResult can chain the second step.
     */
    private void showJianLiMask() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                int left = rl_yuzhong.getLeft();
                int right = rl_yuzhong.getRight();
                int top = Utils.dip2px(280.0F);
                int bottom = Utils.dip2px(325.0F);

                int[] loc = {left, top,right, bottom};
                Intent intent = new Intent(getActivity(), TipsActivity.class);
                intent.putExtra("loc", loc);
                intent.putExtra("flag", "1");

                // Using startActivityForResult is what makes onActivityResult run when the tips
                // page closes, and that is where the next step begins.
                startActivityForResult(intent, 10086);

            }
        }, 500);



    }

    private static final int REQUEST_CODE = 10;

    /**
     * Runs for every result delivered to this fragment without checking the request code. It
     * stores "isMine" as false so the guide does not return, then shows the second step.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseApplication.getInstance().getSp().edit().putBoolean("isMine", false).commit();
        showMask();

    }


    /**
     * Sets the host window's alpha, where 1 is opaque and smaller values fade the whole window.
     * The fragment must be attached, because getActivity is used without a null check.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Pages are the prebuilt ImageViews in mList; each view object also serves as its page key.
     */
    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The count is read from mList on each call, so mList must not change size while this
            // adapter is attached.
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view is added to the container and returned as its key, so the identity
            // check in isViewFromObject matches it.
            container.addView(mList.get(position));
            return mList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Stops and releases every GSY player and the rotation listener, so playback does not continue
     * after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        GSYVideoPlayer.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    /**
     * Acts only while a video has started and the fragment is not paused. Turning to landscape
     * enters window fullscreen if the player is not already fullscreen, and turning to portrait
     * leaves it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!detailPlayer.isIfCurrentIsFullscreen()) {
                    detailPlayer.startWindowFullscreen(getContext(), true, true);
                }
            } else {
                if (detailPlayer.isIfCurrentIsFullscreen()) {
                    StandardGSYVideoPlayer.backFromWindowFull(getActivity());
                }
                if (orientationUtils != null) {
                }
            }
        }
    }

    /**
     * Leaves window fullscreen when the player is fullscreen. The return value of the second
     * backFromWindowFull call only ends the method early, and nothing follows it.
     */
    public void CallBack(){
        if (detailPlayer.isIfCurrentIsFullscreen()) {
            StandardGSYVideoPlayer.backFromWindowFull(getActivity());
        }
        if (StandardGSYVideoPlayer.backFromWindowFull(getActivity())) {
            return;
        }

    }

    /**
     * Exposes the player's fullscreen state so the host can decide whether a back press should
     * leave fullscreen first.
     */
    public boolean isIfCurrentIsFullscreen(){
        return detailPlayer.isIfCurrentIsFullscreen();
    }
    /**
     * Hides the player's title and back button in the normal, non-fullscreen layout.
     */
    private void resolveNormalVideoUI() {
        detailPlayer.getTitleTextView().setVisibility(View.GONE);
        detailPlayer.getTitleTextView().setText("测试视频");
        detailPlayer.getBackButton().setVisibility(View.GONE);
    }




    /**
     * Reloads the profile whenever the fragment becomes visible again, covering show and hide
     * switches that do not trigger onResume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            getMyData();
        }
    }


}
