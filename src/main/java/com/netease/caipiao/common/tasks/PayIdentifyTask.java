/*
 * Offers the request package's PayIdentifyTask under this package's name, unchanged.
 */
package com.netease.caipiao.common.tasks;

public class PayIdentifyTask extends com.netease.caipiao.common.request.PayIdentifyTask {
}
