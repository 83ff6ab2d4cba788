package com.netease.caipiao.common.types;

import java.util.ArrayList;

/** A recommended pick of a match (or team) with the options chosen for it, as a link's gameStr gives it. */
public class RecommendMatchChoice {
    private String matchCode;
    private String choices;

    /** Parses "code[:options],code[:options],..."; entries without a code are skipped. */
    public static ArrayList<RecommendMatchChoice> fromGameStrs(String gameStrs) {
        ArrayList<RecommendMatchChoice> list = new ArrayList<RecommendMatchChoice>();
        for (String s : gameStrs.split("[,;]")) {
            String[] parts = s.trim().split(":", 2);
            if (parts[0].length() > 0) {
                RecommendMatchChoice choice = new RecommendMatchChoice();
                choice.setMatchCode(parts[0]);
                choice.setChoices(parts.length > 1 ? parts[1] : null);
                list.add(choice);
            }
        }
        return list;
    }

    public String getMatchCode() {
        return matchCode;
    }

    public void setMatchCode(String matchCode) {
        this.matchCode = matchCode;
    }

    public String getChoices() {
        return choices;
    }

    public void setChoices(String choices) {
        this.choices = choices;
    }
}
