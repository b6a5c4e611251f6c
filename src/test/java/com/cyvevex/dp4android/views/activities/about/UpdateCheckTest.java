/*
 * Checks the update screen against the stub server started before each test. With no latest
 * version set, it must report no update. After the stub is told of version 3.6.0, it must offer
 * that update, and the offer's positive button must finish the screen and start an intent for that
 * version's package.
 */
package com.cyvevex.dp4android.views.activities.about;

import static com.cyvevex.dp4android.OnlineSupport.await;
import static com.cyvevex.dp4android.OnlineSupport.dialogMessage;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.cyvevex.dp4android.OnlineSupport;
import com.cyvevex.dp4android.bean.enums.TextId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StubServer;
import unnamed.ResourceManager;

/** Job 5: the update check offers the server's update, or says there is none for the current version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Before
    public void setUp() throws Exception {
        OnlineSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        OnlineSupport.stopServer();
    }

    @Test
    public void offersNewerVersionOnly() throws Exception {
        // The stub was reset in startServer, so this first check finds no newer version. await
        // keeps idling the main looper until the reply's dialog shows.
        Robolectric.buildActivity(UpdateActivity.class).setup();
        final String none = ResourceManager.getText(TextId.SelectUpdateViewTextNoUpdate);
        await(() -> none.equals(dialogMessage()));

        StubServer.setLatestVersion("3.6.0");
        final UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        final String offer = ResourceManager.getText(TextId.SelectUpdateViewTextUpdateOk);
        await(() -> offer.equals(dialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> screen.isFinishing());
        // The started intent's data must end with the package file name built from the offered
        // version.
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().endsWith("DP4Android-3.6.0.apk"));
    }
}
