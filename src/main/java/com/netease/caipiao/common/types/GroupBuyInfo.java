/*
 * Holds one group-buy order: its money amounts, piece counts, creator data, status codes, recent
 * record and three lists of bets, matches and other entries. Most members only store and return
 * values, but two getters fill gaps. If the per-piece amount is empty, it is computed from the
 * total amount and piece count. If the piece count is zero, it is computed from the total and
 * per-piece amounts. The constructor starts the three lists empty, and setMatches stores a list
 * rebuilt through JsonParser rather than the caller's own list.
 */
package com.netease.caipiao.common.types;

import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.jjc.types.DGPInfo;
import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.ArrayList;

public class GroupBuyInfo {
    private String id;
    private String period;//投注期号
    private String amount;//投注金额
    private Integer secretLevel;//保密等级
    private String amountPerPiece;//每份金额
    private String title;//发单标题
    private String desc;//描述
    private String creater;//发单人id
    private String createrAccountName;//发单人用户名
    private String createrTime;//发单时间
    private String proportion;//保底比例
    private String performanceId;//战绩 ID
    private String gameEn;//彩种英文名称
    private String gameCn;//彩种中文名
    private int createrBuyPieces;//发单人购买份数
    private int progress;//进度
    private int totalPieces;//总份数
    private int remainPieces;//剩余份数
    private int status;//合买单状态
    private String bonus;//中奖后金额
    private String betTimes;//投注倍数
    private int prizeTimes;//中奖检测倍数
    private String playType;//玩法
    /**
     * Defaults to eight zeros. setRecord replaces the reference without checking length. getRecord
     * hands out this same array, so a caller that writes into it changes this order.
     */
    private int[] record = {0, 0, 0, 0, 0, 0, 0, 0};//最近八期战绩
    private int partiNum;//参与人数
    private int guaranteePieces;//保底份数
    private int selfBuyPieces;//认购份数
    private int uploadStatus;//对于投注期是否开奖
    private int uploadType;//上传类型
    protected int ticketStatus;//合买票状态
    protected int jcBetTimes;//竞彩倍数
    private String sumBonus;//计奖后的总奖金
    private int totalStakeNum;//总注号
    private ArrayList<StakeNumber> stakeNumbers;
    private ArrayList<MatchInfo> matches;
    protected ArrayList<DGPInfo> dgp;
    protected int intActivityType;
    protected String gameDesc;//彩种名称
    protected int prizeOptimization;

