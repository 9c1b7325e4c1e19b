/*
 * Plain holder for one game role's details as passed with role reports: the owning user, the role,
 * its server, its power, VIP level and balance, and a sign. Each field is kept as text and stays
 * null until it is set. The getters and setters only read and write the fields, with no checks or
 * conversions, so the caller must format any numbers.
 */
package cn.evtelix.gamesdk.base.entity;

public class GameRoleInfo {
    private String userId;
    private String roleId;
    private String roleName;
    /**
     * Level, power, VIP level and balance are Strings, so a number is sent in whatever text form
     * the caller set.
     */
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String rolePower;
    private String vipLevel;
    private String balance;
    private String sign;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRolePower() {
        return rolePower;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
