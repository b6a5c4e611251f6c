package com.cyvevex.dp4android.views.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ea.SWTORSK_na.R;
import com.cyvevex.dp4android.DP4Android;
import com.cyvevex.dp4android.bean.enums.ImageId;
import com.cyvevex.dp4android.bean.enums.LabelId;
import com.cyvevex.dp4android.bean.enums.TextId;
import com.cyvevex.dp4android.views.activities.applications.ResultActivity;

import java.util.List;

import unnamed.ActivationManager;
import unnamed.CryptoRequest;
import unnamed.DigipassConfig;
import unnamed.DigipassManager;
import unnamed.Header;
import unnamed.LabelImage;
import unnamed.MessageException;
import unnamed.ResourceManager;
import unnamed.ScalingDrawable;
import unnamed.SecureDataStore;
import unnamed.Spacing;
import unnamed.TextStyle;
import unnamed.AndroidTextStyle;
import unnamed.ViewFactory;
import unnamed.KeyValueSection;

/**
 * This abstract class implements useful methods to manage views.
 * 
 */
public abstract class AbstractActivity extends Activity implements ActivityConstants {

    /** Default string prompt. */
    protected static final String DEFAULT_PROMPT_STRING = "";
    /** Main content layout. */
    protected LinearLayout contentLayout = null;
    /** This activity class. */
    private static final String CLASS_NAME = AbstractActivity.class.getSimpleName();
    /** Message formatter instance. */
    public static DigipassManager digipassManager = null;
    /** Text translations. */
    public static DigipassConfig textResources = null;
    /** User session. */
    protected static SecureDataStore secureDataStore = null;
    /** The activity's context. */
    public Context baseContext = null;
    /** The current activity. */
    public Activity activity = null;
    /** The current progress dialog. */
    protected ProgressDialog progressDialog = null;

    /**
     * Creates a new AbstractActivity instance.
     */
    public AbstractActivity() {
        // Runs on every construction and overwrites the three static fields shared by all
        // activities. The static helpers such as getText and showAlert depend on them, so they
        // only work after at least one activity has been constructed.
        secureDataStore = SecureDataStore.getInstance();
        digipassManager = DigipassManager.getInstance();
        textResources = ResourceManager.getInstance().getTextProvider();
    }

    /**
     * Gets an average color from the top and bottom or left and right borders of the given bitmap.
     * 
     * @param bitmap
     *            Bitmap from which to sample border.
     * @param horizontal
     *            If true, sample top and bottom borders, otherwise left and right borders.
     * @return Averaged border color.
     */
    private static int averageEdgeColor(final Bitmap bitmap, final boolean horizontal) {
        // Takes ten evenly spaced samples on each of two opposite borders, twenty pixels in all,
        // and returns their mean. Each channel sum stays at most 20 × 255 = 5100, so the int sums
        // cannot overflow.
        final int numSamples = 10;
        // Two pixels are read per step, one on each border, hence the divisor numSamples *
        // sampleWidth = 20.
        final int sampleWidth = 2;
        final int red = 0;
        final int green = 1;
        final int blue = 2;
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();
        int[] col = { 0, 0, 0 };
        if (horizontal) {
            // Integer division: a width of 105 gives xInc = 10 and samples at x = 0 to 90, so the
            // last columns are never read. A width under 10 gives 0, and every sample is then
            // column 0.
            final int xInc = bitmapWidth / numSamples;
            for (int x = 0; x < numSamples; x++) {
                int pix = bitmap.getPixel(x * xInc, 0);
                col[red] += Color.red(pix);
                col[green] += Color.green(pix);
                col[blue] += Color.blue(pix);
                pix = bitmap.getPixel(x * xInc, bitmapHeight - 1);
                col[red] += Color.red(pix);
                col[green] += Color.green(pix);
                col[blue] += Color.blue(pix);
            }
        } else {
            final int yInc = bitmapHeight / numSamples;
            for (int y = 0; y < numSamples; y++) {
                int pix = bitmap.getPixel(0, y * yInc);
                col[red] += Color.red(pix);
                col[green] += Color.green(pix);
                col[blue] += Color.blue(pix);
                pix = bitmap.getPixel(bitmapWidth - 1, y * yInc);
                col[red] += Color.red(pix);
                col[green] += Color.green(pix);
                col[blue] += Color.blue(pix);
            }
        }
        // Example: if every sample has red 200, the red sum is 4000 and 4000 / 20 = 200. Alpha is
        // not sampled, so the result is always fully opaque.
        return Color.rgb(col[red] / (numSamples * sampleWidth), col[green] / (numSamples * sampleWidth), col[blue]
                / (numSamples * sampleWidth));
    }

