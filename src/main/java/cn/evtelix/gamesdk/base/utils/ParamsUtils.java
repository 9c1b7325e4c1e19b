/*
 * Reads the game's ids from one config group through ClConfigUtils, one key per getter.
 */
package cn.evtelix.gamesdk.base.utils;

import android.content.Context;

/**
 * The game's pack ids, from the SDK's group in the config.
 */
public class ParamsUtils {
    /**
     * The tests also use this group name to read other keys from the same group.
     */
    public static final String GROUP = "EvtelixGroup";

    /**
     * Turns a missing key into "", so the getters never return null.
     */
    private static String read(Context context, String key) {
        String value = ClConfigUtils.getInstance(context).readProperties(GROUP, key);
        return value == null ? "" : value;
    }

    public static String getGid(Context context) {
        return read(context, "gid");
    }

    public static String getGameSite(Context context) {
        return read(context, "game_site");
    }

    public static String getCid(Context context) {
        return read(context, "cid");
    }

    public static String getFromId(Context context) {
        return read(context, "form_id");
    }

    public static String getAid(Context context) {
        return read(context, "aid");
    }
}
