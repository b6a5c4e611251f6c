package com.cyvevex.dp4android;

import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric's TabActivity hands out a bare TabHost (no TabWidget child), on which the real
 * setup() throws. This keeps Robolectric's tab bookkeeping and gives the host its own TabWidget, so
 * DigipassTabActivity runs as written; each tab's screen is then built from its tab's intent.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {
    private TabWidget widget;

    /** Gives the host the id of the framework's tab layout, which TabActivity looks for. */
    @Implementation
    protected void setup() {
        realView.setId(android.R.id.tabhost);
    }

    @Override
    @Implementation
    protected TabWidget getTabWidget() {
        if (widget == null) {
            widget = new TabWidget(realView.getContext());
        }
        return widget;
    }
}
