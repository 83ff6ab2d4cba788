package com.netease.caipiao.common.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** Popup holding one content view (a menu, a tip), shown at a point or below an anchor. */
public class MenuPopup extends PopupWindow {
    private int textColor;

    public MenuPopup(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(true);
    }

    /** Also sets the text colour given by setPopupTextColor on the view's texts. */
    public void setContent(View content) {
        if (textColor != 0) {
            applyTextColor(content);
        }
        setContentView(content);
    }

    public void setTipView(View tip) {
        setContent(tip);
    }

    private void applyTextColor(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(textColor);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTextColor(group.getChildAt(i));
            }
        }
    }

    public void setPopupTextColor(int color) {
        textColor = color;
    }

    public void setPopupBackground(Drawable background) {
        setBackgroundDrawable(background);
    }

    public void setBackground(Drawable background) {
        setBackgroundDrawable(background);
    }

    /** Cancelable: a touch outside closes the popup. */
    public void setCancelable(boolean cancelable) {
        setOutsideTouchable(cancelable);
        if (cancelable && getBackground() == null) {
            setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    /** x and y are screen coordinates. */
    public void showAt(View parent, int gravity, int x, int y) {
        showAtLocation(parent, gravity, x, y);
    }

    public void showBelow(View anchor, int xOffset, int yOffset) {
        showAsDropDown(anchor, xOffset, yOffset);
    }

    public void cancel() {
        dismiss();
    }
}
