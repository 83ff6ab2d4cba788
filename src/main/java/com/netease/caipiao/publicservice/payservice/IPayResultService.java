package com.netease.caipiao.publicservice.payservice;

/**
 * 用于第三方支付后的结果回调
 */
public interface IPayResultService {
	/**
	 * 支付成功回调
	 */
	public void onPaySuccess(String isCouponUsable);

	/**
	 * 支付失败回调
	 */
	public void onPayFailed(String isCouponUsable);

}
