package cn.evtelix.gamesdk.base.inter;

import android.graphics.Bitmap;

/**
 * The welcome screen's side of the channel's splash: the image to show (null for none), then the
 * end of loading.
 */
public interface IWelcome {
    void onLoadImage(Bitmap image, String channelName);

    void onSuccess(String msg);
}
