/*
 * Lets the user view, add and delete album images, kept in the myphoto list that feeds the grid
 * adapter, where index 0 is a slot that holds no real image. Tapping the add tile opens a picker.
 * Each picked file gets a time-stamped key: its image is resized into the image loader's disk
 * cache under its final URL, the local paths and keys go to an upload service with the storage
 * token, and the URLs are posted to the server. The server answers with the full image list, which
 * rebuilds the grid. Deleting posts the image id, and isDelete blocks a second delete until the
 * first one finishes.
 */
package com.dorraria.nashayiyuan.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.storage.UploadManager;
import com.tendcloud.tenddata.TCAgent;
import com.dorraria.nashayiyuan.MyUpLoadService;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.adapter.PhotoAdapter;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.ImageListBean;
import com.dorraria.nashayiyuan.bean.MyBean;
import com.dorraria.nashayiyuan.bean.QiniuInfo;
import com.dorraria.nashayiyuan.bean.UpLoadBean;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 功能:所有头像的展示
 */
public class SelectPhotoActivity extends BaseActivity implements PhotoAdapter.OpenPhotoCallBackListener {
    //显示所有的图片
    private GridView gr_view;
    private PhotoAdapter adapter;

    Bitmap bitmap = null;
    ArrayList<String> photo = new ArrayList<String>();
    ArrayList<String> keys = new ArrayList<String>();
    ArrayList<String> qiniuphoto = new ArrayList<String>();
    private String qiNiuToken;
    List<Uri> mSelected;
    private UploadManager uploadManager = new UploadManager();
    private String logo_qiniukey;
    private ArrayList<MyBean.ImageList> myphoto = new ArrayList<MyBean.ImageList>();
    private DataLoadingDialog mDataLoadingDialog;
    private boolean isDelete = false;

    /**
     * Overload that takes a View and just ends the activity.
     */
    @Override
    public void finish(View view) {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**强制设置竖屏*/
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_selectphoto);
        actionBar();
        // This title text also names the analytics page in onCreate and onDestroy, so the start
        // and end events always carry the same name.
        mTextView.setText("我的相册");
        TCAgent.onPageStart(this, mTextView.getText().toString());

        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {
        // Needs extras on the intent. A missing or empty "list" extra falls through to the else
        // branch.
        ArrayList<MyBean.ImageList> li = (ArrayList<MyBean.ImageList>) getIntent().getExtras().getSerializable("list");
        if (li != null && li.size() > 0) {
            // Index 0 gets an extra entry (the first image repeated, or null when nothing was
            // passed), so the real images start at index 1. This matches the null entry that
            // addPic's rebuild puts at index 0.
            this.myphoto.add(li.get(0));
            this.myphoto.addAll(li);
        } else {
            this.myphoto.add(null);
        }
        mDataLoadingDialog = new DataLoadingDialog(this);
        mDataLoadingDialog.setCanceledOnTouchOutside(false);
        // This entry is discarded on the first picker result, which clears photo.
        photo.add("");
        gr_view = (GridView) findViewById(R.id.gr_view);
        adapter = new PhotoAdapter(this, myphoto);
        gr_view.setAdapter(adapter);
        adapter.setOpenPhotoCallBackListener(this);
        // Asked for at once, because the token is needed when picked files are handed to the
        // upload service.
        getQiNiuToken();
    }

    @Override
    public void AdapterCallBack() {
        // The count includes index 0. For example, with 4 entries the picker allows up to 6 more,
        // and at 10 entries nothing opens.
        if (adapter.getCount() < 10) {
            Matisse.from(this)
                    .choose(MimeType.allOf())
                    .countable(true)
                    .maxSelectable(10 - adapter.getCount())
                    .theme(R.style.Matisse_Dracula)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .forResult(100);
        }
    }

