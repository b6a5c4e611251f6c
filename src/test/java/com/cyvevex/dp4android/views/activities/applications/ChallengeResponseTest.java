/*
 * Patches the bundled token so it asks for a challenge, then activates it offline. It opens the
 * OTP application three times within one time step, then once with an empty challenge. Equal
 * challenges must give equal responses, and different challenges different responses. The empty
 * challenge must bring the too-short error, naming the challenge title and the minimum of 4.
 */
package com.cyvevex.dp4android.views.activities.applications;

import static com.cyvevex.dp4android.OnlineSupport.dialogMessage;
import static com.cyvevex.dp4android.OnlineSupport.ok;
import static com.cyvevex.dp4android.OnlineSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.cyvevex.dp4android.OfflineToken;
import com.cyvevex.dp4android.bean.enums.LabelId;
import com.cyvevex.dp4android.bean.enums.TextId;
import com.ea.SWTORSK_na.R;

import java.io.ByteArrayInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DigipassInstaller;
import unnamed.ResourceManager;

/** Challenge/response: bundled token with static vector byte 32 (mode) = 2, challenge minLength 4. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeResponseTest {

    @After
    public void tearDown() throws Exception {
        // Setting the flag ends the result screen's countdown thread before the singletons are
        // dropped.
        ResultActivity.finished = true;
        OfflineToken.reset();
    }

    @Test
    public void responseFollowsChallengeAndEmptyOneIsRefused() throws Exception {
        final var app = RuntimeEnvironment.getApplication();
        OfflineToken.customize();
        String xml = new String(app.getResources().openRawResource(R.raw.digipass).readAllBytes());
        // 14 is the length of "<StaticVector>", and 64 skips 32 bytes of two hex digits each, so
        // b32 is where byte 32 starts. The next line replaces its two digits with 02.
        final int b32 = xml.indexOf("<StaticVector>") + 14 + 64;
        xml = xml.substring(0, b32) + "02" + xml.substring(b32 + 2)
                .replace("<ChallengeData/>", "<ChallengeData><DTF minLength='4'/></ChallengeData>");
        // Installs the patched document, so the activation below applies to it.
        new DigipassInstaller(null, app, null).parseXml(new ByteArrayInputStream(xml.getBytes()), false);
        OfflineToken.activate(OfflineToken.activationCode(OfflineToken.SERIAL, 6), OfflineToken.PASSWORD);

        // Sleeps to 100 ms past the next multiple of 8000 ms, so the three responses that follow
        // share one step. For example, at 5000 ms into a step it waits 3100 ms.
        Thread.sleep(8000 - System.currentTimeMillis() % 8000 + 100); // one 8 s time step
        final String first = CodesTest.shownCode(respond("1234"));
        assertNotEquals(first, CodesTest.shownCode(respond("5678")));
        assertEquals(first, CodesTest.shownCode(respond("1234")));

        respond("");
        assertEquals(ResourceManager.getText(TextId.EnterParametersViewTextErrorFieldTooShort)
                .replace("%_field_%", ResourceManager.getInstance().getTextProvider()
                        .getLabel(LabelId.EnterParametersViewLabelChallengeSectionTitle).getText())
                .replace("%_minfieldlength_%", "4"), dialogMessage());
    }

    private static EnterParametersActivity respond(final String challenge) throws Exception {
        final ApplicationsActivity apps = Robolectric.buildActivity(ApplicationsActivity.class).setup().get();
        apps.findViewById(R.id.ID_APP_OTP).performClick();
        final EnterParametersActivity p = OfflineToken.next(apps);
        type(p, R.id.ID_EDIT_TEXT_CHALLENGE, challenge);
        type(p, R.id.ID_EDIT_TEXT_LOCAL_PASSWORD, OfflineToken.PASSWORD);
        ok(p);
        return p;
    }
}
