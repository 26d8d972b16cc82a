/*
 * Defines a fixed set of named plot colors, each holding one color int computed once when the enum
 * loads.
 */
package NaN.calc;

import android.graphics.Color;

/**
 * enum PlotColor containing static defined function colors
 */
public enum PlotColor {
    /**
     * Color.rgb packs the three 0–255 components into an opaque ARGB int, which getColor returns
     * unchanged.
     */
    Blue(Color.rgb(39, 52, 139)),
    Gray(Color.rgb(132, 141, 145)),
    Green(Color.rgb(0, 111, 87)),
    LightBlue(Color.rgb(0, 160, 219)),
    LightGreen(Color.rgb(55, 214, 179)),
    LightGreen2(Color.rgb(0, 154, 154)),
    Orange(Color.rgb(232, 78, 15)),
    Pink(Color.rgb(255, 105, 109)),
    Red(Color.rgb(195, 128, 119)),
    Red2(Color.rgb(181, 30, 30)),
    Violet(Color.rgb(137, 42, 129)),
    Yellow(Color.rgb(239, 181, 22));

    private int colorValue;

    private PlotColor(int val) {
        colorValue = val;
    }

    /** Gets the color value */
    public int getColor() {
        return colorValue;
    }
}
