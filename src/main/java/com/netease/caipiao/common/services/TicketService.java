/*
 * Turns an order's ticket pages into StakeNumber lists for one TicketListener. fetchTickets builds
 * a TicketRequest, announces the start and sends the request with this service as its listener.
 * The answer comes back through onLotteryRequestCompleted, which on success replaces the held
 * tickets and page count before reporting. getTickets and getPageCount only read that stored
 * state, so they are current only after the latest result callback.
 */
package com.netease.caipiao.common.services;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.StakeNumber;

import java.util.ArrayList;

/** Fetches the tickets printed for an order page by page (order/tickets); each ticket is the stake it carries. */
public class TicketService implements LotteryRequestListener {
    /**
     * Reported in place of the response's own code whenever a page loads, so a listener tests
     * against this value alone.
     */
    public static final int RESULT_OK = 100;

    private TicketListener listener;
    /**
     * Starts empty, so getTickets never returns null before the first page; each loaded page
     * replaces the list rather than adding to it.
     */
    private ArrayList<StakeNumber> tickets = new ArrayList<StakeNumber>();
    private int pageCount;

    public void setListener(TicketListener listener) {
        this.listener = listener;
    }

    /** page counts from 0. */
    public void fetchTickets(String orderId, int page) {
        // The caller counts pages from 0 and the server from 1, so page 0 goes out as page 1.
        TicketRequest request = new TicketRequest(orderId, page + 1);
        request.setShowProgress(false);
        request.setListener(this);
        if (listener != null) {
            listener.onRequestStart();
        }
        request.send();
    }

    /** The tickets of the page fetched last. */
    public ArrayList<StakeNumber> getTickets() {
        return tickets;
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    public void onLotteryRequestCompleted(LotteryResponse response) {
        // On failure the server's code is passed on unchanged; a success overwrites it with
        // RESULT_OK.
        int result = response.getResult();
        if (response.isSuccessful()) {
            TicketResponse page = (TicketResponse) response;
            // A missing list becomes an empty one, so a loaded page never leaves tickets null.
            tickets = page.tickets != null ? page.tickets : new ArrayList<StakeNumber>();
            pageCount = page.pageCount;
            result = RESULT_OK;
        }
        // Without a listener the tickets and page count still update; only the report is skipped.
        if (listener != null) {
            listener.onTicketResult(result, response.getResultDesc());
        }
    }

    /** One page of an order's tickets (type 78). */
    public static class TicketResponse extends LotteryResponse {
        public ArrayList<StakeNumber> tickets;
        public int pageCount;
    }

    static class TicketRequest extends LotteryRequest {
        TicketRequest(String orderId, int page) {
            super("order/tickets", 78, TicketResponse.class);
            params.put("orderId", orderId);
            params.put("page", String.valueOf(page));
        }
    }
}
