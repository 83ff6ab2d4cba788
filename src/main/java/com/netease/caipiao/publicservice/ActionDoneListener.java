package com.netease.caipiao.publicservice;

import android.os.Bundle;

/** Told when an action a plugin asked for is done; the bundle carries its result. */
public interface ActionDoneListener {
    void onActionDone(Bundle result);
}
