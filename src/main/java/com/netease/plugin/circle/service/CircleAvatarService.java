package com.netease.plugin.circle.service;

import android.app.Activity;
import android.widget.PopupWindow;

/** The circle plugin's avatar: its URL and the popup that picks a new picture. */
public interface CircleAvatarService {
    String getCircleAvatar();

    PopupWindow getPicPopupWindow(Activity activity);
}
