/*
 * Checks against the local server that the app fetches and stores a client id, learns whether the
 * server has a newer version, and stores the trial term the server reports. The server starts
 * before each test. Afterwards its version is set back to 1.0 before it stops, because tests
 * change that static field. Requests the app runs in the background are waited for by the local
 * waitFor, which idles the main looper between checks.
 */
package cn.telleto.android.digitize.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.stub.server.StubServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ServerBusinessTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.currentVersion = "1.0";
        StubServer.stop();
    }

    /** Runs the main looper until the app's background requests have answered. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop runs up to 400 tries 50 ms apart, about 20 seconds. Idling the main looper lets
        // the app's posted callbacks store the answers, and the assert after the loop fails the
        // test if the condition never held.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void fetchCidStoresTheClientIdTheServerGaveOut() {
        // fetchCid returns true once it has an id, and the server records every id it gives out as
        // a key in clients.
        assertTrue(ServerBusiness.fetchCid());
        String cid = AppPreferences.getInstance().getClientId();
        assertFalse(StringUtils.isEmpty(cid));
        assertTrue(StubServer.clients.containsKey(cid));
    }

    @Test
    public void updateCheckTellsWhetherTheServerHasANewerVersion() throws Exception {
        DigitizeApplication app = DigitizeApplication.getInstance();
        AppPreferences prefs = AppPreferences.getInstance();
        // without a client id the first request only fetches one
        app.checkUpdate();
        waitFor(() -> !StringUtils.isEmpty(prefs.getClientId()));

        // A server version of 1.1 differs from the app's 1.0 and sets the new-version flag;
        // returning the server to 1.0 clears it.
        StubServer.currentVersion = "1.1";
        app.checkUpdate();
        waitFor(prefs::isNewVersion);

        StubServer.currentVersion = "1.0";
        app.checkUpdate();
        waitFor(() -> !prefs.isNewVersion());
    }

    @Test
    public void abacusGivesTheTrialTermFromTheFirstContact() throws Exception {
        assertTrue(ServerBusiness.fetchCid());
        AppPreferences prefs = AppPreferences.getInstance();
        // clients maps each id to the time of its first contact in milliseconds.
        long firstContact = StubServer.clients.get(prefs.getClientId());
        DigitizeApplication.getInstance().fetchAbacus();
        waitFor(() -> prefs.getDeadLine() != 0);
        // The stored times equal the first contact cut to whole seconds, for example 1234567890123
        // gives 1234567890000. The deadline is 30 days later: 30*24*3600*1000 = 2592000000 ms.
        assertEquals(firstContact / 1000 * 1000, prefs.getStartLine());
        assertEquals((firstContact + 30L * 24 * 3600 * 1000) / 1000 * 1000, prefs.getDeadLine());
    }
}
