/*
 * Makes the response package's MatchDataResponse available here unchanged, with no added members.
 */
package com.netease.caipiao.jjc.responses;

public class MatchDataResponse extends com.netease.caipiao.jjc.response.MatchDataResponse {
}
