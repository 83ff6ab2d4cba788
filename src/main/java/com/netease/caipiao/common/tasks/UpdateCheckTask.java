/*
 * Offers the request package's UpdateCheckTask under this package's name, unchanged.
 */
package com.netease.caipiao.common.tasks;

public class UpdateCheckTask extends com.netease.caipiao.common.request.UpdateCheckTask {
}
