/*
 * Empty subclass naming common.request's PayIdentifyTask in this package, unchanged.
 */
package com.netease.caipiao.common.requests;

public class PayIdentifyTask extends com.netease.caipiao.common.request.PayIdentifyTask {
}
