package com.netease.caipiao.common.types;

/** The update reminder state: the newest version seen and whether to remind of it. */
public class VersionHelper {
    private LotteryVersion lastVersion;
    private boolean remindMe;

    public LotteryVersion getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(LotteryVersion lastVersion) {
        this.lastVersion = lastVersion;
    }

    public boolean isRemindMe() {
        return remindMe;
    }

    public void setRemindMe(boolean remindMe) {
        this.remindMe = remindMe;
    }
}
