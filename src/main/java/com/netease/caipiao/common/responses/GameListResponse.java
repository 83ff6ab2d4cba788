/*
 * Holds the game list, game summaries, hall cards, their layout and a showlines string. Games are
 * not bound directly: the setter mapped to the games property takes raw JSON nodes. It converts
 * each node into LotteryGame or, for jcgj, its subclass LotteryCGJGame, so each entry keeps its
 * subtype. The other lists are plain properties that start empty.
 */
package com.netease.caipiao.common.responses;

import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.services.model.GameSummary;
import com.netease.caipiao.common.types.HallCardLayoutType;
import com.netease.caipiao.common.types.HallCardType;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.jjc.types.LotteryCGJGame;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonProperty;

import java.util.ArrayList;

/** The games on sale with their current periods, and the game catalogue with the hall's cards (type 3). */
public class GameListResponse extends LotteryResponse {

    private ArrayList<LotteryGame> games = new ArrayList<LotteryGame>();
    private ArrayList<GameSummary> summaries = new ArrayList<GameSummary>();
    private ArrayList<HallCardType> cards = new ArrayList<HallCardType>();
    private ArrayList<HallCardLayoutType> layout = new ArrayList<HallCardLayoutType>();
    private String showlines;

    public ArrayList<LotteryGame> getGames() {
        return games;
    }

    /** The jcgj entry is read as the champion-guess game, the others as plain games. */
    @JsonProperty("games")
    public void setGameNodes(ArrayList<JsonNode> nodes) {
        // A fresh list on each call, so a second call replaces the games rather than appending to
        // them.
        games = new ArrayList<LotteryGame>();
        for (JsonNode node : nodes) {
            // path never returns null, so a node without gameEn gives a null text value and falls
            // to LotteryGame; for example, gameEn "jcgj" picks LotteryCGJGame.
            Class<? extends LotteryGame> type = "jcgj".equals(node.path("gameEn").getTextValue()) ? LotteryCGJGame.class : LotteryGame.class;
            // Each node is turned back into JSON text and parsed again into the chosen class.
            games.add(JsonParser.getInstance().fromJson(node.toString(), type));
        }
    }

    public ArrayList<GameSummary> getSummaries() {
        return summaries;
    }

    public void setSummaries(ArrayList<GameSummary> summaries) {
        this.summaries = summaries;
    }

    public ArrayList<HallCardType> getCards() {
        return cards;
    }

    public void setCards(ArrayList<HallCardType> cards) {
        this.cards = cards;
    }

    public ArrayList<HallCardLayoutType> getLayout() {
        return layout;
    }

    public void setLayout(ArrayList<HallCardLayoutType> layout) {
        this.layout = layout;
    }

    public String getShowlines() {
        return showlines;
    }

    public void setShowlines(String showlines) {
        this.showlines = showlines;
    }
}
