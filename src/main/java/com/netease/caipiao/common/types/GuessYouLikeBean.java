package com.netease.caipiao.common.types;

import java.util.List;

/**
 * The TYPE_ constants match the names of the three content fields. Nothing here ties type to the
 * field that is filled, so any of them may be null.
 */
public class GuessYouLikeBean {

    public static final String TYPE_PICTURE = "picture";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_QUICK_BET = "quickbet";

    private String type;
    private List<GuessYouLikeBean$TypePicture> picture;
    private GuessYouLikeBean$TypeQuickBet quickbet;
    private GuessYouLikeBean$TypeText text;

    public List<GuessYouLikeBean$TypePicture> getPicture() {
        return picture;
    }

    public GuessYouLikeBean$TypeQuickBet getQuickbet() {
        return quickbet;
    }

    public GuessYouLikeBean$TypeText getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public void setPicture(List<GuessYouLikeBean$TypePicture> picture) {
        this.picture = picture;
    }

    public void setQuickbet(GuessYouLikeBean$TypeQuickBet quickbet) {
        this.quickbet = quickbet;
    }


    public void setText(GuessYouLikeBean$TypeText text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }
}
