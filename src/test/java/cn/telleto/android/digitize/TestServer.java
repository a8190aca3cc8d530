package cn.telleto.android.digitize;

import static org.junit.Assert.assertTrue;

import cn.telleto.android.digitize.dao.DatabaseTool;
import cn.telleto.android.digitize.task.ServerBusiness;
import cn.telleto.android.stub.server.StubServer;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** The server stand-in with what the start of the app prepares before the screens open. */
public class TestServer {

	/** Starts the server stand-in, opens the databases and tables and fetches the client id. */
	public static void start() throws Exception {
		// fetchCid talks to the server and is asserted, so the server must run first.
		StubServer.start();
		DatabaseTool.initAllDatabases();
		DatabaseTool.createAllTables();
		// Every request carries the client id. On a fresh install the first request would only
		// fetch it and report a failure (HttpTask.runRequest), so the id is fetched here first.
		assertTrue(ServerBusiness.fetchCid());
	}

	/** Runs the main looper until the app's background work is done. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 50 ms, about 10 s. Each round idles the main looper so posted
		// callbacks run, and the test fails if done stays false.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}
}
