package com.netease.caipiao.common.util;

/** Same as LotteryUtil, under the name MyLotteryFragment uses. */
public class LotteryPeriodHelper extends LotteryUtil {
}
