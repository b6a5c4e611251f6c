package com.cyvevex.dp4android.views.activities.applications;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ea.SWTORSK_na.R;
import com.cyvevex.dp4android.DP4Android;
import com.cyvevex.dp4android.bean.enums.ImageId;
import com.cyvevex.dp4android.bean.enums.LabelId;
import com.cyvevex.dp4android.bean.enums.TextId;
import com.cyvevex.dp4android.views.activities.AbstractActivity;

import unnamed.IntentLauncher;
import unnamed.ViewFactory;

/**
 * Shows a computed code (and the server response code when there is one) with a countdown bar.
 * The screen closes itself when the countdown ends.
 */
public class ResultActivity extends AbstractActivity {

    /** Time the result stays shown, in seconds. */
    static final long totalDuration = 30;
    /** Time between two updates of the countdown bar, in milliseconds. */
    static final long sleepInterval = 250;
    /** End of the countdown, in milliseconds since the epoch. */
    static long endTime;
    /** True once the shown result is closed; stops the countdown. */
    static volatile boolean finished = true;
    /** The result screen currently shown, if any. */
    private static ResultActivity currentInstance = null;

    /** Countdown bar, from 100 down to 0. */
    ProgressBar progressBar;

    /**
     * Closes the result screen currently shown, if any.
     */
    public static void finishCurrentInstance() {
        if (currentInstance != null) {
            currentInstance.finish();
        }
    }

    /**
     * Name part of the label and text identifiers of the given application mode.
     */
    private static String modeName(final int mode) {
        switch (mode) {
        case R.id.ID_APP_SIGNATURE:
            return "Signature";
        case R.id.ID_ONLINEAPP_EBANKING:
            return "EBanking";
        case R.id.ID_ONLINEAPP_ESIGNATURE:
            return "ESignature";
        case R.id.ID_ONLINEAPP_TDS:
            return "TDS";
        default:
            return "OTP";
        }
    }

    /**
     * Shows an information label followed by its value.
     */
    private void addResult(final String info, final String resultLabel, final String value) {
        addLabel(getLabel(LabelId.valueOf("ResultViewLabelResultInfo" + info)));
        addLabel(getLabel(LabelId.valueOf("ResultViewLabelResult" + resultLabel)).withText(value));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        try {
            super.initActivity(savedInstanceState, getIntent().getStringExtra(titleKey), ImageId.ResultViewImageBackground);
            currentInstance = this;

            final int mode = getIntent().getIntExtra(modeKey, R.id.ID_APP_OTP);
            final String name = modeName(mode);

            final Object response = getIntent().getExtras().get(outputResponseKey);
            if (response != null) {
                addResult(name, name, response.toString());
            }
            final Object tdsResponse = getIntent().getExtras().get(outputResponseTdsKey);
            if (tdsResponse != null) {
                addResult("TDSConfirmationCode", "TDS", tdsResponse.toString());
            }
            final String rhc = getIntent().getStringExtra(rhcKey);
            if (rhc != null) {
                addResult(name + "RHC", name + "RHC", rhc);
            }

            addLabel(getLabel(LabelId.valueOf("ResultViewLabelProgressInfo" + name)));
            progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            progressBar.setProgress(100);
            progressBar.setLayoutParams(wrapHeightParams);
            contentLayout.addView(progressBar);

            final LinearLayout buttons = addButtonBar(this, null, false);
            final String onlineUrl = getIntent().getStringExtra(onlineUrlKey);
            if (onlineUrl != null) {
                final Button online = ViewFactory.createButton(this, android.R.id.button3,
                        getText(TextId.valueOf("ResultViewTextOnline" + name)));
                online.setLayoutParams(weightedParams);
                if (mode == R.id.ID_ONLINEAPP_TDS) {
                    // The caller validates the transaction once this screen is closed.
                    online.setOnClickListener(new ResultCloseListener(this));
                } else {
                    online.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            IntentLauncher.open(ResultActivity.this, onlineUrl);
                        }
                    });
                }
                buttons.addView(online);
            }

            finished = false;
            endTime = System.currentTimeMillis() + totalDuration * 1000;
            new Thread(new ResultCountdownTask(this)).start();
        } catch (final Exception e) {
            DP4Android.showUnknownError(this, e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        if (currentInstance == this) {
            finished = true;
            currentInstance = null;
        }
        super.onDestroy();
    }
}
