package com.netease.tech.uibus;

import android.os.Bundle;

/** The UI bus the app and its plugins open URIs through; the app's router does the work. */
public class UIBusService {
    private final UIRouter router;

    public UIBusService(UIRouter router) {
        this.router = router;
    }

    public boolean openUri(String uri, Bundle args) {
        return router.openUri(uri, args);
    }
}
