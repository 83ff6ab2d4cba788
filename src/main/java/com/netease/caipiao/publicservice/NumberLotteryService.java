/*
 * Declares the lookups plugins use for game summaries: by game, by category or as the full list.
 * It also answers whether a game can be shown, belongs to a category or needs control.
 */
package com.netease.caipiao.publicservice;

import java.util.List;
import java.util.Map;

/** The number games' summaries, as plugins ask for them. */
public interface NumberLotteryService {
    boolean canShow(String gameEn);

    String getGameCategoryStr(String gameEn);

    Map<String, GameSummaryInfo> getGameCategorySummarys(String category);

    GameSummaryInfo getGameSummary(String gameEn);

    List<GameSummaryInfo> getGameSummaryList();

    boolean isGameInCategory(String gameEn, String category);

    boolean isNeedContorl(String gameEn);
}
