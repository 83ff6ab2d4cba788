/*
 * Plain holder for a live score line: the host and visitor names, their goals and an int status,
 * with no logic beyond getters and setters.
 */
package com.netease.caipiao.jjc.types;

public class MatchLiveInfo {

	private String hostName;
	private String visitName;
	/**
	 * Goals are kept as strings, so callers must parse them before doing any arithmetic.
	 */
	private String hostGoal;
	private String visitGoal;
	private int status;

	public String getHostGoal() {
		return hostGoal;
	}

	public String getHostName() {
		return hostName;
	}

	public int getStatus() {
		return status;
	}

	public String getVisitGoal() {
		return visitGoal;
	}

	public String getVisitName() {
		return visitName;
	}

	public void setHostGoal(String hostGoal) {
		this.hostGoal = hostGoal;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setVisitGoal(String visitGoal) {
		this.visitGoal = visitGoal;
	}

	public void setVisitName(String visitName) {
		this.visitName = visitName;
	}

}
