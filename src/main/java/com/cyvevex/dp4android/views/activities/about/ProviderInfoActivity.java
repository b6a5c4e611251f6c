/*
 * Shows a fixed block of provider and product text. It builds five localized lines, the last one
 * followed by the build string. Each line is rendered as a centered styled text view and appended
 * to the content layout in order. Failures fall through to the unknown-error dialog.
 */
package com.cyvevex.dp4android.views.activities.about;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.cyvevex.dp4android.DP4Android;
import com.cyvevex.dp4android.bean.enums.ImageId;
import com.cyvevex.dp4android.bean.enums.LabelId;
import com.cyvevex.dp4android.bean.enums.TextId;
import com.cyvevex.dp4android.views.activities.AbstractActivity;

import unnamed.AndroidTextStyle;
import unnamed.ViewFactory;

/**
 * Display information regarding the provider.
 */
public class ProviderInfoActivity extends AbstractActivity {

	// Currentbuild
	/* SUPPRESS CHECKSTYLE MagicNumberCheck */
	private static final String CURRENT_BUILD = "3.5.5";

	/**
	 * Called when activity starts.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		try {
			super.initActivity(icicle,
					textResources.getText(TextId.ProviderInfoViewTextTitle),
					ImageId.ProviderInfoViewImageBackground);

			// Region build information
			TextView textInformation;
			// Order here is display order; the build line is its localized prefix with
			// CURRENT_BUILD appended directly, with no separator added.
			String[] textInformationStrings = {
					getText(TextId.ProviderInfoViewTextProductTitle),
					getText(TextId.ProviderInfoViewTextProductName),
					getText(TextId.ProviderInfoViewTextCopyright),
					getText(TextId.ProviderInfoViewTextContact),
					getText(TextId.ProviderInfoViewTextBuild) + CURRENT_BUILD };
			for (String line : textInformationStrings) {
				textInformation = ViewFactory.createStyledText(this, line,
						new AndroidTextStyle(
								getLabel(LabelId.ProviderInfoViewLabelInformation)),
						null);

				// Each line is centered and reserves at least two lines of height, so every entry
				// takes the same minimum space.
				textInformation.setGravity(Gravity.CENTER);
				/* SUPPRESS CHECKSTYLE MagicNumberCheck */
				textInformation.setMinLines(2);
				textInformation.setEllipsize(TextUtils.TruncateAt.MARQUEE);

				contentLayout.addView(textInformation);
			}

			// EndRegion Build information

		} catch (Exception e) {
			// An unknown error has occurred
			DP4Android.showUnknownError(this, e);
		}
	}

}
