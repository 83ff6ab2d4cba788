/*
 * Holds an integer result code and an array of match id strings, exposed through plain accessors
 * that store and return the array itself.
 */
package com.netease.caipiao.common.types;

public class MatchIds {
	int result;
	String[] matchId;

	public String[] getMatchId() {
		return matchId;
	}

	public int getResult() {
		return result;
	}

	public void setMatchId(String[] matchId) {
		this.matchId = matchId;
	}

	public void setResult(int result) {
		this.result = result;
	}
	
}
