package com.aliyun.sls.android.core.configuration;

/**
 * Stand-in for the Aliyun SLS Android SDK (no registry serves it): keeps what it is given, uploads
 * nothing.
 */
public class Credentials {
    public String accessKeyId;
    public String accessKeySecret;
    public String endpoint;
    public String project;
    public TracerCredentials tracerCredentials;

    public TracerCredentials createTraceCredentials() {
        return new TracerCredentials();
    }

    public static class TracerCredentials {
        public String endpoint;
        public String project;
        public String logstore;
    }
}
