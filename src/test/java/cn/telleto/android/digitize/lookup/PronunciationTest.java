/*
 * Tests the English sound button on a word's detail screen against the stub server. Setup starts
 * the server, prepares the folders and tables, and fetches the client id. The test captures the
 * shadow of every MediaPlayer created and gives each source a one-second length. It opens "apple"
 * and clicks the sound button, then polls until the player reaches STARTED. Last, it reads the
 * first four bytes of the cached sound file.
 */
package cn.telleto.android.digitize.lookup;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.media.MediaPlayer;

import cn.telleto.android.digitize.activity.WordDetailActivity;
import cn.telleto.android.digitize.dao.DatabaseTool;
import cn.telleto.android.digitize.task.ServerBusiness;
import cn.telleto.android.digitize.util.FileManagerTool;
import cn.telleto.android.digitize.wjs_sc32.R;
import cn.telleto.android.stub.server.StubServer;

import java.io.FileInputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class PronunciationTest {

	@Before
	public void start() throws Exception {
		StubServer.start();
		// what the start prepares: its folders, tables and client id
		FileManagerTool.initStorageDirs();
		DatabaseTool.initAllDatabases();
		DatabaseTool.createAllTables();
		// The client id is fetched here, before the detail screen is built.
		ServerBusiness.fetchCid();
	}

	@After
	public void stop() {
		StubServer.stop();
	}

	@Test
	public void soundButtonFetchesAndPlaysTheWord() throws Exception {
		AtomicReference<ShadowMediaPlayer> player = new AtomicReference<ShadowMediaPlayer>();
		// An AtomicReference gives the lambda a final holder it can write to, readable from the
		// test thread; only the last created player is kept.
		ShadowMediaPlayer.setCreateListener((MediaPlayer created, ShadowMediaPlayer shadow) -> player.set(shadow));
		// Robolectric plays no sound: every file counts as one second long
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));

		Intent intent = new Intent().putExtra("search_key", "apple");
		WordDetailActivity detail = Robolectric.buildActivity(WordDetailActivity.class, intent).setup().get();
		// Idling builds the pager's pages, so the sound button can be found inside it.
		ShadowLooper.idleMainLooper();
		detail.findViewById(R.id.view_pager).findViewById(R.id.enSoundBtn).performClick();
		// The loop ends once the player is STARTED, or after 100 tries of 50 ms, about 5 seconds;
		// the assertion below then reports which.
		for (int i = 0; i < 100 && (player.get() == null || player.get().getState() != State.STARTED); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(State.STARTED, player.get().getState());

		// the sound came from the server as a WAV file, kept for the next time
		byte[] head = new byte[4];
		// The cached file has an .mp3 name, but its content is checked for the WAV header.
		try (FileInputStream in = new FileInputStream(FileManagerTool.getSoundDir() + "b_2097153_uk.mp3")) {
			in.read(head);
		}
		// "RIFF" is the four-byte magic at the start of a WAV file.
		assertEquals("RIFF", new String(head, "US-ASCII"));
	}
}
