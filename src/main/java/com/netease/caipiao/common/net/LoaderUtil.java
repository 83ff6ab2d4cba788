/*
 * Gives the request package's LoaderUtil under this package, unchanged.
 */
package com.netease.caipiao.common.net;

public class LoaderUtil extends com.netease.caipiao.common.request.LoaderUtil {
}
