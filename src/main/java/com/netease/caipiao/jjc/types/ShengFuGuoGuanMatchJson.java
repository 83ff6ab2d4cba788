/*
 * Holds one match record decoded from JSON, all strings except the boolean ifTop, and copies it
 * into a new MatchInfo in toMatchInfo. Unlike MatchInfoJson, it has no @JsonProperty renames. It
 * keeps its odds as two ready values, sp3 and sp0, instead of space-separated strings. It converts
 * concedeBall with Float.parseFloat directly. The $Wrapper class holds an array of these records.
 */
package com.netease.caipiao.jjc.types;

import android.text.TextUtils;

public class ShengFuGuoGuanMatchJson {

    private String matchDay;
    private String matchOrder;
    private String deadlineTime;
    private String gameType;
    /**
     * Must be a parseable float such as "-1" or "0.5" whenever toMatchInfo runs. There is no
     * emptiness check, so null throws NullPointerException, and "" or other text throws
     * NumberFormatException.
     */
    private String concedeBall;
    private String handicapText;
    private String teamA;
    private String teamB;
    private String betCounter;
    private String hostRank;
    private String visitRank;
    private String historyScore;
    private String hostRecent;
    private String visitRecent;
    private String hisHitCount;
    private String mid;
    /**
     * Only two odds values are carried. toMatchInfo copies sp3 and sp0 as strings and sets no sp1.
     */
    private String sp3;
    private String sp0;
    private String scores;
    private String hint;
    /**
     * teamAId and teamBId bind under their own names without annotations and become MatchInfo's
     * hostId and visitId.
     */
    private String teamAId;
    private String teamBId;
    private String league;

    /**
     * Boolean here, converted to 1 or 0 for MatchInfo's int ifTop.
     */
    private boolean ifTop;

    public String getBetCounter() {
        return betCounter;
    }

    public String getConcedeBall() {
        return concedeBall;
    }

    public String getDeadlineTime() {
        return deadlineTime;
    }

    public String getGameType() {
        return gameType;
    }

    public String getHandicapText() {
        return handicapText;
    }

    public String getHint() {
        return hint;
    }

    public String getHisHitCount() {
        return hisHitCount;
    }

    public String getHistoryScore() {
        return historyScore;
    }

    public String getHostRank() {
        return hostRank;
    }

    public String getHostRecent() {
        return hostRecent;
    }

    public String getLeague() {
        return league;
    }

    public String getMatchDay() {
        return matchDay;
    }

    public String getMatchOrder() {
        return matchOrder;
    }

    public String getMid() {
        return mid;
    }

    public String getScores() {
        return scores;
    }

    public String getSp0() {
        return sp0;
    }

    public String getSp3() {
        return sp3;
    }

    public String getTeamA() {
        return teamA;
    }

    public String getTeamAId() {
        return teamAId;
    }

    public String getTeamB() {
        return teamB;
    }

    public String getTeamBId() {
        return teamBId;
    }

    public String getVisitRank() {
        return visitRank;
    }

    public String getVisitRecent() {
        return visitRecent;
    }

    public boolean isIfTop() {
        return ifTop;
    }

    public void setBetCounter(String betCounter) {
        this.betCounter = betCounter;
    }

    public void setConcedeBall(String concedeBall) {
        this.concedeBall = concedeBall;
    }

    public void setDeadlineTime(String deadlineTime) {
        this.deadlineTime = deadlineTime;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setHandicapText(String handicapText) {
        this.handicapText = handicapText;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setHisHitCount(String hisHitCount) {
        this.hisHitCount = hisHitCount;
    }

    public void setHistoryScore(String historyScore) {
        this.historyScore = historyScore;
    }

    public void setHostRank(String hostRank) {
        this.hostRank = hostRank;
    }

    public void setHostRecent(String hostRecent) {
        this.hostRecent = hostRecent;
    }

    public void setIfTop(boolean ifTop) {
        this.ifTop = ifTop;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    public void setMatchDay(String matchDay) {
        this.matchDay = matchDay;
    }

    public void setMatchOrder(String matchOrder) {
        this.matchOrder = matchOrder;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setScores(String scores) {
        this.scores = scores;
    }

    public void setSp0(String sp0) {
        this.sp0 = sp0;
    }

    public void setSp3(String sp3) {
        this.sp3 = sp3;
    }

    public void setTeamA(String teamA) {
        this.teamA = teamA;
    }

    public void setTeamAId(String teamAId) {
        this.teamAId = teamAId;
    }

    public void setTeamB(String teamB) {
        this.teamB = teamB;
    }

    public void setTeamBId(String teamBId) {
        this.teamBId = teamBId;
    }

    public void setVisitRank(String visitRank) {
        this.visitRank = visitRank;
    }

    public void setVisitRecent(String visitRecent) {
        this.visitRecent = visitRecent;
    }
    
    /**
     * Copies every field into a fresh MatchInfo: teamA and teamB become the home and road teams,
     * and the comma-separated strings become arrays.
     */
    public MatchInfo toMatchInfo() {
		MatchInfo info = new MatchInfo();

		info.setMatchDay(this.matchDay);
		info.setMatchOrder(this.matchOrder);
		info.setDeadlineTime(deadlineTime);
		info.setGameType(gameType);
		info.setGameType(gameType);
		// An exception thrown here propagates out of toMatchInfo, so no MatchInfo is returned for
		// a record with a bad concedeBall.
		info.setConcede(Float.parseFloat(concedeBall));
		info.setHandicapText(handicapText);
		info.setLeagueName(this.league);
		info.setHomeTeam(teamA);
		info.setHostId(teamAId);
		info.setRoadTeam(teamB);
		info.setVisitId(teamBId);
		info.setIfTop(ifTop ? 1 : 0);
		// No minimum length is enforced, unlike MatchInfoJson: "W" becomes the one-element array
		// {"W"} and is still set. The same holds for visitRecent, historyScore and betCounter
		// below.
		if (!TextUtils.isEmpty(hostRecent)) {
			info.setHostRecent(hostRecent.split(","));
		}
		if (!TextUtils.isEmpty(visitRecent)) {
			info.setVisitRecent(visitRecent.split(","));
		}
		info.setHisHitCount(hisHitCount);
		if (!TextUtils.isEmpty(historyScore)) {
			info.setHistoryScore(historyScore.split(","));
		}
		info.setHostRank(hostRank);
		info.setVisitRank(visitRank);
		if (!TextUtils.isEmpty(betCounter)) {
			info.setBetCounter(betCounter.split(","));
		}

		info.setMid(mid);
		// sp3 and sp0 are passed on as strings, without splitting or parsing.
		info.setSp3(sp3);
		info.setSp0(sp0);
		info.setScores(scores);
		info.setHint(hint);

		return info;
	}
}
