/*
 * Exercises offline activation, password change, manual time sync and reactivation through their
 * screens, with no server. OfflineToken customizes the app before each test and resets it after.
 * Every test activates with a code from OfflineToken.activationCode for the same serial but a
 * different index. It then reads the outcome from the screen's finishing state, its result code
 * and the latest dialog message, comparing against ResourceManager texts.
 */
package com.cyvevex.dp4android.views.activities.settings;

import static com.cyvevex.dp4android.OnlineSupport.dialogMessage;
import static com.cyvevex.dp4android.OnlineSupport.ok;
import static com.cyvevex.dp4android.OnlineSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cyvevex.dp4android.OfflineToken;
import com.cyvevex.dp4android.bean.enums.TextId;
import com.ea.SWTORSK_na.R;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ActivationStatus;
import unnamed.DigipassManager;
import unnamed.MessageException;
import unnamed.ResourceManager;
import unnamed.SecureDataStore;

/** Manual activation, password change, manual time sync and reactivation, from their screens. */
@RunWith(RobolectricTestRunner.class)
public class ManualActivationTest {

    @Before
    public void setUp() throws Exception {
        OfflineToken.customize();
    }

    @After
    public void tearDown() throws Exception {
        OfflineToken.reset();
    }

    /**
     * Generates a challenge code with a null challenge; the key of the returned pair is the code.
     */
    private static String otp(final String password) throws MessageException {
        return DigipassManager.getInstance().generateChallengeOtp(password, null).getKey();
    }

    @Test
    public void generatedCodeActivatesAndWrongCodeIsRefused() throws Exception {
        assertTrue(ActivationStatus.isStatusOther()); // not active yet

        // A 20-digit code that was not generated for the serial is refused, and the screen stays
        // open.
        final ActivationManualActivity wrong = OfflineToken.activate("12345678901234567890", OfflineToken.PASSWORD);
        assertEquals(ResourceManager.getText(TextId.ActivationViewTextErrorACode1Fails), dialogMessage());
        assertFalse(wrong.isFinishing());
        // The same screen takes a second attempt.
        OfflineToken.activate(wrong, "1234567890 234567890", OfflineToken.PASSWORD); // not all digits
        assertEquals(ResourceManager.getText(TextId.ActivationViewTextErrorACode1Fails), dialogMessage());
        assertFalse(wrong.isFinishing());

        // Index 1 gives a valid code for the serial, so this screen finishes with RESULT_OK.
        final ActivationManualActivity screen = OfflineToken.activate(
                OfflineToken.activationCode(OfflineToken.SERIAL, 1), OfflineToken.PASSWORD);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        OfflineToken.restart(); // the state was stored through SecureDataStore
        assertFalse(ActivationStatus.isStatusOther());
        // The active serial is "900" followed by the serial given to activationCode.
        assertEquals("900" + OfflineToken.SERIAL, DigipassManager.getInstance().getSerialNumber());
    }

    /**
     * Each call builds a new change-password screen, types both passwords and presses OK; the
     * caller inspects the returned screen and the dialog.
     */
    private static ChangePasswordActivity change(final String oldPassword, final String newPassword) {
        final ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(screen, R.id.ID_EDIT_TEXT_CHANGE_OLD_PASSWORD, oldPassword);
        type(screen, R.id.ID_EDIT_TEXT_CHANGE_NEW_PASSWORD, newPassword);
        ok(screen);
        return screen;
    }

    /**
     * Fills the tries-left placeholder, so triesLeft(2) is the invalid-password text with
     * "%_nbtriesleft_%" replaced by "2".
     */
    private static String triesLeft(final int tries) {
        return ResourceManager.getText(TextId.EnterParametersViewTextErrorPasswordInvalid)
                .replace("%_nbtriesleft_%", Integer.toString(tries));
    }

    @Test
    public void passwordChangeKeepsTheTokenRulesAndLocksAfterTheLastTry() throws Exception {
        OfflineToken.activate(OfflineToken.activationCode(OfflineToken.SERIAL, 2), OfflineToken.PASSWORD);

        // An empty old password is refused before any password check, so it costs no try.
        change("", "1470");
        assertEquals(ResourceManager.getText(TextId.ChangePasswordViewTextErrorNoOldPassword), dialogMessage());
        change(OfflineToken.PASSWORD, "147"); // the token's minimum length is 4
        assertEquals(ResourceManager.getText(TextId.ChangePasswordViewTextErrorNewPasswordTooShort)
                .replace("%_minpinlength_%", "4"), dialogMessage());
        // A wrong old password costs a try: the message reports 2 left and the screen stays open.
        assertFalse(change("9999", "1470").isFinishing());
        assertEquals(triesLeft(2), dialogMessage());

        // Once the change succeeds, the new password produces six-digit codes.
        assertTrue(change(OfflineToken.PASSWORD, "1470").isFinishing());
        assertTrue(otp("1470").matches("\\d{6}"));

        // The count restarts after the successful change, so three wrong attempts report 2, 1 and
        // 0 tries left in turn.
        for (int tries = 2; tries >= 0; tries--) { // the old password now counts as a wrong one
            change(OfflineToken.PASSWORD, "3691");
            assertEquals(triesLeft(tries), dialogMessage());
        }
        // The fourth wrong attempt locks the token: the screen shows the reactivation message,
        // returns result code 2, and the status goes back to not active.
        final ChangePasswordActivity locked = change(OfflineToken.PASSWORD, "3691");
        assertEquals(ResourceManager.getText(TextId.EnterParametersViewTextErrorReactivationNeeded), dialogMessage());
        assertEquals(2, shadowOf(locked).getResultCode());
        assertTrue(ActivationStatus.isStatusOther());
    }

