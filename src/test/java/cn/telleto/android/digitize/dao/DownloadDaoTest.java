/*
 * Tests that a mirror saved as a download source for a checksum stops being returned by getSources
 * once updateSourceState gives it the state -5, and is returned again after resetSourceStates. The
 * tables are re-initialised before the test.
 */
package cn.telleto.android.digitize.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.telleto.android.digitize.download.DictFileInfo;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadDaoTest {

    @Before
    public void createTables() {
        DatabaseTool.initAllDatabases();
        DatabaseTool.createAllTables();
    }

    @Test
    public void aFailedMirrorIsNoLongerASource() {
        DictFileInfo mirror = new DictFileInfo();
        mirror.name = "http://downloads.example/";
        mirror.checksum = "mmy";
        DownloadDao.saveMirrors(Collections.singletonList(mirror));
        // The update is matched on both the mirror name and the checksum that saveMirrors stored
        // for it.
        DownloadDao.updateSourceState(-5, "http://downloads.example/", "mmy");
        assertTrue(DownloadDao.getSources("mmy").isEmpty());

        DownloadDao.resetSourceStates();
        assertEquals(1, DownloadDao.getSources("mmy").size());
    }
}
