/*
 * Runs the identifier screen of online activation against the stub server, started and stopped
 * around each test. Pressing OK with no identifier, and then with one the stub does not know, must
 * each show an error dialog and leave the screen open. The test then activates through
 * OnlineSupport and checks that the token is valid and has a serial of "900" followed by seven
 * digits.
 */
package com.cyvevex.dp4android.views.activities.settings;

import static com.cyvevex.dp4android.OnlineSupport.await;
import static com.cyvevex.dp4android.OnlineSupport.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvevex.dp4android.OnlineSupport;
import com.cyvevex.dp4android.bean.enums.TextId;
import com.ea.SWTORSK_na.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.ActivationManager;
import unnamed.DigipassManager;
import unnamed.ResourceManager;

/** Job 2: online activation (identifier, then passwords and the server's OTP check) gives an active token. */
@RunWith(RobolectricTestRunner.class)
public class OnlineActivationTest {

    @Before
    public void setUp() throws Exception {
        OnlineSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        OnlineSupport.stopServer();
    }

    @Test
    public void activatesOnlineAndRejectsMissingOrUnknownIdentifier() throws Exception {
        final ActivationAutomaticIdentifierActivity screen = Robolectric
                .buildActivity(ActivationAutomaticIdentifierActivity.class).setup().get();
        OnlineSupport.ok(screen);
        final String noIdentifier = ResourceManager.getText(TextId.OnlineActivationViewTextErrorNoIdentifier);
        // Polled, because the dialog can appear after the click has returned.
        await(() -> noIdentifier.equals(dialogMessage()));

        OnlineSupport.type(screen, R.id.ID_EDIT_TEXT_IDENTIFIER, "mallory");
        OnlineSupport.ok(screen);
        // The message for an unknown identifier is the stub's own text, not a ResourceManager
        // text.
        await(() -> "Unknown identifier".equals(dialogMessage()));
        assertFalse(screen.isFinishing());
        // The error dialog is dismissed before the full activation runs.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // The helper runs the whole online activation against the same server.
        OnlineSupport.activate();
        assertTrue(ActivationManager.isValid());
        assertTrue(DigipassManager.getInstance().getSerialNumber().matches("900\\d{7}"));
    }
}
