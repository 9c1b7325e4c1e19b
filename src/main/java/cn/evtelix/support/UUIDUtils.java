/*
 * Returns a random UUID kept in the app's private preferences, creating it on the first call.
 */
package cn.evtelix.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UUIDUtils {
    /**
     * Made once per install and kept in the SDK's preferences.
     */
    public static String getUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("evtelix_sdk", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", null);
        // apply() updates the in-memory value at once and writes it to disk in the background.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
