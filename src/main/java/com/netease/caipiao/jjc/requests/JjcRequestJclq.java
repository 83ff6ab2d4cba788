/*
 * Makes the request package's JjcRequestJclq available here, adding nothing.
 */
package com.netease.caipiao.jjc.requests;

public class JjcRequestJclq extends com.netease.caipiao.jjc.request.JjcRequestJclq {
}
