/*
 * Orders hall card layouts by the negated StringUtils.compare of each card's rankMin + rankMax. A
 * layout with no card type counts as 0.
 */
package com.netease.caipiao.common.types;

import com.netease.caipiao.common.services.HallCardService;
import com.netease.caipiao.common.util.StringUtils;

import java.util.Comparator;

class HallCardFrequence$2 implements Comparator<HallCardLayoutType> {
    final HallCardFrequence outer;

    HallCardFrequence$2(HallCardFrequence outer) {
        this.outer = outer;
    }

    @Override
    public int compare(HallCardLayoutType p1, HallCardLayoutType p2) {
        int lMin = 0;
        int rMin = 0;
        HallCardType l = HallCardService.getInstance().getCardType(p1.getCardId());
        if (l != null) {
            int lMax = l.getAttribute().getRankMax();
            // Despite its name, lMin ends up holding the sum of both limits, as rMin does.
            // Example: max 3, min 2 gives 5.
            lMin = l.getAttribute().getRankMin() + lMax;
        }
        HallCardType r = HallCardService.getInstance().getCardType(p2.getCardId());
        if (r != null) {
            rMin = r.getAttribute().getRankMax() + r.getAttribute().getRankMin();
        }
        return -StringUtils.compare(lMin, rMin);
    }
}
