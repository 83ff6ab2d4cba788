package com.netease.caipiao.publicservice;

import java.util.List;

/** The game summaries for plugins, with the games a category shows on hall cards. */
public interface GameSummaryInfoService extends NumberLotteryService {
    List<String> getGameEnsInHallCard(String category);
}
