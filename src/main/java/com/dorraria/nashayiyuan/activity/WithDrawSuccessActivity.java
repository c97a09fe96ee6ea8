/*
 * Confirmation screen shown after a withdrawal is submitted, offering a way back and a way to view
 * income records. It registers itself with AppManager so that the back option can close it
 * together with every other tracked activity. The action-bar back layout is hidden and the base
 * back handler is empty, so the two text links are the only exits besides the system back key.
 */
package com.dorraria.nashayiyuan.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.utils.AppManager;

/**
 * 提现提交成功
 */

public class WithDrawSuccessActivity extends BaseActivity implements View.OnClickListener{

    private TextView backText;
    private TextView checkText;

    private TextView tipsText1;
    private TextView tipsText2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Registration lets finishAllActivity close this screen along with the rest of the tracked
        // stack.
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_withdraw_success);
        actionBar();
        mTextView.setText("提现成功");
        TCAgent.onPageStart(this, mTextView.getText().toString());
        backLayout.setVisibility(View.GONE);
        initView();
    }
    protected void onDestroy() {
        super.onDestroy();
        TCAgent.onPageEnd(this, mTextView.getText().toString());	
    }
    /**
     * Left empty so the base class's back handler does nothing on this screen.
     */
    @Override
    public void finish(View v) {

    }

    private void initView(){
        backText = (TextView) getViewById(R.id.back_text);
        checkText = (TextView) getViewById(R.id.check_text);
        backText.setOnClickListener(this);
        checkText.setOnClickListener(this);

        tipsText1 = (TextView) getViewById(R.id.tip_text1);
        tipsText2 = (TextView) getViewById(R.id.tip_text2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_text:
                // Closes every activity tracked by AppManager, then this one as well.
                AppManager.getAppManager().finishAllActivity();
                finish();
                break;
            case R.id.check_text:
                Intent intent = new Intent(this,IncomeRecordActivity.class);
                // The flag tells IncomeRecordActivity it was reached from a withdrawal; this
                // screen then closes so back does not return here.
                intent.putExtra("flag", "withDrawFlag");
                startActivity(intent);
                finish();
                break;
            default:break;
        }
    }
}
