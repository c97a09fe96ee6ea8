/*
 * Small working replacement for Matisse (com.zhihu.matisse.Matisse), which no registry serves.
 * Picking is handed to the platform's image picker (ACTION_GET_CONTENT); the chosen images come
 * back to the caller's onActivityResult and are read with obtainResult.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    /** The limit of the last request; the platform picker cannot enforce it, obtainResult does. */
    static int sMaxSelectable = Integer.MAX_VALUE;

    private final Activity mActivity;

    private Matisse(Activity activity) {
        mActivity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(mActivity, mimeTypes);
    }

    /** The images picked, in order, at most as many as the request allowed. */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> result = new ArrayList<Uri>();
        if (data == null) {
            return result;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    result.add(uri);
                }
            }
        } else if (data.getData() != null) {
            result.add(data.getData());
        }
        // Extra picks are dropped from the end; the limit is that of the last forResult call.
        while (result.size() > sMaxSelectable) {
            result.remove(result.size() - 1);
        }
        return result;
    }
}
