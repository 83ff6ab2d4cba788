/*
 * Empty subclass giving common.request's LoaderUtil a name in this package.
 */
package com.netease.caipiao.common.requests;

public class LoaderUtil extends com.netease.caipiao.common.request.LoaderUtil {
}
