/*
 * Adapts game summaries from GameSummaryService into GameSummaryInfo objects for the
 * NumberLotteryService interface, and passes display-control checks on to ControlUtils. Every
 * summary lookup goes through the service singleton and then convertSummary, which copies seven
 * fields into a new GameSummaryInfo and keeps it in summaryCache keyed by gameEn. Because of that
 * cache, repeated calls for the same game hand back the same GameSummaryInfo instance, and later
 * changes to the source summary do not show up in it.
 */
package com.netease.caipiao.publicserviceimpl;

import com.netease.caipiao.common.services.GameSummaryService;
import com.netease.caipiao.common.services.model.GameSummary;
import com.netease.caipiao.common.util.ControlUtils;
import com.netease.caipiao.publicservice.GameSummaryInfo;
import com.netease.caipiao.publicservice.NumberLotteryService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameSummaryServiceImpl implements NumberLotteryService {
    
    /**
     * Holds one converted object per gameEn for the lifetime of this instance; entries are added
     * here and never removed.
     */
    HashMap<String, GameSummaryInfo> summaryCache = new HashMap<String, GameSummaryInfo>();
    
    private GameSummaryInfo convertSummary(GameSummary summary) {
        
        // A cache hit returns the earlier copy without reading the new summary's fields, so a
        // later summary with the same gameEn but different data still yields the first one's
        // values.
        GameSummaryInfo info = summaryCache.get(summary.getGameEn());
        if (info != null) {
            return info;
        }
        
        info = new GameSummaryInfo();
        info.setCategory(summary.getCategory());
        info.setGameEn(summary.getGameEn());
        info.setGameCn(summary.getGameCn());
        info.setDelayTime(summary.getDelayTime());
        info.setMaxPeriods(summary.getMaxPeriods());
        info.setBetHelpUrl(summary.getBetHelpUrl());
        info.setTrickUrl(summary.getTrickUrl());
        summaryCache.put(summary.getGameEn(), info);
        return info;
    }

    @Override
    public boolean canShow(String gameEn) {
        return ControlUtils.canShow(gameEn);
    }

    @Override
    public String getGameCategoryStr(String category) {
        return GameSummaryService.getInstance().getGameCategoryStr(category);
    }

    @Override
    public Map<String, GameSummaryInfo> getGameCategorySummarys(String category) {
        Map<String, GameSummary> map = GameSummaryService.getInstance().getCategorySummaries(category);
        Map<String, GameSummaryInfo> ret = new HashMap<String, GameSummaryInfo>();
        Set<Map.Entry<String, GameSummary>> entrySet = map.entrySet();
        
        for (Map.Entry<String, GameSummary> entry : entrySet) {
            GameSummary summary = entry.getValue();
            // Skips null values and summaries whose own category differs from the requested one,
            // even when the service returned them; the result keeps the service's map keys rather
            // than deriving them from gameEn.
            if (summary == null || !summary.getCategory().equals(category)) {
                continue;
            }
            ret.put(entry.getKey(), convertSummary(summary));
        }
        return ret;
    }

    @Override
    public GameSummaryInfo getGameSummary(String gameEn) {
        GameSummary summary = GameSummaryService.getInstance().getGameSummary(gameEn);
        // An unknown game gives null here instead of an empty GameSummaryInfo.
        if (summary == null) {
            return null;
        }
        return convertSummary(summary);
    }

    @Override
    public List<GameSummaryInfo> getGameSummaryList() {
        List<GameSummary> list = GameSummaryService.getInstance().getGameSummaryList();
        List<GameSummaryInfo> ret = new ArrayList<GameSummaryInfo>();
        // Converts every summary in the service's order, so the result has the same length and
        // order as the source list.
        for (GameSummary summary : list) {
            ret.add(convertSummary(summary));
        }
        return ret;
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
