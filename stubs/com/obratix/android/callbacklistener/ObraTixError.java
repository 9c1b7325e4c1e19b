package com.obratix.android.callbacklistener;

/**
 * Stand-in for the bilibili channel SDK (not served by any registry): see com.gsc.pub.GSCPubCommon.
 */
public class ObraTixError {
    private final int errorCode;
    private final String errorMessage;

    public ObraTixError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
