package com.netease.caipiao.common.adapter;

import android.view.View;

/** Told when the user closes the first-run guide (view: the page tapped, or null). */
public interface GuideCloseListener {
    void onClose(View view);
}
