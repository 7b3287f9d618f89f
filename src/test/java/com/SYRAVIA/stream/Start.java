/*
 * Runs the app under Robolectric the way a launcher would and saves two screenshots of it. main
 * runs this class through JUnitCore and exits with 0 or 1 depending on the result. start() points
 * the app at the shared StandInServer, resolves the launch activity through the package manager,
 * brings it up with setup(), saves its decor view as a PNG, advances the main looper by 2 s, and
 * saves again. NATIVE graphics mode lets the views draw real pixels into the bitmap.
 */
package com.SYRAVIA.stream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (no test of the suite): runs the app in its host, Robolectric, from the launcher that the
 * manifest names, with the device stand-ins and the stand-in server (StandInApp), lets the splash run,
 * and saves what the screen shows as PNGs: target/start-splash.png, then target/start-chooser.png.
 * Run: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {

    public static void main(String[] args) {
        JUnitCore loCore = new JUnitCore();
        loCore.addListener(new TextListener(System.out));
        System.exit(loCore.run(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Must come before the application is first fetched: with lazy loading the next line
        // creates it, and StandInApp.onCreate reads the values set here.
        StandInApp.UseStandInServer();
        Context loContext = RuntimeEnvironment.getApplication();
        Intent loLaunch = loContext.getPackageManager().getLaunchIntentForPackage(loContext.getPackageName());
        Activity loActivity = Robolectric.buildActivity(
                Class.forName(loLaunch.getComponent().getClassName()).asSubclass(Activity.class), loLaunch).setup().get();
        Save(loActivity, "start-splash.png");
        // Two seconds of looper time lets the splash move on to its next screen before the second
        // save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Save(loActivity, "start-chooser.png");
    }

    private static void Save(Activity aActivity, String astrName) throws Exception {
        View loView = aActivity.getWindow().getDecorView();
        // The bitmap is sized from the decor view's laid-out width and height, so this must run
        // after the activity has been laid out.
        Bitmap loBitmap = Bitmap.createBitmap(loView.getWidth(), loView.getHeight(), Bitmap.Config.ARGB_8888);
        loView.draw(new Canvas(loBitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // because FileOutputStream does not create folders.
        File loFile = new File("target", astrName);
        try (OutputStream loOut = new FileOutputStream(loFile)) {
            loBitmap.compress(Bitmap.CompressFormat.PNG, 100, loOut);
        }
        System.out.println("screen saved: " + loFile.getAbsolutePath());
    }
}
