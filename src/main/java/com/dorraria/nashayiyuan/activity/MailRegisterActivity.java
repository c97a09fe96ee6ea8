/*
 * Drives sign-up by email: the user asks for a mailed verification code, then submits email, code
 * and password, and a successful reply stores the returned token and profile, opens the next
 * screen and logs into the NIM instant-messaging service. onClick validates input and calls
 * getCode or doRegister, each of which posts form parameters through HttpUtil and parses the JSON
 * reply with Gson into BaseResult before branching on its status. TimeCount locks the code button
 * for a 60-second countdown after a code is sent. After registration, ImLogin signs in with
 * credentials derived from the user id, pushes the stored name to the IM profile, and updateAvatar
 * fetches the logo on a worker thread and uploads it as the IM avatar.
 */
package com.dorraria.nashayiyuan.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.bugly.crashreport.inner.InnerAPI;
import com.dorraria.nashayiyuan.DB.LoginManager;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.LoginBean;
import com.dorraria.nashayiyuan.bean.MyUserInfo;
import com.dorraria.nashayiyuan.utils.AppManager;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.DataCleanManager;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.LogUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.utils.UserUpdateHelper;
import com.dorraria.nashayiyuan.utils.Utils;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener for the back, code, eye and register controls and as the
 * TextWatcher for three input fields, so every view callback routes through the methods below.
 */
