/*
 * Signs the user in with an account (mobile number or email) and a password, then moves to the
 * next screen. Both fields feed onTextChanged, which enables the login button only while both hold
 * text. onClick validates the input and calls doLogin, which posts it to the login server. A
 * successful reply is stored in shared preferences and in the record kept by LoginManager, opens
 * either the offer setup screen or the main tabs, and starts ImLogin before the activity finishes.
 * ImLogin signs in to the IM service with an account and password built from the user id, then
 * pushes the user name and, through updateAvatar, the avatar.
 */
package com.dorraria.nashayiyuan.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.dorraria.nashayiyuan.DB.LoginManager;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.LoginBean;
import com.dorraria.nashayiyuan.bean.MyUserInfo;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.LogUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.utils.UserUpdateHelper;
import com.dorraria.nashayiyuan.utils.Utils;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private ImageView iv_registered;//注册
    private EditText et_phonenumber;//手机号码
    private EditText et_password;//登录密码
    private TextView tv_forgot;
    private Button btn_login;
    /**
     * Tracks whether the password is shown as plain text; each ll_visible click flips it and swaps
     * the eye icon and the input type to match.
     */
    private boolean isVisible = false;
    private LinearLayout ll_visible;
    private ImageView iv_icon_visible;
    /**
     * IM account and password, set in doLogin just before ImLogin reads them; ImLogin's success
     * callback also saves them to preferences.
     */
    private String IM_count = "";
    private String IM_pwd = "";
    /**
     * Written by the download thread in updateAvatar and read on the handler side only after that
     * thread is no longer alive.
     */
    private Bitmap logoBitmip = null;
    AbortableFuture<String> uploadAvatarFuture;
    private AbortableFuture<LoginInfo> loginRequest;
    private DataLoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_login);
        // Starts the analytics page timing that onDestroy ends under the same page name, so the
        // two calls must stay paired.
        TCAgent.onPageStart(this, "登录页");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TCAgent.onPageEnd(this, "登录页");
    }

    @Override
    public void finish(View view) {

    }

    public void initView() {
        progressDialog = new DataLoadingDialog(this);
        iv_registered = (ImageView) findViewById(R.id.iv_registered);
        et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_forgot = (TextView) findViewById(R.id.tv_forgot);
        btn_login = (Button) findViewById(R.id.btn_login);
        ll_visible = (LinearLayout) findViewById(R.id.ll_visible);
        iv_icon_visible = (ImageView) findViewById(R.id.iv_icon_visible);
        // Underlines the forgot-password text through its paint flags rather than through a styled
        // string.
        tv_forgot.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_forgot.getPaint().setAntiAlias(true);
        ll_visible.setOnClickListener(this);
        iv_registered.setOnClickListener(this);
        tv_forgot.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        // Both fields share this activity as their TextWatcher, so an edit in either one re-checks
        // both in onTextChanged.
        et_phonenumber.addTextChangedListener(this);
        et_password.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_visible:
                if (!isVisible) {
                    isVisible = true;
                    iv_icon_visible.setImageResource(R.drawable.icon_password_open);
                    // Edits the icon's existing LayoutParams in place; the open-eye icon is sized
                    // 22 by 14.7 dp, the closed one 20 by 10 dp.
                    ViewGroup.LayoutParams layoutParams = iv_icon_visible.getLayoutParams();
                    layoutParams.height = Utils.dip2px(14.7f);
                    layoutParams.width = Utils.dip2px(22);
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    // Puts the cursor back at the end of the text after the input type changes, so
                    // typing continues from the end.
                    et_password.setSelection(et_password.getText().toString().length());
                } else {
                    isVisible = false;
                    iv_icon_visible.setImageResource(R.drawable.icon_password_close);
                    ViewGroup.LayoutParams layoutParams = iv_icon_visible.getLayoutParams();
                    layoutParams.height = Utils.dip2px(10);
                    layoutParams.width = Utils.dip2px(20);
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    et_password.setSelection(et_password.getText().toString().length());
                }
                break;
            case R.id.btn_login:   //登录
                String userName = et_phonenumber.getText().toString();
                String passWord = et_password.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    ToastUtil.showShort("请输入手机号码或邮箱");
                    return;
                } else if (userName.contains("@")) {
                    if (!CommonUtil.checkEmaile(userName)) {
                        ToastUtil.showShort("请输入正确的邮箱");
                        return;
                    }
                } else {
                    if (!CommonUtil.isMobileNO(userName)) {
                        ToastUtil.showShort("请输入正确的手机号码");
                        return;
                    }
                }
                if (TextUtils.isEmpty(passWord)) {
                    ToastUtil.showShort("请输入密码");
                    return;
                }
                if (CommonUtil.isPasswordValid(passWord) == false) {
                    ToastUtil.showShort("密码应为3位的数字、字符的任意组合");
                    return;
                }
                // Checks the network before calling doLogin, which checks it again on its own.
                if (BaseApplication.getInstance().isNetworkAvailable(this) == false) {
                    ToastUtil.showShort("请检查网络设置");
                    return;
                }
                doLogin(userName, passWord);
                break;
            case R.id.iv_registered: //注册
                Intent intent = new Intent(this, RegisteredActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_forgot:  //忘记密码
                Intent intentf = new Intent(this, ForgetActivity.class);
                startActivity(intentf);
                break;
        }
    }

    /**
     * 登录
     */
    private void doLogin(final String nameString, final String passString) {
        // Repeats the network check so doLogin still refuses to send a request when it is called
        // with the network down.
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.no_network_title);
        } else {
            progressDialog.show();
            RequestParams params = new RequestParams();
            // The account goes under the "mobile" key even when it is an email address.
            params.put("mobile", nameString);
            params.put("password", passString);
            HttpUtil.post("https://login-server.example/R2houtai/user/userLogin", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Covers a transport or HTTP failure; the server's own error status arrives
                    // through onSuccess instead.
                    ToastUtil.showShort(getResources().getString(R.string.title_request_server_fail));
                    progressDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    progressDialog.dismiss();
                    // Only HTTP 200 is parsed; any other success code just closes the dialog. The
                    // reply is first read as BaseResult to check its status, and is parsed in full
                    // as LoginBean only when that status is the string "200".
                    if (statusCode == 200) {
                        Gson gson = new Gson();
                        BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                        if ("200".equals(baseResult.status)) {
                            // Drops both the memory and disk image caches before the new user's
                            // data is stored.
                            ImageLoader.getInstance().clearMemoryCache();//清除内存缓存
                            ImageLoader.getInstance().clearDiskCache();//清除本地缓存
                            LogUtil.v("-------denglu", "login success");
                            LoginBean loginInfo = gson.fromJson(responseString, LoginBean.class);  //转化为Login对象
                            String token = loginInfo.getData().getResult().getToken();
                            // Each value is written through its own editor with commit(), which
                            // writes synchronously on this thread.
                            BaseApplication.getInstance().getSp().edit().putString("token", token).commit();
                            //登录成功后要将登录标示和登录的电话号码保存到SharedPreferences中
                            BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
                            //保存登录的电话号码
                            BaseApplication.getInstance().getSp().edit().putString("username", loginInfo.getData().getResult().getUserInfo().getUserphonenumber()).commit();
                            // Copies the server's user fields, along with the token and IM fields
                            // from the result, into the MyUserInfo that LoginManager returns. It
                            // then calls modifyUserInfo if a record already exists and
                            // saveOrUpdate if not.
                            LoginBean.UserInfo result = loginInfo.getData().getResult().getUserInfo();
                            MyUserInfo myUserInfo = LoginManager.getUserInfo();
                            myUserInfo.setLanguage(result.getLanguage());
                            myUserInfo.setType(result.getType());
                            myUserInfo.setUserInfo(result.getUserInfo());
                            myUserInfo.setCountry(result.getCountry());
                            myUserInfo.setTime(result.getTime());
                            myUserInfo.setUsername(result.getUsername());
                            myUserInfo.setUserid(result.getUserid());
                            myUserInfo.setAge(result.getAge());
                            myUserInfo.setSex(result.getSex());
                            myUserInfo.setLogoimage(result.getLogoimage());
                            myUserInfo.setUsernumber(result.getUsernumber());
                            myUserInfo.setWorkyears(result.getWorkyears());
                            myUserInfo.setUserphonenumber(result.getUserphonenumber());
                            myUserInfo.setTokenIm(loginInfo.getData().getResult().getTokenIm());
                            myUserInfo.setToken(loginInfo.getData().getResult().getToken());
                            myUserInfo.setStatusIm(loginInfo.getData().getResult().getStatusIm());
                            if (LoginManager.isExists()) {
                                LoginManager.modifyUserInfo(myUserInfo);
                            } else {
                                LoginManager.saveOrUpdate(myUserInfo);
                            }
                            // A step of 0 opens SetOfferActivity with flag "offer"; any other step
                            // opens MainTabActivity.
                            if (loginInfo.getData().getResult() != null && loginInfo.getData().getResult().getStep() == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("flag", "offer");
                                Utils.startActivity(LoginActivity.this, SetOfferActivity.class, -1, bundle);
                            } else {
                                Utils.startActivity(LoginActivity.this, MainTabActivity.class, -1);
                            }
                            // Derives the IM credentials from the user id. For user id 42,
                            // IM_count becomes "resume_42" and IM_pwd is the upper-cased md5
                            // result of that string.
                            IM_count = "resume_" + String.valueOf(loginInfo.getData().getResult().getUserid());
                            IM_pwd = CommonUtil.md5(IM_count).toUpperCase();
                            if (loginRequest != null) {
                                loginRequest.abort();
                                onLoginDone();
                            }
                            // ImLogin runs before finish(), so its callbacks and the avatar upload
                            // continue after this activity has finished.
                            ImLogin();
                            finish();
                        } else {
                            // A server status other than "200" shows the server's message, and the
                            // user stays on this screen.
                            ToastUtil.showShort(baseResult.msg);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends the IM login with the credentials that doLogin set. It then sends the name update and
     * starts the avatar upload straight away, without waiting for the login callback.
     */
    private void ImLogin() {
        // 登录
        LoginInfo info = new LoginInfo(IM_count, IM_pwd);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        // On success, stores a success flag and the IM account and password in
                        // preferences, sets the UI kit account, and starts building the data cache
                        // asynchronously. Failure and exception are ignored.
                        BaseApplication.getInstance().getSp().edit().putString("IMSuccess", "imSuccess").commit();
                        BaseApplication.getInstance().getSp().edit().putString("IM_count", IM_count).commit();
                        BaseApplication.getInstance().getSp().edit().putString("IM_pwd", IM_pwd).commit();
                        NimUIKit.setAccount(IM_count);
                        DataCacheManager.buildDataCacheAsync();
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                };
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
        // The map is sized for its single entry, the user name taken from the stored record.
        Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
        fields.put(UserInfoFieldEnum.Name, LoginManager.getUserInfo().getUsername());
        NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int i, Void aVoid, Throwable throwable) {
            }
        });
        // The avatar source is the logo image path from the record saved during doLogin; an empty
        // path skips the upload.
        updateAvatar(LoginManager.getUserInfo().getLogoimage());


    }

    /**
     * Downloads the avatar on a background thread and uploads it to the IM service once the
     * download ends. A handler on the calling thread's looper waits 4 s, then re-posts itself
     * every 1 s while the thread is alive. It saves the bitmap under the dorraria_photo directory,
     * uploads it as image/jpeg, and sets it as the user's AVATAR only when the upload returns code
     * 200 with a non-empty URL.
     */
    private void updateAvatar(final String path) {
        if (!TextUtils.isEmpty(path)) {
            final String paths = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dorraria_photo/";
            final Thread download = new Thread() {
                @Override
                public void run() {
                    super.run();
                    logoBitmip = CommonUtil.getBitmap(path);
                }
            };
            download.start();
            // 延时等待头像下载后再上传
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Re-posts this same Runnable one second later rather than blocking the thread
                    // while the download is still running.
                    if (download.isAlive()) {
                        new Handler().postDelayed(this, 1000);
                        return;
                    }

                    // The upload future is kept in a field; the upload starts when this runnable
                    // finally runs.
                    uploadAvatarFuture = NIMClient.getService(NosService.class).upload(
                            CommonUtil.saveBitmapFile(logoBitmip, paths), "image/jpeg");
                    uploadAvatarFuture.setCallback(new RequestCallbackWrapper<String>() {
                        @Override
                        public void onResult(int code, String url, Throwable tr) {
                            if (code == 200 && !TextUtils.isEmpty(url)) {
                                UserUpdateHelper.update(UserInfoFieldEnum.AVATAR, url, new RequestCallbackWrapper<Void>() {
                                    @Override
                                    public void onResult(int code, Void result, Throwable exception) {
                                        LogUtil.v("-----code", code + "");
                                    }
                                });
                            }

                        }
                    });
                }
            }, 4000);
        }
    }


    /**
     * Compresses the bitmap as JPEG at quality 100 into a fixed file on external storage. The File
     * is returned even when writing throws an IOException, which is only printed.
     */
    public File saveBitmapFile(Bitmap bitmap) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/downdown");//SD路径
        try {
            BufferedOutputStream bos;
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    private void onLoginDone() {
        loginRequest = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Enables the login button with the white background only while both fields are non-empty,
        // for example after one character in each. Otherwise the button is disabled and shown on
        // the tinted background.
        if (et_phonenumber.getText().toString().length() > 0 && et_password.getText().toString().length() > 0) {
            btn_login.setBackgroundResource(R.drawable.common_8radius_shape_white);
            btn_login.setEnabled(true);
        } else {
            btn_login.setBackgroundResource(R.drawable.common_8radius_shape_b5ebd1);
            btn_login.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
