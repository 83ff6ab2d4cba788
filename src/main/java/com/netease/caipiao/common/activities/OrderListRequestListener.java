package com.netease.caipiao.common.activities;

import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.OrderListResponse;

/**
 * A page of MyLotteryActivityNew's tab: page 1 replaces the tab's orders, the tab may load more
 * while pages remain, an empty list shows its empty view and a failure the retry footer.
 */
class OrderListRequestListener implements LotteryRequestListener {
	private final MyLotteryActivityNew activity;
	private final int tab;

	OrderListRequestListener(MyLotteryActivityNew activity, int tab) {
		this.activity = activity;
		this.tab = tab;
	}

	public void onLotteryRequestCompleted(LotteryResponse response) {
		activity.orderLoaders[tab] = null;
		if (activity.destroyed || response == null)
			return;
		activity.removeFooters(tab);
		if (response.isSuccessful()) {
			OrderListResponse page = (OrderListResponse) response;
			if (page.getPageNo() <= 1)
				activity.orderAdapters[tab].clear();
			activity.orderAdapters[tab].getOrders().addAll(page.getOrders());
			activity.pageIndex = Math.max(page.getPageNo(), 1);
			activity.pageLoaded[tab] = page.getPageNo() >= page.getTotalPage();
			if (activity.orderAdapters[tab].getCount() == 0)
				activity.listViews[tab].addFooterView(activity.emptyViews[tab]);
			activity.listViews[tab].setAdapter(activity.orderAdapters[tab]);
		} else if (!response.isSessionExpired() && activity.orderAdapters[tab].getCount() == 0) {
			activity.listViews[tab].addFooterView(activity.footerView);
		}
		activity.onLotteryRequestCompleted(response);
	}
}
