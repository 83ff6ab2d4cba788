package com.netease.caipiao.common.types;

/** One prize level of a draw: its name, the winners' count and the bonus of each. */
public class AwardLevel {
    private String levelName;
    private String count;
    private float bonus;

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public float getBonus() {
        return bonus;
    }

    public void setBonus(float bonus) {
        this.bonus = bonus;
    }
}
