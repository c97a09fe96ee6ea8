/*
 * Shows the withdrawal total and the bank account details, then submits a withdrawal. initView
 * reads the ids and totalMoney extras, binds the views and fetches any saved account info, which
 * setData writes into the four fields. On submit, onClick copies the four fields into the string
 * members and checks that each is non-empty. doSubmitData then posts them with ids; a status of
 * "200" opens WithDrawSuccessActivity and closes this screen. Each request shows the loading
 * dialog, and the no-network and failure paths dismiss it.
 */
package com.dorraria.nashayiyuan.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tendcloud.tenddata.TCAgent;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.BaseAccountInfo;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.LogUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

/**
 * 账户信息
 */
public class AccountInfoActivity extends BaseActivity implements View.OnClickListener{


    private TextView moneyText;
    private TextView personNameText;
    private TextView personCardText;
    private TextView bankNameText;
    private TextView bankNumText;
    private TextView submitText;
    private BaseAccountInfo baseAccountInfo;
    /**
     * Both strings are replaced by intent extras in initView. ids is sent with the fetch and with
     * the submit request.
     */
    private String totalMoney = "";
    private String ids = "";

    private DataLoadingDialog mDataLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制为竖屏
        setContentView(R.layout.activity_account_info);
       
        actionBar();
        mTextView.setText("账户信息");
        TCAgent.onPageStart(this, mTextView.getText().toString());
        initView();
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		TCAgent.onPageEnd(this, mTextView.getText().toString());
	}

	private void initView(){
        ids = getIntent().getStringExtra("ids");
        totalMoney = getIntent().getStringExtra("totalMoney");
        mDataLoadingDialog = new DataLoadingDialog(AccountInfoActivity.this);
        moneyText = (TextView) findViewById(R.id.money_text);
        personNameText = (TextView) findViewById(R.id.person_name_text);
        personCardText = (TextView) findViewById(R.id.person_cardnum_text);
        bankNameText = (TextView) findViewById(R.id.bank_name_text);
        bankNumText = (TextView) findViewById(R.id.bank_num_text);
        submitText = (TextView) findViewById(R.id.submit_text);
        submitText.setOnClickListener(this);
        moneyText.setText("¥"+ CommonUtil.formatMoney(String.valueOf(totalMoney)));
        // Runs after the views are bound because its callback writes into them through setData.
        getAccoutInfo();
    }

    @Override
    public void finish(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit_text://提交

                // Reads the displayed text, so values prefilled by setData are submitted unless
                // the user edits them.
                personNameString = personNameText.getText().toString().trim();
                personCardString = personCardText.getText().toString().trim();
                bankNameString = bankNameText.getText().toString().trim();
                bankNumString = bankNumText.getText().toString().trim();
                // The checks run in field order, and only the first empty field is reported. If
                // the name and card number are both empty, only the name prompt appears.
                if(!TextUtils.isEmpty(personNameString)) {
                    if(!TextUtils.isEmpty(personCardString)) {
                        if(!TextUtils.isEmpty(bankNameString)) {
                            if(!TextUtils.isEmpty(bankNumString)){
                                doSubmitData();
                            }else {
                                ToastUtil.showShort("请输入银行卡卡号");
                            }
                        }else {
                            ToastUtil.showShort("请输入开户行名称");
                        }
                    }else {
                        ToastUtil.showShort("请输入持卡人身份证号码");
                    }
                }else {
                    ToastUtil.showShort("请输入持卡人姓名");
                }
                break;
        }
    }

    /**
     * 获取账户信息
     */
    private void getAccoutInfo(){
        // The dialog is shown before the network check, so the no-network branch dismisses it
        // right away.
        mDataLoadingDialog.show();
        if(!BaseApplication.getInstance().isNetworkAvailable(AccountInfoActivity.this)){
            ToastUtil.showShort( R.string.no_network_title);
            mDataLoadingDialog.dismiss();
        }else {
            RequestParams params = new RequestParams();
            params.put("ids", ids);
            HttpUtil.get("https://www.server.example/R2houtai/resume/cash/getResumeOrderCash", params, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtil.showShort(getResources()
                            .getString(R.string.title_request_server_fail));
                    mDataLoadingDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String timeline) {
                    if (statusCode == 200) {
                        mDataLoadingDialog.dismiss();
                        if (timeline != null) {
                            Gson gson = new Gson();
                            // The body is parsed twice: once as BaseResult to check that status is
                            // "200", then whole as BaseAccountInfo for the account data.
                            BaseResult result = gson.fromJson(timeline,
                                    BaseResult.class);
                            if (result != null && "200".equals(result.status)) {
                                baseAccountInfo=gson.fromJson(timeline,BaseAccountInfo.class);
                                if (baseAccountInfo!=null){
                                            setData(baseAccountInfo);
                                        }
                                 }
                              }
                            }
                        }
            });
        }
    }

    /**
     * 设置界面数据
     */
    private void setData(BaseAccountInfo baseAccountInfo){
        // Guards each level of the nested result, so a response with no data or no result leaves
        // the fields as they are.
        if(baseAccountInfo!=null&&baseAccountInfo.getData()!=null&&baseAccountInfo.getData().getResult()!=null){
            if(!TextUtils.isEmpty(baseAccountInfo.getData().getResult().getBankName())){
                // The server's bankName fills the holder-name view, and accountName fills the
                // bank-name view. doSubmitData posts the same pairing back, so each value returns
                // to the key it came from.
                personNameText.setText(baseAccountInfo.getData().getResult().getBankName());
            }
            if(!TextUtils.isEmpty(baseAccountInfo.getData().getResult().getIdCard())){
                personCardText.setText(baseAccountInfo.getData().getResult().getIdCard());
            }
            if(!TextUtils.isEmpty(baseAccountInfo.getData().getResult().getAccountName())){
                bankNameText.setText(baseAccountInfo.getData().getResult().getAccountName());
            }
            if(!TextUtils.isEmpty(baseAccountInfo.getData().getResult().getBankCardno())){
                bankNumText.setText(baseAccountInfo.getData().getResult().getBankCardno());
            }
        }
    }

    /**
     * onClick fills these just before calling doSubmitData, which reads them into the request.
     */
    private String personNameString = "";
    private String personCardString = "";
    private String bankNameString = "";
    private String bankNumString = "";
    /**
     * 提现接口
     */
    private void doSubmitData(){
        mDataLoadingDialog.show();
        if(!BaseApplication.getInstance().isNetworkAvailable(AccountInfoActivity.this)){
            ToastUtil.showShort( R.string.no_network_title);
            mDataLoadingDialog.dismiss();
        }else {
            RequestParams params = new RequestParams();
            params.put("ids", ids);
            // The keys match those setData reads, so personNameString goes out as bankName and
            // bankNameString goes out as accountName.
            params.put("bankName",personNameString);
            params.put("bankCardno",bankNumString);
            params.put("accountName",bankNameString);
            params.put("idCard",personCardString);
            HttpUtil.post("https://www.server.example/R2houtai/resume/cash/addResumeOrderCash", params, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtil.showShort( getResources()
                            .getString(R.string.title_request_server_fail));
                    mDataLoadingDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String timeline) {
                    if (statusCode == 200) {
                        mDataLoadingDialog.dismiss();
                        if (timeline != null) {
                            Gson gson = new Gson();
                            BaseResult result = gson.fromJson(timeline,
                                    BaseResult.class);
                            LogUtil.v("-----tijioashuju", timeline);
                            // On success the screen finishes after starting the success screen, so
                            // Back does not return to it. Any other status shows the server's msg.
                            if ("200".equals(result.status)) {
                                Intent intent = new Intent(AccountInfoActivity.this, WithDrawSuccessActivity.class);
                                startActivity(intent);
                                finish();
                            }else {
                                ToastUtil.showShort(result.msg);
                            }
                        }
                    }
                }
            });
        }
    }
}
