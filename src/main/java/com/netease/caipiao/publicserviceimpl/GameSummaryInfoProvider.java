/*
 * Adapts GameSummaryService data into GameSummaryInfo objects for the public-service layer and
 * forwards visibility and control checks to ControlUtils. Every conversion goes through
 * toSummaryInfo, which caches one GameSummaryInfo per gameEn, so repeated lookups return the same
 * object. Because the cache is keyed only by gameEn, changes to the underlying GameSummary are not
 * seen until clearCache runs.
 */
package com.netease.caipiao.publicserviceimpl;

import com.netease.caipiao.common.services.GameSummaryService;
import com.netease.caipiao.common.services.HallCardService;
import com.netease.caipiao.common.services.model.GameSummary;
import com.netease.caipiao.common.util.ControlUtils;
import com.netease.caipiao.publicservice.GameSummaryInfo;
import com.netease.caipiao.publicservice.GameSummaryInfoService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameSummaryInfoProvider implements GameSummaryInfoService {

    /**
     * Keyed by gameEn; filled lazily by toSummaryInfo and emptied only by clearCache.
     */
    HashMap<String, GameSummaryInfo> summaryCache = new HashMap<>();

    private GameSummaryInfo toSummaryInfo(GameSummary summary) {
        // A hit returns the earlier copy unchanged. E.g. if a summary's delayTime changes from 10
        // to 20, getGameSummary still reports 10 until clearCache runs.
        GameSummaryInfo summaryInfo = summaryCache.get(summary.getGameEn());
        if (summaryInfo != null) {
            return summaryInfo;
        }
        summaryInfo = new GameSummaryInfo();
        summaryInfo.setCategory(summary.getCategory());
        summaryInfo.setGameEn(summary.getGameEn());
        summaryInfo.setGameCn(summary.getGameCn());
        summaryInfo.setDelayTime(summary.getDelayTime());
        summaryInfo.setMaxPeriods(summary.getMaxPeriods());
        summaryInfo.setBetHelpUrl(summary.getBetHelpUrl());
        summaryInfo.setTrickUrl(summary.getTrickUrl());
        summaryInfo.setPlaygroundLogo(summary.getPlaygroundLogo());
        summaryCache.put(summary.getGameEn(), summaryInfo);
        return summaryInfo;
    }

    /**
     * Call after summary data changes so that the next lookups rebuild from the current
     * GameSummary values.
     */
    public void clearCache() {
        summaryCache.clear();
    }

    @Override
    public boolean canShow(String gameEn) {
        return ControlUtils.canShow(gameEn);
    }

    @Override
    public String getGameCategoryStr(String gameEn) {
        return GameSummaryService.getInstance().getGameCategory(gameEn);
    }

    @Override
    public Map<String, GameSummaryInfo> getGameCategorySummarys(String category) {
        Map<String, GameSummary> map = GameSummaryService.getInstance().getCategorySummaries(category);
        Map<String, GameSummaryInfo> result = new HashMap<String, GameSummaryInfo>();
        for (Map.Entry<String, GameSummary> entry : map.entrySet()) {
            GameSummary summary = entry.getValue();
            // Skips null entries and any summary whose own category differs from the requested
            // one. The result keeps the source map's keys but may have fewer entries.
            if (summary == null || !summary.getCategory().equals(category)) {
                continue;
            }
            result.put(entry.getKey(), toSummaryInfo(summary));
        }
        return result;
    }

    @Override
    public List<String> getGameEnsInHallCard(String category) {
        // Only category "d11" has hall-card games; any other category, including null, gives null
        // rather than an empty list.
        if ("d11".equals(category)) {
            return HallCardService.getInstance().getHallCardGameEns();
        }
        return null;
    }

    @Override
    public GameSummaryInfo getGameSummary(String gameEn) {
        GameSummary summary = GameSummaryService.getInstance().getGameSummary(gameEn);
        // Unknown games give null and put nothing into the cache.
        if (summary == null) {
            return null;
        }
        return toSummaryInfo(summary);
    }

    @Override
    public List<GameSummaryInfo> getGameSummaryList() {
        List<GameSummary> list = GameSummaryService.getInstance().getGameSummaryList();
        List<GameSummaryInfo> result = new ArrayList<GameSummaryInfo>();
        // Converts the whole list in order; each entry is either taken from the cache or added to
        // it.
        for (GameSummary summary : list) {
            result.add(toSummaryInfo(summary));
        }
        return result;
    }

    @Override
    public boolean isGameInCategory(String gameEn, String category) {
        return GameSummaryService.getInstance().isGameInCategory(gameEn, category);
    }

    @Override
    public boolean isNeedContorl(String gameEn) {
        return ControlUtils.isNeedControl(gameEn);
    }
}
