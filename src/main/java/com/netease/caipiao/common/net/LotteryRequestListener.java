/*
 * Exposes the request package's listener interface under this package, unchanged.
 */
package com.netease.caipiao.common.net;

public interface LotteryRequestListener extends com.netease.caipiao.common.request.LotteryRequestListener {
}
