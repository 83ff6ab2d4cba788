package com.netease.caipiao.common.types;

/** A/B test switches from the online config: whether the 11-choose-5 default-rule test runs and the rule it sets. */
public class ABTestData {
    private boolean d11IndexTestOpen;
    private int d11IndexTestValue;

    public boolean isD11IndexTestOpen() {
        return d11IndexTestOpen;
    }

    public void setD11IndexTestOpen(boolean d11IndexTestOpen) {
        this.d11IndexTestOpen = d11IndexTestOpen;
    }

    public int getD11IndexTestValue() {
        return d11IndexTestValue;
    }

    public void setD11IndexTestValue(int d11IndexTestValue) {
        this.d11IndexTestValue = d11IndexTestValue;
    }
}
