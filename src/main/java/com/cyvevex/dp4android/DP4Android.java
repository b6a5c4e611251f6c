package com.cyvevex.dp4android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.widget.LinearLayout;

import com.cyvevex.dp4android.bean.enums.ImageId;
import com.cyvevex.dp4android.bean.enums.TextId;
import com.cyvevex.dp4android.views.activities.ActivityConstants;
import com.cyvevex.dp4android.views.activities.DigipassTabActivity;
import com.cyvevex.dp4android.views.activities.applications.ApplicationsActivity;
import com.cyvevex.dp4android.views.activities.misc.CustomizationActivity;
import com.cyvevex.dp4android.views.activities.misc.EULAActivity;
import com.cyvevex.dp4android.views.activities.settings.ActivationActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.ActivationStatus;
import unnamed.LabelImage;
import unnamed.ResourceManager;
import unnamed.SecureDataStore;
import unnamed.StorageException;
import unnamed.ViewFactory;

/**
 * Launcher activity that runs the startup flow in a fixed order: EULA, customization, activation,
 * then the main tabbed view. Each step either starts a child activity for a result or passes
 * straight on to the next step. onActivityResult resumes the flow after each child returns.
 */
public class DP4Android extends Activity implements ActivityConstants {
    private static final String className = DP4Android.class.getName();

    /**
     * The custom package name of this application, from AndroidManifest.xml.
     */
    private static String packageName;

    /**
     * Return the custom package name of this application, from AndroidManifest.xml.
     *
     * @return the custom package name of this application
     */
    public static String getAppPackageName() {
        // Null until onCreate of this activity has run in the current process.
        return packageName;
    }

    /**
     * Show dialog with unknown error message and finish the activity on ok button click.
     *
     * @param after The current activity (for context)
     * @param cause The exception that occurred earlier (only used for logging)
     */
    public static void showUnknownError(final Activity after, final Exception cause) {
        // Logged first, so the cause is recorded even if building the dialog fails.
        Log.e(DP4Android.class.getSimpleName(), "DP4AndroidUnknownError", cause);

        final DialogInterface.OnClickListener listener = new FinishActivityListener(after);

        String message, button;

        // Text lookup can throw. The enum defaults keep the error dialog showable anyway.
        try {
            message = ResourceManager.getText(TextId.UnknownError);
            button = ResourceManager.getText(TextId.CommonTextOK);
        } catch (final Exception e) {
            message = TextId.UnknownError.getDefaultValue();
            button = TextId.CommonTextOK.getDefaultValue();
        }

        // Pressing OK finishes the activity passed in, which need not be this one.
        ViewFactory.showDialog(after, message, button, listener);
    }

    /**
     * Stays -1 until onCreate reads the display metrics, so -1 means not yet known.
     */
    private static int screenDensity = -1;

    public static int getScreenDensity() {
        return screenDensity;
    }

    /**
     * Write the storage manager. <br>
     * If the save throws an exception, it is logged and rethrown.
     *
     * @throws StorageException if the save fails
     */
    public static void initStorage() throws StorageException {
        // Rethrows after logging so the caller decides how to recover. The EULA result handler
        // turns it into the unknown-error dialog.
        try {
            SecureDataStore.getInstance().save();
        } catch (final StorageException e) {
            Log.e(className, "Error writing the storage manager. Exception: " + e.getMessage());
            throw e;
        }
    }

    /**
     * Current startup step: 1 EULA, 2 customization, 3 activation, 4 main view. Result handlers
     * set it directly to the step after the one that finished.
     */
    private int step = 1;

