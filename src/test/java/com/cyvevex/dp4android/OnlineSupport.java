package com.cyvevex.dp4android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cyvevex.dp4android.views.activities.settings.ActivationAutomaticIdentifierActivity;
import com.cyvevex.dp4android.views.activities.settings.ActivationAutomaticPasswordsActivity;
import com.ea.SWTORSK_na.R;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StubServer;
import unnamed.ActivationManager;
import unnamed.ResourceManager;

/** Runs the stub server for a test and drives the screens that wait for it. */
public final class OnlineSupport {

    public static final String USER = "alice";
    public static final String ACTIVATION_PASSWORD = "Secret42";
    public static final String LOCAL_PASSWORD = "2468";

    private static HttpServer server;

    private OnlineSupport() {
    }

    /** Loads the bundled customization and starts the stub with one identifier it may activate. */
    public static void startServer() throws Exception {
        ResourceManager.getInstance().checkCustomization(RuntimeEnvironment.getApplication());
        StubServer.reset();
        StubServer.addUser(USER, ACTIVATION_PASSWORD, null);
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    public static void stopServer() throws Exception {
        server.stop(0);
        AppState.restartProcess();
    }

    /** Data field values (digits) as long as the customization's signature fields ask. */
    public static String[] fields() {
        final String[] values = new String[ActivationManager.getCounterLimit()];
        for (int i = 0; i < values.length; i++) {
            final int length = ResourceManager.getInstance().getTextProvider().getSignatureData().getLength(i);
            values[i] = "97531864209753186420".substring(i, i + (length > 0 ? length : 3));
        }
        return values;
    }

    /** Runs the main looper until the condition holds (the app's HTTP threads post their results there). */
    public static void await(final Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Message of the alert (not progress) dialog showing last, or null. */
    public static String dialogMessage() {
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() || dialog instanceof ProgressDialog ? null
                : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Waits until the activity finishes or shows an alert, and fails on the alert. */
    public static void awaitFinished(final Activity activity) throws Exception {
        await(() -> activity.isFinishing() || dialogMessage() != null);
        assertNull(dialogMessage());
    }

    public static void type(final Activity activity, final int id, final String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void ok(final Activity activity) {
        activity.findViewById(android.R.id.button1).performClick();
    }

    /** Online activation through its two screens, as ActivationActivity chains them. */
    public static void activate() throws Exception {
        final ActivationAutomaticIdentifierActivity identifier = Robolectric
                .buildActivity(ActivationAutomaticIdentifierActivity.class).setup().get();
        type(identifier, R.id.ID_EDIT_TEXT_IDENTIFIER, USER);
        ok(identifier);
        awaitFinished(identifier);
        assertEquals(Activity.RESULT_OK, shadowOf(identifier).getResultCode());

        final Intent next = new Intent(RuntimeEnvironment.getApplication(), ActivationAutomaticPasswordsActivity.class)
                .putExtras(shadowOf(identifier).getResultIntent());
        final ActivationAutomaticPasswordsActivity passwords = Robolectric
                .buildActivity(ActivationAutomaticPasswordsActivity.class, next).setup().get();
        type(passwords, R.id.ID_EDIT_TEXT_ACTIVATION_CODE_1, ACTIVATION_PASSWORD);
        type(passwords, R.id.ID_EDIT_TEXT_LOCAL_PASSWORD, LOCAL_PASSWORD);
        ok(passwords);
        // the server activation (second step, checking an OTP) ends the screen
        awaitFinished(passwords);
        assertEquals(Activity.RESULT_OK, shadowOf(passwords).getResultCode());
    }
}
