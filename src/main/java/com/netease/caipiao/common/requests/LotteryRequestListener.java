/*
 * Empty interface extending common.request's LotteryRequestListener under this package's name,
 * adding no methods.
 */
package com.netease.caipiao.common.requests;

public interface LotteryRequestListener extends com.netease.caipiao.common.request.LotteryRequestListener {
}
