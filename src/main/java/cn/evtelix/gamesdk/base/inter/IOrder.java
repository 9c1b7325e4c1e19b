/*
 * Order steps: store the pre-pay charge info, then request an order id, which comes back through
 * an IRequestCallback.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;

public interface IOrder {
    void setPrePayOrderInfo(GameChargeInfo mGameProductInfo);

    void getOrderId(Activity activity, GameChargeInfo gameChargeInfo, IRequestCallback callBack);
}
