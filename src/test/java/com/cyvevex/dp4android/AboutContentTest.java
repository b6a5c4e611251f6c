/*
 * Robolectric tests that load the customization before each test and drop the app singletons after
 * it. Each test then checks that the provider info screen, the online news rows and the online
 * help show what the customization defines. Screen text is gathered by a depth-first walk of the
 * view tree that writes each TextView's text on its own line, so assertions check with contains.
 */
package com.cyvevex.dp4android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvevex.dp4android.bean.enums.TextId;
import com.cyvevex.dp4android.views.activities.about.AboutActivity;
import com.cyvevex.dp4android.views.activities.about.OnlineNewsListActivity;
import com.cyvevex.dp4android.views.activities.about.ProviderInfoActivity;
import com.cyvevex.dp4android.views.activities.misc.WebViewActivity;
import com.ea.SWTORSK_na.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ResourceManager;

/** Job 3: provider info, the online news list and the online help show their content. */
@RunWith(RobolectricTestRunner.class)
public class AboutContentTest {

    @Before
    public void loadCustomization() throws Exception {
        // Expected values come from the customization's text provider, so it must be loaded before
        // any activity is built.
        ResourceManager.getInstance().checkCustomization(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Clears the store, resource and manager singletons so the next test loads its own
        // customization.
        AppState.restartProcess();
    }

    private static void texts(final View view, final StringBuilder out) {
        // Buttons and edit fields are TextViews, so their text is collected too. Groups are walked
        // recursively, and other views add nothing.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String shown(final Activity activity) {
        final StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    @Test
    public void providerInfoShowsProductAndBuild() {
        final String shown = shown(Robolectric.buildActivity(ProviderInfoActivity.class).setup().get());
        assertTrue(shown, shown.contains(ResourceManager.getText(TextId.ProviderInfoViewTextProductName)));
        // The build label and the build number are joined without a separator, so they must appear
        // next to each other on screen.
        assertTrue(shown, shown.contains(ResourceManager.getText(TextId.ProviderInfoViewTextBuild) + "3.5.5"));
    }

    @Test
    public void onlineNewsRowsOpenTheCustomizedUrls() {
        final OnlineNewsListActivity news = Robolectric.buildActivity(OnlineNewsListActivity.class).setup().get();
        final int count = ResourceManager.getInstance().getTextProvider().getOnlineNewsData().getCount();
        assertTrue(count > 0);
        // Row views use ids 1 to count, while the URLs are indexed from 0. With a count of 2, ids
        // 1 and 2 map to URLs 0 and 1.
        for (int i = 1; i <= count; i++) {
            news.findViewById(i).performClick();
            // Each click must start an ACTION_VIEW intent. Reading it removes it, so the next pass
            // sees the next row's intent.
            final Intent open = shadowOf(news).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(ResourceManager.getInstance().getTextProvider().getOnlineNewsData().getUrl(i - 1),
                    open.getDataString());
        }
    }

    @Test
    public void onlineHelpLoadsItsUrlInTheWebView() {
        final AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.ID_ABOUT_ONLINE_HELP).performClick();
        final Intent help = shadowOf(about).getNextStartedActivity();
        // The help intent is not started on its own, so it is handed to a WebViewActivity built
        // here.
        final WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, help).setup().get();
        // The WebView is expected to be the first child of the content frame.
        final WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(ResourceManager.getInstance().getTextProvider().getOnlineHelpData().getContent(),
                shadowOf(view).getLastLoadedUrl());
    }
}
