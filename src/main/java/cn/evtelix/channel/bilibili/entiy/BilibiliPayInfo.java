/*
 * Collects a payment's fields through setters and turns them into one JSON string with snake_case
 * keys in build. Nothing is checked or converted. Setters may be called in any order and any
 * number of times, and the last value wins.
 */
package cn.evtelix.channel.bilibili.entiy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel's pre-pay info, carried to the SDK's server as the order's ext channel.
 */
public class BilibiliPayInfo {
    private String serverId;
    private String uid;
    private String username;
    private String body;
    /**
     * This field is a primitive, so an amount that was never set goes out as 0 rather than being
     * left out.
     */
    private int gameMoney;
    private String outTradeNo;
    private String role;
    private String subject;
    private String extensionInfo;
    private String notifyUrl;
    private String orderSign;

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setGameMoney(int gameMoney) {
        this.gameMoney = gameMoney;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setExtensionInfo(String extensionInfo) {
        this.extensionInfo = extensionInfo;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setOrderSign(String orderSign) {
        this.orderSign = orderSign;
    }

    /**
     * Each call builds a fresh JSONObject, so build can be repeated after fields change. With this
     * JSON library, putting a null value removes the key, so a string field that was never set is
     * left out of the result rather than written as null.
     */
    public String build() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("server_id", serverId);
        json.put("uid", uid);
        json.put("username", username);
        json.put("body", body);
        json.put("game_money", gameMoney);
        json.put("out_trade_no", outTradeNo);
        json.put("role", role);
        json.put("subject", subject);
        json.put("extension_info", extensionInfo);
        json.put("notify_url", notifyUrl);
        json.put("order_sign", orderSign);
        return json.toString();
    }
}
