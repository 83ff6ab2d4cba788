/*
 * Exposes the trenddata AwardRequest under this package, adding nothing to it.
 */
package com.netease.caipiao.szc.request;

public class AwardRequest extends com.netease.caipiao.szc.trenddata.AwardRequest {
}
