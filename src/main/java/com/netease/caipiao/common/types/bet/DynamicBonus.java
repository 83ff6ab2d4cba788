/*
 * Looks up prize amounts by game, play and position in a lazily built singleton. The constructor
 * parses the built-in text table into per-family GameBonus maps. updateBonus fetches a game's
 * table from the server and stores it under that exact game, and every lookup prefers that stored
 * table before falling back to the family's built-in one. Missing tables, plays or positions all
 * come out as 0, and the added-award strings compare the built-in prize with the one in use.
 */
package com.netease.caipiao.common.types.bet;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/** Prize tables by game and play (kuai3: sum/same3/same2/diff3/diff2, others: rule code): local, or the server's with added awards. */
public class DynamicBonus {
    /**
     * Each row is a key plus plays separated by ';', each written as name:prize,prize,...; the
     * constructor turns every play into a float array under its name.
     */
    private static final String[][] LOCAL = {
            {"y11", "0:6;1:19;2:78;3:540;4:90;5:26;6:9;7:13;8:130;9:65;10:1170;11:195;12:6;13:19;14:78;15:540;16:90;17:26;18:9;19:65;20:195"},
            {"klc", "0:4;1:12;2:39;3:198;4:60;5:19;6:7;7:12;8:132;9:66;10:1320;11:220;12:4;13:12;14:39;15:198;16:60;17:19;18:7;19:66;20:220"},
            {"kuai3", "sum:240,80,40,25,16,12,10,9,9,10,12,16,25,40,80,240;same3:240,40;same2:80,15;diff3:40,10;diff2:8"},
            {"feiyu", "0:3;1:9;2:27;3:8;4:56;5:336;6:9;7:27"},
            {"klsf", "0:8;1:24;2:80;3:320;4:8;5:24;6:80;7:320"},
            {"klpk", "0:535,90,33,500,7;1:88,7;2:6400,500;3:90,22;4:400,33;5:2150,535;6:5;7:33;8:116;9:46;10:22;11:12"},
            {"ssc", "0:10;1:100;2:50;3:1000;4:320;5:320;6:160;7:100000;8:20440,220,20;9:4"},
            {"jxssc", "0:11;1:116;2:58;3:1160;4:385;5:385;6:190;7:10000,88;8:116000;9:30000,300,30;10:4;11:11;12:116"},
            {"kl8", "0:4.6;1:19;2:57,3;3:100,5,3;4:1000,21,3;5:3000,30,10,3;6:10000,288,28,4,2;7:50000,800,88,10,3,2;8:300000,2000,200,20,5,3;9:5000000,8000,720,80,5,2"},
            {"kuai2", "0:7,52;1:7,52"},
            {"x3d", "0:1040;1:346;2:173;3:346"},
            {"pl3", "0:1040;1:346;2:173;3:346"},
            {"pl5", "0:100000"}};

    private static DynamicBonus instance;

    private final HashMap<String, GameBonus> localBonus = new HashMap<String, GameBonus>();
    /**
     * Keyed by the exact gameEn passed to updateBonus, while localBonus is keyed by family, so a
     * fetched table covers only that one game.
     */
    private final HashMap<String, GameBonus> onlineBonus = new HashMap<String, GameBonus>();

    public static synchronized DynamicBonus getInstance() {
        if (instance == null) {
            instance = new DynamicBonus();
        }
        return instance;
    }

    private DynamicBonus() {
        for (String[] game : LOCAL) {
            GameBonus bonus = new GameBonus(game[0]);
            for (String play : game[1].split(";")) {
                // Takes everything after the first ':' and splits it on ','; for "2:57,3" this
                // gives prizes {57, 3} under key "2". A value that does not parse throws out of
                // the constructor, and so out of getInstance.
                String[] values = play.substring(play.indexOf(':') + 1).split(",");
                float[] prizes = new float[values.length];
                for (int i = 0; i < values.length; i++) {
                    prizes[i] = Float.parseFloat(values[i]);
                }
                bonus.bonusesByName.put(play.substring(0, play.indexOf(':')), prizes);
            }
            localBonus.put(game[0], bonus);
        }
    }

    /**
     * Folds variant games into the key used in LOCAL; any other game is looked up under its own
     * name, such as "ssc".
     */
    private static String family(String gameEn) {
        if (LotteryType.isY11(gameEn)) return "y11";
        if (LotteryType.isKuai3(gameEn)) return "kuai3";
        if (LotteryType.isFeiyu(gameEn)) return "feiyu";
        if (LotteryType.isKLSF(gameEn)) return "klsf";
        if (LotteryType.isKLC(gameEn)) return "klc";
        if (LotteryType.isKLPK(gameEn)) return "klpk";
        return gameEn;
    }

