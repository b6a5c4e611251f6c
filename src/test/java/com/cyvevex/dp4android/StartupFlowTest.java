/*
 * Drives the launcher through the EULA under Robolectric. The launcher's first started intent must
 * be the EULA with licence text. The EULA screen is built from it, a button is pressed, and its
 * result code is fed back to the launcher by hand. Accepting must lead to ActivationActivity and
 * must survive a simulated process restart. Declining must finish the launcher, start nothing and
 * leave the store unverified. tearDown drops the singletons, so each test starts from an empty
 * store.
 */
package com.cyvevex.dp4android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import com.cyvevex.dp4android.views.activities.ActivityConstants;
import com.cyvevex.dp4android.views.activities.misc.EULAActivity;
import com.cyvevex.dp4android.views.activities.settings.ActivationActivity;
import com.ea.SWTORSK_na.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.SecureDataStore;

/** Job 1: the start shows the EULA; accepting is saved and leads on to activation, declining ends. */
@RunWith(RobolectricTestRunner.class)
public class StartupFlowTest {

    @After
    public void tearDown() throws Exception {
        AppState.restartProcess();
    }

    /** Presses a EULA button and hands the EULA's result back to the launcher. */
    private static DP4Android answerEula(final int buttonId) {
        final DP4Android start = Robolectric.buildActivity(DP4Android.class).setup().get();
        final Intent eulaIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(EULAActivity.class.getName(), eulaIntent.getComponent().getClassName());
        // The EULA text travels in the intent extra, so a missing licence text fails here.
        assertTrue(eulaIntent.getStringExtra(ActivityConstants.eulaContentKey).contains("LICENSE"));

        final EULAActivity eula = Robolectric.buildActivity(EULAActivity.class, eulaIntent).setup().get();
        ((Button) eula.findViewById(buttonId)).performClick();
        assertTrue(eula.isFinishing());
        // Robolectric does not pass results between activities by itself. receiveResult hands the
        // launcher the EULA's result code with no data.
        shadowOf(start).receiveResult(eulaIntent, shadowOf(eula).getResultCode(), null);
        return start;
    }

    @Test
    public void acceptedEulaIsSavedAndLeadsToActivation() throws Exception {
        final DP4Android start = answerEula(R.id.ok);

        // The bundled customization loads and, with no DIGIPASS active, activation is next.
        final Intent activation = shadowOf(start).getNextStartedActivity();
        assertEquals(ActivationActivity.class.getName(), activation.getComponent().getClassName());
        // The activation screen is asked to finish on its result.
        assertTrue(activation.getBooleanExtra(ActivityConstants.finishOnResultKey, false));

        // A new process reads the saved acceptance and skips the EULA.
        AppState.restartProcess();
        // The relaunch checks that the acceptance saved earlier is read back: its first start is
        // activation, not the EULA.
        SecureDataStore.initialize(RuntimeEnvironment.getApplication());
        final DP4Android again = Robolectric.buildActivity(DP4Android.class).setup().get();
        final Intent next = shadowOf(again).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void declinedEulaFinishesTheApp() {
        final DP4Android start = answerEula(R.id.cancel);
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
        // Declining must not set the verified flag.
        assertFalse(SecureDataStore.getInstance().isVerified());
    }
}
