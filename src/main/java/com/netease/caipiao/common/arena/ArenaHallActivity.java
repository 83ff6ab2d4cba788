package com.netease.caipiao.common.arena;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.MainActivity;

/** The arena tab of the main screen: the sport-live plugin's arena; without the plugin it says so. */
public class ArenaHallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arena_hall);
        if (!(getParent() instanceof MainActivity) || ((MainActivity) getParent()).getArenaIniter() == null) {
            ((TextView) findViewById(R.id.arena_empty)).setText(R.string.loadplugin_error);
        }
    }
}
