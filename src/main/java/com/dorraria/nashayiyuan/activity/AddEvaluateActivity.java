/*
 * Collects a 1 to 5 star score and a text review for the service named by the serviceId extra,
 * then posts them. The rating listener keeps mRatingFloat in step with the stars, and a text
 * watcher updates the character counter. The title bar's right-hand "提交" area checks that the text
 * is not empty before doSubbmitData sends serviceId, text and score. A status of "200" posts a
 * "doRefreshTitleData" CommonEvent on EventBus and closes the screen.
 */
package com.dorraria.nashayiyuan.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hedgehog.ratingbar.RatingBar;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tendcloud.tenddata.TCAgent;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.CommonEvent;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加评价
 */
public class AddEvaluateActivity extends BaseActivity {

	private RatingBar mRatingBar1;
	private TextView mRatingText1;
	/**
	 * Holds the whole-number score that is sent. It starts at 5 to match setStar(5.0f), so an
	 * untouched rating submits 5.
	 */
	private int mRatingFloat = 5;
	private EditText otherEditText;
	private TextView numTextView;
	private String evaluateString = "";
	private String serviceId = "";
	/**
	 * Read from the "flag" extra. Only the value "detail" makes a successful submit set a result
	 * for the caller.
	 */
	private String flag = "";
	private DataLoadingDialog mDataLoadingDialog;// loading圈

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制为竖屏
		setContentView(R.layout.activity_add_evalaute);

		actionBar();
		mTextView.setText("添加评价");
		TCAgent.onPageStart(this, mTextView.getText().toString());
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TCAgent.onPageEnd(this, mTextView.getText().toString());
	}

	private void initView() {
		mDataLoadingDialog = new DataLoadingDialog(AddEvaluateActivity.this);
		mRatingText1 = (TextView) findViewById(R.id.ratingbar1_text);
		mRatingBar1 = (RatingBar) findViewById(R.id.ratingbar1);
		mRatingBar1.setStar(5.0f);
		otherEditText = (EditText) findViewById(R.id.suggest_text);
		numTextView = (TextView) findViewById(R.id.num_text);
		serviceId = getIntent().getStringExtra("serviceId");
		flag = getIntent().getStringExtra("flag");
		mRatingBar1.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {

			@Override
			public void onRatingChange(float RatingCount) {
				// Only the whole values 1 to 5 match a branch. Any other value, such as 3.5,
				// leaves the label and the stored score as they were.
				if (RatingCount == 5) {
					mRatingText1.setText("5.0");
					mRatingFloat = 5;
				} else if (RatingCount == 4) {
					mRatingText1.setText("4.0");
					mRatingFloat = 4;
				} else if (RatingCount == 3) {
					mRatingText1.setText("3.0");
					mRatingFloat = 3;
				} else if (RatingCount == 2) {
					mRatingText1.setText("2.0");
					mRatingFloat = 2;
				} else if (RatingCount == 1.0) {
					mRatingText1.setText("1.0");
					mRatingFloat = 1;
				}
			}
		});

		otherEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts the trimmed text, so "  ab " shows "2/100".
				numTextView.setText(otherEditText.getText().toString().trim()
						.length() + "/100");
			}
		});

		title_right_text.setText("提交");
		title_right_text.setTextColor(getResources().getColor(
				R.color.common_20a668));
		title_right_text.setVisibility(View.VISIBLE);
		// The listener is on the surrounding layout rather than the text view, so the whole
		// right-hand area takes the tap.
		title_righzt_linearlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				evaluateString = otherEditText.getText().toString().trim();
				if (TextUtils.isEmpty(evaluateString)) {
					ToastUtil.showShort("请输入评价内容");
				} else {
					doSubbmitData();
				}
			}
		});
	}

	@Override
	public void finish(View view) {
		finish();
	}

	/**
	 * 提交数据
	 */
	private void doSubbmitData() {
		mDataLoadingDialog.show();
		if (!BaseApplication.getInstance().isNetworkAvailable(
				AddEvaluateActivity.this)) {
			ToastUtil.showShort(R.string.no_network_title);
			mDataLoadingDialog.dismiss();
		} else {
			RequestParams params = new RequestParams();
			params.put("serviceId", serviceId);
			params.put("other", evaluateString);
			// The score is sent as a string, for example "4" after four stars.
			params.put("score", "" + mRatingFloat);
			HttpUtil.post(
					"http://www.server.example/R2houtai/resume/evaluate/addCustomerEvaluate", params,
					new TextHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							ToastUtil.showShort(getResources()
									.getString(R.string.title_request_server_fail));
							mDataLoadingDialog.dismiss();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							// Unlike the failure path, success dismisses the dialog before
							// checking the status code.
							mDataLoadingDialog.dismiss();
							if (statusCode == 200) {
								Gson gson = new Gson();
								BaseResult result = gson.fromJson(responseString,
										BaseResult.class);
								
								if ("200".equals(result.status)) {
									ToastUtil.showShort("评价提交成功");
									// Returns result code 0 with the launching intent only for the
									// "detail" caller. The EventBus refresh event is posted in
									// every successful case.
									if("detail".equals(flag)){
										Intent mIntent = getIntent();
						                setResult(0, mIntent);
									}
									EventBus.getDefault().post(new CommonEvent("doRefreshTitleData"));
									finish();
								}else {
									ToastUtil.showShort(result.msg);
								}
							}

						}
					});
		}
	}

}
