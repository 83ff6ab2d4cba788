/*
 * Holds a page of order summaries with the item count, page number and page count. The orders list
 * is final and has no setter, so it is filled through getOrders and never swapped.
 */
package com.netease.caipiao.common.responses;

import com.netease.caipiao.common.types.order.OrderSummary;

import java.util.ArrayList;

/** A page of order summaries. */
public class OrderListResponse extends LotteryResponse {

    private final ArrayList<OrderSummary> orders = new ArrayList<OrderSummary>();
    private int totalItems;
    private int pageNo;
    /**
     * 0 unless set; nothing here ties it to pageNo or totalItems.
     */
    private int totalPage;

    public ArrayList<OrderSummary> getOrders() {
        return orders;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
