/*
 * Fills the editor from the "share_content" extra. On send, it posts the trimmed text and the
 * optional "pic_uri" with WeiboPostRequest for the platform index "weibo_type", and the result
 * comes back to onLotteryRequestCompleted.
 */
package com.netease.caipiao.common.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.netease.caipiao.common.o.WeiboPostRequest;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.util.ToastUtil;

/** Edits the text to share and posts it, with the picture when there is one, to the bound Weibo account. */
public class WeiboContentEditActivity extends BaseActivity implements View.OnClickListener, LotteryRequestListener {
    private int weiboType;
    private String picUri;
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_content_edit);
        // Defaults to 1 and indexes the platform names array for the title, so it must fall inside
        // that array.
        weiboType = getIntent().getIntExtra("weibo_type", 1);
        picUri = getIntent().getStringExtra("pic_uri");
        contentEdit = (EditText) findViewById(R.id.weibo_content);
        contentEdit.setText(getIntent().getStringExtra("share_content"));
        if (!TextUtils.isEmpty(picUri)) {
            findViewById(R.id.weibo_pic).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.weibo_send).setOnClickListener(this);
        setTitle(getResources().getTextArray(R.array.weibo_authroize_platforms)[weiboType]);
        initTitleBar();
    }

    @Override
    public void onClick(View v) {
        String content = contentEdit.getText().toString().trim();
        // After trim, text of only whitespace counts as empty and stops with a prompt.
        if (content.length() == 0) {
            ToastUtil.show(this, "请输入分享内容");
            return;
        }
        // The send button stays disabled until the callback, so a second tap cannot post twice.
        v.setEnabled(false);
        new WeiboPostRequest().execute(weiboType, content, picUri, this);
    }

    @Override
    public void onLotteryRequestCompleted(LotteryResponse response) {
        // Enabled again on every response so a failed post can be retried; success closes the
        // page.
        findViewById(R.id.weibo_send).setEnabled(true);
        if (response.isSuccessful()) {
            ToastUtil.show(this, getString(R.string.weibo_send_success));
            finish();
        } else if (!TextUtils.isEmpty(response.getResultDesc())) {
            ToastUtil.show(this, response.getResultDesc());
        }
    }
}
