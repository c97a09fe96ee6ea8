/*
 * Lets the user pick a video from the media store, saves one frame of it as a JPEG cover, uploads
 * both files with the Qiniu UploadManager, and then posts the two resulting keys to the backend.
 * The upload token is requested asynchronously in initView and stored in qiNiuToken. A pick that
 * returns before the token is kept in pendingPick and replayed from the token callback, so an
 * upload never starts without a token. The video upload's progress is passed to the mhadler
 * Handler, and a report of 100 triggers updateVideo. The loading dialog is shown when an upload
 * starts and is dismissed on a missing path, a failed video upload, or when the update request
 * finishes.
 */
package com.dorraria.nashayiyuan.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.tendcloud.tenddata.TCAgent;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.QiniuInfo;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;
import com.dorraria.nashayiyuan.view.MySeekBar;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Screen state lives in fields shared by the pick result, the upload callbacks and the progress
 * handler, so each new pick overwrites the cover file, the keys and the token-dependent flow.
 */
public class SelectVideoActivity extends BaseActivity implements OnClickListener {

	private ImageView iv_cover;
	
	private ImageView iv_play;
	
	private LinearLayout popLayout;
	
	private PopupWindow popupWindow;
	
	/**
	 * Cover JPEG written by saveBitmapToSD; its path becomes part of the cover upload key, so it
	 * must be set before onActivityResult builds logo_qiniukeyimage.
	 */
	private File tempFile;
	
	private MySeekBar seekbar;
	
	private Button btn_replace;
	
	   // 在线拍录
    private Button takePhoneBtn;

    // 从相册选择
    private Button chooseBtn;

    // 取消
    private Button cancelBtn;
    
    private DataLoadingDialog mDataLoadingDialog;
	
    private TextView tv_success;
	
    private String imagePath;
    
    private String videoImage;
    
    private String videopath;
    
    /**
     * Null until the token request succeeds; onActivityResult checks it to decide whether to
     * upload now or defer the pick.
     */
    private String qiNiuToken;
    
    /**
     * A single manager instance serves both the cover upload and the video upload.
     */
    private UploadManager uploadManager = new UploadManager();
    
    /**
     * First holds a provisional URL built from the path and timestamp, then base plus the returned
     * key after a successful video upload; updateVideo sends it as "video".
     */
    private String logo_qiniukey;
    
    /**
     * Provisional cover URL, replaced by base plus the returned key on a successful cover upload;
     * updateVideo sends it as "videoImage".
     */
    private String logo_qiniukeyimage;
    
    /**
     * Directory under external storage where cover files are created; saveBitmapToSD and
     * takePicture create it on demand.
     */
    private String rootPath = Environment.getExternalStorageDirectory().getPath() + "/transncustomer";
    
    /**
     * Holds a picker result that arrived while qiNiuToken was still null; the token callback hands
     * it back to onActivityResult.
     */
    private Intent pendingPick;
    
