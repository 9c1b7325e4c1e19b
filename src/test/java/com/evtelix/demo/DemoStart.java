/*
 * Drives the app under Robolectric as a scripted user. run() starts the backend server, and
 * launch() passes through WelcomeActivity into DemoActivity. Then each button from the buttons
 * property is pressed, and show() prints the new toasts, dialogs and log text and saves a
 * screenshot. settle() advances the main looper and real time together, so replies from the
 * server's threads can arrive before the screen is read. The two seen-counters keep their values
 * between show() calls, so each toast or dialog is printed once.
 */
package com.evtelix.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import cn.evtelix.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The start (not a test): runs the app under Robolectric as a user would, with the backend
 * stand-in, presses the buttons given in -Dbuttons (numbers, and "back" for the back key), prints
 * what the screen shows after each and saves target/demo-start.png.
 * mvn -q test-compile exec:exec -Dbuttons=0,1
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class DemoStart {
    /**
     * Index of the first toast not yet printed. show() moves it up to the size of the
     * application's shown-toast list.
     */
    private int toastsSeen;
    /**
     * Same as toastsSeen, for ShadowDialog's list of shown dialogs.
     */
    private int dialogsSeen;

    /**
     * Runs the class through JUnit without a test runner, so exec can start it. Each failure's
     * trace is printed, and the exit code is 0 only when run() passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(DemoStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Runs the main looper, its clock moving with real time, for the given milliseconds.
     */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each round idles the looper 20 ms of its own clock, then sleeps 20 ms of real time.
            // Delayed posts fire, and work from other threads, such as the backend's HTTP handler,
            // gets time to come back. For 1500 ms that is at most about 75 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns early, leaving the rest of the time
                // unwaited.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Starts the launcher as the system would, waits out the channel's welcome, and opens what it
     * starts.
     */
    public static ActivityController<DemoActivity> launch() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Moves only the looper's clock 2300 ms, without sleeping, so anything the welcome screen
        // posted with a delay up to that length runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // Both a started intent and a finishing welcome activity are required; otherwise the run
        // fails before DemoActivity is built.
        if (next == null || !welcome.isFinishing()) {
            throw new AssertionError("welcome screen did not hand over");
        }
        // DemoActivity gets the very intent the welcome screen started, extras included.
        ActivityController<DemoActivity> controller = Robolectric.buildActivity(DemoActivity.class, next).setup();
        settle(300);
        return controller;
    }

    /**
     * A button by its number, or the back key; then the results are waited for.
     */
    public static void press(DemoActivity activity, String button) {
        // Matched exactly, so it must be lowercase; run() trims the value before calling.
        if ("back".equals(button)) {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else {
            // Buttons are found by an Integer tag equal to the number. A non-number throws
            // NumberFormatException, and a tag no view carries gives null, so performClick throws
            // NullPointerException.
            activity.getWindow().getDecorView().findViewWithTag(Integer.valueOf(button)).performClick();
        }
        settle(1500);
    }

    public static TextView logView(DemoActivity activity) {
        // Relies on a fixed layout: content's first child, then that view's first child, whose
        // last child is the log. Another layout breaks a cast or returns the wrong view.
        ViewGroup main = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        main = (ViewGroup) main.getChildAt(0);
        return (TextView) main.getChildAt(main.getChildCount() - 1);
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null if there is none.
     */
    public static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // Started before the app so its requests find a server. If the server is already up,
        // start() returns the running one.
        BackendServer.start();
        DemoActivity activity = launch().get();
        show(activity, "启动");
        // An unset property gives one empty string, which the check skips, so only the start
        // screen is shown. For example, -Dbuttons=0,back presses tag 0, then the back key.
        for (String button : System.getProperty("buttons", "").split(",")) {
            if (!button.trim().isEmpty()) {
                System.out.println("\n>>> 按下 " + button.trim());
                press(activity, button.trim());
                show(activity, button.trim());
            }
        }
    }

    private void show(DemoActivity activity, String step) throws Exception {
        System.out.println("=== 屏幕 [" + step + "] " + activity.getClass().getSimpleName());
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            // The shadow keeps the toast's text in a field named text, read here by reflection.
            System.out.println("Toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            Dialog dialog = dialogs.get(dialogsSeen);
            // Only AlertDialogs print a title; any other dialog prints its toString.
            System.out.println("Dialog: " + (dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getTitle() : dialog));
            WebView webView = findWebView(dialog.getWindow().getDecorView());
            if (webView != null) {
                System.out.println("WebView: " + shadowOf(webView).getLastLoadedUrl());
            }
        }
        System.out.println("日志文本: " + logView(activity).getText());
        View decor = activity.getWindow().getDecorView();
        // Draws the decor at its laid-out size, with native graphics from GraphicsMode. Each step
        // overwrites the same PNG, so the file holds the last screen.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target folder must exist, or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/demo-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
