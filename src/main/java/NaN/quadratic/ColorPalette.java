/*
 * Maps named color roles to fixed PlotColor constants through static getters; getRed returns Red2,
 * and each other getter returns the constant of its own name.
 */
package NaN.calc.quadratic;

import NaN.calc.PlotColor;

public class ColorPalette {

    public static PlotColor getOrange() {

        return PlotColor.Orange;
    }

    public static PlotColor getLightBlue() {

        return PlotColor.LightBlue;
    }

    public static PlotColor getRed() {

        return PlotColor.Red2;
    }

    public static PlotColor getLightGreen() {

        return PlotColor.LightGreen;
    }

    public static PlotColor getViolet() {

        return PlotColor.Violet;
    }

    public static PlotColor getBlue() {

        return PlotColor.Blue;
    }
}
