/*
 * Holds the parsed reply to MissNumberRequest, whose constructor names this class, with plain
 * getters and setters.
 */
package com.netease.caipiao.szc.requests;

import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.szc.types.CombineMissNumberType;

import java.util.ArrayList;

/** The latest drawn period and the miss statistics of each number after it. */
public class MissNumberResponse extends LotteryResponse {

    private String period;
    /**
     * Starts empty so callers can iterate before any setter runs. setMissNumbers replaces the list
     * itself rather than copying it.
     */
    private ArrayList<CombineMissNumberType> missNumbers = new ArrayList<CombineMissNumberType>();

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public ArrayList<CombineMissNumberType> getMissNumbers() {
        return missNumbers;
    }

    public void setMissNumbers(ArrayList<CombineMissNumberType> missNumbers) {
        this.missNumbers = missNumbers;
    }
}