	/**
	 * Overrides the base class's view-taking finish and simply closes this screen.
	 */
	@Override
	public void finish(View v) {
		finish();
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locked to portrait, so the activity is not recreated by rotation while uploads are
		// running.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_selectvideo);
		actionBar();
		mTextView.setText("我的视频");
		// Starts page timing under the title text; onDestroy ends it with the same text, so the
		// title must not change in between.
		TCAgent.onPageStart(this, mTextView.getText().toString());
		title_right_text.setText("保存");
		title_right_text.setTextColor(getResources().getColor(R.color.common_20a668));
		title_right_text.setVisibility(View.VISIBLE);
		
		//设置右侧监听器
		title_righzt_linearlayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			    SelectVideoActivity.this.finish();
			}
		});
		initView();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		TCAgent.onPageEnd(this, mTextView.getText().toString());
	}
	public void initView(){
		mDataLoadingDialog = new DataLoadingDialog(this);
		mDataLoadingDialog.setCanceledOnTouchOutside(false);
		// The "list" extra carries an existing cover image URL; its presence decides whether to
		// show that cover or open the picker straight away.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
		videoImage = bundle.getString("list");
		}
		iv_cover = (ImageView) findViewById(R.id.iv_cover);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		seekbar = (MySeekBar) findViewById(R.id.seekbar);
		// Range 0 to 100, the same scale as the percentage computed in the upload progress
		// callback.
		seekbar.setMax(100);
		btn_replace = (Button) findViewById(R.id.btn_replace);
		tv_success = (TextView) findViewById(R.id.tv_success);
		btn_replace.setOnClickListener(this);
		// The token request is asynchronous and is started before any upload; a pick that
		// returns before the reply arrives is uploaded once it has come.
		getQiNiuToken();
		if(videoImage != null){
			//有视频
			ImageLoader.getInstance().displayImage(videoImage, iv_cover, CommonUtil.getImageLoader());
		}else{
			//没有视频，跳转到视频选择
			Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            // 66 is the request code that onActivityResult reacts to; any other code is ignored
            // there.
            startActivityForResult(i, 66);
		}
	}
	// 将封面图片以JPEG格式保存到SD卡
    protected void saveBitmapToSD(Bitmap bt) {
        // The file name comes from getPhotoFileName, which has one-second resolution; if a file
        // with that name already exists, creation is skipped and the stream below overwrites it.
        File photo = new File(rootPath);
        if (!photo.exists()) {
            photo.mkdirs();
        }
        tempFile = new File(photo, getPhotoFileName(".jpg"));
        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                // Returns without writing anything; tempFile still refers to the file that could
                // not be created.
                Toast.makeText(this, "视频创建失败!", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(tempFile);
            // Saves as JPEG at quality 90; if the stream fails to open, or there is no frame, the
            // file stays empty.
            if (bt != null) {
                bt.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            out.flush();
            out.close();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	@Override
	public void onClick(View v) {
		// Only btn_replace is handled; the popup buttons also register this listener but fall
		// through to default.
		switch (v.getId()) {
		case R.id.btn_replace:
			//选择视频
            Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, 66);
			break;

		default:
		    break;
		}
	}

	// 拍录
    private void takePicture(int flag) {
        File photo = new File(rootPath);
        if (!photo.exists()) {
            photo.mkdirs();
        }
        tempFile = new File(photo, getPhotoFileName(".jpg"));
        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "视频创建失败!", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Intent take_intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        take_intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                tempFile);
        take_intent
                .putExtra(android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(take_intent, flag);
    }
    
    /**
     * The quoted 'IMG' is emitted literally, giving "IMG_" followed by date and time to the
     * second, with geshi appended; for example, ".jpg" yields a name ending in ".jpg".
     */
    private String getPhotoFileName(String geshi) {
        // 以当前时间生成文件名
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormate = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormate.format(date) + geshi;
    }

    // 关闭自定义弹窗
     private void dismissMyPopupWindow(PopupWindow popupWindow ,LinearLayout
     linearLayout)
     {
     // The window is dismissed and the background alpha restored only if it is showing; a non-null
     // layout is hidden either way.
     if (popupWindow.isShowing()) {
         popupWindow.dismiss();
         backgroundAlpha(1.0f);
     }
     if(linearLayout != null ){
         linearLayout.setVisibility(View.GONE);
     }
     }
     
    // 展现PopupWindow
    private void showLogPopupWindow(View v) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.layout_logo_popupwindow, null);
        // Each call inflates a new view and overwrites these button fields.
        takePhoneBtn = (Button) contentView.findViewById(R.id.btn_take_logo_photo);
        chooseBtn = (Button) contentView.findViewById(R.id.btn_pick_logo_photo);
        cancelBtn = (Button) contentView.findViewById(R.id.btn_logo_cancel);
        popLayout = (LinearLayout) contentView.findViewById(R.id.pop_layout);
        popLayout.setOnClickListener(this);
        takePhoneBtn.setOnClickListener(this);
        chooseBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        takePhoneBtn.setText("录制");

        // Passing true makes the window focusable, so the back key and outside touches can dismiss
        // it.
        popupWindow = new PopupWindow(contentView,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });

        // A background drawable is set so that the window handles outside touches and can be
        // dismissed by them.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.color.transparent));

        // Anchored to the bottom right of the window that contains v, with no offset.
        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        View pop_root = contentView
                .findViewById(R.id.pop_root);
        // A tap on the root area closes the window and restores full background alpha, as
        // dismissMyPopupWindow does.
        pop_root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
    }
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the picker with request code 66 and non-null data is
        // processed.
        if (requestCode == 66 && resultCode == RESULT_OK && null != data) {
        	// Without a token the upload cannot start, so the result is stored and replayed from
        	// getQiNiuToken's success callback.
        	if (qiNiuToken == null) {
        		pendingPick = data;
        		return;
        	}
        	// The dialog appears before frame extraction and upload; the paths that close it are a
        	// null path, a failed video upload and the end of updateVideo.
        	mDataLoadingDialog.show();
        	iv_play.setVisibility(View.VISIBLE);
			tv_success.setVisibility(View.GONE);
            Uri selectedVideo = data.getData();
            String[] filePathColumn = { MediaStore.Video.Media.DATA };
            Cursor cursor = getContentResolver().query(selectedVideo,
                    filePathColumn, null, null, null);
            // A missing or empty cursor, or one without the DATA column, gives no videopath.
            int columnIndex = cursor == null || !cursor.moveToFirst() ? -1 : cursor.getColumnIndex(filePathColumn[0]);
            videopath = columnIndex < 0 ? null : cursor.getString(columnIndex);
            if (videopath == null) {
                mDataLoadingDialog.dismiss();
                return;
            }
            // 获取当前系统时间戳
            long timeStamp = Calendar.getInstance().getTimeInMillis();

            // The key is the path up to its first dot plus the timestamp; for example,
            // "/sdcard/v.mp4" with timestamp 123456 gives the base followed by "/sdcard/v123456".
            logo_qiniukey = "http://media-cdn.example/" + videopath.substring(0,videopath.indexOf(".")) + timeStamp;
            // 截取视频帧作为封面
            setImage(videopath);
            logo_qiniukeyimage = "http://media-cdn.example/" + tempFile.getPath() + timeStamp;
            cursor.close();
            // The cover upload key is the file's absolute path plus the timestamp; on failure
            // logo_qiniukeyimage keeps its provisional value, and with no progress handler this
            // upload never triggers updateVideo.
            uploadManager.put(tempFile.getAbsolutePath(), tempFile.getAbsolutePath() + timeStamp, qiNiuToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    // info.error中包含了错误信息，可打印调试
                    if (info.isOK()) {
                    	logo_qiniukeyimage = "http://media-cdn.example/" + key;
                    }
                }
            }, null);
            // The video is uploaded under the same path-and-timestamp key used for the provisional
            // logo_qiniukey, with a progress handler attached.
            uploadManager.put(videopath, videopath.substring(0,videopath.indexOf(".")) + timeStamp, qiNiuToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    // info.error中包含了错误信息，可打印调试
                    if (info.isOK()) {
                    	logo_qiniukey = "http://media-cdn.example/" + key;
						Log.e("----", logo_qiniukey);
                    } else {
                        mDataLoadingDialog.dismiss();
                        ToastUtil.showShort(R.string.title_request_server_fail);
                    }
                }
            }, new UploadOptions(null, null, false, new UpProgressHandler() {
				@Override
				public void progress(String key, double percent) {
					Message msg = new Message();
					// percent runs from 0 to 1 and is truncated to an int; for example, 0.5 gives
					// 50, and only a full 1.0 gives the 100 that mhadler acts on.
					msg.arg1 = (int) (100 * percent);
					mhadler.sendMessage(msg);
				}
			}, null));
            
        }
    }
    // 视频上传进度达到100时提交视频信息
    Handler mhadler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    			// Every progress message arrives here, but only a value of exactly 100 sends the
    			// record to the backend.
    			if(msg != null && msg.arg1 == 100){
					updateVideo();
    			}
    	};
    };
    /**
     * Reads one frame from the video at path, shows it as the cover and saves it to tempFile;
     * setDataSource throws IllegalArgumentException for a path it cannot open.
     */
    public void setImage(String path){
		MediaMetadataRetriever media = new MediaMetadataRetriever();  
		media.setDataSource(path);  
		// With no time given, the retriever picks a representative frame; the result can be null,
		// in which case saveBitmapToSD leaves the cover file empty.
		Bitmap bitmap = media.getFrameAtTime();  
		iv_cover.setImageBitmap(bitmap);
		saveBitmapToSD(bitmap);
    }
    
  //获取七牛上传token
  	private void getQiNiuToken(){
  		//判断网络是否可用
  		if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
  			// With no network, qiNiuToken stays null, so any later pick remains parked in
  			// pendingPick.
  			ToastUtil.showShort(R.string.no_network_title);
  		} else {	
  			RequestParams params = new RequestParams();
  			HttpUtil.post("http://www.app-backend.example/R2houtai/qiniu/getuptoken", params, new TextHttpResponseHandler() {
  				@Override
  				public void onFailure(int statusCode, Header[] headers, String responseString,
  						Throwable throwable) {
  					ToastUtil.showShort(R.string.title_request_server_fail);
  				}

  				@Override
  				public void onSuccess(int statusCode, Header[] headers, String responseString) {
  					if (statusCode == 200 && responseString != null && !"".equals(responseString)) {
  						Gson gson = new Gson();
  						QiniuInfo qiniuInfo = gson.fromJson(responseString, QiniuInfo.class);
  						// The token is read from the nested data, result and token fields of the
  						// parsed reply.
  						qiNiuToken = qiniuInfo.getData().getResult().getToken();
  						if (pendingPick != null) {
  							// Replays the deferred pick through the same entry point; because the
  							// token is now set, it goes straight to upload.
  							onActivityResult(66, RESULT_OK, pendingPick);
  						}
  					}
  				}
  			});
  		}
  	}
    
    /**
     * Sends both keys as form parameters; a reply with status "200" swaps the play icon for the
     * success text, and any other status shows the server's message.
     */
    private void  updateVideo(){
        //判断网络是否可用
        if (!BaseApplication.getInstance().isNetworkAvailable(SelectVideoActivity.this)) {
            mDataLoadingDialog.dismiss();
            ToastUtil.showShort(R.string.no_network_title);
        } else {
            RequestParams params = new RequestParams();
            params.put("video", logo_qiniukey);
            params.put("videoImage", logo_qiniukeyimage);
            HttpUtil.post("http://www.app-backend.example/R2houtai/resume/updateResumeVideo",params,new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                        Throwable throwable) {
                    mDataLoadingDialog.dismiss();
                    ToastUtil.showShort(R.string.title_request_server_fail);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                	// The dialog is closed on every success callback, whether or not the body is
                	// usable.
                	mDataLoadingDialog.dismiss();
                    if (statusCode == 200 && responseString != null && !"".equals(responseString)) {
                        Gson gson = new Gson();
                        mDataLoadingDialog.dismiss();
                        BaseResult result = gson.fromJson(responseString, BaseResult.class);
                        // The status is compared as the string "200", not as a number.
                        if (result.status.equals("200")) {
                        	iv_play.setVisibility(View.GONE);
							tv_success.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtil.showShort(result.msg);
                        }
                    }
                }
            });
        }
    }
}
