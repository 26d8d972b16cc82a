package NaN.calc.quadratic;

import NaN.calc.PlotColor;

/**
 * Colours by role for the circle, vector and gcd/lcm cells; the same colours as the line cells of
 * LinearFunctionSolution.
 */
public class ParameterFactory {

    public static PlotColor coefficientFormat() {
        return PlotColor.Orange;
    }

    public static PlotColor generalCoefficientFormat() {
        return PlotColor.LightBlue;
    }

    public static PlotColor valueFormat() {
        return PlotColor.Red2;
    }

    public static PlotColor pointFormat() {
        return PlotColor.LightGreen;
    }

    public static PlotColor measureFormat() {
        return PlotColor.Violet;
    }

    public static PlotColor uCoordinate() {
        return PlotColor.Orange;
    }

    public static PlotColor vCoordinate() {
        return PlotColor.LightBlue;
    }

    public static PlotColor length() {
        return PlotColor.Violet;
    }

    public static PlotColor angle() {
        return PlotColor.LightGreen;
    }

    public static PlotColor product() {
        return PlotColor.Red2;
    }

    public static PlotColor sumOrDifference() {
        return PlotColor.Blue;
    }

    /** Colour of the common divisors in the factor products. */
    public static PlotColor getDefault() {
        return PlotColor.Red2;
    }
}