    /**
     * Gets a textual label from a label identifier.
     * 
     * @param labelId
     *            Textual label identifier.
     * @return Textual label instance.
     */
    protected static TextStyle getLabel(final LabelId labelId) {
        return (LabelImage.getLabel(labelId));
    }

    /**
     * Creates a view with a list of selectable items.
     * 
     * @param headerLabel
     *            The label associated with the view.
     * @param itemLabels
     *            The list of the item labels.
     * @return The created view.
     */
    protected static KeyValueSection createSelectorView(final TextStyle headerLabel, final List itemLabels) {
        // Header id is fixed at -1, unlike createIndexedSelectorView which takes an explicit id.
        final Header selectorViewHeader = new Header(-1, headerLabel, compactPadding);
        return (new KeyValueSection(selectorViewHeader, itemLabels));
    }

    /**
     * Creates a view with a list of selectable items.
     * 
     * @param headerId
     *            The identifier of the header.
     * @param headerLabel
     *            The label associated with the view.
     * @param itemLabels
     *            The list of the item labels.
     * @return The created view.
     */
    protected static ViewFactory createIndexedSelectorView(final int headerId, final TextStyle headerLabel,
            final List itemLabels) {
        final Header selectorViewHeader = new Header(headerId, headerLabel.getText(), compactPadding, new AndroidTextStyle(
                headerLabel));
        return new ViewFactory(selectorViewHeader, itemLabels);
    }

    /**
     * Gets the padding value to be used inside a element according to the screen density.
     * 
     * @return The padding value.
     */
    protected static Spacing getInnerPaddingForDensity() {
        final Spacing result;
        // Densities other than low, medium and high fall back to the large padding.
        switch (DP4Android.getScreenDensity()) {
        case DisplayMetrics.DENSITY_LOW:
            result = iconPaddingSmall;
            break;
        case DisplayMetrics.DENSITY_HIGH:
            result = iconPaddingLarge;
            break;
        case DisplayMetrics.DENSITY_MEDIUM:
            result = iconPaddingMedium;
            break;
        default:
            result = iconPaddingLarge;
            break;
        }
        return result;
    }

    /**
     * Gets the value of the given text identifier.
     * 
     * @param textId
     *            Text identifier.
     * @return The value of the given text identifier.
     */
    public static String getText(final TextId textId) {
        // textResources is null until an AbstractActivity has been constructed, so calling this
        // earlier throws NullPointerException.
        return (textResources.getText(textId));
    }

    /**
     * Gets the padding value to be used outside a element according to the screen density.
     * 
     * @return the padding value.
     */
    protected static Spacing getOuterPaddingForDensity() {
        final Spacing result;
        // Same fallback as for inner padding: any other density gets the large padding.
        switch (DP4Android.getScreenDensity()) {
        case DisplayMetrics.DENSITY_LOW:
            result = buttonPaddingSmall;
            break;
        case DisplayMetrics.DENSITY_HIGH:
            result = buttonPaddingLarge;
            break;
        case DisplayMetrics.DENSITY_MEDIUM:
            result = buttonPaddingMedium;
            break;
        default:
            result = buttonPaddingLarge;
            break;
        }
        return result;
    }

    /**
     * Builds the online parameter.
     * 
     * @param viewId
     *            View identifier.
     * @param crypto
     *            Encrypted response.
     * @param localPassword
     *            Checked local password.
     * @param applicationData
     *            Data fields labels and values.
     * @param transactionData
     *            Transaction fields labels and values.
     * @return The built online parameter.
     * @throws MessageException
     *             Thrown if the message generation fails.
     */
    private static String buildOnlineParameter(final int viewId, final CryptoRequest crypto,
    		final String localPassword, final String applicationData, final String[] transactionData) throws MessageException {
        // Only ID_ONLINEAPP_EBANKING yields an OTP; every other id produces a signature. The OTP
        // path ignores transactionData, and the signature path ignores localPassword and
        // applicationData.
        if (viewId == R.id.ID_ONLINEAPP_EBANKING) {
            return digipassManager.generateOtp(crypto.getKey().toString(), localPassword, applicationData);
        } else {
            return digipassManager.generateSignatureSg(crypto.getKey().toString(), transactionData);
        }
    }

