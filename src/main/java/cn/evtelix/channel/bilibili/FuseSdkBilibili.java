/*
 * Bridges the game-side IFuse, IRole, IOrder, IActivityCycle, ISplash and IApplication interfaces
 * to a channel account and payment SDK reached through the GSCPubCommon singleton. init must run
 * first: it stores the ImplCallback that every later result goes to, and it reads the app id, key,
 * merchant id and server id from the channel's config group. A successful login fills mUid and
 * userName, and charge and setPrePayOrderInfo report a pay failure while mUid is unset. Most
 * results are re-posted to a main-looper Handler before they reach ImplCallback. notifyZoneStatus
 * is shared by roleLogin and charge, so the zone is reported at most once per instance.
 */
package cn.evtelix.channel.bilibili;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.evtelix.channel.bilibili.entiy.BilibiliPayInfo;
import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.inter.IActivityCycle;
import cn.evtelix.gamesdk.base.inter.IApplication;
import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.inter.IOrder;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.inter.IRole;
import cn.evtelix.gamesdk.base.inter.ISplash;
import cn.evtelix.gamesdk.base.inter.IWelcome;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.utils.ClConfigUtils;
import cn.evtelix.gamesdk.base.utils.Logger;

import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.gsc.pub.GSCPubCommon;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 哔哩哔哩
 * @version 5.4.2
 */
public class FuseSdkBilibili implements IFuse, IRole, IOrder, IActivityCycle, ISplash, IApplication {

    /**
     * Returned by getChannelName, which initWelcomeActivity also passes as the welcome image's
     * label.
     */
    private final static String CHANNEL_NAME = "bilibili";
    private final static String CHANNEL_VERSION = "5.4.2";

    /**
     * Set by almost every entry point to the latest activity; setLis reads it to find the content
     * view and to start a fresh login.
     */
    private Activity mActivity;
    /**
     * Assigned in init and dereferenced by every result path, so calls that report results need
     * init to have run first.
     */
    private ImplCallback mImplCallback;
    /**
     * The uid string from the last successful login bundle; null until then, and charge passes it
     * to Long.parseLong, so it must hold decimal digits that fit in a long.
     */
    private String mUid;
    /**
     * Required channel server id from config; init fails if it is empty, and pay and the pre-pay
     * info use it instead of the product's server id.
     */
    private String serverId;
    /**
     * Optional; read without a check, so it may be empty when roleLogin sends it to notifyZone.
     */
    private String serverName;
    private String userName;
    /**
     * Set once the first notifyZone call is made from roleLogin or charge; nothing here resets it.
     */
    private boolean notifyZoneStatus;
    /**
     * True after a login failure with code 6002 and cleared on login success; the touch listener
     * started by setLis retries only while it is true.
     */
    private boolean needLogin;
    /**
     * Time in milliseconds of the last login retried by a touch; it starts at 0, so the first
     * qualifying tap always passes the one-second gap.
     */
    private long lastReLoginTime;

    /**
     * Used by showExitView: it reports code 0 through ImplCallback and leaves the process running,
     * unlike the exit listener handed to the SDK in init.
     */
    private final ExitCallbackListener mExitCallbackListener = new ExitCallbackListener() {
        @Override
        public void onExit() {
            Logger.d("ObraTix onExit");
            mImplCallback.onExitFinish(0, "退出游戏");
        }
    };