public class MailRegisterActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private LinearLayout backLayout;
    private EditText mailEditText;
    private EditText mailCodeEdit;
    private Button codeBtn;
    private EditText codeEdit;
    private EditText pwdEdit;
    private LinearLayout eyeLayout;
    private ImageView eyeIv;
    private Button registerBtn;
    /**
     * Trimmed inputs captured in onClick; getCode and doRegister post these strings rather than
     * reading the views, so onClick must set them before calling either.
     */
    private String mailString = "";
    private String mailCodeString = "";
    private String mailPwdString = "";
    /**
     * Whether the password is currently shown as clear text; flipped by each click on the eye
     * control.
     */
    private boolean isVisible = false;
    private DataLoadingDialog progressDialog;
    /**
     * Built once in initView and started again after each successful code send.
     */
    private TimeCount timeCount;
    private PopupWindow popupWindow;
    /**
     * Instant-messaging account, filled in after registration succeeds and read by ImLogin and its
     * success callback.
     */
    private String IM_count = "";
    /**
     * Password paired with IM_count, derived from it in doRegister.
     */
    private String IM_pwd = "";
    /**
     * If non-null when a new IM login is about to start, it is aborted and cleared through
     * onLoginDone.
     */
    private AbortableFuture<LoginInfo> loginRequest;
    /**
     * Written by the download thread in updateAvatar and read on the looper thread only after that
     * thread has ended.
     */
    private Bitmap logoBitmip = null;
    AbortableFuture<String> uploadAvatarFuture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //强制为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_mail_register);
        initView();
    }

    private void initView() {
        // 60000 ms total with a 1000 ms tick, so the button counts down once per second for one
        // minute.
        timeCount = new TimeCount(60000, 1000);
        progressDialog = new DataLoadingDialog(this);
        mailEditText = (EditText) findViewById(R.id.et_mail);
        mailCodeEdit = (EditText) findViewById(R.id.et_code);
        codeBtn = (Button) findViewById(R.id.btn_code);
        codeEdit = (EditText) findViewById(R.id.et_code);
        pwdEdit = (EditText) findViewById(R.id.et_password);
        eyeLayout = (LinearLayout) findViewById(R.id.ll_visible);
        eyeIv = (ImageView) findViewById(R.id.iv_icon_visible);
        registerBtn = (Button) findViewById(R.id.btn_register);

        backLayout = (LinearLayout) findViewById(R.id.ll_finsh);
        backLayout.setOnClickListener(this);
        codeBtn.setOnClickListener(this);
        eyeLayout.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        // All three fields share one watcher, so an edit in any of them re-evaluates the register
        // button.
        mailEditText.addTextChangedListener(this);
        pwdEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);
    }

    /**
     * View-taking variant declared by BaseActivity; closes the screen the same way as the back
     * layout click.
     */
    @Override
    public void finish(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_finsh:
                finish();
                break;
            case R.id.btn_code:
                // The email is read again here because getCode posts mailString, not the field
                // text.
                mailString=mailEditText.getText().toString().trim();
                if (TextUtils.isEmpty(mailString)) {
                    ToastUtil.showShort("请输入邮箱账号");
                    return;
                }
                // Only an address accepted by CommonUtil.checkEmaile triggers the network request;
                // otherwise a toast is shown and nothing is sent.
                if (CommonUtil.checkEmaile(mailString)){
                    getCode();
                }else {
                    ToastUtil.showShort("邮箱地址不正确");
                }
                break;
            case R.id.ll_visible:
                // Each click flips between clear and masked text and swaps the icon; the open-eye
                // icon gets a 22 x 14.7 dp box and the closed one 20 x 10 dp.
                if (!isVisible) {
                    isVisible = true;
                    eyeIv.setImageResource(R.drawable.icon_password_open);
                    ViewGroup.LayoutParams  layoutParams  =    eyeIv.getLayoutParams();
                    layoutParams.height = Utils.dip2px(14.7f);
                    layoutParams.width = Utils.dip2px(22f);
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Changing the input type can move the caret, so it is put back at the end of
                    // the password text.
                    pwdEdit.setSelection(pwdEdit.getText().toString().length());
                } else {
                    isVisible = false;
                    eyeIv.setImageResource(R.drawable.icon_password_close);
                    ViewGroup.LayoutParams  layoutParams  =    eyeIv.getLayoutParams();
                    layoutParams.height = Utils.dip2px(10f);
                    layoutParams.width = Utils.dip2px(20f);
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pwdEdit.setSelection(pwdEdit.getText().toString().length());
                }
                break;
            case R.id.btn_register:
                // Checks run in order and stop at the first failure with a toast: empty email,
                // invalid email, empty code, empty password, invalid password; doRegister runs
                // only when all pass.
                mailCodeString=mailCodeEdit.getText().toString().trim();
                mailPwdString=pwdEdit.getText().toString().trim();
                mailString=mailEditText.getText().toString().trim();
                if (TextUtils.isEmpty(mailString)) {
                    ToastUtil.showShort("请输入邮箱账号");
                    return;
                }
                if (!CommonUtil.isEmail(mailString)) {
                    ToastUtil.showShort("邮箱地址不正确");
                    return;
                }
                if (TextUtils.isEmpty(mailCodeString)) {
                    ToastUtil.showShort("请输入邮箱验证码");
                    return;
                }
                if (TextUtils.isEmpty(mailPwdString)) {
                    ToastUtil.showShort("请输入密码");
                    return;
                }
                if (!CommonUtil.isPasswordValid(mailPwdString)) {
                    ToastUtil.showShort("密码应为3位的数字、字符的任意组合");
                    return;
                }
                doRegister();
                break;
            default:
                break;
        }

    }

    /**
     * Without a network it only toasts; otherwise it shows the loading dialog, disables the
     * register button and posts email, code and password as form parameters.
     */
    private void doRegister() {
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.no_network_title);
            return;
        } else {
            progressDialog.show();
        }
        RequestParams  params  =   new RequestParams();
        params.put("email",mailString);
        params.put("code",mailCodeString);
        params.put("password",mailPwdString);
        // Blocks repeat submissions while the request is in flight; onFailure and a 200 reply make
        // the button clickable again.
        registerBtn.setClickable(false);
        HttpUtil.post("https://www.register-service.example/R2houtai/user/userRegisterForEmail",params,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtil.showShort(R.string.title_request_server_fail);
                progressDialog.dismiss();
                registerBtn.setClickable(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                progressDialog.dismiss();
                if (statusCode == 200) {
                    // Image caches are emptied on any HTTP 200 reply, before the status inside the
                    // body is checked.
                    ImageLoader.getInstance().clearMemoryCache();
                    ImageLoader.getInstance().clearDiskCache();
                    LogUtil.v("------youxiangshuju", String.valueOf(statusCode));
                    Gson  gson  =  new Gson();
                    registerBtn.setClickable(true);
                    // The body is parsed twice: first as BaseResult to read status and msg, then,
                    // when status is "200", as LoginBean for the full payload.
                    BaseResult  baseResult =  gson.fromJson(responseString,BaseResult.class);
                    if (baseResult != null) {
                        if ("200".equals(baseResult.status)) {
                            // Clears the app's own cache directory on storage, located through
                            // StorageUtils using InnerAPI.context.
                            DataCleanManager.cleanCustomCache(StorageUtils.getOwnCacheDirectory(InnerAPI.context, "dorraria/nashayiyuan").getPath());
                            LoginBean loginInfo = gson.fromJson(responseString, LoginBean.class);
                            if ("200".equals(loginInfo.getStatus())) {
                                String token = loginInfo.getData().getResult().getToken();
                                // Each preference write opens its own editor and commits
                                // synchronously before the next one.
                                BaseApplication.getInstance().getSp().edit().putString("token", token).commit();
                                ToastUtil.showShort("注册成功");
                                BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
                                // The username preference stores the phone number from the
                                // returned user info, not the email entered here.
                                BaseApplication.getInstance().getSp().edit().putString("username", loginInfo.getData().getResult().getUserInfo().getUserphonenumber()).commit();
                                LoginBean.UserInfo info = loginInfo.getData().getResult().getUserInfo();
                                // Copies each returned profile field plus the token, IM token and
                                // IM status onto the stored MyUserInfo record.
                                MyUserInfo infoDatabase = LoginManager.getUserInfo();
                                infoDatabase.setLanguage(info.getLanguage());
                                infoDatabase.setType(info.getType());
                                infoDatabase.setUserInfo(info.getUserInfo());
                                infoDatabase.setCountry(info.getCountry());
                                infoDatabase.setTime(info.getTime());
                                infoDatabase.setUsername(info.getUsername());
                                infoDatabase.setUserid(info.getUserid());
                                infoDatabase.setAge(info.getAge());
                                infoDatabase.setSex(info.getSex());
                                infoDatabase.setLogoimage(info.getLogoimage());
                                infoDatabase.setUsernumber(info.getUsernumber());
                                infoDatabase.setWorkyears(info.getWorkyears());
                                infoDatabase.setUserphonenumber(info.getUserphonenumber());
                                infoDatabase.setTokenIm(loginInfo.getData().getResult().getTokenIm());
                                infoDatabase.setToken(loginInfo.getData().getResult().getToken());
                                infoDatabase.setStatusIm(loginInfo.getData().getResult().getStatusIm());
                                // Updates the existing local record if there is one, otherwise
                                // saves it as new.
                                if (LoginManager.isExists()) {
                                    LoginManager.modifyUserInfo(infoDatabase);
                                } else {
                                    LoginManager.saveOrUpdate(infoDatabase);
                                }
                                // A result step of 0 opens SetOfferActivity and any other step
                                // opens MainTabActivity; the -1 is passed through to
                                // Utils.startActivity unchanged.
                                if (loginInfo.getData().getResult()!=null&&loginInfo.getData().getResult().getStep()==0){
                                    Bundle extra = new Bundle();
                                    extra.putString("flag", "offer");
                                    Utils.startActivity(MailRegisterActivity.this, SetOfferActivity.class, -1);
                                }else {
                                    Utils.startActivity(MailRegisterActivity.this, MainTabActivity.class, -1);
                                }
                                // IM credentials come from the user id: for example, user id 42
                                // gives the account resume_42, and the password is the upper-cased
                                // CommonUtil.md5 of that account string.
                                IM_count = "resume_"+ String.valueOf(loginInfo.getData().getResult().getUserid());
                                IM_pwd = CommonUtil.md5(IM_count).toUpperCase();
                                // An earlier IM login future, if held, is aborted and its
                                // reference cleared before the new login starts.
                                if (loginRequest != null) {
                                    loginRequest.abort();
                                    onLoginDone();
                                }
                                ImLogin();
                                // The screen closes right after ImLogin is called, so the IM login
                                // callback and the delayed avatar upload complete after this
                                // activity has finished.
                                finish();
                            }
                        } else if ("210".equals(baseResult.status)){
                            showNewRegistDialog();
                        }else {
                            ToastUtil.showShort(baseResult.msg);
                        }

                    }
                }
            }
        });
    }

    /**
     * Clears the reference to the aborted IM login so it is not aborted again.
     */
    private void onLoginDone() {
        loginRequest = null;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads all three fields on every change instead of s, since the same watcher serves each
        // one; the background drawable changes together with the enabled state.
        if (mailEditText.getText().toString().length() > 0 && pwdEdit.getText().toString().length() > 0 && codeEdit.getText().toString().length() > 0) {
            registerBtn.setBackgroundResource(R.drawable.common_8radius_shape_white);
            registerBtn.setEnabled(true);
        } else {
            registerBtn.setBackgroundResource(R.drawable.common_8radius_shape_b5ebd1);
            registerBtn.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Same network guard and loading dialog as doRegister, but posts only the email and disables
     * the code button while waiting.
     */
    private void getCode() {
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.no_network_title);
            return;
        } else {
            progressDialog.show();
        }
        RequestParams  params  =   new RequestParams();
        params.put("email",mailString);
        codeBtn.setClickable(false);
        HttpUtil.post("https://www.register-service.example/R2houtai/user/sendEmailCode",params,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtil.showShort(R.string.title_request_server_fail);
                progressDialog.dismiss();
                codeBtn.setClickable(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                progressDialog.dismiss();
                if (statusCode == 200) {
                    ImageLoader.getInstance().clearMemoryCache();
                    ImageLoader.getInstance().clearDiskCache();
                    Gson  gson  =  new Gson();
                    // The button becomes clickable on any parsed 200 reply; a status "200" body
                    // then starts the countdown, which disables it again on its first tick.
                    codeBtn.setClickable(true);
                    BaseResult   mailRegistResult   =gson.fromJson(responseString,BaseResult.class);
                    if (mailRegistResult != null) {
                        if ("200".equals(mailRegistResult.status)) {
                            ToastUtil.showShort("验证码已发送");
                            // Starts the 60 s lock; TimeCount re-enables the button when it
                            // finishes.
                            timeCount.start();
                        }  else if ("801".equals(mailRegistResult.status)) {
                            View popupView = View.inflate(MailRegisterActivity.this, R.layout.dialog_tip, null);
                            // This local popup shadows the popupWindow field, so the field used by
                            // showNewRegistDialog is left untouched.
                            final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                            popupWindow.setTouchable(true);
                            popupView.setFocusable(true);//popupview获得焦点
                            popupView.setFocusableInTouchMode(true);
                            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                            TextView  contentText  = (TextView) popupView.findViewById(R.id.tip_content_textview);
                            contentText.setText(getResources().getText(R.string.token_lose));
                            Button yesbtn = (Button) popupView.findViewById(R.id.tip_yes_btn);
                            yesbtn.setText("确定");
                            yesbtn.setTextColor(getResources().getColor(R.color.common_0076FF));
                            yesbtn.setBackgroundResource(R.drawable.common_btn_select);
                            yesbtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Confirm marks first login as done, blanks the stored token,
                                    // finishes the main activity through AppManager, and opens
                                    // LoginActivity with FLAG_ACTIVITY_CLEAR_TOP before closing
                                    // the popup.
                                    BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
                                    BaseApplication.getInstance().getSp().edit().putString("token", "").commit();//token失效后，重新登录，清除token缓存
                                    AppManager.getAppManager().finishMainActivity();
                                    CommonUtil.startActivity(MailRegisterActivity.this, LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    popupWindow.dismiss();
                                }
                            });
                            Button btnNo = (Button) popupView.findViewById(R.id.tip_no_btn);
                            btnNo.setVisibility(View.GONE);
                            ImageView line = (ImageView) popupView.findViewById(R.id.line);
                            line.setVisibility(View.GONE);
                        } else {
                            // Any other status lets the user ask again at once, with the button
                            // labelled from R.string.reget_code.
                            codeBtn.setText(R.string.reget_code);
                            codeBtn.setClickable(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * 倒计时
     */
    class TimeCount extends CountDownTimer {
        /**
         * Takes the total duration and the tick interval in milliseconds; initView passes 60000
         * and 1000.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕
            // Restores the retry label and makes the button clickable again once the minute has
            // passed.
            codeBtn.setText(R.string.reget_code);
            codeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程
            // Keeps the button disabled on every tick and shows whole seconds left by integer
            // division, e.g. 45500 ms remaining displays 45s.
            codeBtn.setClickable(false);
            codeBtn.setText(millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * Shows a full-screen popup held in the popupWindow field; cancel only dismisses it, and
     * confirm dismisses it and opens ApplyActivity.
     */
    private void showNewRegistDialog() {
        View popupView = View.inflate(this, R.layout.new_register_dialog, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupView.setFocusable(true);//popupview获得焦点
        popupView.setFocusableInTouchMode(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        TextView   cancleText  =(TextView) popupView.findViewById(R.id.tip_no_two);
        TextView   confirmText  =(TextView) popupView.findViewById(R.id.tip_yes_two);
        cancleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                Intent  intent  =  new Intent(MailRegisterActivity.this,ApplyActivity.class);
                // The entered email is passed under the "telephone" extra, with comeFlag set to
                // "mailRegister" so ApplyActivity can tell where it was opened from.
                intent.putExtra("telephone",mailString);
                intent.putExtra("comeFlag","mailRegister");
                startActivity(intent);
            }
        });

        popupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // A key-down event on the popup view dismisses it; returning false leaves the
                // event unconsumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == event.getKeyCode()) {
                    popupWindow.dismiss();

                }
                return false;
            }
        });
    }

    /**
     * 登录云信
     */
    private void ImLogin() {
        // Logs in with IM_count and IM_pwd; on success it stores a success flag and both
        // credentials in preferences, gives the account to NimUIKit and builds the UI data cache
        // asynchronously, while failure and exception are ignored.
        LoginInfo info = new LoginInfo(IM_count, IM_pwd);
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object param) {
                        BaseApplication.getInstance().getSp().edit().putString("IMSuccess","imSuccess").commit();
                        BaseApplication.getInstance().getSp().edit().putString("IM_count",IM_count).commit();
                        BaseApplication.getInstance().getSp().edit().putString("IM_pwd",IM_pwd).commit();
                        NimUIKit.setAccount(IM_count);
                        DataCacheManager.buildDataCacheAsync();
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
        // The name update and avatar upload are issued right after the login request, without
        // waiting for its callback; both read the record saved in doRegister.
        Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
        fields.put(UserInfoFieldEnum.Name,LoginManager.getUserInfo().getUsername());
        NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void noe, Throwable exception) {

            }
        });
        updateAvatar(LoginManager.getUserInfo().getLogoimage());
    }

    /**
     * 更新用户云信头像
     */
    private void updateAvatar(final String path) {
        // A null or empty logo path means no avatar is uploaded.
        if (TextUtils.isEmpty(path)){
            return;
        }
        // Directory on external storage that CommonUtil.saveBitmapFile writes the downloaded
        // bitmap into before upload.
        final String paths = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dorraria_photo/";
        // CommonUtil.getBitmap runs off the looper thread, and its result is stored in logoBitmip.
        final Thread download = new Thread() {
            @Override
            public void run() {
                super.run();
                logoBitmip = CommonUtil.getBitmap(path);
            }
        };
        download.start();

        // Polls on the calling thread's looper: the first check comes after 4 s and then every 1 s
        // until the download thread has ended, so logoBitmip is read only after the thread that
        // writes it has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (download.isAlive()) {
                    // Posts this same Runnable again and skips the upload for this round.
                    new Handler().postDelayed(this, 1000);
                    return;
                }
                // Saves the bitmap into paths and uploads the resulting file through NosService
                // with the image/jpeg type.
                uploadAvatarFuture = NIMClient.getService(NosService.class).upload(CommonUtil.saveBitmapFile(logoBitmip, paths), "image/jpeg");
                uploadAvatarFuture.setCallback(new RequestCallbackWrapper<String>() {
                    @Override
                    public void onResult(int code, String url, Throwable exception) {
                        // Only a 200 result with a non-empty URL sets that URL as the IM avatar
                        // through UserUpdateHelper; the outcome of that update is only logged.
                        if (code == 200 && !TextUtils.isEmpty(url)) {
                            UserUpdateHelper.update(UserInfoFieldEnum.AVATAR, url, new RequestCallbackWrapper<Void>() {
                                @Override
                                public void onResult(int code, Void result, Throwable exception) {
                                    LogUtil.v("-----code",code+"");
                                }
                            });
                        }
                    }
                });
            }
        }, 4000);
    }
}
