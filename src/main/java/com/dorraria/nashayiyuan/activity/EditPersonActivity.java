/*
 * Lets the signed-in user change their nickname and avatar and save both to the server. A new
 * avatar comes from the camera or the gallery and passes through the system crop activity. The
 * crop result is written to a local JPEG whose path fills logo_qiniukey, photo and keys. Saving
 * posts the nickname, plus the logo key when one is set, stores the user info locally, and hands
 * the file list and the upload token fetched at startup to MyUpLoadService. On a success reply it
 * pushes the name, and any new avatar, to the NIM user service and closes.
 */
package com.dorraria.nashayiyuan.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.qiniu.android.storage.UploadManager;
import com.tendcloud.tenddata.TCAgent;
import com.dorraria.nashayiyuan.DB.LoginManager;
import com.dorraria.nashayiyuan.MyUpLoadService;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.MyUserInfo;
import com.dorraria.nashayiyuan.bean.QiniuInfo;
import com.dorraria.nashayiyuan.bean.UpLoadBean;
import com.dorraria.nashayiyuan.listener.InputtextWatcher;
import com.dorraria.nashayiyuan.utils.AppManager;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.LogUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.utils.UserUpdateHelper;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;
import com.dorraria.nashayiyuan.view.NewCircleImageView;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * onClick serves the header row, the three popup buttons and pop_layout. The title-bar save action
 * has its own listener in onCreate.
 */
