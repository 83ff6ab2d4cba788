/*
 * Describes one hall module. It has a title, a weight string, an optional header, a footer or
 * footer list, and a list of content entries. Two flags mark a module as a card or a
 * guess-you-like slot. Their setters carry @JsonIgnore, so JSON parsing does not fill them and
 * code sets them itself.
 */
package com.netease.caipiao.common.types;

import android.text.TextUtils;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class HallModuleBean {

    private String title;
    private String weight;
    private HallModuleBean$ModuleHeader header;
    private HallModuleBean$ModuleFooter footer;
    /**
     * Holds a list of footers kept apart from the single footer; nothing here keeps the two
     * consistent.
     */
    private List<HallModuleBean$ModuleFooter> footerList;
    private List<HallModuleBean$ModuleContentBean> content;

    private boolean guessYouLike;
    private boolean card;

    public List<HallModuleBean$ModuleContentBean> getContent() {
        return content;
    }

    public HallModuleBean$ModuleFooter getFooter() {
        return footer;
    }

    public List<HallModuleBean$ModuleFooter> getFooterList() {
        return footerList;
    }

    public HallModuleBean$ModuleHeader getHeader() {
        return header;
    }

    public String getTitle() {
        return title;
    }

    public String getWeight() {
        // A null or empty weight is replaced by "1" and written back, so calling this getter
        // changes the field. Callers still get a string to parse.
        if (TextUtils.isEmpty(weight)) {
            weight = "1";
        }
        return weight;
    }

    public boolean isCard() {
        return card;
    }

    public boolean isGuessYouLike() {
        return guessYouLike;
    }

    @JsonIgnore
    public void setCard(boolean isCard) {
        card = isCard;
    }

    public void setContent(List<HallModuleBean$ModuleContentBean> c) {
        content = c;
    }

    public void setFooter(HallModuleBean$ModuleFooter footer) {
        this.footer = footer;
    }

    public void setFooterList(List<HallModuleBean$ModuleFooter> list) {
        footerList = list;
    }

    @JsonIgnore
    public void setGuessYouLike(boolean guessYouLike) {
        this.guessYouLike = guessYouLike;
    }

    public void setHeader(HallModuleBean$ModuleHeader header) {
        this.header = header;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

}
