/*
 * Runs one screen that drives a game SDK through its main flows. A column of buttons built by
 * DemoButtons sends each click, by its tag, to login, account switch, role reports, a fixed-price
 * payment, a rewarded video, or the agreement and privacy pages. The current role's identifiers
 * live in string fields, and each report or payment builds a fresh request object from them,
 * signed with an MD5 over its field values followed by SECRET_KEY. The SDK answers through one
 * callback registered in init(), which checks the login signature, and it streams log text through
 * mHandler into a TextView under the buttons. Lifecycle, activity-result and permission events are
 * forwarded to the SDK after the platform's own handling.
 */
package com.evtelix.demo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.inter.IAdLoadCallback;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.support.encryption.Md5Utils;

import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every button DemoButtons adds, so onClick must handle each tag
 * value 0 to 8 that DemoButtons defines.
 */
public class DemoActivity extends FragmentActivity implements View.OnClickListener {
    private TextView mTextView;
    private String currentUserId = "";
    //cp MD5秘钥
    private static final String SECRET_KEY="YOUR_CP_SECRET_KEY";
    //角色相关
    private String roleId;
    /**
     * Role fields are read each time a role report, charge order or ad request is built, so
     * changing one changes every later request and its signature.
     */
    private String roleName;
    /**
     * Held as a decimal string because case 4 of onClick runs Integer.parseInt on it; rolePower
     * has the same requirement.
     */
    private String roleLevel;
    private String roleVipLevel;
    private String serverId;
    private String serverName;
    private String rolePower;
    private GameRoleInfo gameRoleInfo;
    private GameChargeInfo gameChargeInfo;
    private boolean needReLogin ;


