/*
 * Gives the game one entry point. Each method forwards with the same arguments to the
 * EvtelixSdkImpl singleton, which holds all the state. init has to run before any result can be
 * reported, since it creates the callback wrapper, and pay fails until the login flag is set.
 */
package cn.evtelix.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.inter.IAdLoadCallback;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.inter.IWelcome;

/**
 * The SDK as the game calls it; every call goes to EvtelixSdkImpl.
 */
public class EvtelixPlaySdk {
    private static EvtelixPlaySdk instance;

    /**
     * Created on first use and synchronized, like the SDK's other singletons.
     */
    public static synchronized EvtelixPlaySdk getInstance() {
        if (instance == null) {
            instance = new EvtelixPlaySdk();
        }
        return instance;
    }

    /**
     * Creates a new channel fuse on every call, so it belongs in the Application's
     * attachBaseContext, ahead of the other calls.
     */
    public void attachBaseContext(Application application, Context base) {
        EvtelixSdkImpl.getInstance().attachBaseContext(application, base);
    }

    public void initApplication(Application application) {
        EvtelixSdkImpl.getInstance().initApplication(application);
    }

    public void initWelcomeActivity(Activity activity, IWelcome iWelcome) {
        EvtelixSdkImpl.getInstance().initWelcomeActivity(activity, iWelcome);
    }

    /**
     * Stores the activity for the common request parameters; no channel call is made.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        EvtelixSdkImpl.getInstance().onCreate(activity, savedInstanceState);
    }

    /**
     * Creates the callback wrapper that login, pay and other channel results report through.
     */
    public void init(Activity activity, GameInitInfo gameInitInfo, IGameSdkCallback callback) {
        EvtelixSdkImpl.getInstance().init(activity, gameInitInfo, callback);
    }

    public void logHandler(Handler handler) {
        EvtelixSdkImpl.getInstance().logHandler(handler);
    }

    public void login(Activity activity) {
        EvtelixSdkImpl.getInstance().login(activity);
    }

    public void reLogin(Activity activity) {
        EvtelixSdkImpl.getInstance().reLogin(activity);
    }

    /**
     * Returns the channel's user id, or an empty string if no fuse exists yet, not the server's
     * user id.
     */
    public String getCurrentUserId() {
        return EvtelixSdkImpl.getInstance().getCurrentUserId();
    }

    public void roleCreate(Activity activity, GameRoleInfo roleInfo) {
        EvtelixSdkImpl.getInstance().roleCreate(activity, roleInfo);
    }

    public void roleLogin(Activity activity, GameRoleInfo roleInfo) {
        EvtelixSdkImpl.getInstance().roleLogin(activity, roleInfo);
    }

    public void roleUpgrade(Activity activity, GameRoleInfo roleInfo) {
        EvtelixSdkImpl.getInstance().roleUpgrade(activity, roleInfo);
    }

    /**
     * Only remembers the role for later orders; nothing is sent.
     */
    public void submitRoleInfo(Activity activity, GameRoleInfo roleInfo) {
        EvtelixSdkImpl.getInstance().submitRoleInfo(activity, roleInfo);
    }

    /**
     * Fails with -1 through the pay callback unless the login flag is set.
     */
    public void pay(Activity activity, GameChargeInfo chargeInfo) {
        EvtelixSdkImpl.getInstance().pay(activity, chargeInfo);
    }

    /**
     * Results come through the given callback, including the reward claim that follows a completed
     * video.
     */
    public void loadAdVideo(Activity activity, GameAdInfo adInfo, IAdLoadCallback callback) {
        EvtelixSdkImpl.getInstance().loadAdVideo(activity, adInfo, callback);
    }

    public void showServiceAgreementUrl(Activity activity) {
        EvtelixSdkImpl.getInstance().showServiceAgreementUrl(activity);
    }

    public void showPrivacyNoticeUrl(Activity activity) {
        EvtelixSdkImpl.getInstance().showPrivacyNoticeUrl(activity);
    }

    /**
     * Asks the channel, creating the fuse first if needed.
     */
    public boolean hasExitView(Activity activity) {
        return EvtelixSdkImpl.getInstance().hasExitView(activity);
    }

    public void showExitView(Activity activity) {
        EvtelixSdkImpl.getInstance().showExitView(activity);
    }

    /**
     * This and the lifecycle calls below reach the channel only when it implements IActivityCycle.
     */
    public void onStart(Activity activity) {
        EvtelixSdkImpl.getInstance().onStart(activity);
    }

    public void onResume(Activity activity) {
        EvtelixSdkImpl.getInstance().onResume(activity);
    }

    public void onReStart(Activity activity) {
        EvtelixSdkImpl.getInstance().onReStart(activity);
    }

    public void onPause(Activity activity) {
        EvtelixSdkImpl.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        EvtelixSdkImpl.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        EvtelixSdkImpl.getInstance().onDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        EvtelixSdkImpl.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        EvtelixSdkImpl.getInstance().onNewIntent(activity, intent);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        EvtelixSdkImpl.getInstance().onConfigurationChanged(activity, newConfig);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        EvtelixSdkImpl.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
