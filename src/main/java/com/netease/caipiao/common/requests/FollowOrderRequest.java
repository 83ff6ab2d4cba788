/*
 * Makes the request-package FollowOrderRequest reachable under this package name too.
 */
package com.netease.caipiao.common.requests;

public class FollowOrderRequest extends com.netease.caipiao.common.request.FollowOrderRequest {
}
