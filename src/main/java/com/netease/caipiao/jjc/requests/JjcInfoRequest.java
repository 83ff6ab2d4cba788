package com.netease.caipiao.jjc.requests;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.PeriodInfo;

import java.util.ArrayList;

/** The latest settled results of the sports games and the periods of the single-match games (jjc/periods, type 190). */
public class JjcInfoRequest extends LotteryRequest {

    public JjcInfoRequest() {
        super("jjc/periods", 190, JjcInfoResponse.class);
    }

    /** `infos` [PeriodInfo a game: peroidName (the day or period), awardNo (a result), awardTime], `dcspfPeriods`, `dcsfggPeriods` (newest first). */
    public static class JjcInfoResponse extends LotteryResponse {
        private ArrayList<PeriodInfo> infos = new ArrayList<PeriodInfo>();
        private ArrayList<String> dcspfPeriods = new ArrayList<String>();
        private ArrayList<String> dcsfggPeriods = new ArrayList<String>();

        public ArrayList<PeriodInfo> getInfos() {
            return infos;
        }

        public void setInfos(ArrayList<PeriodInfo> infos) {
            this.infos = infos;
        }

        public ArrayList<String> getDcspfPeriods() {
            return dcspfPeriods;
        }

        public void setDcspfPeriods(ArrayList<String> dcspfPeriods) {
            this.dcspfPeriods = dcspfPeriods;
        }

        public ArrayList<String> getDcsfggPeriods() {
            return dcsfggPeriods;
        }

        public void setDcsfggPeriods(ArrayList<String> dcsfggPeriods) {
            this.dcsfggPeriods = dcsfggPeriods;
        }
    }
}
