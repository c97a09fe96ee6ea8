/*
 * Drives a password-reset screen: the user enters a phone number or email, asks for a verification
 * code, then submits that code with a new password typed twice. Both the code request in getCode
 * and the submit branch of onClick check the account text the same way. Each stores in isMail
 * whether the text is an email, and that flag picks the code endpoint and the reset type. A
 * progress dialog covers each POST. The nested TimeCount locks the code button for sixty seconds
 * after a code is sent. Replies are JSON parsed into BaseResult, whose status string "200" means
 * success.
 */
package com.dorraria.nashayiyuan.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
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
import com.tendcloud.tenddata.TCAgent;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.utils.AppManager;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.utils.Utils;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

public class ForgetActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher {

	private LinearLayout ll_finsh;
	private EditText et_phonenumber;
	private EditText et_password;
	private EditText et_password_again;
	private LinearLayout ll_visible;
	private LinearLayout ll_visible_again;
	private ImageView iv_icon_visible;
	private ImageView iv_icon_visible_again;
	private EditText et_code;
	private Button btn_code;
	private Button btn_login;
	/**
	 * True while the first password field shows plain text; flipped on each pass through the
	 * ll_visible case.
	 */
	private boolean isVisible = false;
	private boolean isVisible_again = false;
	private String editString = "";
	/**
	 * Set only after the account text passes validation: true when it contains "@" and is a valid
	 * email, false for a valid mobile number; doForget reads the value left by the last check.
	 */
	private Boolean isMail = false;
	/**
	 * Holds the endpoint chosen by getCode for the current code request.
	 */
	private String urlString = "";

	private TextView tv_forgot;
	private ImageView iv_registered;

	private DataLoadingDialog progressDialog;

