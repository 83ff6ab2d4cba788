/*
 * Empty subclass naming common.request's SmsCodeRequest in this package; adds nothing.
 */
package com.netease.caipiao.common.requests;

public class SmsCodeRequest extends com.netease.caipiao.common.request.SmsCodeRequest {
}
