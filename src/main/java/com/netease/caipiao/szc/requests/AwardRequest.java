/*
 * Exposes the trenddata AwardRequest under this package, adding nothing to it.
 */
package com.netease.caipiao.szc.requests;

public class AwardRequest extends com.netease.caipiao.szc.trenddata.AwardRequest {
}