	// 60秒倒计时
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_forget);
		TCAgent.onPageStart(this, "忘记密码");
		initView();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TCAgent.onPageEnd(this, "忘记密码");
	}

	public void initView() {
		progressDialog = new DataLoadingDialog(this);
		et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password_again = (EditText) findViewById(R.id.et_password_again);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_code = (Button) findViewById(R.id.btn_code);
		btn_login = (Button) findViewById(R.id.btn_login);
		ll_finsh = (LinearLayout) findViewById(R.id.ll_finsh);
		ll_visible = (LinearLayout) findViewById(R.id.ll_visible);
		iv_icon_visible = (ImageView) findViewById(R.id.iv_icon_visible);
		ll_visible_again = (LinearLayout) findViewById(R.id.ll_visible_again);
		iv_icon_visible_again = (ImageView) findViewById(R.id.iv_icon_visible_again);
		ll_visible_again.setOnClickListener(this);
		// Sixty seconds in total with one-second ticks; the same instance is restarted for every
		// code that is sent.
		timeCount = new TimeCount(60000, 1000);

		ll_finsh.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		et_phonenumber.addTextChangedListener(this);
		et_password.addTextChangedListener(this);
		et_password_again.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_finsh:
			finish();
			break;
		case R.id.btn_code:
			getCode();
			break;
		// The open icon is resized to 22 by 14.7 dp and the closed icon to 20 by 10 dp. The input
		// type switches between the visible-password and password variations, and setSelection
		// puts the caret back after the last character once the type has changed.
		case R.id.ll_visible:// 登录密码明文及密文显示
			if (!isVisible) {
				isVisible = true;
				iv_icon_visible.setImageResource(R.drawable.icon_password_open);
				ViewGroup.LayoutParams lp = iv_icon_visible.getLayoutParams();
				lp.height = Utils.dip2px(14.7f);
				lp.width = Utils.dip2px(22f);
				et_password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				et_password
				.setSelection(et_password.getText().toString().length());
			} else {
				isVisible = false;
				iv_icon_visible
				.setImageResource(R.drawable.icon_password_close);
				ViewGroup.LayoutParams lp = iv_icon_visible
						.getLayoutParams();
				lp.height = Utils.dip2px(10f);
				lp.width = Utils.dip2px(20f);
				et_password
				.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				et_password
				.setSelection(et_password.getText().toString().length());
			}
			getCode();
			break;
		// Same toggle as the first field, driven by isVisible_again and applied to the
		// confirmation field and its icon.
		case R.id.ll_visible_again:// 二次输入的密码明文及密文显示
			if (!isVisible_again) {
				isVisible_again = true;
				iv_icon_visible_again
				.setImageResource(R.drawable.icon_password_open);
				ViewGroup.LayoutParams lp = iv_icon_visible_again
						.getLayoutParams();
				lp.height = Utils.dip2px(14.7f);
				lp.width = Utils.dip2px(22f);
				et_password_again
				.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				et_password_again.setSelection(et_password_again.getText()
						.toString().length());
			} else {
				isVisible_again = false;
				iv_icon_visible_again
				.setImageResource(R.drawable.icon_password_close);
				ViewGroup.LayoutParams lp = iv_icon_visible_again
						.getLayoutParams();
				lp.height = Utils.dip2px(10f);
				lp.width = Utils.dip2px(20f);
				et_password_again
				.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				et_password_again.setSelection(et_password_again.getText()
						.toString().length());
			}
			break;
		// Checks run in this order: account, code, password, confirmation, password rule,
		// equality, network. The first failure shows one toast and returns, so at most one message
		// appears per tap.
		case R.id.btn_login:
			String nameString = et_phonenumber.getText().toString();
			String passString = et_password.getText().toString();
			String passWord_again = et_password_again.getText().toString();
			String codeString = et_code.getText().toString();

			if (TextUtils.isEmpty(nameString)) {
				ToastUtil.showShort("请输入手机号码或邮箱");
				return;
			} else {
				if (nameString.contains("@")) {
					if (!CommonUtil.checkEmaile(nameString)) {
						ToastUtil.showShort("请输入正确的邮箱");
						return;
					} else {
						isMail = true;
					}
				} else {
					if (!CommonUtil.isMobileNO(nameString)) {
						ToastUtil.showShort("请输入正确的手机号码");
						return;
					} else {
						isMail = false;
					}
				}
			}
			if (TextUtils.isEmpty(codeString)) {
				ToastUtil.showShort("请输入短信验证码");
				return;
			}

			if (TextUtils.isEmpty(passString)) {
				ToastUtil.showShort("请输入密码");
				return;
			}
			if (TextUtils.isEmpty(passWord_again)) {
				ToastUtil.showShort("请再次输入密码");
				return;
			}
			if (!CommonUtil.isPasswordValid(passString)) {
				ToastUtil.showShort("密码应为3位的数字、字符的任意组合");
				return;
			}

			if (!passString.equals(passWord_again)) {
				ToastUtil.showShort("两次密码不一致");
				return;
			}
			if (!BaseApplication.getInstance().isNetworkAvailable(ForgetActivity.this)) {
				ToastUtil.showShort("请检查网络设置");
				return;
			}

			doForget(nameString, codeString, passString, passWord_again);
			break;
		default:
			break;
		}
	}

	/*
	 * 修改密码
	 */
	private void doForget(String nameString, String codeString,
			String passString, String passWord_again) {
		// The network is checked again here because doForget does not depend on the caller having
		// checked it.
		if (!BaseApplication.getInstance().isNetworkAvailable(ForgetActivity.this)) {
			ToastUtil.showShort(R.string.no_network_title);
			return;
		}
		// The dialog is shown before posting, and both response callbacks dismiss it.
		progressDialog.show();
		RequestParams params = new RequestParams();
		params.put("phonenumber", nameString);
		params.put("phonecode", codeString);
		params.put("passwd", passString);
		params.put("confirmPwd", passWord_again);
		// The type field tells the server which kind of account was entered: "1" for a phone
		// number, "2" for an email.
		if (!isMail) {
			params.put("type", "1");
		} else {
			params.put("type", "2");
		}
		HttpUtil.post("https://api.example/R2houtai/user/callbackpasswd", params,
				new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				ToastUtil.showShort(getResources().getString(R.string.title_request_server_fail));
				progressDialog.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				progressDialog.dismiss();
				// Any other HTTP status that reaches onSuccess only dismisses the dialog.
				if (statusCode == 200) {
					Gson gson = new Gson();
					BaseResult result = gson.fromJson(responseString,
							BaseResult.class);
					// Only a parsed status of "200" counts as success; any other shows the server
					// msg, and an empty body (no result) shows nothing.
					if (result != null && "200".equals(result.status)) {
						ToastUtil.showShort("修改成功");
						finish();
					} else if (result != null) {
						ToastUtil.showShort(result.msg);
					}

				}
			}
		});
	}

	private void getCode() {
		// The text is trimmed here, while the submit branch reads the raw field text.
		editString = et_phonenumber.getText().toString().trim();
		if (TextUtils.isEmpty(editString)) {
			ToastUtil.showShort("请输入手机号或邮箱");
			return;
		} else if (editString.contains("@")) {
			if (!CommonUtil.checkEmaile(editString)) {
				ToastUtil.showShort("请输入正确的邮箱");
				return;
			} else {
				isMail = true;
			}
		} else {// 手机号码
			if (!CommonUtil.isMobileNO(editString)) {
				ToastUtil.showShort("请输入正确的手机号码");
				return;
			} else {
				isMail = false;
			}
		}
		if (!BaseApplication.getInstance().isNetworkAvailable(ForgetActivity.this)) {
			ToastUtil.showShort(R.string.no_network_title);
			return;
		}
		progressDialog.show();
		RequestParams params = new RequestParams();
		// A phone number is sent as "phonenumber" to the SMS-code endpoint; an email is sent as
		// "email" to the email-code endpoint.
		if (!isMail) {
			params.put("phonenumber", editString);
			urlString = "https://api.example/R2houtai/user/setphonecode";
		} else {
			params.put("email", editString);
			urlString = "https://api.example/R2houtai/user/sendEmailCode";
		}
		// The button is locked before the request so repeated taps do not send another request. It
		// is enabled again on a network failure, on an unrecognised status, or when the countdown
		// finishes.
		btn_code.setClickable(false);
		HttpUtil.post(urlString, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				ToastUtil.showShort(R.string.title_request_server_fail);
				progressDialog.dismiss();
				btn_code.setClickable(true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				progressDialog.dismiss();
				if (statusCode == 200) {
					Gson gson = new Gson();
					BaseResult resultObj = gson.fromJson(responseString,
							BaseResult.class);
					if (resultObj != null) {
						if ("200".equals(resultObj.status)) {
							ToastUtil.showShort("验证码已发送");
							// The countdown starts only when the server reports status "200".
							timeCount.start();
						} else if ("801".equals(resultObj.status)) {
							final PopupWindow popupWindow;
							View pView = View.inflate(ForgetActivity.this,
									R.layout.dialog_tip, null);
							// The popup fills the parent in both directions, and the final true
							// makes it focusable so it takes input ahead of the screen below.
							popupWindow = new PopupWindow(pView,
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT, true);
							popupWindow.setTouchable(true);
							// 使其聚集
							pView.setFocusable(true);
							pView.setFocusableInTouchMode(true);

							popupWindow
							.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
							// setSoftInputMode replaces the stored mode, so ADJUST_RESIZE is the
							// mode actually in effect.
							popupWindow
							.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
							popupWindow.showAtLocation(pView, Gravity.CENTER,
									0, 0);
							// 修改内容
							TextView contentText = (TextView) pView
									.findViewById(R.id.tip_content_textview);
							contentText.setText(getResources().getText(
									R.string.token_lose));

							// 修改确定按钮
							Button yesBtn = (Button) pView
									.findViewById(R.id.tip_yes_btn);
							yesBtn.setText("确定");
							yesBtn.setTextColor(getResources().getColor(
									R.color.common_0076FF));
							yesBtn.setBackgroundResource(R.drawable.common_btn_select);
							yesBtn.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The first-login flag and the stored token are cleared with
									// synchronous commits. Then the main activity is closed
									// through AppManager, and LoginActivity is opened with
									// CLEAR_TOP before the popup is dismissed.
									BaseApplication.getInstance().getSp().edit()
									.putBoolean("isFirstLogin", false)
									.commit();
									BaseApplication.getInstance().getSp().edit()
									.putString("token", "").commit();
									AppManager.getAppManager()
									.finishMainActivity();
									CommonUtil.startActivity(
											ForgetActivity.this,
											LoginActivity.class,
											Intent.FLAG_ACTIVITY_CLEAR_TOP);
									popupWindow.dismiss();
								}
							});

							// 去掉一个按钮
							Button noBtn = (Button) pView
									.findViewById(R.id.tip_no_btn);
							noBtn.setVisibility(View.GONE);
							ImageView line = (ImageView) pView
									.findViewById(R.id.line);
							line.setVisibility(View.GONE);
						} else {
							// Any other status relabels the button and unlocks it at once, without
							// a countdown.
							btn_code.setText(R.string.reget_code);
							btn_code.setClickable(true);
						}
					}
				}
			}
		});
	}

	@Override
	public void afterTextChanged(Editable edit) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void finish(View view) {

	}

	/**
	 * Countdown tied to btn_code. It shows the remaining seconds while running and restores the
	 * re-get label when it ends.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// Restores the re-get label and makes the button clickable again.
			btn_code.setText(R.string.reget_code);
			btn_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The button is locked again on every tick. The label uses integer division, so 45500
			// ms left displays "45s".
			btn_code.setClickable(false);
			btn_code.setText((millisUntilFinished / 1000) + "s");
		}

	}

}
