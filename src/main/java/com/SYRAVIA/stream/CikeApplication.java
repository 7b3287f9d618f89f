/*
 * Keeps the Application object in a static field and starts the core layer once per process.
 */
package com.SYRAVIA.stream;

import android.app.Application;

import com.SYRAVIA.stream.DSManager.DSManager;

import java.io.IOException;

/**
 * The application. On start it sets up the core (DSManager: settings, database, paths, the
 * bitrate presets and the push-tool config check), so LogicLayer.Instance() finds it ready.
 */
public class CikeApplication extends Application {

    private static CikeApplication instance = null;

    public static CikeApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until this line has run.
        instance = this;
        try {
            DSManager.Instance().Init(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