    /**
     * Creates the view's label.
     * 
     * @param modeIndex
     *            index of the mode whose label is to be created.
     * 
     * @return the enter parameters view's label.
     */
    protected final TextStyle createEnterParametersLabel(final int modeIndex) {
        // modeIndex is zero based, so 0 looks up EnterParametersViewLabelDTF1. Enum valueOf throws
        // IllegalArgumentException when no constant has the built name.
        return LabelImage.getLabel(LabelId.valueOf("EnterParametersViewLabelDTF" + (modeIndex + 1)));
    }

    /**
     * Displays a waiting progress dialog box.
     * 
     * @param message
     *            The message to be displayed.
     * @return The progress dialog.
     */
    public final ProgressDialog showProgressDialog(final String message) {
        // The dialog is indeterminate and cancelable. Cancelling it stops the shared formatter
        // task through CancelDialogListener. The field holds only the latest dialog, which is the
        // one dismissProgressDialog acts on.
        final CancelDialogListener cancelListener = new CancelDialogListener(this);
        // baseContext is set in setupActivity; before that the application context is used.
        progressDialog = ProgressDialog.show(baseContext != null ? baseContext : getApplicationContext(), null,
                message, true, true, cancelListener);
        return progressDialog;
    }

    /**
     * Creates a labeled edit text.
     * 
     * @param textId
     *            Text label identifier.
     * @param inputType
     *            Input type of the edit text (@see InputType class).
     * @param content
     *            Edit text content.
     * @param hintId
     *            Identifier of a text hint (displayed when the content is empty).
     * @param alignRight
     *            If true, align content to the right side of the view.
     * @param maxLength
     *            Maximum length input for the edit text.
     * @return Created edit text view.
     */
    protected final EditText addLabeledEditText(final LabelId textId, final int inputType, final String content,
            final TextId hintId, final boolean alignRight, final int maxLength) {
        return addLabeledEditTextWithHint(textId, inputType, content, getText(hintId), alignRight, maxLength);
    }

    /**
     * Creates a labeled edit text with a custom text hint (displayed when the content is empty).
     * 
     * @param textId
     *            Text label identifier.
     * @param inputType
     *            Input type of the edit text (@see InputType class).
     * @param content
     *            Edit text content.
     * @param hint
     *            the hint to the user.
     * @param alignRight
     *            If true, align content to the right side of the view.
     * @param maxLength
     *            Maximum length input for the edit text.
     * @return Created edit text view.
     */
    protected final EditText addLabeledEditTextWithHint(LabelId textId, int inputType, String content, String hint,
            boolean alignRight, int maxLength) {
        // contentLayout is only created by setupActivity with withMainView true, so otherwise this
        // throws NullPointerException. The label is added first so it sits above the field in the
        // vertical layout.
        final TextView labelTextView = ViewFactory.createItemText(this, getLabel(textId));
        contentLayout.addView(labelTextView);

        final EditText editText = ViewFactory.createEditText(this, inputType, content, hint, alignRight, maxLength);
        contentLayout.addView(editText);

        return editText;
    }

    /**
     * Creates a button bar (i.e. a OK button and, optionally, a Cancel button).
     * 
     * @param okCallback
     *            Optional link to the OK click callback.
     * @param addCancelButton
     *            If true, include a Cancel button.
     * @return the created button bar.
     * @param context
     *            Context on which to create the button bar.
     */
    protected final LinearLayout addButtonBar(final Context context, final View.OnClickListener okCallback,
            final boolean addCancelButton) {
        final TextId okLabelId = TextId.CommonTextOK;
        final TextId cancelLabelId = TextId.CommonTextCancel;

        // The container is built on the given context, while the buttons always use this activity.
        final LinearLayout buttonBarContainer = new LinearLayout(context);
        buttonBarContainer.setLayoutParams(wrapHeightParams);
        buttonBarContainer.setOrientation(LinearLayout.HORIZONTAL);
        buttonBarContainer.setHorizontalGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        buttonBarContainer.setBackgroundColor(Color.TRANSPARENT);
        Spacing.applyTo(buttonBarContainer, buttonPadding);
        buttonBarContainer.setId(R.id.ID_LAYOUT_BUTTONS);

        // The framework ids button1 and button2 identify the OK and Cancel buttons. Both use
        // weightedParams (weight 1), so with two buttons each takes half the bar.
        final Button okButton = ViewFactory.createButton(this, android.R.id.button1, getText(okLabelId));
        okButton.setLayoutParams(weightedParams);
        // Without a callback, OK sets RESULT_OK and finishes the activity.
        if (okCallback != null) {
            okButton.setOnClickListener(okCallback);
        } else {
            okButton.setOnClickListener(new OkClickListener(this));
        }

        final Button cancelButton;
        if (addCancelButton) {
            cancelButton = ViewFactory.createButton(this, android.R.id.button2, getText(cancelLabelId));
            cancelButton.setLayoutParams(weightedParams);
            cancelButton.setOnClickListener(new CancelClickListener(this));
        } else {
            cancelButton = null;
        }

        // OK is added before Cancel.
        buttonBarContainer.addView(okButton);
        if (cancelButton != null) {
            buttonBarContainer.addView(cancelButton);
        }
        contentLayout.addView(buttonBarContainer);
        return (buttonBarContainer);
    }

