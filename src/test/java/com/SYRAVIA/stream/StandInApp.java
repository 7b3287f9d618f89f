/*
 * Application subclass that seeds the app's shared preferences with a server host and a speed URL
 * before the real application's onCreate runs. UseStandInServer fills a temporary folder with the
 * bitrate config copied from the app's assets, a 1 KiB zero-filled apk and a release.properties
 * naming it, starts one StandInServer over that folder, and builds the two static values from its
 * port. Because onCreate reads these statics, they must be set before the application is first
 * created.
 */
package com.SYRAVIA.stream;

import android.content.SharedPreferences;

import com.SYRAVIA.stream.ConfigManager.ConfigConstant;
import com.dorretia.DeviceStandIns;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.StandInServer;

/**
 * The app's own CikeApplication as the tests and the start run it: the device stand-ins installed
 * first (DeviceStandIns), and its settings (ServerHost, SpeedUrl) pre-seeded the way a run seeds
 * them, so the core it creates talks to the stand-in server. Tests set the values before the
 * (lazy) application is first touched, or call UseStandInServer().
 */
public class StandInApp extends CikeApplication {

    /**
     * Null means the preference is left as stored; onCreate writes only values that are not null.
     */
    public static String sServerHost = null;
    public static String sSpeedUrl = null;

    /** The stand-in server shared by the start and the screen tests, and its data folder. */
    public static StandInServer sServer;
    public static File sServerData;
    /**
     * The port returned by start(), kept so that later calls rebuild the same host string without
     * starting the server again.
     */
    private static int sServerPort;

    /**
     * Points the app at the shared stand-in server, started once: it holds the app's own release
     * (no update) and the app's own bitrate config (nothing to download).
     */
    public static StandInServer UseStandInServer() throws IOException {
        // Only the first call builds the folder and starts the server; later calls just set the
        // host and the URL again.
        if (sServer == null) {
            sServerData = Files.createTempDirectory("standin-server").toFile();
            Files.copy(new File("src/main/assets/bitrateconfig.cfg").toPath(), new File(sServerData, "bitrateconfig.cfg").toPath());
            Files.write(new File(sServerData, "CKKJStream-1.0.apk").toPath(), new byte[1024]);
            Files.write(new File(sServerData, "release.properties").toPath(),
                    "version=1.0\nfile=CKKJStream-1.0.apk\nupdate_type=optional\ndescription=\n".getBytes(StandardCharsets.UTF_8));
            sServer = new StandInServer(sServerData);
            sServerPort = sServer.start();
        }
        sServerHost = "127.0.0.1:" + sServerPort;
        sSpeedUrl = "http://" + sServerHost + "/api/speed.php";
        return sServer;
    }

    @Override
    public void onCreate() {
        // Installed before anything else so that it is in place for the preference writes and the
        // application's own setup.
        DeviceStandIns.install();
        SharedPreferences.Editor loEditor = getSharedPreferences(ConfigConstant.CONFIGFILENAME, ConfigConstant.PRIVATE_MODE).edit();
        if (sServerHost != null) {
            loEditor.putString(ConfigConstant.KEY_SERVER_HOST, sServerHost);
        }
        if (sSpeedUrl != null) {
            loEditor.putString(ConfigConstant.KEY_SPEED_URL, sSpeedUrl);
        }
        // commit() writes synchronously, so both values are stored before super.onCreate runs.
        loEditor.commit();
        super.onCreate();
    }
}
