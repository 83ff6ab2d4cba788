/*
 * Gives the request package's PayIdentifyTask under this package, unchanged.
 */
package com.netease.caipiao.common.l;

public class PayIdentifyTask extends com.netease.caipiao.common.request.PayIdentifyTask {
}