    /**
     * Gives each list an empty instance so getters return non-null lists until setDgp or
     * setStakeNumbers stores something else, which may be null.
     */
    public GroupBuyInfo() {
        super();
        dgp = new ArrayList<DGPInfo>();
        stakeNumbers = new ArrayList<StakeNumber>();
        matches = new ArrayList<MatchInfo>();
    }
    public String getAmount() {
        return amount;
    }
    /**
     * Reads the fields directly, so it never calls getTotalPieces. Example: amount "100",
     * totalPieces 50 gives String.valueOf(2.0f), i.e. "2.0", not "2".
     */
    public String getAmountPerPiece() {
        // derive from the total amount when no per-piece amount is set
        if (StringUtils.isEmpty((CharSequence) amountPerPiece)) {
            float total;
            float piecesTotal;
            try {
                total = Float.valueOf(amount);
                // The int is widened to float and cannot fail, so only a null or non-numeric
                // amount reaches the catch.
                piecesTotal = Float.valueOf(totalPieces);
            } catch (Exception e) {
                // Falls back to the stored empty value instead of throwing.
                return amountPerPiece;
            }
            // Guards the division: a piece count of zero or below returns the stored empty value.
            if (piecesTotal > 0) {
                return String.valueOf(total / piecesTotal);
            }
        }
        return amountPerPiece;
    }
    public String getBetTimes() {
        return betTimes;
    }
    public String getBonus() {
        return bonus;
    }
    public String getCreater() {
        return creater;
    }
    public String getCreaterAccountName() {
        return createrAccountName;
    }
    public int getCreaterBuyPieces() {
        return createrBuyPieces;
    }
    public String getCreaterTime() {
        return createrTime;
    }
    public String getDesc() {
        return desc;
    }
    public ArrayList<DGPInfo> getDgp() {
        return dgp;
    }
    public String getGameCn() {
        return gameCn;
    }
    public String getGameDesc() {
        return gameDesc;
    }
    public String getGameEn() {
        return gameEn;
    }
    public int getGuaranteePieces() {
        return guaranteePieces;
    }
    public String getId() {
        return id;
    }
    public int getIntActivityType() {
        return intActivityType;
    }
    public int getJcBetTimes() {
        return jcBetTimes;
    }
    public ArrayList<MatchInfo> getMatches() {
        return matches;
    }
    public int getPartiNum() {
        return partiNum;
    }
    public String getPerformanceId() {
        return performanceId;
    }
    public String getPeriod() {
        return period;
    }
    public String getPlayType() {
        return playType;
    }
    public int getPrizeOptimization() {
        return prizeOptimization;
    }
    public int getPrizeTimes() {
        return prizeTimes;
    }
    public int getProgress() {
        return progress;
    }
    public String getProportion() {
        return proportion;
    }
    public int[] getRecord() {
        return record;
    }
    public int getRemainPieces() {
        return remainPieces;
    }
    /**
     * Boxed, so it stays null when never set; a caller that unboxes it without checking will
     * throw.
     */
    public Integer getSecretLevel() {
        return secretLevel;
    }
    public int getSelfBuyPieces() {
        return selfBuyPieces;
    }
    public ArrayList<StakeNumber> getStakeNumbers() {
        return stakeNumbers;
    }
    public int getStatus() {
        return status;
    }
    public String getSumBonus() {
        return sumBonus;
    }
    public int getTicketStatus() {
        return ticketStatus;
    }
    public String getTitle() {
        return title;
    }
    /**
     * Reads the amountPerPiece field, not its getter, so the two deriving getters never call each
     * other. Adding 0.5 before the int cast rounds positive quotients to nearest. Example: "100" /
     * "3" = 33.33 + 0.5 = 33.83, which gives 33; "100" / "2" gives 50.
     */
    public int getTotalPieces() {
        // derive from the amounts when no piece count is set, rounded to nearest
        if (totalPieces == 0) {
            float total;
            float piecesTotal;
            try {
                total = Float.valueOf(amount);
                piecesTotal = Float.valueOf(amountPerPiece);
            } catch (Exception e) {
                // A null or non-numeric amount or amountPerPiece leaves the result 0.
                return totalPieces;
            }
            // A zero or negative per-piece amount skips the division and returns 0.
            if (piecesTotal > 0) {
                return (int) ((total / piecesTotal) + 0.5f);
            }
        }
        return totalPieces;
    }
    public int getTotalStakeNum() {
        return totalStakeNum;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public int getUploadType() {
        return uploadType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAmountPerPiece(String amountPerPiece) {
        this.amountPerPiece = amountPerPiece;
    }

    public void setBetTimes(String betTimes) {
        this.betTimes = betTimes;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public void setCreaterAccountName(String createrName) {
        this.createrAccountName = createrName;
    }

    public void setCreaterBuyPieces(int createrBuyPieces) {
        this.createrBuyPieces = createrBuyPieces;
    }

    public void setCreaterTime(String createrTime) {
        this.createrTime = createrTime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Stores the reference as given, null included, unlike setMatches, which ignores null.
     */
    public void setDgp(ArrayList<DGPInfo> dgp) {
        this.dgp = dgp;
    }

    public void setGameCn(String gameCn) {
        this.gameCn = gameCn;
    }

    public void setGameDesc(String gameDesc) {
        this.gameDesc = gameDesc;
    }

    public void setGameEn(String gameEn) {
        this.gameEn = gameEn;
    }

    public void setGuaranteePieces(int guaranteePieces) {
        this.guaranteePieces = guaranteePieces;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntActivityType(int intActivityType) {
        this.intActivityType = intActivityType;
    }

    public void setJcBetTimes(int jcBetTimes) {
        this.jcBetTimes = jcBetTimes;
    }

    /**
     * A null argument keeps the current list. Otherwise the list is serialized and parsed back,
     * and the unchecked cast relies on fromJson honouring the element class. The stored list is
     * the one the parser builds, not the one passed in.
     */
    public void setMatches(ArrayList<MatchInfo> matches) {
        if (matches != null) {
            // deep copy through a JSON round trip
            String json = JsonParser.getInstance().toJson(matches);
            this.matches = (ArrayList<MatchInfo>) JsonParser.getInstance().fromJson(json, ArrayList.class,
                    MatchInfo.class);
        }
    }

    public void setPartiNum(int partiNum) {
        this.partiNum = partiNum;
    }

    public void setPerformanceId(String performanceId) {
        this.performanceId = performanceId;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public void setPrizeOptimization(int prizeOptimization) {
        this.prizeOptimization = prizeOptimization;
    }

    public void setPrizeTimes(int prizeTimes) {
        this.prizeTimes = prizeTimes;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setProportion(String proportion) {
        this.proportion = proportion;
    }

    public void setRecord(int[] record) {
        this.record = record;
    }

    public void setRemainPieces(int remainPieces) {
        this.remainPieces = remainPieces;
    }

    public void setSecretLevel(Integer secretLevel) {
        this.secretLevel = secretLevel;
    }

    public void setSelfBuyPieces(int selfBuyPieces) {
        this.selfBuyPieces = selfBuyPieces;
    }

    /**
     * Stores the reference as given; a null here makes getStakeNumbers return null.
     */
    public void setStakeNumbers(ArrayList<StakeNumber> stakeNumbers) {
        this.stakeNumbers = stakeNumbers;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSumBonus(String sumBonus) {
        this.sumBonus = sumBonus;
    }

    public void setTicketStatus(int ticketStatus) {
        this.ticketStatus = ticketStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Setting zero here makes getTotalPieces derive the count from the amounts again.
     */
    public void setTotalPieces(int totalPieces) {
        this.totalPieces = totalPieces;
    }

    public void setTotalStakeNum(int totalStakeNum) {
        this.totalStakeNum = totalStakeNum;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
    
    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }
}