    /**
     * Bound to the main looper, so results posted through it reach ImplCallback on the UI thread
     * whatever thread the SDK calls back on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Checks the four required config values in order; the first empty one ends init at once with
     * code -1 and a message naming its key, so the SDK is initialised only when all four are
     * present.
     */
    @Override
    public void init(Activity activity, GameInitInfo gameInitInfo, ImplCallback implCallback) {
        mActivity = activity;
        mImplCallback = implCallback;

        Logger.d("ObraTix readProperties");
        String appId = ClConfigUtils.getInstance(activity).readProperties("BilibiliGroup", "bilibili_appid");
        if (TextUtils.isEmpty(appId)) {
            callInitFinish(-1, "ObraTix 初始化失败[bilibili_appid 未设置]", implCallback);
            return;
        }

        String appKey = ClConfigUtils.getInstance(activity).readProperties("BilibiliGroup", "bilibili_appkey");
        if (TextUtils.isEmpty(appKey)) {
            callInitFinish(-1, "ObraTix 初始化失败[bilibili_appkey 未设置]", implCallback);
            return;
        }

        String merchantId = ClConfigUtils.getInstance(activity).readProperties("BilibiliGroup", "bilibili_merchantid");
        if (TextUtils.isEmpty(merchantId)) {
            callInitFinish(-1, "ObraTix 初始化失败[bilibili_merchantid 未设置]", implCallback);
            return;
        }

        serverId = ClConfigUtils.getInstance(activity).readProperties("BilibiliGroup", "bilibili_serverid");
        if (TextUtils.isEmpty(serverId)) {
            callInitFinish(-1, "ObraTix 初始化失败[bilibili_serverid 未设置]", implCallback);
            return;
        }

        serverName = ClConfigUtils.getInstance(activity).readProperties("BilibiliGroup", "bilibili_servername");

        Logger.d("ObraTix init start");
        // The SDK takes merchant id, app id, server id and app key in that order; its success and
        // failure both pass through callInitFinish.
        GSCPubCommon.getInstance().init(
                activity,
                merchantId,
                appId,
                serverId,
                appKey,
                new InitCallbackListener() {
                    @Override
                    public void onSuccess() {
                        callInitFinish(0, "初始化成功", mImplCallback);
                    }

                    @Override
                    public void onFailed() {
                        callInitFinish(-1, "初始化失败", mImplCallback);
                    }
                },
                new ExitCallbackListener() {
                    // The exit listener given to SDK init ends the process with System.exit(0)
                    // instead of reporting through ImplCallback.
                    @Override
                    public void onExit() {
                        System.exit(0);
                    }
                });
    }

