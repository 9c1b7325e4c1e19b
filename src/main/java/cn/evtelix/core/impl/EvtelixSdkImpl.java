/*
 * Loads the channel's IFuse implementation by reflection from the class named in the config,
 * forwards the game's calls to it, and adds the SDK server's side through post, which attaches the
 * common parameters and the channel name to every request. A payment runs in a fixed order: login
 * check, order/create on the server, filling the order from the answer, then the fuse's charge.
 * Role events go to the fuse when it implements IRole and are always reported to role/report.
 * Optional channel abilities are checked with instanceof before each call, and the fuse, the
 * wrapped game callback and the last role are state kept in this singleton.
 */
package cn.evtelix.core.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.evtelix.gamesdk.base.entity.GameAdInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IActivityCycle;
import cn.evtelix.gamesdk.base.inter.IAdLoadCallback;
import cn.evtelix.gamesdk.base.inter.IApplication;
import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.inter.IOrder;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.inter.IRole;
import cn.evtelix.gamesdk.base.inter.ISplash;
import cn.evtelix.gamesdk.base.inter.IWelcome;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.utils.ClConfigUtils;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.network.base.OkhttpRequest;
import cn.evtelix.network.model.ParamMap;

import com.adsdk.reward.RewardVideoAd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's core: creates the channel's fuse named in the config, forwards the game's calls to it,
 * and talks to the SDK's server.
 */
public class EvtelixSdkImpl {

    /**
     * Set by the channel after its login, cleared by logout or a failed server login.
     */
    public static boolean isLoginSuccess;

    /**
     * The common parameters ParamMap holds, sent with every request.
     */
    private static final String[] COMMON_KEYS = {"gid", "game_site", "cid", "form_id", "aid", "operators", "imei",
            "imsi", "device_id", "serial_number", "mac", "uuid", "nat", "screen", "simulator", "os", "os_version",
            "model", "mfrs", "mobile_brand", "server_version", "client_version", "game_version_code", "game_version_name"};

    /**
     * The single shared instance; the other classes reach the core through getInstance.
     */
    private static EvtelixSdkImpl instance;
    /**
     * The channel implementation. It is null until createFuse runs, and every forwarding call uses
     * it after that.
     */
    private IFuse mFuse;
    /**
     * The wrapper around the game's callback, set by init. pay and EvtelixCoreSdk report through
     * it, so init has to run before them.
     */
    private ImplCallback mImplCallback;
    /**
     * The last role passed to submitRoleInfo, attached to each later order as role_info; null
     * until then.
     */
    private GameRoleInfo mRoleInfo;

    public static synchronized EvtelixSdkImpl getInstance() {
        if (instance == null) {
            instance = new EvtelixSdkImpl();
        }
        return instance;
    }

    /**
     * The fuse is created once per Application, from the class the config names.
     */
    private void createFuse(Context context) {
        // The class name comes from the config's fuse_class entry in the ParamsUtils group.
        String className = ClConfigUtils.getInstance(context).readProperties(ParamsUtils.GROUP, "fuse_class");
        try {
            // The named class needs an accessible no-argument constructor, and the cast fails for
            // a class that does not implement IFuse.
            mFuse = (IFuse) Class.forName(className).getDeclaredConstructor().newInstance();
            Logger.i("渠道 " + mFuse.getChannelName() + " " + mFuse.getChannelVersion());
        } catch (Exception e) {
            throw new IllegalStateException("渠道类创建失败: " + className, e);
        }
    }

    private IFuse getFuse(Context context) {
        // Creates the fuse on first use, so calls from an Activity still work when
        // attachBaseContext was never called.
        if (mFuse == null) {
            createFuse(context);
        }
        return mFuse;
    }

    public ImplCallback getImplCallback() {
        return mImplCallback;
    }

    public void attachBaseContext(Application application, Context base) {
        // Calls createFuse directly instead of getFuse, so it always makes a new fuse and replaces
        // any earlier one.
        createFuse(base);
        if (mFuse instanceof IApplication) {
            ((IApplication) mFuse).attachBaseContext(application, base);
        }
    }

    public void initApplication(Application application) {
        // getFuse both makes sure the fuse exists and supplies the object tested here, so the cast
        // below applies to that same mFuse.
        if (getFuse(application) instanceof IApplication) {
            ((IApplication) mFuse).initApplication(application);
        }
    }

