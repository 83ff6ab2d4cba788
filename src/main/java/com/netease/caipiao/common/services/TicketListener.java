package com.netease.caipiao.common.services;

/** Told when TicketService starts and ends a fetch: result 100 is a page loaded, else the server's code and text. */
public interface TicketListener {
    void onRequestStart();

    void onTicketResult(int result, String message);
}
