package com.netease.caipiao.jjc.responses;

import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.jjc.types.LiveScoreMatchInfo;

import java.util.List;

/** jjc/scores: the live and upcoming matches, live first. */
public class ScoreListResponse extends LotteryResponse {
    public List<LiveScoreMatchInfo> scores;
}