    public void initWelcomeActivity(Activity activity, IWelcome iWelcome) {
        if (getFuse(activity) instanceof ISplash) {
            ((ISplash) mFuse).initWelcomeActivity(activity, iWelcome);
        } else {
            // Without a channel splash the game still gets its callbacks: first no image with the
            // channel name, then success.
            iWelcome.onLoadImage(null, mFuse.getChannelName());
            iWelcome.onSuccess("加载完成");
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Keeps the current activity in ParamMap, whose common parameters post reads later.
        ParamMap.mActivity = activity;
    }

    public void init(Activity activity, GameInitInfo gameInitInfo, IGameSdkCallback callback) {
        Context context = activity.getApplicationContext();
        // Common parameters and request tracing are set up before the fuse is initialised, so
        // requests made during the channel's init already carry them.
        ParamMap.init(context, true);
        OkhttpRequest.initTrace(context);
        // The game's callback is wrapped before it reaches the fuse, so channel results pass
        // through EvtelixSdkImplCallback.
        mImplCallback = new EvtelixSdkImplCallback(activity, callback);
        getFuse(activity).init(activity, gameInitInfo, mImplCallback);
    }

    public void logHandler(Handler handler) {
        Logger.setHandler(handler);
    }

    public void login(Activity activity) {
        getFuse(activity).login(activity);
    }

    public void reLogin(Activity activity) {
        getFuse(activity).reLogin(activity);
    }

    public String getCurrentUserId() {
        // Does not create the fuse. It returns an empty string until a fuse exists, and the
        // channel's own user id after that.
        return mFuse == null ? "" : mFuse.getUserId();
    }

    public boolean hasExitView(Activity activity) {
        return getFuse(activity).hasExitView(activity);
    }

    public void showExitView(Activity activity) {
        getFuse(activity).showExitView(activity);
    }

    /**
     * Posts to the SDK's server: path under the config's base_url, with the common parameters.
     */
    public void post(Context context, String path, JSONObject params, IRequestCallback callback) {
        // The path is appended to base_url as is, with no separator added between them.
        String url = ClConfigUtils.getInstance(context).readProperties(ParamsUtils.GROUP, "base_url") + path;
        try {
            // The common keys are written after the caller's own keys, so they replace any caller
            // value with the same key; "channel" does the same below.
            for (String key : COMMON_KEYS) {
                params.put(key, ParamMap.get(key));
            }
            params.put("channel", getFuse(context).getChannelName());
        } catch (JSONException e) {
            Logger.e("公共参数设置失败 " + e.getMessage());
        }
        OkhttpRequest.post(url, params, callback);
    }

    /**
     * The ten role fields are shared by the role reports and by the role_info object inside an
     * order.
     */
    private JSONObject roleParams(GameRoleInfo roleInfo) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("user_id", roleInfo.getUserId());
        params.put("role_id", roleInfo.getRoleId());
        params.put("role_name", roleInfo.getRoleName());
        params.put("role_level", roleInfo.getRoleLevel());
        params.put("server_id", roleInfo.getServerId());
        params.put("server_name", roleInfo.getServerName());
        params.put("role_power", roleInfo.getRolePower());
        params.put("vip_level", roleInfo.getVipLevel());
        params.put("balance", roleInfo.getBalance());
        params.put("sign", roleInfo.getSign());
        return params;
    }

    /**
     * type is captured by the callback only to label the log line. The server's answer is never
     * passed back to the game.
     */
    private void reportRole(Activity activity, final String type, GameRoleInfo roleInfo) {
        try {
            JSONObject params = roleParams(roleInfo);
            params.put("type", type);
            post(activity, "role/report", params, new IRequestCallback() {
                @Override
                public void onResponse(ResultInfo resultInfo) {
                    Logger.i("角色上报 " + type + " : " + resultInfo);
                }
            });
        } catch (JSONException e) {
            Logger.e("角色上报参数错误 " + e.getMessage());
        }
    }

    public void roleCreate(Activity activity, GameRoleInfo roleInfo) {
        if (getFuse(activity) instanceof IRole) {
            ((IRole) mFuse).roleCreate(activity, roleInfo);
        }
        // Reported to the server whether or not the channel implements IRole, and only after the
        // channel has been told.
        reportRole(activity, "create", roleInfo);
    }

    public void roleLogin(Activity activity, GameRoleInfo roleInfo) {
        if (getFuse(activity) instanceof IRole) {
            ((IRole) mFuse).roleLogin(activity, roleInfo);
        }
        reportRole(activity, "login", roleInfo);
    }

