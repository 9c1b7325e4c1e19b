package cn.evtelix.gamesdk.base.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * The SDK's log. logHandler also hands the text to the game's Handler (message 111), which the
 * demo shows on screen.
 */
public class Logger {
    private static final String TAG = "EvtelixSdk";
    public static final int MSG_LOG = 111;
    private static Handler mHandler;

    public static void setHandler(Handler handler) {
        mHandler = handler;
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void logHandler(String msg) {
        if (mHandler != null) {
            Message message = Message.obtain(mHandler, MSG_LOG, msg);
            mHandler.sendMessage(message);
        }
    }
}
