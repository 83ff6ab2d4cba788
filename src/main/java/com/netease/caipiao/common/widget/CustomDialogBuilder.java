package com.netease.caipiao.common.widget;

import android.content.Context;

/** AlertDialogBuilder under the name GestureActivity uses. */
public class CustomDialogBuilder extends AlertDialogBuilder {
    public CustomDialogBuilder(Context context) {
        super(context);
    }
}
