package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/** The first-run guide when the online config does not ask for the classic one: one page and a start button. */
public class GuideExActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        titleBarType = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_ex);
        findViewById(R.id.guide_ex_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }
}
