package com.dorraria.nashayiyuan.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.dorraria.nashayiyuan.R;

/**
 * Small floating "加载中..." dialog with a spinner, shown while a request runs and dismissed in its
 * callbacks.
 */
public class DataLoadingDialog extends Dialog {

    public DataLoadingDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        // Must come before setContentView; requesting a window feature after content has been
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_data_loading);
        Window window = getWindow();
        if (window != null) {
            // The layout draws its own dark rounded box; the dialog frame itself stays invisible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
