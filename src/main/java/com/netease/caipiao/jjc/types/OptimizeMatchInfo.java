/*
 * Holds two strings, a host team name and a stake number, with plain getters and setters and no
 * other logic.
 */
package com.netease.caipiao.jjc.types;

public class OptimizeMatchInfo {

    private String hostTeam;
    private String stakeNumber;

    public String getHostTeam() {
        return hostTeam;
    }

    public String getStakeNumber() {
        return stakeNumber;
    }

    public void setHostTeam(String hostTeam) {
        this.hostTeam = hostTeam;
    }

    public void setStakeNumber(String stakeNumber) {
        this.stakeNumber = stakeNumber;
    }

}
