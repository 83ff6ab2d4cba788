/*
 * Home screen for the lottery tools, with three preview sections: expert picks, lottery news and
 * live scores. init hooks up the section taps and starts a news fetch and a score load, then
 * loadData sets the pending count to 2 and shows the loading state. Each result comes back through
 * onLotteryRequestCompleted, which first calls finishRequest; the completion that brings the count
 * from 1 to 0 ends the pull-to-refresh and hides loading. News results are split into runs of the
 * same type and shown in their section; score results fill the first two match rows. onRefresh
 * cancels both requests, restarts them and resets the count.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.request.NewsFetchTask;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.NewsListResponse;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.widget.RefreshListener;
import com.netease.caipiao.common.widget.RefreshableView;
import com.netease.caipiao.jjc.request.ScoreLoader;
import com.netease.caipiao.jjc.responses.ScoreListResponse;
import com.netease.caipiao.jjc.helper.JjcHelper;
import com.netease.caipiao.jjc.types.LiveScoreMatchInfo;
import com.netease.caipiao.jjc.types.LiveScoreMatchInfo.MatchStatus;
import com.netease.caipiao.publicservice.News;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *   彩票工具
 *
 */
public class LotteryToolsActivity extends BaseActivity implements OnClickListener, LotteryRequestListener, RefreshListener{

	private LinearLayout expertLayout;
	private LinearLayout scoreLayout;
	private LinearLayout newsLayout;
	private NewsFetchTask newsTask;
	boolean refreshing = false;
	/**
	 * Points at the live activity from the end of onCreate until it is destroyed; cleared only by
	 * the same instance.
	 */
	public static LotteryToolsActivity instance;
	private ScoreLoader scoreLoader;
	private RefreshableView refreshView;
	/**
	 * Number of the two section requests still expected in the current load; finishRequest counts
	 * it down and never goes below 0.
	 */
	private int pendingRequests;

	/**
	 * Builds one score row: a status label only for live or not-yet-started matches, then "teamA
	 * VS teamB". Any exception while reading the match, such as a null match, gives an empty row
	 * instead of a crash.
	 */
	private String formatMatch(LiveScoreMatchInfo match) {
		String result = "";
		try {
			if (StringUtils.parseInt(match.getMatchStatus()) == MatchStatus.LIVE.getValue()) {
				result += "[正在直播]";
			}
			else if (StringUtils.parseInt(match.getMatchStatus()) == MatchStatus.NOT_OPEN.getValue()) {
				result += "[即将开赛]";
			}
			
			result += match.getTeamA() + " VS " + match.getTeamB();
		} catch (Exception e) {
			result = "";
		}
		
		return result;
	}
	
	/**
	 * Each section layout keeps its header at child 0 and two title rows at children 1 and 2. Only
	 * the first two titles of the list are shown and the rest are ignored. The list must hold at
	 * least one item, because get(0) is read without a check.
	 */
	private void showNews(String type, List<News> newsList) {
		TextView firstNewsView;
		TextView secondNewsView;
		
		if (type.equals("expertRecommend")) {
			expertLayout.getChildAt(0).setVisibility(View.VISIBLE);
			firstNewsView = (TextView) expertLayout.getChildAt(1);
			secondNewsView = (TextView) expertLayout.getChildAt(2);
		}
		else if (type.equals("lotteryNews")) {
			newsLayout.getChildAt(0).setVisibility(View.VISIBLE);
			firstNewsView = (TextView) newsLayout.getChildAt(1);
			secondNewsView = (TextView) newsLayout.getChildAt(2);
		}
		else {
			firstNewsView = null;
			secondNewsView = null;
		}
		
		firstNewsView.setVisibility(View.VISIBLE);
		firstNewsView.setText(newsList.get(0).getTitle());
		
		if (newsList.size() > 1) {
			secondNewsView.setVisibility(View.VISIBLE);
			secondNewsView.setText(newsList.get(1).getTitle());
		}	
	}
	
	/**
	 * Same layout as the news sections. The caller only passes a list that is non-null and
	 * non-empty.
	 */
	private void showScores(List<LiveScoreMatchInfo> scoreList) {
		scoreLayout.getChildAt(0).setVisibility(View.VISIBLE);
		
		TextView firstScoreView = (TextView) scoreLayout.getChildAt(1);
		TextView secondScoreView = (TextView) scoreLayout.getChildAt(2);
		
		firstScoreView.setVisibility(View.VISIBLE);
		firstScoreView.setText(formatMatch(scoreList.get(0)));
		
		if (scoreList.size() > 1) {
			secondScoreView.setVisibility(View.VISIBLE);
			secondScoreView.setText(formatMatch(scoreList.get(1)));
		}	
	}
		
