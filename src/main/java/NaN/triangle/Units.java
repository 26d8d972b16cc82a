package NaN.triangle;

import NaN.calc.PlotColor;

/**
 * Plot colour of each kind of quantity in the formula tables, taken from the ColorTheme palette:
 * lengths orange, heights light blue, diagonals the default fill, areas red, perimeters the error
 * colour, angles violet, radii the accent colour and volumes the highlight colour.
 */
public class Units {
  public static PlotColor sideUnits () {
    return ColorTheme.getOrange();
  }
  public static PlotColor heightUnits () {
    return ColorTheme.getLightBlue();
  }
  public static PlotColor diagonalUnits () {
    return ColorTheme.getDefaultFill();
  }
  public static PlotColor areaUnits () {
    return ColorTheme.getRed();
  }
  public static PlotColor perimeterUnits () {
    return ColorTheme.getErrorColor();
  }
  public static PlotColor angleUnits () {
    return ColorTheme.getViolet();
  }
  public static PlotColor radiusUnits () {
    return ColorTheme.getAccentColor();
  }
  public static PlotColor volumeUnits () {
    return ColorTheme.getHighlightColor();
  }
}
