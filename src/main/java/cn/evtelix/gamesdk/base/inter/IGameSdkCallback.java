/*
 * Each finished SDK step reaches the game through its own method with a code and text: init,
 * login, pay, exit, and a relogin from the float window.
 */
package cn.evtelix.gamesdk.base.inter;

/**
 * The game's callback: code 0 is success.
 */
public interface IGameSdkCallback {
    void initOnFinish(int resultCode, String result);

    void loginOnFinish(int resultCode, String params);

    void payOnFinish(int resultCode, String result);

    void exitOnFinish(int resultCode, String result);

    void reLoginByFloatWindow(int resultCode, String result);
}
