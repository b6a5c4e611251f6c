/*
 * Checks one-time passwords and signatures. Each test starts from the bundled token activated
 * offline, opens an application from the Applications tab, fills the parameters screen and presses
 * OK. It then builds the result screen from the intent that screen started and reads the code from
 * it. Error cases are read from the alert dialog, with the message template's placeholders filled
 * with the expected values. tearDown stops the result screen's countdown and drops the singletons.
 */
package com.cyvevex.dp4android.views.activities.applications;

import static com.cyvevex.dp4android.OnlineSupport.dialogMessage;
import static com.cyvevex.dp4android.OnlineSupport.ok;
import static com.cyvevex.dp4android.OnlineSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.cyvevex.dp4android.OfflineToken;
import com.cyvevex.dp4android.bean.enums.LabelId;
import com.cyvevex.dp4android.bean.enums.TextId;
import com.cyvevex.dp4android.views.activities.ActivityConstants;
import com.cyvevex.dp4android.views.activities.misc.BrowsableActivity;
import com.ea.SWTORSK_na.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ResourceManager;

/** One-time password and signature from the Applications tab, through the parameters and result screens. */
@RunWith(RobolectricTestRunner.class)
public class CodesTest {

    @Before
    public void setUp() throws Exception {
        OfflineToken.customize();
        OfflineToken.activate(OfflineToken.activationCode(OfflineToken.SERIAL, 6), OfflineToken.PASSWORD);
    }

    @After
    public void tearDown() throws Exception {
        ResultActivity.finished = true; // ends the countdown thread
        OfflineToken.reset();
    }

    /** Opens the application, fills the password and data fields and presses OK. */
    private static EnterParametersActivity enter(final int application, final String password, final String... data)
            throws Exception {
        final ApplicationsActivity applications = Robolectric.buildActivity(ApplicationsActivity.class).setup().get();
        applications.findViewById(application).performClick();
        final EnterParametersActivity parameters = OfflineToken.next(applications);
        type(parameters, R.id.ID_EDIT_TEXT_LOCAL_PASSWORD, password);
        for (int i = 0; i < data.length; i++) {
            // The data fields are found by view ids 1, 2 and so on in order, so data[0] goes to id
            // 1.
            type(parameters, i + 1, data[i]);
        }
        ok(parameters);
        return parameters;
    }

    /** The code the result screen shows, checking its countdown runs from full. */
    static String shownCode(final EnterParametersActivity parameters) throws Exception {
        // The parameters screen must have started the result screen. If the input was refused, no
        // intent is there and this step fails.
        final ResultActivity result = OfflineToken.next(parameters);
        assertEquals(100, result.progressBar.getMax());
        // The bar's maximum is 100, and it must not be at 0 right after the screen is built.
        assertFalse(result.progressBar.getProgress() == 0);
        for (final String text : OfflineToken.texts(result)) {
            // The code is the first text of at least six digits. If none is shown, the error lists
            // every text.
            if (text.matches("\\d{6,}")) {
                return text;
            }
        }
        throw new AssertionError(OfflineToken.texts(result).toString());
    }

    @Test
    public void oneTimePasswordChangesWithTime() throws Exception {
        final String first = shownCode(enter(R.id.ID_APP_OTP, OfflineToken.PASSWORD));
        // Waits to 100 ms past the next 8000 ms boundary, so the second code falls in a later time
        // step than the first and must differ.
        Thread.sleep(8000 - System.currentTimeMillis() % 8000 + 100); // the token's time step is 8 s
        final String second = shownCode(enter(R.id.ID_APP_OTP, OfflineToken.PASSWORD));
        assertNotEquals(first, second);

        // An empty password must bring the no-password alert and keep the parameters screen open.
        final EnterParametersActivity wrong = enter(R.id.ID_APP_OTP, "");
        assertEquals(ResourceManager.getText(TextId.EnterParametersViewTextErrorNoPassword), dialogMessage());
        assertFalse(wrong.isFinishing());
    }

    @Test
    public void signatureSignsTheDataRefusesEmptyFieldsAndWrongPasswordAndOpensFromALink() throws Exception {
        final String first = shownCode(enter(R.id.ID_APP_SIGNATURE, OfflineToken.PASSWORD, "1234"));
        assertNotEquals(first, shownCode(enter(R.id.ID_APP_SIGNATURE, OfflineToken.PASSWORD, "5678")));

        final EnterParametersActivity empty = enter(R.id.ID_APP_SIGNATURE, OfflineToken.PASSWORD, "");
        // An empty data field must bring the too-short alert, naming the first data field's label
        // with a minimum length of 1.
        assertEquals(ResourceManager.getText(TextId.EnterParametersViewTextErrorFieldTooShort)
                .replace("%_field_%", ResourceManager.getInstance().getTextProvider()
                        .getLabel(LabelId.EnterParametersViewLabelDTF1).getText())
                .replace("%_minfieldlength_%", "1"), dialogMessage());
        assertFalse(empty.isFinishing());

        enter(R.id.ID_APP_SIGNATURE, "9999", "1234");
        // A wrong password must be refused with 2 tries left in the message, counting this first
        // failure.
        assertEquals(ResourceManager.getText(TextId.EnterParametersViewTextErrorPasswordInvalid)
                .replace("%_nbtriesleft_%", "2"), dialogMessage());

        // a link with no query part opens the signature application
        final BrowsableActivity link = Robolectric.buildActivity(BrowsableActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dp4android://dgpsignature"))).setup().get();
        // The started intent must carry the signature application's view id as its mode. -1 is
        // returned if the extra is missing.
        assertEquals(R.id.ID_APP_SIGNATURE, shadowOf(link).getNextStartedActivity()
                .getIntExtra(ActivityConstants.browsableApplicationModeKey, -1));
    }
}
