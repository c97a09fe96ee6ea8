/*
 * Shows the user's schedule on a calendar. It lets the user pick a date range and mark it offline
 * with a remark, and it shows order details for booked days. onCreate inflates the layout once,
 * wires the click listeners, registers on EventBus and fetches the schedule into `result`, and
 * that list decides what a tapped day shows. A start tap, then an end tap, pass through
 * onDayOfMonthSelected and onDateRangeSelected, which keep beginTime/endTime and the isbegin/isend
 * toggles. The switch posts that range or removes offline days, and the save button posts a
 * remark; both use the shared `ids` list. Each successful write re-fetches the schedule and clears
 * the calendar selection.
 */
package com.dorraria.nashayiyuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.activity.LoginActivity;
import com.dorraria.nashayiyuan.activity.OrderDetailActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseFragment;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.CommonEvent;
import com.dorraria.nashayiyuan.bean.MyScheduleBean;
import com.dorraria.nashayiyuan.bean.OrderDetailInfo;
import com.dorraria.nashayiyuan.bean.SetXianxiaBean;
import com.dorraria.nashayiyuan.bean.TimeBean;
import com.dorraria.nashayiyuan.calendarlistscreeningview.DatePickerController;
import com.dorraria.nashayiyuan.calendarlistscreeningview.DayPickerView;
import com.dorraria.nashayiyuan.calendarlistscreeningview.SimpleMonthAdapter;
import com.dorraria.nashayiyuan.utils.AppManager;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.DateStyle;
import com.dorraria.nashayiyuan.utils.DateUtil;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.utils.Utils;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment that is the DayPickerView's controller, so the picker calls back into getMaxYear,
 * onDayOfMonthSelected and onDateRangeSelected. It is also the click listener for the switch, the
 * save button, the order card and its close area.
 */
public class ScheduleFragment extends BaseFragment implements DatePickerController, View.OnClickListener {
    /**
     * Cached instance handed out by getInstance.
     */
    private static ScheduleFragment mScheduleFragment;
    private DayPickerView dayPickerView;
    private LinearLayout tanchuang;
    private LinearLayout ll_yiyue;
    private RelativeLayout rl_input;
    private ScrollView scrollview;
    private ImageView tv_switch;
    private Button btn_save;
    private EditText et_beizhu;
    private RelativeLayout guanfang;
    private View mView;
    private TextView title_center_textview;
    private DataLoadingDialog progressDialog;
    /**
     * isbegin becomes true when a free day is taken as a range start, and is reset once the range
     * is recorded. isend becomes true after onDateRangeSelected records a range, so later range
     * callbacks are ignored until a new start tap resets it.
     */
    private boolean isbegin = false, isend = false;

    /**
     * Set from CalendarDay.toString in onDateRangeSelected. Turning the switch on needs both
     * values non-empty, so empty means there is no complete range.
     */
    private String beginTime = "";
    private String endTime = "";
    /**
     * Record ids that deleteSchedule and addNote send. It holds either the single id of a tapped
     * offline day or the ids the server returned from serXianXia.
     */
    private ArrayList<String> ids = new ArrayList<>();
    /**
     * Schedule entries from the last successful getSchedule, or null before one. Each tap searches
     * this list for an entry whose time matches the tapped day.
     */
    private ArrayList<MyScheduleBean.Result> result;


