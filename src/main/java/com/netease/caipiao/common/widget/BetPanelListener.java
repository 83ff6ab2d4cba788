package com.netease.caipiao.common.widget;

/** The betting page as its bet panels see it. */
public interface BetPanelListener extends BetView.BallClickListener2 {
    /** True when the page's content is scrolled away from its top. */
    boolean isContentScrolled(float disY);
}
