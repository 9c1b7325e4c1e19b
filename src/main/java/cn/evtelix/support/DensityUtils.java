package cn.evtelix.support;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DensityUtils {
    /**
     * The whole display, system bars included, as "widthxheight" in pixels.
     */
    public static String getResolutionByFullScreen(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