    /**
     * Sets the pickers from the instant read in GMT. Calendar.MONTH is zero-based, as updateDate
     * expects, and only hour and minute are set, so the seconds are dropped.
     */
    private static SynchronizeTimeManualActivity synchronize(final long gmtMillis) {
        final SynchronizeTimeManualActivity screen = Robolectric.buildActivity(SynchronizeTimeManualActivity.class)
                .setup().get();
        final Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        gmt.setTimeInMillis(gmtMillis);
        screen.datePicker.updateDate(gmt.get(Calendar.YEAR), gmt.get(Calendar.MONTH), gmt.get(Calendar.DAY_OF_MONTH));
        screen.timePicker.setCurrentHour(gmt.get(Calendar.HOUR_OF_DAY));
        screen.timePicker.setCurrentMinute(gmt.get(Calendar.MINUTE));
        ok(screen);
        return screen;
    }

    @Test
    public void manualTimeSyncShiftsTheClockOfTheCodes() throws Exception {
        // A fresh activation with index 3 fixes the key the unshifted code is generated from.
        OfflineToken.activate(OfflineToken.activationCode(OfflineToken.SERIAL, 3), OfflineToken.PASSWORD);
        final String unshifted = otp(OfflineToken.PASSWORD);

        final long server = System.currentTimeMillis() + 3600000; // the server is an hour ahead
        assertTrue(synchronize(server).isFinishing());
        final long shift = SecureDataStore.getInstance().getTimestamp(); // the pickers hold no seconds
        // Dropping up to 59 seconds makes the shift up to 60 s above -3600; the lower bound allows
        // one second the other way.
        assertTrue(String.valueOf(shift), shift >= -3601 && shift <= -3600 + 60);
        // The codes now follow a clock an hour off, so the code changes.
        assertNotEquals(unshifted, otp(OfflineToken.PASSWORD));

        final SynchronizeTimeManualActivity again = Robolectric.buildActivity(SynchronizeTimeManualActivity.class)
                .setup().get(); // shows the server's time
        // Only the hour is compared with the server's GMT time.
        final Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        gmt.setTimeInMillis(server);
        assertEquals(gmt.get(Calendar.HOUR_OF_DAY), (int) again.timePicker.getCurrentHour());

        // Twelve more hours lies outside the accepted shift range, so the range error is shown and
        // the screen stays open.
        final SynchronizeTimeManualActivity far = synchronize(server + 12 * 3600000L);
        assertEquals(ResourceManager.getText(TextId.SynchronizeViewTextErrorTimeShiftRange), dialogMessage());
        assertFalse(far.isFinishing());
    }

    @Test
    public void reactivationFromTheSettingsReplacesKeyAndPassword() throws Exception {
        OfflineToken.activate(OfflineToken.activationCode(OfflineToken.SERIAL, 4), OfflineToken.PASSWORD);
        final String before = otp(OfflineToken.PASSWORD);

        final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.ID_SETTING_REACTIVATE).performClick();
        // Each OfflineToken.next step returns the screen the previous one started: settings, then
        // activation modes, then the offline manual screen.
        final ActivationActivity modes = OfflineToken.next(settings);
        modes.findViewById(R.id.ID_ACTIVATION_OFFLINE).performClick();
        final ActivationManualActivity screen = OfflineToken.next(modes);
        assertEquals(null, screen.findViewById(R.id.ID_EDIT_TEXT_SERIAL_NUMBER)); // the token keeps its serial

        // A wrong code during reactivation reports zero tries left.
        OfflineToken.activate(screen, "12345678901234567890", "1470");
        assertEquals(ResourceManager.getText(TextId.ActivationViewTextErrorReactivationFails)
                .replace("%_nbtriesleft_%", "0"), dialogMessage());
        // A valid code with index 5 reactivates: the serial is unchanged, but the new key and
        // password give a different code.
        OfflineToken.activate(screen, OfflineToken.activationCode(OfflineToken.SERIAL, 5), "1470");
        assertTrue(screen.isFinishing());
        assertEquals("900" + OfflineToken.SERIAL, DigipassManager.getInstance().getSerialNumber());
        assertNotEquals(before, otp("1470"));
    }
}