    /**
     * Creates a clickable image view.
     * 
     * @param actionId
     *            Action identifier.
     * @param imageId
     *            Image resource identifier.
     * @param label
     *            Text label to be displayed.
     * @return The created image view.
     */
    protected final LabelImage createImageView(final int actionId, final ImageId imageId, final TextStyle label) {
        // Image padding follows the same density rule as the other paddings: unknown densities get
        // the large value and low density gets none.
        final Spacing outerPadding = getOuterPaddingForDensity();
        final Spacing innerPadding = getInnerPaddingForDensity();
        // The label color is always white here.
        int color = Color.WHITE;
        Spacing imagePadding;
        switch (DP4Android.getScreenDensity()) {
        case DisplayMetrics.DENSITY_HIGH:
            imagePadding = tabPaddingLarge;
            break;
        case DisplayMetrics.DENSITY_MEDIUM:
            imagePadding = tabPaddingSmall;
            break;
        case DisplayMetrics.DENSITY_LOW:
            imagePadding = noPadding;
            break;
        default:
            imagePadding = tabPaddingLarge;
            break;
        }
        return new LabelImage(actionId, imageId, label, outerPadding, innerPadding, imagePadding,
                color);
    }

    /**
     * Starts the result activity.
     * 
     * @param modeId
     *            Application mode.
     * @param crypto
     *            Encrypted response.
     * @param localPassword
     *            Checked local password.
     * @param applicationData
     *            Data fields labels and values.
     * @param transactionData
     *            Transaction fields labels and values.
     */
    protected final void startResultActivity(final int modeId, final CryptoRequest crypto,
            final String localPassword, final String applicationData, final String[] transactionData) {
        try {
            // Close the result activity if needed.
            ResultActivity.finishCurrentInstance();
            // Requires the launching intent to carry extras, since getExtras() is dereferenced to
            // read the title.
            final Intent intent = new Intent(this, ResultActivity.class);
            intent.putExtra(modeKey, modeId);
            intent.putExtra(titleKey, getIntent().getExtras().getString(titleKey));
            // The rhc extra is only set when the value is non-empty, so the result activity must
            // handle its absence.
            if (crypto.getValue() != null && crypto.getValue().length() > 0) {
                intent.putExtra(rhcKey, crypto.getValue());
            }

            // Add extra information.
            switch (modeId) {
            case R.id.ID_APP_OTP:
            case R.id.ID_APP_SIGNATURE:
                intent.putExtra(outputResponseKey, crypto.getKey().toString());
                // For OTP, the online URL is only added when hasFlag51Bit1Ext() is true and
                // hasFlag51Bit16() is false. It is built with the e-banking id so that an OTP is
                // generated.
                if (modeId == R.id.ID_APP_OTP && ActivationManager.hasFlag51Bit1Ext() && !ActivationManager.hasFlag51Bit16()) {
                    final String onlineParameter = buildOnlineParameter(R.id.ID_ONLINEAPP_EBANKING, crypto, localPassword,
                            applicationData, transactionData);
                    intent.putExtra(onlineUrlKey, onlineParameter);
                }

                // For signature, the URL needs hasFlag47And52() and not hasFlag52Bit16(). It is
                // built with the e-signature id so that a signature is generated.
                if ((modeId == R.id.ID_APP_SIGNATURE && ActivationManager.hasFlag47And52()) && !ActivationManager.hasFlag52Bit16()) {
                    final String onlineParameter = buildOnlineParameter(R.id.ID_ONLINEAPP_ESIGNATURE, crypto, localPassword,
                            applicationData, transactionData);
                    intent.putExtra(onlineUrlKey, onlineParameter);
                }
                // Request code 14 is shared by the OTP, signature and online modes; TDS uses 20.
                this.startActivityForResult(intent, 14);
                break;
            case R.id.ID_ONLINEAPP_EBANKING:
            case R.id.ID_ONLINEAPP_ESIGNATURE:
                // Built before the activity is started, so a MessageException means no result
                // activity is launched.
                final String onlineParameter = buildOnlineParameter(modeId, crypto, localPassword, applicationData,
                        transactionData);
                intent.putExtra(outputResponseKey, crypto.getKey().toString());
                intent.putExtra(onlineUrlKey, onlineParameter);
                this.startActivityForResult(intent, 14);
                break;
            case R.id.ID_ONLINEAPP_TDS:
                // Both TDS extras receive crypto.getKey() itself rather than its string form, so
                // the extra's type follows that of getKey().
                if (ResourceManager.getInstance().getTextProvider().getTransactionSigningData().isOfflineValidation()) {
                    intent.putExtra(outputResponseTdsKey, crypto.getKey());
                } else {
                    final String signedUrl = digipassManager.buildSignedUrl(getIntent().getExtras().getString(
                             fieldsValidationUrlKey), 
                            crypto.getKey(), 
                            getIntent().getExtras().getString(fieldsTransactionIdKey));
                    intent.putExtra(onlineUrlKey, signedUrl);
                }
                intent.putExtra(outputResponseKey, crypto.getKey());
                this.startActivityForResult(intent, 20);
                break;
            default:
                // Only MessageException is caught below, so an unknown mode propagates to the
                // caller.
                throw new IllegalStateException("Unsupported application mode : " + modeId);
            }
        } catch (final MessageException me) {
            showAlert(getApplicationContext(), me.getMessage());
        }
    }

