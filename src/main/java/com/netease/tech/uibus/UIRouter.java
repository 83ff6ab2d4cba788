package com.netease.tech.uibus;

import android.net.Uri;
import android.os.Bundle;

/** Opens the screens a URI names. */
public interface UIRouter {
    boolean openUri(Uri uri, Bundle args);

    boolean openUri(String uri, Bundle args);

    boolean verifyUri(Uri uri);
}
