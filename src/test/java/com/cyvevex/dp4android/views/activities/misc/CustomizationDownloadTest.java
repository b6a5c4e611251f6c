package com.cyvevex.dp4android.views.activities.misc;

import static com.cyvevex.dp4android.OnlineSupport.await;
import static com.cyvevex.dp4android.OnlineSupport.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyvevex.dp4android.OnlineSupport;
import com.cyvevex.dp4android.bean.enums.TextId;
import com.cyvevex.dp4android.views.activities.ActivityConstants;
import com.ea.SWTORSK_na.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ResourceManager;

/** Job 1: customization downloaded from a URL, also through a browsable link; a bad URL shows an error. */
@RunWith(RobolectricTestRunner.class)
public class CustomizationDownloadTest {

    @Before
    public void setUp() throws Exception {
        OnlineSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        OnlineSupport.stopServer();
    }

    @Test
    public void customizationFromUrlLinkAndBadUrl() throws Exception {
        final File installed = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DIGIPASS.XML");

        // the screen offers the stub's document URL; OK downloads and installs it
        final CustomizationActivity byUrl = Robolectric.buildActivity(CustomizationActivity.class).setup().get();
        OnlineSupport.ok(byUrl);
        await(byUrl::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(byUrl).getResultCode());
        assertTrue(installed.isFile());
        installed.delete();

        // a browsable link hands the URL on; with go=yes the screen submits by itself
        final String url = RuntimeEnvironment.getApplication().getString(R.string.url);
        final BrowsableActivity link = Robolectric.buildActivity(BrowsableActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("dp4android://adddigipass?profileslocation=" + Uri.encode(url) + "&go=yes"))).setup().get();
        final Intent forwarded = shadowOf(link).getNextStartedActivity();
        assertEquals(url, forwarded.getStringExtra(ActivityConstants.browsableCustomizationUrlKey));
        final CustomizationActivity auto = Robolectric.buildActivity(CustomizationActivity.class,
                new Intent().putExtras(forwarded)).setup().get();
        await(auto::isFinishing);
        assertTrue(installed.isFile());

        // a document the server does not have
        final CustomizationActivity bad = Robolectric.buildActivity(CustomizationActivity.class,
                new Intent().putExtra(ActivityConstants.browsableCustomizationUrlKey, url.replace("digipass.xml", "none.xml")))
                .setup().get();
        shadowOf(bad).setCurrentFocus(bad.urlEdit); // the result handler shows its dialog on the focused view's context
        OnlineSupport.ok(bad);
        final String expected = ResourceManager.getText(TextId.AddDigipassViewTextErrorCouldNotRetrieveXMLFile);
        await(() -> expected.equals(dialogMessage()));
    }
}
