/*
 * Lets the user set, or edit, a quoted price for one or two languages and sends the result to the
 * server. initView reads a mode flag and any saved language prices from the intent, fills in the
 * rows in edit ("motify") mode, and loads the language names from the cache through getLanguages.
 * onClick sends row taps to showLanguagePOP, a picker that leaves out languages already shown in
 * either row, or to showPricePOP, a popup editor with ±50 steps. The finish button checks the rows
 * against their placeholder texts, fills baojianid (with saved ids) or baojian (without ids), and
 * then calls setBaoJia, which posts the list as JSON and acts on the status the server returns.
 */
package com.dorraria.nashayiyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tendcloud.tenddata.TCAgent;
import com.dorraria.nashayiyuan.DB.CaCheManager;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.BaoJianBean;
import com.dorraria.nashayiyuan.bean.BaoJianaddIdBean;
import com.dorraria.nashayiyuan.bean.LanguageInfo;
import com.dorraria.nashayiyuan.bean.MyBean;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class SetOfferActivity extends BaseActivity implements View.OnClickListener{

    /**
     * One picker serves both language rows; its item list and select listener are replaced each
     * time it opens.
     */
    private OptionsPickerView pvOptions;
    private TextView tv_luanage1;
    private TextView tv_luanage2;
    /**
     * A new popup is created on every price tap, and this field refers only to the latest one,
     * which the ok and cancel handlers dismiss.
     */
    private PopupWindow mpopwindow;
    private ImageView iv_add;
    private ImageView iv_reduce;
    private ImageView iv_add1;
    private EditText et_money;
    private RelativeLayout rl_cancel;
    private RelativeLayout rl_ok;
    private LinearLayout ll_2;
    private String money;
    private TextView tv_price1;
    private TextView tv_price2;
    private Button btn_wancheng;
    /**
     * "motify" means edit mode: the rows are prefilled, the beans sent carry saved ids, and
     * success finishes the screen without opening the main tab. Any other value, or null, means
     * set mode.
     */
    private String flag;
    /**
     * Set mode sends baojian and edit mode sends baojianid; each is cleared before it is refilled,
     * so repeated taps on the finish button never pile up entries.
     */
    private ArrayList<BaoJianBean> baojian=new ArrayList<BaoJianBean>();
    private ArrayList<BaoJianaddIdBean> baojianid=new ArrayList<BaoJianaddIdBean>();
    private DataLoadingDialog progressDialog;
    /**
     * In edit mode, index 0 fills row one and index 1 fills row two, and their ids are sent back
     * so the server can update those entries.
     */
    private ArrayList<MyBean.LanguagePriceList> languagePriceList;//语种价格对象
    private LanguageInfo mLanguageInfo;
    private ArrayList<String> languageList=new ArrayList<String>();
    /**
     * languageList holds every cached name, while newlanguages is the filtered copy the picker
     * shows; showLanguagePOP rebuilds it on each open.
     */
    private ArrayList<String> newlanguages=new ArrayList<String>();//动态更新语种集合

    /**
     * Closes the screen without sending anything, so row edits not yet submitted are lost.
     */
    @Override
    public void finish(View view) {

        this.finish();
    }

    /**
     * The title text is set before TCAgent.onPageStart because the same text names the page again
     * in onPageEnd, and the two names must match for the events to pair.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_setbaojia);
        actionBar();
        mTextView.setText("我的报价");
        TCAgent.onPageStart(this, mTextView.getText().toString());
        initView();
    }

    protected void onDestroy() {
        super.onDestroy();
        TCAgent.onPageEnd(this,mTextView.getText().toString());
    }

    public void initView(){
        // With no extras, flag and languagePriceList stay null, so the screen starts in set mode
        // with placeholder rows.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            flag = bundle.getString("flag");//判断是编辑还是设置
            languagePriceList = (ArrayList<MyBean.LanguagePriceList>) bundle.getSerializable("language");//传过来的语种价格对象
        }
        progressDialog=new DataLoadingDialog(this);
        pvOptions = new OptionsPickerView<String>(this);//语种popwindow

        final RelativeLayout rl_luanage1= (RelativeLayout) findViewById(R.id.rl_luanage1);
        final RelativeLayout rl_price1= (RelativeLayout) findViewById(R.id.rl_price1);
        final RelativeLayout rl_luanage2= (RelativeLayout) findViewById(R.id.rl_luanage2);
        final RelativeLayout rl_price2= (RelativeLayout) findViewById(R.id.rl_price2);
        ll_2= (LinearLayout) findViewById(R.id.ll_2);
        btn_wancheng= (Button) findViewById(R.id.btn_wancheng);

        rl_luanage1.setOnClickListener(this);
        rl_price1.setOnClickListener(this);
        rl_luanage2.setOnClickListener(this);
        rl_price2.setOnClickListener(this);
        btn_wancheng.setOnClickListener(this);


        tv_luanage1= (TextView) findViewById(R.id.tv_luanage1);
        tv_price1= (TextView) findViewById(R.id.tv_price1);
        tv_luanage2= (TextView) findViewById(R.id.tv_luanage2);
        tv_price2= (TextView) findViewById(R.id.tv_price2);

        iv_add= (ImageView) findViewById(R.id.iv_add);
        // With two or more saved prices, row two is shown and the add icon hidden, so no third row
        // can be added; otherwise only row one is filled. Prices are cast to int for display, e.g.
        // 120.0 shows as "120".
        if (flag!=null&&flag.equals("motify")){

            if (languagePriceList!=null&&languagePriceList.size()>1){
                ll_2.setVisibility(View.VISIBLE);
                tv_luanage1.setText(languagePriceList.get(0).getLanguage());
                tv_price1.setText((int) languagePriceList.get(0).getQuotePrice()+"");
                tv_luanage2.setText(languagePriceList.get(1).getLanguage());
                tv_price2.setText((int) languagePriceList.get(1).getQuotePrice()+"");
                iv_add.setVisibility(View.GONE);
            }else{
                tv_luanage1.setText(languagePriceList.get(0).getLanguage());
                tv_price1.setText((int) languagePriceList.get(0).getQuotePrice()+"");
            }
        }
        // Once row one holds a real language (edit mode), its language cell is disabled and only
        // the price stays editable; in set mode it still shows the placeholder and stays tappable.
        if (!tv_luanage1.getText().toString().equals("选择语种")){
            rl_luanage1.setEnabled(false);
        }
        iv_add.setOnClickListener(this);
        getLanguages();//从缓存里获取语种
    }

    /**
     * Reads the language JSON cached under the key "td". If the cache gives a null parse result or
     * any level is missing or empty, languageList stays empty and the language picker never opens.
     */
    public void getLanguages(){
        String json= CaCheManager.getCachebyJson("td");
        Gson gson=new Gson();
        mLanguageInfo= gson.fromJson(json, LanguageInfo.class);
        languageList.clear();
        if (mLanguageInfo!=null&&mLanguageInfo.getData()!=null&&mLanguageInfo.getData().getResult()!=null&&mLanguageInfo.getData().getResult().size()>0){
            for (int i=0;i<mLanguageInfo.getData().getResult().size();i++){
                languageList.add(mLanguageInfo.getData().getResult().get(i).getName());
            }
        }
        // Appends to newlanguages rather than replacing it; showLanguagePOP clears and rebuilds
        // this list before each use.
        newlanguages.addAll(languageList);//这是操作新数据集合的
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_luanage1:
                showLanguagePOP(tv_luanage1);
                break;

            case R.id.rl_price1:
                showPricePOP(tv_price1);
                break;

            case R.id.rl_luanage2:
                showLanguagePOP(tv_luanage2);
                break;

            case R.id.rl_price2:
                showPricePOP(tv_price2);
                break;

            // Shows row two and hides the add icon; from then on the finish button checks and
            // sends two rows.
            case R.id.iv_add:
                ll_2.setVisibility(View.VISIBLE);
                iv_add.setVisibility(View.GONE);
                break;

            case R.id.btn_wancheng:
                if (ll_2.getVisibility()==View.VISIBLE){
                    //如果输入了两个语种价格
                    if(tv_luanage1.getText().toString().trim().equals("选择语种")){
                        ToastUtil.showShort("请补全语种");
                       }else if(tv_price1.getText().toString().trim().equals("未设置")){
                        ToastUtil.showShort("请补全价格");
                    }else if(tv_luanage2.getText().toString().trim().equals("选择语种")){
                        ToastUtil.showShort("请补全语种");
                    }else if(tv_price2.getText().toString().trim().equals("未设置")){
                        ToastUtil.showShort("请补全价格");
                    }else{
                        if ("motify".equals(flag)) {

                            if(baojianid.size()>0){
                                baojianid.clear();
                            }
                            // With two saved prices, both rows carry their ids. With one, row two
                            // is a new language sent with a null id, e.g. saved id 7 gives [{row1,
                            // "7"}, {row2, null}]; default Gson leaves the null field out of the
                            // JSON.
                            if (languagePriceList.size() >1) {
                                //报价更新
                                baojianid.add(new BaoJianaddIdBean(tv_luanage1.getText().toString(),tv_price1.getText().toString(),languagePriceList.get(0).getId()+""));
                                baojianid.add(new BaoJianaddIdBean(tv_luanage2.getText().toString(),tv_price2.getText().toString(),languagePriceList.get(1).getId()+""));

                            }else{

                                //报价更新
                                baojianid.add(new BaoJianaddIdBean(tv_luanage1.getText().toString(),tv_price1.getText().toString(),languagePriceList.get(0).getId()+""));
                                baojianid.add(new BaoJianaddIdBean(tv_luanage2.getText().toString(),tv_price2.getText().toString(),null));

                            }
                        }else{
                            //保存两个语种
                            if(baojian.size()>0){
                                baojian.clear();
                            }
                            // Set mode sends plain language/price pairs with no ids; prices go as
                            // the text shown, e.g. "150".
                            baojian.add(new BaoJianBean(tv_luanage1.getText().toString(),tv_price1.getText().toString()));
                            baojian.add(new BaoJianBean(tv_luanage2.getText().toString(),tv_price2.getText().toString()));

                        }
                        setBaoJia();

                    }

                }else{

                    //如果输入了一个语种价格
                    //即使只有一个语种，也要验证

                    if(tv_luanage1.getText().toString().trim().equals("选择语种")){
                        ToastUtil.showShort("请补全语种");
                    }else if(tv_price1.getText().toString().trim().equals("未设置")){
                        ToastUtil.showShort("请补全价格");
                    }else{

                        if ("motify".equals(flag)) {

                            if(baojianid.size()>0){
                                baojianid.clear();
                            }
                            //报价更新
                            baojianid.add(new BaoJianaddIdBean(tv_luanage1.getText().toString(),tv_price1.getText().toString(),languagePriceList.get(0).getId()+""));

                        }else{
                            if(baojian.size()>0){
                                baojian.clear();
                            }
                            baojian.add(new BaoJianBean(tv_luanage1.getText().toString(),tv_price1.getText().toString()));
                        }
                        setBaoJia();

                    }
                }
                break;
        }

    }

    private void showLanguagePOP(final TextView textView) {
        // The list is rebuilt from the full cache on every open, so a language freed by changing a
        // row becomes selectable again.
        newlanguages.clear();//先将之前的集合清空
        newlanguages.addAll(languageList);//在将原数据集合给新数据集合，允许重复操作
        //在删除已选语种
        for(int i=0;i<newlanguages.size();i++){
            // Drops any name equal to either row's current text. After a removal, i = -1 and the
            // loop's i++ restart the scan at 0, so no neighbour is skipped: [A,B,C] with rows A
            // and B becomes [B,C] and then [C]. Duplicate names are all removed.
            if(newlanguages.get(i).equals(tv_luanage1.getText().toString().trim())||newlanguages.get(i).equals(tv_luanage2.getText().toString().trim())){
                newlanguages.remove(i);
                i=-1;//从头重新检查
            }
        }

        // Only the first picker level is used, and the selection is reset to the first item each
        // time.
        pvOptions.setPicker(newlanguages,null,null,true);
        pvOptions.setSelectOptions(0,0,0);
        pvOptions.setCyclic(false);
        pvOptions.setTitle("请选择语种");
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 indexes newlanguages as it was when the picker opened; the list changes
                // only on the next open, so the index stays valid. The colour change marks the
                // cell as set, as opposed to the placeholder.
                textView.setText(newlanguages.get(options1));
                textView.setTextColor(getResources().getColor(R.color.common_333333));
            }
        });
        // With every language filtered out, or none cached, the tap does nothing.
        if(newlanguages!=null&&newlanguages.size()>0){
            pvOptions.show();
        }
    }

    private void showPricePOP(final TextView textView) {
        // Dims the activity while the full-screen popup is up; the dismiss listener below restores
        // full opacity.
        backgroundAlpha(0.5f);
        View view = View.inflate(this, R.layout.popwindow_price, null);
        // The popup is focusable so the EditText inside it can receive keyboard input.
        mpopwindow =new  PopupWindow(view,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,true);
        view.setFocusable(true);
        mpopwindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Only the mode set last takes effect, so the popup resizes above the keyboard.
        mpopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mpopwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Returning false lets every touch reach normal handling. Together with
        // setOutsideTouchable, a touch outside the content dismisses the popup, which fires the
        // alpha-restoring listener.
        mpopwindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mpopwindow.setOutsideTouchable(true);
        mpopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        iv_reduce = (ImageView) view.findViewById(R.id.iv_reduce);
        iv_add1 = (ImageView) view.findViewById(R.id.iv_add1);
        et_money = (EditText) view.findViewById(R.id.et_money);
        // Prefills the editor with the row's current price unless it still shows the placeholder,
        // and puts the cursor at the end.
        if (!textView.getText().equals("未设置")) {
            et_money.setText(textView.getText().toString().trim());
            et_money.setSelection(textView.getText().toString().trim().length());
            // 将光标移动到最后
        }
        money = et_money.getText().toString();
        rl_cancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);
        rl_ok = (RelativeLayout) view.findViewById(R.id.rl_ok);

        iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Subtracts 50 but never goes below 0: 120 becomes 70, while 50 or 30 become 0. An
                // empty field is left empty.
                if (et_money.getText().toString().trim() != null && !et_money.getText().toString().trim().equals("")) {
                    if(Integer.valueOf(et_money.getText().toString().trim()) > 50){
                        et_money.setText(""+ (Integer.valueOf(et_money.getText().toString().trim()) - 50));
                    }else{
                        et_money.setText("0");
                    }
                }
                et_money.setSelection(et_money.getText().toString().trim().length());
            }
        });

        iv_add1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (et_money.getText().toString().trim() != null && !et_money.getText().toString().trim().equals("")) {
                    // Adds 50 to the current value, e.g. 70 becomes 120; an empty field starts at
                    // 50.
                    et_money.setText("" + (Integer.valueOf(et_money.getText().toString().trim()) + 50));
                } else {
                    et_money.setText("50");
                }
                et_money.setSelection(et_money.getText().toString().trim().length());
            }
        });
        rl_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected, so "0" is accepted and copied into the row as
                // typed.
                if (TextUtils.isEmpty(et_money.getText().toString())) {
                    ToastUtil.showShort("请输入价格");
                } else {
                    textView.setText(et_money.getText().toString());
                    mpopwindow.dismiss();
                }
            }
        });
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing already runs the listener that restores alpha; the explicit call
                // repeats it.
                mpopwindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        // Makes the field focusable, including by touch, so it can take input inside the popup.
        et_money.setFocusable(true);// 设置输入框可聚集
        et_money.setFocusableInTouchMode(true);// 设置触摸聚集
    }
    public void KeyBoard() {
        // The zero-delay post runs the toggle after the current main-thread message finishes;
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);

    }
    private void setBaoJia(){
        //判断网络并请求数据
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.no_network_title);
        } else {
            progressDialog.show();
            RequestParams params=new RequestParams();

            if ("motify".equals(flag)) {
                //报价更新
                params.put("paramsPrice", new Gson().toJson(baojianid));
            }else{
                params.put("paramsPrice", new Gson().toJson(baojian));
            }
            HttpUtil.post("http://api.example/R2houtai/resume/updateResumePrice", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtil.showShort(getResources().getString(R.string.title_request_server_fail));
                    // The loading dialog is dismissed in both callbacks, so it closes whether the
                    // request succeeds or fails.
                    progressDialog.dismiss();
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    progressDialog.dismiss();
                    // Only HTTP 200 bodies are parsed; other success codes just close the dialog
                    // silently.
                    if (statusCode == 200) {
                        Gson gson = new Gson();
                        BaseResult setBaoJiaResult = gson.fromJson(responseString, BaseResult.class);
                        // The raw body is first searched for the substring "200", and only then is
                        // the parsed status checked; success requires a status of exactly "200". A
                        // body containing "200" with a different status shows nothing.
                        if (responseString.contains("200")){
                        if ("200".equals(setBaoJiaResult.status)) {
                            ToastUtil.showShort("设置成功");
                            // In set mode a successful save opens the main tab, with
                            // FLAG_ACTIVITY_SINGLE_TOP reusing it if it is already on top. Edit
                            // mode only finishes and returns to the caller.
                            if (flag==null||!flag.equals("motify")){
                                Intent intent = new Intent(SetOfferActivity.this, MainTabActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }
                            finish();
                        }
                    } else if(responseString.contains("801")){
                            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(SetOfferActivity.this, SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog.setTitleText("提示");
                            sweetAlertDialog.setContentText(getResources().getString(R.string.token_lose));
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
                                    BaseApplication.getInstance().getSp().edit().putString("token","").commit();
                                    CommonUtil.startActivity(SetOfferActivity.this, LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                }
                            });
                            sweetAlertDialog.show();
                        } else {
                            // Any other body shows the server's msg field to the user.
                            ToastUtil.showShort(setBaoJiaResult.msg);
                        }
                    }
                }
            });
        }
    }
}
