/*
 * Dialog-style activity started with the extras type, id, content and language. It registers
 * itself with AppManager's home group and shows the confirm layout for type "7" or the two-button
 * tips layout for type "11". Every button ends by calling finishHomeAllActivity. Before that, the
 * confirm and yes buttons open OrderDetailActivity or TaskDetailsActivity with the stored id when
 * the type matches.
 */
package com.dorraria.nashayiyuan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.utils.AppManager;
import com.dorraria.nashayiyuan.utils.LogUtil;
import com.dorraria.nashayiyuan.utils.Utils;

public class NewsDialogActivity extends BaseActivity implements View.OnClickListener {

    private TextView check_text;

    private TextView contentText;

    private RelativeLayout confirmLayout;
    //提示布局
    private LinearLayout tipsLayout;
    private TextView tipsNoTwoText, tipsYesTwoText;
    private TextView tipsContentText;

    /**
     * These fields default to empty strings when no extras bundle arrives, but bundle.getString
     * sets them to null when a key is missing.
     */
    private String type = "";
    private String id = "";


    private ImageView close_view;


    private String content = "";
    private String language = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_order_layout);
        initView();
    }

    /**
     * 初始化弹框视图
     */

    public void initView() {
        // Adds this activity to AppManager's home set, which each button handler below finishes as
        // a whole.
        AppManager.getAppManager().addActivityHome(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
            // id is read only when a type extra is present, so otherwise it stays empty.
            if (type != null) {
                id = bundle.getString("id");
            }
            content = bundle.getString("content");
            language = bundle.getString("language");
        }

        contentText = (TextView) findViewById(R.id.content_text);

        close_view = (ImageView) findViewById(R.id.close_img);
        check_text = (TextView) findViewById(R.id.confirm_btn);

        close_view.setOnClickListener(this);
        check_text.setOnClickListener(this);

        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        }

        confirmLayout = (RelativeLayout) findViewById(R.id.confirm_layout);
        tipsLayout = (LinearLayout) findViewById(R.id.tips_layout);

        // For any type other than "7" or "11" neither visibility is changed, so both layouts keep
        // their layout-file defaults.
        if ("7".equals(type)) {
            confirmLayout.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.GONE);
        } else if ("11".equals(type)) {//订单修改弹框
            confirmLayout.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.VISIBLE);
        }


        tipsContentText = (TextView) findViewById(R.id.tip_content_textview);
        tipsNoTwoText = (TextView) findViewById(R.id.tip_no_two);
        tipsYesTwoText = (TextView) findViewById(R.id.tip_yes_two);

        tipsNoTwoText.setOnClickListener(this);
        tipsYesTwoText.setOnClickListener(this);

        // The tip text is fixed and is the same whatever the type.
        tipsContentText.setText("客户已修改订单备注信息，请再次确认！");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tip_no_two:
                AppManager.getAppManager().finishHomeAllActivity();
                break;
            case R.id.tip_yes_two://订单修改后跳转到订单详情
                // Only type "11" forwards id, the "order" flag and language to
                // TaskDetailsActivity. Other types just close like the no button.
                if ("11".equals(type)) {
                    Bundle bundleone = new Bundle();
                    bundleone.putString("id", id);
                    bundleone.putString("flag", "order");
                    bundleone.putString("language", language);
                    Utils.startActivity(this, TaskDetailsActivity.class, -1, bundleone);
                }
                LogUtil.v("------idshihih", id);
                LogUtil.v("------idshihih", language);
                AppManager.getAppManager().finishHomeAllActivity();

                break;
            case R.id.close_img:
                AppManager.getAppManager().finishHomeAllActivity();

                break;

            case R.id.confirm_btn:
                // Only type "7" opens OrderDetailActivity, with the "schedule" flag and id, and
                // language is not passed on.
                if (type != null && type.equals("7")) {
                    Bundle bundleone = new Bundle();
                    bundleone.putString("id", id);
                    bundleone.putString("flag", "schedule");
                    Utils.startActivity(this, OrderDetailActivity.class, -1, bundleone);

                }
                AppManager.getAppManager().finishHomeAllActivity();
                break;
        }
    }

    @Override
    public void finish(View v) {

    }
}
