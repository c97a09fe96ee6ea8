package com.dorraria.nashayiyuan;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dorraria.nashayiyuan.bean.UpLoadBean;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Uploads picked photos to Qiniu in the background. Started with the extras "mylist" (an
 * {@link UpLoadBean}: local file paths in photo, object keys in keys, same order) and "token" (the
 * Qiniu upload token). Each photo[i] is stored under keys[i]; the service stops itself once every
 * upload of every start has completed, successfully or not.
 */
public class MyUpLoadService extends Service {

    private static final String TAG = "MyUpLoadService";

    private UploadManager uploadManager;
    /** Uploads started and not yet completed, over all start requests. */
    private int pending;

    @Override
    public void onCreate() {
        super.onCreate();
        uploadManager = new UploadManager();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent may be null, and any missing extra falls through to a count of 0.
        UpLoadBean upLoadBean = intent == null ? null : (UpLoadBean) intent.getSerializableExtra("mylist");
        String token = intent == null ? null : intent.getStringExtra("token");
        ArrayList<String> photos = upLoadBean == null ? null : upLoadBean.getPhoto();
        ArrayList<String> keys = upLoadBean == null ? null : upLoadBean.getKeys();
        // Only pairs present in both lists are uploaded: with 3 photos and 2 keys, the third photo
        // is never sent.
        int count = photos == null || keys == null ? 0 : Math.min(photos.size(), keys.size());
        if (count == 0) {
            Log.v(TAG, "nothing to upload");
            // An empty start stops the service only when no earlier start still has uploads in
            // flight.
            if (pending == 0) {
                stopSelf(startId);
            }
            return START_NOT_STICKY;
        }
        // The whole batch is added up front, and each completion below takes one off.
        pending += count;
        for (int i = 0; i < count; i++) {
            // Final copy so the callback can log which local file it belongs to.
            final String path = photos.get(i);
            // The SDK runs the upload on its own threads and calls complete on the main thread.
            uploadManager.put(path, keys.get(i), token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (info != null && info.isOK()) {
                        Log.v(TAG, "uploaded " + path + " as " + key);
                    } else {
                        Log.e(TAG, "upload of " + path + " as " + key + " failed: " + info);
                    }
                    // This runs for failures too, so a failed upload still lets the service stop.
                    pending--;
                    if (pending <= 0) {
                        // Clamped at zero so a later start counts from a clean base.
                        pending = 0;
                        stopSelf();
                    }
                }
            }, null);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
