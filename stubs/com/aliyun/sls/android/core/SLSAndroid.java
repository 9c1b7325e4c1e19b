package com.aliyun.sls.android.core;

import android.content.Context;

import com.aliyun.sls.android.core.configuration.Configuration;
import com.aliyun.sls.android.core.configuration.Credentials;

/**
 * Stand-in for the Aliyun SLS Android SDK (no registry serves it): keeps what it is given, uploads
 * nothing.
 */
public class SLSAndroid {
    public static Credentials credentials;
    public static Configuration configuration;
    public static int logLevel;

    public interface OptionConfiguration {
        void onConfiguration(Configuration configuration);
    }

    public static void initialize(Context context, Credentials credentials, OptionConfiguration optionConfiguration) {
        if (credentials == null || credentials.tracerCredentials == null) {
            throw new IllegalArgumentException("credentials required");
        }
        Configuration configuration = new Configuration();
        optionConfiguration.onConfiguration(configuration);
        SLSAndroid.credentials = credentials;
        SLSAndroid.configuration = configuration;
    }

    /**
     * The level is only stored here, while the SLS SDK uses it to set how much of its own log
     * output it prints.
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
