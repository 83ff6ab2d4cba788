package com.netease.caipiao.common.util;

import android.app.ProgressDialog;
import android.content.Context;

/** The one loading dialog of the app: show puts it over a screen, hide takes it away. */
public class LoadingManager {
    private static LoadingManager instance;
    private ProgressDialog dialog;

    public static synchronized LoadingManager getInstance() {
        if (instance == null) {
            instance = new LoadingManager();
        }
        return instance;
    }

    /** Replaces any dialog still showing. A cancelable one may be closed with back. */
    public void show(Context context, String message, boolean cancelable) {
        hide();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
