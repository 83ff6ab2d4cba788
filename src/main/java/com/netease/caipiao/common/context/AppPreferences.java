/*
 * Wraps the default SharedPreferences of the given context with typed getters, where a missing
 * String gives null and a missing int gives 0, and setters that commit each change at once. The
 * session, account history, game rule, splash ad and version data are turned into JSON through
 * JsonParser, stored as strings under fixed keys, and parsed back on read, so a missing key reads
 * as null. Several methods are second names for the same call and behave identically.
 */
package com.netease.caipiao.common.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.types.SpotAdView;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.types.Version;
import com.netease.caipiao.common.types.VersionHelper;
import com.netease.caipiao.common.types.bet.BetSetting;
import com.netease.caipiao.common.types.bet.GameRule;

import java.util.ArrayList;
import java.util.List;

/** The app's one preferences store, the default SharedPreferences; objects are kept as JSON. */
public class AppPreferences {

    /** Sale alarms, by index: ssq, dlt, x3d, qlc, qxc, pl3, pl5 (AlarmService's indexes). */
    public static final String[] ALARM_KEYS = { "alarm_ssq", "alarm_dlt", "alarm_x3d", "alarm_qlc", "alarm_qxc",
            "alarm_pl3", "alarm_pl5" };
    /**
     * This is the same array object as ALARM_KEYS, so a write to an element through either name
     * shows in the other.
     */
    public static final String[] ALARM_LOTTERY_KEYS = ALARM_KEYS;
    /** Draw pushes, by index: ssq, dlt, x3d, qlc, pl3, pl5, qxc (AwardPushActivity's order). */
    public static final String[] AWARD_PUSH_KEYS = { "award_push_ssq", "award_push_dlt", "award_push_x3d",
            "award_push_qlc", "award_push_pl3", "award_push_pl5", "award_push_qxc" };
    /** Order-state notices shown, by index: ssq, dlt, x3d, qlc, pl3, pl5, qxc (OrderDetailActivity's order). */
    public static final String[] NOTICE_KEYS = { "notice_ssq", "notice_dlt", "notice_x3d", "notice_qlc",
            "notice_pl3", "notice_pl5", "notice_qxc" };
    /** Last known period, first ssq. */
    public static final String[] PERIOD_KEYS = { "last_period_ssq" };

    /**
     * Lottery.clearSession removes the stored session through this key, so changing it here
     * changes what both save, load and forget.
     */
    static final String KEY_SESSION = "lottery_user";
    public static final String KEY_SERVER_ADDRESS = "server_address";

    /**
     * Every instance built from any Context of the app reads the same default preferences file, so
     * the short-lived instances made by AppDataManager and the one kept by Lottery see each
     * other's commits.
     */
    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public String get(String key) {
        return getString(key);
    }

    public void putString(String key, String value) {
        // commit() writes the change before returning, so the value is stored once the call ends;
        // on the main thread the caller waits for that write.
        prefs.edit().putString(key, value).commit();
    }

    public void setString(String key, String value) {
        putString(key, value);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public int getInt(String key) {
        // A missing key and a stored 0 both come back as 0 here.
        return prefs.getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public void setInt(String key, int value) {
        putInt(key, value);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }

    private <T> T getObject(String key, Class<T> type) {
        String json = getString(key);
        // Reads the JSON string and parses it into the requested type; an absent key skips parsing
        // and gives null.
        return json == null ? null : JsonParser.getInstance().fromJson(json, type);
    }

    private void putObject(String key, Object value) {
        // A null value becomes putString(key, null), which SharedPreferences treats as removing
        // the key, so a later getObject on that key returns null.
        putString(key, value == null ? null : JsonParser.getInstance().toJson(value));
    }

    public void saveSession(UserSession session) {
        putObject(KEY_SESSION, session);
    }

    public void saveUserSession(UserSession session) {
        saveSession(session);
    }

    public UserSession loadSession() {
        return getObject(KEY_SESSION, UserSession.class);
    }

    @SuppressWarnings("unchecked")
    public List<String> getAccountHistory() {
        String json = getString("account_history");
        // Unlike AppDataManager.loadNotices, which falls back to an empty list, this returns null
        // when no history has ever been saved.
        return json == null ? null : (List<String>) JsonParser.getInstance().fromJson(json, ArrayList.class, String.class);
    }

    public List<String> loadAccountHistory() {
        return getAccountHistory();
    }

    public void saveAccountHistory(List<String> accounts) {
        putObject("account_history", accounts);
    }

    public void saveBetSetting(BetSetting setting) {
        // Only the GameRule built by genGameRule is stored, not the BetSetting itself;
        // Lottery.restoreSession reads it back through loadGameRule. The setting passed in must
        // not be null.
        putObject("game_rule", setting.genGameRule());
    }

    public GameRule loadGameRule() {
        return getObject("game_rule", GameRule.class);
    }

    public SpotAdView getSpotAd() {
        return getObject("spot_ad", SpotAdView.class);
    }

    /** The splash ad of the next start; null removes it. */
    public void saveSpotAd(SpotAdView ad) {
        putObject("spot_ad", ad);
    }

    public VersionHelper getVersionHelper() {
        return getObject("version_helper", VersionHelper.class);
    }

    public void saveVersionHelper(VersionHelper helper) {
        putObject("version_helper", helper);
    }

    public Version getCurrentVersion() {
        return getObject("current_version", Version.class);
    }

    public void setCurrentVersion(Version version) {
        putObject("current_version", version);
    }
}
