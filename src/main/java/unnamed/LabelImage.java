package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.cyvevex.dp4android.DP4Android;
import com.cyvevex.dp4android.bean.enums.Density;
import com.cyvevex.dp4android.bean.enums.ImageId;
import com.cyvevex.dp4android.bean.enums.LabelId;

import java.io.InputStream;

/**
 * A selectable menu item: its action id, image, label and paddings, from which ItemList builds a
 * ListRow. Also loads the images and labels, customized ones first.
 */
public final class LabelImage {

    /** Action identifier, given as id to the row and its click. */
    public final int code;
    private final ImageId imageId;
    private final TextStyle label;
    private final Spacing outerPadding;
    private final Spacing innerPadding;
    private final Spacing imagePadding;

    /**
     * Creates a menu item. The label keeps its own (customizable) style; color is the one the
     * caller asks for the item and is not applied over a customized label.
     */
    public LabelImage(final int actionId, final ImageId imageId, final TextStyle label, final Spacing outerPadding,
            final Spacing innerPadding, final Spacing imagePadding, final int color) {
        this.code = actionId;
        this.imageId = imageId;
        this.label = label;
        this.outerPadding = outerPadding;
        this.innerPadding = innerPadding;
        this.imagePadding = imagePadding;
    }

    /**
     * Gets the image of the given identifier: the customized image file downloaded with the
     * customization when there is one, else the bundled drawable.
     */
    public static Bitmap loadBitmap(final Context context, final ImageId imageId) {
        Bitmap bitmap = null;
        final ImageResource custom = ResourceManager.getInstance().getTextProvider().getImage(imageId);
        if (custom != null && custom.getFileName() != null) {
            try {
                final InputStream is = context.openFileInput(custom.getFileName());
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDensity = densityDpi(custom.getDensity());
                options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
                bitmap = BitmapFactory.decodeStream(is, null, options);
                is.close();
            } catch (final Exception e) {
                // A missing or unreadable file falls back to the bundled image.
                bitmap = null;
            }
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), imageId.getDefaultValue());
        }
        return bitmap;
    }

    /** Dots per inch of a density; DEFAULT is taken as medium. */
    private static int densityDpi(final Density density) {
        switch (density) {
        case LOW:
            return DisplayMetrics.DENSITY_LOW;
        case HIGH:
            return DisplayMetrics.DENSITY_HIGH;
        default:
            return DisplayMetrics.DENSITY_MEDIUM;
        }
    }

    /**
     * Gets the (customized) label of the given identifier.
     */
    public static TextStyle getLabel(final LabelId labelId) {
        return ResourceManager.getInstance().getTextProvider().getLabel(labelId);
    }

    /**
     * Density of the screen; like the paddings, densities other than low and medium count as high.
     */
    public static Density currentDensity() {
        switch (DP4Android.getScreenDensity()) {
        case DisplayMetrics.DENSITY_LOW:
            return Density.LOW;
        case DisplayMetrics.DENSITY_MEDIUM:
            return Density.MEDIUM;
        default:
            return Density.HIGH;
        }
    }

    public ImageId getImageId() {
        return imageId;
    }

    /** The label text shown beside the image. */
    public String getFileName() {
        return label.getText();
    }

    public AndroidTextStyle getLabelStyle() {
        return new AndroidTextStyle(label);
    }

    /** Margin around the row. */
    public Spacing getFirstVariant() {
        return outerPadding;
    }

    /** Padding inside the row. */
    public Spacing getSecondVariant() {
        return innerPadding;
    }

    /** Padding around the image. */
    public Spacing getThirdVariant() {
        return imagePadding;
    }
}
