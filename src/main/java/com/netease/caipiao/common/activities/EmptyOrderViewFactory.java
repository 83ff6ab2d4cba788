package com.netease.caipiao.common.activities;

/** ItemViewFactory under the name MyLotteryActivityNew uses. */
public class EmptyOrderViewFactory extends com.netease.caipiao.common.fragments.ItemViewFactory {
}
