/*
 * Hands itself to the SDK's welcome flow and reacts to its two callbacks: show what was loaded,
 * then move on.
 */
package com.evtelix.demo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.base.inter.IWelcome;

/**
 * The launcher: shows the channel's welcome, then opens DemoActivity.
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EvtelixPlaySdk.getInstance().initWelcomeActivity(this, new IWelcome() {
            @Override
            public void onLoadImage(Bitmap image, String channelName) {
                // With no image, the channel name is shown as large centred text, so the screen is
                // not left blank.
                if (image != null) {
                    ImageView imageView = new ImageView(WelcomeActivity.this);
                    imageView.setImageBitmap(image);
                    setContentView(imageView);
                } else {
                    TextView textView = new TextView(WelcomeActivity.this);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(24);
                    textView.setText(channelName);
                    setContentView(textView);
                }
            }

            @Override
            public void onSuccess(String msg) {
                // Starts the demo and finishes this activity, so Back does not return to the
                // welcome screen.
                DemoActivity.start(WelcomeActivity.this);
                finish();
            }
        });
    }
}
