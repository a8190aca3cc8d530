/*
 * Checks that values saved through AppPreferences are read back after the singleton is dropped. It
 * also checks that the server time DateUtil derives stays within a minute of a freshly stored
 * server time.
 */
package cn.telleto.android.digitize.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    /** Drops the singleton, as a new process would start without it. */
    private static AppPreferences freshInstance() throws Exception {
        // Reflection clears the static field "instance", so the next getInstance builds a new
        // object that has to read everything from storage.
        Field field = AppPreferences.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        return AppPreferences.getInstance();
    }

    @Test
    public void valuesAreReadBackByANewInstance() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.setClientId("cid-42");
        prefs.setDeadLine(1234567890000L);
        // A negative id checks that the sign survives storage.
        prefs.setDefaultIdForCreate(-7);
        prefs.setSwitchEnabled(true);
        prefs.setNotifyEnabled(true);
        // The static string preference uses its own key, and it is read back with an empty
        // default.
        AppPreferences.putStringPref("mmy.dict", "/sdcard/dict");

        AppPreferences again = freshInstance();
        assertEquals("cid-42", again.getClientId());
        assertEquals(1234567890000L, again.getDeadLine());
        assertEquals(-7, again.getDefaultIdForCreate());
        // the settings switches are read under other names than they are set
        assertTrue(again.isShowQuickSearch());
        assertTrue(again.isOpenStudyNotify());
        assertEquals("/sdcard/dict", AppPreferences.getStringPref("mmy.dict", ""));
    }

    @Test
    public void serverTimeFollowsTheStoredServerClock() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.setServerTime(1000000000000L);
        // The app start time is set to the current elapsed time, so almost nothing has elapsed.
        // The derived time must then lie between the stored time and one minute after it.
        prefs.setAppStartTime(android.os.SystemClock.elapsedRealtime());
        freshInstance();
        long now = DateUtil.currentServerTime();
        assertTrue(now >= 1000000000000L && now < 1000000000000L + 60000);
    }
}
