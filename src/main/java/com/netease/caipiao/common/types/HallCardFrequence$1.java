/*
 * Orders hall card layouts by how often they were used, most used first, using the count map of
 * the HallCardFrequence that creates it.
 */
package com.netease.caipiao.common.types;

import com.netease.caipiao.common.services.HallCardService;

import java.util.Comparator;

class HallCardFrequence$1 implements Comparator<HallCardLayoutType> {
    /**
     * Reads the outer object's package-private map at compare time, so it always sees the latest
     * counts.
     */
    final HallCardFrequence outer;

    HallCardFrequence$1(HallCardFrequence outer) {
        this.outer = outer;
    }

    @Override
    public int compare(HallCardLayoutType p1, HallCardLayoutType p2) {
        // Layouts whose id is missing from the map keep a count of 0.
        Long lcount = 0L;
        Long rcount = 0L;
        // Used without a null check. sortGamesEx only passes layouts whose card type exists. A
        // category layout must also have a non-null child list.
        HallCardType l = HallCardService.getInstance().getCardType(p1.getCardId());
        HallCardType r = HallCardService.getInstance().getCardType(p2.getCardId());
        // a category counts as its most used child card
        if (l.isCategory()) {
            for (String subId : p1.getChildCardList()) {
                if (this.outer.frequence.containsKey(subId)) {
                    // Turns the Long into text and parses it back, which yields the same value.
                    long tmp = Long.parseLong((this.outer.frequence.get(subId) + ""));
                    if (tmp > lcount) {
                        lcount = tmp;
                    }
                }
            }
        } else if (this.outer.frequence.containsKey(p1.getCardId())) {
            lcount = Long.parseLong((this.outer.frequence.get(p1.getCardId()) + ""));
        }
        if (r.isCategory()) {
            for (String subId : p2.getChildCardList()) {
                if (this.outer.frequence.containsKey(subId)) {
                    long tmp = Long.parseLong((this.outer.frequence.get(subId) + ""));
                    if (tmp > rcount) {
                        rcount = tmp;
                    }
                }
            }
        } else if (this.outer.frequence.containsKey(p2.getCardId())) {
            rcount = Long.parseLong((this.outer.frequence.get(p2.getCardId()) + ""));
        }
        // Negation gives descending order. Example: lcount 5, rcount 2: compareTo returns 1,
        // negated to -1, so p1 sorts first.
        return -lcount.compareTo(rcount);
    }
}
