/*
 * Holds the parsed prize-optimization data of a response. The field starts as an empty parser
 * object, so getResultData returns non-null unless setResultData is given null.
 */
package com.netease.caipiao.jjc.response;

import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.jjc.types.BonusOptimizeParserJson;

/** A sports order's prize-optimization breakdown (type 79). */
public class BonusOptimizeResponse extends LotteryResponse {

    private BonusOptimizeParserJson resultData = new BonusOptimizeParserJson();

    public BonusOptimizeParserJson getResultData() {
        return resultData;
    }

    public void setResultData(BonusOptimizeParserJson resultData) {
        this.resultData = resultData;
    }
}
