/*
 * Drives transaction signing end to end under Robolectric, with a local stub server started and a
 * token activated before each test and the server stopped after. The applications screen starts
 * each next screen by intent. The test takes that intent from the shadow, builds the screen itself
 * when it needs to, and hands its outcome back with receiveResult, so the applications screen
 * carries on as if the child had returned. The second test builds the parameter-entry screen
 * directly in two modes. It checks that each generated link carries the expected value and that
 * the stub answers it with status 200.
 */
package com.cyvevex.dp4android.views.activities.applications;

import static com.cyvevex.dp4android.OnlineSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvevex.dp4android.OnlineSupport;
import com.cyvevex.dp4android.views.activities.ActivityConstants;
import com.ea.SWTORSK_na.R;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.StubServer;
import unnamed.DigipassManager;

/**
 * Job 4: pending transactions listed, shown and validated with the server's confirmation code; e-banking and
 * e-signature links carry codes the server accepts.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {

    /**
     * Extras returned as the result of every password prompt; the applications screen reads the
     * local password from them before moving to its next step.
     */
    private static final Intent PASSWORD = new Intent().putExtra(ActivityConstants.localPasswordKey,
            OnlineSupport.LOCAL_PASSWORD);

    /**
     * The server starts before activation, so each test begins with a freshly started server and
     * an activated token.
     */
    @Before
    public void setUp() throws Exception {
        OnlineSupport.startServer();
        OnlineSupport.activate();
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this whether the test passed or failed, so the next setUp can start the
        // server again.
        OnlineSupport.stopServer();
    }

    /**
     * Flattens a view tree into text in layout order: a TextView gives its text plus a newline, a
     * ViewGroup gives its children's text joined, and any other view gives "". For example, a
     * layout holding TextViews "A" and "B" yields "A\nB\n". TextView is checked first, so its
     * subclasses are read as text and not searched as groups.
     */
    private static String text(final View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        final StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Status of the stub's page for the link (200 when it accepts the code, 403 otherwise). */
    private static int status(final String link) throws Exception {
        // getResponseCode sends the request itself; the body is never read.
        return ((HttpURLConnection) new URL(link).openConnection()).getResponseCode();
    }

    /** Waits for the next screen the activity starts. */
    private static Intent next(final Activity activity, final Class<?> screen) throws Exception {
        // peekNextStartedActivity leaves the intent queued, so the polling loop does not consume
        // it; getNextStartedActivity then removes it, so the next call waits for a newer screen.
        final ShadowActivity shadow = shadowOf(activity);
        await(() -> shadow.peekNextStartedActivity() != null);
        final Intent intent = shadow.getNextStartedActivity();
        // Fails at once if the activity started a different screen than the step expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void listsShowsAndValidatesTransaction() throws Exception {
        // The field values are reused below: the first one must appear on the details screen.
        final String[] fields = OnlineSupport.fields();
        // The stub queues a pending transaction under this title, so the list screen has one row
        // to show.
        StubServer.addTransaction("Transfer to Bob", fields);
        final ApplicationsActivity apps = Robolectric.buildActivity(ApplicationsActivity.class).setup().get();
        apps.findViewById(R.id.ID_ONLINEAPP_TDS).performClick();
        // Answers the password prompt with RESULT_OK and the password extras; the applications
        // screen then requests the transaction list.
        shadowOf(apps).receiveResult(next(apps, EnterPasswordActivity.class), Activity.RESULT_OK, PASSWORD);

        final Intent listIntent = next(apps, TransactionListActivity.class);
        // The list is built from the very intent the applications screen started, so it gets the
        // same extras.
        final TransactionListActivity list = Robolectric.buildActivity(TransactionListActivity.class, listIntent).setup().get();
        assertTrue(text(list.getWindow().getDecorView()).contains("Transfer to Bob"));
        // The first row has view id 0. Clicking it makes the list finish with a result, which the
        // next line relays to the applications screen.
        list.findViewById(0).performClick();
        shadowOf(apps).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        final Intent detailsIntent = next(apps, TransactionDetailsActivity.class);
        final TransactionDetailsActivity details = Robolectric.buildActivity(TransactionDetailsActivity.class,
                detailsIntent).setup().get();
        assertTrue(text(details.getWindow().getDecorView()).contains(fields[0]));
        // OK on the details screen sets its result code; only that code is relayed, with no data
        // intent.
        OnlineSupport.ok(details);
        shadowOf(apps).receiveResult(detailsIntent, shadowOf(details).getResultCode(), null);
        // Validation asks for the password a second time before anything is signed.
        shadowOf(apps).receiveResult(next(apps, EnterPasswordActivity.class), Activity.RESULT_OK, PASSWORD);
        // the signature is shown first; closing it (result 3) validates in the background
        shadowOf(apps).receiveResult(next(apps, ResultActivity.class), 3, null);

        final Intent resultIntent = next(apps, TransactionValidationResultActivity.class);
        // The confirmation code comes back in an extra; it must be exactly eight uppercase hex
        // digits.
        final String code = resultIntent.getStringExtra(ActivityConstants.transactionValidationConfirmationCodeKey);
        assertTrue(code.matches("[0-9A-F]{8}"));
        final TransactionValidationResultActivity result = Robolectric.buildActivity(
                TransactionValidationResultActivity.class, resultIntent).setup().get();
        final String shown = text(result.getWindow().getDecorView());
        // The shown text is the assertion message, so a failure prints what the screen displayed.
        assertTrue(shown, shown.contains(code) && shown.contains("Transfer to Bob validated"));
    }

    @Test
    public void eBankingAndESignatureLinksCarryTheirCodes() throws Exception {
        // The serial number comes from the activation done in setUp and must appear in the
        // e-banking link.
        final String serial = DigipassManager.getInstance().getSerialNumber();
        // The mode extra picks the e-banking branch of the shared parameter-entry screen.
        final Intent eBanking = new Intent().putExtra(ActivityConstants.modeKey, R.id.ID_ONLINEAPP_EBANKING)
                .putExtra(ActivityConstants.titleKey, "e-banking");
        final EnterParametersActivity otpScreen = Robolectric.buildActivity(EnterParametersActivity.class, eBanking)
                .setup().get();
        OnlineSupport.type(otpScreen, R.id.ID_EDIT_TEXT_LOCAL_PASSWORD, OnlineSupport.LOCAL_PASSWORD);
        // After the password is accepted the screen starts a view activity whose data string is
        // the link.
        OnlineSupport.ok(otpScreen);
        final String otpLink = shadowOf(otpScreen).getNextStartedActivity().getDataString();
        assertTrue(otpLink, otpLink.contains(serial));
        // Fetching the link lets the stub judge the code it carries.
        assertEquals(200, status(otpLink));

        final String[] fields = OnlineSupport.fields();
        // The e-signature mode also needs the transaction field values, which end up as query
        // parameters in the link.
        final Intent eSignature = new Intent().putExtra(ActivityConstants.modeKey, R.id.ID_ONLINEAPP_ESIGNATURE)
                .putExtra(ActivityConstants.titleKey, "e-signature")
                .putExtra(ActivityConstants.tdsFieldsValuesKey, fields);
        final EnterParametersActivity sgScreen = Robolectric.buildActivity(EnterParametersActivity.class, eSignature)
                .setup().get();
        OnlineSupport.type(sgScreen, R.id.ID_EDIT_TEXT_LOCAL_PASSWORD, OnlineSupport.LOCAL_PASSWORD);
        OnlineSupport.ok(sgScreen);
        final String sgLink = shadowOf(sgScreen).getNextStartedActivity().getDataString();
        // The first field value is sent as the dtf1 parameter.
        assertTrue(sgLink, sgLink.contains("dtf1=" + fields[0]));
        assertEquals(200, status(sgLink));
    }
}
