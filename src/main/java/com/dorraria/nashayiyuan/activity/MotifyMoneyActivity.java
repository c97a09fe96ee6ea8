/*
 * Shows a quoted price for a service order, lets the user change it by typing or in steps of 50,
 * and sends it to one of three server endpoints. The extras read in initView set the mode. A
 * non-null title means confirming a booking through doSubbmit. Otherwise flag "0" means enrolling
 * with a price through goToEnsure, and any other flag means changing an order's price through
 * goToEnsureMotify. Every edit of the price field runs price, which works out the order amount,
 * the service fee and the remainder from the day count and the rate. Each submit shows the loading
 * dialog, checks the network, posts with the async HTTP client and parses the reply into
 * BaseResult, where status "200" means success.
 */
package com.dorraria.nashayiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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
import com.tendcloud.tenddata.TCAgent;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.CommonEvent;
import com.dorraria.nashayiyuan.utils.AppManager;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.LogUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改报价界面
 */
public class MotifyMoneyActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_reduce, iv_add1;//加减号
	private Button btn_yes;
	private EditText et_money;//输入框
	private TextView tv_luanguage, tv_serviceday;
	private DataLoadingDialog mDataLoadingDialog;
	private String serviceId;
	private String orderLangId;
	/**
	 * When title is null, this picks the submit path: "0" enrols through goToEnsure, and any other
	 * value changes the price through goToEnsureMotify.
	 */
	private String flag;
	private String luangae;
	/**
	 * Number of service days, which may be fractional; price multiplies the per-day price by it,
	 * and initView shows it as text.
	 */
	private float dayString;
	/**
	 * Fraction of the amount taken as the service fee: the fee is days × rate × price, and the
	 * remainder uses 1 − rate.
	 */
	private float rateString;
	/**
	 * Together with orderPrice, these are the totals price shows when the field is empty.
	 */
	private float sericePrice;
	/**
	 * Starting price put in the field; Bundle.getInt gives 0 when the extra is missing.
	 */
	private int quotePrice;
	/**
	 * Trimmed field text taken when the confirm button is pressed.
	 */
	private String numString;
	private String timeString = "";
	private String addressString = "";
	private String languageString = "";
	private TextView order_money_text, order_service_text, order_sub_text;
	private float orderPrice;
	/**
	 * Non-null only in confirm mode; the heading then reads 确认报价 and the confirm button calls
	 * doSubbmit.
	 */
	private String title;
	private String titleFlag = "";
	private String money;

	/**
	 * Back handler. Outside confirm mode with a flag other than "0", it sets result code 10086
	 * before closing, the same code goToEnsureMotify sets on success, so the caller gets it on
	 * either exit from price-change mode.
	 */
	@Override
	public void finish(View v) {
		if(title==null){
			if (flag.equals("0")) {
				finish();
			}else{
				setResult(10086);
				finish();
			}
		}else{
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_motify_money);
		AppManager.getAppManager().addActivity(this);
		mDataLoadingDialog = new DataLoadingDialog(this);
		actionBar();
		mTextView.setText("修改报价");
		// The analytics page is opened with the heading text as it is here. initView may then
		// change it to 确认报价, and onDestroy reports whatever text is shown at that time.
		TCAgent.onPageStart(this, mTextView.getText().toString());
		initView();
	}

	public void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			serviceId = bundle.getString("serviceId");
			orderLangId = bundle.getString("orderLangId");
			flag = bundle.getString("flag");
			luangae = bundle.getString("luangae");
			dayString = bundle.getFloat("dayString");
			rateString = bundle.getFloat("rateString");
			orderPrice = bundle.getFloat("orderPrice");
			sericePrice = bundle.getFloat("sericePrice");
			quotePrice = bundle.getInt("quotePrice");
			title = bundle.getString("title");
			timeString = bundle.getString("timeString");
			addressString = bundle.getString("addressString");
			languageString = bundle.getString("languageString");
			titleFlag = bundle.getString("titleFlag");
		}
		// Both a title extra and a titleFlag of 确认报价 switch the heading, but only title changes
		// what the confirm button does.
		if (title != null) {
			mTextView.setText("确认报价");
		}
		if (titleFlag != null) {
			if ("确认报价".equals(titleFlag)) {
				mTextView.setText(titleFlag);
			}
		}
		//加减号
		iv_reduce = (ImageView) findViewById(R.id.iv_reduce);
		iv_add1 = (ImageView) findViewById(R.id.iv_add1);
		//价格
		et_money = (EditText) findViewById(R.id.et_money);
		tv_luanguage = (TextView) findViewById(R.id.tv_luanguage);
		//服务日期
		tv_serviceday = (TextView) findViewById(R.id.tv_serviceday);

		order_money_text = (TextView) findViewById(R.id.order_money_text);
		order_service_text = (TextView) findViewById(R.id.order_service_text);
		order_sub_text = (TextView) findViewById(R.id.order_sub_text);
		btn_yes = (Button) findViewById(R.id.btn_yes);

		iv_reduce.setOnClickListener(this);
		iv_add1.setOnClickListener(this);
		btn_yes.setOnClickListener(this);
		money = et_money.getText().toString();
		tv_luanguage.setText(luangae);
		//判断小数点后是否有数字
		if (dayString != 0) {
			String dayText = String.valueOf(dayString);
			// decimals is the text after the decimal point. For 3.0 it is "0", so the day count shows as
			// "3天". For 2.5 it shows as "2.5天".
			String decimals = dayText.substring(dayText.indexOf(".") + 1, dayText.length());
			if (decimals.equals("0")) {
				int wholeDays = (int) dayString;
				tv_serviceday.setText(wholeDays + "天");
			} else {
				tv_serviceday.setText(dayString + "天");
			}
		}
		/**
		 * 服务报价
		 */
		if (!TextUtils.isEmpty(String.valueOf(quotePrice))) {
			// The field is filled before the TextWatcher is attached, so this setText does not run
			// price and the call below does it instead. With no quotePrice extra, the field shows
			// 0 and price shows zero amounts.
			et_money.setText(String.valueOf(quotePrice));
			//定位光标到最后
			et_money.setSelection(String.valueOf(quotePrice).length());
			price(String.valueOf(quotePrice));
		}
		et_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Runs on every edit, including the setText calls made by onClick, so the amounts
				// follow each step.
				price(s.toString());
			}
		});
	}

	/**
	 * 首次初始化价格和用户输入界面交互
	 * @param s
	 */
	public void price(String s) {
		// The argument only picks the "0" branch; the other branches compute from the field's
		// current text, which callers keep equal to s.
		if(s.length()==1&&s.equals("0")){
			order_money_text.setText("¥" + 0);
			order_service_text.setText("-¥" + 0);
			order_sub_text.setText("¥" + 0);
			//判断是不是空
		}else if (!TextUtils.isEmpty(et_money.getText().toString())) {
			// For 2.5 days, rate 0.1 and 200 in the field: amount 2.5 × 200 = 500, fee 2.5 × 0.1 ×
			// 200 = 50, remainder 2.5 × 0.9 × 200 = 450, each passed through
			// CommonUtil.formatMoney as a float string.
			order_money_text.setText("¥" + CommonUtil.formatMoney(String.valueOf(dayString * Integer.valueOf(et_money.getText().toString()))));
			order_service_text.setText("-¥" + CommonUtil.formatMoney(String.valueOf(dayString * rateString * Integer.valueOf(et_money.getText().toString()))));
			order_sub_text.setText("¥" + CommonUtil.formatMoney(String.valueOf(dayString * (1 - rateString) * Integer.valueOf(et_money.getText().toString()))));
		} else {
			// An empty field falls back to the order's totals from the extras, with the remainder
			// computed as orderPrice − sericePrice, for example 600 − 60 = 540.
			order_money_text.setText("¥" + CommonUtil.formatMoney(String.valueOf(orderPrice)));
			order_service_text.setText("-¥" + CommonUtil.formatMoney(String.valueOf(sericePrice)));
			order_sub_text.setText("¥" + CommonUtil.formatMoney(String.valueOf(orderPrice - sericePrice)));
		}
	}

	/**
	 *  确认报名传值
	 * @param serviceId
	 * @param orderLangId
	 * @param NumString
	 */
	private void goToEnsure(String serviceId, String orderLangId, String NumString) {
		// The loading dialog is shown before the network check. When there is no network, a toast
		// follows and the dialog is dismissed.
		mDataLoadingDialog.show();
		// 判断是否联网
		if (!BaseApplication.getInstance().isNetworkAvailable(MotifyMoneyActivity.this)) {
			ToastUtil.showShort(R.string.no_network_title);
			mDataLoadingDialog.dismiss();
		} else {
			// Enrolment request: the price goes out under the key orderPrice, together with
			// serviceId and orderLangId.
			RequestParams params = new RequestParams();
			params.put("serviceId", serviceId);
			params.put("orderPrice", NumString);
			params.put("orderLangId", orderLangId);
			HttpUtil.post("https://www.order-service.example/R2houtai/resume/order/addEnrollByResume", params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					mDataLoadingDialog.dismiss();
					ToastUtil.showShort(getResources().getString(R.string.title_request_server_fail));
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					// Only HTTP 200 replies with a body that parses to a non-null BaseResult are
					// acted on. Server status 200 counts as success, 903 opens showFailDialog with
					// the server message, and any other status shows the message as a toast.
					if (statusCode == 200) {
						mDataLoadingDialog.dismiss();
						if (responseString != null) {
							Gson gson = new Gson();
							BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
							if (baseResult != null) {
								LogUtil.v("-------baoming", responseString);
								if (baseResult.status.equals("200")) {
									ToastUtil.showShort("提交成功");
									Intent intent = new Intent(MotifyMoneyActivity.this, JoinSuccessActivity.class);
									intent.putExtra("timeString", timeString);
									intent.putExtra("addressString", addressString);
									intent.putExtra("languageString", languageString);
									startActivity(intent);
									// finishAllActivity is called after the success screen is
									// started; onCreate registered this activity with AppManager.
									AppManager.getAppManager().finishAllActivity();
								}else if ("903".equals(baseResult.status)) {
									showFailDialog(baseResult.msg);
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
	 * 报名失败提示
	 * @param msgString
	 */
	private void showFailDialog(String msgString){
		// Builds a full-screen, focusable popup that shows the message with the single-button
		// layout. The local mTextView hides the heading field, so only the popup's text changes.
		View view = View.inflate(this, R.layout.new_dialog_tips, null);
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		LinearLayout one_text_layout = (LinearLayout) view.findViewById(R.id.one_text_layout);
		LinearLayout two_text_layout = (LinearLayout) view.findViewById(R.id.two_text_layout);
		TextView mTextView = (TextView) view.findViewById(R.id.tip_content_textview);
		mTextView.setText(msgString);
		// Tapping the single button closes the popup; nothing else happens.
		one_text_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		one_text_layout.setVisibility(View.VISIBLE);
		two_text_layout.setVisibility(View.GONE);
		// Any key-down, back included, closes the popup; returning false leaves the event unused
		// by this listener.
		view.setOnKeyListener(new View.OnKeyListener() {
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
	protected void onDestroy() {
		super.onDestroy();
		// Ends the analytics page opened in onCreate, using the heading text as it is at destroy
		// time.
		TCAgent.onPageEnd(this, mTextView.getText().toString());
	}

	//加减号
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Steps down by 50 but never below 0: 120 becomes 70, and 30 becomes 0. An empty field
			// is left as it is.
			case R.id.iv_reduce://减号
				if (et_money.getText().toString().trim() != null && !(et_money.getText().toString().trim()).equals("")) {
					if (Integer.valueOf(et_money.getText().toString().trim()) > 50) {
						et_money.setText((Integer.valueOf(et_money.getText().toString().trim()) - 50) + "");
						price(et_money.getText().toString().trim());
					} else {
						et_money.setText(0 + "");
						price(et_money.getText().toString().trim());
					}
					//定位在当前长度
					et_money.setSelection(et_money.getText().toString().trim().length());
				}
				break;
			// Steps up by 50, so 70 becomes 120; an empty field starts at 50.
			case R.id.iv_add1://加号
				if (et_money.getText().toString().trim() != null && !(et_money.getText().toString().trim()).equals("")) {
					et_money.setText((Integer.valueOf(et_money.getText().toString().trim()) + 50) + "");
					price(et_money.getText().toString().trim());
				} else {
					et_money.setText(50 + "");
					price(et_money.getText().toString().trim());
				}
				//定位在当前长度
				et_money.setSelection(et_money.getText().toString().trim().length());
				break;
			case R.id.btn_yes:
				// An empty field or "0" is rejected with a toast before any request is sent.
				numString = et_money.getText().toString().trim();
				//判断输入框是否为空
				if (TextUtils.isEmpty(numString) || "0".equals(numString)) {
					ToastUtil.showShort("请输入报价");
				} else {
					// With title set, this goes to doSubbmit. Otherwise flag "0" goes to
					// goToEnsure, and other flags go to goToEnsureMotify with "0", which makes
					// that method include the order id.
					if (title == null) {
						if (flag.equals("0")) {
							goToEnsure(serviceId, orderLangId, numString);
						} else {
							// Commas are removed before sending, so "1,200" goes out as "1200";
							// goToEnsure gets numString unchanged.
							if (numString.contains(",")) {
								goToEnsureMotify("0", numString.replace(",", ""));
							} else {
								goToEnsureMotify("0", numString);
							}
						}
					}else{
						doSubbmit();
					}
				}
				break;
		}
	}
	/**
	 * 确认报价后提交
	 */
	private void doSubbmit() {
		mDataLoadingDialog.show();
		if (!BaseApplication.getInstance().isNetworkAvailable(MotifyMoneyActivity.this)) {
			ToastUtil.showShort(R.string.no_network_title);
			mDataLoadingDialog.dismiss();
		} else {
			// Confirm request: type "2" is sent with id taken from orderLangId, and the price is
			// read from the field again rather than from numString.
			RequestParams params = new RequestParams();
			params.put("serviceId",serviceId );
			params.put("type", "2");//预约确认
			params.put("id", orderLangId);
			params.put("price", et_money.getText().toString().trim());
			HttpUtil.post("https://www.order-service.example/R2houtai/resume/order/modifyOrderByResume", params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					mDataLoadingDialog.dismiss();
					ToastUtil.showShort(getResources().getString(R.string.title_request_server_fail));
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,String responseString) {
					if (statusCode == 200) {
						mDataLoadingDialog.dismiss();
						if (responseString != null) {
							Gson gson = new Gson();
							BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
							if (baseResult != null) {
								LogUtil.v("-------caozuodingdan", responseString);
								if (baseResult.status.equals("200")) {
									// EventBus subscribers get a doRefreshTitleData event before
									// the success screen opens and this activity finishes.
									EventBus.getDefault().post(new CommonEvent("doRefreshTitleData"));
									ToastUtil.showShort("确认预约成功");
									Intent intent = new Intent(MotifyMoneyActivity.this, OrderSuccessActivity.class);
									intent.putExtra("languageString", languageString);
									intent.putExtra("flag", "1");
									startActivity(intent);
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
	 * 修改报价后提交服务
	 *
	 * @param flag
	 * @param numString
	 */
	private void goToEnsureMotify(String flag, String numString) {
		mDataLoadingDialog.show();
		// 判断是否联网
		if (!BaseApplication.getInstance().isNetworkAvailable(MotifyMoneyActivity.this)) {
			ToastUtil.showShort(R.string.no_network_title);
			mDataLoadingDialog.dismiss();
		} else {
			RequestParams params = new RequestParams();
			// The order id is sent only for flag "0"; onClick always passes "0", so here it is
			// always included.
			if ("0".equals(flag)) {
				params.put("id", orderLangId);
			}
			params.put("serviceId", serviceId);
			params.put("price", numString);
			HttpUtil.post("https://www.order-service.example/R2houtai/resume/order/modifyOrderPriceByResume", params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
					mDataLoadingDialog.dismiss();
					ToastUtil.showShort(getResources().getString(R.string.title_request_server_fail));
				}

				@Override
				public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString) {
					if (statusCode == 200) {
						mDataLoadingDialog.dismiss();
						if (responseString != null) {
							Gson gson = new Gson();
							BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
							if (baseResult != null) {
								LogUtil.v("-------baoming", responseString);
								if (baseResult.status.equals("200")) {
									// On success, only flag "0" shows the toast, sets result code
									// 10086 as finish(View) does, and closes the screen; other
									// flags leave it open with no message.
									if ("0".equals(flag)) {
										ToastUtil.showShort("修改成功");
										setResult(10086);
										finish();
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
}
