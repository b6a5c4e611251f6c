/*
 * Builds a three-tab main screen in which each tab hosts its own activity and shows a localized
 * label with an icon that swaps when the tab is selected. onCreate prepares the tab host and its
 * tab bar, adds the Applications, Settings and About tabs through createTabSpec, selects the first
 * one, then sets the title bar icon. createTabSpec reads the tabHost field, so it may only run
 * after onCreate has assigned it. Any exception during this setup is passed to the shared error
 * display.
 */
package com.cyvevex.dp4android.views.activities;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.cyvevex.dp4android.DP4Android;
import com.cyvevex.dp4android.bean.enums.ImageId;
import com.cyvevex.dp4android.bean.enums.TextId;
import com.cyvevex.dp4android.views.activities.about.AboutActivity;
import com.cyvevex.dp4android.views.activities.applications.ApplicationsActivity;
import com.cyvevex.dp4android.views.activities.settings.SettingsActivity;

import unnamed.LabelImage;
import unnamed.ResourceManager;

/**
 * This class implements the tabs management.
 * 
 */
public class DigipassTabActivity extends TabActivity implements ActivityConstants {

    /** Tab host. */
    private TabHost tabHost;

    /**
     * Creates a TabSpec.
     * 
     * @param classActivity
     *            Activity class to redirect on when a tab is pressed.
     * @param labelId
     *            Label identifier to display on the tab (text under icon).
     * @param icon
     *            Icon resource for the tab
     * @param selectedIcon
     *            Icon resource for the tab when selected.
     * @return Returns the created TabSpec.
     */
    @SuppressWarnings("unchecked")
	private TabHost.TabSpec createTabSpec(final Class classActivity, final TextId labelId, final ImageId icon,
            final ImageId selectedIcon) {
        final Intent intent = new Intent().setClass(this, classActivity);
        // The -1 default means the browsable mode extra is absent; only when it is present, and
        // only for the Applications tab, are all of this activity's extras forwarded, so the other
        // tabs always start with a bare intent.
        if (getIntent().getIntExtra(browsableApplicationModeKey, -1) != -1
                && classActivity == ApplicationsActivity.class) {
            intent.putExtras(getIntent());
        }
        final BitmapDrawable imgIcon = new BitmapDrawable(LabelImage.loadBitmap(this, icon));
        final BitmapDrawable imgIconSelected = new BitmapDrawable(LabelImage.loadBitmap(this, selectedIcon));
        final StateListDrawable selector = new StateListDrawable();
        // A negative attribute matches when that state is false, so the first entry covers the
        // unselected tab and the second the selected one.
        selector.addState(new int[] { -android.R.attr.state_selected }, imgIcon);
        selector.addState(new int[] { android.R.attr.state_selected }, imgIconSelected);
        // The tab tag and the indicator both use the same localized text, so the tag changes with
        // the text language.
        final TabHost.TabSpec spec = tabHost.newTabSpec(ResourceManager.getText(labelId));
        spec.setIndicator(ResourceManager.getText(labelId), selector).setContent(intent);

        return spec;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.TabActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        try {
            // The window feature must be requested before any content view is set, which is why it
            // comes right after super.onCreate and well before setContentView.
            super.onCreate(savedInstanceState);

            // Creates title bar.
            requestWindowFeature(Window.FEATURE_LEFT_ICON);

            tabHost = getTabHost();
            tabHost.setup();
            tabHost.forceLayout();
            tabHost.setFocusable(true);

            tabHost.getTabWidget().setGravity(Gravity.BOTTOM);
            tabHost.getTabWidget().setFocusable(true);
            tabHost.getTabWidget().setFocusableInTouchMode(true);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tabHost.getTabWidget().setLayoutParams(params);

            tabHost.addTab(createTabSpec(ApplicationsActivity.class, TextId.DigipassViewTextTabBarItemApplications,
                    ImageId.DigipassViewImageTabBarItemApplications,
                    ImageId.DigipassViewImageTabBarItemApplicationsSelected));

            tabHost.addTab(createTabSpec(SettingsActivity.class, TextId.DigipassViewTextTabBarItemSettings,
                    ImageId.DigipassViewImageTabBarItemSettings, ImageId.DigipassViewImageTabBarItemSettingsSelected));

            tabHost.addTab(createTabSpec(AboutActivity.class, TextId.DigipassViewTextTabBarItemInfo,
                    ImageId.DigipassViewImageTabBarItemInfo, ImageId.DigipassViewImageTabBarItemInfoSelected));

            // Index 0 is the Applications tab, since it was added first.
            tabHost.setCurrentTab(0);
            setContentView(tabHost);

            // Setting this drawable only works because FEATURE_LEFT_ICON was requested at the
            // start of onCreate.
            final Drawable icon = new BitmapDrawable(LabelImage.loadBitmap(this, ImageId.DigipassIcon));
            setFeatureDrawable(Window.FEATURE_LEFT_ICON, icon);
        } catch (final Exception e) {
            DP4Android.showUnknownError(this, e);
        }
    }
}
