package com.netease.caipiao.jjc.types;

import org.codehaus.jackson.annotate.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

/** A single-match combo (dan guan pei) of an order: the user's match, the paired match and the tickets (details) they make. */
public class DGPInfo {
    public Couple userMatch;
    public Couple autoMatch;
    public List<Detail> details = new ArrayList<Detail>();

    public List<Detail> getDetails() {
        return details;
    }

    /** One match of a combo and the options bet on it. */
    public static class Couple {
        public String matchCode;
        public String betCode;

        public String getMatchCode() {
            return matchCode;
        }

        public String getBetCode() {
            return betCode;
        }
    }

    /** One ticket of a combo: its pair of matches and its times. */
    public static class Detail {
        public int pairTimes;
        public List<Couple> cpuples = new ArrayList<Couple>();

        public int getPairTimes() {
            return pairTimes;
        }

        @JsonIgnore
        public List<Couple> getCuples() {
            return cpuples;
        }
    }
}
