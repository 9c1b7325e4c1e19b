package cn.evtelix.core.entity;

/**
 * What the SDK's server gave at login; cleared at logout.
 */
public class BackLoginInfo {
    private static BackLoginInfo instance;
    public String userId = "";

    public static synchronized BackLoginInfo getInstance() {
        if (instance == null) {
            instance = new BackLoginInfo();
        }
        return instance;
    }
}