    /**
     * Logs -1 as an error and any other code as info, then always posts onInitFinish, so even a
     * config failure found synchronously reaches the game in a later main-thread message rather
     * than inside the init call.
     */
    public void callInitFinish(int code, String msg, ImplCallback implCallback) {
        if (code == -1) {
            Logger.e(msg);
        } else {
            Logger.i(msg);
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                implCallback.onInitFinish(code, msg);
            }
        });
    }

    /**
     * On success it stores the uid and username, hands the five bundle fields as a JSON object and
     * its string to onLoginSuccess, starts the heartbeat and installs the account listener; on
     * failures it only reports the SDK's code and message.
     */
    @Override
    public void login(Activity activity) {
        this.mActivity = activity;
        GSCPubCommon.getInstance().login(new CallbackListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                // Clearing this first makes the touch listener from an earlier 6002 failure stop
                // retrying.
                needLogin = false;

                Logger.d("ObraTix login onSuccess");
                String accessToken = bundle.getString("access_token");
                String refreshToken = bundle.getString("refresh_token");
                userName = bundle.getString("username");
                mUid = bundle.getString("uid");
                String expireTimes = bundle.getString("expire_times");
                try {
                    JSONObject resp = new JSONObject();
                    resp.put("access_token", accessToken);
                    resp.put("refresh_token", refreshToken);
                    resp.put("username", userName);
                    resp.put("uid", mUid);
                    resp.put("expire_times", expireTimes);
                    Logger.d("ObraTix login info : uid = " + mUid + " , username = " + userName
                            + " , expire_times = " + expireTimes);
                    // Called directly on the SDK's callback thread; the failure paths below post
                    // to the handler instead.
                    mImplCallback.onLoginSuccess(resp, resp.toString(), null);
                    Logger.d("ObraTix after login to check realAuth status");
                    // The heartbeat runs only after a successful login, and reLogin stops it.
                    GSCPubCommon.getInstance().startHeart(activity);
                    EvtelixSdkImpl.isLoginSuccess = true;
                    // When the channel reports the account as invalid, reLogin() stops the
                    // heartbeat, logs the session out and tells the game to log in again.
                    GSCPubCommon.getInstance().setAccountListener(new AccountCallBackListener() {
                        @Override
                        public void onAccountInvalid() {
                            reLogin(activity);
                        }
                    });
                } catch (JSONException e) {
                    // mUid and userName are already stored when this catch runs, yet the game is
                    // told that login failed with code -1.
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mImplCallback.onLoginFail(-1, "login json convert error");
                        }
                    });
                }
            }

            @Override
            public void onFailed(ObraTixError error) {
                int code = error.getErrorCode();
                String msg = error.getErrorMessage();
                Logger.d("ObraTix login onFailed , code : " + code + " , msg : " + msg);
                // Only error code 6002 arms the tap-to-retry listener; any other code is just
                // reported to the game.
                if (code == 6002) {
                    needLogin = true;
                    setLis();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mImplCallback.onLoginFail(code, msg);
                    }
                });
            }

            // Unlike onFailed, onError never arms the retry listener, whatever the code.
            @Override
            public void onError(ObraTixError error) {
                int code = error.getErrorCode();
                String msg = error.getErrorMessage();
                Logger.d("ObraTix login onError , code : " + code + " , msg : " + msg);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mImplCallback.onLoginFail(code, msg);
                    }
                });
            }

        });
    }

    /**
     * Stops the heartbeat first, then logs the core session out; only after the logout callback
     * does the game get onReLoginByFloatWindow with code 0. mUid keeps its old value here.
     */
    @Override
    public void reLogin(Activity activity) {
        this.mActivity = activity;
        GSCPubCommon.getInstance().stopHeart(activity);
        EvtelixSdkImplCallback.logout(activity, new EvtelixSdkImplCallback.LogoutCallBack() {
            @Override
            public void onLogout() {
                Logger.e("重登");
                mImplCallback.onReLoginByFloatWindow(0, "重登");
            }
        });
    }

    /**
     * A payInside of "1" routes the order to the channel SDK; any other value, null included, goes
     * to EvtelixCoreSdk.pay. The channel path needs a logged-in mUid and an extChannel JSON
     * holding order_sign, for example {"order_sign":"abc"} gives order_sign abc.
     */
    @Override
    public void charge(Activity activity, GameChargeInfo productInfo) {
        this.mActivity = activity;
        boolean isIab = "1".equals(productInfo.getPayInside());
        if (isIab) {
            String role = productInfo.getRoleName();
            int total_fee = productInfo.getAmount();
            int game_money = productInfo.getChargeMount();
            String out_trade_no = productInfo.getOrderId();
            String subject = productInfo.getProductName();
            String body = productInfo.getProductDesc();
            String extension_info = productInfo.getSdkCallbackInfo();
            String notify_url = productInfo.getChannelNotifyUrl();
            String ext_channel = productInfo.getExtChannel();
            Logger.d("ObraTix pay params: uid = " + mUid
                    + " , username = " + userName + " , role = " + role
                    + " , serverId = " + serverId + " , total_fee = "
                    + total_fee + " , game_money = " + game_money
                    + " , out_trade_no = " + out_trade_no + " , subject = "
                    + subject + " , body = " + body + " , extension_info = "
                    + extension_info + " , notify_url = " + notify_url
                    + " , ext_channel = " + ext_channel);

            // No login yet: report -1 and never touch the SDK.
            if (mUid == null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mImplCallback.onPayFinish(-1, "支付失败,请先登录");
                    }
                });
                return;
            }

            // An empty extChannel leaves nothing to parse order_sign from, so the order stops here
            // with -1.
            if (TextUtils.isEmpty(productInfo.getExtChannel())) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mImplCallback.onPayFinish(-1, "支付失败,服务端未返回签名数据");
                    }
                });
                return;
            }

            try {
                // Invalid JSON or a missing order_sign key throws JSONException and lands in the
                // catch below.
                JSONObject jsonData = new JSONObject(ext_channel);
                String order_sign = jsonData.getString("order_sign");
                Logger.d("ObraTix pay order_sign ：" + order_sign);

                // Uses the product's server and role values, while roleLogin uses the config
                // server; whichever of the two runs first is the only one reported.
                if (!notifyZoneStatus) {
                    GSCPubCommon.getInstance().notifyZone(productInfo.getServerId(), productInfo.getServerName(),
                            productInfo.getRoleId(), productInfo.getRoleName());
                    notifyZoneStatus = true;
                }

                // The server id passed here comes from config, not from productInfo.
                GSCPubCommon.getInstance().pay(
                        Long.parseLong(mUid),
                        userName,
                        role,
                        serverId,
                        total_fee,
                        game_money,
                        out_trade_no,
                        subject,
                        body,
                        extension_info,
                        notify_url,
                        order_sign,
                        new OrderCallbackListener() {
                            // outTradeNo and bsTradeNo are only received here; the game gets code
                            // 0, and both failure callbacks map to -1 with the SDK's error
                            // message.
                            @Override
                            public void onSuccess(String outTradeNo, String bsTradeNo) {
                                Logger.d("ObraTix pay onSuccess");
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mImplCallback.onPayFinish(0, "支付成功");
                                    }
                                });
                            }

                            @Override
                            public void onFailed(String outTradeNo, ObraTixError error) {
                                Logger.d("ObraTix pay onFailed , code = " + error.getErrorCode() + " , msg = " + error.getErrorMessage());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mImplCallback.onPayFinish(-1, error.getErrorMessage());
                                    }
                                });
                            }

                            @Override
                            public void onError(String outTradeNo, ObraTixError error) {
                                Logger.d("ObraTix pay onError , code = " + error.getErrorCode() + " , msg = " + error.getErrorMessage());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mImplCallback.onPayFinish(-1, error.getErrorMessage());
                                    }
                                });
                            }
                        });

            } catch (JSONException e) {
                // This report is made on the calling thread, not posted through the handler.
                mImplCallback.onPayFinish(-1, "支付失败,解析服务端返回签名错误 " + e.getMessage());
            }
        } else {
            Logger.i("run owner pay");
            // Non-channel payments go to the core SDK with the unchanged product info.
            EvtelixCoreSdk.getInstance().pay(activity, productInfo);
        }
    }

    /**
     * Always true, so the game always shows exit through showExitView.
     */
    @Override
    public boolean hasExitView(Activity activity) {
        this.mActivity = activity;
        return true;
    }

    @Override
    public void showExitView(Activity activity) {
        this.mActivity = activity;
        // Shows the SDK's exit flow; confirming it reaches mExitCallbackListener, which reports
        // onExitFinish(0).
        GSCPubCommon.getInstance().exit(mExitCallbackListener);
    }

    @Override
    public void onDestroy(Activity activity) {
        this.mActivity = activity;
        GSCPubCommon.getInstance().appDestroy(activity);
    }

    /**
     * Returns the core login user id from BackLoginInfo, not the channel uid kept in mUid.
     */
    @Override
    public String getUserId() {
        return BackLoginInfo.getInstance().userId;
    }

    /**
     * Needs a prior login: without mUid it reports -1 and leaves extChannel alone. Otherwise it
     * fills a BilibiliPayInfo with server id, uid, username and charge amount, leaves the other
     * fields blank, and writes the built string to the same extChannel field that charge later
     * reads.
     */
    @Override
    public void setPrePayOrderInfo(GameChargeInfo mGameProductInfo) {
        BilibiliPayInfo payInfo = new BilibiliPayInfo();
        if (TextUtils.isEmpty(mUid)) {
            Logger.e("setPrePayOrderInfo 创建订单失败,未登录,请先登录");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mImplCallback.onPayFinish(-1, "创建订单失败,未登录,请先登录");
                }
            });
        } else {
            payInfo.setServerId(serverId);
            payInfo.setUid(mUid);
            payInfo.setUsername(userName);
            payInfo.setBody("");
            payInfo.setGameMoney(mGameProductInfo.getChargeMount());
            payInfo.setOutTradeNo("");
            payInfo.setRole("");
            payInfo.setSubject("");
            payInfo.setExtensionInfo("");
            payInfo.setNotifyUrl("");
            payInfo.setOrderSign("");
            try {
                mGameProductInfo.setExtChannel(payInfo.build());
            } catch (Exception e) {
                // Any exception from build() is logged and reported as pay code -1; extChannel
                // keeps its previous value.
                Logger.e("setPrePayOrderInfo 支付参数预转化失败");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mImplCallback.onPayFinish(-1, "支付参数预转化失败");
                    }
                });
            }
        }
    }

    @Override
    public void roleCreate(Activity activity, GameRoleInfo roleInfo) {
        this.mActivity = activity;
        // Passes role name before role id, the order this SDK call takes.
        GSCPubCommon.getInstance().createRole(roleInfo.getRoleName(), roleInfo.getRoleId());
    }

    @Override
    public void roleLogin(Activity activity, GameRoleInfo roleInfo) {
        this.mActivity = activity;
        // Sends the config server id and name with the role's id and name, only if charge has not
        // already sent a zone.
        if (!notifyZoneStatus) {
            GSCPubCommon.getInstance().notifyZone(serverId, serverName, roleInfo.getRoleId(), roleInfo.getRoleName());
            notifyZoneStatus = true;
        }
    }

    /**
     * Only records the activity; level changes are not forwarded.
     */
    @Override
    public void roleUpgrade(Activity activity, GameRoleInfo gameRoleInfo) {
        this.mActivity = activity;
    }

    /**
     * Only records the activity.
     */
    @Override
    public void getOrderId(Activity activity, GameChargeInfo gameChargeInfo, IRequestCallback callBack) {
        this.mActivity = activity;
    }

    @Override
    public void onStart(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onResume(Activity activity) {
        this.mActivity = activity;
        // Each resume tells the SDK the app is online; onStop makes the matching appOffline call.
        GSCPubCommon.getInstance().appOnline(activity);
    }

    @Override
    public void onReStart(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onPause(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onStop(Activity activity) {
        this.mActivity = activity;
        GSCPubCommon.getInstance().appOffline(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        this.mActivity = activity;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        this.mActivity = activity;
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        this.mActivity = activity;
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        this.mActivity = activity;
    }

    /**
     * Builds an error log line from the tag plus the error's code and message.
     */
    public void loggerError(String tag, ObraTixError error) {
        Logger.e("ObraTix " + tag + ", code : " + error.getErrorCode() + " , msg : " + error.getErrorMessage());
    }

    /**
     * Passes no image with the channel name, then reports success 2000 ms later on the main thread
     * whatever happens in between.
     */
    @Override
    public void initWelcomeActivity(Activity activity, IWelcome iWelcome) {
        iWelcome.onLoadImage(null, getChannelName());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                iWelcome.onSuccess("加载完成");
            }
        }, 2000);
    }

    // After a 6002 login failure, a tap on the content view retries the login (at most once per second)
    private void setLis() {
        Logger.d("setLis");
        // The listener goes on the first child of android.R.id.content; if that view is not a
        // ViewGroup or has no children, nothing is attached and taps never retry.
        View view = mActivity.findViewById(android.R.id.content);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            if (group.getChildCount() > 0) {
                Logger.d("setLis");
                group.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only ACTION_UP is checked, so a down and up pair counts as one tap.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Logger.d("on touch up");
                            // Example: lastReLoginTime 0 lets the first tap through; a second tap
                            // 600 ms later fails the 1000 ms gap and returns false, so that touch
                            // reaches the view as usual.
                            if (needLogin && (System.currentTimeMillis() - lastReLoginTime) > 1000) {
                                login(mActivity);
                                lastReLoginTime = System.currentTimeMillis();
                                // Returning true consumes just the tap that started the retry;
                                // once login succeeds the listener stays attached but needLogin
                                // makes it pass every touch on.
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Called at the application stage, before any activity-level init, and hands the Application
     * to the SDK.
     */
    @Override
    public void initApplication(Application application) {
        GSCPubCommon.applicationAttach(application);
    }

    /**
     * Does nothing; SDK setup needs only initApplication.
     */
    @Override
    public void attachBaseContext(Application application, Context base) {

    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    /**
     * Paired with getChannelName; both return fixed constants.
     */
    @Override
    public String getChannelVersion() {
        return CHANNEL_VERSION;
    }
}
