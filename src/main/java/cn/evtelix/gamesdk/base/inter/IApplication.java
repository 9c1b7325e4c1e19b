/*
 * Application-level hooks: one for startup and one for attachBaseContext with the base context.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Application;
import android.content.Context;

public interface IApplication {
    void initApplication(Application application);

    void attachBaseContext(Application application, Context base);
}
