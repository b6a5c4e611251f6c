/*
 * Mutable left, top, right and bottom offsets used as padding or margins. Callers clone an
 * instance before changing it, so shared instances keep their values.
 */
package unnamed;

import android.view.View;

/**
 * Wrapper class defining a rectangular spacing.
 */
public final class Spacing implements Cloneable {
    private int left;
    private int top;
    private int right;
    private int bottom;


    public Spacing(int pLeft, int pTop, int pRight, int pBottom) {
        left = pLeft;
        top = pTop;
        right = pRight;
        bottom = pBottom;
    }


    public static void applyTo(View viewToPad, Spacing pPadding) {
        // Reads the fields directly and replaces all four paddings of the view.
        viewToPad.setPadding(pPadding.left, pPadding.top, pPadding.right, pPadding.bottom);
    }


    public final int getLeft() {
        return left;
    }


    public final void setLeft(int left) {
        this.left = left;
    }


    public final int getTop() {
        return top;
    }


    public final void setTop(int top) {
        this.top = top;
    }


    public final int getRight() {
        return right;
    }


    public final void setBottom(int bottom) {
        this.bottom = bottom;
    }


    public final int getBottom() {
        return bottom;
    }
    
    
    @Override
    public final Spacing clone() throws CloneNotSupportedException {
        Spacing lClone = (Spacing) super.clone();
        lClone.left = left;
        lClone.top = top;
        lClone.right = right;
        lClone.bottom = bottom;
        return lClone;
    }
    

    @Override
    public final String toString() {
        return "left=" + left + " " + "top=" + top + " " + "right=" + right + " " + "bottom=" + bottom;
    }
}
