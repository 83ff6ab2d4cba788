/*
 * Loads an order's stakes one page per request, with the service acting as the request's own
 * listener. loadStakeNumbers records which page is in flight. The completion handler then appends
 * that page, estimates the page count and reports 1 or 3 to the callback.
 */
package com.netease.caipiao.common.services;

import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.request.StakePageRequest;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.StakePageResponse;
import com.netease.caipiao.common.types.StakeNumber;

import java.util.ArrayList;

/** Loads an order's stakes page by page (100 a page); keeps every stake loaded so far. */
public class StakeService implements LotteryRequestListener {
    private static final int PAGE_SIZE = 100;

    private final ArrayList<StakeNumber> stakeNumbers = new ArrayList<StakeNumber>();
    private StakeCallback callback;
    private int pageCount = 1;
    /**
     * Set by each load and read when its answer arrives, so it always refers to the most recent
     * request.
     */
    private int loadingPage;

    public void setCallback(StakeCallback callback) {
        this.callback = callback;
    }

    /** page counts from 0; page 0 starts over. A full page means another may follow. */
    public void loadStakeNumbers(String stakeId, int page, final int status) {
        loadingPage = page;
        // The request numbers pages from 1, hence page + 1; the status filter goes into params in
        // an initializer block.
        StakePageRequest request = new StakePageRequest(stakeId, page + 1) {
            {
                params.put("status", String.valueOf(status));
            }
        };
        request.setShowProgress(false);
        request.setListener(this);
        request.send();
    }

    public ArrayList<StakeNumber> getStakeNumbers() {
        return stakeNumbers;
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    public void onLotteryRequestCompleted(LotteryResponse response) {
        // A failure leaves the collected stakes and pageCount unchanged.
        if (!response.isSuccessful()) {
            if (callback != null) {
                callback.onStakeLoaded(3);
            }
            return;
        }
        ArrayList<StakeNumber> page = ((StakePageResponse) response).getStakeNumbers();
        // Page 0 starts over and drops what earlier loads collected; any other page appends.
        if (loadingPage == 0) {
            stakeNumbers.clear();
        }
        stakeNumbers.addAll(page);
        // A short page ends the list and a full one promises one more. Example: loadingPage 2 with
        // 100 stakes gives 4; with 37 stakes it gives 3.
        pageCount = page.size() < PAGE_SIZE ? loadingPage + 1 : loadingPage + 2;
        if (callback != null) {
            callback.onStakeLoaded(1);
        }
    }
}
