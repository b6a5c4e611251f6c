/*
 * Checks, under Robolectric, how an activated app moves between screens. The @Before saves a token
 * state to the store. The launcher is then built and must start the tab screen. Each of the three
 * tabs is switched to, and its content intent is built into its screen. The Settings and About
 * rows are then clicked one by one, and each click's started activity is read from the shadow. The
 * TabHostShadow registered in @Config is what lets the tab activity set up and lets its tab specs
 * be inspected. AppState.restartProcess after each test drops the singletons, so the saved state
 * does not leak into other tests.
 */
package com.cyvevex.dp4android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyvevex.dp4android.views.activities.DigipassTabActivity;
import com.cyvevex.dp4android.views.activities.about.AboutActivity;
import com.cyvevex.dp4android.views.activities.about.DigipassInfoActivity;
import com.cyvevex.dp4android.views.activities.about.OnlineNewsListActivity;
import com.cyvevex.dp4android.views.activities.about.ProviderInfoActivity;
import com.cyvevex.dp4android.views.activities.applications.ApplicationsActivity;
import com.cyvevex.dp4android.views.activities.misc.WebViewActivity;
import com.cyvevex.dp4android.views.activities.settings.ActivationActivity;
import com.cyvevex.dp4android.views.activities.settings.ChangePasswordActivity;
import com.cyvevex.dp4android.views.activities.settings.SettingsActivity;
import com.cyvevex.dp4android.views.activities.settings.SynchronizeTimeActivity;
import com.ea.SWTORSK_na.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import unnamed.SecureDataStore;

/** Job 2: with an active DIGIPASS the start opens the tabs, and each tab and menu row its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
public class MainViewTest {

    @Before
    public void activeDigipass() throws Exception {
        // The saved vectors, the verified flag and save() together decide the launcher's first
        // screen. The test's first assertion depends on them leading straight to the tabs.
        final SecureDataStore store = SecureDataStore.getInstance();
        final byte[] dv = new byte[56];
        dv[1] = 1;
        store.setVector("dv", dv);
        store.setVector("sv", new byte[56]);
        store.setVerified(true);
        store.save();
    }

    @After
    public void tearDown() throws Exception {
        AppState.restartProcess();
    }

    private static String started(final Activity activity) {
        // getNextStartedActivity takes an intent off the shadow's list of started ones, so each
        // click's start is read once. If nothing was started it returns null and this line throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String click(final Activity activity, final int rowId) {
        activity.findViewById(rowId).performClick();
        return started(activity);
    }

    @Test
    public void startOpensTabsAndRowsOpenTheirScreens() {
        final DP4Android start = Robolectric.buildActivity(DP4Android.class).setup().get();
        final Intent tabsIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(DigipassTabActivity.class.getName(), tabsIntent.getComponent().getClassName());

        final DigipassTabActivity tabs = Robolectric.buildActivity(DigipassTabActivity.class, tabsIntent).setup().get();
        final Class<?>[] screens = { ApplicationsActivity.class, SettingsActivity.class, AboutActivity.class };
        // Shadow.extract returns the TabHostShadow instance because @Config registers it for
        // TabHost, and that shadow keeps the tab specs.
        final TabHostShadow host = (TabHostShadow) Shadow.extract(tabs.getTabHost());
        for (int i = 0; i < screens.length; i++) {
            // Tab index i must match screens[i]: Applications, Settings, About, in that order.
            tabs.getTabHost().setCurrentTab(i);
            final Intent tab = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(host.getCurrentTabSpec())).getContentAsIntent();
            // Building the screen from the tab's intent and comparing classes proves that the
            // intent both names that activity and can start it.
            assertEquals(screens[i], Robolectric.buildActivity(screens[i].asSubclass(Activity.class), tab).setup().get()
                    .getClass());
        }

        // Settings is built directly, not through its tab, so its row clicks start from a fresh
        // activity.
        final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(ChangePasswordActivity.class.getName(), click(settings, R.id.ID_SETTING_CHANGE_PASSWORD));
        assertEquals(ActivationActivity.class.getName(), click(settings, R.id.ID_SETTING_REACTIVATE));
        assertEquals(SynchronizeTimeActivity.class.getName(), click(settings, R.id.ID_SETTING_SYNCHRONIZE_TIME));

        final AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(DigipassInfoActivity.class.getName(), click(about, R.id.ID_ABOUT_DIGIPASS_INFO));
        assertEquals(ProviderInfoActivity.class.getName(), click(about, R.id.ID_ABOUT_PROVIDER_INFO));
        assertEquals(OnlineNewsListActivity.class.getName(), click(about, R.id.ID_ABOUT_ONLINE_NEWS));
        assertEquals(WebViewActivity.class.getName(), click(about, R.id.ID_ABOUT_ONLINE_HELP));
    }
}
