/*
 * Stores the app's settings and per-user game progress in one private SharedPreferences file
 * through a single shared instance. Each typed put writes through one shared editor and commits at
 * once, and each named setter or getter routes to those generic methods with a fixed key and a
 * default. The defaults are an empty string, 0 or false, except the sound switch, which defaults
 * to true. Game-related keys append the user id read at call time, so setUserid must run before
 * per-user values are read or written. clearData resets the login and VIP flags and the per-user
 * game entries in place.
 */
package com.lz.localgamesssd.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SharedPreferencesUtil {

    private final static String LAUNCHTIMESTAG = "launchtimestag";
    private final static String FIRSTINTAG = "firstintag";
    private final static String USERIDTAG = "game_palt_userid";            //用户id
    private final static String TOKENTAG = "game_palt_token";              //用户token

    private final static String SHAREDPREFERENCE_NAME = "sp_kuku_game_plat";

    private static SharedPreferencesUtil mInstance;

    /**
     * Static, so every caller shares one preferences object and one editor. The constructor
     * assigns both, and getInstance calls it only once.
     */
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor mEditor;

    private final static String HASSHOWYSXY = "xieyi_zhengce"; //是否展示温馨提示语
    private final static String SWITCH_YINXIAO = "switch_yinxiao"; //音效控制
    private final static String NEW_VERISON = "new_verison";
    private final static String OAID = "oaid";

    /**
     * 在需要使用该类的地方，单例模式获取
     *
     * @param context
     * @return
     */
    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        // Only the first caller's context is used, and later contexts are ignored. The method is
        // synchronized, so concurrent first calls still create a single instance.
        if (mInstance == null) {
            mInstance = new SharedPreferencesUtil(context);
        }
        return mInstance;
    }

    /**
     * 单例模式的初始化SharedPreferences
     *
     * @param context
     */
    private SharedPreferencesUtil(Context context) {
        mSharedPreferences = context
                .getSharedPreferences(SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE);
        // One editor is reused for every write. The put methods are synchronized on the instance
        // so that one thread's put and commit are not interleaved with another thread's.
        mEditor = mSharedPreferences.edit();
    }

    /**
     * 往SharedPreferences中写入String
     *
     * @param key
     * @param value String
     * @return
     */
    public synchronized boolean putString(String key, String value) {
        mEditor.putString(key, value);
        // commit writes to disk synchronously and returns false if the write fails; the named
        // setters below discard this result.
        return mEditor.commit();
    }

    /**
     * 往SharedPreferences中写入int
     *
     * @param key
     * @param value int
     * @return
     */
    public synchronized boolean putInt(String key, int value) {
        mEditor.putInt(key, value);
        return mEditor.commit();
    }

    /**
     * 往SharedPreferences中写入long
     *
     * @param key
     * @param value long
     * @return
     */
    public synchronized boolean putLong(String key, long value) {
        mEditor.putLong(key, value);
        return mEditor.commit();
    }

    /**
     * 往SharedPreferences中写入float
     *
     * @param key
     * @param value float
     * @return
     */
    public synchronized boolean putFloat(String key, float value) {
        mEditor.putFloat(key, value);
        return mEditor.commit();
    }

    /**
     * 往SharedPreferences中写入boolean
     *
     * @param key
     * @param value boolean
     * @return
     */
    public synchronized boolean putBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value);
        return mEditor.commit();
    }


    /**
     * Getters are not synchronized. The second argument is the default returned when the key is
     * absent.
     */
    public String getString(String key, String value) {
        return mSharedPreferences.getString(key, value);
    }

    public int getInt(String key, int value) {
        return mSharedPreferences.getInt(key, value);
    }

    public long getLong(String key, long value) {
        return mSharedPreferences.getLong(key, value);
    }

    public float getFloat(String key, float value) {
        return mSharedPreferences.getFloat(key, value);
    }

    public boolean getBoolean(String key, boolean value) {
        return mSharedPreferences.getBoolean(key, value);
    }

    public void setFirstInTime(String time) {
        putString(FIRSTINTAG, time);
    }

    public String getFirstInTime() {
        return getString(FIRSTINTAG, "");
    }

    public void setLaunchTimes(int times) {
        putInt(LAUNCHTIMESTAG, times);
    }

    public int getLaunchTimes() {
        return getInt(LAUNCHTIMESTAG, 0);
    }

    public void setNewVerison(String verison) {
        putString(NEW_VERISON, verison);
    }

    public String getNewVerison() {
        return getString(NEW_VERISON, "");
    }

    public void setInstallVerisonCode(int versoncode) {
        putInt("install_version_code", versoncode);
    }

    public int getInstallVerisonCode() {
        return getInt("install_version_code", 0);
    }

    public void setOaid(String oaid) {
        putString(OAID, oaid);
    }

    public String getOaid() {
        return getString(OAID, "");
    }


    public void setHasshowysxy(boolean hasshowysxy) {
        putBoolean(HASSHOWYSXY, hasshowysxy);
    }

    public boolean getHasShowysxy() {
        return getBoolean(HASSHOWYSXY, false);
    }
    public void setHasUploadBaiduOcpc(boolean hasupload) {
        putBoolean("baidu_ocpc_upload", hasupload);
    }

    public boolean getHasUploadBaiduOcpc() {
        return getBoolean("baidu_ocpc_upload", false);
    }

    public void setToken(String token) {
        putString(TOKENTAG, token);
    }

    public String getToken() {
        return getString(TOKENTAG, "");
    }

    public void setUserid(String id) {
        putString(USERIDTAG, id);
    }

    public String getUserid() {
        return getString(USERIDTAG, "");
    }

    public void setAppName(String name) {
        putString("appname", name);
    }

    public String getAppName() {
        return getString("appname", "");
    }

    public void setAppCompany(String name) {
        putString("company", name);
    }

    public String getAppCompany() {
        return getString("company", "");
    }

    public void setJiHuoStatus(boolean status) {
        putBoolean("jiHuoStatus", status);
    }

    public boolean getJiHuoStatus() {
        return getBoolean("jiHuoStatus", false);
    }

    public void setAnZhuoid(String id) {
        putString("an_zhuo_id", id);
    }

    public String getAnZhuoid() {
        return getString("an_zhuo_id", "");
    }

    public void setIsWxLogin(boolean isWxLogin) {
        putBoolean("is_wx_login", isWxLogin);
    }

    public boolean getIsWxLogin() {
        return getBoolean("is_wx_login", false);
    }

    public void setIsVip(boolean isVip) {
        putBoolean("is_vip", isVip);
    }

    public boolean getIsVip() {
        return getBoolean("is_vip", false);
    }


    public void setSwitchYinxiao(boolean hasSwitchYinxiao) {
        // The key is the constant plus the user id with no separator, e.g. user "42" gives
        // "switch_yinxiao42". With no user id stored, the key is just "switch_yinxiao".
        putBoolean(SWITCH_YINXIAO + getUserid(), hasSwitchYinxiao);
    }

    public boolean getSwitchYinxiao() {
        // Defaults to true, so a user with no stored value is treated as switched on; clearData
        // writes back the same value.
        return getBoolean(SWITCH_YINXIAO + getUserid(), true);
    }


    //gameid存储
    public void setUnLock(String gameid, boolean hasUnLock) {
        // Example: game "g1" and user "42" give the key "game_unlock_g1_42".
        putBoolean("game_unlock_" + gameid + "_" + getUserid(), hasUnLock);
    }

    public boolean getUnLock(String gameid) {
        return getBoolean("game_unlock_" + gameid + "_" + getUserid(), false);
    }

    //gameid存储
    public void setSpentTiliTime(String gameid, long lastspenttime) {
        // There is no separator between game id and user id here, so game "g1" and user "42" give
        // "spenttilitime_g142".
        putLong("spenttilitime_" + gameid + getUserid(), lastspenttime);
    }

    public long getSpentTiliTime(String gameid) {
        return getLong("spenttilitime_" + gameid + getUserid(), 0);
    }

    //gameid存储
    public void setSpendTiLiCnt(String gameid, int cnt) {
        putInt("spend_tili_cnt_" + gameid + getUserid(), cnt);
    }

    public int getSpendTiLiCnt(String gameid) {
        return getInt("spend_tili_cnt_" + gameid + getUserid(), 0);
    }


    //gameid存储
    public void setSpendNewPersonTiLiCnt(String gameid, int cnt) {
        putInt("spend_new_person_tili_cnt_" + gameid + getUserid(), cnt);
    }

    public int getSpendNewPersonTiLiCnt(String gameid) {
        return getInt("spend_new_person_tili_cnt_" + gameid + getUserid(), 0);
    }

    public void setResumeLevelData(String gameid, String levelid, String levelData) {
        // Example: game "g1", level "3" and user "42" give "resume_data_g1_3_42". The status
        // variant below shares the "resume_data_" prefix, so clearData empties both.
        putString("resume_data_" + gameid + "_" + levelid + "_" + getUserid(), levelData);
    }

    public String getResumeLevelData(String gameid, String levelid) {
        return getString("resume_data_" + gameid + "_" + levelid + "_" + getUserid(), "");
    }

    public void setResumeLevelStatusData(String gameid, String levelid, String levelStatusData) {
        putString("resume_data_" + gameid + "_status_" + levelid + "_" + getUserid(), levelStatusData);
    }

    public String getResumeLevelStatusData(String gameid, String levelid) {
        return getString("resume_data_" + gameid + "_status_" + levelid + "_" + getUserid(), "");
    }


    public void setResumeLevelTishiCnt(String gameid, String levelid, int levelTishiCnt) {
        // This key starts with the game id rather than a fixed prefix, so clearData finds it by
        // the inner "_tishi_cnt_" substring.
        putInt(gameid + "_tishi_cnt_" + levelid + "_" + getUserid(), levelTishiCnt);
    }

    public int getResumeLevelTishiCnt(String gameid, String levelid) {
        return getInt(gameid + "_tishi_cnt_" + levelid + "_" + getUserid(), 0);
    }



    public void setDkLevel(String gameid, String levelid) {
        // Holds one level id per game and user; a new call replaces the previous value.
        putString("dk_level_" + gameid + "_" + getUserid(), levelid);
    }

    public String getDkLevel(String gameid) {
        return getString("dk_level_" + gameid + "_" + getUserid(), "");
    }


    public void clearData() {
        // These two flags are cleared through their setters before the scan, each with its own
        // commit.
        setIsWxLogin(false);
        setIsVip(false);
        // Keys are matched by substring, so entries for every user id are reset, not just the
        // current one's. Matched entries are overwritten with defaults rather than removed. Keys
        // that match no pattern, such as the token, user id and oaid, keep their values.
        Map<String, ?> map = mSharedPreferences.getAll();
        Set<String> keys = map.keySet();
        Iterator<String> it = keys.iterator();
        // Each put inside the loop commits on its own, so n matching keys mean n separate disk
        // writes.
        while (it.hasNext()) {
            String key = it.next();
            // TextUtils.isEmpty also covers a null key, which would otherwise make contains throw.
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (key.contains(SWITCH_YINXIAO)) {
                // Restores the sound switch to its getter's default of true.
                putBoolean(key, true);
            }
            if (key.contains("game_unlock_")) {
                putBoolean(key, false);
            }
            if (key.contains("spenttilitime_")) {
                putLong(key, 0);
            }
            if (key.contains("spend_tili_cnt_")) {
                putInt(key, 0);
            }
            if (key.contains("spend_new_person_tili_cnt_")) {
                putInt(key, 0);
            }
            if (key.contains("resume_data_")) {
                putString(key, "");
            }
            if (key.contains("_tishi_cnt_")) {
                putInt(key, 0);
            }
            if (key.contains("dk_level_")) {
                putString(key, "");
            }
        }
    }
}
