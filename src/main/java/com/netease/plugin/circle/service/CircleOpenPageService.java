package com.netease.plugin.circle.service;

import android.net.Uri;

/** Opens a circle plugin page named by a URI; false when the plugin has no such page. */
public interface CircleOpenPageService {
    boolean openPage(Uri uri);
}
