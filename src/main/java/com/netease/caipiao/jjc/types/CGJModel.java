/*
 * Holds the parsed champion-guess teams as an array of wrappers, each pairing a game code and a
 * period with its team entries. Both arrays start empty rather than null, so callers can loop over
 * a model or wrapper that received no data.
 */
package com.netease.caipiao.jjc.types;

/** The champion-guess teams, one entry a game (jcgj, jcgyj) and period. */
public class CGJModel {
    private MatchInfoWrapper[] data = new MatchInfoWrapper[0];

    public MatchInfoWrapper[] getData() {
        return data;
    }

    public void setData(MatchInfoWrapper[] data) {
        this.data = data;
    }

    public static class MatchInfoWrapper {
        private String gameEn;
        private String period;
        private CGJMatchInfo[] matchInfo = new CGJMatchInfo[0];

        public String getGameEn() {
            return gameEn;
        }

        public void setGameEn(String gameEn) {
            this.gameEn = gameEn;
        }

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public CGJMatchInfo[] getMatchInfo() {
            return matchInfo;
        }

        public void setMatchInfo(CGJMatchInfo[] matchInfo) {
            this.matchInfo = matchInfo;
        }
    }
}
