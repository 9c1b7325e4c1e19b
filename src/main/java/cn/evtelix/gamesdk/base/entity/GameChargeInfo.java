/*
 * Holds one order as a mutable bean shared by the game, the SDK core and the channel. The game
 * sets the order, role and CP fields. pay then sets chargeMount from amount and rate and sends the
 * order to the server. It writes the server's orderId, payInside, sdkCallbackInfo,
 * channelNotifyUrl and extChannel back into the same object before handing it to the channel's
 * charge.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * The game's order. The SDK fills chargeMount, then the backend's answer (orderId, payInside,
 * sdkCallbackInfo, channelNotifyUrl, extChannel) before the channel charges it.
 */
public class GameChargeInfo {
    /**
     * The game's user id, sent as user_id when the order is created.
     */
    private String userId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVipLevel;
    private String serverId;
    private String serverName;
    private String cpOrderId;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * amount and rate are ints, so one left unset is 0 and makes chargeMount 0.
     */
    private int amount;
    private int rate;
    private String cpCallbackInfo;
    private String cpNotifyUrl;
    private String cpSign;
    /**
     * pay overwrites this with amount times rate, so any value the game sets is replaced; for
     * example 30 times 10 gives 300.
     */
    private int chargeMount;
    /**
     * Filled from the server's order/create answer. order_id is required there, and the other four
     * fields become empty strings when missing.
     */
    private String orderId;
    private String payInside;
    private String sdkCallbackInfo;
    private String channelNotifyUrl;
    /**
     * Read into the order/create request and then replaced by the server's ext_channel, which is
     * empty when the answer has none.
     */
    private String extChannel;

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

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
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

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getCpCallbackInfo() {
        return cpCallbackInfo;
    }

    public void setCpCallbackInfo(String cpCallbackInfo) {
        this.cpCallbackInfo = cpCallbackInfo;
    }

    public String getCpNotifyUrl() {
        return cpNotifyUrl;
    }

    public void setCpNotifyUrl(String cpNotifyUrl) {
        this.cpNotifyUrl = cpNotifyUrl;
    }

    public String getCpSign() {
        return cpSign;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }

    public int getChargeMount() {
        return chargeMount;
    }

    /**
     * A value set here before pay is replaced there.
     */
    public void setChargeMount(int chargeMount) {
        this.chargeMount = chargeMount;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Set by pay after the server creates the order; EvtelixCoreSdk sends it as order_id.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayInside() {
        return payInside;
    }

    public void setPayInside(String payInside) {
        this.payInside = payInside;
    }

    public String getSdkCallbackInfo() {
        return sdkCallbackInfo;
    }

    public void setSdkCallbackInfo(String sdkCallbackInfo) {
        this.sdkCallbackInfo = sdkCallbackInfo;
    }

    public String getChannelNotifyUrl() {
        return channelNotifyUrl;
    }

    public void setChannelNotifyUrl(String channelNotifyUrl) {
        this.channelNotifyUrl = channelNotifyUrl;
    }

    public String getExtChannel() {
        return extChannel;
    }

    public void setExtChannel(String extChannel) {
        this.extChannel = extChannel;
    }
}
