/*
 * Carries a live-score match's status text and its two team names through plain getters and
 * setters. The nested MatchStatus enum maps NOT_OPEN to 0 and LIVE to 1, but matchStatus is kept
 * as a string, so comparing the two needs getValue turned into text or the string parsed.
 */
package com.netease.caipiao.jjc.types;

/** A match of the live-score list: teams and state (MatchStatus value). */
public class LiveScoreMatchInfo {
    private String matchStatus;
    private String teamA;
    private String teamB;

    public enum MatchStatus {
        NOT_OPEN(0), LIVE(1);

        private final int value;

        MatchStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public String getMatchStatus() {
        return matchStatus;
    }

    public void setMatchStatus(String matchStatus) {
        this.matchStatus = matchStatus;
    }

    public String getTeamA() {
        return teamA;
    }

    public void setTeamA(String teamA) {
        this.teamA = teamA;
    }

    public String getTeamB() {
        return teamB;
    }

    public void setTeamB(String teamB) {
        this.teamB = teamB;
    }
}
