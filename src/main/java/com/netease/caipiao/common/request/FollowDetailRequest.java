/*
 * Reuses the requests package's FollowDetailRequest unchanged under this package.
 */
package com.netease.caipiao.common.request;

public class FollowDetailRequest extends com.netease.caipiao.common.requests.FollowDetailRequest {
}