    @Override
    public void AdapterDeleteCallBack(int position, String key) {
        if (!isDelete) {
            deletePic(position, key);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the lists and the grid untouched.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // photo, keys and qiniuphoto are rebuilt in step, so index i in each of them refers to
            // the i-th selected URI.
            mSelected = Matisse.obtainResult(data);
            if (photo.size() > 0) {
                photo.clear();
            }
            if (keys.size() > 0) {
                keys.clear();
            }
            if (qiniuphoto.size() > 0) {
                qiniuphoto.clear();
            }
            for (int i = 0; i < mSelected.size(); i++) {
                photo.add(getFilePathFromContentUri(mSelected.get(i), getContentResolver()));
                // The millisecond time is appended to the path to form the key. For example, path
                // /p/a.jpg at 123456 gives key /p/a.jpg123456, and the URL is the images host
                // followed by that key.
                long timecustom = Calendar.getInstance().getTimeInMillis();
                keys.add(getFilePathFromContentUri(mSelected.get(i), getContentResolver()) + timecustom);
                qiniuphoto.add("http://images.example/" + getFilePathFromContentUri(mSelected.get(i), getContentResolver()) + timecustom);
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(mSelected.get(i), filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
                cursor.close();
                // Only the last decoded bitmap stays in the field, and onDestroy recycles that
                // one.
                bitmap = CommonUtil.getSmallBitmap(picturePath);
                // Built the same way as the qiniuphoto entry, so the cached bitmap sits under
                // exactly the URL that is sent to the server and later shown in the grid.
                String imageUri = "http://images.example/" + getFilePathFromContentUri(mSelected.get(i), getContentResolver()) + timecustom;
                try {
                    ImageLoader.getInstance().getDiskCache().save(imageUri, bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            UpLoadBean li = new UpLoadBean();
            li.setPhoto(photo);
            li.setKeys(keys);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("mylist", li);
            mBundle.putString("token", qiNiuToken);
            // The service gets the local paths, the keys and the token that getQiNiuToken's
            // success callback stored.
            CommonUtil.startService(this, MyUpLoadService.class, -1, mBundle);
            // Gson turns the list into a JSON array of URL strings, which goes out as the "images"
            // parameter.
            addPic(new Gson().toJson(qiniuphoto));
        }
    }

    /**
     * Reads the DATA column from the first row of the query result. The URI has to resolve to a
     * row that has that column.
     */
    public static String getFilePathFromContentUri(Uri selectedVideoUri,
                                                   ContentResolver contentResolver) {
        String filePath;
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};

        Cursor cursor = contentResolver.query(selectedVideoUri, filePathColumn, null,
                null, null);
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        filePath = cursor.getString(columnIndex);
        cursor.close();
        return filePath;
    }

    /**
     * Set for each selected item in onActivityResult, so after the loop it holds the path of the
     * last item.
     */
    private String picturePath;

    /**
     * 获取qiniuToken
     */
    private void getQiNiuToken() {
        if (BaseApplication.getInstance().isNetworkAvailable(this)) {
            RequestParams params = new RequestParams();
            // Sends an empty body. The token is only stored from a non-empty response with HTTP
            // 200, so otherwise qiNiuToken stays as it was.
            HttpUtil.post("http://www.app.example/R2houtai/qiniu/getuptoken", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    ToastUtil.showShort(R.string.title_request_server_fail);
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    if (i == 200) {
                        if (s != null && !"".equals(s)) {
                            Gson gson = new Gson();
                            QiniuInfo qiniuInfo = gson.fromJson(s, QiniuInfo.class);
                            qiNiuToken = qiniuInfo.getData().getResult().getToken();
                        }
                    }
                }
            });
        } else {
            // When offline, the request is never sent and the token stays unset.
            ToastUtil.showShort(R.string.no_network_title);
        }
    }
    /**
     * 调用添加头像接口
     */

    private void addPic(String images) {
        // Every branch, including failure and offline, dismisses the loading dialog.
        if (BaseApplication.getInstance().isNetworkAvailable(this)) {
            RequestParams params = new RequestParams();
            params.put("images", images);
            HttpUtil.post("http://www.app.example/R2houtai/resume/addResumeImages", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    mDataLoadingDialog.dismiss();
                    ToastUtil.showShort(R.string.title_request_server_fail);
                }

                @Override
                public void onSuccess(int i, Header[] headers, final String s) {
                    mDataLoadingDialog.dismiss();
                    if (i == 200) {
                        Gson gson = new Gson();
                        BaseResult base = gson.fromJson(s, BaseResult.class);
                        // The JSON body's status string is checked apart from the HTTP code. Any
                        // value other than "200" is shown to the user as a toast.
                        if (base.status.equals("200")) {
                            ImageListBean li = gson.fromJson(s, ImageListBean.class);
                            // The server returns the whole list, so the local list is replaced
                            // rather than added to. Index 0 becomes null again, and each entry
                            // after it is built from the result's image URL and id.
                            if (myphoto.size() > 0) {
                                myphoto.clear();
                                myphoto.add(null);
                            }

                            for (int k = 0; k < li.getData().getResult().size(); k++) {
                                MyBean mb = new MyBean();
                                MyBean.ImageList im = mb.new ImageList(li.getData().getResult().get(k).getImageUrl(), li.getData().getResult().get(k).getId());
                                myphoto.add(im);
                            }
                            // The adapter is refreshed only when the status is "200". An HTTP code
                            // other than 200 leaves the grid unchanged and shows no message.
                            adapter.setData(myphoto);
                        } else {
                            ToastUtil.showShort(base.status);
                        }
                    }
                }
            });
        } else {
            mDataLoadingDialog.dismiss();
            ToastUtil.showShort(R.string.no_network_title);
        }
    }

    /**
     * position is the index in myphoto, counting the slot at index 0, and id is the key the
     * adapter passes to AdapterDeleteCallBack.
     */
    public void deletePic(final int position, String id) {
        // This flag makes AdapterDeleteCallBack ignore further delete taps until this request's
        // callback, or the offline branch, clears it.
        isDelete = true;
        if (BaseApplication.getInstance().isNetworkAvailable(this)) {
            RequestParams params = new RequestParams();
            params.put("id", id);
            HttpUtil.post("http://www.app.example/R2houtai/resume/deleteResumeImages", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    isDelete = false;
                    mDataLoadingDialog.dismiss();
                    ToastUtil.showShort(R.string.title_request_server_fail);
                }

                @Override
                public void onSuccess(int i, Header[] headers, final String s) {
                    mDataLoadingDialog.dismiss();
                    isDelete = false;
                    if (i == 200) {
                        Gson gson = new Gson();
                        BaseResult base = gson.fromJson(s, BaseResult.class);
                        if (base.status.equals("200")) {
                            // The entry is removed by the position captured when the delete was
                            // tapped. isDelete keeps myphoto from changing through another delete
                            // while this request is in flight.
                            myphoto.remove(position);
                            adapter.setData(myphoto);
                            ToastUtil.showShort("删除成功");
                        } else {
                            ToastUtil.showShort(base.status);
                        }
                    }
                }
            });
        } else {
            isDelete = false;
            mDataLoadingDialog.dismiss();
            ToastUtil.showShort(R.string.no_network_title);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the page that onCreate started under the same title text.
        TCAgent.onPageEnd(this, mTextView.getText().toString());
        try {
            if (bitmap != null) {
                // Frees the pixel memory of the last resized bitmap. Any exception from recycling
                // is ignored, so destruction still completes.
                bitmap.recycle();
            }
        } catch (Exception e) {
        }
        System.gc();
    }
}
