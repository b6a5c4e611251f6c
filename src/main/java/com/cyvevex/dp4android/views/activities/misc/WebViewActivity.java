/*
 * Shows a full-screen WebView with JavaScript enabled, loading the URL from the webviewUrlKey
 * extra under the title from webviewTitleKey; failures go to DP4Android.showUnknownError.
 */
package com.cyvevex.dp4android.views.activities.misc;

import android.os.Bundle;
import android.webkit.WebView;

import com.cyvevex.dp4android.DP4Android;
import com.cyvevex.dp4android.bean.enums.ImageId;
import com.cyvevex.dp4android.views.activities.AbstractActivity;

public class WebViewActivity extends AbstractActivity {
	@Override
	public void onCreate(final Bundle icicle) {
		try {
			super.initActivity(icicle, getIntent().getStringExtra(webviewTitleKey), ImageId.DefaultBackground);

			final WebView wv = new WebView(this);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.loadUrl(getIntent().getStringExtra(webviewUrlKey));
			// setContentView replaces the activity's whole content with the web view.
			setContentView(wv);
		} catch (final Exception e) {
			DP4Android.showUnknownError(this, e);
		}
	}
}
