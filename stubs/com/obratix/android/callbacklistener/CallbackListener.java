package com.obratix.android.callbacklistener;

import android.os.Bundle;

/**
 * Stand-in for the bilibili channel SDK (not served by any registry): see com.gsc.pub.GSCPubCommon.
 */
public interface CallbackListener {
    void onSuccess(Bundle bundle);

    void onFailed(ObraTixError error);

    void onError(ObraTixError error);
}
