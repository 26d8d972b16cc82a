/*
 * Static getters each return one fixed PlotColor constant; SeriesFormulas.getFirstButton uses the
 * orange, light green and red ones to color the a₁, q and S cells.
 */
package NaN.sequence;

import NaN.calc.PlotColor;

public class SeriesColors {

    public static PlotColor getOrangeColor() {
        return PlotColor.Orange;
    }

    public static PlotColor getLightBlueColor() {
        return PlotColor.LightBlue;
    }

    /**
     * The red role maps to the Red2 constant.
     */
    public static PlotColor getRedColor() {
        return PlotColor.Red2;
    }

    public static PlotColor getLightGreenColor() {
        return PlotColor.LightGreen;
    }

    public static PlotColor getVioletColor() {
        return PlotColor.Violet;
    }

}
