/*
 * Lets the user build a set of service-type labels from system labels fetched from the server plus
 * free-text custom labels, then saves the set and hands it back to the caller. The starting
 * selection comes from the intent extra "selectarray". initView adds it to the selected row before
 * getData runs, so initLayout can later link any entries that match system labels to their system
 * view. mAddTags is the shared state: item i always matches child i of mAddTagLayout, because
 * doAddText appends to both and doDelText removes the same index from both. Saving joins the tag
 * texts with commas, posts them, and on success returns them as "typeList" with result code 10013.
 */
package com.dorraria.nashayiyuan.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tendcloud.tenddata.TCAgent;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.adapter.ServiceTypeAdapter;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.ServiceTypeInfo;
import com.dorraria.nashayiyuan.bean.TagItem;
import com.dorraria.nashayiyuan.utils.AppManager;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;
import com.dorraria.nashayiyuan.view.ServiceFlowLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class ServiceTypeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds one TextView per system label; its child index is the label's index in systemDataList.
     */
    private ServiceFlowLayout mTagLayout;
    /**
     * Holds the currently selected tags, one inflated row per entry of mAddTags, in the same
     * order.
     */
    private ServiceFlowLayout mAddTagLayout;
    private EditText mEditText;
    private RelativeLayout rl_add;
    private LinearLayout ll_onclick;
    private ServiceTypeAdapter customLabelAdapter;
    private ServiceTypeAdapter systemLabelAdapter;
    private DataLoadingDialog progressDialog, mDataLoadingDialog;
    /**
     * Read from the intent only on a fresh start; when the activity is recreated it stays null and
     * initLayout preselects nothing.
     */
    private ArrayList<String> selectarray;
    /**
     * Rebuilt from mAddTags just before saving, and sent back as the "typeList" extra.
     */
    private ArrayList<String> selectList = new ArrayList<>();
    private ArrayList<TagItem> mAddTags = new ArrayList<TagItem>();
    private EditText addEditText;
    private int MAX_TAG_CNT = 10000;
    private ArrayList<ServiceTypeInfo.DataBean.ResultBean.UserLabelListBean> userLabelList;
    /**
     * Server labels in server order; TagItem.idx for a non-custom tag is a position in this list
     * and in mTagLayout.
     */
    private ArrayList<String> systemDataList = new ArrayList<>();

    /**
     * Closes the screen without calling setResult, so the caller gets no "typeList".
     */
    @Override
    public void finish(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same title text that onCreate passed to onPageStart, so both calls name the
        // same page.
        TCAgent.onPageEnd(this, mTextView.getText().toString());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_servicetype);
        this.actionBar();
        mTextView.setText("服务类型");
        TCAgent.onPageStart(this, mTextView.getText().toString());
        title_right_text.setText("保存");
        title_right_text.setTextColor(getResources().getColor(R.color.common_20a668));
        title_right_text.setVisibility(View.VISIBLE);
        title_righzt_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saving needs at least one selected tag; otherwise only a toast is shown.
                if (mAddTags == null || mAddTags.size() == 0) {
                    ToastUtil.showShort("请选择服务类型标签");
                } else {
                    selectList.clear();
                    // Built as a comma-joined string: tags "A", "B", "C" give "A,B,C", with no
                    // comma before the first tag.
                    String labelsystem="";
                    for (int m = 0; m < mAddTags.size(); m++) {
                        selectList.add(mAddTags.get(m).tagText);
                        if(m==0){
                            labelsystem=labelsystem+mAddTags.get(m).tagText;
                        }else
                        labelsystem=labelsystem+","+mAddTags.get(m).tagText;
                    }
                    // selectList now holds the same texts in the same order; baocun returns it
                    // only after the server accepts the save.
                    baocun(labelsystem);
                }
            }
        });
        // initView runs before getData, so the starting tags are already in mAddTags when
        // initLayout matches them against the system labels.
        initView(savedInstanceState);
        getData();

    }


    private void initView(Bundle savedInstanceState) {
        progressDialog = new DataLoadingDialog(this);
        mDataLoadingDialog = new DataLoadingDialog(this);
        mTagLayout = (ServiceFlowLayout) findViewById(R.id.addtag_layout);
        mAddTagLayout = (ServiceFlowLayout) findViewById(R.id.tag_layout);
        rl_add = (RelativeLayout) findViewById(R.id.rl_add);
        ll_onclick = (LinearLayout) findViewById(R.id.ll_onclick);
        ll_onclick.setOnClickListener(this);

        if (savedInstanceState == null) {
            selectarray = getIntent().getExtras().getStringArrayList("selectarray");
            if (selectarray != null && selectarray.size() > 0) {
                for (int i = 0; i < selectarray.size(); i++) {
                    // Incoming labels are added as custom tags with idx -1; initLayout gives those
                    // that match a system label that label's index.
                    doAddText(selectarray.get(i), true, -1);
                }
            }

        }

        mEditText = (EditText) findViewById(R.id.add_edit);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        mEditText.setSingleLine(true);
        // The keyboard send action adds the trimmed text as a custom tag and clears the field;
        // returning false leaves the event to default handling.
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String text = mEditText.getEditableText().toString().trim();
                if (text.length() > 0) {
                    // Skipping text that already exists keeps a linked system tag from being
                    // re-marked by doAddText with idx -1, which doDelText would then use as a
                    // child index.
                    if (idxTextTag(text) < 0) {
                        doAddText(text, true, -1);
                    }
                    mEditText.setText("");
                }
                return false;
            }
        });

    }


    private void getData() {
        // The dialog is shown before the network check, so every exit path must dismiss it.
        mDataLoadingDialog.show();
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtil.showShort(this.getResources().getString(R.string.no_network_title));
            mDataLoadingDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            HttpUtil.post("http://app.example/R2houtai/resume/label/getLabelList", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    mDataLoadingDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (statusCode == 200) {
                        mDataLoadingDialog.dismiss();
                        if (responseString != null) {

                            Gson gson = new Gson();
                            BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                            // The status is compared as the string "200". Non-success replies fall
                            // through to a raw-text search for "801".
                            if (baseResult != null && baseResult.status.equals("200")) {
                                ServiceTypeInfo mServiceTypeInfo = gson.fromJson(responseString, ServiceTypeInfo.class);
                                if (mServiceTypeInfo != null) {

                                    // Guards each level of the nested response. A missing or empty
                                    // system list leaves mTagLayout untouched and draws no system
                                    // labels.
                                    if (mServiceTypeInfo.getData() != null && mServiceTypeInfo.getData().getResult() != null
                                            && mServiceTypeInfo.getData().getResult().getSystemLabelList() != null && mServiceTypeInfo.getData().getResult().getSystemLabelList().size() > 0) {
                                        // Copies the labels in order, because their positions
                                        // become the view indices that TagItem.idx refers to.
                                        systemDataList.clear();
                                        for (int m = 0; m < mServiceTypeInfo.getData().getResult().getSystemLabelList().size(); m++) {
                                            systemDataList.add(mServiceTypeInfo.getData().getResult().getSystemLabelList().get(m));
                                        }

                                        initLayout();
                                    }


                                }
                            } else if (responseString.contains("801")) {
                                // A reply containing "801" is treated as a lost login. On confirm,
                                // the login flag and token are cleared, the main activity is
                                // closed, and login starts with CLEAR_TOP.
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ServiceTypeActivity.this, SweetAlertDialog.ERROR_TYPE);
                                sweetAlertDialog.setTitleText("提示");
                                sweetAlertDialog.setContentText(ServiceTypeActivity.this.getResources().getString(R.string.token_lose));
                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
                                        BaseApplication.getInstance().getSp().edit().putString("token", "").commit();
                                        AppManager.getAppManager().finishMainActivity();
                                        CommonUtil.startActivity(ServiceTypeActivity.this, LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    }
                                });
                                sweetAlertDialog.show();
                            } else if (baseResult != null) {
                                ToastUtil.showShort(baseResult.msg);
                            }


                        }
                    }
                }
            });
        }

    }


    /**
     * Views are appended in list order, so child i of mTagLayout shows systemDataList[i].
     */
    private void initLayout() {

        for (int i = 0; i < systemDataList.size(); i++) {
            final TextView text = (TextView) LayoutInflater.from(this).inflate(R.layout.service_tag_item, mTagLayout, false);
            // A final copy of the index, so each click listener removes or adds its own label.
            final int pos = i;
            text.setText(systemDataList.get(i));
            // System labels that arrived in the starting selection are drawn as already selected,
            // so the first tap on them removes rather than adds; their tags now belong to them.
            for (int o = 0; selectarray != null && o < selectarray.size(); o++) {
                if (systemDataList.get(i).equals(selectarray.get(o))) {
                    text.setSelected(true);
                    // Finds the custom tag added by initView with the same text and relinks it as
                    // non-custom with idx i. If no such tag exists, a new one is created.
                    doAddText(systemDataList.get(i), false, i);
                    break;
                }
            }
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    text.setActivated(text.isActivated());
                    // Clears the activated state and restores the text of every selected tag
                    // before this label is toggled.
                    doResetAddTagsStatus();
                    // An unselected label is added and marked selected. A selected label is
                    // removed by its text, and doDelText also clears its view state.
                    if (!text.isSelected()) {
                        boolean bResult = doAddText(systemDataList.get(pos), false, pos);
                        // doAddText returns true, so the label always ends up activated and
                        // selected here.
                        text.setActivated(bResult);
                        if (bResult) {
                            text.setSelected(true);
                        }
                    } else {
                        doDelText(systemDataList.get(pos));
                        text.setSelected(false);
                    }


                }
            });
            mTagLayout.addView(text);
        }

    }


    /**
     * Removes only the first tag whose text matches exactly. If nothing matches, the loop ends and
     * the row is just invalidated.
     */
    protected void doDelText(String tagText) {
        int i, mTagCnt = mAddTags.size();
        // Makes the add area visible on every call, whether or not a tag is found.
        rl_add.setVisibility(View.VISIBLE);
        for (i = 0; i < mTagCnt; i++) {
            TagItem item = mAddTags.get(i);
            if (tagText.equals(item.tagText)) {
                // The view and the list entry are removed at the same index, which keeps mAddTags
                // aligned with mAddTagLayout's children.
                mAddTagLayout.removeViewAt(i);
                mAddTags.remove(i);
                // Non-custom tags store the index of their view in mTagLayout. Removing one
                // therefore also clears the activated and selected state of that system tag view.
                if (item.tagCustomEdit == false) {
                    View tagView = mTagLayout.getChildAt(item.idx);
                    tagView.setActivated(false);
                    tagView.setSelected(false);
                }

                // Returns before the invalidate below; removeViewAt already makes the layout
                // redraw.
                return;
            }
        }
        mAddTagLayout.invalidate();
    }

    /**
     * A linear, case-sensitive, exact search. With tags [A, B], "B" gives 1, "b" gives -1, and an
     * empty list always gives -1.
     */
    protected int idxTextTag(String text) {
        int i, mTagCnt = mAddTags.size();
        for (i = 0; i < mTagCnt; i++) {
            TagItem item = mAddTags.get(i);
            if (text.equals(item.tagText)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Walks every selected tag, so no tag is left activated after any system-label tap.
     */
    protected void doResetAddTagsStatus() {
        int i, cnt = mAddTags.size();
        for (i = 0; i < cnt; i++) {
            TagItem item = mAddTags.get(i);
            item.mView.setActivated(false);
            item.mView.setText(item.tagText);
        }
    }

    /**
     * Adds a tag to the selected row unless its text is already there. If it is already present,
     * it is flagged as non-custom, and idx is set to the system-label index given. It always
     * returns true, so callers never see a refusal and MAX_TAG_CNT is never consulted.
     */
    private boolean doAddText(String tagText, boolean bCustom, int idx) {
        int tagCnt;
        final int tempIdx = idxTextTag(tagText);
        if (tempIdx >= 0) {
            TagItem item = mAddTags.get(tempIdx);
            item.tagCustomEdit = false;
            item.idx = idx;

        } else {
            // tagCnt is the size before the add, so the new view goes to the end, at the same
            // index as the new list entry.
            tagCnt = mAddTags.size();
            TagItem item = new TagItem();
            item.tagText = tagText;
            item.tagCustomEdit = bCustom;
            item.idx = idx;
            mAddTags.add(item);
            LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.addtag_text, mAddTagLayout, false);
            item.rlmView = view;
            item.mView = (TextView) view.findViewById(R.id.text);
            item.mView.setText(tagText);
            // Tapping a selected tag removes it by text whatever its activated state. For a linked
            // system tag this also deselects the system view.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (view.isActivated()) {
                        doDelText(tagText);
                    } else {
                        doDelText(tagText);
                    }
                }
            });
            mAddTagLayout.addView(view, tagCnt);
            tagCnt++;
            mAddTagLayout.invalidate();

        }
        return true;
    }

    /**
     * Handles the add button and the title save text. The add button mirrors the keyboard send
     * action: it skips duplicates and clears the field.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_onclick: {
                String text = mEditText.getEditableText().toString().trim();
                if (text.length() > 0) {
                    if (idxTextTag(text) < 0) {
                        doAddText(text, true, -1);
                    }
                    mEditText.setText("");
                }
            }
            break;
            // This path returns the selection straight away, without posting it to the server the
            // way baocun does.
            case R.id.title_right_text: {
                if (mAddTags == null || mAddTags.size() == 0) {
                    ToastUtil.showShort("请选择服务类型标签");
                } else {
                    selectList.clear();
                    for (int m = 0; m < mAddTags.size(); m++) {
                        selectList.add(mAddTags.get(m).tagText);
                    }
                    Intent aintent = new Intent();
                    aintent.putStringArrayListExtra("typeList", selectList);
                    // The caller reads the "typeList" extra under result code 10013, the same pair
                    // that baocun sets.
                    setResult(10013, aintent);
                    finish();
                }
            }
            break;
        }

    }


    // Saves the chosen labels to the resume and returns them to the caller on success
    private void baocun(String labelSystem) {
        // With no network only a toast is shown; the progress dialog is never opened.
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.no_network_title);
        } else {
            progressDialog.show();
            RequestParams params = new RequestParams();
            // The comma-joined label string built by the save listener is sent as the
            // "labelSystem" parameter.
            params.put("labelSystem", labelSystem);
            HttpUtil.post("http://app.example/R2houtai/resume/updatePersonalResume", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtil.showShort(getResources().getString(R.string.title_request_server_fail));
                    progressDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // Dismissed first, so the dialog closes whatever the reply contains.
                    progressDialog.dismiss();
                    if (statusCode == 200) {

                        Gson gson = new Gson();
                        BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                        // The raw text must contain "200" and the parsed status must equal "200".
                        // If the text has "200" but the status differs, nothing is shown and the
                        // screen stays open.
                        if (responseString.contains("200")) {
                            if ("200".equals(baseResult.status)) {
                                ToastUtil.showShort("保存成功");
                                Intent aintent = new Intent();
                                aintent.putStringArrayListExtra("typeList", selectList);
                                setResult(10013, aintent);
                                // On success the activity closes right after setting the result,
                                // so the caller gets selectList.
                                finish();
                            }

                        } else {
                            // Shows the server message when the reply text does not contain "200"
                            // at all.
                            ToastUtil.showShort(baseResult.msg);
                        }


                    }
                }
            });

        }


    }


}
