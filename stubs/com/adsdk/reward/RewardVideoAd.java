package com.adsdk.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the rewarded-video ad service (an ad network, not rebuilt here): each play loads at
 * once and plays the ad to its end, then closes it. Events come on the main looper.
 */
public class RewardVideoAd {

    public interface AdListener {
        void onLoadFailed(int code, String msg);

        void onClick();

        void onComplete();

        void onClose();
    }

    private static RewardVideoAd instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * When set, the next load finds no ad to fill.
     */
    private boolean noFill;

    public static synchronized RewardVideoAd getInstance() {
        if (instance == null) {
            instance = new RewardVideoAd();
        }
        return instance;
    }

    public void play(Activity activity, final String adUnitId, final AdListener listener) {
        final boolean fill = !noFill;
        noFill = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onLoadFailed(40001, "广告位未配置");
                } else if (!fill) {
                    listener.onLoadFailed(40004, "暂无广告填充");
                } else {
                    listener.onComplete();
                    listener.onClose();
                }
            }
        });
    }
}
