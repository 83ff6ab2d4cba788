/*
 * Carries one match record as it arrives in JSON, nearly every value kept as a raw string, and
 * turns it into a MatchInfo in toMatchInfo. The setters receive the decoded values. Four of them
 * are bound by @JsonProperty to keys named differently from their fields: halfScoreA, halfScoreB,
 * teamAId and teamBId. toMatchInfo reads the fields without changing them. It parses the numeric
 * ones, splits comma-separated lists and space-separated odds strings into arrays or lists, and
 * copies the rest across unchanged. Calling it before the setters have run leaves the matching
 * MatchInfo values unset or at their fallbacks.
 */
package com.netease.caipiao.jjc.types;

import android.text.TextUtils;

import com.netease.caipiao.common.util.StringUtils;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Unset string fields stay null. toMatchInfo guards most of them with TextUtils.isEmpty, which
 * treats null and "" alike.
 */
public class MatchInfoJson {

	private String matchOrder;   // 赛事编号
	private String matchCode;    // 赛事编码
	private String visitRank;    // 客队排名
	private String historyScore; // 历史比分
	private String hostRank;     // 主队排名
	/**
	 * Full-time home score as text. toMatchInfo parses it with StringUtils.parseInt into the home
	 * score, and parses scoreB the same way into the road score.
	 */
	private String scoreA;
	private String betCounter;   // 投注情况
	private String odds1;
	private String odds0;
	private String odds3;
	/**
	 * An empty or null value means no handicap: toMatchInfo sets concede to 0 instead of parsing.
	 */
	private String concedeBall;  // 让球数
	private String midStatus;    // 混合票状态
	/**
	 * Read with Boolean.valueOf, so only "true" in any letter case marks the match closed. Null,
	 * "" or "1" all give false.
	 */
	private String ifBetStop;    // 该场比赛是否停止投注,true:停止投注,false:正在销售
	private String color;
	private String scoreB;
	private String gameEn;       // 比赛玩法,以逗号分隔
	private String mid;          // 比赛ID
	private String matchDay;     // 比赛期次
	private String homeHalfScore;
	private String roadHalfScore;
	private boolean ifHotMatch;  // 是否热门比赛
	/**
	 * Passed to MatchInfo as an int unchanged, whereas ShengFuGuoGuanMatchJson converts its
	 * boolean ifTop to 1 or 0.
	 */
	private int ifTop;
	private String tp;
	private String hisHitCount;
	private String hostRecent;
	private String visitRecent;

	/**
	 * The singleSp strings are split on spaces into separate single lists and never affect sp0,
	 * sp1 or sp3.
	 */
	private String singleSpSpf;
	private String lotResCn;      // 比赛结果中文
	private String period;
	private String hostId;
	private String visitId;
	private String hint;
	private String singleSpRqspf;
	private String singleSpZjq;
	private String singleSpBcspf;
	private String singleSpSf;
	private String singleSpRfsf;
	private String singleSpDxfc;

	private String teamA;           // 主队名称
	private String teamB;           // 客队名称
	private String league;      	// 联赛名称
	/**
	 * A non-empty value must hold at least three space-separated entries, because toMatchInfo
	 * reads indexes 0 to 2 from it, and from spRqspf likewise.
	 */
	private String spSpf;       	// 胜平负
	private String spRqspf;     	// 让球胜平负
	private String spZjq;       	// 总进球数
	private String spBf;        	// 比分
	private String spBcspf;     	// 半场胜平负
	/**
	 * spJclq and spDc both feed the same spOthers list on MatchInfo.
	 */
	private String spJclq;      	// 竞彩篮球
	private String spDc;        	// 足彩单场
	private String spSf;        	// 胜负
	private String spRfsf;      	// 让分胜负
	private String spDxfc;      	// 大小分
	private String spSfc;       	// 胜分差
	private String spSxds;      	// 上下单双
	private String matchTime;   	// 比赛时间
	private String deadlineTime;    // 比赛截止时间
	private String scores;       	// 比分

