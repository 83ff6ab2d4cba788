/*
 * Describes one recommendation slot. The type string tells which of three payloads applies: a list
 * of pictures, a single quick-bet match, or a text block. The nested classes are plain holders.
 * Only the picture entry carries extra state, a Bitmap kept out of JSON so that a decoded image
 * can sit beside its URLs.
 */
package com.netease.caipiao.common.types;

import android.graphics.Bitmap;

import org.codehaus.jackson.annotate.JsonIgnore;

import java.util.List;

public class GuessYouLikeBean {

    /**
     * Values expected in type. Nothing here checks that the payload matching the type is non-null,
     * so readers must test it themselves.
     */
    public static final String TYPE_PICTURE = "picture";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_QUICK_BET = "quickbet";

    private String type;
    /**
     * The only payload that is a list; the quick-bet and text payloads are single objects.
     */
    private List<TypePicture> picture;
    private TypeQuickBet quickbet;
    private TypeText text;

    public List<TypePicture> getPicture() {
        return picture;
    }

    public TypeQuickBet getQuickbet() {
        return quickbet;
    }

    public TypeText getText() {
        return text;
    }

    /**
     * Stays null when the JSON has no type, and then none of the constants match.
     */
    public String getType() {
        return type;
    }

    public void setPicture(List<TypePicture> picture) {
        this.picture = picture;
    }

    public void setQuickbet(TypeQuickBet quickbet) {
        this.quickbet = quickbet;
    }


    public void setText(TypeText text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static class TypePicture {
        private String imageUrl;
        private String linkUrl;

        @JsonIgnore
        private Bitmap bitmap;

        @JsonIgnore
        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        @JsonIgnore
        public void setBitmap(Bitmap bmp) {
            bitmap = bmp;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }

    /**
     * One match offered for a quick bet. Odds and the concede value stay strings as received,
     * while win, draw and loss rates are ints. Nothing checks that the rates add up to any total.
     */
    public static class TypeQuickBet {
        private String gameEn;
        private String ruleCode;
        private String matchCode;
        private String hostName;
        private String hostLogo;
        private String hostOdds;
        private String visitName;
        private String visitLogo;
        private String visitOdds;
        private String drawOdds;
        private String concedeBall;
        /**
         * These three rates are plain ints with no range check.
         */
        private int winRate;
        private int drawRate;
        private int lostRate;
        private String descString;

        public String getConcedeBall() {
            return concedeBall;
        }

        public String getDescString() {
            return descString;
        }

        public String getDrawOdds() {
            return drawOdds;
        }

        public int getDrawRate() {
            return drawRate;
        }

        public String getGameEn() {
            return gameEn;
        }

        public String getHostLogo() {
            return hostLogo;
        }

        public String getHostName() {
            return hostName;
        }

        public String getHostOdds() {
            return hostOdds;
        }

        public int getLostRate() {
            return lostRate;
        }

        public String getMatchCode() {
            return matchCode;
        }

        public String getRuleCode() {
            return ruleCode;
        }

        public String getVisitLogo() {
            return visitLogo;
        }

        public String getVisitName() {
            return visitName;
        }

        public String getVisitOdds() {
            return visitOdds;
        }

        public int getWinRate() {
            return winRate;
        }

        public void setConcedeBall(String concedeBall) {
            this.concedeBall = concedeBall;
        }

        public void setDescString(String descString) {
            this.descString = descString;
        }

        public void setDrawOdds(String drawOdds) {
            this.drawOdds = drawOdds;
        }

        public void setDrawRate(int drawRate) {
            this.drawRate = drawRate;
        }

        public void setGameEn(String gameEn) {
            this.gameEn = gameEn;
        }

        public void setHostLogo(String hostLogo) {
            this.hostLogo = hostLogo;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        public void setHostOdds(String hostOdds) {
            this.hostOdds = hostOdds;
        }

        public void setLostRate(int lostRate) {
            this.lostRate = lostRate;
        }

        public void setMatchCode(String matchCode) {
            this.matchCode = matchCode;
        }

        public void setRuleCode(String ruleCode) {
            this.ruleCode = ruleCode;
        }

        public void setVisitLogo(String visitLogo) {
            this.visitLogo = visitLogo;
        }

        public void setVisitName(String visitName) {
            this.visitName = visitName;
        }

        public void setVisitOdds(String visitOdds) {
            this.visitOdds = visitOdds;
        }

        public void setWinRate(int winRate) {
            this.winRate = winRate;
        }
    }

    /**
     * A title, content and link for a text recommendation; the class only stores and returns them.
     */
    public static class TypeText {
        private String title;
        private String content;
        private String linkUrl;

        public String getContent() {
            return content;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }
}
