package com.netease.caipiao.common.types;

import com.netease.caipiao.common.context.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/** How often each game was played, to list the games most played first. */
public class PlayFrequence {
    private HashMap<String, Long> frequence = new HashMap<String, Long>();

    public void addCount(String gameEn) {
        Long count = frequence.get(gameEn);
        frequence.put(gameEn, count == null ? 1L : count + 1);
    }

    public HashMap<String, Long> getFrequence() {
        return frequence;
    }

    public void setFrequence(HashMap<String, Long> frequence) {
        if (frequence != null)
            this.frequence = frequence;
    }

    /** The games of the game list, most played first; equal counts keep the list's order. */
    public ArrayList<String> sortGamesEx() {
        ArrayList<String> games = new ArrayList<String>();
        for (LotteryGame game : AppContext.getInstance().getGameList().getGames()) {
            games.add(game.getGameEn());
        }
        Collections.sort(games, new Comparator<String>() {
            @Override
            public int compare(String l, String r) {
                return -count(l).compareTo(count(r));
            }
        });
        return games;
    }

    private Long count(String gameEn) {
        return frequence.containsKey(gameEn) ? frequence.get(gameEn) : Long.valueOf(0L);
    }
}
