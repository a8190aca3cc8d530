/*
 * Robolectric tests drive the offline package screen end to end against StubServer. Each test gets
 * a fresh setup: databases and tables, storage directories, a saved account and a Wi-Fi
 * connection. It then opens the activity and polls the main looper until the list adapter exists.
 * Buttons are clicked on row 0, and background work is awaited by polling the item's status
 * string, DownloadDao sizes or the activity's installRunning flag. PackagePaths.stall is static
 * state shared with the server side, so tearDown resets it before stopping the server.
 */
package cn.telleto.android.digitize.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.telleto.android.digitize.account.AccountInfo;
import cn.telleto.android.digitize.activity.NewOffLineDownActivity;
import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.dao.DatabaseTool;
import cn.telleto.android.digitize.dao.DownloadDao;
import cn.telleto.android.digitize.dao.LoginDao;
import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.FileManagerTool;
import cn.telleto.android.digitize.wjs_sc32.R;
import cn.telleto.android.stub.server.PackagePaths;
import cn.telleto.android.stub.server.StubServer;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The offline package screen against the server stand-in's one package, "extra-words". */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {

	private NewOffLineDownActivity activity;
	private NewCiKuListAdapter adapter;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		DatabaseTool.initAllDatabases();
		DatabaseTool.createAllTables();
		FileManagerTool.initStorageDirs();
		AppPreferences.getInstance().setClientId("offline-test");
		AccountInfo account = new AccountInfo();
		account.userName = "reader";
		account.uid = "7";
		account.auth = "auth-7";
		account.loginType = "4";
		account.sessionToken = "";
		// remainingDays is the current time in milliseconds written as a decimal string.
		account.remainingDays = "" + System.currentTimeMillis();
		LoginDao.saveUserInfo(account);
		// Registers 1 << 20 = 1,048,576 total, free and available blocks for the root path.
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
		network(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void tearDown() {
		PackagePaths.stall = null;
		StubServer.stop();
	}

	private static void network(int type) {
		ConnectivityManager manager = DigitizeApplication.getInstance().getSystemService(ConnectivityManager.class);
		// A negative type clears the active network and registers no per-type info, which is how
		// withoutNetworkTheScreenSaysSo simulates having no connection.
		NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		shadowOf(manager).setActiveNetworkInfo(info);
		if (info != null) {
			shadowOf(manager).setNetworkInfo(type, info);
		}
	}

	/** Runs the main looper until the condition holds. */
	private static void await(Callable<Boolean> condition) throws Exception {
		// The looper is idled before each check so that posted callbacks run first. 400 rounds of
		// 50 ms bound the sleeping to about 20 s before the AssertionError.
		for (int i = 0; i < 400; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** Opens the screen and waits for the stand-in's list. */
	private CiKuItem openList() throws Exception {
		// setup() drives the activity through its lifecycle up to resume before the list is
		// queried.
		activity = Robolectric.buildActivity(NewOffLineDownActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.ciku_list);
		await(() -> list.getAdapter() != null);
		adapter = (NewCiKuListAdapter) list.getAdapter();
		// Tests assume the server lists a single package, so position 0 is always that package.
		return (CiKuItem) adapter.getItem(0);
	}

	/** Clicks a button of the package's row. */
	private void click(int id) {
		// No recycled view is passed, and idling afterwards runs any main-thread work the click
		// posted.
		View row = adapter.getView(0, null, null);
		row.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void download(final CiKuItem item) throws Exception {
		click(R.id.downloadBtn);
		await(() -> "7".equals(item.status));
	}

	/**
	 * Downloads while the stand-in holds back the second of the two slices, then pauses: the
	 * first slice (8192 bytes) is stored, the second is not.
	 */
	private void pauseHalfway() throws Exception {
		PackagePaths.stall = new CountDownLatch(1);
		click(R.id.downloadBtn);
		// A stored size of exactly 8192 bytes shows the first slice is saved while the second is
		// still held.
		await(() -> DownloadDao.getDownloadedSize("extra-words") == 8192);
		// The manager is looked up by package name while the download is running, before the pause
		// click.
		DownloadManager manager = (DownloadManager) adapter.downloadManagers.get("extra-words");
		click(R.id.downPauseBtn);
		// The latch is released only after the pause click, so the held request can end and the
		// executor can terminate within 10 seconds.
		PackagePaths.stall.countDown();
		assertTrue(manager.executor.awaitTermination(10, TimeUnit.SECONDS));
	}

	@Test
	public void listShowsTheServersPackage() throws Exception {
		CiKuItem item = openList();
		assertEquals(1, adapter.getCount());
		TextView title = (TextView) adapter.getView(0, null, null).findViewById(R.id.ciku_name);
		assertEquals("Extra words", title.getText().toString());
		assertEquals("extra-words", item.dictName);
		assertEquals(".dict", item.extension);
		assertEquals("0", item.status);
	}

	@Test
	public void downloadedPackageInstallsAWordTheAssetsLack() throws Exception {
		DictionaryManager.getInstance().load();
		// The word must be missing before the download so that finding it later proves the
		// installed package supplied it.
		assertNull(DictionaryManager.getInstance().getEntry("harbor"));

		final CiKuItem item = openList();
		download(item);
		assertTrue(new File(FileManagerTool.resolveDownloadPath(item, false)).exists());
		click(R.id.install);
		// The lookup that follows reuses the already loaded DictionaryManager without calling
		// load() again.
		await(() -> "9".equals(item.status) && !activity.installRunning);

		// the search tab's lookup, in the same run
		assertEquals("n. 港口", DictionaryManager.getInstance().getEntry("harbor").getMeaning());
	}

	@Test
	public void downloadStoppedHalfwayResumes() throws Exception {
		final CiKuItem item = openList();
		pauseHalfway();
		assertEquals("3", item.status);
		assertEquals(8192, DownloadDao.getDownloadedSize("extra-words"));

		download(item);
		// Once the resumed download finishes, no slice rows remain for the package.
		assertFalse(DownloadDao.hasSlices("extra-words"));
		click(R.id.install);
		await(() -> "9".equals(item.status) && !activity.installRunning);
		DictionaryManager.getInstance().load();
		assertNotNull(DictionaryManager.getInstance().getEntry("whisper"));
	}

	@Test
	public void aStoredPackageWithoutMirrorsFreesTheListForTheNextDownload() throws Exception {
		final CiKuItem item = openList();
		// A slice row is saved by hand with only packId and fileName set. The download click then
		// has to leave downloadManagers empty, the session check off and the status at "3".
		DownloadItem slice = new DownloadItem();
		slice.packId = item.dictName;
		slice.fileName = "extra-words.p0";
		DownloadDao.saveSlices(Collections.singletonList(slice));
		click(R.id.downloadBtn);
		assertTrue(adapter.downloadManagers.isEmpty());
		assertFalse(DigitizeApplication.getInstance().isSessionChecking());
		assertEquals("3", item.status);
	}

	@Test
	public void deletedPackageIsGoneFromTheDatabase() throws Exception {
		final CiKuItem item = openList();
		pauseHalfway();
		assertTrue(DownloadDao.hasSlices("extra-words"));

		// Deleting a paused package is checked in the database rows, in the total size and in the
		// file at the path resolved with true.
		click(R.id.Expand);
		assertEquals("5", item.status);
		assertFalse(DownloadDao.hasSlices("extra-words"));
		assertEquals(0, DownloadDao.getTotalSize("extra-words"));
		assertFalse(new File(FileManagerTool.resolveDownloadPath(item, true)).exists());
	}

	@Test
	public void withoutNetworkTheScreenSaysSo() throws Exception {
		// Connectivity is removed before the activity is built, so its startup sees no network and
		// shows the no_network toast.
		network(-1);
		Robolectric.buildActivity(NewOffLineDownActivity.class).setup();
		assertEquals(DigitizeApplication.getInstance().getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
	}
}
