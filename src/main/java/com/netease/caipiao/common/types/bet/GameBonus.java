/*
 * Holds one game's bonus values keyed by name, filled from a JSON object whose "gameEn" key names
 * the game and whose other keys each hold a JSON array of numbers.
 */
package com.netease.caipiao.common.types.bet;

import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GameBonus {
	String gameEn;
	
	/**
	 * Filled only by init. Entries add up across calls, and a repeated key replaces the earlier
	 * array.
	 */
	HashMap<String, float[]> bonusesByName = new HashMap<String, float[]>();

	public GameBonus() {
		super();
	}

	public GameBonus(String gameEn) {
		super();
		this.gameEn = gameEn;
	}

	public boolean init(String content) {
		try {
			JSONObject object = new JSONObject(content);
			
			gameEn = object.getString("gameEn");
			
			Iterator<String> i = object.keys();
			
			while (i.hasNext()) {
				String key = i.next();
				if (!"gameEn".equals(key)) {
					String bonusesString = object.getString(key);
					// Empty values, and arrays the parser returns as null, are skipped and leave
					// no entry for that key.
					if (!StringUtils.isEmpty(bonusesString)) {
						float[] bonuses = JsonParser.getInstance().fromJson(bonusesString, float[].class);
						if (bonuses != null) {
							bonusesByName.put(key, bonuses);
						}
					}
				}
			}
			
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
}