    /**
     * No new-task flag is set on the intent, so callers should pass an Activity context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, DemoActivity.class));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK gets its onCreate before init() registers the callback and builds the views.
        EvtelixPlaySdk.getInstance().onCreate(this, savedInstanceState);

        // This is a static switch, so it applies to every WebView in the process, including any
        // the SDK opens.
        WebView.setWebContentsDebuggingEnabled(true);

        // All setup runs from onCreate, so it is redone each time the activity is created.
        init();
    }


    /**
     * Fills the role fields, registers the SDK callback, builds the views, and only then hands
     * mHandler to the SDK logger. mHandler writes into mTextView, which exists only after
     * initView() has run.
     */
    private void init() {
        //游戏角色信息，存在更新，并非要每次创建
        roleId = "258831";
        roleName = "测试用角色名";
        roleLevel = "0";
        rolePower = "0";
        roleVipLevel = "20";
        serverId = "2588";
        serverName = "区服";

        GameInitInfo gameInitInfo = new GameInitInfo();

        gameInitInfo.setFloatPosition(4);
        // A single callback object receives the results of init, login, pay, exit and float-window
        // relogin, and each method runs code on this activity.
        EvtelixPlaySdk.getInstance().init(this, gameInitInfo, new IGameSdkCallback() {

            @Override
            public void initOnFinish(int resultCode, final String result) {

            }

            @Override
            public void loginOnFinish(int resultCode, final String params) {
                // Only resultCode 0 is handled; any other login result is ignored with no message.
                if (resultCode == 0) {
                    try {
                        // getString and getInt throw JSONException when a key is missing, and the
                        // catch below only prints the trace, so a login without all four keys
                        // shows no toast at all.
                        JSONObject jsonObject = new JSONObject(params);
                        String userId = jsonObject.getString("user_id");
                        String timestamp = jsonObject.getString("timestamp");
                        String sign = jsonObject.getString("cp_sign");
                        int fromWXGame = jsonObject.getInt("from_wx_game");
                        // The expected signature is MD5 of user_id, timestamp and SECRET_KEY
                        // joined with no separators; for user_id "12" and timestamp "345" the
                        // hashed text is "12345" followed by the key.
                        StringBuilder checkSignStringBuilder = new StringBuilder();
                        checkSignStringBuilder.append(userId);
                        checkSignStringBuilder.append(timestamp);
                        checkSignStringBuilder.append(SECRET_KEY);
                        String cpSign = Md5Utils.encodeByMD5(checkSignStringBuilder.toString());
                        // The comparison ignores case, so upper- and lower-case hex digests both
                        // match; a null digest counts as a failure, and the early return skips the
                        // from_wx_game check.
                        if (cpSign == null || !cpSign.equalsIgnoreCase(sign)) {
                            Toast.makeText(DemoActivity.this, "登录签名校验失败", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Only the value 1 shows the notice; any other value passes silently.
                        if (fromWXGame == 1) {
                            Toast.makeText(DemoActivity.this, "该账号来自小游戏注册", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void payOnFinish(int resultCode, final String result) {
                // Both outcomes show the SDK's result string, so the toast does not tell success
                // from failure.
                if (resultCode == 0) {
                    Toast.makeText(DemoActivity.this, result, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DemoActivity.this, result, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void exitOnFinish(int resultCode, final String result) {
                // On a successful exit the activity finishes and System.exit(0) then ends the
                // whole process, so nothing after this line runs.
                if (resultCode == 0) {
                    finish();
                    System.exit(0);
                }
            }

            @Override
            public void reLoginByFloatWindow(int resultCode, final String result) {
                // A relogin request from the float window simply starts a new login, whose result
                // arrives again in loginOnFinish.
                if (resultCode == 0) {
                    EvtelixPlaySdk.getInstance().login(DemoActivity.this);
                }
            }
        });
        initView();
        EvtelixPlaySdk.getInstance().logHandler(mHandler);
    }


    /**
     * Buttons are added first and the log TextView last, so the log sits under them. The whole
     * column goes inside a ScrollView, which takes only one direct child, so the buttons and a
     * growing log can be scrolled.
     */
    private void initView() {
        LinearLayout main = new LinearLayout(this);
        main.setOrientation(LinearLayout.VERTICAL);
        DemoButtons.addViews(this, main);


        mTextView = new TextView(this);
        mTextView.setText("");
        main.addView(mTextView);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(main);
        setContentView(scrollView);
    }

    @Override
    public void onClick(View v) {
        // Clears the log before each action, so the text shown comes from the latest click onward.
        mTextView.setText("");
        // The tag is the Integer item id that DemoButtons stored; casting unboxes it, and a view
        // with no tag would throw a NullPointerException here.
        switch ((int) v.getTag()) {

            case 0: {
                //登录
                EvtelixPlaySdk.getInstance().login(this);
            }
            break;
            case 1: {
                //切换账号
                EvtelixPlaySdk.getInstance().reLogin(this);
            }
            break;
            case 2: {
                //角色创建
                EvtelixPlaySdk.getInstance().roleCreate(this, getGameRoleInfo());
                // getGameRoleInfo() is called twice, so the role event and the submitted info are
                // two separate objects, each built and signed on its own.
                EvtelixPlaySdk.getInstance().submitRoleInfo(this, getGameRoleInfo());
            }
            break;
            case 3: {
                //角色登录
                EvtelixPlaySdk.getInstance().roleLogin(this, getGameRoleInfo());
                EvtelixPlaySdk.getInstance().submitRoleInfo(this, getGameRoleInfo());
            }
            break;
            case 4: {
                //角色升级上报，由于demo中没有模拟实际升级的操作，也没有实时更新界面上展示的角色信息，此处在上报前模拟修改角色等级测试功能，实际cp中按真实逻辑数据上报
                if (roleLevel == null) {
                    roleLevel = "0";
                }
                if (rolePower == null) {
                    rolePower = "0";
                }
                // Each click adds a random 0 to 9 levels and 0 to 999 power. From "0" and "0", one
                // click can give, for example, level "7" and power "412", and later clicks add to
                // those values.
                roleLevel = String.valueOf(Integer.parseInt(roleLevel) + new Random().nextInt(10));
                rolePower = String.valueOf(Integer.parseInt(rolePower) + new Random().nextInt(1000));
                //注意：游戏内角色信息会根据升级这一行为发生实际的改变，此处模拟角色升级，主要是要测试提交角色等级信息给sdk，以备充值上报使用
                //角色升级上报
                EvtelixPlaySdk.getInstance().roleUpgrade(this, getGameRoleInfo());
                //更新游戏内角色等级信息
                EvtelixPlaySdk.getInstance().submitRoleInfo(this, getGameRoleInfo());

            }
            break;
            case 5: {
                //跳转支付界面
                EvtelixPlaySdk.getInstance().pay(DemoActivity.this, getGameChargeInfo());
            }
            break;
            case 6:
                //加载视频广告
                String cpSignStr = "http://www.baidu.com" + "extension" + roleId + roleLevel + roleName + serverId;

                // The logged text is the signature input before SECRET_KEY is added.
                Logger.i("cp签名" + cpSignStr);
                EvtelixPlaySdk.getInstance().loadAdVideo(this, new GameAdInfo.GameAdInfoBuilder()
                        .serverId(serverId)
                        .roleId(roleId)
                        .roleLevel(roleLevel)
                        .roleName(roleName)
                        .extension("extension")
                        .callBackUrl("http://www.baidu.com")
                        .sign(Md5Utils.encodeByMD5(cpSignStr + SECRET_KEY))
                        .build(), new IAdLoadCallback() {//callBackUrl为激励结果通知，需要CP自行配置接口

                    @Override
                    public void onAdLoadError(int code, String msg) {//拉取广告
                        Logger.i(msg);
                        Toast.makeText(DemoActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPlayComplete(String msg) {//播放完成
                        Logger.i("播放完成");
                        Toast.makeText(DemoActivity.this, "onPlayComplete", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAdReward(String msg) {//领取奖励
                        Logger.i("领取奖励");
                        Toast.makeText(DemoActivity.this, "领取奖励", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAdClick(String msg) {//广告被点
                        Logger.i("点击广告");

                    }

                    @Override
                    public void onAdClose(String msg) {

                    }

                    @Override
                    public void onAdRewardError(String msg) {//领取错误
                        Logger.i(msg);
                    }
                });
                break;
            case 7:
                // Cases 7 and 8 only ask the SDK to show its agreement and privacy pages and read
                // no role fields.
                EvtelixPlaySdk.getInstance().showServiceAgreementUrl(this);
                break;
            case 8:
                EvtelixPlaySdk.getInstance().showPrivacyNoticeUrl(this);
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed by returning true, so the platform never finishes the
        // activity on its own; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The SDK decides whether it has an exit page of its own; only when it has none does
            // the local confirmation dialog appear.
            if (EvtelixPlaySdk.getInstance().hasExitView(DemoActivity.this)) {//是否有服务器下发的退出页面链接
                Logger.d("显示sdk带有的退出页面");
                EvtelixPlaySdk.getInstance().showExitView(DemoActivity.this);//显示退出页面
            } else {
                Logger.d("显示游戏本身的退出游戏页面");
                exit();

            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //通用弹窗,主体内容和各按钮CP都可以自行修改
    private void exit() {
        // Confirming finishes the activity and ends the process; cancelling, or backing out of the
        // cancelable dialog, only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("提示");
        builder.setMessage("是否退出游戏?");
        builder.setCancelable(true);
        builder.setPositiveButton("确定", (dialog, which) -> {
            finish();
            System.exit(0);
        });
        builder.setNeutralButton("取消", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, so
     * messages are handled on that thread and may touch views. Both handled cases call
     * msg.obj.toString(), so a message without an obj throws a NullPointerException.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: {
                    Toast.makeText(DemoActivity.this, "返回结果：" + msg.obj.toString(), Toast.LENGTH_LONG).show();
                }
                break;
                case Logger.MSG_LOG: {
                    String retStr = msg.obj.toString();
                    // Log text is appended, not replaced, so it grows until the next button click
                    // clears it.
                    mTextView.setText(mTextView.getText().toString() + retStr);
                }
                break;
                default:
                    break;
            }
        }
    };

    //生命周期回调
    @Override
    protected void onStart() {
        // Each override below calls super first and then passes the same event and its arguments
        // to the SDK.
        super.onStart();
        EvtelixPlaySdk.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EvtelixPlaySdk.getInstance().onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        EvtelixPlaySdk.getInstance().onReStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EvtelixPlaySdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EvtelixPlaySdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EvtelixPlaySdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("MainActivity onActivityResult");
        EvtelixPlaySdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        EvtelixPlaySdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EvtelixPlaySdk.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EvtelixPlaySdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 获取cp充值给houlang的上报参数
     */


    private GameChargeInfo getGameChargeInfo() {
        // Each call builds a new order; the order id is "orderno_" plus the current time in
        // milliseconds, so a call at 1000 ms gives "orderno_1000", and two calls in the same
        // millisecond share an id.
        GameChargeInfo gameChargeInfo = new GameChargeInfo();

        String cpOrderId = "orderno_" + System.currentTimeMillis();
        gameChargeInfo.setRoleId(roleId);
        gameChargeInfo.setRoleName(roleName);
        gameChargeInfo.setRoleLevel(roleLevel);
        gameChargeInfo.setRoleVipLevel(roleVipLevel);
        gameChargeInfo.setServerId(serverId);
        gameChargeInfo.setServerName(serverName);


        gameChargeInfo.setCpOrderId(cpOrderId);
        gameChargeInfo.setProductId("com.zzwz.novicegift.6");
        gameChargeInfo.setProductName("600元宝");
        gameChargeInfo.setProductDesc("元宝");
        gameChargeInfo.setAmount(1);
        gameChargeInfo.setRate(1);
        gameChargeInfo.setCpCallbackInfo("cpCallbackInfo");
        gameChargeInfo.setCpNotifyUrl("http://www.baidu.com");

        // The user id comes from the SDK at build time, so it reflects whatever account is logged
        // in when the pay button is pressed.
        gameChargeInfo.setUserId(EvtelixPlaySdk.getInstance().getCurrentUserId());

        // Appends the same fields in the same order that getSign's sorted keys produce, so the
        // logged text matches the text getSign hashes, before SECRET_KEY.
        StringBuilder checkSignStringBuilder = new StringBuilder();
        checkSignStringBuilder.append(gameChargeInfo.getAmount());
        checkSignStringBuilder.append(gameChargeInfo.getCpCallbackInfo());
        checkSignStringBuilder.append(gameChargeInfo.getCpNotifyUrl());
        checkSignStringBuilder.append(gameChargeInfo.getCpOrderId());
        checkSignStringBuilder.append(gameChargeInfo.getProductDesc());
        checkSignStringBuilder.append(gameChargeInfo.getProductId());
        checkSignStringBuilder.append(gameChargeInfo.getProductName());
        checkSignStringBuilder.append(gameChargeInfo.getRate());
        checkSignStringBuilder.append(gameChargeInfo.getRoleId());
        checkSignStringBuilder.append(gameChargeInfo.getRoleLevel());
        checkSignStringBuilder.append(gameChargeInfo.getRoleName());
        checkSignStringBuilder.append(gameChargeInfo.getRoleVipLevel());
        checkSignStringBuilder.append(gameChargeInfo.getServerId());
        checkSignStringBuilder.append(gameChargeInfo.getServerName());
        checkSignStringBuilder.append(gameChargeInfo.getUserId());

        Logger.i("签名" + checkSignStringBuilder);

        gameChargeInfo.setCpSign(getSign(gameChargeInfo));

        return gameChargeInfo;
    }

    /**
     * A TreeMap orders the entries by case-sensitive key comparison, and only the values are
     * joined, with no keys or separators, before SECRET_KEY is added and the result hashed with
     * MD5. "amount" sorts first, so the text starts with "1cpCallbackInfo". Renaming or adding a
     * key can move its value within the text and changes the hash.
     */
    private String getSign(GameChargeInfo gameChargeInfo) {
        StringBuilder sb = new StringBuilder();
        TreeMap<String, Object> treeMap = new TreeMap();
        treeMap.put("amount", gameChargeInfo.getAmount());
        treeMap.put("cpCallbackInfo", gameChargeInfo.getCpCallbackInfo());
        treeMap.put("cpNotifyUrl", gameChargeInfo.getCpNotifyUrl());
        treeMap.put("cpOrderId", gameChargeInfo.getCpOrderId());
        treeMap.put("productDesc", gameChargeInfo.getProductDesc());
        treeMap.put("productId", gameChargeInfo.getProductId());
        treeMap.put("productName", gameChargeInfo.getProductName());
        treeMap.put("rate", gameChargeInfo.getRate());
        treeMap.put("roleId", gameChargeInfo.getRoleId());
        treeMap.put("roleLevel", gameChargeInfo.getRoleLevel());
        treeMap.put("roleName", gameChargeInfo.getRoleName());
        treeMap.put("roleVipLevel", gameChargeInfo.getRoleVipLevel());
        treeMap.put("serverId", gameChargeInfo.getServerId());
        treeMap.put("serverName", gameChargeInfo.getServerName());
        treeMap.put("userId", gameChargeInfo.getUserId());
        for (Map.Entry<String, Object> entry : treeMap.entrySet()) {
            // Values are appended through StringBuilder.append(Object), so an int appears as its
            // digits and a null value as the text "null".
            sb.append(entry.getValue());
        }
        Logger.i("签名" + sb.toString());
        return Md5Utils.encodeByMD5(sb + SECRET_KEY);
    }

    /**
     * 获取cp上报给houlang的游戏内角色信息
     */

    private GameRoleInfo getGameRoleInfo() {
        // Each call builds and signs a new object. The VIP level is fixed at "1" and the balance
        // at "600", rather than taken from roleVipLevel.
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setUserId(EvtelixPlaySdk.getInstance().getCurrentUserId());
        gameRoleInfo.setRoleId(roleId);
        gameRoleInfo.setRoleName(roleName);
        gameRoleInfo.setRoleLevel(roleLevel);
        gameRoleInfo.setServerId(serverId);
        gameRoleInfo.setServerName(serverName);
        gameRoleInfo.setRolePower(rolePower);
        gameRoleInfo.setVipLevel("1");
        gameRoleInfo.setBalance("600");//账户余额
        // The signature text is balance, roleId, roleLevel, roleName, rolePower, serverId,
        // serverName, userId and vipLevel, in that order, then SECRET_KEY. With the starting
        // values it begins "6002588310", then roleName, then "02588".
        StringBuilder checkSignStringBuilder = new StringBuilder();
        checkSignStringBuilder.append(gameRoleInfo.getBalance());
        checkSignStringBuilder.append(gameRoleInfo.getRoleId());
        checkSignStringBuilder.append(gameRoleInfo.getRoleLevel());
        checkSignStringBuilder.append(gameRoleInfo.getRoleName()
        );
        checkSignStringBuilder.append(gameRoleInfo.getRolePower());
        checkSignStringBuilder.append(gameRoleInfo.getServerId());
        checkSignStringBuilder.append(gameRoleInfo.getServerName());
        checkSignStringBuilder.append(gameRoleInfo.getUserId());
        checkSignStringBuilder.append(gameRoleInfo.getVipLevel());

        checkSignStringBuilder.append(SECRET_KEY);
        String cpSign = Md5Utils.encodeByMD5(checkSignStringBuilder.toString());
        gameRoleInfo.setSign(cpSign);
        return gameRoleInfo;
    }


}
