/*
 * Offers the request layer's listener interface under this package's name.
 */
package com.netease.caipiao.common.tasks;

public interface LotteryRequestListener extends com.netease.caipiao.common.request.LotteryRequestListener {
}
