/*
 * Ad outcomes reported to the game; only load errors carry a numeric code.
 */
package cn.evtelix.gamesdk.base.inter;

public interface IAdLoadCallback {
    void onAdLoadError(int code, String msg);

    void onPlayComplete(String msg);

    void onAdReward(String msg);

    void onAdClick(String msg);

    void onAdClose(String msg);

    void onAdRewardError(String msg);
}