    /**
     * Lazily creates the fragment on first call and returns that same object on later calls.
     */
    public static ScheduleFragment getInstance() {
        if (mScheduleFragment == null) {
            mScheduleFragment = new ScheduleFragment();
        }
        return mScheduleFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated here with no parent rather than in onCreateView, so view binding and the first
        // network fetch happen once per onCreate. Every onCreateView call then returns this same
        // view.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_schedule, null);
        initView(mView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mView;
    }

    private TextView tv_beginmonth;
    private TextView tv_beginweek;
    private TextView tv_endmonth;
    private TextView tv_endweek;
    private LinearLayout ll_top;
    private TextView tv_time;
    private TextView tv_address;
    private ImageView iv_address;
    private TextView tv_phone;
    private ImageView iv_phone;
    private LinearLayout ll_close;
    /**
     * Service id of the last tapped day found in `result`. getDetailData sends it as serviceId,
     * and the order card passes it as "id".
     */
    private String serviceid = "";

    /**
     * Binds every view, hides the title bar's left area, titles the screen, makes the picker
     * report to this fragment, registers for events, then loads the schedule.
     */
    private void initView(View view) {
        View register_title = view.findViewById(R.id.register_title);
        LinearLayout title_left_linearlayout = (LinearLayout) register_title
                .findViewById(R.id.title_left_linearlayout);
        title_left_linearlayout.setVisibility(View.GONE);
        title_center_textview = (TextView) register_title.findViewById(R.id.title_center_textview);
        title_center_textview.setText("档期");
        progressDialog = new DataLoadingDialog(getContext());
        dayPickerView = (DayPickerView) view.findViewById(R.id.pickerView);
        dayPickerView.setController(this);

        tv_beginmonth = (TextView) view.findViewById(R.id.tv_beginmonth);
        tv_beginweek = (TextView) view.findViewById(R.id.tv_beginweek);
        tv_endmonth = (TextView) view.findViewById(R.id.tv_endmonth);
        tv_endweek = (TextView) view.findViewById(R.id.tv_endweek);

        tanchuang = (LinearLayout) view.findViewById(R.id.tanchuang);
        ll_yiyue = (LinearLayout) view.findViewById(R.id.ll_yiyue);
        rl_input = (RelativeLayout) view.findViewById(R.id.rl_input);
        scrollview = (ScrollView) view.findViewById(R.id.scrollview);
        tv_switch = (ImageView) view.findViewById(R.id.tv_switch);
        btn_save = (Button) view.findViewById(R.id.btn_save);
        et_beizhu = (EditText) view.findViewById(R.id.et_beizhu);

        guanfang = (RelativeLayout) view.findViewById(R.id.guanfang);
        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        ll_close = (LinearLayout) view.findViewById(R.id.ll_close);

        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        iv_address = (ImageView) view.findViewById(R.id.iv_address);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        iv_phone = (ImageView) view.findViewById(R.id.iv_phone);

        ll_top.setOnClickListener(this);
        ll_close.setOnClickListener(this);

        // The switch starts unselected, meaning online; onClick reads isSelected to decide which
        // way to toggle.
        tv_switch.setSelected(false);
        tv_switch.setOnClickListener(this);

        btn_save.setOnClickListener(this);

        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);


        // Runs after progressDialog is created at the top of this method, because getSchedule
        // shows it immediately.
        getSchedule();

    }

