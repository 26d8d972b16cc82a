package NaN.label;

import NaN.calc.PaintFactory;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * The thin light grey rule DividerRow draws along its bottom edge.
 */
public class DividerDrawable extends ColorDrawable {

    public DividerDrawable() {
        super(Color.rgb(194, 194, 194));
    }

    /**
     * Height of the rule in pixels: 1dp, at least one pixel.
     */
    public int getDividerHeight() {
        return Math.max(1, PaintFactory.dpToPx(1));
    }
}
