package cn.telleto.android.digitize.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.telleto.android.digitize.download.DictFileInfo;
import cn.telleto.android.digitize.download.DownloadItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

    /** A slice as NewCiKuListAdapter reads it from the server's answer. */
    private static DownloadItem slice(String name, int pos) {
        DownloadItem item = new DownloadItem();
        item.packId = "mmy";
        item.packageName = "mmy";
        item.extension = ".dict";
        item.sourceUrl = "http://downloads.example/mmy.dict";
        item.fileName = name;
        item.sliceLength = 100;
        item.filePosition = pos;
        item.fileLength = 200;
        item.fileMd5 = "abc";
        return item;
    }

    @Test
    public void slicesAreDownloadedUntilThePackIsDoneAndProgressSurvives() {
        List slices = new ArrayList();
        slices.add(slice("p1", 0));
        slices.add(slice("p2", 100));
        DownloadDao.saveSlices(slices);
        DictFileInfo mirror = new DictFileInfo();
        mirror.name = "http://downloads.example/";
        mirror.checksum = "mmy";
        DownloadDao.saveMirrors(Collections.singletonList(mirror));
        assertTrue(DownloadDao.hasDownloadRecord("http://downloads.example/mmy.dict"));
        assertEquals(200, DownloadDao.getTotalSize("mmy"));
        assertEquals(1, DownloadDao.getMirrors("mmy").size());

        // no more slices than mirrors are handed out, with the pack's file data
        List first = DownloadDao.getSlices("mmy", 1);
        assertEquals(1, first.size());
        DownloadItem p1 = (DownloadItem) first.get(0);
        assertEquals("p1", p1.fileName);
        assertEquals(".dict", p1.extension);
        assertEquals("abc", p1.fileMd5);
        DownloadDao.updateSliceState(p1.sliceId, p1.fileName, 2, "mmy");
        assertTrue(DownloadDao.hasPendingSlices("mmy"));

        // stopped halfway: the bytes stay, the slice is handed out again
        assertEquals(40, DownloadDao.saveSliceProgress(40, "p1", "mmy"));
        DownloadDao.resetSliceStates();
        assertFalse(DownloadDao.hasPendingSlices("mmy"));
        assertEquals(2, DownloadDao.getSlices("mmy", 5).size());
        assertEquals(40, DownloadDao.getDownloadedSize("mmy"));

        assertFalse(DownloadDao.updateSliceState(p1.sliceId, "p1", 1, "mmy"));
        DownloadItem p2 = (DownloadItem) DownloadDao.getSlices("mmy", 5).get(0);
        assertEquals("p2", p2.fileName);
        assertTrue(DownloadDao.updateSliceState(p2.sliceId, "p2", 1, "mmy"));

        DownloadDao.deletePackRecords("mmy");
        assertFalse(DownloadDao.hasSlices("mmy"));
        assertEquals(0, DownloadDao.getTotalSize("mmy"));
    }

    @Test
    public void aFailedMirrorIsNoLongerASource() {
        DictFileInfo mirror = new DictFileInfo();
        mirror.name = "http://downloads.example/";
        mirror.checksum = "mmy";
        DownloadDao.saveMirrors(Collections.singletonList(mirror));
        DownloadDao.updateSourceState(-5, "http://downloads.example/", "mmy");
        assertTrue(DownloadDao.getSources("mmy").isEmpty());

        DownloadDao.resetSourceStates();
        assertEquals(1, DownloadDao.getSources("mmy").size());
    }
}
