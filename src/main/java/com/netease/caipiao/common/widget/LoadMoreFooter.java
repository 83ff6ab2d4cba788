package com.netease.caipiao.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.caipiao.R;

/**
 * List footer with an icon, a text and a "点击重试" hint. It starts in the failed state; the owner
 * switches it to load-more, empty, or its own icon and text.
 */
public class LoadMoreFooter extends LinearLayout {
    private final ImageView iconView;
    private final TextView textView;
    private final TextView hintView;

    public LoadMoreFooter(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        iconView = new ImageView(context);
        addView(iconView);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.refresh_text));
        addView(textView);
        hintView = new TextView(context);
        hintView.setText("点击重试");
        hintView.setGravity(Gravity.CENTER);
        hintView.setTextColor(getResources().getColor(R.color.refresh_text));
        addView(hintView);
        setFailed(true);
    }

    /** Shows the owner's icon and text, without the retry hint. */
    public void setIconAndText(int iconRes, String text) {
        iconView.setImageResource(iconRes);
        iconView.setVisibility(View.VISIBLE);
        textView.setText(text);
        setRetryEnabled(false);
    }

    public void setContent(int iconRes, String text) {
        setIconAndText(iconRes, text);
    }

    public void setEmptyHint(int iconRes, String text) {
        setIconAndText(iconRes, text);
    }

    /** Shows or hides the "点击重试" hint under the text. */
    public void setRetryEnabled(boolean enabled) {
        hintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** The request behind the list failed: failure icon, text and the retry hint. */
    public void setFailed(boolean failed) {
        if (failed) {
            setIconAndText(R.drawable.loadmore_failure, "加载失败");
            setRetryEnabled(true);
        }
    }

    /** The list has more pages: a "点击加载更多" text alone. */
    public void setLoadMoreEnabled(boolean enabled) {
        if (enabled) {
            iconView.setVisibility(View.GONE);
            textView.setText("点击加载更多");
            setRetryEnabled(false);
        }
    }

    /** The list has no entries: the empty icon and text, without the retry hint. */
    public void setEmpty(boolean empty) {
        if (empty) {
            setIconAndText(R.drawable.loadmore_empty, "暂无数据");
        }
    }

    public void setTopMargin(int margin) {
        setPadding(getPaddingLeft(), margin, getPaddingRight(), getPaddingBottom());
    }
}
