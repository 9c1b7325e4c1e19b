/*
 * True only for a non-null object whose key exists and holds a non-null value.
 */
package cn.evtelix.support;

import org.json.JSONObject;

public class JsonUtils {
    public static boolean hasJsonKey(JSONObject jsonObject, String key) {
        return jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key);
    }
}
