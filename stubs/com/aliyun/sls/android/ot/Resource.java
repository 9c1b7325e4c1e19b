package com.aliyun.sls.android.ot;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Aliyun SLS Android SDK (no registry serves it): keeps what it is given, uploads
 * nothing.
 */
public class Resource {
    private static final Resource DEFAULT = new Resource();
    public final Map<String, String> attributes = new LinkedHashMap<>();

    private Resource() {
        attributes.put("sdk.language", "Android");
    }

    public static Resource getDefault() {
        return DEFAULT;
    }
}
