/*
 * TableLayout that paints a rounded, translucent dark fill and a white two-pixel outline behind
 * its children, using the corner radius given at construction. Subclasses also use its static
 * selector and padding helpers. Those helpers take their values from Spacing and from the text
 * provider's layout data.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TableLayout;

import com.cyvevex.dp4android.views.activities.ActivityConstants;

/**
 * View class adding a rounded contour and background to embedding view
 */
public class RoundedTableLayout extends TableLayout implements ActivityConstants {
    private static int defaultColor = Color.rgb(0x4B, 0x4B, 0x4B);
    private final int radius;
    private Paint fillPaint;
    private Paint strokePaint;


    public RoundedTableLayout(Context pContext, int pRadius) {
        super(pContext);

        // Init attributes
        radius = pRadius;
        fillPaint = new Paint();
        fillPaint.setColor(defaultColor);
        // Alpha 50 of 255 leaves the dark grey fill mostly transparent.
        fillPaint.setAlpha(50);
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAlpha(255);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2.0f);
    }


    /**
     * @return the background selector for the focused, pressed and default states
     */
    protected static StateListDrawable createSelector() {
        // 64 / 4 gives alpha 16 for the idle state, lighter than the alpha 32 used when focused.
        final Drawable whiteTransparentRect = new ColorDrawable(Color.argb(64 / 4, 0, 0, 0));
        final Drawable whiteTransparentRectClickable = new ColorDrawable(Color.argb(32, 0, 0, 0));
        
        LayoutData layoutData = ResourceManager.getInstance().getTextProvider().getLayout();
        final Drawable defaultRect = new ColorDrawable(Color.argb(layoutData.getBackgroundAlpha(), layoutData.getBackgroundRed(), layoutData.getBackgroundGreen(), layoutData.getBackgroundBlue()));

        StateListDrawable selector = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so the empty set, which matches any
        // state, must stay last. The negated id means focused while not pressed.
        selector.addState(new int[] { android.R.attr.state_focused, -android.R.attr.state_pressed }, whiteTransparentRectClickable);
        selector.addState(new int[] { android.R.attr.state_pressed }, defaultRect);
        selector.addState(new int[] { }, whiteTransparentRect);
        
        return selector;
    }


    public static void applyPadding(View viewToPad, Spacing padding) {
        viewToPad.setPadding(padding.getLeft(), padding.getTop(), padding.getRight(), padding.getBottom());
    }


    public final void applyOwnPadding(final Spacing padding) {
        applyPadding(this, padding);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        RectF lRect = new RectF();
        // Uses the measured size, so the shape spans the whole view including its padding.
        lRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

        canvas.drawRoundRect(lRect, radius, radius, fillPaint);
        canvas.drawRoundRect(lRect, radius, radius, strokePaint);
        // Children are drawn after the fill and outline, so they appear on top.
        super.dispatchDraw(canvas);
    }
}
