/*
 * Ties a card id to an optional list of child card ids and a flag for showing them.
 */
package com.netease.caipiao.common.types;

import java.util.ArrayList;

public class HallCardLayoutType {
    String cardId;
    boolean showChildView;
    ArrayList<String> childCardList;
    public String getCardId() {
        return cardId;
    }
    public ArrayList<String> getChildCardList() {
        return childCardList;
    }
    /**
     * True only when the flag is set and the list is non-null and non-empty, so callers need no
     * separate null check.
     */
    public boolean isShowChildView() {
        return (showChildView&&childCardList!=null&&childCardList.size()>0);
    }
    
    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
    public void setChildCardList(ArrayList<String> childCardList) {
        this.childCardList = childCardList;
    }
    public void setShowChildView(boolean showChildView) {
        this.showChildView = showChildView;
    }
}
