/*
 * Resolves a shape type to the CellMap built by one static method on a formula class, copies any
 * CellMap cell by cell, and hands out PlotColor values. The color getters form two layers: base
 * getters return a PlotColor constant, and role getters (default fill, error, highlight, accent)
 * return whatever a base getter returns, so changing one base getter recolors every role that
 * delegates to it.
 */
package NaN.triangle;

import NaN.calc.CellMap;
import NaN.calc.PlotColor;

public class ColorTheme {
  /**
   * Several types reuse another formula class's table. The builders that take an argument need the
   * enum they declare, TriangleQuantity or GeometryQuantity. SphericalLayer and Tube have no case and yield null,
   * and a null type throws NullPointerException.
   */
  public static CellMap getShapeStyle(ShapeType bp1) {
    // Each case only forwards to a static builder and returns its result unchanged; nothing is
    // cached or checked here, so the map a type gets is exactly what that builder returns.
    switch (bp1) {
    case Square:
      return SquareFormulas2.getFirstButton();
    case Rhombus:
      return Rhombus2.getFirstButton();
    case Rectangle:
      return SquareFormulas.getFirstButton();
    case Parallelogram:
      return ParallelogramFormulas.getFirstButton();
    case Triangle:
      return TriangleFormulas2.getGeneralTable();
    case RightTriangle:
      // RightTriangle and HalfEquilateralTriangle both pass TriangleQuantity.Gamma, but to
      // builders on different classes, so their tables can differ despite the same argument.
      return RightTriangleFormulas2.createInputs(TriangleQuantity.Gamma);
    case PythagoreanTheorem:
      // PythagoreanTheorem uses the same class as RightTriangle, but calls its argument-free side
      // builder rather than createInputs.
      return RightTriangleFormulas2.buildSideInputs();
    case SineTheorem:
      return TriangleFormulas2.getSineLawTable();
    case CosineTheorem:
      return TriangleFormulas2.getCosineLawTable();
    case HalfEquilateralTriangle:
      return RightTriangleFormulas.createParameters(TriangleQuantity.Gamma);
    case EquilateralTriangle:
      return TriangleFormulas.getFirstButton();
    case IsoscelesTriangle:
      // IsoscelesTriangle is the only triangle case here seeded with Alpha instead of Gamma.
      return IsoscelesTriangle.createTable(TriangleQuantity.Alpha);
    case Circle:
      return CircleFormulas2.buildDefaultRegistry();
    case Annulus:
      return CircleCalculator.getFirstButton();
    case Trapezoid:
      return TrapezoidFormulas2.createVariables();
    case RightTrapezoid:
      return Trapezoid.buildDefinitions(GeometryQuantity.Alpha);
    case IsoscelesTrapezoid:
      return TrapezoidFormulas.getFirstButton();
    case Hexagon:
      return RegularHexagon2.getFirstButton();
    case Sphere:
      return SphereFormulas.getFirstButton();
    case Cylinder:
      return CylinderFormulas.getFirstButton();
    case Cone:
      return ConeFormulas.getFirstButton();
    case Cube:
      return CubeFormulas.getFirstButton();
    case Tetrahedron:
      return SolidFormulas.getFirstButton();
    case SquarePrism:
      return PrismFormulas2.getFirstButton();
    case Cuboid:
      return CuboidFormulas.getFirstButton();
    case TriangularPrism:
      return TriangularPrismFormulas.getFirstButton();
    case UnregularTriangularPrism:
      return PyramidFormulas4.getFirstButton();
    case SquarePyramid:
      return PyramidFormulas2.getFirstButton();
    case TriangularPyramid:
      return PyramidFormulas3.getFirstButton();
    case ThalesTheorem:
      return EquationBuilder.getFirstButton();
    case Pentagon:
      return PentagonFormulas.getFirstButton();
    case Ellipse:
      return EllipseFormulas.getFirstButton();
    case Kite:
      return RhombusFormulas.getFirstButton();
    case Trigonometry:
      return TrigIdentities.getFirstButton();
    case TruncatedCone:
      return FrustumFormulas.getFirstButton();
    case Octagon:
      return RegularPolygon.getFirstButton();
    case Dodecagon:
      return PolygonFormulas.getFirstButton();
    case HexagonPrism:
      return PrismFormulas.getFirstButton();
    case HexagonPyramid:
      return Formulas2.getFirstButton();
    case PentagonalPrism:
      return SquarePrismSolver.getFirstButton();
    case Barrel:
      return RotationVolumeFormulas.getFirstButton();
    case SphericalWedge:
    	  return SphereFormulas2.getFirstButton();
    // The empty default leaves the switch, so every unlisted type reaches the null return below.
    default:
    }
    
    return null;
  }

  /**
   * Copies each cell of the screen into a new map, in the screen's order.
   */
  public static CellMap createCellMap(CellMap screen) {
    // An empty index set yields an empty map; each stored value is the object getCell returns,
    // with no per-cell copy made here.
    CellMap map = new CellMap();
    for (int index : screen.getCellIndices()) {
      map.setCell(index, screen.getCell(index));
    }
    return map;
  }
  
  public static PlotColor getOrange () {
    return PlotColor.Orange;
  }


  public static PlotColor getLightBlue () {
    return PlotColor.LightBlue;
  }

  /**
   * Default fill is tied to getLightBlue rather than to the constant, so it follows any change
   * there.
   */
  public static PlotColor getDefaultFill () {
    return getLightBlue();
  }



  /**
   * Red here means the Red2 constant of PlotColor.
   */
  public static PlotColor getRed () {
    return PlotColor.Red2;
  }


  /**
   * Error and highlight both delegate to getRed, so the two roles always get the same color.
   */
  public static PlotColor getErrorColor () {
    return getRed();
  }


  public static PlotColor getHighlightColor () {
    return getRed();
  }

  public static PlotColor getViolet () {
    return PlotColor.Violet;
  }
  
  /**
   * Accent follows getOrange in the same way.
   */
  public static PlotColor getAccentColor () {
    return getOrange();
  }
}
