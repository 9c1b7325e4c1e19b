package com.obratix.android.callbacklistener;

/**
 * Stand-in for the bilibili channel SDK (not served by any registry): see com.gsc.pub.GSCPubCommon.
 */
public interface InitCallbackListener {
    void onSuccess();

    void onFailed();
}