    public void roleUpgrade(Activity activity, GameRoleInfo roleInfo) {
        if (getFuse(activity) instanceof IRole) {
            ((IRole) mFuse).roleUpgrade(activity, roleInfo);
        }
        reportRole(activity, "upgrade", roleInfo);
    }

    /**
     * Keeps the role the game is playing; its orders carry it.
     */
    public void submitRoleInfo(Activity activity, GameRoleInfo roleInfo) {
        // Only stored, with no request; the role goes to the server later with each order as
        // role_info.
        mRoleInfo = roleInfo;
    }

    /**
     * Asks the server for the order, then lets the channel charge it.
     */
    public void pay(final Activity activity, final GameChargeInfo chargeInfo) {
        // Depends on the static login flag. Before login, the game gets -1 and no server request
        // is made.
        if (!isLoginSuccess) {
            Logger.e("支付失败,请先登录");
            mImplCallback.onPayFinish(-1, "支付失败,请先登录");
            return;
        }
        // chargeMount is amount times rate: amount 6 and rate 10 give 60, and a rate that was
        // never set (0) gives 0.
        chargeInfo.setChargeMount(chargeInfo.getAmount() * chargeInfo.getRate());
        // The channel sees the order before the server is asked, so at this point orderId and the
        // other server fields are not filled yet.
        if (getFuse(activity) instanceof IOrder) {
            ((IOrder) mFuse).setPrePayOrderInfo(chargeInfo);
        }
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", chargeInfo.getUserId());
            params.put("cp_order_id", chargeInfo.getCpOrderId());
            params.put("product_id", chargeInfo.getProductId());
            params.put("product_name", chargeInfo.getProductName());
            params.put("product_desc", chargeInfo.getProductDesc());
            params.put("amount", chargeInfo.getAmount());
            params.put("rate", chargeInfo.getRate());
            params.put("charge_mount", chargeInfo.getChargeMount());
            params.put("cp_callback_info", chargeInfo.getCpCallbackInfo());
            params.put("cp_notify_url", chargeInfo.getCpNotifyUrl());
            params.put("cp_sign", chargeInfo.getCpSign());
            params.put("role_id", chargeInfo.getRoleId());
            params.put("role_name", chargeInfo.getRoleName());
            params.put("role_level", chargeInfo.getRoleLevel());
            params.put("role_vip_level", chargeInfo.getRoleVipLevel());
            params.put("server_id", chargeInfo.getServerId());
            params.put("server_name", chargeInfo.getServerName());
            // ext_channel sent here is whatever the order holds now; the server's answer replaces
            // it below.
            params.put("ext_channel", chargeInfo.getExtChannel());
            // role_info is added only after submitRoleInfo has been called.
            if (mRoleInfo != null) {
                params.put("role_info", roleParams(mRoleInfo));
            }
        } catch (JSONException e) {
            mImplCallback.onPayFinish(-1, "创建订单失败,参数错误 " + e.getMessage());
            return;
        }
        post(activity, "order/create", params, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                // A non-zero code ends the payment with -1 and the server's message, and the
                // channel is not asked to charge.
                if (resultInfo.code != 0) {
                    mImplCallback.onPayFinish(-1, "创建订单失败," + resultInfo.msg);
                    return;
                }
                try {
                    JSONObject data = new JSONObject(resultInfo.data);
                    // order_id is required, because getString throws when it is missing and the
                    // order then fails. The other fields use optString and become empty strings
                    // when absent.
                    chargeInfo.setOrderId(data.getString("order_id"));
                    chargeInfo.setPayInside(data.optString("pay_inside"));
                    chargeInfo.setSdkCallbackInfo(data.optString("sdk_callback_info"));
                    chargeInfo.setChannelNotifyUrl(data.optString("channel_notify_url"));
                    chargeInfo.setExtChannel(data.optString("ext_channel"));
                } catch (JSONException e) {
                    mImplCallback.onPayFinish(-1, "创建订单失败,解析订单数据错误 " + e.getMessage());
                    return;
                }
                // mFuse is non-null here because getFuse ran at the start of pay.
                mFuse.charge(activity, chargeInfo);
            }
        });
    }

    /**
     * Plays a rewarded video and claims its reward from the server for the role in adInfo.
     */
    public void loadAdVideo(final Activity activity, final GameAdInfo adInfo, final IAdLoadCallback callback) {
        // ad_unit_id from the config selects the ad unit passed to the video player.
        String adUnitId = ClConfigUtils.getInstance(activity).readProperties(ParamsUtils.GROUP, "ad_unit_id");
        RewardVideoAd.getInstance().play(activity, adUnitId, new RewardVideoAd.AdListener() {
            @Override
            public void onLoadFailed(int code, String msg) {
                Logger.e("广告加载失败 " + code + " " + msg);
                callback.onAdLoadError(code, msg);
            }

            @Override
            public void onClick() {
                callback.onAdClick("点击广告");
            }

            @Override
            public void onComplete() {
                // The game hears of completion before the reward claim is sent. The claim's result
                // arrives later through onAdReward or onAdRewardError.
                callback.onPlayComplete("播放完成");
                claimAdReward(activity, adInfo, callback);
            }

            @Override
            public void onClose() {
                callback.onAdClose("关闭广告");
            }
        });
    }

    private void claimAdReward(Activity activity, GameAdInfo adInfo, final IAdLoadCallback callback) {
        JSONObject params = new JSONObject();
        try {
            // The user comes from the channel's current user id, not from adInfo, and is empty
            // before a fuse exists.
            params.put("user_id", getCurrentUserId());
            params.put("server_id", adInfo.getServerId());
            params.put("role_id", adInfo.getRoleId());
            params.put("role_level", adInfo.getRoleLevel());
            params.put("role_name", adInfo.getRoleName());
            params.put("extension", adInfo.getExtension());
            params.put("callback_url", adInfo.getCallBackUrl());
            params.put("sign", adInfo.getSign());
        } catch (JSONException e) {
            callback.onAdRewardError("奖励参数错误 " + e.getMessage());
            return;
        }
        post(activity, "ad/reward", params, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                // Server code 0 grants the reward and passes the server's message on as the reward
                // text.
                if (resultInfo.code == 0) {
                    callback.onAdReward(resultInfo.msg);
                } else {
                    callback.onAdRewardError(resultInfo.msg);
                }
            }
        });
    }

    public void showServiceAgreementUrl(Activity activity) {
        showPage(activity, "service_agreement_url", "服务协议");
    }

    public void showPrivacyNoticeUrl(Activity activity) {
        showPage(activity, "privacy_notice_url", "隐私政策");
    }

    private void showPage(Activity activity, String key, String title) {
        String url = ClConfigUtils.getInstance(activity).readProperties(ParamsUtils.GROUP, key);
        // A missing or empty address is only logged, and no page is shown.
        if (TextUtils.isEmpty(url)) {
            Logger.e(title + "地址未配置");
            return;
        }
        Logger.i(title + " " + url);
        WebView webView = new WebView(activity);
        // Setting a WebViewClient makes links load inside the WebView instead of opening a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        // With a null listener, the button just closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(webView)
                .setPositiveButton("关闭", null)
                .show();
    }

    /**
     * Like each lifecycle method below, this forwards only when the channel implements
     * IActivityCycle. getFuse may create the fuse on the first such call.
     */
    public void onStart(Activity activity) {
        if (getFuse(activity) instanceof IActivityCycle) {
            ((IActivityCycle) mFuse).onStart(activity);
        }
    }

    public void onResume(Activity activity) {
        if (getFuse(activity) instanceof IActivityCycle) {
            ((IActivityCycle) mFuse).onResume(activity);
        }
    }

    public void onReStart(Activity activity) {
        if (getFuse(activity) instanceof IActivityCycle) {
            ((IActivityCycle) mFuse).onReStart(activity);
        }
    }

    public void onPause(Activity activity) {
        if (getFuse(activity) instanceof IActivityCycle) {
            ((IActivityCycle) mFuse).onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        if (getFuse(activity) instanceof IActivityCycle) {
            ((IActivityCycle) mFuse).onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (getFuse(activity) instanceof IActivityCycle) {
            ((IActivityCycle) mFuse).onDestroy(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (getFuse(activity) instanceof IActivityCycle) {
            ((IActivityCycle) mFuse).onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (getFuse(activity) instanceof IActivityCycle) {
            ((IActivityCycle) mFuse).onNewIntent(activity, intent);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (getFuse(activity) instanceof IActivityCycle) {
            ((IActivityCycle) mFuse).onConfigurationChanged(activity, newConfig);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (getFuse(activity) instanceof IActivityCycle) {
            ((IActivityCycle) mFuse).onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
