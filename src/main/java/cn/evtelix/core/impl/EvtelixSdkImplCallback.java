/*
 * Receives the channel's results and passes them to the game's IGameSdkCallback. Init, pay, exit
 * and float-window relogin results go through unchanged. A channel login success is first sent to
 * the server's user/login path, and the returned user_id is stored in BackLoginInfo. Only then
 * does the game get the server's data, or the server's error if the login is refused.
 */
package cn.evtelix.core.impl;

import android.app.Activity;

import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the channel's results into the game's callback. A channel login is completed by the SDK's
 * server, whose data (user_id, timestamp, cp_sign, from_wx_game) the game receives.
 */
public class EvtelixSdkImplCallback implements ImplCallback {

    /**
     * Lets the caller act once logout has cleared the shared login state.
     */
    public interface LogoutCallBack {
        void onLogout();
    }

    private final Activity mActivity;
    private final IGameSdkCallback mCallback;

    public EvtelixSdkImplCallback(Activity activity, IGameSdkCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    /**
     * Drops the login: the server's user and the login flag.
     */
    public static void logout(Activity activity, LogoutCallBack callBack) {
        Logger.i("logout " + BackLoginInfo.getInstance().userId);
        // Both the stored user and the static flag are cleared before the callback runs, so the
        // callback already sees a logged-out state.
        BackLoginInfo.getInstance().userId = "";
        EvtelixSdkImpl.isLoginSuccess = false;
        callBack.onLogout();
    }

    @Override
    public void onInitFinish(int code, String msg) {
        mCallback.initOnFinish(code, msg);
    }

    @Override
    public void onLoginSuccess(JSONObject channelData, String result, JSONObject extParams) {
        JSONObject params = new JSONObject();
        try {
            // optString gives an empty string for a missing key, so absent channel fields are sent
            // empty instead of failing.
            params.put("uid", channelData.optString("uid"));
            params.put("username", channelData.optString("username"));
            params.put("access_token", channelData.optString("access_token"));
            // The channel's raw result is passed on as a single string for the server to read.
            params.put("channel_data", result);
        } catch (JSONException e) {
            mCallback.loginOnFinish(-1, "登录参数错误 " + e.getMessage());
            return;
        }
        EvtelixSdkImpl.getInstance().post(mActivity, "user/login", params, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                if (resultInfo.code != 0) {
                    // A refused login clears the flag and hands the server's own code and message
                    // to the game.
                    EvtelixSdkImpl.isLoginSuccess = false;
                    Logger.e("登录失败 " + resultInfo);
                    mCallback.loginOnFinish(resultInfo.code, resultInfo.msg);
                    return;
                }
                try {
                    // user_id must be in the server data, because getString throws otherwise and
                    // the login then fails with -1.
                    BackLoginInfo.getInstance().userId = new JSONObject(resultInfo.data).getString("user_id");
                } catch (JSONException e) {
                    EvtelixSdkImpl.isLoginSuccess = false;
                    mCallback.loginOnFinish(-1, "登录失败,解析用户数据错误 " + e.getMessage());
                    return;
                }
                // On success the game gets the server's data string, unchanged, as the message.
                mCallback.loginOnFinish(0, resultInfo.data);
            }
        });
    }

    @Override
    public void onLoginFail(int code, String msg) {
        mCallback.loginOnFinish(code, msg);
    }

    @Override
    public void onPayFinish(int code, String msg) {
        mCallback.payOnFinish(code, msg);
    }

    @Override
    public void onExitFinish(int code, String msg) {
        mCallback.exitOnFinish(code, msg);
    }

    @Override
    public void onReLoginByFloatWindow(int code, String msg) {
        mCallback.reLoginByFloatWindow(code, msg);
    }
}
