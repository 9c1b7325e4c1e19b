/*
 * Drives DemoActivity through its numbered buttons and checks each outcome in three places: the
 * GSCPubCommon channel object, the params BackendServer recorded per endpoint, and the toasts or
 * on-screen log. setUp resets the backend's payment mode and paid state, clears the recorded
 * params and marks the SDK logged out, so each test starts from the same state. loggedIn() adds a
 * successful login by pressing "0", and settle() gives asynchronous steps time to finish.
 */
package com.evtelix.demo;

import static com.evtelix.demo.DemoStart.launch;
import static com.evtelix.demo.DemoStart.press;
import static com.evtelix.demo.DemoStart.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import cn.evtelix.backend.BackendServer;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.inter.IAdLoadCallback;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.utils.ClConfigUtils;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;

import com.adsdk.reward.RewardVideoAd;
import com.gsc.pub.GSCPubCommon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;

/**
 * The demo's jobs, from the launcher on, against the channel and backend stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoAppTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        // "1" selects payment through channel billing; payThroughOwnPayment switches it to "0".
        backend.payInside = "1";
        // paid is reset by reflection, so each test starts with an unpaid backend.
        ReflectionHelpers.setField(backend, "paid", false);
        backend.lastParams.clear();
        // The static login flag is cleared so each test starts logged out.
        EvtelixSdkImpl.isLoginSuccess = false;
    }

    /**
     * Reads a key from the SDK's config group, as the app itself sees it.
     */
    private static String config(String key) {
        return ClConfigUtils.getInstance(RuntimeEnvironment.getApplication()).readProperties(ParamsUtils.GROUP, key);
    }

    private DemoActivity loggedIn() {
        DemoActivity activity = launch().get();
        press(activity, "0");
        // Fails here if pressing "0" did not leave the SDK logged in.
        assertTrue(EvtelixSdkImpl.isLoginSuccess);
        return activity;
    }

    @Test
    public void startOpensDemoWithAllButtonsAndInitsChannelFromConfig() {
        DemoActivity activity = launch().get();
        // The buttons are siblings of the log view, in order, so child i must be labelled "0i
        // ..."; for example, child 3 starts with "03 ".
        ViewGroup main = (ViewGroup) DemoStart.logView(activity).getParent();
        for (int i = 0; i <= 8; i++) {
            assertTrue(((Button) main.getChildAt(i)).getText().toString().startsWith("0" + i + " "));
        }
        GSCPubCommon channel = GSCPubCommon.getInstance();
        // The channel must have received the application and the expected ids and keys.
        assertEquals(activity.getApplication(), channel.application);
        assertEquals("4521", channel.appId);
        assertEquals("demo_app_key_4521", channel.appKey);
        assertEquals("1688", channel.merchantId);
        assertEquals("8888", channel.serverId);
    }

    @Test
    public void channelInitFailureReachesGameAsFailure() {
        DemoActivity activity = launch().get();
        GSCPubCommon.getInstance().failNextInit();
        // Starts at 1, so neither a missing callback (still 1) nor a success (0) can pass for the
        // expected -1.
        final int[] initCode = {1};
        EvtelixPlaySdk.getInstance().init(activity, new GameInitInfo(), new IGameSdkCallback() {
            @Override
            public void initOnFinish(int resultCode, String result) {
                initCode[0] = resultCode;
            }

            @Override
            public void loginOnFinish(int resultCode, String params) {
            }

            @Override
            public void payOnFinish(int resultCode, String result) {
            }

            @Override
            public void exitOnFinish(int resultCode, String result) {
            }

            @Override
            public void reLoginByFloatWindow(int resultCode, String result) {
            }
        });
        // Gives the init callback 100 ms to arrive.
        settle(100);
        assertEquals(-1, initCode[0]);
    }

    @Test
    public void backKeyExitsThroughChannel() {
        DemoActivity activity = launch().get();
        SecurityManager previous = System.getSecurityManager();
        // Turns System.exit into an exception the test can catch: checkPermission allows
        // everything else, and checkExit throws with the status in its message.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // If Back reaches the exit call, the exception skips fail(); the message "exit 0"
            // shows the status was 0.
            press(activity, "back");
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally, so later tests run without the exit trap.
            System.setSecurityManager(previous);
        }
        // The activity must also be finishing by the time exit is called.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesChannel() {
        ActivityController<DemoActivity> controller = launch();
        GSCPubCommon channel = GSCPubCommon.getInstance();
        assertTrue(channel.online);
        // Pausing and stopping must take the channel offline; destroying must mark it destroyed.
        controller.pause().stop();
        assertFalse(channel.online);
        controller.destroy();
        assertTrue(channel.destroyed);
    }

    @Test
    public void loginSignsInThroughBackend() {
        DemoActivity activity = loggedIn();
        // No login-signature failure toast may appear.
        assertFalse(ShadowToast.showedToast("登录签名校验失败"));
        String userId = EvtelixPlaySdk.getInstance().getCurrentUserId();
        // The user id from the backend must be exactly 8 digits.
        assertTrue(userId.matches("\\d{8}"));
        // The backend must receive the channel's account uid as uid and the configured gid.
        assertEquals(String.valueOf(GSCPubCommon.getInstance().accountUid), backend.lastParams.get("user/login").optString("uid"));
        assertEquals("1001", backend.lastParams.get("user/login").optString("gid"));
        String log = DemoStart.logView(activity).getText().toString();
        // The on-screen log must show the request address, a code-0 ResultInfo and the new user
        // id; the log text is the failure message.
        assertTrue(log, log.contains("请求地址:") && log.contains("返回内容: ResultInfo{code=0") && log.contains(userId));
        // A successful login must also start the channel heartbeat.
        assertTrue(GSCPubCommon.getInstance().heartbeat);
    }

    @Test
    public void loginFailsWhenChannelFails() {
        DemoActivity activity = launch().get();
        // Code 6001 makes the channel login fail; the SDK must stay logged out and never call
        // user/login.
        GSCPubCommon.getInstance().failNextLogin(6001, "网络错误");
        press(activity, "0");
        assertFalse(EvtelixSdkImpl.isLoginSuccess);
        assertFalse(backend.lastParams.containsKey("user/login"));
    }

    @Test
    public void switchAccountLogsOutAndInAgain() {
        DemoActivity activity = loggedIn();
        // The access token sent on the first login, compared after switching accounts.
        String token = backend.lastParams.get("user/login").optString("access_token");
        String userId = EvtelixPlaySdk.getInstance().getCurrentUserId();
        press(activity, "1");
        assertTrue(EvtelixSdkImpl.isLoginSuccess);
        // Switching must log in again with a new channel token yet keep the same user id.
        assertNotEquals(token, backend.lastParams.get("user/login").optString("access_token"));
        assertEquals(userId, EvtelixPlaySdk.getInstance().getCurrentUserId());
    }

    @Test
    public void invalidAccountLogsOutAndInAgain() {
        loggedIn();
        String token = backend.lastParams.get("user/login").optString("access_token");
        // Invalidating the account logs out at once: the flag is false and the user id is empty.
        GSCPubCommon.getInstance().invalidateAccount();
        assertFalse(EvtelixSdkImpl.isLoginSuccess);
        assertEquals("", EvtelixPlaySdk.getInstance().getCurrentUserId());
        // After a second, the SDK must have logged in again by itself with a new token.
        settle(1000);
        assertTrue(EvtelixSdkImpl.isLoginSuccess);
        assertNotEquals(token, backend.lastParams.get("user/login").optString("access_token"));
    }

    @Test
    public void loginError6002RetriesOnTapAtMostOncePerSecond() {
        DemoActivity activity = launch().get();
        GSCPubCommon channel = GSCPubCommon.getInstance();
        // 6002 makes the first login fail; a tap on the content view is then expected to retry it.
        channel.failNextLogin(6002, "需要重新登录");
        press(activity, "0");
        assertFalse(EvtelixSdkImpl.isLoginSuccess);
        ViewGroup content = activity.findViewById(android.R.id.content);
        long now = SystemClock.uptimeMillis();
        // One ACTION_UP event is dispatched twice in a row; only one of the two taps may start a
        // retry.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0);
        content.getChildAt(0).dispatchTouchEvent(up);
        content.getChildAt(0).dispatchTouchEvent(up);
        // After 1.1 s the retry must have logged in: the first attempt plus one retry makes
        // loginCount 2.
        settle(1100);
        assertTrue(EvtelixSdkImpl.isLoginSuccess);
        assertEquals(2, channel.loginCount);
        // A further tap after the login must not start another channel login.
        content.getChildAt(0).dispatchTouchEvent(up);
        assertEquals(2, channel.loginCount);
    }

    @Test
    public void roleReportsReachChannelAndBackend() {
        DemoActivity activity = loggedIn();
        // Button 2 creates the role; the backend report must carry level and power "0".
        press(activity, "2");
        assertEquals("0", backend.lastParams.get("role/report").optString("role_level"));
        assertEquals("0", backend.lastParams.get("role/report").optString("role_power"));
        // Two role logins and one upgrade follow; the last role/report must be of type upgrade.
        press(activity, "3");
        press(activity, "3");
        press(activity, "4");
        GSCPubCommon channel = GSCPubCommon.getInstance();
        // The channel records roles as "id:name"; the two logins must still leave one zone entry
        // with the configured server id.
        assertEquals("258831:测试用角色名", channel.roles.get(0));
        assertEquals(1, channel.zoneCount);
        assertEquals("8888", channel.zoneServerId);
        assertEquals("bilibili服", channel.zoneServerName);
        assertEquals("upgrade", backend.lastParams.get("role/report").optString("type"));
        // Role reports must carry the SDK's current user id.
        assertEquals(EvtelixPlaySdk.getInstance().getCurrentUserId(), backend.lastParams.get("role/report").optString("user_id"));
    }

    @Test
    public void payThroughChannelBilling() {
        DemoActivity activity = loggedIn();
        // The role login comes first, so the order carries role id 258831.
        press(activity, "3");
        press(activity, "5");
        // Before the channel is marked paid, the first attempt must end in the unfinished-payment
        // toast.
        assertEquals("用户未完成支付", ShadowToast.getTextOfLatestToast());
        assertEquals("258831", backend.lastParams.get("order/create").optJSONObject("role_info").optString("role_id"));
        // Marking the channel as paid must make the second attempt succeed.
        ReflectionHelpers.setField(GSCPubCommon.getInstance(), "paid", true);
        press(activity, "5");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // With channel billing, the backend's order/pay endpoint must not be called.
        assertFalse(backend.lastParams.containsKey("order/pay"));
    }

    @Test
    public void payThroughOwnPayment() {
        DemoActivity activity = loggedIn();
        // "0" switches to the SDK's own payment, which is checked against the backend's paid flag.
        backend.payInside = "0";
        press(activity, "5");
        // While the backend is unpaid, the order-unpaid toast is shown; once paid, the same press
        // must succeed.
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        ReflectionHelpers.setField(backend, "paid", true);
        press(activity, "5");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payWithoutLoginMakesNoOrder() {
        DemoActivity activity = launch().get();
        press(activity, "5");
        // Paying while logged out must only show the please-login toast and create no order.
        assertEquals("支付失败,请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.lastParams.containsKey("order/create"));
    }

    @Test
    public void rewardedVideoPlaysAndClaimsReward() {
        DemoActivity activity = loggedIn();
        press(activity, "6");
        // Playing to the end must show onPlayComplete, the last toast must be the reward claim,
        // and the ad/reward call must carry extension "extension".
        assertTrue(ShadowToast.showedToast("onPlayComplete"));
        assertEquals("领取奖励", ShadowToast.getTextOfLatestToast());
        assertEquals("extension", backend.lastParams.get("ad/reward").optString("extension"));

        // Setting noFill on the ad object must make the next load end in the no-fill toast.
        ReflectionHelpers.setField(RewardVideoAd.getInstance(), "noFill", true);
        press(activity, "6");
        assertEquals("暂无广告填充", ShadowToast.getTextOfLatestToast());

        final String[] rewardError = new String[1];
        // A forged sign must fail the reward check and arrive through onAdRewardError.
        EvtelixPlaySdk.getInstance().loadAdVideo(activity, new GameAdInfo.GameAdInfoBuilder()
                .roleId("1").sign("forged").build(), new IAdLoadCallback() {
            @Override
            public void onAdLoadError(int code, String msg) {
            }

            @Override
            public void onPlayComplete(String msg) {
            }

            @Override
            public void onAdReward(String msg) {
            }

            @Override
            public void onAdClick(String msg) {
            }

            @Override
            public void onAdClose(String msg) {
            }

            @Override
            public void onAdRewardError(String msg) {
                rewardError[0] = msg;
            }
        });
        // Gives the load, play and reward check one second to finish before the message is read.
        settle(1000);
        assertEquals("奖励签名校验失败", rewardError[0]);
    }

    @Test
    public void agreementAndPrivacyPagesShowConfiguredUrls() {
        DemoActivity activity = launch().get();
        press(activity, "7");
        // Button 7 must open a dialog whose WebView has loaded the configured service agreement
        // URL; button 8 must do the same with the privacy notice URL.
        WebView page = DemoStart.findWebView(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        assertNotNull(page);
        assertEquals(config("service_agreement_url"), shadowOf(page).getLastLoadedUrl());
        press(activity, "8");
        page = DemoStart.findWebView(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        assertEquals(config("privacy_notice_url"), shadowOf(page).getLastLoadedUrl());
    }
}
