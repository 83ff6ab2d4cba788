/*
 * Pairs a card id with a type code and a GameSummary whose rank limits drive hall ordering.
 */
package com.netease.caipiao.common.types;

import com.netease.caipiao.common.services.model.GameSummary;

public class HallCardType {
    String id;
    String type;
    GameSummary attribute;
    public GameSummary getAttribute() {
        return attribute;
    }
    public String getId() {
        return id;
    }
    public String getType() {
        return type;
    }

    /**
     * The four checks compare against fixed codes with the constant first. A null type makes all
     * of them false rather than throwing.
     */
    public boolean isCategory(){
        return "2".equals(type);
    }
    public boolean isNormalGameEn(){
        return "1".equals(type);
    }
    public boolean isJumpUrl(){
        return "3".equals(type);
    }
    public boolean isStandbyGameEn(){
        return "4".equals(type);
    }
    public void setAttribute(GameSummary attribute) {
        this.attribute = attribute;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setType(String type) {
        this.type = type;
    }
    
}
