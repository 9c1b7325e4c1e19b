package com.aliyun.sls.android.core.configuration;

/**
 * Stand-in for the Aliyun SLS Android SDK (no registry serves it): keeps what it is given, uploads
 * nothing.
 */
public class Configuration {
    public boolean enableTracer;
    public boolean enableCrashReporter;
    public boolean enableBlockDetection;
    public boolean enableTracerLog;
    public boolean debuggable;
}
