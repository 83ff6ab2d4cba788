/*
 * Offers the request package's UrsLoginTask under this package's name, unchanged.
 */
package com.netease.caipiao.common.tasks;

public class UrsLoginTask extends com.netease.caipiao.common.request.UrsLoginTask {
}
