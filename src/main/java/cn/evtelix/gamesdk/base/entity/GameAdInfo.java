/*
 * Carries the role and CP fields for a rewarded video's reward claim. It is filled once through
 * GameAdInfoBuilder and then only read, since it has getters but no setters.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * A rewarded video's reward: the role it goes to, the CP's extension and callback url, and the CP's
 * sign over them.
 */
public class GameAdInfo {
    private String serverId;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String extension;
    private String callBackUrl;
    private String sign;

    /**
     * Each getter returns null for a field that was never set, and in the reward request a null
     * value drops that key from the JSON.
     */
    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getExtension() {
        return extension;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Writes straight into one GameAdInfo, so build returns that same object every time, and
     * setter calls made after build still change it.
     */
    public static class GameAdInfoBuilder {
        private final GameAdInfo adInfo = new GameAdInfo();

        public GameAdInfoBuilder serverId(String serverId) {
            adInfo.serverId = serverId;
            return this;
        }

        public GameAdInfoBuilder roleId(String roleId) {
            adInfo.roleId = roleId;
            return this;
        }

        public GameAdInfoBuilder roleLevel(String roleLevel) {
            adInfo.roleLevel = roleLevel;
            return this;
        }

        public GameAdInfoBuilder roleName(String roleName) {
            adInfo.roleName = roleName;
            return this;
        }

        public GameAdInfoBuilder extension(String extension) {
            adInfo.extension = extension;
            return this;
        }

        public GameAdInfoBuilder callBackUrl(String callBackUrl) {
            adInfo.callBackUrl = callBackUrl;
            return this;
        }

        public GameAdInfoBuilder sign(String sign) {
            adInfo.sign = sign;
            return this;
        }

        public GameAdInfo build() {
            return adInfo;
        }
    }
}
