/*
 * Checks that ConfigManager keeps values across a second init on the same application. An int, a
 * boolean and a string are written, init runs again, and each read comes back as the boxed type it
 * was stored with. Keys never set, or set to null, yield the caller's fallback.
 */
package com.SYRAVIA.stream.ConfigManager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigManagerTest {

    @Test
    public void valuesComeBackWithTheirTypeAfterReopening() {
        ConfigManager.Instance().init(RuntimeEnvironment.getApplication());
        ConfigManager.Instance().setValue("SettingData_2", 800);
        ConfigManager.Instance().setValue("SettingData_102", true);
        ConfigManager.Instance().setValue("StrPushCode", "rtmp://127.0.0.1/live/a");
        ConfigManager.Instance().setValue("SettingData_10", null);

        // The second init on the same application acts as a restart, and the reads after it must
        // see the earlier writes.
        ConfigManager.Instance().init(RuntimeEnvironment.getApplication());
        // Each fallback differs from the stored value (-1 against 800, false against true), so a
        // match shows the stored value was read and not the fallback.
        Object liMa = ConfigManager.Instance().getValueFromConfigFile("SettingData_2", -1);
        Object lbRecord = ConfigManager.Instance().getValueFromConfigFile("SettingData_102", false);
        Object lstrCode = ConfigManager.Instance().getValueFromConfigFile("StrPushCode", "");
        assertEquals(Integer.valueOf(800), liMa);
        assertEquals(Boolean.TRUE, lbRecord);
        assertEquals("rtmp://127.0.0.1/live/a", lstrCode);
        // unset keys give the fallback, a String stored as null too
        assertEquals(-1, (int) ConfigManager.Instance().getValueFromConfigFile("month_flow", -1));
        assertEquals("none", ConfigManager.Instance().getValueFromConfigFile("SettingData_10", "none"));
    }
}