    /**
     * Upper year the picker offers, given to DayPickerView through the controller interface as a
     * fixed value.
     */
    @Override
    public int getMaxYear() {
        return 2019;
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        // Both panels are hidden and the remark cleared first, so the previous day's panel and
        // text never carry over.
        guanfang.setVisibility(View.GONE);
        tanchuang.setVisibility(View.GONE);
        et_beizhu.setText("");
        String flag = "0";
        String content = "";
        if (result != null && result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                if (result.get(i).getTime().equals(DateUtil.StringToString(year + "-" + (month + 1) + "-" + day, DateStyle.YYYY_MM_DD))) {
                    flag = result.get(i).getFlag();
                    content = result.get(i).getRemarks();
                    // On a match, ids is reduced to just this day's id, so turning the switch off
                    // or saving a remark acts on this one record.
                    if (ids.size() > 0) {
                        ids.clear();
                    }
                    ids.add(result.get(i).getId() + "");
                    serviceid = result.get(i).getServiceid() + "";
                    break;
                }
            }
            // Free day: ids is emptied, because a matching entry with flag "0" would have added
            // its id above. The panel opens with the switch off and the remark row hidden.
            if (flag.equals("0")) {
                if (ids.size() > 0) {
                    ids.clear();
                }
                dayPickerView.setOffline(false);
                tanchuang.setVisibility(View.VISIBLE);
                // The top padding depends on the panel shown: 135dp for the switch panel without
                // the remark row, 230dp with it, 160dp for the order card and 0 when everything is
                // closed.
                scrollview.setPadding(0, Utils.dip2px(135), 0, 0);
                ll_yiyue.setPadding(0, 0, 0, Utils.dip2px(10));
                rl_input.setVisibility(View.GONE);
                tv_switch.setSelected(false);
                tv_switch.setImageResource(R.drawable.off);
                // Only a tap made while no start is pending becomes the new start. The next tap is
                // treated as the end, whose labels onDateRangeSelected fills. For example, month 2
                // and day 5 give the label "3月5日".
                if (!isbegin) {
                    tv_beginmonth.setText(month + 1 + "月"
                            + day + "日");
                    tv_beginweek.setText(DateUtil.getWeek(year + "-" + (month + 1) + "-" +
                            day).getChineseName());

                    tv_endmonth.setText("");
                    tv_endweek.setText("");
                    isbegin = true;
                    isend = false;
                    endTime = "";
                    if (timebean != null) {
                        timebean = null;
                    }
                }
            } else if (flag.equals("3")) {
                tanchuang.setVisibility(View.VISIBLE);
                scrollview.setPadding(0, Utils.dip2px(230), 0, 0);
                ll_yiyue.setPadding(0, 0, 0, Utils.dip2px(0));
                rl_input.setVisibility(View.VISIBLE);
                tv_switch.setSelected(true);
                tv_switch.setImageResource(R.drawable.on);
                tv_beginmonth.setText(month + 1 + "月"
                        + day + "日");
                tv_beginweek.setText(DateUtil.getWeek(DateUtil.StringToString(year + "-" + (month + 1) + "-" +
                        day, DateStyle.YYYY_MM_DD)).getChineseName());
                tv_endmonth.setText(month + 1 + "月"
                        + day + "日");
                tv_endweek.setText(DateUtil.getWeek(DateUtil.StringToString(year + "-" + (month + 1) + "-" +
                        day, DateStyle.YYYY_MM_DD)).getChineseName());
                et_beizhu.setText(content);
                dayPickerView.getSelectedDays().setFirst(null);
                dayPickerView.getSelectedDays().setLast(null);
                dayPickerView.setUpAdapter();
            } else {
                dayPickerView.getSelectedDays().setFirst(null);
                dayPickerView.getSelectedDays().setLast(null);
                dayPickerView.setUpAdapter();
                scrollview.setPadding(0, Utils.dip2px(160), 0, 0);
                guanfang.setVisibility(View.VISIBLE);
                getDetailData();
            }
        } else {
            guanfang.setVisibility(View.GONE);
            tanchuang.setVisibility(View.GONE);
            dayPickerView.setOffline(false);
            tanchuang.setVisibility(View.VISIBLE);
            scrollview.setPadding(0, Utils.dip2px(135), 0, 0);
            ll_yiyue.setPadding(0, 0, 0, Utils.dip2px(10));
            rl_input.setVisibility(View.GONE);
            tv_switch.setSelected(false);
            tv_switch.setImageResource(R.drawable.off);
            if (!isbegin) {
                tv_beginmonth.setText(month + 1 + "月"
                        + day + "日");
                tv_beginweek.setText(DateUtil.getWeek(year + "-" + (month + 1) + "-" +
                        day).getChineseName());

                tv_endmonth.setText("");
                tv_endweek.setText("");
                isbegin = true;
                isend = false;
                endTime = "";
                if (timebean != null) {
                    timebean = null;
                }
            }
        }
    }

    @Override
    public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
        if (!isend) {
            beginTime = selectedDays.getFirst().toString();
            endTime = selectedDays.getLast().toString();
            if (DateUtil.compare_date1(endTime, beginTime) > 0) {
                tv_endmonth.setText(selectedDays.getLast().getMonth() + 1 + "月"
                        + selectedDays.getLast().getDay() + "日");
                tv_endweek.setText(DateUtil.getWeek(selectedDays.getLast().
                        toString()).getChineseName());
            } else {
                tv_beginmonth.setText(selectedDays.getLast().getMonth() + 1 + "月"
                        + selectedDays.getLast().getDay() + "日");
                tv_beginweek.setText(DateUtil.getWeek(selectedDays.getLast().
                        toString()).getChineseName());
                tv_endmonth.setText(selectedDays.getFirst().getMonth() + 1 + "月"
                        + selectedDays.getFirst().getDay() + "日");
                tv_endweek.setText(DateUtil.getWeek(selectedDays.getFirst().
                        toString()).getChineseName());
                beginTime = selectedDays.getLast().toString();
                endTime = selectedDays.getFirst().toString();
            }
            // Completes the range; the next free-day tap starts a new one.
            isend = true;
            isbegin = false;
        }
    }

    @Override
    public void onClick(View v) {
        // The switch's selected state reflects what is shown, and each branch changes the UI
        // before its request answers.
        switch (v.getId()) {
            case R.id.tv_switch:
                // Turning offline off resets the panel and asks the server to switch the records
                // in ids back.
                if (tv_switch.isSelected()) {//切换成在线
                    dayPickerView.setOffline(false);
                    scrollview.setPadding(0, Utils.dip2px(135), 0, 0);
                    ll_yiyue.setPadding(0, 0, 0, Utils.dip2px(10));
                    rl_input.setVisibility(View.GONE);
                    tv_switch.setSelected(false);
                    tv_switch.setImageResource(R.drawable.off);
                    deleteSchedule();
                } else {
                    //切换成离线
                    if (!beginTime.equals("") && !endTime.equals("")) {
                        dayPickerView.setOffline(true);
                        scrollview.setPadding(0, Utils.dip2px(230), 0, 0);
                        ll_yiyue.setPadding(0, 0, 0, Utils.dip2px(0));
                        rl_input.setVisibility(View.VISIBLE);
                        tv_switch.setSelected(true);
                        tv_switch.setImageResource(R.drawable.on);
                        ArrayList<String> xianxia = DateUtil.getDatesBetweenTwoDate(beginTime, endTime);
                        serXianXia(xianxia);
                    } else {
                        ToastUtil.showShort("请选择开始时间和结束时间");
                    }
                }
                break;

            case R.id.btn_save:
                // Trimmed remark text is sent, so whitespace-only input goes as an empty remark.
                // The panel closes at once, whatever the request's outcome.
                if (TextUtils.isEmpty(et_beizhu.getText().toString().trim())) {
                    addNote("");
                } else {
                    addNote(et_beizhu.getText().toString().trim());
                }
                scrollview.setPadding(0, 0, 0, 0);
                tanchuang.setVisibility(View.GONE);
                break;

            case R.id.ll_top:
                // Opens the order page for the tapped booked day, marking that it was opened from
                // the schedule.
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                intent.putExtra("id", serviceid);
                intent.putExtra("flag", "schedule");
                startActivity(intent);
                break;

            case R.id.ll_close:
                // Closes the order card and removes the padding it needed.
                scrollview.setPadding(0, 0, 0, 0);
                guanfang.setVisibility(View.GONE);
                break;
        }
    }

    //设置线下
    public void serXianXia(ArrayList<String> xianxia) {
        // Posts the given days as offline. There is no progress dialog here, and without a network
        // it only shows a toast.
        if (!BaseApplication.getInstance().isNetworkAvailable(getContext())) {
            ToastUtil.showShort(R.string.no_network_title);
            return;
        }


        // Copied into a String[] so Gson writes a plain JSON array of the day strings under
        // "arrdata".
        String[] xianxias = new String[xianxia.size()];
        for (int i = 0; i < xianxia.size(); i++) {
            xianxias[i] = xianxia.get(i);
        }

        RequestParams params = new RequestParams();
        params.put("arrdata", new Gson().toJson(xianxias));
        HttpUtil.post("https://www.schedule-app.example/R2houtai/resume/setResumeDate", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtil.showShort(R.string.title_request_server_fail);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    SetXianxiaBean setXianxiaBean = gson.fromJson(responseString, SetXianxiaBean.class);
                    // A body that does not contain "200" is read as BaseResult and its msg is
                    // shown. A body that contains "200" but whose status is not "200" does
                    // nothing.
                    if (responseString.contains("200")) {
                        if ("200".equals(setXianxiaBean.getStatus())) {
                            ToastUtil.showShort("设置成功");
                            if (ids.size() > 0) {
                                ids.clear();
                            }
                            // ids is replaced by the returned record ids, each stored as text; for
                            // example, a result of [12, 13] gives ids "12" and "13". A following
                            // switch-off or remark save therefore targets the new records.
                            for (int i = 0; i < setXianxiaBean.getData().getResult().length; i++) {
                                ids.add(setXianxiaBean.getData().getResult()[i] + "");
                            }

                            // Re-fetches so the calendar shows the new offline days, then clears
                            // the picked range.
                            getSchedule();
                            dayPickerView.getSelectedDays().setFirst(null);
                            dayPickerView.getSelectedDays().setLast(null);
                            dayPickerView.setUpAdapter();
                        }
                    } else {
                        BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                        if (baseResult != null) {
                            ToastUtil.showShort(baseResult.msg);
                        }
                    }

                }
            }
        });
    }

    //获取档期
    public void getSchedule() {
        // Posts with no parameters. The dialog is dismissed first in both callbacks, so it never
        // stays open after an answer.
        if (!BaseApplication.getInstance().isNetworkAvailable(getContext())) {
            ToastUtil.showShort(R.string.no_network_title);
            return;
        }
        progressDialog.show();
        RequestParams params = new RequestParams();
        HttpUtil.post("https://www.schedule-app.example/R2houtai/resume/getResumeUserDate", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressDialog.dismiss();
                ToastUtil.showShort(R.string.title_request_server_fail);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                progressDialog.dismiss();
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    MyScheduleBean myScheduleBean = gson.fromJson(responseString, MyScheduleBean.class);
                    // Checked in order: a body containing "200" with status "200" stores the list
                    // and hands it to the picker to mark days. A body containing "801" means the
                    // token was lost. Anything else shows the server's msg.
                    if (responseString.contains("200")) {
                        if ("200".equals(myScheduleBean.getStatus())) {
                            result = (ArrayList<MyScheduleBean.Result>) myScheduleBean.getData().getResult();
                            dayPickerView.setAllSchedule(result);
                        }
                    } else if (responseString.contains("801")) {
                        // Token-lost dialog. Confirming it clears isFirstLogin and the stored
                        // token, opens LoginActivity with CLEAR_TOP and finishes the main
                        // activity.
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(),
                                SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText("提示");
                        sweetAlertDialog.setContentText(getResources().getString(R.string.token_lose));
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin",
                                        false).commit();
                                BaseApplication.getInstance().getSp().edit().putString(
                                        "token", "").commit();
                                CommonUtil.startActivity(getContext(), LoginActivity.class,
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                AppManager.getAppManager().finishMainActivity();
                            }
                        });
                        sweetAlertDialog.show();
                    } else {
                        BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                        if (baseResult != null) {
                            ToastUtil.showShort(baseResult.msg);
                        }
                    }

                }
            }
        });
    }

    //删除离线
    public void deleteSchedule() {
        // Asks the server to set the records in ids back to online by posting toggle "0".
        if (!BaseApplication.getInstance().isNetworkAvailable(getContext())) {
            ToastUtil.showShort(R.string.no_network_title);
            return;
        }

        progressDialog.show();
        // ids goes through CommonUtil.removeDuplicate, and each entry is parsed as an int.
        // Integer.parseInt throws on non-numeric text. ids "12" and "13" are sent as "[12,13]"; an
        // empty list sends "[]".
        ids = CommonUtil.removeDuplicate(ids);
        int[] idss = new int[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            idss[i] = Integer.parseInt(ids.get(i));
        }
        RequestParams params = new RequestParams();
        params.put("toggle", "0");
        params.put("ids", new Gson().toJson(idss));
        HttpUtil.post("https://www.schedule-app.example/R2houtai/resume/setDateToggle", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressDialog.dismiss();
                ToastUtil.showShort(R.string.title_request_server_fail);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                progressDialog.dismiss();
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                    if (responseString.contains("200")) {
                        if ("200".equals(baseResult.status)) {
                            // ids is emptied after success, so a later save or switch-off cannot
                            // reuse the removed records.
                            ids.clear();

                            getSchedule();
                            dayPickerView.getSelectedDays().setFirst(null);
                            dayPickerView.getSelectedDays().setLast(null);
                            dayPickerView.setUpAdapter();
                            ids.clear();

                        }
                    } else if (baseResult != null) {
                        ToastUtil.showShort(baseResult.msg);
                    }
                }
            }
        });
    }

    //添加离线备注
    public void addNote(String note) {
        // Posts the remark for the records in ids, which are prepared the same way as in
        // deleteSchedule. Unlike deleteSchedule, ids is kept after success.
        if (!BaseApplication.getInstance().isNetworkAvailable(getContext())) {
            ToastUtil.showShort(R.string.no_network_title);
            return;
        }

        progressDialog.show();
        ids = CommonUtil.removeDuplicate(ids);
        int[] idss = new int[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            idss[i] = Integer.parseInt(ids.get(i));
        }
        RequestParams params = new RequestParams();
        params.put("remarks", note);
        params.put("ids", new Gson().toJson(idss));
        HttpUtil.post("https://www.schedule-app.example/R2houtai/resume/addResumeRemarks", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressDialog.dismiss();
                ToastUtil.showShort(R.string.title_request_server_fail);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                progressDialog.dismiss();
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                    if (responseString.contains("200")) {
                        if ("200".equals(baseResult.status)) {
                            // Re-fetches so the stored remark is shown on the next tap, then
                            // clears the picked range.
                            getSchedule();
                            dayPickerView.getSelectedDays().setFirst(null);
                            dayPickerView.getSelectedDays().setLast(null);
                            dayPickerView.setUpAdapter();
                        }
                    } else if (baseResult != null) {
                        ToastUtil.showShort(baseResult.msg);
                    }
                }
            }
        });
    }

    private TimeBean timebean;

    //请求订单详情
    private void getDetailData() {
        if (!BaseApplication.getInstance().isNetworkAvailable(getContext())) {
            ToastUtil.showShort(R.string.no_network_title);
            return;
        }

        RequestParams params = new RequestParams();
        params.put("serviceId", serviceid);
        HttpUtil.get("https://www.schedule-app.example/R2houtai/resume/order/getOrderDetail", params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        ToastUtil.showShort(R.string.title_request_server_fail);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        if (statusCode == 200 && responseString != null) {
                            Gson gson = new Gson();
                            BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                            if (baseResult != null && "200".equals(baseResult.status)) {
                                OrderDetailInfo mOrderDetailInfo = gson.fromJson(responseString, OrderDetailInfo.class);
                                if (mOrderDetailInfo != null) {
                                    // Shows the service start and end separated by "  -  ".
                                    tv_time.setText(mOrderDetailInfo.getData().getResult().getServcetimebegin() + "  -  " + mOrderDetailInfo.getData().getResult().getServcetimeend());
                                    // A null or empty meeting address leaves the address text
                                    // unchanged and hides its icon.
                                    if (mOrderDetailInfo.getData().getResult().getMeetingaddress() != null && !mOrderDetailInfo.getData().getResult().getMeetingaddress().equals("")) {
                                        tv_address.setText(mOrderDetailInfo.getData().getResult().getMeetingaddress());

                                    } else {
                                        iv_address.setVisibility(View.GONE);
                                    }

                                    // Name and phone appear together only when both are non-empty;
                                    // otherwise the phone icon is hidden.
                                    if (!mOrderDetailInfo.getData().getResult().getMeetinguser().equals("") && !mOrderDetailInfo.getData().getResult().getMeetinguserphone().equals("")) {
                                        tv_phone.setText(mOrderDetailInfo.getData().getResult().getMeetinguser() + "     " + mOrderDetailInfo.getData().getResult().getMeetinguserphone());
                                    } else {
                                        iv_phone.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(CommonEvent commonEvent) {
        if ("refresh".equals(commonEvent.getMsg())) {
            if (tanchuang != null) {
                getSchedule();
                tanchuang.setVisibility(View.GONE);
                scrollview.setPadding(0, 0, 0, 0);
            }
        }
    }
}
