/*
 * Holds the user's saved collections grouped per game code, plus a sync timestamp per game and an
 * overall one. Per-game lookups scan the key sets with equals. getCollections(String) inserts an
 * empty list for an unseen code, and addCollection relies on this to append. setSyncTime copies
 * the overall timestamp to each game currently holding collections.
 */
package com.netease.caipiao.common.types;

import com.netease.caipiao.common.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 我的收藏集合
 */
public class MyCollections {
	// 收藏
	private HashMap<String, ArrayList<Collection>> collections = new HashMap<String, ArrayList<Collection>>();

	// 区分彩种的同步时间戳
	private HashMap<String, Long> gamesSyncTime = new HashMap<String, Long>();

	// 同步时间戳
	private Long syncTime;

	/**
	 * Null collections and empty codes are dropped; otherwise the item is appended to its code's
	 * list, which is created on demand.
	 */
	public void addCollection(Collection srcCollection) {
		if (srcCollection == null || StringUtils.isEmpty((CharSequence) srcCollection.getGameEn()))
			return;
		ArrayList<Collection> tcs = getCollections(srcCollection.getGameEn());
		tcs.add(srcCollection);
	}

	/**
	 * Has a side effect: an unknown code gets a new empty list stored under it, so later calls
	 * return that same list.
	 */
	public ArrayList<Collection> getCollections(String game_en) {
		Set<String> s = collections.keySet();
		if (s != null) {
			for (String string : s) {
				if (string.equals(game_en)) {
					return collections.get(string);
				}
			}
		}
		ArrayList<Collection> cs = new ArrayList<Collection>();
		collections.put(game_en, cs);
		return cs;
	}

	public HashMap<String, ArrayList<Collection>> getCollections() {
		return collections;
	}

	public Long getGameSyncTime(String gameen) {
		Set<String> s = gamesSyncTime.keySet();

		if (s != null) {
			for (String string : s) {
				if (string.equals(gameen)) {
					return gamesSyncTime.get(string);
				}
			}
		}
		return null;
	}

	public HashMap<String, Long> getGamesSyncTime() {
		return gamesSyncTime;
	}

	public Long getSyncTime() {
		return syncTime;
	}

	/**
	 * Replaces the list for a code. Only when the code was already present is its sync time set to
	 * the current millisecond clock; a new code gets no timestamp.
	 */
	public void setCollections(
			String game_en,
			ArrayList<Collection> collections) {
		Set<String> s = this.collections.keySet();
		if (s != null) {
			for (String string : s) {
				if (string.equals(game_en)) {
					this.collections.put(string, collections);
					this.updateGameSyncTime(game_en, System.currentTimeMillis());
					return;
				}
			}
		}
		this.collections.put(game_en, collections);
	}

	public void setGamesSyncTime(HashMap<String, Long> gamesSyncTime) {
		this.gamesSyncTime = gamesSyncTime;
	}

	/**
	 * Only codes already present in collections at call time receive the new time, and a null time
	 * updates nothing per game.
	 */
	public void setSyncTime(Long syncTime) {
		this.syncTime = syncTime;
		if (syncTime != null) {
			Set<String> s = collections.keySet();
			if (s != null) {
				for (String string : s) {
					gamesSyncTime.put(string, syncTime);
				}
			}
		}
	}

	/**
	 * A null time removes the code's entry if it is present, and otherwise does nothing; a
	 * non-null time overwrites the entry or adds it.
	 */
	public void updateGameSyncTime(String game_en, Long paramLong) {
		Set<String> s = gamesSyncTime.keySet();
		if (s != null) {
			for (String string : s) {
				if (string.equals(game_en)) {
					if (paramLong == null) {
						gamesSyncTime.remove(string);
					} else {
						gamesSyncTime.put(string, paramLong);
					}
					return;
				}
			}
		}
		if (paramLong != null) {
			gamesSyncTime.put(game_en, paramLong);
		}
		return;
	}
}
