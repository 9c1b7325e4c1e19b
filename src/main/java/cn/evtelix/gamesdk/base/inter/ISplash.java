/*
 * Starts the welcome screen and reports its progress through the IWelcome passed in.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

public interface ISplash {
    void initWelcomeActivity(Activity activity, IWelcome iWelcome);
}
