/*
 * Holds one selectable team entry: an odds value as a float, a code, a name and a result text.
 * Instances sort by code.
 */
package com.netease.caipiao.jjc.types;

public class Team implements Comparable<Team> {

	private float sp;
	private String teamCode;
	private String teamName;
	private String lotResCn;

	/**
	 * Compares teamCode as plain strings, so "10" sorts before "9". A null teamCode on either side
	 * throws NullPointerException.
	 */
	@Override
	public int compareTo(Team another) {
		return this.teamCode.compareTo(another.teamCode);
	}

	public String getLotResCn() {
		return lotResCn;
	}

	public float getSp() {
		return sp;
	}

	public String getTeamCode() {
		return teamCode;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setLotResCn(String lotResCn) {
		this.lotResCn = lotResCn;
	}

	public void setSp(float sp) {
		this.sp = sp;
	}

	public void setTeamCode(String teamCode) {
		this.teamCode = teamCode;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

}
