/*
 * Shows one article at a time from a list passed in as JSON, rendering each through a bundled HTML
 * template in the WebView, which reads the current article through the JavaScript object
 * registered as "news". Previous and next move index within the list and update an "n/total"
 * indicator. An article with empty inner content is fetched by NewsContentTask while the template
 * renders at once, and is rendered again when the fetch succeeds. When a game is passed, a bet
 * button replaces the indicator and opens that game's betting page unless its status blocks it.
 * Back walks the WebView's history except on a page whose url is one of the articles.
 */
package com.netease.caipiao.common.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.net.LotteryRequestListener;
import com.netease.caipiao.common.net.NewsContentTask;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.NewsContentJS;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.publicservice.News;

import java.util.ArrayList;

public class NewsContentActivity extends BaseWebViewActivity implements OnClickListener,
		LotteryRequestListener {
	/**
	 * Replaced only when the news extra is non-empty.
	 */
	private ArrayList<News> newsList = new ArrayList<News>();
	private String category;
	private int index = 0;
	private TextView pageIndicator;
	private NewsContentTask contentLoader;
	/**
	 * From the worldcup extra; it only switches the header and body backgrounds.
	 */
	private boolean worldCup = false;

	private TextView betButton;
	private String game;
	private NewsContentJS newsJs;

	private void initViews() {
		if (worldCup) {
			findViewById(R.id.news_header).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.shapenews));
			findViewById(R.id.news_body).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.news_worldcup));
		}
		pageIndicator = (TextView) findViewById(R.id.page_indicator);
		betButton = (TextView) findViewById(R.id.btn_done);
		// With a game, the bet button replaces the indicator; prev and next still move through the
		// list.
		if (!TextUtils.isEmpty(game)) {
			betButton.setText(LotteryType.getGameStrByGameEn(this, game) + getString(R.string.bet));
			betButton.setVisibility(View.VISIBLE);
			pageIndicator.setVisibility(View.GONE);
		} else {
			pageIndicator.setVisibility(View.VISIBLE);
			// The indicator is 1-based: index 2 in a list of 5 reads 3/5.
			pageIndicator.setText((index + 1) + "/" + newsList.size());
			betButton.setVisibility(View.GONE);
		}
		betButton.setOnClickListener(this);
		findViewById(R.id.btn_previous).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		loadNews();
		onPageLoaded();
	}

	private void onPageLoaded() {
	}

	private void loadNews() {
		// Only articles with empty inner content are fetched, and each such fetch logs one news
		// event under category.
		News news = newsList.get(index);
		if (StringUtils.isEmpty(news.getInnerContent())) {
			AppContext2.getInstance().getEventTracker().addEvent("news", category);
			showLoading();
			// Each fetch gets a new task that reports back to this activity.
			contentLoader = new NewsContentTask(newsList.get(index));
			contentLoader.setRequestListener(this);
			contentLoader.load(news.getUrl());
		}
		// The template loads at once either way; a successful fetch loads it again through
		// onLotteryRequestCompleted.
		loadContent();
	}

	private void showPrevious() {
		// Index stays within 0 to size - 1; at either end the button does nothing.
		if (index > 0) {
			--index;
			pageIndicator.setText((index + 1) + "/" + newsList.size());
			this.loadNews();
			onPageLoaded();
		}
	}

	private void showNext() {
		if (index < newsList.size() - 1) {
			++index;
			pageIndicator.setText((index + 1) + "/" + newsList.size());
			this.loadNews();
			onPageLoaded();
		}
	}

	@Override
	protected WebViewClient createWebViewClient() {
		return new NewsWebViewClient(this);
	}

	public void loadContent() {
		// The JavaScript object is pointed at the current article before the template loads, so
		// the page reads that article.
		this.newsJs.setNews(newsList.get(index));
		this.webView.loadUrl("file:///android_asset/news_template/newspage.html");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_previous:
			showPrevious();
			break;
		case R.id.btn_next:
			showNext();
			break;
		case R.id.btn_done:
			if (!TextUtils.isEmpty(game)) {
				// Both the status lookup and the betting page use game, the one named on the
				// button.
				Integer gamestatus = (Integer) (AppContext.getInstance()
						.getGameStatusMap().get(game));
				// A status of 2 or 3 in the app's status map shows a toast; a missing status or
				// any other value opens betting with the converted game code.
				if (gamestatus != null && (gamestatus == 2 || gamestatus == 3)) {
					Toast.makeText(this, "抱歉，该彩种暂停销售", Toast.LENGTH_SHORT).show();
				} else {
					BetTextFormatter.openBettingPage(this, LotteryType.convertBetGameEn(game));
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_news_content);
		this.initWebView();
		webView.setScrollBarStyle(0);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		Bundle extras = getIntent().getExtras();
		String title = extras.getString("title");
		if (!StringUtils.isEmpty(title))
			setTitle(title);
		// Index keeps its 0 default when the extra is absent.
		index = extras.getInt("index", index);
		category = extras.getString("category");
		game = extras.getString("game");
		worldCup = extras.getBoolean("worldcup", false);
		String newsJson = extras.getString("news");
		if (!StringUtils.isEmpty(newsJson)) {
			ArrayList<News> newsList = (ArrayList<News>) JsonParser.getInstance().fromJson(newsJson, ArrayList.class,
					News.class);
			this.newsList = newsList;
		}

		newsJs = new NewsContentJS();
		// Registered before initViews, because initViews loads the template that reads it.
		webView.addJavascriptInterface(newsJs, "news");
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On a page whose url equals an article url, back leaves the activity; on a page
			// reached by a link it first goes back in the WebView.
			if (webView.getUrl() != null) {
				for (News news : newsList) {
					if (webView.getUrl().equals(news.getUrl())) {
						return super.onKeyDown(keyCode, event);
					}
				}
			}

			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLotteryRequestCompleted(LotteryResponse response) {
		this.hideLoading();
		// On failure only the loading view is hidden; the page loadNews already rendered stays.
		if (response.isSuccessful()) {
			loadContent();
		}
	}

	/** Links of an article open inside the WebView; onKeyDown walks back through them. */
	private static class NewsWebViewClient extends WebViewClient {
		private final NewsContentActivity activity;

		NewsWebViewClient(NewsContentActivity activity) {
			this.activity = activity;
		}
	}
}