public class EditPersonActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_motifyheader;
    private NewCircleImageView iv_head;
    private EditText tv_username;
    private UploadManager uploadManager = new UploadManager();
    private PopupWindow popupWindow;
    private Button takePhoneBtn;
    private Button chooseBtn;
    private Button cancelBtn;
    /**
     * Request code for the gallery pick. It differs from the camera code 5 and the crop code 2, so
     * onActivityResult can tell the three results apart.
     */
    public static final int GALLEY_SELECT_LOGO_IMAGE = 9;
    private Bitmap head;
    private LinearLayout popLayout;
    /**
     * Set asynchronously by getQiNiuToken. It stays null if that request fails or has not returned
     * yet, and baocun passes whatever it holds to the upload service.
     */
    private String qiNiuToken;

    private String rootPath = Environment.getExternalStorageDirectory().getPath() + "/transncustomer";
    private String strFilePath = "";
    private String logo_qiniukey = "";
    private File tempFile;
    /**
     * photo and keys each hold at most one entry, the absolute path of the latest cropped file,
     * because setPicData clears them before adding.
     */
    ArrayList<String> photo = new ArrayList<>();
    ArrayList<String> keys = new ArrayList<>();

    private Bitmap headBitmap;
    private long timeInMillis;
    /**
     * Directory chosen in initView and used for camera captures.
     */
    private String strPhotoPath = "";
    /**
     * Millisecond timestamp, renewed before each capture and each gallery pick. setPicData reuses
     * it as the saved file name.
     */
    private String strPhotoName = "";
    private String path = "";
    private String newPath = "";
    /**
     * Trimmed nickname captured when save is tapped; uoloadImName later sends this value.
     */
    private String nameString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the orientation fixed, rotating the device does not recreate the activity. The
        // result callbacks depend on in-memory fields such as tempFile, strPhotoName and
        // uritempFile.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_editperson);
        actionBar();
        mTextView.setText("编辑个人资料");
        // Starts page tracking. onDestroy ends it with the same title text, so the two events
        // match.
        TCAgent.onPageStart(this, mTextView.getText().toString());
        title_right_text.setText("保存");
        title_right_text.setTextColor(this.getResources().getColor(R.color.common_20a668));
        title_right_text.setVisibility(View.VISIBLE);
        title_righzt_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty or whitespace-only nickname only shows a toast. Otherwise the trimmed
                // value (for example "  Tom " becomes "Tom") is kept and baocun runs.
                if (TextUtils.isEmpty(tv_username.getText().toString().trim())) {
                    ToastUtil.showShort("昵称不能为空");
                } else {
                    nameString = tv_username.getText().toString().trim();//获取修改后的用户名
                    baocun();//保存用户修改的信息
                }
            }
        });

        // Runs after setContentView, because it looks up views in that layout.
        initView();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TCAgent.onPageEnd(this,  mTextView.getText().toString());
    }
    private void initView() {
        // 拍照既保存到本地目录下，如果没有SDcard就保存在app目录下
        boolean hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (hasSDCard) { // 有SDcard

            // The directory is only chosen here; takePicture creates it when it is missing.
            strPhotoPath = Environment.getExternalStorageDirectory().toString() + "/Nasha/photoWallHeard/";

        } else {
            // 没有SDcard，使用data/data下本应用目录下的路径
            strPhotoPath = Environment.getDataDirectory().getAbsolutePath() + "/Nasha/photoWallHeard/";
        }
        // 当前时间 毫秒数
        timeInMillis = Calendar.getInstance().getTimeInMillis();
        // Created here and shown by baocun. Touching outside does not cancel it, so it stays up
        // until the save request calls back.
        progressDialog = new DataLoadingDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        rl_motifyheader = (RelativeLayout) findViewById(R.id.rl_motifyheader);
        iv_head = (NewCircleImageView) findViewById(R.id.iv_head);
        tv_username = (EditText) findViewById(R.id.tv_username);
        // Shows the avatar URL held in the stored user info.
        Glide.with(this).load(LoginManager.getUserInfo().getLogoimage()).into(iv_head);
        // The watcher is attached before the stored name is set below, so it also sees that
        // setText.
        tv_username.addTextChangedListener(new InputtextWatcher(tv_username.getText().toString().trim(), "12", tv_username));
        LogUtil.v("--------touxiang", LoginManager.getUserInfo().getLogoimage());
        rl_motifyheader.setOnClickListener(this);
        // The field is prefilled only when a stored name exists, and the cursor is placed at its
        // end.
        if (!TextUtils.isEmpty(LoginManager.getUserInfo().getUsername())) {
            tv_username.setText(LoginManager.getUserInfo().getUsername());
            tv_username.setSelection(LoginManager.getUserInfo().getUsername().length());
        }
        // The token is fetched once per activity creation, ahead of any save, because baocun needs
        // it for the upload service.
        getQiNiuToken();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_motifyheader:
                // Opens the chooser and dims the window to half. dismissMyPopupWindow and the
                // pop_root tap restore it.
                showLogPopupWindow(view);
                backgroundAlpha(0.5f);
                break;
            case R.id.btn_take_logo_photo:
                // Without the camera permission, this branch only asks for it with request code
                // 110 and does not call takePicture.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 110);
                } else {
                    // Request code 5 is what onActivityResult matches for the camera result.
                    takePicture(5);
                }
                dismissMyPopupWindow(popupWindow, popLayout);
                break;
            case R.id.btn_pick_logo_photo:
                // The picked image comes back under GALLEY_SELECT_LOGO_IMAGE.
                Intent intents = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intents, GALLEY_SELECT_LOGO_IMAGE);
                dismissMyPopupWindow(popupWindow, popLayout);
                break;
            case R.id.btn_logo_cancel:
                dismissMyPopupWindow(popupWindow, popLayout);
                break;
            default:
                break;

        }
    }
    /**
     * Brightness is restored only when the popup was actually showing. popupWindow is non-null
     * here because the buttons that call this exist only after showLogPopupWindow has built it.
     */
    private void dismissMyPopupWindow(PopupWindow popupWindow, LinearLayout linearLayout) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            backgroundAlpha(1f);
        }
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        }
    }

    //拍照
    private void takePicture(int state) {
        // Each capture gets a fresh name. For example, a timestamp of 1700000000000 gives
        // strPhotoPath/1700000000000.jpg.
        strPhotoName = System.currentTimeMillis() + "";
        if (hasSdcard()) {
            tempFile = new File(strPhotoPath, strPhotoName + ".jpg");
            // The parent directory is created first, because the camera app writes straight into
            // this file.
            if (!tempFile.getParentFile().exists()) {
                tempFile.getParentFile().mkdirs();
            }
            // The authority string must match the FileProvider declared for the app, or
            // getUriForFile throws.
            Uri imageUri = FileProvider.getUriForFile(
                    this,
                    "com.dorraria.nashayiyuan.fileprovider",
                    tempFile);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

            // 指定照片保存路径（SD卡），file.jpg为一个临时文件，每次获取图片后都会被替换
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, state);
        } else {
            // Without mounted external storage, no capture is started.
            ToastUtil.showShort("未找到存储卡，无法存储照片");
        }

    }

    private String getPhotoFileName() {

        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormate = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormate.format(date) + ".jpg";
    }

    /**
     * True only for the MEDIA_MOUNTED state, so read-only or removed storage counts as no card.
     */
    private boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Builds a new popup on every tap and reassigns the button and popLayout fields, so
     * dismissMyPopupWindow always acts on the newest window.
     */
    private void showLogPopupWindow(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_logo_popupwindow, null);
        takePhoneBtn = (Button) view.findViewById(R.id.btn_take_logo_photo);
        chooseBtn = (Button) view.findViewById(R.id.btn_pick_logo_photo);
        cancelBtn = (Button) view.findViewById(R.id.btn_logo_cancel);
        popLayout = (LinearLayout) view.findViewById(R.id.pop_layout);
        popLayout.setOnClickListener(this);
        takePhoneBtn.setOnClickListener(this);
        chooseBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // 创建一个PopupWindow
        // 参数1：contentView 指定PopupWindow的内容
        // 参数2：width 指定PopupWindow的宽度
        // 参数3：height 指定PopupWindow的高度
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // 设置此参数获得焦点，否则无法点击
        popupWindow.setTouchable(true);
        // Returning false lets every touch reach the popup's own views.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 我们有PopupWindow的时候就点击其他地方PopupWindow消失
                return false;
            }
        });
        // 要为popWindow设置一个背景才有效
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));

        // 设置popupWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);


        // A tap on the root area outside the buttons closes the popup and restores brightness.
        view.findViewById(R.id.pop_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });

    }

    /**
     * Three separate checks, each keyed by request code. The camera and gallery branches both
     * start the crop, and its result later arrives under code 2.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: the path of the file the camera wrote is recorded, then content URIs for
        // that same file are built and handed to the crop.
        if (requestCode == 5 && resultCode == RESULT_OK) {

            if (tempFile != null && tempFile.exists()) {
                strFilePath = tempFile.getAbsolutePath();
            }
            tempFile = new File(strPhotoPath, strPhotoName + ".jpg");
            if (!tempFile.getParentFile().exists()) {
                tempFile.getParentFile().mkdirs();
            }
            Uri imageUri = FileProvider.getUriForFile(
                    this,
                    "com.dorraria.nashayiyuan.fileprovider",
                    tempFile);
            Uri imageUri2 = FileProvider.getUriForFile(
                    this,
                    "com.dorraria.nashayiyuan.fileprovider",
                    new File(strPhotoPath, strPhotoName + ".jpg"));

            cropPhoto(imageUri, imageUri2);
        }

        // Gallery result: a new timestamp name is taken for the saved file. The storage permission
        // is requested with code 100 when missing, but the crop is started either way on the
        // picked URI.
        if (requestCode == GALLEY_SELECT_LOGO_IMAGE && resultCode == RESULT_OK && data != null) {
            strPhotoName = System.currentTimeMillis() + "";
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        100);
            }

            cropPhoto(data.getData(), data.getData());

        }
        // Request code 2 is the crop result set in cropPhoto. The cropped image is read back from
        // uritempFile, not from the returned Intent, so this branch depends on cropPhoto having
        // run first in this activity instance. A cancelled crop leaves the avatar as it was.
        if (requestCode == 2 && resultCode == RESULT_OK && uritempFile != null) {

            try {

                // Decodes the crop output from uritempFile; a file that cannot be decoded yields
                // null.
                headBitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(uritempFile));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // Only a decoded image is shown and saved.
            if (headBitmap != null) {

                setPicData(headBitmap);
            }
        }


    }




    /**
     * Shows the cropped bitmap, writes it as a JPEG to /Nasha/PhotoWall/<strPhotoName>.jpg, and
     * records that path in logo_qiniukey, photo and keys for baocun.
     */
    private void setPicData(Bitmap bitmap) {
        try {
            // 显示图像
            if (bitmap != null) {
                iv_head.setImageBitmap(bitmap);
            }

            // The relative path is prefixed with the external storage root, or with the data
            // directory when no card is mounted.
            path = "/Nasha/PhotoWall/";
            boolean hasSDCard = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            if (hasSDCard) { // 有SDcard
                path = Environment.getExternalStorageDirectory().toString()
                        + path;
            } else {
                // 没有SDcard，使用data/data下本应用目录下的路径
                path = Environment.getDataDirectory().getAbsolutePath() + path;
            }

            // 创建相册文件夹
            // 把bitmap输出到本地相册中
            File dirFile = new File(path);
            // 如果目录不存在
            if (!dirFile.exists() || !dirFile.getParentFile().exists()) {
                // 按照指定的路径创建文件夹
                dirFile.mkdirs();
            }
            // Reuses strPhotoName, so a capture named 1700000000000.jpg in photoWallHeard is saved
            // as 1700000000000.jpg in PhotoWall.
            File myCaptureFile = new File(dirFile + "/" + strPhotoName + ".jpg");
            // logo_qiniukey becomes non-empty here, and only here. baocun uses it to decide
            // whether to send a new logo and start the upload service, so it is emptied again
            // when the cropped file cannot be written.
            logo_qiniukey = "http://cdn.app-server.example/" + myCaptureFile.getPath();

            // Both lists are emptied first, so repeated crops leave only the latest file to
            // upload.
            if (photo.size() > 0) {
                photo.clear();
            }
            if (keys.size() > 0) {
                keys.clear();
            }
            photo.add(myCaptureFile.getAbsolutePath());
            keys.add(myCaptureFile.getAbsolutePath());
            try {


                BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(myCaptureFile));
                if (bos == null && bos.equals("")) {
                    return;
                }

                // Quality 100 keeps full JPEG quality for the 450x450 crop.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);//其中 bos 是输出流
                bos.flush();
                bos.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                logo_qiniukey = "";
                photo.clear();
                keys.clear();
            } catch (IOException e) {
                e.printStackTrace();
                logo_qiniukey = "";
                photo.clear();
                keys.clear();
            }


            newPath = myCaptureFile + "";
            if (newPath != null) {
            }



            System.gc();

        } catch (Exception e) {
            e.printStackTrace();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }



    /**
     * Offline, only a toast is shown and qiNiuToken stays null. Online, an empty POST asks for an
     * upload token.
     */
    private void getQiNiuToken() {

        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.no_network_title);
        } else {
            RequestParams params = new RequestParams();
            HttpUtil.post("http://www.app-server.example/R2houtai/qiniu/getuptoken", params,
                    new TextHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            ToastUtil.showShort(R.string.title_request_server_fail);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            // Only an HTTP 200 with a non-empty body is parsed. The token is read
                            // from data.result.token of the QiniuInfo reply.
                            if (statusCode == 200 && responseString != null && !"".equals(responseString)) {
                                Gson gson = new Gson();
                                QiniuInfo qiniuInfo = gson.fromJson(responseString, QiniuInfo.class);
                                qiNiuToken = qiniuInfo.getData().getResult().getToken();
                            }
                        }
                    });
        }
    }


    /**
     * Sends the edited profile, and every path ends by dismissing progressDialog. When a new
     * avatar was cropped, it also stores it locally and starts the background upload before the
     * server answers.
     */
    private void baocun() {

        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.no_network_title);
        } else {
            progressDialog.show();
            RequestParams params = new RequestParams();
            // The name is read from the field again here, not from nameString.
            params.put("username", tv_username.getText().toString().trim());
            LogUtil.v("---------logo_qiniu", logo_qiniukey);
            // Entered only after setPicData has written a crop. The new logo is saved to local
            // user info at once, and the upload service receives keys, photo and the token.
            if(logo_qiniukey!=null && !logo_qiniukey.equals("")){
                params.put("logoimage", logo_qiniukey);
                MyUserInfo userInfo = LoginManager.getUserInfo();
                userInfo.setLogoimage(logo_qiniukey);
                // isExists decides whether the stored record is modified or created.
                if (LoginManager.isExists()) {// 更新用户信息
                    LoginManager.modifyUserInfo(userInfo);
                } else {// 保存用户信息
                    LoginManager.saveOrUpdate(userInfo);
                }
                // 用户信息保存成功
                UpLoadBean upLoadBean = new UpLoadBean();
                upLoadBean.setKeys(keys);
                upLoadBean.setPhoto(photo);

                Bundle mBundle = new Bundle();
                mBundle.putSerializable("mylist", upLoadBean);
                mBundle.putString("token", qiNiuToken);

                CommonUtil.startService(EditPersonActivity.this, MyUpLoadService.class, -1, mBundle);

            }

            // The profile request is sent whether or not a logo was added.
            HttpUtil.post("http://www.app-server.example/R2houtai/resume/updatePersonalResume", params,
                    new TextHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            ToastUtil.showShort(getResources()
                                    .getString(R.string.title_request_server_fail));
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            progressDialog.dismiss();
                            // Any HTTP status other than 200 only dismisses the dialog.
                            if (statusCode == 200) {
                                Gson gson = new Gson();
                                BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                                // A body containing "200" counts as success only when its status
                                // field is exactly "200". Otherwise a body containing "801" shows
                                // the expired-login dialog, and anything else toasts the server's
                                // msg.
                                if (responseString.contains("200")) {
                                    if ("200".equals(baseResult.status)) {
                                        ToastUtil.showShort("保存成功");

                                        MyUserInfo userInfo = LoginManager.getUserInfo();
                                        // The name is stored locally, and uoloadImName pushes
                                        // nameString to the NIM user profile.
                                        userInfo.setUsername(tv_username.getText().toString().trim());

                                        // 修改用户姓名
                                        uoloadImName();
                                        if (!TextUtils.isEmpty(logo_qiniukey)) {
                                            userInfo.setLogoimage(logo_qiniukey);
                                        }
                                        if (LoginManager.isExists()) {// 更新用户信息
                                            LoginManager.modifyUserInfo(userInfo);
                                        } else {// 保存用户信息
                                            LoginManager.saveOrUpdate(userInfo);
                                        }

                                        if (!TextUtils.isEmpty(logo_qiniukey)){
                                            // Reads back the logo just stored, which equals
                                            // logo_qiniukey.
                                            updateAvatar(LoginManager.getUserInfo().getLogoimage());// 修改用户头像
                                        }

                                        finish();

                                    }
                                }
                                // Token过期，重新登录
                                else if (responseString.contains("801")) {
                                    // On confirm, the login flag and the saved token are cleared
                                    // in shared preferences, the main activity is finished, and
                                    // LoginActivity opens with CLEAR_TOP.
                                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(EditPersonActivity.this, SweetAlertDialog.ERROR_TYPE);
                                    sweetAlertDialog.setTitleText("提示");
                                    sweetAlertDialog.setContentText(getResources().getString(R.string.token_lose));
                                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
                                            BaseApplication.getInstance().getSp().edit().putString("token", "").commit();//把获取的token清空
                                            AppManager.getAppManager().finishMainActivity();

                                            CommonUtil.startActivity(EditPersonActivity.this, LoginActivity.class,
                                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        }
                                    });
                                    sweetAlertDialog.show();
                                } else {
                                    ToastUtil.showShort(baseResult.msg);
                                }
                            }
                        }
                    });
        }
    }


    //调用系统的裁剪
    public void cropPhoto(Uri outUri, Uri inUri) {
        // Starts the system crop on inUri and asks for a 450x450 JPEG written to a fixed file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(inUri, "image/*");
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        // outputX outputY 是裁剪图片宽高
        if (Build.MANUFACTURER.contains("HUAWEI")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra("outputX", 450);
        intent.putExtra("outputY", 450);
        intent.putExtra("scale", true);
        //将剪切的图片保存到目标 Uri中
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
        intent.putExtra("output", uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 2);

    }

    /**
     * Stays null until cropPhoto first runs, which keeps the code-2 branch idle before then.
     */
    private Uri uritempFile;
    private DataLoadingDialog progressDialog;
    private String isLogoUpload;

    @Override
    public void finish(View view) {
        finish();
    }
    /**
     * Sends a single Name field holding nameString to the NIM user service. The callback ignores
     * the result, so a failure here does not stop the save.
     */
    private void uoloadImName() {

        Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);

        fields.put(UserInfoFieldEnum.Name, nameString);

        NIMClient.getService(UserService.class)
                .updateUserInfo(fields)
                .setCallback(new RequestCallbackWrapper<Void>() {

                    @Override
                    public void onResult(int i, Void aVoid, Throwable throwable) {
                    }
                });
    }

    /**
     * Written by the download thread and read on the handler's thread only after that thread has
     * ended.
     */
    private Bitmap logoBitmip = null;
    AbortableFuture<String> uploadAvatarFuture;
    /**
     * The bitmap is fetched on a background thread. The chat-service upload runs on the main
     * thread 4000 ms later, or later still until the fetch has ended, and then reads logoBitmip.
     * The new avatar URL is only applied when the upload returns code 200 with a non-empty URL.
     */
    private void updateAvatar(final String path) {
        if (!TextUtils.isEmpty(path)) {
            // Destination directory for saveBitmapFile before the upload.
            final String paths = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dorraria_photo/";

            final Thread download = new Thread() {
                @Override
                public void run() {
                    super.run();
                    logoBitmip = CommonUtil.getBitmap(path);
                }
            };
            download.start();

            // The Handler is bound to the looper of the calling thread, so the check below runs
            // there.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                        // For example, if the fetch takes 5.5 s, the check at 4000 ms and the one
                        // at 5000 ms find the thread alive, and the upload starts at 6000 ms.
                        if (download.isAlive()) {
                            new Handler().postDelayed(this, 1000);
                            return;
                        }
                        // The bitmap is saved under paths and that file is uploaded as image/jpeg.
                        uploadAvatarFuture = NIMClient.getService(NosService.class).upload(CommonUtil.saveBitmapFile(logoBitmip, paths), "image/jpeg");
                        uploadAvatarFuture.setCallback(new RequestCallbackWrapper<String>() {
                            @Override
                            public void onResult(int code, String url, Throwable exception) {
                                if (code == 200 && !TextUtils.isEmpty(url)) {
                                    // The returned URL becomes the AVATAR field; the result code
                                    // is only logged.
                                    UserUpdateHelper.update(UserInfoFieldEnum.AVATAR, url, new RequestCallbackWrapper<Void>() {

                                        @Override
                                        public void onResult(int code, Void result, Throwable exception) {
                                            LogUtil.v("-----code", code+"");
                                        }
                                    });
                                }
                            }
                        });
                    }
            }, 4000);
        }
    }

}
