/*
 * Exposes fields of one News item to JavaScript in a WebView through @JavascriptInterface methods;
 * setNews must be called before any getter, since each one reads news directly.
 */
package com.netease.caipiao.common.types;

import android.webkit.JavascriptInterface;

import com.netease.caipiao.publicservice.News;

public class NewsContentJS {
	News news = null;

	@JavascriptInterface
	public String getBody() {
		// A null body becomes an empty string, and getSource does the same for a null source.
		if (news.getInnerContent() == null)
			return "";
		else
			return news.getInnerContent();
	}

	@JavascriptInterface
	public String getSource() {
		if (news.getSource() == null)
			return "";
		else
			return news.getSource();
	}

	@JavascriptInterface
	public String getTime() {
		// A null time is passed through as null. Otherwise the text from the first '.' onward is
		// cut, so 12:30:45.0 becomes 12:30:45, while a dot at index 0 leaves the text whole.
		if (news.getUpdateTime() == null) {
			return news.getUpdateTime();
		}else{
			int idx = news.getUpdateTime().indexOf('.');
			if(idx > 0){
				return news.getUpdateTime().substring(0,idx);
			}
		}
		return news.getUpdateTime();
	}

	@JavascriptInterface
	public String getTitle() {
		return news.getTitle();
	}

	@JavascriptInterface
	public String getUrl() {
		return news.getUrl();
	}

	public void setNews(News news) {
		this.news = news;
	}
}