    /**
     * Displays a text label.
     * 
     * @param label
     *            Text label to be displayed.
     */
    protected final void addLabel(TextStyle label) {
        // Uses the activity field, which is null until setupActivity runs.
        final TextView textView = ViewFactory.createItemText(activity, label);
        contentLayout.addView(textView);
    }

    /**
     * Displays an alert message bubble.
     * 
     * @param context
     *            Current activity context.
     * @param message
     *            Alert message content.
     */
    public final void showAlert(final Context context, final String message) {
        final String buttonLabel = textResources.getText(TextId.CommonTextOK);
        ViewFactory.showDialog(context, message, buttonLabel, null);
    }

    /**
     * Initializes activity.
     * 
     * @param savedInstanceState
     *            Saved instance state.
     * @param title
     *            Title to be displayed in the window title bar.
     * @param icon
     *            Background image of the main view.
     */
    protected final void initActivity(final Bundle savedInstanceState, final String title, 
    		final ImageId icon) {
        // Always builds the main view, so the add methods can use contentLayout afterwards.
        setupActivity(savedInstanceState, title, true, icon);
    }

    /**
     * Sets up the activity.
     * 
     * @param savedInstanceState
     *            Saved instance state.
     * @param title
     *            Title to be displayed in the window title bar.
     * @param withMainView
     *            True if the main view must be included.
     * @param icon
     *            Background image of the main view.
     */
    protected final void setupActivity(final Bundle savedInstanceState, final String title,
            final boolean withMainView, final ImageId icon) {
        try {
            // Calls super.onCreate itself, so a subclass calls this from its onCreate in place of
            // super.onCreate. The window feature must be requested before setContentView, as
            // Android rejects features requested after the content is set.
            super.onCreate(savedInstanceState);

            // Creates title bar.
            requestWindowFeature(Window.FEATURE_LEFT_ICON);

            baseContext = this;
            activity = this;
            // View tree: mainLayout holds mainWrapperLayout (scaled background), which holds a
            // ScrollView holding contentLayout. Without the main view contentLayout stays null.
            if (withMainView) {
                // Set a background image.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                final Bitmap bitmap = LabelImage.loadBitmap(this, icon);
                final BitmapDrawable drawable = new BitmapDrawable(bitmap);
                LinearLayout mainWrapperLayout = new LinearLayout(this);
                mainWrapperLayout.setOrientation(LinearLayout.VERTICAL);
                mainWrapperLayout.setLayoutParams(fillParams);
                LinearLayout mainLayout = new LinearLayout(this);
                mainLayout.setOrientation(LinearLayout.VERTICAL);
                mainLayout.setLayoutParams(fillParams);

                // 0 stretches the background; 1 keeps its aspect ratio and leaves an area filled
                // with the border color.
                final int scaleMode = textResources.getLayout().getBackgroundWallpaper() ? 0 : 1;

                final ScalingDrawable digipassBackgroundDrawable = new ScalingDrawable(mainWrapperLayout, drawable, scaleMode);
                if (scaleMode == 1) {
                    // Fill the area around the image with the average color of its borders.
                    float screenRatio = ((float) getApplicationContext().getResources().getDisplayMetrics().widthPixels)
                            / getApplicationContext().getResources().getDisplayMetrics().heightPixels;
                    // Example: a 480 × 800 screen has ratio 0.6 and a 600 × 600 image has ratio
                    // 1.0. The image is relatively wider, so the top and bottom borders are
                    // sampled.
                    float imageRatio = ((float) drawable.getIntrinsicWidth()) / drawable.getIntrinsicHeight();
                    mainLayout.setBackgroundColor(averageEdgeColor(bitmap, imageRatio > screenRatio));
                }

                // Assign the scaled background drawable to the layout's background.
                mainWrapperLayout.setBackgroundDrawable(digipassBackgroundDrawable);

                final ScrollView scrollView = new ScrollView(this);
                scrollView.setBackgroundColor(Color.TRANSPARENT);
                scrollView.setScrollbarFadingEnabled(false);
                mainWrapperLayout.addView(scrollView);
                mainLayout.addView(mainWrapperLayout);

                // This local shadows the field until it is assigned to this.contentLayout below.
                final LinearLayout contentLayout = new LinearLayout(this);
                contentLayout.setOrientation(LinearLayout.VERTICAL);
                contentLayout.setBackgroundColor(Color.TRANSPARENT);
                contentLayout.setHorizontalGravity(Gravity.FILL_HORIZONTAL);
                Spacing.applyTo(contentLayout, smallPadding);
                contentLayout.setLayoutParams(wrapHeightParams);
                contentLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                this.contentLayout = contentLayout;

                // add contents layout
                this.contentLayout.setBackgroundColor(Color.TRANSPARENT);
                scrollView.addView(this.contentLayout);

                setContentView(mainLayout);
            }

            // The title is the app name, followed by " - " and title only when title is neither
            // null nor empty.
            StringBuffer baseTitle = new StringBuffer(getResources().getString(R.string.app_name));
            if (!TextUtils.isEmpty(title)) {
                baseTitle.append(" - ").append(title);
            }
            setTitle(baseTitle);

            final Drawable logo = new BitmapDrawable(LabelImage.loadBitmap(this, ImageId.DigipassIcon));
            setFeatureDrawable(Window.FEATURE_LEFT_ICON, logo);

        } catch (final Exception e) {
            // Any exception from the setup is reported here and not rethrown.
            DP4Android.showUnknownError(this, e);
        }
    }

