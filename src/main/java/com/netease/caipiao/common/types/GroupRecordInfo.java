/*
 * Record of one purchase: period, game, time, amount, bonus and order type, all kept as unparsed
 * strings.
 */
package com.netease.caipiao.common.types;

public class GroupRecordInfo {
    /**
     * Package-private fields, so classes in this package can read them without the getters.
     */
    String period;
    String gameEn;
    String buyTime ;
    String amount;
    String bonus;
    String orderType;
    public String getAmount() {
        return amount;
    }
    public String getBonus() {
        return bonus;
    }
    public String getBuyTime() {
        return buyTime;
    }
    public String getGameEn() {
        return gameEn;
    }
    public String getOrderType() {
        return orderType;
    }
    public String getPeriod() {
        return period;
    }
  
    public void setAmount(String amount) {
        this.amount = amount;
    }
  
    public void setBonus(String bonus) {
        this.bonus = bonus;
    }
  
    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }
  
    public void setGameEn(String gameEn) {
        this.gameEn = gameEn;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
   
    public void setPeriod(String period) {
        this.period = period;
    }
}
