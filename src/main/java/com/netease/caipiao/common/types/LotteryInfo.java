/*
 * Keeps the loaded games both as an ordered list and as a map keyed by gameEn, and every mutator
 * updates both so that lookups and iteration agree. Per-game getters fall back to fixed defaults
 * when a code is unknown.
 */
package com.netease.caipiao.common.types;

import com.netease.caipiao.common.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 彩种信息集合
 */
public class LotteryInfo {
	private PlayFrequence playingFrequence = new PlayFrequence();
	private final ArrayList<LotteryGame> games = new ArrayList<LotteryGame>();
	private final HashMap<String, LotteryGame> gameMap = new HashMap<String, LotteryGame>();

	/**
	 * Ignores null games and empty codes. An existing game with the same code is removed first, so
	 * the new one moves to the end of the list and replaces the map entry.
	 */
	public void addGame(LotteryGame game) {
		if (game == null || StringUtils.isEmpty((CharSequence) game.getGameEn()))
			return;
		if (games.contains(game)) {
			games.remove(game);
		}
		this.games.add(game);
		this.gameMap.put(game.getGameEn(), game);
	}

	public void clear() {
		games.clear();
		gameMap.clear();
	}

	public LotteryGame getGameInfoByGameEn(String gameEn) {
		if (gameMap.containsKey(gameEn))
			return gameMap.get(gameEn);
		return null;
	}

	public ArrayList<LotteryGame> getGames() {
		return games;
	}

	/**
	 * An unknown code yields a combo limit of 1.
	 */
	public int getMaxComboBetNumber(String game_en) {
		LotteryGame gai = getGameInfoByGameEn(game_en);
		if (gai == null)
			return 1;
		else
			return gai.getMaxComboBetNumber();
	}

	/**
	 * An unknown code gives 99999, while a known game lacking maxBetTimes gives its field default
	 * of 99.
	 */
	public int getMaxTimes(String game_en) {
		LotteryGame gai = getGameInfoByGameEn(game_en);
		if (gai == null)
			return 99999;
		else
			return gai.getMaxTimes();
	}

	public PlayFrequence getPlayingFrequence() {
		return playingFrequence;
	}

	/**
	 * An unknown code gives 99999999.
	 */
	public int getStopAmountLimit(String game_en) {
		LotteryGame gai = getGameInfoByGameEn(game_en);
		if (gai == null)
			return 99999999;
		else
			return gai.getStopAmountLimit();
	}

	public int getTotalFollows(String game_en) {
		LotteryGame gai = getGameInfoByGameEn(game_en);
		if (gai == null)
			return 1;
		else
			return gai.getTotalFollows();
	}

	public boolean isEmpty() {
		if (games.size() == 0)
			return true;
		else
			return false;
	}

	/**
	 * A null argument is ignored, so playingFrequence stays non-null.
	 */
	public void setPlayingFrequence(PlayFrequence playingFrequence) {
		if (playingFrequence != null)
			this.playingFrequence = playingFrequence;
	}
	/**
	 * Unlike addGame, this replaces a game with the same code at its current list position, and
	 * appends only when no match exists.
	 */
	public void updateCurPeriod(LotteryGame game){
		if(game == null){
			return;
		}
		int i = 0;
		for (LotteryGame lotteryGame : games) {
			if(lotteryGame.getGameEn().equals(game.getGameEn())){
				games.set(i, game);
				gameMap.put(game.getGameEn(), game);
				return;
			}
			i++;
		}
		games.add(game);
		gameMap.put(game.getGameEn(), game);
	}
}
