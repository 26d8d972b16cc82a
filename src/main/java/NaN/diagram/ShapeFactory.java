/*
 * Builds the on-screen figure for a ShapeType. Each case creates its diagram view from the context
 * and source, then wraps it in a FigureContainer that also gets the editable flag, the same source
 * and the kind. Every call makes a fresh pair of views. Kinds without a case fall to default and
 * yield null.
 */
package NaN.diagram;

import NaN.triangle.FormulaSource;
import NaN.triangle.ShapeType;

import android.content.Context;
import android.view.View;

public class ShapeFactory {
    /**
     * Only the container receives editable and shapeKind; the diagram view gets just context and
     * source. A null shapeKind makes the switch throw NullPointerException, and unmatched kinds
     * return null, so callers must handle a null result.
     */
    public static View create(ShapeType shapeKind, Context context, FormulaSource source, boolean editable) {
        switch (shapeKind) {
            // AnnulusShape reads its setFigureIndex argument as a CircleQuantity ordinal.
            case Annulus: return new FigureContainer(context,
                new AnnulusShape(context, source), editable, source, shapeKind);

            case Barrel: return new FigureContainer(context,
                new CylinderView(context, source), editable, source, shapeKind);

            case Circle: return new FigureContainer(context,
                new CircleView(context, source), editable, source, shapeKind);

            case Cube: return new FigureContainer(context,
                new PyramidView3(context, source), editable, source, shapeKind);

            case Cone: return new FigureContainer(context,
                new ConeView(context, source), editable, source, shapeKind);

            case Cuboid: return new FigureContainer(context,
                new PrismView(context, source), editable, source, shapeKind);

            // CosineTheorem and SineTheorem both build TriangleView2, so any change to that class
            // shows up for both kinds, although each call gets its own instance.
            case CosineTheorem: return new FigureContainer(context,
                new TriangleView2(context, source), editable, source, shapeKind);

            case Cylinder: return new FigureContainer(context,
                new CylinderDiagram(context, source), editable, source, shapeKind);

            case Dodecagon: return new FigureContainer(context,
                new HexagonDiagram(context, source), editable, source, shapeKind);

            case Ellipse: return new FigureContainer(context,
                new EllipseDiagram(context, source), editable, source, shapeKind);

            case EquilateralTriangle: return new FigureContainer(context,
                new TriangleView3(context, source), editable, source, shapeKind);

            case Hexagon: return new FigureContainer(context,
                new HexagonView(context, source), editable, source, shapeKind);

            case HexagonPrism: return new FigureContainer(context,
                new PyramidView4(context, source), editable, source, shapeKind);

            case HalfEquilateralTriangle: return new FigureContainer(context,
                new TriangleSidesView(context, source), editable, source, shapeKind);

            case HexagonPyramid: return new FigureContainer(context,
                new PyramidView5(context, source), editable, source, shapeKind);

            case IsoscelesTriangle: return new FigureContainer(context,
                new TriangleView(context, source), editable, source, shapeKind);

            case Kite: return new FigureContainer(context,
                new PentagonDiagram(context, source), editable, source, shapeKind);

            case Octagon: return new FigureContainer(context,
                new OctagonView(context, source), editable, source, shapeKind);

            case Parallelogram: return new FigureContainer(context,
                new RightTriangleView3(context, source), editable, source, shapeKind);

            case Pentagon: return new FigureContainer(context,
                new PentagonView(context, source), editable, source, shapeKind);

            case PentagonalPrism: return new FigureContainer(context,
                new PyramidView6(context, source), editable, source, shapeKind);

            // PythagoreanTheoremShape maps its figure index onto TriangleQuantity.
            case PythagoreanTheorem: return new FigureContainer(context,
                new PythagoreanTheoremShape(context, source), editable, source, shapeKind);

            // RectangleShape maps its figure index onto SquareVariable.
            case Rectangle: return new FigureContainer(context,
                new RectangleShape(context, source), editable, source, shapeKind);

            case Rhombus: return new FigureContainer(context,
                new SinTriangleView(context, source), editable, source, shapeKind);

            case RightTriangle: return new FigureContainer(context,
                new TriangleAnglesView(context, source), editable, source, shapeKind);

            case RightTrapezoid: return new FigureContainer(context,
                new TgTriangleView(context, source), editable, source, shapeKind);

            case SineTheorem: return new FigureContainer(context,
                new TriangleView2(context, source), editable, source, shapeKind);

            case Square: return new FigureContainer(context,
                new SquareView(context, source), editable, source, shapeKind);

            case SquarePrism: return new FigureContainer(context,
                new CuboidView(context, source), editable, source, shapeKind);

            case SquarePyramid: return new FigureContainer(context,
                new PyramidView(context, source), editable, source, shapeKind);

            case Sphere: return new FigureContainer(context,
                new SphereView(context, source), editable, source, shapeKind);

            case SphericalWedge: return new FigureContainer(context,
                new LuneView(context, source), editable, source, shapeKind);

            case Tetrahedron: return new FigureContainer(context,
                new PyramidDiagramView(context, source), editable, source, shapeKind);

            case ThalesTheorem: return new FigureContainer(context,
                new TriangleDiagramView(context, source), editable, source, shapeKind);

            case Trapezoid: return new FigureContainer(context,
                new RightTriangleView(context, source), editable, source, shapeKind);

            case Triangle: return new FigureContainer(context,
                new GeneralTriangleView(context, source), editable, source, shapeKind);

            case TriangularPrism: return new FigureContainer(context,
                new PyramidView2(context, source), editable, source, shapeKind);

            case IsoscelesTrapezoid: return new FigureContainer(context,
                new TriangleView4(context, source), editable, source, shapeKind);

            case TriangularPyramid: return new FigureContainer(context,
                new PyramidEdgesView(context, source), editable, source, shapeKind);

            case Trigonometry: return new FigureContainer(context,
                new TrigTriangleView(context, source), editable, source, shapeKind);

            case TruncatedCone: return new FigureContainer(context,
                new FrustumDiagramView(context, source), editable, source, shapeKind);

            case UnregularTriangularPrism: return new FigureContainer(context,
                new UnregularTriangularPrismView(context, source), editable, source, shapeKind);

            // Any ShapeType value without a case above ends here and returns no view.
            default: return null;
        }
    }
}
