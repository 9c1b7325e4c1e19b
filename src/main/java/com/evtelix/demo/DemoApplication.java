/*
 * Prepares the process before any activity starts: it installs MultiDex, then passes the
 * application's startup calls on to the SDK.
 */
package com.evtelix.demo;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import cn.evtelix.gamesdk.EvtelixPlaySdk;

public class DemoApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before the SDK call, so classes in secondary dex files can load.
        MultiDex.install(this);
        EvtelixPlaySdk.getInstance().attachBaseContext(this, base);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        EvtelixPlaySdk.getInstance().initApplication(this);
    }
}
