package com.obratix.android.callbacklistener;

/**
 * Stand-in for the bilibili channel SDK (not served by any registry): see com.gsc.pub.GSCPubCommon.
 */
public interface OrderCallbackListener {
    void onSuccess(String outTradeNo, String bsTradeNo);

    void onFailed(String outTradeNo, ObraTixError error);

    void onError(String outTradeNo, ObraTixError error);
}
