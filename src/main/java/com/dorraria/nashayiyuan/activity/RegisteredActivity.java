/*
 * Runs the phone-number registration screen. The user asks for an SMS code through getCode, fills
 * in phone, code and password, and submits through doRegistered. When the server accepts, the
 * token and profile are saved locally, the next screen is opened, and ImLogin signs into the NIM
 * messaging service with credentials derived from the new user id, then syncs the display name and
 * avatar. Shared state links the steps: doRegistered sets IM_count and IM_pwd before ImLogin reads
 * them, and getCode and TimeCount both control whether btn_code can be clicked.
 * showNewRegistDialog and showQuesDialog share the popupWindow field.
 */
package com.dorraria.nashayiyuan.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import com.tendcloud.tenddata.TCAgent;
import com.dorraria.nashayiyuan.DB.LoginManager;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.CodeBean;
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

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RegisteredActivity extends BaseActivity implements OnClickListener, TextWatcher {
	private EditText et_phonenumber;
	private EditText et_password;
	private EditText et_code;
	private Button btn_code;
	private Button btn_login;
	private LinearLayout ll_finsh;
	private LinearLayout ll_visible;
	private ImageView iv_icon_visible;
	/**
	 * Tracks whether the password is shown as plain text; the ll_visible click flips it and swaps
	 * the icon and input type to match.
	 */
	private boolean isVisible = false;
	/**
	 * Countdown that keeps the code button disabled after a code is sent; it is created in
	 * initView and started only when the server reports status "200".
	 */
	private TimeCount timeCount;
	private DataLoadingDialog progressDialog;
	/**
	 * Phone number captured on submit, later passed to ApplyActivity when the server answers
	 * status "210".
	 */
	private String userName;
	/**
	 * Messaging account, built in doRegistered as "resume_" plus the user id, then read by ImLogin
	 * and its success callback.
	 */
	private String IM_count = "";
	/**
	 * Messaging password: the upper-cased md5 of IM_count, stored alongside it after a successful
	 * messaging login.
	 */
	private String IM_pwd = "";
	/**
	 * Avatar bitmap written by the download thread in updateAvatar and read on the main thread
	 * only after that thread has ended.
	 */
	private Bitmap logoBitmip = null;
	/**
	 * Popup shared by showNewRegistDialog and showQuesDialog; each call replaces it, and the
	 * dismiss handlers read the field, so they act on the popup shown most recently.
	 */
	private PopupWindow popupWindow;
	private AbortableFuture<LoginInfo> loginRequest;
	AbortableFuture<String> uploadAvatarFuture;
	private TextView tv_forgot;
	private TextView contentText;
	private TextView notGetCodetext;
	private ImageView iv_registered;
	private LinearLayout mailLayout;

	@Override
	public void finish(View view) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locks the screen to portrait before the layout is inflated.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_registered);
		// Starts the analytics page timer; onDestroy ends it with the same page label, so the two
		// labels must stay identical.
		TCAgent.onPageStart(this, "注册");
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TCAgent.onPageEnd(this, "注册");
	}

	public void initView() {
		progressDialog = new DataLoadingDialog(this);
		et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
		et_password = (EditText) findViewById(R.id.et_password);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_code = (Button) findViewById(R.id.btn_code);
		btn_login = (Button) findViewById(R.id.btn_login);
		ll_finsh = (LinearLayout) findViewById(R.id.ll_finsh);
		ll_visible = (LinearLayout) findViewById(R.id.ll_visible);
		iv_icon_visible = (ImageView) findViewById(R.id.iv_icon_visible);
		ll_visible.setOnClickListener(this);
		// Sixty-second countdown ticking once per second, so the code button shows 59s, 58s and so
		// on down to zero.
		timeCount = new TimeCount(1 * 60 * 1000, 1000);
		ll_finsh.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		// The activity is the single text watcher for all three inputs, so any edit re-runs the
		// enable check in onTextChanged.
		et_phonenumber.addTextChangedListener(this);
		et_password.addTextChangedListener(this);
		et_code.addTextChangedListener(this);
		notGetCodetext = (TextView) findViewById(R.id.not_get_code);
		notGetCodetext.setOnClickListener(this);
		// Underlines the "didn't get the code" link by setting the underline flag on its paint.
		notGetCodetext.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		notGetCodetext.getPaint().setAntiAlias(true);
		mailLayout = (LinearLayout) findViewById(R.id.mail_layout);
		mailLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_finsh:
			// Sets the exit animation for the finish that follows.
			overridePendingTransition(R.anim.act_enter_anim, R.anim.act_exit_anim);
			finish();
			break;
		case R.id.btn_code:
			getCode();
			break;
		case R.id.ll_visible:
			// Toggling between visible and hidden password also resizes the eye icon, because the
			// open and closed drawables use different dimensions.
			if (!isVisible) {
				isVisible = true;
				iv_icon_visible.setImageResource(R.drawable.icon_password_open);
				LayoutParams params = iv_icon_visible.getLayoutParams();
				params.height = Utils.dip2px(14.7f);
				params.width = Utils.dip2px(22f);
				et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				// Changing the input type can move the cursor, so it is put back at the end of the
				// text.
				et_password.setSelection(et_password.getText().toString().length());
			} else {
				isVisible = false;
				iv_icon_visible.setImageResource(R.drawable.icon_password_close);
				LayoutParams params = iv_icon_visible.getLayoutParams();
				params.height = Utils.dip2px(10f);
				params.width = Utils.dip2px(20f);
				et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				et_password.setSelection(et_password.getText().toString().length());
			}
			break;
		case R.id.btn_login:
			// Checks run in a fixed order (phone empty, phone format, code, password empty,
			// password format, network), and each failure shows one toast and stops.
			userName = et_phonenumber.getText().toString();
			String passWord = et_password.getText().toString();
			String code = et_code.getText().toString();
			if (TextUtils.isEmpty(userName)) {
				ToastUtil.showShort("请输入手机号码");
				return;
			} else if (!CommonUtil.isMobileNO(userName)) {
				ToastUtil.showShort("请输入正确的手机号码");
				return;
			}
			if (TextUtils.isEmpty(code)) {
				ToastUtil.showShort("请输入短信验证码");
				return;
			}

			if (TextUtils.isEmpty(passWord)) {
				ToastUtil.showShort("请输入密码");
				return;
			} else if (!CommonUtil.isPasswordValid(passWord)) {
				ToastUtil.showShort("密码应为3位的数字、字符的任意组合");
				return;
			}
			// Network is checked here and again inside doRegistered, so a direct call to
			// doRegistered is still guarded.
			if (BaseApplication.getInstance().isNetworkAvailable(this)) {
				doRegistered(userName, code, passWord);
			} else {
				ToastUtil.showShort("请检查网络设置");
			}
			break;
		case R.id.not_get_code:
			showQuesDialog();
			break;
		case R.id.mail_layout:
			Intent intent = new Intent(RegisteredActivity.this, MailRegisterActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the server to send an SMS code to the trimmed phone number. The code button is disabled
	 * before the request, re-enabled on failure, kept disabled by the countdown on success, and
	 * re-enabled with the retry label for other statuses.
	 */
	private void getCode() {
		if (TextUtils.isEmpty(et_phonenumber.getText().toString().trim())) {
			ToastUtil.showShort("请输入手机号码");
		} else if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
			ToastUtil.showShort(R.string.no_network_title);
		} else {
			progressDialog.show();
			RequestParams params = new RequestParams();
			params.put("phonenumber", et_phonenumber.getText().toString().trim());
			// Disables the button before posting so a second tap cannot send a duplicate request
			// while this one is pending.
			btn_code.setClickable(false);
			HttpUtil.post("https://api.example/R2houtai/user/setphonecode", params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					ToastUtil.showShort(R.string.title_request_server_fail);
					progressDialog.dismiss();
					btn_code.setClickable(true);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					progressDialog.dismiss();
					if (statusCode == 200) {
						ImageLoader.getInstance().clearMemoryCache();
						ImageLoader.getInstance().clearDiskCache();
						Gson gson = new Gson();
						CodeBean isRegisterInfo = gson.fromJson(responseString, CodeBean.class);
						if (isRegisterInfo != null) {
							if ("200".equals(isRegisterInfo.getStatus())) {
								ToastUtil.showShort("验证码已发送");
								// The countdown keeps the button unclickable on every tick until
								// onFinish restores it.
								timeCount.start();
							} else if ("801".equals(isRegisterInfo.getStatus())) {
								View view = View.inflate(RegisteredActivity.this, R.layout.dialog_tip, null);
								final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
										WindowManager.LayoutParams.MATCH_PARENT, true);
								// 设置 popupwindow可触摸
								popupWindow.setTouchable(true);
								// 获取焦点
								view.setFocusable(true);
								view.setFocusableInTouchMode(true);
								// 禁止键盘弹出时遮挡popupWindow
								popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
								popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
								// 显示popupWindow
								popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
								TextView contentText = (TextView) view.findViewById(R.id.tip_content_textview);
								contentText.setText(getResources().getText(R.string.token_lose));
								Button yesbtn = (Button) view.findViewById(R.id.tip_yes_btn);
								yesbtn.setText("确定");
								yesbtn.setTextColor(getResources().getColor(R.color.common_0076FF));
								yesbtn.setBackgroundResource(R.drawable.common_btn_select);
								yesbtn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
										BaseApplication.getInstance().getSp().edit().putString("token", "").commit();
										AppManager.getAppManager().finishMainActivity();
										CommonUtil.startActivity(RegisteredActivity.this, LoginActivity.class,
												Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除登录页面之上的所有activity
										popupWindow.dismiss();
									}
								});
								Button noBtn = (Button) view.findViewById(R.id.tip_no_btn);
								noBtn.setVisibility(View.GONE);
								ImageView imageView = (ImageView) view.findViewById(R.id.line);
								imageView.setVisibility(View.GONE);
							} else {
								btn_code.setText(R.string.reget_code);
								btn_code.setClickable(true);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Posts the mobile number, code and password. The reply is parsed first as BaseResult to read
	 * its status, and only status "200" is parsed again as LoginBean for the token and profile.
	 * Status "210" opens the new-registration dialog, and any other status shows the server's
	 * message.
	 */
	private void doRegistered(final String nameString, String code, final String passString) {
		if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
			ToastUtil.showShort(R.string.no_network_title);
		} else {
			progressDialog.show();
			RequestParams params = new RequestParams();
			params.put("mobile", nameString);
			params.put("code", code);
			params.put("password", passString);
			HttpUtil.post("https://api.example/R2houtai/user/userRegister", params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					ToastUtil.showShort(getResources().getString(R.string.title_request_server_fail));
					progressDialog.dismiss();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					progressDialog.dismiss();
					if (statusCode == 200) {
						Gson gson = new Gson();
						BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
						if (baseResult != null) {
							if ("200".equals(baseResult.status)) {
								// Empties the app's own cache directory under the given subfolder
								// before the new account's data is stored.
								DataCleanManager.cleanCustomCache(StorageUtils.getOwnCacheDirectory(
										InnerAPI.context, "dorraria/nashayiyuan").getPath());
								LoginBean registerInfo = gson.fromJson(responseString, LoginBean.class);
								if ("200".equals(registerInfo.getStatus())) {
									String token = registerInfo.getData().getResult().getToken();
									// Each preference is committed on its own: the token first,
									// then the first-login flag set to false, then the username
									// taken from the returned phone number.
									BaseApplication.getInstance().getSp().edit().putString("token", token).commit();
									ToastUtil.showShort("注册成功");
									BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
									BaseApplication.getInstance().getSp()
											.edit()
											.putString("username",
													registerInfo.getData().getResult().getUserInfo().getUserphonenumber())
											.commit();
									// Copies every returned profile field into the locally stored
									// MyUserInfo, including both tokens and the messaging status,
									// then updates the existing record or saves a new one.
									LoginBean.UserInfo userDetail = registerInfo.getData().getResult().getUserInfo();
									MyUserInfo myUserInfo = LoginManager.getUserInfo();
									myUserInfo.setLanguage(userDetail.getLanguage());
									myUserInfo.setType(userDetail.getType());
									myUserInfo.setUserInfo(userDetail.getUserInfo());
									myUserInfo.setCountry(userDetail.getCountry());
									myUserInfo.setTime(userDetail.getTime());
									myUserInfo.setUsername(userDetail.getUsername());
									myUserInfo.setUserid(userDetail.getUserid());
									myUserInfo.setAge(userDetail.getAge());
									myUserInfo.setSex(userDetail.getSex());
									myUserInfo.setLogoimage(userDetail.getLogoimage());
									myUserInfo.setUsernumber(userDetail.getUsernumber());
									myUserInfo.setWorkyears(userDetail.getWorkyears());
									myUserInfo.setUserphonenumber(userDetail.getUserphonenumber());
									myUserInfo.setTokenIm(registerInfo.getData().getResult().getTokenIm());
									myUserInfo.setToken(registerInfo.getData().getResult().getToken());
									myUserInfo.setStatusIm(registerInfo.getData().getResult().getStatusIm());
									if (LoginManager.isExists()) {
										LoginManager.modifyUserInfo(myUserInfo);
									} else {
										LoginManager.saveOrUpdate(myUserInfo);
									}
									// A step value of 0 sends the user to SetOfferActivity; any
									// other value opens MainTabActivity.
									if ((registerInfo.getData().getResult() != null)
											&& registerInfo.getData().getResult().getStep() == 0) {
										Bundle bundle = new Bundle();
										bundle.putString("flag", "offer");
										Utils.startActivity(RegisteredActivity.this, SetOfferActivity.class, -1);
									} else {
										Utils.startActivity(RegisteredActivity.this, MainTabActivity.class, -1);
									}
									// Derives the messaging credentials from the user id; for
									// example, user id 42 gives account "resume_42" and a password
									// equal to md5("resume_42") in upper case.
									IM_count = "resume_" + String.valueOf(registerInfo.getData().getResult().getUserid());
									IM_pwd = CommonUtil.md5(IM_count).toUpperCase();
									if (loginRequest != null) {
										loginRequest.abort();
										onLoginDone();
									}
									// Messaging login starts before the activity finishes; its
									// callbacks still write the IM_count and IM_pwd fields of this
									// instance.
									ImLogin();
									finish();
								}
							} else if ("210".equals(baseResult.status)) {
								showNewRegistDialog();
							} else {
								ToastUtil.showShort(baseResult.msg);
							}
						}
					}
				}
			});
		}
	}

	// 登录im
	private void ImLogin() {
		// 登录
		LoginInfo info = new LoginInfo(IM_count, IM_pwd);
		// Login runs asynchronously. Only onSuccess acts: it stores the success marker and both
		// credentials in preferences, sets the UI kit account and builds the data cache.
		NIMClient.getService(AuthService.class).login(info).setCallback(new RequestCallback() {
			@Override
			public void onSuccess(Object param) {
				// 缓存用户信息
				BaseApplication.getInstance().getSp().edit().putString("IMSuccess", "imSuccess").commit();
				BaseApplication.getInstance().getSp().edit().putString("IM_count", IM_count).commit();
				BaseApplication.getInstance().getSp().edit().putString("IM_pwd", IM_pwd).commit();
				// 登录成功后设置账号
				NimUIKit.setAccount(IM_count);
				// 登录成功后初始化缓存
				DataCacheManager.buildDataCacheAsync();
			}

			@Override
			public void onFailed(int code) {
			}

			@Override
			public void onException(Throwable exception) {
			}
		});

		// 更改用户名
		Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
		// The name update and the avatar upload below are started right after the login call, not
		// from its success callback. The name comes from the profile stored just before in
		// doRegistered.
		fields.put(UserInfoFieldEnum.Name, LoginManager.getUserInfo().getUsername());
		NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(new RequestCallbackWrapper<Void>() {
			@Override
			public void onResult(int code, Void result, Throwable exception) {
			}
		});

		// 设置头像
		updateAvatar(LoginManager.getUserInfo().getLogoimage());
	}

	/**
	 * Downloads the avatar at path on a background thread, then uploads it to the messaging
	 * service's file storage and sets the returned URL as the user's avatar.
	 */
	private void updateAvatar(final String path) {
		// An empty or null avatar path means there is nothing to sync, so the method returns
		// before any thread starts.
		if (TextUtils.isEmpty(path)) {
			return;
		}
		// Directory under external storage where CommonUtil.saveBitmapFile writes the downloaded
		// bitmap before upload.
		final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dorraria_photo/";

		// The image fetch runs off the main thread because it performs network I/O.
		final Thread download = new Thread() {
			public void run() {
				super.run();
				logoBitmip = CommonUtil.getBitmap(path);
			}
		};
		// The main-thread runnable below first checks after 4000 ms, then re-posts itself every
		// 1000 ms while the download is alive. A 5.5 s download is seen as finished at the 6 s
		// check, and the upload starts then.
		download.start();

		// 延时等待头像图片下载完成
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Re-posting this same runnable and returning ensures logoBitmip is read only
				// after the download thread has finished.
				if (download.isAlive()) {
					new Handler().postDelayed(this, 1000);
					return;
				}
				// 上传头像
				uploadAvatarFuture = NIMClient.getService(NosService.class).upload(CommonUtil.saveBitmapFile(logoBitmip, filePath),
						"image/jpeg");

				uploadAvatarFuture.setCallback(new RequestCallbackWrapper<String>() {
					@Override
					public void onResult(int code, String url, Throwable exception) {
						// The avatar field is updated only when the upload returns code 200 and a
						// non-empty URL; the result code of that update is only logged.
						if (code == 200 && !TextUtils.isEmpty(url)) {
							UserUpdateHelper.update(UserInfoFieldEnum.AVATAR, url, new RequestCallbackWrapper<Void>() {
								@Override
								public void onResult(int code, Void result, Throwable exception) {
									LogUtil.v("-----code", "" + code);
								}
							});
						}
					}
				});
			}
		}, 4000);
	}

	public File saveBitmapFile(Bitmap bitmap) {
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/downdown");
		BufferedOutputStream bos;
		try {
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

	/**
	 * Drives the code button's label and clickability during the resend wait; onTick and onFinish
	 * run on the thread that started the timer, here the main thread.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			btn_code.setText(R.string.reget_code);
			btn_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disables the button again on every tick so no other path can make it clickable while
			// the countdown runs.
			btn_code.setClickable(false);
			// Shows whole seconds left by integer division; for example, 45300 ms remaining
			// displays "45s".
			btn_code.setText((millisUntilFinished / 1000) + "s");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The submit button is enabled only while all three fields hold at least one character;
		// clearing any one of them disables it and restores the pale background.
		if (et_phonenumber.getText().toString().length() > 0 && et_password.getText().toString().length() > 0
				&& et_code.getText().toString().length() > 0) {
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

	/**
	 * Shown when registration returns status "210". Cancel only closes the popup, while confirm
	 * closes it and opens ApplyActivity with the entered phone number and the "register" origin
	 * flag.
	 */
	private void showNewRegistDialog() {
		View view = View.inflate(this, R.layout.new_register_dialog, null);
		// Full-screen, focusable popup, so it receives touches and key events before the activity
		// behind it.
		popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
		// 设置 popupwindow可触摸
		popupWindow.setTouchable(true);
		// 获取焦点
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		// 禁止键盘弹出时遮挡popupWindow
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 显示popupWindow
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		TextView cancelText = (TextView) view.findViewById(R.id.tip_no_two);
		TextView confirmText = (TextView) view.findViewById(R.id.tip_yes_two);
		cancelText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		confirmText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(RegisteredActivity.this, ApplyActivity.class);
				intent.putExtra("telephone", userName);
				intent.putExtra("comeFlag", "register");
				startActivity(intent);
			}
		});
		// keyCode always equals the event's own key code, so any key press dismisses the popup;
		// returning false lets the event continue to other handlers.
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == event.getKeyCode())) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * Help popup for users who did not receive the SMS code; it closes through the close image or
	 * any key press.
	 */
	private void showQuesDialog() {
		View view = View.inflate(this, R.layout.not_get_code_layout, null);
		popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
		// 设置 popupwindow可触摸
		popupWindow.setTouchable(true);
		// 获取焦点
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		// 禁止键盘弹出时遮挡popupWindow
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 显示popupWindow
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		ImageView closeImage = (ImageView) view.findViewById(R.id.close_image);
		closeImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The same check as in showNewRegistDialog: any key-down event dismisses this
				// popup, and returning false does not consume the event.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == event.getKeyCode())) {
					popupWindow.dismiss();
				}
				return false;
			}
		});

	}

}
