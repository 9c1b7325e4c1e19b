package com.aliyun.sls.android.okhttp;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Stand-in for the Aliyun SLS Android SDK (no registry serves it): keeps what it is given, uploads
 * nothing.
 */
public class OKHttp3Tracer {
    /**
     * Calls go through the given client as they are; the spans are the caller's.
     */
    public static Call.Factory newCallFactory(OkHttpClient client) {
        return client;
    }
}
