/*
 * Walks the app's startup flow under Robolectric and prints each screen as text. It builds the
 * start activity, then follows each activity it starts, building and printing that screen. Only
 * EULAActivity screens let the walk continue: the test presses accept, or decline when dp4.eula is
 * "decline", passes the result back to the start activity, and stops if that activity finishes.
 * Any other screen ends the walk after it is printed. Tab activities are printed as a tab bar plus
 * the content of the current tab, followed by the message of any alert dialog still showing.
 */
package com.cyvevex.dp4android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Start command: launches DP4Android through the real manifest and MyApplication, runs the startup
 * flow and prints each screen as text. The EULA, when shown, is accepted (-Ddp4.eula=decline
 * declines it); the flow stops at the first screen that needs the user's input.
 * Run: mvn -o -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
public class Launch {

    private static void print(final View view, final String indent, final StringBuilder out) {
        // A view that is invisible or gone is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button and EditText are tested before TextView because both are TextViews and would
        // otherwise print as plain text.
        if (view instanceof Button) {
            out.append(indent).append("[ ").append(((Button) view).getText()).append(" ]\n");
        } else if (view instanceof EditText) {
            out.append(indent).append("[____ ").append(((EditText) view).getHint()).append(" ____]\n");
        } else if (view instanceof TextView) {
            final CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                // Continuation lines of multi-line text get the same indent.
                out.append(indent).append(text.toString().replace("\n", "\n" + indent)).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            // Children of a clickable group get a "> " marker. The markers add up for nested
            // clickable groups.
            final String inner = view.isClickable() ? indent + "> " : indent;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), inner, out);
            }
        }
    }

    private static void show(final Activity activity) {
        final StringBuilder out = new StringBuilder();
        out.append("==== ").append(activity.getClass().getSimpleName()).append(": ").append(activity.getTitle())
                .append(" ====\n");
        Activity shown = activity;
        if (activity instanceof TabActivity) {
            // Under Robolectric the (three) tabs are kept as specs: list them and build the current one.
            final TabHost host = ((TabActivity) activity).getTabHost();
            final TabHostShadow tabs = (TabHostShadow) Shadow.extract(host);
            final int current = host.getCurrentTab();
            out.append("tabs:");
            for (int i = 0; i < 3; i++) {
                // Reading each label requires switching the current tab. The original tab is
                // restored afterwards so the content built below belongs to the selected tab.
                host.setCurrentTab(i);
                out.append(i == current ? " | *" : " | ").append(spec(tabs).getIndicatorLabel());
            }
            host.setCurrentTab(current);
            out.append(" |\n");
            final Intent tab = spec(tabs).getContentAsIntent();
            // Tab content is an intent, so the current tab's activity is built from it and printed
            // instead of the tab activity itself.
            shown = Robolectric.buildActivity(activityClass(tab), tab).setup().get();
        }
        print(shown.getWindow().getDecorView(), "  ", out);
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog may come from an earlier screen, so it is printed only while still
        // showing.
        if (dialog != null && dialog.isShowing()) {
            out.append("  (dialog) ").append(shadowOf(dialog).getMessage()).append('\n');
        }
        System.out.println(out);
    }

    private static ShadowTabHost.ShadowTabSpec spec(final TabHostShadow tabs) {
        return (ShadowTabHost.ShadowTabSpec) Shadow.extract(tabs.getCurrentTabSpec());
    }

    @Test
    public void start() {
        final DP4Android start = Robolectric.buildActivity(DP4Android.class).setup().get();
        show(start);
        Intent next = shadowOf(start).getNextStartedActivity();
        while (next != null) {
            final Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
            show(screen);
            // Any screen other than the EULA screen ends the walk.
            if (!screen.getClass().getSimpleName().equals("EULAActivity")) {
                break;
            }
            // Decline is chosen only for exactly "decline". A missing property accepts.
            final boolean accept = !"decline".equals(System.getProperty("dp4.eula"));
            System.out.println("(pressing " + (accept ? "Accept" : "Decline") + ")\n");
            screen.findViewById(accept ? com.ea.SWTORSK_na.R.id.ok : com.ea.SWTORSK_na.R.id.cancel).performClick();
            // The EULA screen's result code is delivered to the start activity through
            // receiveResult, with the intent that opened the screen as the request.
            shadowOf(start).receiveResult(next, shadowOf(screen).getResultCode(), null);
            // Declining can finish the start activity, and then no further screen follows.
            if (start.isFinishing()) {
                System.out.println("(the app has finished)");
                break;
            }
            next = shadowOf(start).getNextStartedActivity();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(final Intent intent) {
        try {
            // The intent must name its component. The class is loaded by name, and a missing class
            // becomes an IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (final ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
