package com.netease.caipiao.jjc.types;

/** A team of the champion guess with its odds; shown by its name. */
public class CGJMatchInfo extends Team {

    @Override
    public String toString() {
        return getTeamName();
    }
}
