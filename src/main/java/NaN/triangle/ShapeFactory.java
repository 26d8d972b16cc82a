/*
 * Turns a shape type into two things: a new solver object typed as TwoInputSolver, and the title
 * string for that type. Both methods switch over the same set of types, so a type added to one
 * switch also needs a case in the other to get both a solver and a title; a type missing from a
 * switch gets null from it. A null type throws NullPointerException from either switch.
 */
package NaN.triangle;

import NaN.text.Translator;

public class ShapeFactory {
  /**
   * Every case constructs a new object, so callers never share a solver between calls.
   */
  public static TwoInputSolver createShape (ShapeType bp1) {
    switch (bp1) {
    case Square:
      return new Square();
    case Rhombus:
      return new Rhombus();
    case Rectangle:
      return new RectangleSolver();
    case Parallelogram:
      return new ParallelogramSolver();
    case Triangle:
      // Eight triangle-family types, from Triangle through HalfEquilateralTriangle, share
      // TriangleSolver; the type passed to its constructor is the only thing that differs between
      // these cases.
      return new TriangleSolver(bp1);
    case RightTriangle:
      return new TriangleSolver(bp1);
    case PythagoreanTheorem:
      return new TriangleSolver(bp1);
    case SineTheorem:
      return new TriangleSolver(bp1);
    case CosineTheorem:
      return new TriangleSolver(bp1);
    case EquilateralTriangle:
      return new TriangleSolver(bp1);
    case IsoscelesTriangle:
      return new TriangleSolver(bp1);
    case HalfEquilateralTriangle:
      return new TriangleSolver(bp1);
    case Circle:
      return new CircleFormulas();
    case Annulus:
      return new AnnulusFormulas();
    case Trapezoid:
      // Plain Trapezoid uses the no-argument constructor, while the right and isosceles variants
      // pass their type.
      return new TrapezoidSolver();
    case RightTrapezoid:
      return new TrapezoidSolver(bp1);
    case IsoscelesTrapezoid:
      return new TrapezoidSolver(bp1);
    case Hexagon:
      return new RegularHexagon();
    case Sphere:
      return new SphereFigure();
    case Cylinder:
      return new CylinderCalculator();
    case Cone:
      return new Cone();
    case Cube:
      return new CubeSolver();
    case Tetrahedron:
      return new Tetrahedron();
    case SquarePrism:
      return new SquarePrismSolver2();
    case Cuboid:
      return new Cuboid();
    case TriangularPrism:
      return new RightTriangularPrism();
    case UnregularTriangularPrism:
      return new UnregularTriangularPrism();
    case SquarePyramid:
      return new SquarePyramidSolver();
    case TriangularPyramid:
      return new TriangularPyramidSolver();
    case ThalesTheorem:
      return new ThalesTheorem();
    case Pentagon:
      return new RegularPentagon();
    case Ellipse:
      return new Ellipse();
    case Kite:
      return new Deltoid();
    case Trigonometry:
      return new Trigonometry();
    case TruncatedCone:
      return new TruncatedConeSolid();
    case Octagon:
      return new OctagonCalculator();
    case Dodecagon:
      return new RegularDodecagon();
    case HexagonPrism:
      return new HexagonalPrism();
    case HexagonPyramid:
      return new HexagonalPyramid();
    case PentagonalPrism:
      return new PentagonalPrism();
    case Barrel:
      return new BarrelShape();
    case SphericalWedge:
    	  return new SphericalWedge();
      // Types without a case, and only those, get null instead of a solver.
      default:
      return null;
    }
  }

  
  /**
   * Returns the title shown for a type. Most titles go through Translator with the source-language
   * text as the key. The rest come from static helpers on the solver classes.
   * SphericalLayer and Tube fall through to null, so callers must handle a null title.
   */
  public static String getShapeName (ShapeType bp1) {
    // Constant shape names map to fixed translation keys; the sine and cosine theorems and every
    // type from SquarePrism on use a static helper instead.
    switch (bp1) {
    case Square:
      return Translator.translate("Kwadrat");
    case Rhombus:
      return Translator.translate("Romb");
    case Rectangle:
      return Translator.translate("Prostokąt");
    case Parallelogram:
      return Translator.translate("Równoległobok");
    case Triangle:
      return Translator.translate("Trójkąt");
    case RightTriangle:
      return Translator.translate("Trójkąt prostokątny");
    case PythagoreanTheorem:
      return Translator.translate("Twierdzenie Pitagorasa");
    case SineTheorem:
      // Sine and cosine theorems share one titling method that receives the type, unlike the other
      // triangle cases, which pass fixed keys.
      return TriangleSolver.titleFor(bp1);
    case CosineTheorem:
      return TriangleSolver.titleFor(bp1);
    case EquilateralTriangle:
      return Translator.translate("Trójkąt równoboczny");
    case IsoscelesTriangle:
      return Translator.translate("Trójkąt równoramienny");
    case HalfEquilateralTriangle:
      // Only the base word is translated and the angle suffix is appended as is, so if the key
      // translates to Triangle the title becomes Triangle 30-60-90.
      return Translator.translate("Trójkąt") + " 30-60-90";
    case Circle:
      return Translator.translate("Okrąg");
    case Annulus:
      return Translator.translate("Pierścień kołowy");
    case Trapezoid:
      return Translator.translate("Trapez");
    case RightTrapezoid:
      return Translator.translate("Trapez prostokątny");
    case IsoscelesTrapezoid:
      return Translator.translate("Trapez równoramienny");
    case Hexagon:
      return Translator.translate("Sześciokąt foremny");
    case Sphere:
      return Translator.translate("Kula");
    case Cylinder:
      return Translator.translate("Walec");
    case Cone:
      return Translator.translate("Stożek");
    case Cube:
      return Translator.translate("Sześcian");
    case Tetrahedron:
      return Translator.translate("Czworościan foremny");
    case SquarePrism:
      // From here on, each type's title comes from a static method on the same class that
      // createShape instantiates for it.
      return SquarePrismSolver2.shortName();
    case Cuboid:
      return Cuboid.localizedName();
    case TriangularPrism:
      return RightTriangularPrism.getShortName();
    case UnregularTriangularPrism:
    	 return UnregularTriangularPrism.getDisplayName();
    case SquarePyramid:
      return SquarePyramidSolver.defaultName();
    case TriangularPyramid:
      return TriangularPyramidSolver.getDisplayName();
    case ThalesTheorem:
      return ThalesTheorem.defaultTitle();
    case Pentagon:
      return RegularPentagon.defaultName();
    case Ellipse:
      return Ellipse.getDisplayName();
    case Kite:
      return Deltoid.typeName();
    case Trigonometry:
      return Trigonometry.getDefaultTitle();
    case TruncatedCone:
      return TruncatedConeSolid.displayName();
    case Octagon:
      return OctagonCalculator.defaultName();
    case Dodecagon:
      return RegularDodecagon.title();
    case HexagonPrism:
      return HexagonalPrism.shortName();
    case HexagonPyramid:
      return HexagonalPyramid.getLocalizedName();
    case PentagonalPrism:
      return PentagonalPrism.getShortName();
    case Barrel:
      return BarrelShape.barrelName();
    case SphericalWedge:
    	  return SphericalWedge.title();
    // The empty default exits the switch, so unmatched types reach the final null return.
    default:
    }
    
    return null;
  }
}
