/*
 * Charges an already created order through the SDK's server on the "order/pay" path and reports
 * the outcome through the pay callback held by EvtelixSdkImpl. That callback is created in
 * EvtelixSdkImpl.init, so init must have run before pay.
 */
package cn.evtelix.core;

import android.app.Activity;

import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's own payment, for orders the channel does not bill (payInside other than "1").
 */
public class EvtelixCoreSdk {
    private static EvtelixCoreSdk instance;

    /**
     * Creates the single instance on first use. The method is synchronized so that two threads
     * calling it first cannot make two instances.
     */
    public static synchronized EvtelixCoreSdk getInstance() {
        if (instance == null) {
            instance = new EvtelixCoreSdk();
        }
        return instance;
    }

    /**
     * Asks the SDK's server to charge the order; its answer goes to the pay callback.
     */
    public void pay(Activity activity, GameChargeInfo chargeInfo) {
        JSONObject params = new JSONObject();
        try {
            params.put("order_id", chargeInfo.getOrderId());
            params.put("user_id", chargeInfo.getUserId());
            params.put("amount", chargeInfo.getAmount());
        } catch (JSONException e) {
            EvtelixSdkImpl.getInstance().getImplCallback().onPayFinish(-1, "支付参数错误 " + e.getMessage());
            return;
        }
        EvtelixSdkImpl.getInstance().post(activity, "order/pay", params, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                Logger.i("own pay " + resultInfo);
                // Only server code 0 counts as success. Any other code passes the server's message
                // to the game with code -1.
                if (resultInfo.code == 0) {
                    EvtelixSdkImpl.getInstance().getImplCallback().onPayFinish(0, "支付成功");
                } else {
                    EvtelixSdkImpl.getInstance().getImplCallback().onPayFinish(-1, resultInfo.msg);
                }
            }
        });
    }
}
