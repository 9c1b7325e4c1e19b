package com.gsc.pub;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the bilibili channel SDK's entry point, a sign-in and billing service that no
 * registry serves. Init succeeds; login signs in the one account it holds with fresh tokens; pay
 * answers unpaid; exit confirms at once. It keeps what it is told (zone, roles, heartbeat, online
 * state, account listener) in public fields so that results can be read. Results come on the main
 * looper, as the channel's would.
 */
public class GSCPubCommon {
    private static final String TAG = "GSCPubCommon";
    private static GSCPubCommon instance = new GSCPubCommon();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Billing answers unpaid; only a test may turn this on.
     */
    private boolean paid;
    private ObraTixError nextLoginError;
    private boolean failNextInit;

    public Application application;
    public String merchantId;
    public String appId;
    public String serverId;
    public String appKey;
    public final long accountUid = 32769001L;
    public final String accountName = "bili_32769001";
    public String accessToken;
    public int loginCount;
    public boolean heartbeat;
    public boolean online;
    public boolean destroyed;
    public String zoneServerId;
    public String zoneServerName;
    public String zoneRoleId;
    public String zoneRoleName;
    public int zoneCount;
    public final List<String> roles = new ArrayList<>();
    public AccountCallBackListener accountListener;

    public static GSCPubCommon getInstance() {
        return instance;
    }

    /**
     * A new Application is a new process: the SDK starts afresh.
     */
    public static void applicationAttach(Application application) {
        instance = new GSCPubCommon();
        instance.application = application;
    }

    public void init(Activity activity, String merchantId, String appId, String serverId, String appKey,
                     final InitCallbackListener initListener, ExitCallbackListener exitListener) {
        this.merchantId = merchantId;
        this.appId = appId;
        this.serverId = serverId;
        this.appKey = appKey;
        final boolean failed = failNextInit;
        failNextInit = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (failed) {
                    initListener.onFailed();
                } else {
                    initListener.onSuccess();
                }
            }
        });
    }

    /**
     * The next init fails, as the channel's does when it cannot start.
     */
    public void failNextInit() {
        failNextInit = true;
    }

    /**
     * The next login fails with this code and message, as the channel's would.
     */
    public void failNextLogin(int code, String msg) {
        nextLoginError = new ObraTixError(code, msg);
    }

    public void login(final CallbackListener listener) {
        loginCount++;
        final ObraTixError error = appId == null ? new ObraTixError(-1, "SDK未初始化") : nextLoginError;
        nextLoginError = null;
        if (error == null) {
            accessToken = UUID.randomUUID().toString().replace("-", "");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onFailed(error);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("access_token", accessToken);
                bundle.putString("refresh_token", UUID.randomUUID().toString().replace("-", ""));
                bundle.putString("username", accountName);
                bundle.putString("uid", String.valueOf(accountUid));
                bundle.putString("expire_times", String.valueOf(System.currentTimeMillis() / 1000 + 30 * 24 * 3600));
                listener.onSuccess(bundle);
            }
        });
    }

    /**
     * The channel finds the signed-in account invalid (its token revoked) and says so.
     */
    public void invalidateAccount() {
        accessToken = null;
        if (accountListener != null) {
            accountListener.onAccountInvalid();
        }
    }

    public void setAccountListener(AccountCallBackListener listener) {
        accountListener = listener;
    }

    public void startHeart(Activity activity) {
        heartbeat = true;
    }

    public void stopHeart(Activity activity) {
        heartbeat = false;
    }

    public void notifyZone(String serverId, String serverName, String roleId, String roleName) {
        zoneServerId = serverId;
        zoneServerName = serverName;
        zoneRoleId = roleId;
        zoneRoleName = roleName;
        zoneCount++;
        Log.i(TAG, "notifyZone " + serverId + " " + serverName + " " + roleId + " " + roleName);
    }

    public void createRole(String roleName, String roleId) {
        roles.add(roleId + ":" + roleName);
        Log.i(TAG, "createRole " + roleId + " " + roleName);
    }

    public void pay(long uid, String username, String role, String serverId, int totalFee, int gameMoney,
                    final String outTradeNo, String subject, String body, String extensionInfo,
                    String notifyUrl, String orderSign, final OrderCallbackListener listener) {
        final boolean signedIn = uid == accountUid && accessToken != null;
        Log.i(TAG, "pay " + outTradeNo + " " + totalFee + " " + orderSign + (paid ? " paid" : " unpaid"));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!signedIn) {
                    listener.onError(outTradeNo, new ObraTixError(-1, "账号未登录"));
                } else if (paid) {
                    listener.onSuccess(outTradeNo, "bs" + outTradeNo);
                } else {
                    listener.onFailed(outTradeNo, new ObraTixError(8001, "用户未完成支付"));
                }
            }
        });
    }

    public void exit(ExitCallbackListener listener) {
        Log.i(TAG, "exit confirmed");
        listener.onExit();
    }

    public void appOnline(Activity activity) {
        online = true;
    }

    public void appOffline(Activity activity) {
        online = false;
    }

    public void appDestroy(Activity activity) {
        destroyed = true;
    }
}