    /**
     * Creates the view's password field.
     * 
     * @return the password field.
     */
    protected final EditText addPasswordField() {
        // Password
        // Title
        TextView titleView = ViewFactory.createItemText(this, getLabel(LabelId.EnterParametersViewLabelPasswordSectionTitle));
        contentLayout.addView(titleView);

        // Text field.
        final EditText editText = (EditText) LayoutInflater.from(this).inflate(R.layout.edit_text_password, null);
        // Inflated without a parent, so the layout parameters on the XML root are not applied. The
        // typeface is reset to the default after inflation, whatever the layout sets.
        editText.setTypeface(Typeface.DEFAULT);
        // The fixed id lets the password field be found by id later.
        editText.setId(R.id.ID_EDIT_TEXT_LOCAL_PASSWORD);
        editText.setHint(getText(TextId.EnterParametersViewTextPasswordComment));
        editText.setText(DEFAULT_PROMPT_STRING);
        contentLayout.addView(editText);
        return editText;
    }

    public final void dismissProgressDialog() {
        // Does nothing when no dialog was ever shown; the field is not cleared after dismissing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(getClass().getSimpleName(), "onDestroy() - " + getTitle());
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(getClass().getSimpleName(), "onPause() - " + getTitle());
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(getClass().getSimpleName(), "onStart() - " + getTitle());
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(getClass().getSimpleName(), " onResume() - " + getTitle());
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.d(getClass().getSimpleName(), "onStart() - " + getTitle());
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(getClass().getSimpleName(), "onStop() - " + getTitle());
    }
}
