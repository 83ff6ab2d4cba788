package com.netease.caipiao.common.adapter;

/** What the hall's card list asks of its screen. */
public interface HallAdapterCallback {
    /** A card was tapped; tag is its card id. */
    void onCardClick(String tag);

    /** Brings list row position (the list's header counted) into view. */
    void scrollToPosition(int position);
}