	/**
	 * Each listener is set on the parent of a section title text, so the tap target is the row
	 * that holds the title.
	 */
	public void init(){
		((View)(findViewById(R.id.news_center_class_text)).getParent()).setOnClickListener(this);
		((View)(findViewById(R.id.live_score_class_text)).getParent()).setOnClickListener(this);
		((View)(findViewById(R.id.expert_class_text)).getParent()).setOnClickListener(this);
		
		refreshView = (RefreshableView) findViewById(R.id.refreshable_view);
		refreshView.setRefreshEnabled(true);
		refreshView.setRefreshListener(this);
		
		expertLayout = (LinearLayout) findViewById(R.id.expert_class);
		scoreLayout = (LinearLayout) findViewById(R.id.live_score_class);
		newsLayout = (LinearLayout) findViewById(R.id.lottery_news_class);
		
		newsTask = new NewsFetchTask();
		newsTask.setListener(this);
		// Both requests are started before loadData, which then sets the pending count to 2 for
		// the pair.
		newsTask.fetch();

		scoreLoader = new ScoreLoader();
		scoreLoader.setListener(this);
		scoreLoader.load();

		this.loadData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so any use of the mode during the base class's onCreate
		// already sees 2.
		activityMode = 2;
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_lottery_tools);
		
		init();
		// Assigned after init, so instance is only published once the views and requests are set
		// up.
		instance = this;
		initTitleBar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	

	@Override
	protected void onDestroy() {	
		// A newer instance may already have replaced this one. Clearing only when it still points
		// here keeps that newer instance published.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event closes the screen. Repeat events from a held key go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onLotteryRequestCompleted(LotteryResponse response) {
		// Counted before the success check, so a failed or unrecognised response still ends the
		// loading state.
		finishRequest();
		
		if (response.isSuccessful()) {
			if (response.getResponseType() == 45) {
				
				List<News> newsList = ((NewsListResponse)response).getNews();
				int newsCount = newsList.size();
				
				// 根据新闻类型依次显示
				
				List<News> typeNewsList = new ArrayList<News>();
				// Titles are grouped by runs of the same type in response order. For types [A, A,
				// B], index 2 flushes A with two items and the final call shows B with one. A type
				// that comes back in two separate runs is shown twice, and the later run
				// overwrites the earlier one.
				for (int i = 0; i < newsCount; i ++) {
					if ((i > 0) && !newsList.get(i).getType().equals(newsList.get(i - 1).getType())) {
						showNews(newsList.get(i - 1).getType(), typeNewsList);
						typeNewsList = new ArrayList<News>();
					}
					
					typeNewsList.add(newsList.get(i));
				}
				
				// 最后一个种类的
				if (newsCount > 0) {
					showNews(newsList.get(newsCount - 1).getType(), typeNewsList);	
				}
				
			}
			else if (response.getResponseType() == 49) {
				List<LiveScoreMatchInfo> scores = ((ScoreListResponse) response).scores;
				if (scores != null && scores.size() > 0) {
					showScores(scores);
				}
			}
		}
} 
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.live_score:
		case R.id.live_score_class_text:
			JjcHelper.openLive();
			break;
		case R.id.expert_recommend:
		case R.id.expert_class_text:
			startActivity(new Intent(this, ExpertRecommendActivity.class));
			break;
		case R.id.news_center_class:
		case R.id.news_center_class_text:
			startActivity(new Intent(this, NewsActivity.class));
			break;			
		case R.id.back_button:
			finish();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRefresh(RefreshableView view) {
		if (newsTask != null) {
			newsTask.cancel();
		}
		newsTask = new NewsFetchTask();
		newsTask.setListener(this);
		newsTask.fetch();
		
		if (scoreLoader != null) {
			scoreLoader.cancel();
		}
		scoreLoader = new ScoreLoader();
		scoreLoader.setListener(this);
		scoreLoader.load();

		this.loadData();
	}

	/**
	 * Starting a new load resets the count to 2, whatever an earlier load still had outstanding.
	 */
	public void loadData(){
		this.pendingRequests = 2;
		this.refreshing = true;
		showLoading();
	}
	
	/**
	 * With two requests, the first call drops the count from 2 to 1. The second finds 1, completes
	 * the refresh and drops it to 0. Any later calls leave 0 untouched.
	 */
	public void finishRequest(){
		if(pendingRequests==1){
			refreshView.onRefreshComplete();
			refreshing = false;
			hideLoading();
		}
		if(pendingRequests>0){
			pendingRequests--;
		}
	}
}
