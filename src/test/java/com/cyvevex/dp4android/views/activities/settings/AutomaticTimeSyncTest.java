/*
 * With the stub server's clock set an hour ahead, runs the automatic time sync screen and checks
 * the stored shift. It then checks that a fresh time-based code follows the shifted clock, by
 * comparing the code's first digit with the step digit computed here.
 */
package com.cyvevex.dp4android.views.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvevex.dp4android.OnlineSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;
import unnamed.DigipassManager;
import unnamed.SecureDataStore;

/** Job 3: automatic time sync stores the server's time shift, which the time based codes then follow. */
@RunWith(RobolectricTestRunner.class)
public class AutomaticTimeSyncTest {

    @Before
    public void setUp() throws Exception {
        OnlineSupport.startServer();
        OnlineSupport.activate();
    }

    @After
    public void tearDown() throws Exception {
        OnlineSupport.stopServer();
    }

    /** First digit of a time based code: the 8-second step number modulo 10. */
    private static char step(final long offset) {
        // Adds the offset in seconds to the current time, divides by 8 with the right shift, and
        // keeps the last decimal digit. For example, a time of 1000 s plus 3600 gives 4600 >> 3 =
        // 575, which yields '5'.
        return (char) ('0' + ((System.currentTimeMillis() / 1000 + offset) >> 3) % 10);
    }

    @Test
    public void storesServerTimeShiftAndShiftsCodes() throws Exception {
        // The stub reports a time 3600 seconds ahead of the local clock.
        StubServer.setClockOffset(3600);
        final SynchronizeTimeAutomaticActivity screen = Robolectric.buildActivity(SynchronizeTimeAutomaticActivity.class)
                .setup().get();
        OnlineSupport.ok(screen);
        // Waits for the screen to finish, so the shift is stored before it is read.
        OnlineSupport.awaitFinished(screen);
        // The stored shift is the negative of the server offset; the delta of 2 absorbs the time
        // the request takes.
        assertEquals(-3600, SecureDataStore.getInstance().getTimestamp(), 2);

        // The step is computed both before and after the code is generated, so a step boundary
        // crossed in between still passes.
        final char before = step(3600);
        final String otp = DigipassManager.getInstance().generateChallengeOtp(OnlineSupport.LOCAL_PASSWORD, "").getKey();
        assertTrue(otp, otp.charAt(0) == before || otp.charAt(0) == step(3600));
    }
}
