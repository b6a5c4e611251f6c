/*
 * Wraps another drawable and, on each draw, sets its bounds from the host view's current size so
 * the image keeps its aspect ratio. Mode 0 covers the whole view and lets the overflow fall
 * outside it. Mode 1 fits the whole image inside and leaves equal margins. Any other mode throws
 * IllegalArgumentException only when drawing. Opacity, alpha and color filter are passed to the
 * wrapped drawable.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Utility class used to scale a drawable while preserving its ratio.
 */
public final class ScalingDrawable extends Drawable {   
    private final Drawable drawable;
    private final int scaleMode;
    private final View view;
   
    public ScalingDrawable(View view, Drawable drawable, int mode) {
        this.view = view;
        this.drawable = drawable;
        this.scaleMode = mode;
    }


    @Override public final void draw(Canvas canvas) {    	
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        
        // Get the actual viewable surface of the view
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        
        final int baseWidth = drawable.getIntrinsicWidth();
        final int baseHeight = drawable.getIntrinsicHeight();
        // Float division, so a view of zero height gives an infinite or NaN ratio rather than an
        // exception.
        final float viewRatio = (float) viewWidth / (float) viewHeight;
        final float baseRatio = (float) baseWidth / (float) baseHeight;
        
        // Calculating scaling parameters depending on the scaling mode wanted
        if (scaleMode == 0) {
        	// Fill the whole view, cropping what overflows
        	float scaleRatio;        	
        	// Example: a 100x100 view and a 200x100 drawable give baseRatio 2 over 1, so height
        	// sets the scale (factor 1). Width 200 overflows by 100, offsetX is 50, and the bounds
        	// are -50,0 to 150,100.
        	if (baseRatio > viewRatio)
        		scaleRatio = (float) viewHeight / baseHeight;
        	else
        		scaleRatio = (float) viewWidth / baseWidth;
        	
            int scaledBaseWidth = (int) (scaleRatio * baseWidth);
            int scaledBaseHeight = (int) (scaleRatio * baseHeight);
            
            if (baseRatio > viewRatio) {
            	// Base ratio is wider than this view
            	int offsetX = (scaledBaseWidth - viewWidth) / 2;
            	left = -offsetX;
            	right = viewWidth + offsetX;
            	bottom = scaledBaseHeight;
            }
            else {
            	// Base ratio is narrower than this view
            	int offsetY = (scaledBaseHeight - viewHeight) / 2;
            	top = -offsetY;            	
            	right = scaledBaseWidth;
            	bottom = viewHeight + offsetY;            	
            }
        }
        else if (scaleMode == 1) {
        	// Keep the whole drawable visible inside the view
        	boolean useWidthToScale = baseRatio > viewRatio;
        	float scaleRatio;
        	
        	// Same sizes in this mode: the wider image scales by width, 100/200 = 0.5, to 100x50.
        	// offsetY is 25 and the bounds are 0,25 to 100,75.
        	if (useWidthToScale)
        		scaleRatio = (float) viewWidth / baseWidth;
        	else
        		scaleRatio = (float) viewHeight / baseHeight;
        	   	
            int scaledBaseWidth = (int) (scaleRatio * baseWidth);
            int scaledBaseHeight = (int) (scaleRatio * baseHeight);
            
            if (useWidthToScale) {          	
            	int offsetY = (viewHeight - scaledBaseHeight) / 2;
            	top = offsetY;
            	right = viewWidth;
            	bottom = viewHeight - offsetY;
            }
            else {
            	int offsetX = (viewWidth - scaledBaseWidth) / 2;
            	left = offsetX;
            	right = scaledBaseWidth + offsetX;
            	bottom = viewHeight;
            }        	
        }
        else {
        	throw new IllegalArgumentException("Invalid scaling mode");
        }
        
        // Apply the calculated scaling parameters to the drawable
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(canvas);
    }
    

    @Override public final int getOpacity() {
        return drawable.getOpacity();
    }

    
    @Override public final void setAlpha(int i) {
        drawable.setAlpha(i);
    }

    
    @Override public final void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }
}
