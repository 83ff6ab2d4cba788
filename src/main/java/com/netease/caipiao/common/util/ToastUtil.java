package com.netease.caipiao.common.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/** Toasts; every name below ends in the one show that does the work. */
public class ToastUtil {

    /** Shows the text, for the long duration when longTime is set, with the icon unless it is 0. */
    public static void show(Context context, CharSequence text, boolean longTime, int iconRes) {
        int duration = longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        if (iconRes == 0) {
            // A null text shows as an empty toast, as Android's own Toast does.
            Toast.makeText(context, text == null ? "" : text, duration).show();
            return;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(0xCC000000);
        int padding = StringUtils.dipToPx(context, 12);
        layout.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        layout.addView(icon);
        TextView textView = new TextView(context);
        textView.setTextColor(0xFFFFFFFF);
        textView.setText(text);
        layout.addView(textView);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void show(Context context, CharSequence text, boolean longTime) {
        show(context, text, longTime, 0);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, false, 0);
    }

    public static void show(Context context, int resId) {
        show(context, context.getText(resId), false, 0);
    }

    public static void showWithIcon(Context context, CharSequence text, boolean longTime, int iconRes) {
        show(context, text, longTime, iconRes);
    }

    public static void showIconToast(Context context, CharSequence text, boolean longTime, int iconRes) {
        show(context, text, longTime, iconRes);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showTextToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showResource(Context context, int resId) {
        show(context, resId);
    }

    public static void showResToast(Context context, int resId) {
        show(context, resId);
    }
}
