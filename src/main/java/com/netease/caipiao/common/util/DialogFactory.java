/*
 * Builds alert dialogs through AlertDialogBuilder with a title, message and single positive
 * button.
 */
package com.netease.caipiao.common.util;

import android.app.Dialog;
import android.content.Context;

import com.netease.caipiao.common.widget.AlertDialogBuilder;

/** Ready-made dialogs. */
public class DialogFactory {

    /** A titled message with one button that closes it. */
    public static Dialog createInfoDialog(Context context, String title, String message) {
        return new AlertDialogBuilder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", null).create();
    }

    /**
     * Help dialogs are built exactly like info dialogs.
     */
    public static Dialog createHelpDialog(Context context, String title, String message) {
        return createInfoDialog(context, title, message);
    }
}