    /**
     * Returns null when no raw resource named "eula" exists or reading fails. The flow treats null
     * as no EULA to show.
     */
    private String readEulaResource() {
        String result = null;

        try {
            // getIdentifier returns 0 when no such resource exists.
            final int eula = getResources().getIdentifier("eula", "raw", this.getPackageName());

            if (eula != 0) {
                final InputStream inputStream = getResources().openRawResource(eula);

                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                // Copies one byte at a time until read returns -1 at end of stream.
                int i = inputStream.read();
                while (i != -1) {
                    byteArrayOutputStream.write(i);
                    i = inputStream.read();
                }

                inputStream.close();

                // Decodes the bytes with the platform default charset.
                result = byteArrayOutputStream.toString();
            }
        } catch (final Resources.NotFoundException nfe) {
            // The resource was not found.
        } catch (final IOException e) {
            // Something went wrong when reading the file.
        }

        return result;
    }

    /**
     * A step that starts a child activity breaks and waits for onActivityResult. A step with
     * nothing to do increments step and recurses, so one call nests at most four levels deep.
     */
    private void advanceStartupFlow() {
        switch (step) {
            case 1:
                // No EULA has been accepted yet.

                // Call the EULA activity if the resource can be found and
                // if the EULA has not been accepted previously.
                final String eulaContent = readEulaResource();

                if ((eulaContent != null) && !SecureDataStore.getInstance().isVerified()) {
                    final Intent eulaIntent = new Intent(this, EULAActivity.class);

                    // Send the content as string to the activity.
                    eulaIntent.putExtra(ActivityConstants.eulaContentKey, eulaContent);

                    // Request code 9: EULA
                    startActivityForResult(eulaIntent, 9);

                    // Step stays 1 here; the EULA result handler moves it to 2.
                    break;
                }

                ++step;

                // If no EULA was found or if it has already been accepted in the past, go to the next step.
                advanceStartupFlow();
                break;

            case 2:
                boolean customization = false;

                try {
                    customization = ResourceManager.getInstance().checkCustomization(this);
                } catch (final Exception e) {
                    // On a load failure the flow stops here. The dialog's OK opens the
                    // customization screen without the URL extras from the launch intent.
                    final DialogInterface.OnClickListener listener = new OpenCustomizationListener(this);

                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // The message uses the built-in default text, since loaded texts may be
                    // unavailable after this failure.
                    builder.setMessage(TextId.UnableToLoadXMLFile.getDefaultValue())
                            .setNeutralButton(ResourceManager.getText(TextId.CommonTextOK), listener)
                            .setCancelable(false)
                            .show();
                    break;
                }

                if (customization) {
                    final String customizationURL = getIntent().getStringExtra(ActivityConstants.browsableCustomizationUrlKey);

                    // A URL in the launch intent marks the app as customized; onCreate reset the
                    // flag to false.
                    if (customizationURL != null) {
                        // A customization URL was passed in the intent.
                        ApplicationsActivity.setCustomized(true);
                    }

                    ++step;

                    // Go to the next test.
                    advanceStartupFlow();
                } else {
                    // The customization could not be loaded.
                    final Intent customizationActivityIntent = new Intent(this, CustomizationActivity.class);
                    final String customizationURL = getIntent().getStringExtra(ActivityConstants.browsableCustomizationUrlKey);

                    if (customizationURL != null) {
                        // A customization URL was passed in the intent.
                        customizationActivityIntent.putExtra(ActivityConstants.browsableCustomizationUrlKey,
                                customizationURL);

                        // The automatic-validation flag is forwarded only together with a URL, and
                        // defaults to false.
                        customizationActivityIntent.putExtra(ActivityConstants.automaticValidationKey, getIntent()
                                .getBooleanExtra(ActivityConstants.automaticValidationKey, false));
                    }

                    // Request code 8: customization
                    startActivityForResult(customizationActivityIntent, 8);
                }

                break;

            case 3:
                // No DIGIPASS® has been activated yet.
                if (ActivationStatus.isStatusOther()) {
                    // Show the activation activity.
                    final Intent activationIntent = new Intent(this, ActivationActivity.class);

                    // The activation screen's result code drives the move to step 4.
                    activationIntent.putExtra(finishOnResultKey, true);

                    // Call the activation activity (request code 1).
                    startActivityForResult(activationIntent, 1);

                    break;
                }

                ++step;

                // If a DP was already activated, go to the next test.
                advanceStartupFlow();
                break;

            case 4:
                // Finally, show the manual mode.
                final Intent manualModeIntent = new Intent(this, DigipassTabActivity.class);

                // Set the extra values if they are available
                final int mode = getIntent().getIntExtra(browsableApplicationModeKey, -1);

                // -1 marks a missing mode extra. All launch extras are forwarded to the main view
                // only when a mode is present.
                if (mode != -1) {
                    manualModeIntent.putExtras(getIntent());
                }

                // Request code 13: manual mode
                startActivityForResult(manualModeIntent, 13);
                break;

            default:
                // Nothing to do here.
                break;
        }
    }

