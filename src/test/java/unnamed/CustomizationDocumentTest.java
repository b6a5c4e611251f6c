/*
 * Checks the customization document bundled with the app and the installer's parser errors. Before
 * each test the ResourceManager singleton is cleared by reflection, so each test loads
 * customization anew. The first test reads texts, settings and server URLs from the loaded
 * document and checks the host check of DigipassChecksum. The others feed small documents to
 * parseXml and expect a DigipassException whose message is a given localized text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyvevex.dp4android.bean.enums.TextId;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bundled customization document (res/raw/digipass.xml) and the parser's error paths. */
@RunWith(RobolectricTestRunner.class)
public class CustomizationDocumentTest {

    /**
     * The stub server's loopback base; every server URL in the bundled document must start with
     * it.
     */
    private static final String STUB = "http://127.0.0.1:18080/";

    @Before
    public void freshResourceManager() throws Exception {
        // Setting the static instance field to null makes the next getInstance build a new
        // manager, so state loaded by an earlier test does not carry over.
        Field f = ResourceManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void bundledDocumentLoadsWithItsTextsAndStubUrls() throws Exception {
        // checkCustomization loads the bundled document and reports success.
        assertTrue(ResourceManager.getInstance().checkCustomization(RuntimeEnvironment.getApplication()));
        DigipassConfig config = ResourceManager.getInstance().getTextProvider();

        assertEquals("Applications", ResourceManager.getText(TextId.DigipassViewTextTitle));
        // The OK text matches the default value its enum constant declares.
        assertEquals(TextId.CommonTextOK.getDefaultValue(), ResourceManager.getText(TextId.CommonTextOK));
        assertTrue(config.getActivationData().isOnlineEnabled());
        assertEquals(1, config.getSignatureData().getLength(0));
        // The placeholders stay unexpanded in the template.
        assertEquals(STUB + "activation?id=%_id_%&alea=%_alea_%", config.getActivationData().getOnlineActivationUrl());
        assertEquals(STUB + "timesync", config.getSynchronizeTimeData().getUrlTemplate());
        assertEquals(STUB + "update?version=%_version_%", config.getOnlineUpdateData().getUrlTemplate());
        String[] urls = { config.getActivationData().getOnlineServerUrl(),
                config.getTransactionSigningData().getServerUrl(), config.getTransactionSigningData().getValidationUrl(),
                config.getEBankingData().getContent(), config.getESignatureData().getContent(),
                config.getOnlineNewsData().getUrl(0), config.getOnlineHelpData().getContent() };
        for (String url : urls) {
            assertTrue(url, url.startsWith(STUB));
        }
        // The same document served by the stub passes the download's host check.
        assertTrue(DigipassChecksum.verify(config.getDigipassId(), "127.0.0.1"));
        assertFalse(DigipassChecksum.verify(config.getDigipassId(), "example.org"));
    }

    @Test
    public void malformedDocumentIsRejectedAsUnparsable() {
        // A truncated document fails at parsing.
        assertRejected("<DigipassData><DIGIPASS>", false, TextId.AddDigipassViewTextErrorCouldNotParseXMLFile);
    }

    @Test
    public void documentWithoutActivationMethodIsRejectedAsInvalid() {
        // A document that enables no activation method parses but fails validation.
        assertRejected("<DigipassData><DIGIPASS><ActivationData><OfflineActivation enabled=\"false\"/>"
                + "</ActivationData></DIGIPASS></DigipassData>", false,
                TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile);
    }

    @Test
    public void downloadedDocumentOfNewerVersionNeedsAnUpdate() {
        // With checkVersion set, a document declaring a newer dtdVersion asks for an app update.
        assertRejected("<DigipassData dtdVersion=\"3.6.0\" targetOS=\"Android\"/>", true,
                TextId.AddDigipassViewTextErrorUpdateNeededToSupportVersion);
    }

    /**
     * The installer is built with null first and third arguments; only the application context is
     * given.
     */
    private static void assertRejected(String xml, boolean checkVersion, TextId expected) {
        try {
            new DigipassInstaller(null, RuntimeEnvironment.getApplication(), null)
                    .parseXml(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), checkVersion);
            // fail throws an AssertionError, which the DigipassException catch does not take, so
            // an accepted document fails the test.
            fail("accepted " + xml);
        } catch (DigipassException e) {
            assertEquals(ResourceManager.getText(expected), e.getMessage());
        }
    }
}
