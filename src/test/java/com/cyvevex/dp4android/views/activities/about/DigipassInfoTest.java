/*
 * Activates the bundled token offline and sets the stored time shift to -42. It then reads the
 * DIGIPASS information screen's texts in layout order, where each value follows its label.
 */
package com.cyvevex.dp4android.views.activities.about;

import static org.junit.Assert.assertEquals;

import com.cyvevex.dp4android.OfflineToken;
import com.cyvevex.dp4android.bean.enums.LabelId;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.DigipassManager;
import unnamed.ResourceManager;
import unnamed.SecureDataStore;

/** The DIGIPASS information screen shows the activated token's state. */
@RunWith(RobolectricTestRunner.class)
public class DigipassInfoTest {

    @After
    public void tearDown() throws Exception {
        OfflineToken.reset();
    }

    private static String shown(final List<String> texts, final LabelId label) {
        // Finds the label's localized text and returns the text after it. If the label is absent,
        // indexOf gives -1 and the first text on the screen is returned instead of an error.
        return texts.get(texts.indexOf(ResourceManager.getInstance().getTextProvider().getLabel(label).getText()) + 1);
    }

    @Test
    public void showsSerialAndTimeShiftOfTheToken() throws Exception {
        OfflineToken.customize();
        OfflineToken.activate(OfflineToken.activationCode(OfflineToken.SERIAL, 7), OfflineToken.PASSWORD);
        SecureDataStore.getInstance().setTimestamp(-42);

        final List<String> texts = OfflineToken.texts(Robolectric.buildActivity(DigipassInfoActivity.class).setup().get());
        // The serial shown is "900" followed by the seven digits entered, e.g. 9001234567, and it
        // must match the manager's serial.
        assertEquals("900" + OfflineToken.SERIAL, shown(texts, LabelId.DigipassInfoViewLabelSerial));
        assertEquals(DigipassManager.getInstance().getSerialNumber(), shown(texts, LabelId.DigipassInfoViewLabelSerial));
        assertEquals("-42", shown(texts, LabelId.DigipassInfoViewLabelClientServerTimeShift));
        assertEquals(true, shown(texts, LabelId.DigipassInfoViewLabelPhoneGMTTime).startsWith("GMT Time : "));
    }
}