    /**
     * Request codes: 9 EULA moves to step 2, 8 customization to step 3, 1 activation to step 4,
     * and 13 main view finishes. Any non-OK result finishes this activity, and an exception shows
     * the unknown-error dialog.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Process result depending on requested Java Intent.
        switch (requestCode) {

            case 8:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        // Jumps past the EULA and customization steps, both already passed.
                        step = 3;
                        advanceStartupFlow();
                    } else {
                        finish();
                    }
                } catch (final Exception e) {
                    showUnknownError(this, e);
                }

                break;

            case 9:
                try {
                    // If the response was not ok, exit the application.
                    if (resultCode != Activity.RESULT_OK) {
                        // Declining the EULA closes this activity.
                        finish();
                    } else {
                        // The EULA has been accepted. Save the status in the storage manager.
                        SecureDataStore.getInstance().setVerified(true);

                        // Write the file.
                        DP4Android.initStorage();

                        // The verified flag is saved before moving on, so later launches skip the
                        // EULA. If the save throws, the flow stops at the error dialog.
                        step = 2;
                        advanceStartupFlow();
                    }
                } catch (final Exception e) {
                    showUnknownError(this, e);
                }

                break;

            case 1:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        step = 4;
                        advanceStartupFlow();
                    } else {
                        finish();
                    }
                } catch (final Exception e) {
                    showUnknownError(this, e);
                }

                break;

            case 13:
                try {
                    // Finishes whatever the main view returned, so leaving it also leaves this
                    // launcher.
                    finish();
                } catch (final Exception e) {
                    showUnknownError(this, e);
                }

                break;

            default:
                // Do nothing.
                break;
        }
    }

    @Override
    public void onCreate(final Bundle icicle) {
        try {
            super.onCreate(icicle);

            // Static copy, so other classes can read the package name without a Context.
            packageName = getPackageName();

            final Display display = getWindowManager().getDefaultDisplay();
            final DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // Dots per inch, for example 160 for medium and 240 for high density.
            screenDensity = metrics.densityDpi;

            // Reset on every launch; step 2 sets it again only if the intent carries a
            // customization URL.
            ApplicationsActivity.setCustomized(false);

            final LinearLayout emptyLayout = new LinearLayout(getApplicationContext());
            emptyLayout.setOrientation(LinearLayout.VERTICAL);

            // Must be requested before setContentView, which is why the empty layout is set
            // afterwards.
            requestWindowFeature(Window.FEATURE_LEFT_ICON);

            setContentView(emptyLayout);

            // The left icon can only be set once the feature is requested and the content view is
            // set.
            setFeatureDrawable(Window.FEATURE_LEFT_ICON, new BitmapDrawable(LabelImage.loadBitmap(this,
                    ImageId.DigipassIcon)));

            final String errorMessage = getIntent().getStringExtra(ActivityConstants.browsableErrorKey);

            // An error passed in the launch intent is shown instead of running the flow, and OK
            // closes this activity.
            if (errorMessage != null) {
                final DialogInterface.OnClickListener listener = new FinishDP4AndroidListener(this);
                ViewFactory.showDialog(this, errorMessage, ResourceManager.getText(TextId.CommonTextOK), listener);
            } else {
                advanceStartupFlow();
            }
        } catch (final Exception e) {
            // Any failure during setup shows the unknown-error dialog, whose OK finishes this
            // activity.
            showUnknownError(this, e);
        }
    }
}
