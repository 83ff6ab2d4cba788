package com.netease.caipiao.common.widget;

import android.app.Dialog;
import android.content.Context;

/** The free coupon just drawn: its level and what it gives. */
public class CouponResultDialog {

    private final Context context;

    public CouponResultDialog(Context context) {
        this.context = context;
    }

    public Dialog showResult(int level, String desc) {
        Dialog dialog = new AlertDialogBuilder(context).setTitle("恭喜您抽中" + level + "等奖").setMessage(desc)
                .setPositiveButton("确定", null).create();
        dialog.show();
        return dialog;
    }
}
