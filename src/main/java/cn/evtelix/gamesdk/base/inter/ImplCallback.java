package cn.evtelix.gamesdk.base.inter;

import org.json.JSONObject;

/**
 * What a channel's adapter reports back to the SDK.
 */
public interface ImplCallback {
    void onInitFinish(int code, String msg);

    void onLoginSuccess(JSONObject channelData, String result, JSONObject extParams);

    void onLoginFail(int code, String msg);

    void onPayFinish(int code, String msg);

    void onExitFinish(int code, String msg);

    void onReLoginByFloatWindow(int code, String msg);
}