	/**
	 * Copies the elements into a new list in the same order. An empty array gives an empty list,
	 * and a null array throws NullPointerException in the for-each loop. toMatchInfo uses it on
	 * every space-split odds string.
	 */
	public static ArrayList<String> arrayToList(String[] list) {
		ArrayList<String> array = new ArrayList<String>();
		for(String element : list)
			array.add(element);
		return array;
	}

	public String getBetCounter() {
		return betCounter;
	}

	public String getColor() {
		return color;
	}

	public String getConcedeBall() {
		return concedeBall;
	}

	public String getDeadlineTime() {
		return deadlineTime;
	}

	public String getGameEn() {
		return gameEn;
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

	public String getHomeHalfScore() {
		return homeHalfScore;
	}

	public String getHostId() {
		return hostId;
	}

	public String getHostRank() {
		return hostRank;
	}

	public String getHostRecent() {
		return hostRecent;
	}

	public String getIfBetStop() {
		return ifBetStop;
	}

	public int getIfTop() {
		return ifTop;
	}

	public String getLeague() {
		return league;
	}

	public String getLotResCn() {
		return lotResCn;
	}

	public String getMatchCode() {
		return matchCode;
	}

	public String getMatchDay() {
		return matchDay;
	}

	public String getMatchOrder() {
		return matchOrder;
	}

	public String getMatchTime() {
		return matchTime;
	}

	public String getMid() {
		return mid;
	}

	public String getMidStatus() {
		return midStatus;
	}

	public String getOdds0() {
		return odds0;
	}

	public String getOdds1() {
		return odds1;
	}

	public String getOdds3() {
		return odds3;
	}

	public String getPeriod() {
		return period;
	}

	public String getRoadHalfScore() {
		return roadHalfScore;
	}

	public String getScoreA() {
		return scoreA;
	}

	public String getScoreB() {
		return scoreB;
	}

	public String getScores() {
		return scores;
	}

	public String getSingleSpBcspf() {
		return singleSpBcspf;
	}

	public String getSingleSpDxfc() {
		return singleSpDxfc;
	}

	public String getSingleSpRfsf() {
		return singleSpRfsf;
	}

	public String getSingleSpRqspf() {
		return singleSpRqspf;
	}

	public String getSingleSpSf() {
		return singleSpSf;
	}

	public String getSingleSpSpf() {
		return singleSpSpf;
	}

	public String getSingleSpZjq() {
		return singleSpZjq;
	}

	public String getSpBcspf() {
		return spBcspf;
	}

	public String getSpBf() {
		return spBf;
	}

	public String getSpDc() {
		return spDc;
	}

	public String getSpDxfc() {
		return spDxfc;
	}

	public String getSpJclq() {
		return spJclq;
	}

	public String getSpRfsf() {
		return spRfsf;
	}

	public String getSpRqspf() {
		return spRqspf;
	}

	public String getSpSf() {
		return spSf;
	}

	public String getSpSfc() {
		return spSfc;
	}

	public String getSpSpf() {
		return spSpf;
	}

	public String getSpSxds() {
		return spSxds;
	}

	public String getSpZjq() {
		return spZjq;
	}

	public String getTeamA() {
		return teamA;
	}

	public String getTeamB() {
		return teamB;
	}

	public String getTp() {
		return tp;
	}

	public String getVisitId() {
		return visitId;
	}

	public String getVisitRank() {
		return visitRank;
	}

	public String getVisitRecent() {
		return visitRecent;
	}

	public boolean isIfHotMatch() {
		return ifHotMatch;
	}

	public void setBetCounter(String betCounter) {
		this.betCounter = betCounter;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setConcedeBall(String concedeBall) {
		this.concedeBall = concedeBall;
	}

	public void setDeadlineTime(String deadlineTime) {
		this.deadlineTime = deadlineTime;
	}

	public void setGameEn(String gameEn) {
		this.gameEn = gameEn;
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

	/**
	 * Deserialization reads this value from the JSON key halfScoreA. toMatchInfo converts it with
	 * StringUtils.toInt, passing 0 as the second argument.
	 */
	@JsonProperty("halfScoreA")
	public void setHomeHalfScore(String homeHalfScore) {
		this.homeHalfScore = homeHalfScore;
	}

	/**
	 * Bound to the JSON key teamAId and copied to MatchInfo as hostId.
	 */
	@JsonProperty("teamAId")
	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public void setHostRank(String hostRank) {
		this.hostRank = hostRank;
	}

	public void setHostRecent(String hostRecent) {
		this.hostRecent = hostRecent;
	}

	public void setIfBetStop(String ifBetStop) {
		this.ifBetStop = ifBetStop;
	}

	public void setIfHotMatch(boolean ifHotMatch) {
		this.ifHotMatch = ifHotMatch;
	}

	public void setIfTop(int ifTop) {
		this.ifTop = ifTop;
	}

	public void setLeague(String league) {
		this.league = league;
	}

	public void setLotResCn(String lotResCn) {
		this.lotResCn = lotResCn;
	}

	public void setMatchCode(String matchCode) {
		this.matchCode = matchCode;
	}

	public void setMatchDay(String matchDay) {
		this.matchDay = matchDay;
	}

	public void setMatchOrder(String matchOrder) {
		this.matchOrder = matchOrder;
	}

	public void setMatchTime(String matchTime) {
		this.matchTime = matchTime;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setMidStatus(String midStatus) {
		this.midStatus = midStatus;
	}

	public void setOdds0(String odds0) {
		this.odds0 = odds0;
	}

	public void setOdds1(String odds1) {
		this.odds1 = odds1;
	}

	public void setOdds3(String odds3) {
		this.odds3 = odds3;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	/**
	 * Bound to the JSON key halfScoreB, the road-side counterpart of halfScoreA.
	 */
	@JsonProperty("halfScoreB")
	public void setRoadHalfScore(String roadHalfScore) {
		this.roadHalfScore = roadHalfScore;
	}

	public void setScoreA(String scoreA) {
		this.scoreA = scoreA;
	}

	public void setScoreB(String scoreB) {
		this.scoreB = scoreB;
	}

	public void setScores(String scores) {
		this.scores = scores;
	}

	public void setSingleSpBcspf(String singleSpBcspf) {
		this.singleSpBcspf = singleSpBcspf;
	}

	public void setSingleSpDxfc(String singleSpDxfc) {
		this.singleSpDxfc = singleSpDxfc;
	}

	public void setSingleSpRfsf(String singleSpRfsf) {
		this.singleSpRfsf = singleSpRfsf;
	}

	public void setSingleSpRqspf(String singleSpRqspf) {
		this.singleSpRqspf = singleSpRqspf;
	}

	public void setSingleSpSf(String singleSpSf) {
		this.singleSpSf = singleSpSf;
	}

	public void setSingleSpSpf(String singleSpSpf) {
		this.singleSpSpf = singleSpSpf;
	}

	public void setSingleSpZjq(String singleSpZjq) {
		this.singleSpZjq = singleSpZjq;
	}

	public void setSpBcspf(String spBcspf) {
		this.spBcspf = spBcspf;
	}

	public void setSpBf(String spBf) {
		this.spBf = spBf;
	}

	public void setSpDc(String spDc) {
		this.spDc = spDc;
	}

	public void setSpDxfc(String spDxfc) {
		this.spDxfc = spDxfc;
	}

	public void setSpJclq(String spJclq) {
		this.spJclq = spJclq;
	}

	public void setSpRfsf(String spRfsf) {
		this.spRfsf = spRfsf;
	}

	public void setSpRqspf(String spRqspf) {
		this.spRqspf = spRqspf;
	}

	public void setSpSf(String spSf) {
		this.spSf = spSf;
	}

	public void setSpSfc(String spSfc) {
		this.spSfc = spSfc;
	}

	public void setSpSpf(String spSpf) {
		this.spSpf = spSpf;
	}

	public void setSpSxds(String spSxds) {
		this.spSxds = spSxds;
	}

	public void setSpZjq(String spZjq) {
		this.spZjq = spZjq;
	}

	public void setTeamA(String teamA) {
		this.teamA = teamA;
	}

	public void setTeamB(String teamB) {
		this.teamB = teamB;
	}

	public void setTp(String tp) {
		this.tp = tp;
	}

	/**
	 * Bound to the JSON key teamBId and copied to MatchInfo as visitId.
	 */
	@JsonProperty("teamBId")
	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}

	public void setVisitRank(String visitRank) {
		this.visitRank = visitRank;
	}

	public void setVisitRecent(String visitRecent) {
		this.visitRecent = visitRecent;
	}

	/**
	 * Builds a new MatchInfo from the current field values. Any list-valued string that is empty
	 * or null skips its setter, so the matching MatchInfo value is left untouched rather than set
	 * to an empty array.
	 */
	public MatchInfo toMatchInfo() {
		MatchInfo info = new MatchInfo();

		info.setHomeTeam(teamA);
		info.setRoadTeam(teamB);

		info.setHomeHalfScore(StringUtils.toInt(homeHalfScore, 0));
		info.setRoadHalfScore(StringUtils.toInt(roadHalfScore, 0));

		info.setIfHotMatch(isIfHotMatch());

		info.setIfTop(getIfTop());

		info.setLeagueName(league);

		// The escaped comma in the regex matches a plain comma, so "A,B" gives {"A","B"}.
		if (!TextUtils.isEmpty(gameEn)) {
			String[] gameEns = gameEn.split("\\,");
			info.setGameEns(gameEns);
		}

		if (TextUtils.isEmpty(concedeBall)) {
			info.setConcede(0);
		} else {
			info.setConcede(StringUtils.parseFloat(concedeBall));
		}

		// tp and the two full-time scores go to StringUtils with no emptiness check of their own,
		// so a missing value is handled only by what parseFloat and parseInt return.
		info.setTp(StringUtils.parseFloat(tp));

		info.setHomeScore(StringUtils.parseInt(scoreA));
		info.setRoadScore(StringUtils.parseInt(scoreB));

		info.setMatchCode(this.matchCode);

		info.setMatchOrder(this.matchOrder);

		info.setMatchDay(this.matchDay);

		info.setDeadlineTime(this.deadlineTime);

		info.setMatchTime(this.matchTime);

		info.setHint(hint);

		info.setHostId(hostId);

		info.setVisitId(visitId);

		// Splitting on a single space means "1.5  2.0" with a double space yields three entries,
		// the middle one empty.
		if (!TextUtils.isEmpty(spBf)) {
			info.setSpScore(arrayToList(spBf.split(" ")));
		}

		info.setLeagueName(this.league);

		info.setLotResCn(lotResCn);

		info.setVisitRank(visitRank);


		// Only lists with at least two parts are kept: "3,1" is stored, while "3" or "3," leaves
		// historyScore unset, because split drops trailing empty pieces. hostRecent, visitRecent
		// and betCounter below follow the same rule.
		if (!TextUtils.isEmpty(historyScore)) {
			String[] historyScores = historyScore.split(",");
			if (historyScores.length >= 2)
				info.setHistoryScore(historyScores);
		}

		if (!TextUtils.isEmpty(hostRecent)) {
			String[] hostRecents = hostRecent.split(",");
			if (hostRecents.length >= 2)
				info.setHostRecent(hostRecents);
		}

		if (!TextUtils.isEmpty(visitRecent)) {
			String[] visitRecents = visitRecent.split(",");
			if (visitRecents.length >= 2)
				info.setVisitRecent(visitRecents);
		}

		info.setHisHitCount(hisHitCount);

		info.setHostRank(hostRank);

		if (!TextUtils.isEmpty(betCounter)) {
			String[] betCounters = betCounter.split(",");
			if (betCounters.length >= 2)
				info.setBetCounter(betCounters);
		}


		info.setOdds0(odds0);
		info.setOdds1(odds1);
		info.setOdds3(odds3);

		info.setMidStatus(midStatus);

		info.setMid(mid);

		info.setClosed(Boolean.valueOf(ifBetStop));

		if (!TextUtils.isEmpty(spBcspf)) {
			info.setSpBCSPF(arrayToList(spBcspf.split(" ")));
		}

		if (!TextUtils.isEmpty(spZjq)) {
			info.setSpZjq(arrayToList(spZjq.split(" ")));
		}

		info.setScores(scores);

		// Worked example: "2.10 3.20 3.50" gives sp3 "2.10", sp1 "3.20" and sp0 "3.50". A string
		// with fewer than three entries throws IndexOutOfBoundsException at get(2).
		if (!TextUtils.isEmpty(spSpf)) {
			ArrayList<String> spSPF = arrayToList(spSpf.split(" "));
			info.setSpSPF(spSPF);
			info.setSp0(spSPF.get(2));
			info.setSp1(spSPF.get(1));
			info.setSp3(spSPF.get(0));
		}

		// Runs after the spSpf block, so when both strings are present, sp0, sp1 and sp3 end up
		// holding the spRqspf values. spSPF still keeps its own full list.
		if (!TextUtils.isEmpty(spRqspf)) {
			ArrayList<String> spRQSPF = arrayToList(spRqspf.split(" "));
			info.setSpRQSPF(spRQSPF);
			info.setSp0(spRQSPF.get(2));
			info.setSp1(spRQSPF.get(1));
			info.setSp3(spRQSPF.get(0));
		}

		if (!TextUtils.isEmpty(spSf)) {
			info.setSpSf(arrayToList(spSf.split(" ")));
		}

		if (!TextUtils.isEmpty(spRfsf)) {
			info.setSpRfsf(arrayToList(spRfsf.split(" ")));
		}

		if (!TextUtils.isEmpty(spDxfc)) {
			info.setSpDxfc(arrayToList(spDxfc.split(" ")));
		}

		if (!TextUtils.isEmpty(spSfc)) {
			info.setSpSfc(arrayToList(spSfc.split(" ")));
		}

		if (!TextUtils.isEmpty(spSxds)) {
			info.setSpSxds(arrayToList(spSxds.split(" ")));
		}

		if (!TextUtils.isEmpty(spJclq)) {
			info.setSpOthers(arrayToList(spJclq.split(" ")));
		}

		// Runs after the spJclq block and calls the same setter, so when both are non-empty,
		// spOthers holds the spDc list.
		if (!TextUtils.isEmpty(spDc)) {
			info.setSpOthers(arrayToList(spDc.split(" ")));
		}

		if (!TextUtils.isEmpty(singleSpSpf)) {
			info.setSpSPFSingle(arrayToList(singleSpSpf.split(" ")));
		}

		if (!TextUtils.isEmpty(singleSpRqspf)) {
			info.setSpRQSPFSingle(arrayToList(singleSpRqspf.split(" ")));
		}

		if (!TextUtils.isEmpty(singleSpZjq)) {
			info.setSpZjqSingle(arrayToList(singleSpZjq.split(" ")));
		}

		if (!TextUtils.isEmpty(singleSpBcspf)) {
			info.setSpBCSPFSingle(arrayToList(singleSpBcspf.split(" ")));
		}

		if (!TextUtils.isEmpty(singleSpSf)) {
			info.setSpSfSingle(arrayToList(singleSpSf.split(" ")));
		}

		if (!TextUtils.isEmpty(singleSpRfsf)) {
			info.setSpRfsfSingle(arrayToList(singleSpRfsf.split(" ")));
		}

		if (!TextUtils.isEmpty(singleSpDxfc)) {
			info.setSpDxfcSingle(arrayToList(singleSpDxfc.split(" ")));
		}

		info.setPeriod(period);

		return info;
	}
}
