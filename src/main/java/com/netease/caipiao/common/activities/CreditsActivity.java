/*
 * Fills a paged list through LotteryRequest and CreditsAdapter. initViews hides the count header,
 * sets the empty view and asks for page 1. Reaching the bottom of the list asks for the next page
 * while isLoading is false, and onLotteryRequestCompleted appends the result, sets currentPage and
 * decides whether more can load. A broadcast for the credits page closing or for a login clears
 * the list and starts again from page 1.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.common.adapter.CreditsAdapter;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.GroupBuyResponse;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.ListViewUtils;
import com.netease.caipiao.common.util.ToastUtil;

import java.util.List;

public class CreditsActivity extends BaseActivity implements OnClickListener,OnScrollListener,LotteryRequestListener{
    private CreditsLoader loader;
    private int credits;
    private ListView listView;
    private CreditsAdapter adapter;
	private View footerView;
	/**
	 * Number of full pages held; the next load asks for currentPage + 1.
	 */
	int currentPage = 0;
	int pageSize = 10;
	/**
	 * Blocks scroll-triggered loads while a request runs or once no page remains.
	 */
	private boolean isLoading = false;
    private void initViews(){
    	footerView = View.inflate(this, R.layout.show_more, null);
		footerView.setDrawingCacheEnabled(false);
        listView = (ListView)findViewById(R.id.credits_list);
        adapter = new CreditsAdapter(this);
        // The footer is added before setAdapter, which ListView requires on older platform
        // versions.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        TextView countView = (TextView) findViewById(R.id.credits_count);
        credits = AppContext2.getInstance().getSession().getCredits();
        countView.setText(credits+"");
        // The parent of the count view, the header, is hidden.
        View head = (View)countView.getParent();
        head.setVisibility(View.GONE);
		View emptyView = findViewById(R.id.no_credit_id);
		((TextView)emptyView.findViewById(R.id.list_empty_textview_hint)).setText("您暂时没有积分");
		listView.setEmptyView(emptyView);

		loadPage(currentPage + 1, pageSize);
		listView.setOnScrollListener(this);
		initTitleBar();
    }

	/**
	 * Sends an uncached request for the given page and shows progress; the result arrives in
	 * onLotteryRequestCompleted.
	 */
	final void loadPage(int pageNo, int pageSize) {
		LotteryRequest request = new LotteryRequest();
		request.setPage(pageNo,pageSize);
		request.setCacheable(false);
		request.execute((LotteryRequestListener) this);
		showProgress();
		// onLotteryRequestCompleted clears this only when a page came and more remain, so the list's
		// bottom asks no more after a failure or once all are held; the broadcast loads again.
		isLoading = true;
	}

	public void onClick(View view) {

    }
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credits_layout);
        loader = new CreditsLoader(this);
        loader.register();
        initViews();
    }
    
    protected void onDestroy() {
        super.onDestroy();
        loader.unregister();
    }

	@Override
	public void onLotteryRequestCompleted(LotteryResponse response) {
		hideProgress();
		// The footer is removed on every response and added back only when more items remain.
		listView.removeFooterView(footerView);
		switch(response.getResponseType()){
			case 39:{
				if(response != null && response.isSuccessful()){
					GroupBuyResponse groupBuyResponse = (GroupBuyResponse) response;
						List list = adapter.getData();
						int size = list.size();
						// A partial trailing page is dropped before appending. Above pageSize
						// items only the full pages stay; 7 items are cleared; an exact multiple
						// such as 20, or 0, is kept whole.
						if(size % pageSize != 0){
							if(size > pageSize){
								list = list.subList(0, size / pageSize * pageSize);
							}else{
								list.clear();
							}
						}
						list.addAll(list.size(), groupBuyResponse.getList());
						int reached = list.size();
						// Only full pages count: 27 items at a page size of 10 gives 2, so the next
						// load asks for page 3 again, whose 7 items the trimming above replaces.
						currentPage = reached / pageSize;
						isLoading = reached >= groupBuyResponse.total;
						if(reached < groupBuyResponse.total){
							listView.addFooterView(footerView);
						}
						adapter.setData(list);
				}else{
					// The expiry broadcast goes out once for the whole app, guarded by
					// sessionExpiredNotified, after the session state is set to 0, and it reaches
					// only this package.
					if(response.isSessionExpired()){
						if(!AppContext2.sessionExpiredNotified) {
							AppContext2.sessionExpiredNotified = true;
							UserSession session = AppContext2.getInstance().getSession();
							if(session!=null)session.setState(0);
							Intent intent = new Intent(ActionConstants.ACTION_SESSION_EXPIRED);
							intent.setPackage(this.getPackageName());
							AppContext2.getInstance().getAppContext().sendBroadcast(intent);
						}
					}else if(response.isNetworkError()){
						ToastUtil.showIconToast(this, this.getString(R.string.network_error_check_message), false, R.drawable.icon_dialog_network_error);
					}
				}
			}
			break;
		}
		// The adapter refreshes on every response, failures included.
		adapter.refresh();
	}

	/**
	 * Both scroll callbacks load the next page at the bottom, and isLoading keeps them from
	 * sending the same request twice.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(ListViewUtils.isScrolledToBottom(view) && !isLoading){
			loadPage(this.currentPage + 1, pageSize);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch(scrollState){
			case OnScrollListener.SCROLL_STATE_FLING :
			case OnScrollListener.SCROLL_STATE_IDLE :{
				if(ListViewUtils.isScrolledToBottom(view) && !isLoading){
					loadPage(this.currentPage + 1, pageSize);
				}
				break;
			}
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:{

			}
			break;
		}
	}

	/** Credits spent on the exchange page or a new sign-in: the list loads again from its first page. */
	private static class CreditsLoader extends BroadcastReceiver {
		private final CreditsActivity activity;

		CreditsLoader(CreditsActivity activity) {
			this.activity = activity;
		}

		void register() {
			IntentFilter filter = new IntentFilter(ActionConstants.ACTION_CREDITS_HOME_CLOSED);
			filter.addAction(ActionConstants.ACTION_LOGIN);
			activity.registerReceiver(this, filter);
		}

		void unregister() {
			activity.unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.adapter.getData().clear();
			activity.adapter.refresh();
			// Resetting currentPage makes later scroll loads continue from page 2.
			activity.currentPage = 0;
			activity.loadPage(1, activity.pageSize);
		}
	}
}
