/*
 * Declares the third-party payment entry points: Alipay takes an order string and the calling
 * Activity, and WeChat takes a parameter bean. Both report the outcome through IPayResultService.
 */
package com.netease.caipiao.publicservice.payservice;

import android.app.Activity;

public interface PayThirdService {
	/**
	 * 第三方支付方式投注
	 * @param orderInfo 需要支付的参数
	 * @param resultService 支付结果回调
	 */
	public void invokeAlipaySdk(Activity activity, String orderInfo, IPayResultService resultService);
	public void invokeWeixinSdk(WXPayParamsBean bean, IPayResultService resultService);
	/**
	 * 判断是否支持微信支付
	 */
	public boolean isWXPaySupported();
}
