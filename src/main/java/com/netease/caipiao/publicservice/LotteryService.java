/*
 * Declares what the lottery code calls on its host: login, web view, account refresh, nickname
 * change, logout, source, game lookups, coin count and extra data. Implementors must still provide
 * the three deprecated members.
 */
package com.netease.caipiao.publicservice;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

/**
 * 彩票业务需要调用外部接口
 */
public interface LotteryService {
	/**
	 * 自动登陆
	 */
	@Deprecated
	public void autoLogin();

	@Deprecated
	public void autoLogin(Uri uri);

	@Deprecated
	public void startWebView(Activity v, String url, Bundle extras);

	/**
	 * 刷新用户账户
	 */
	public void refreshAccount(ActionDoneListener listener);

	public void setSource(String url);

	public String getSource();

	/**
	 * 更改用户昵称
	 * 
	 * @param nickName
	 * @param onExecutePayDone
	 */
	public void updateNickName(String nickName, ActionDoneListener onExecutePayDone);

	public void logoutForPlugin();

	/**
	 * Both lookups take the English game code used as gameEn elsewhere.
	 */
	public String getGameStrByGameEn(String gameEn);

	public GameInfo getGameInfo(String gameEn);

	public String[] getMoreBonusRules(String gameEn);

	//充值中心彩B数量
	public String getCoinNum();

	public Bundle getExtraInfo();
}
