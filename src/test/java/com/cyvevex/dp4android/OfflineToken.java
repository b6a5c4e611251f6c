package com.cyvevex.dp4android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvevex.dp4android.views.activities.settings.ActivationManualActivity;
import com.ea.SWTORSK_na.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.ActivationManager;
import unnamed.ByteMixer;
import unnamed.CryptoRequest;
import unnamed.ResourceManager;
import unnamed.SecureDataStore;

/** Manual (offline) activation of the customization's token, with codes the app's own ciphers make. */
public final class OfflineToken {

    public static final String SERIAL = "1234567";
    public static final String PASSWORD = "2580";

    private OfflineToken() {
    }

    /** Loads the bundled customization document, as the startup flow does. */
    public static void customize() throws Exception {
        ResourceManager.getInstance().checkCustomization(RuntimeEnvironment.getApplication());
    }

    /** Drops the app's singletons (after each test). */
    public static void reset() throws Exception {
        AppState.restartProcess();
    }

    /** Drops the singletons and reads the stored state back, as a new process of the app would. */
    public static void restart() throws Exception {
        AppState.restartProcess();
        SecureDataStore.initialize(RuntimeEnvironment.getApplication());
        customize();
    }

    /**
     * An activation code the token accepts for the serial: a DES-parity secret (chosen by seed),
     * 3DES-encrypted under the static vector's key with the serial-derived IV, as 20 digits.
     */
    public static String activationCode(final String serial, final int seed) {
        final byte[] sv = ActivationManager.getStaticVector();
        final byte[] id = (new String(sv, 2, 3) + serial).getBytes();
        final byte[] iv = { id[0], id[1], id[2], (byte) (id[3] + id[4]), (byte) (id[5] + id[6]),
                (byte) (id[7] + id[8]), id[8], id[9] };
        final byte[] secret = new byte[8];
        for (int i = 0; i < secret.length; i++) {
            secret[i] = (byte) (seed * 37 + i * 91);
        }
        ByteMixer.mix(secret);
        final byte[] code = CryptoRequest.process((byte) 8, Arrays.copyOfRange(sv, 5, 21), secret, iv);
        return SecureDataStore.encodeDigitPairs(Arrays.copyOf(code, 9));
    }

    /** Fills the manual activation screen (the serial only where it asks for it) and presses OK. */
    public static ActivationManualActivity activate(final String code, final String password) {
        return activate(Robolectric.buildActivity(ActivationManualActivity.class).setup().get(), code, password);
    }

    public static ActivationManualActivity activate(final ActivationManualActivity screen, final String code,
            final String password) {
        final EditText serial = screen.findViewById(R.id.ID_EDIT_TEXT_SERIAL_NUMBER);
        if (serial != null) {
            serial.setText(SERIAL);
        }
        OnlineSupport.type(screen, R.id.ID_EDIT_TEXT_ACTIVATION_CODE_1, code);
        OnlineSupport.type(screen, R.id.ID_EDIT_TEXT_LOCAL_PASSWORD, password);
        OnlineSupport.ok(screen);
        return screen;
    }

    /** Texts shown by the activity's views, in layout order. */
    public static List<String> texts(final Activity activity) {
        final List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(final View view, final List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Starts the activity the given one started last, with its intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(final Activity from) throws Exception {
        final Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
    }
}
