package com.netease.caipiao.publicservice;

import java.math.BigDecimal;

/**
 * session信息业务需要调用外部接口
 */
public interface SessionInfoService {

	String getLotteryNickName();
	
	/**
	 * BigDecimal.equals also compares scale, so use compareTo when checking amounts such as this
	 * one or getRedEnv for equality.
	 */
	BigDecimal getNeteaseAmount();
	/**
	 * 首页数量
	 * @return
     */
	int getDuobaoCoinCount();
	/**
	 * 首页
	 * @return
     */
	int getDuobaoCouponCount();
	/**
	 * 首页图片
	 * @return
	 */
	String getDuobaoImageUrl();
	/**
	 * 首页开关
	 * @return
     */
	boolean isDuobaoAlipayWhite();
	boolean isDuobaoWXWhite();

	boolean isEpayActive();

	boolean isWapApn();
	/**
	 * 获取用户红包金额
	 * @return
     */
	BigDecimal getRedEnv();
	/**
	 * 设置用户红包，领取过以后就不持有
	 * @param redEnv
     */
	void setRedEnv(BigDecimal redEnv);
	/**
	 * 获取未激活抵用卷
	 * @return
     */
	int getUnActivateCouponCount();
	/**
	 * 请求用戶信息
	 */
	void requestUserInfo();
	boolean isUserInfoComplete();
	/**
	 * 当前是否该展示优惠券提示
	 * @return
     */
	boolean canShowCouponHint();
}
