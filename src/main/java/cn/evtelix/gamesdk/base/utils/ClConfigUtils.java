/*
 * Loads the asset once into a flat map and answers lookups from it. getInstance builds the single
 * instance on first use, and readProperties joins group and key the same way the parser stored
 * them.
 */
package cn.evtelix.gamesdk.base.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the SDK's config file from assets: "[group]" headers, "key=value" lines, ";" comments.
 */
public class ClConfigUtils {
    private static final String CONFIG_FILE = "cl_config.ini";
    private static ClConfigUtils instance;
    /**
     * Keys are stored as "group.key". For example, the lines "[EvtelixGroup]" and "gid = 1001"
     * give the key "EvtelixGroup.gid" with the value "1001".
     */
    private final Map<String, String> values = new HashMap<>();

    private ClConfigUtils(Context context) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8))) {
            // Lines before any header fall into the empty group, so their keys start with ".".
            String group = "";
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("[") && line.endsWith("]")) {
                    group = line.substring(1, line.length() - 1).trim();
                } else if (!line.startsWith(";") && line.contains("=")) {
                    // Splits at the first '=', so a value may itself contain '='; a repeated key
                    // overwrites the earlier value.
                    int index = line.indexOf('=');
                    values.put(group + "." + line.substring(0, index).trim(), line.substring(index + 1).trim());
                }
            }
        } catch (IOException e) {
            // Entries read before the failure stay in the map; a missing file leaves it empty, so
            // every lookup returns null.
            Logger.e("读取配置文件失败 " + CONFIG_FILE + " : " + e.getMessage());
        }
    }

    public static synchronized ClConfigUtils getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context when there is one; the first caller's context decides
            // which assets are read.
            instance = new ClConfigUtils(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * Returns null when the group has no such key.
     */
    public String readProperties(String group, String key) {
        return values.get(group + "." + key);
    }
}
