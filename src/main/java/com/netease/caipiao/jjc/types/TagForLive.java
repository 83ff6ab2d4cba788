/*
 * Bundles a match id, the two team ids and a result flag into one object. The constructor sets
 * every value, though every field stays public and writable.
 */
package com.netease.caipiao.jjc.types;

/** 封装比赛id、主客队id以及是否已有赛果。 */
public class TagForLive {
    /**
     * The only constructor always assigns hasResult, so this false initializer never survives
     * construction.
     */
    public boolean hasResult = false;
    public String mid;
    public String hostId;
    public String visitId;

    public TagForLive(String mid, String hostId, String visitId, boolean hasResult) {
        super();
        this.hasResult = hasResult;
        this.mid = mid;
        this.hostId = hostId;
        this.visitId = visitId;
    }
}
