/*
 * Splash's 2 s delay is passed by advancing the main looper, and the next screen is built from the
 * very intent the splash started, so its extras arrive. The looper is idled once more before the
 * screen is measured. The printout walks the decor view depth-first and prints the non-empty text
 * of shown TextViews. NATIVE graphics mode gives real drawing for the bitmap.
 */
package com.melrimex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start under Robolectric, as the launcher does it: SplashActivity, past its 2 s delay,
 * onto the screen it opens. Prints that screen (activity and visible texts) and saves a PNG of it.
 * Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Starting the server first sets the address properties before the app's HTTP classes
        // load.
        System.out.println("replacement server at " + TestSupport.server().baseUrl());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // asSubclass throws ClassCastException if the started component is not an Activity.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("screen: " + screen.getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Needs a laid-out decor view, because Bitmap.createBitmap rejects a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start-screen.png");
    }

    /**
     * Returns at the first view that is not shown, so a hidden group's whole subtree is skipped.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
