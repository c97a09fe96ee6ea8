/*
 * Main screen whose four tab buttons switch four fragments inside R.id.main_content. showTab hides
 * the fragment shown now, then shows the chosen one or adds it the first time, and records the
 * index in current. onCreate registers the screen with AppManager, sets the push alias from the
 * logged-in user id and listens for the "imover" broadcast. On that broadcast it logs back into IM
 * with the account and password saved in SharedPreferences. onResume jumps to the order tab when
 * BaseApplication.MainFlag is "3".
 */
package com.dorraria.nashayiyuan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dorraria.nashayiyuan.DB.LoginManager;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.fragment.FindNewFragment;
import com.dorraria.nashayiyuan.fragment.MineFragment;
import com.dorraria.nashayiyuan.fragment.OrderFragment;
import com.dorraria.nashayiyuan.fragment.ScheduleFragment;
import com.dorraria.nashayiyuan.utils.AppManager;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * 主页:找单、订单、档期、我的 四个 tab。
 */
public class MainTabActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index i in fragments, tabs and the ids array of onCreate refers to the same tab, in the
     * order find, order, schedule, mine.
     */
    private final Fragment[] fragments = new Fragment[4];
    private final TextView[] tabs = new TextView[4];
    /**
     * -1 means no fragment is shown yet, so the first showTab has nothing to hide.
     */
    private int current = -1;

    // 聊天未连接时(OrderAdapter、OrderDetailActivity 发出)用保存的账号重新登录
    private final BroadcastReceiver imOverReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final SharedPreferences sp = BaseApplication.getInstance().getSp();
            final String account = sp.getString("IM_count", "");
            // An empty saved account means no login is stored, so no login attempt is made.
            if (TextUtils.isEmpty(account)) {
                return;
            }
            NIMClient.getService(AuthService.class).login(new LoginInfo(account, sp.getString("IM_pwd", "")))
                    .setCallback(new RequestCallbackWrapper<LoginInfo>() {
                        @Override
                        public void onResult(int code, LoginInfo result, Throwable exception) {
                            // The "IMSuccess" marker and the UI kit account are stored only on
                            // code 200; any other code leaves both unchanged.
                            if (code == 200) {
                                sp.edit().putString("IMSuccess", "imSuccess").commit();
                                NimUIKit.setAccount(account);
                            }
                        }
                    });
        }
    };

    @Override
    public void finish(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        // AppManager.finishMainActivity() closes this screen on logout and token loss
        AppManager.getAppManager().addActivity(this);
        // 推送别名：与 SettingActivity 退出时清空的别名对应
        JPushInterface.setAlias(this, "resume_" + LoginManager.getUserInfo().getUserid(), null);
        // Fragments are taken from getInstance here, but each is added to the layout only the
        // first time showTab picks its tab.
        fragments[0] = FindNewFragment.getInstance();
        fragments[1] = OrderFragment.getInstance();
        fragments[2] = ScheduleFragment.getInstance();
        fragments[3] = MineFragment.getInstance();
        int[] ids = {R.id.tab_find, R.id.tab_order, R.id.tab_schedule, R.id.tab_mine};
        for (int i = 0; i < ids.length; i++) {
            tabs[i] = (TextView) findViewById(ids[i]);
            tabs[i].setOnClickListener(this);
        }
        // The receiver is unregistered in onDestroy, so it listens only while this activity
        // exists.
        registerReceiver(imOverReceiver, new IntentFilter("com.dorraria.nashayiyuan.imover"));
        // This call has to come after tabs is filled, because showTab sets the selected state of
        // every tab.
        showTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JoinSuccessActivity 要求回到订单页
        if ("3".equals(BaseApplication.MainFlag)) {
            // MainFlag is reset before switching so the request is handled only once.
            BaseApplication.MainFlag = "0";
            showTab(1);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(imOverReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    /**
     * Picking the tab already shown does nothing. Example: going from find (0) to order (1) the
     * first time hides find and adds order; going back to find then shows find and hides order,
     * and nothing is added again.
     */
    private void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            ft.hide(fragments[current]);
        }
        if (fragments[index].isAdded()) {
            ft.show(fragments[index]);
        } else {
            ft.add(R.id.main_content, fragments[index]);
        }
        // commitAllowingStateLoss does not throw when the switch happens after the state has been
        // saved; such a switch may be lost if the activity is restored.
        ft.commitAllowingStateLoss();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        current = index;
    }

    @Override
    public void onBackPressed() {
        // 全屏播放视频时先退出全屏
        MineFragment mine = MineFragment.getInstance();
        // While MineFragment plays video full screen, Back only leaves full screen; the default
        // Back handling runs only otherwise.
        if (mine.isAdded() && mine.isIfCurrentIsFullscreen()) {
            mine.CallBack();
            return;
        }
        super.onBackPressed();
    }
}
