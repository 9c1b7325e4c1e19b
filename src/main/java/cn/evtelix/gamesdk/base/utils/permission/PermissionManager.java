/*
 * Lazily created singleton whose one check reports whether a permission is granted to the app.
 */
package cn.evtelix.gamesdk.base.utils.permission;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionManager {
    private static PermissionManager instance;

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * Any result other than PERMISSION_GRANTED gives false.
     */
    public boolean checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
