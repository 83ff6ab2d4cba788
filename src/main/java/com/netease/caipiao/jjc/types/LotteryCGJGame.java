package com.netease.caipiao.jjc.types;

import com.netease.caipiao.common.types.LotteryGame;

import java.util.ArrayList;
import java.util.List;

/** The champion-guess game: its sale periods and the note shown when its sale is stopped. */
public class LotteryCGJGame extends LotteryGame {
    private String cyjStopDes;
    private List<CGJPeriod> periods = new ArrayList<CGJPeriod>();

    public String getCyjStopDes() {
        return cyjStopDes;
    }

    public void setCyjStopDes(String cyjStopDes) {
        this.cyjStopDes = cyjStopDes;
    }

    public List<CGJPeriod> getPeriods() {
        return periods;
    }

    public void setPeriods(List<CGJPeriod> periods) {
        this.periods = periods;
    }
}