    private static String playName(String gameEn, int ruleCode) {
        if ("kuai3".equals(family(gameEn))) {
            // Codes 3 and 5 both map to diff3, and 4 and 6 both map to diff2; a code outside 0-6
            // throws ArrayIndexOutOfBoundsException.
            return new String[] {"sum", "same3", "same2", "diff3", "diff2", "diff3", "diff2"}[ruleCode];
        }
        return String.valueOf(ruleCode);
    }

    public Map<String, GameBonus> getLocalBonus() {
        return localBonus;
    }

    /** The server's table of the game when fetched, else the local one; null for a game without prizes. */
    public GameBonus getGameBonus(String gameEn) {
        GameBonus online = onlineBonus.get(gameEn);
        // The fallback goes through family, so a variant game with no fetched table shares its
        // family's built-in table.
        return online != null ? online : localBonus.get(family(gameEn));
    }

    private static float prize(GameBonus table, String gameEn, int ruleCode, int index) {
        float[] prizes = table == null ? null : table.bonusesByName.get(playName(gameEn, ruleCode));
        // Any gap yields 0. For kuai3, rule code 4 with index 1 names diff2, which holds one
        // prize, so the result is 0.
        return prizes != null && index >= 0 && index < prizes.length ? prizes[index] : 0;
    }

    public float getBonus(String gameEn, int ruleCode, int index) {
        return prize(getGameBonus(gameEn), gameEn, ruleCode, index);
    }

    public float getBonus(String gameEn, int ruleCode) {
        return getBonus(gameEn, ruleCode, 0);
    }

    /** The first prize of each rule code, from 0 on. */
    public float[] getDirectBonus(String gameEn) {
        GameBonus table = getGameBonus(gameEn);
        int count = 0;
        // Counts keys "0", "1", ... until the first missing one, so a gap ends the array there;
        // kuai3, whose plays have names, gets an empty array.
        while (table != null && table.bonusesByName.containsKey(String.valueOf(count))) {
            count++;
        }
        float[] prizes = new float[count];
        for (int i = 0; i < count; i++) {
            prizes[i] = getBonus(gameEn, i, 0);
        }
        return prizes;
    }

    /** The prize as "base+added" when the server pays more than the local table, e.g. "9+3". */
    public String getKlpkJiajiangBonusString(String gameEn, int ruleCode, int index) {
        float local = prize(localBonus.get(family(gameEn)), gameEn, ruleCode, index);
        float online = getBonus(gameEn, ruleCode, index);
        // The split shows only when a built-in prize exists and the prize in use is higher.
        // Otherwise, including when the server prize is lower, the prize in use is shown alone.
        if (local > 0 && online > local) {
            return StringUtils.formatFloat(local) + "+" + StringUtils.formatFloat(online - local);
        }
        return StringUtils.formatFloat(online);
    }

    public String getJiajiangBonusString(String gameEn, int ruleCode) {
        return getKlpkJiajiangBonusString(gameEn, ruleCode, 0);
    }

    /** Fetches the game's current table from the server; the callback runs on the main thread once it is stored. */
    public void updateBonus(final String gameEn, final Runnable callback) {
        LotteryRequest request = new LotteryRequest("bonus/get", 120, BonusResponse.class) {
            {
                // An instance initializer of the anonymous subclass, adding the game to the
                // request parameters before send.
                params.put("gameEn", gameEn);
            }
        };
        request.setShowProgress(false);
        request.setShowError(false);
        request.setListener(new LotteryRequestListener() {
            @Override
            public void onLotteryRequestCompleted(LotteryResponse response) {
                HashMap<String, float[]> bonus = ((BonusResponse) response).getBonus();
                // On failure or a null table, the earlier table stays in place and the callback is
                // not run.
                if (response.isSuccessful() && bonus != null) {
                    GameBonus table = new GameBonus(gameEn);
                    // Server play names are copied as they are, so they must match the names
                    // playName produces for lookups to find them.
                    table.bonusesByName.putAll(bonus);
                    onlineBonus.put(gameEn, table);
                    if (callback != null) {
                        callback.run();
                    }
                }
            }
        });
        request.send();
    }

    /** Reply of bonus/get: play name to prizes. */
    public static class BonusResponse extends LotteryResponse {
        /**
         * Maps each play name to its prizes, the same shape as the parsed built-in table.
         */
        private HashMap<String, float[]> bonus;

        public HashMap<String, float[]> getBonus() {
            return bonus;
        }

        public void setBonus(HashMap<String, float[]> bonus) {
            this.bonus = bonus;
        }
    }
}
