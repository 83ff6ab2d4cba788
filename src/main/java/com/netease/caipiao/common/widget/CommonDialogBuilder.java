package com.netease.caipiao.common.widget;

import android.content.Context;

/** AlertDialogBuilder under the name some screens use. */
public class CommonDialogBuilder extends AlertDialogBuilder {
    public CommonDialogBuilder(Context context) {
        super(context);
    }
}
