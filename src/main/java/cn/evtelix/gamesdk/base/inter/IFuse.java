package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;

/**
 * A channel's adapter: created by the SDK from the class name in the config.
 */
public interface IFuse {
    void init(Activity activity, GameInitInfo gameInitInfo, ImplCallback implCallback);

    void login(Activity activity);

    void reLogin(Activity activity);

    void charge(Activity activity, GameChargeInfo productInfo);

    boolean hasExitView(Activity activity);

    void showExitView(Activity activity);

    String getUserId();

    String getChannelName();

    String getChannelVersion();
}
