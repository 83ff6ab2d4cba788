package com.netease.caipiao.jjc.types;

/** The prize-optimization breakdown of a sports order: one entry a combination. */
public class BonusOptimizeParserJson {

    private BonusOptimizeInfo[] data = new BonusOptimizeInfo[0];

    public BonusOptimizeInfo[] getData() {
        return data;
    }

    public void setData(BonusOptimizeInfo[] data) {
        this.data = data;
    }

    /** One combination: its picks (host team and option), the times bought and its prize; item type 1 is the separator row. */
    public static class BonusOptimizeInfo {
        private OptimizeMatchInfo[] matches = new OptimizeMatchInfo[0];
        private int times;
        private String bonus;
        private int itemType;

        public OptimizeMatchInfo[] getMatches() {
            return matches;
        }

        public void setMatches(OptimizeMatchInfo[] matches) {
            this.matches = matches;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public String getBonus() {
            return bonus;
        }

        public void setBonus(String bonus) {
            this.bonus = bonus;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    }
}
