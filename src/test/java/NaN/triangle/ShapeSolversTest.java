package NaN.triangle;

import static org.junit.Assert.*;

import java.util.LinkedHashMap;

import org.junit.Test;

import NaN.calc.Calculator;
import NaN.calc.ValidationResult;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Term;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;

/**
 * Figure solvers as the program joins them: ShapeFactory.createShape, then one value per field.
 * Plain JUnit; the solvers' colours (NaN.calc.PlotColor) call android.graphics.Color, which the
 * android-all jar on the test class path answers without Robolectric.
 */
public class ShapeSolversTest {
    private static final double EPS = 1e-4;

    /** Enters the values (quantity, value, quantity, value, ...), each of which must be accepted. */
    private static TwoInputSolver solve(ShapeType type, Object... input) {
        TwoInputSolver solver = ShapeFactory.createShape(type);
        assertNotNull(type + " has a solver", solver);
        for (int i = 0; i < input.length; i += 2) {
            ValidationResult r = solver.computeCell(((Enum<?>) input[i]).ordinal(), new Fraction2((Integer) input[i + 1]));
            assertFalse(type + " refused " + input[i] + ": " + (r == null ? "" : r.getText()), r != null && r.hasError());
        }
        return solver;
    }

    private static void assertValue(TwoInputSolver solver, Enum<?> quantity, double expected) {
        Operand value = solver.getOperand(quantity.ordinal());
        assertNotNull(quantity + " is solved", value);
        assertEquals(quantity.toString(), expected, value.toDouble(), EPS);
    }

    /** The steps recorded for a quantity, one token a line. */
    private static String steps(TwoInputSolver solver, Enum<?> quantity) {
        StringBuilder steps = new StringBuilder();
        for (TokenGroup group : solver.getRow(quantity.ordinal()).values())
            for (Token token : group.getTokens())
                steps.append(String.join("", token.getStrings())).append('\n');
        return steps.toString();
    }

    // ---- triangles ----

    @Test
    public void generalTriangleFromTwoSidesAndTheAngleBetween() {
        TwoInputSolver t = solve(ShapeType.Triangle, TriangleQuantity.SideB, 4, TriangleQuantity.SideC, 5);
        Operand alpha = new Fraction2(60);
        alpha.setVisible(true);
        ValidationResult r = t.computeCell(TriangleQuantity.Alpha.ordinal(), alpha);
        assertTrue(r == null || !r.hasError());
        assertValue(t, TriangleQuantity.SideA, Math.sqrt(21));       // a² = 16 + 25 − 2·4·5·cos 60°
        assertValue(t, TriangleQuantity.Area, 5 * Math.sqrt(3));     // ½·4·5·sin 60°
        assertValue(t, TriangleQuantity.Perimeter, 9 + Math.sqrt(21));

        // Law of sines: a = 4, c = 10, sin β = 0.6 give b = √52; γ, facing the longest side, is obtuse.
        t = solve(ShapeType.SineTheorem, TriangleQuantity.SideA, 4, TriangleQuantity.SideC, 10);
        r = t.computeCell(TriangleQuantity.SineBeta.ordinal(), new Fraction2(3, 5));
        assertTrue(r == null || !r.hasError());
        assertValue(t, TriangleQuantity.SideB, Math.sqrt(52));
        assertValue(t, TriangleQuantity.Gamma, 123.6901);
    }

    @Test
    public void rightTriangleFromLegsWithStepsForTheHypotenuse() {
        TwoInputSolver t = solve(ShapeType.RightTriangle, TriangleQuantity.SideA, 3, TriangleQuantity.SideB, 4);
        assertValue(t, TriangleQuantity.SideC, 5);
        assertValue(t, TriangleQuantity.Area, 6);
        assertValue(t, TriangleQuantity.Perimeter, 12);

        int c = TriangleQuantity.SideC.ordinal();
        assertNotNull(t.getCellGroup(c));
        LinkedHashMap<Integer, TokenGroup> steps = t.getRow(c);
        assertNotNull("steps recorded for the hypotenuse", steps);
        assertTrue(steps.containsKey(Calculator.Section.Formula.ordinal()));
        assertTrue(steps.containsKey(Calculator.Section.Calculations.ordinal()));
        assertFalse(steps.get(Calculator.Section.Calculations.ordinal()).getTokens().isEmpty());
    }

    @Test
    public void impossibleTriangleInputIsRefused() {
        TwoInputSolver t = solve(ShapeType.Triangle, TriangleQuantity.SideA, 3, TriangleQuantity.SideB, 4);
        ValidationResult r = t.computeCell(TriangleQuantity.SideC.ordinal(), new Fraction2(9));
        assertNotNull(r);
        assertTrue(r.hasError());
        assertEquals("Wartość musi być mniejsza niż 7", r.getText().trim());
        assertNull("refused side is not kept", t.getOperand(TriangleQuantity.SideC.ordinal()));

        t = ShapeFactory.createShape(ShapeType.Triangle);
        r = t.computeCell(TriangleQuantity.SideA.ordinal(), new Fraction2(-2));
        assertNotNull(r);
        assertTrue(r.hasError());
        assertEquals("Wartość musi być większa niż 0", r.getText().trim());

        // A sine or cosine typed after an angle is refused only beyond the angle left over.
        t = solve(ShapeType.SineTheorem, TriangleQuantity.Gamma, 100);
        r = t.computeCell(TriangleQuantity.SineAlpha.ordinal(), new Fraction2(99, 100));
        assertEquals("Wartość musi być mniejsza niż 0.9848", r.getText().trim());
        r = t.computeCell(TriangleQuantity.SineAlpha.ordinal(), new Fraction2(1, 2));
        assertTrue(r == null || !r.hasError());
        assertValue(t, TriangleQuantity.Beta, 50);
        t = solve(ShapeType.CosineTheorem, TriangleQuantity.Alpha, 30);
        r = t.computeCell(TriangleQuantity.CosineBeta.ordinal(), new Fraction2(-9, 10));
        assertEquals("Wartość musi być większa niż -0.866", r.getText().trim());
        r = t.computeCell(TriangleQuantity.CosineBeta.ordinal(), new Fraction2(1, 2));
        assertTrue(r == null || !r.hasError());
        assertValue(t, TriangleQuantity.Gamma, 90);
    }

    // ---- other plane figures ----

    @Test
    public void planeFigures() {
        // P ≈ π(3(a + b)/2 − √(ab)) = π(12 − √15)
        TwoInputSolver ellipse = solve(ShapeType.Ellipse, EllipseProperty.SemiMajorAxis, 5, EllipseProperty.SemiMinorAxis, 3);
        assertValue(ellipse, EllipseProperty.Perimeter, Math.PI * (12 - Math.sqrt(15)));

        TwoInputSolver circle = solve(ShapeType.Circle, CircleProperty2.Radius, 2);
        assertValue(circle, CircleProperty2.Diameter, 4);
        assertValue(circle, CircleProperty2.Area, 4 * Math.PI);
        assertValue(circle, CircleProperty2.Perimeter, 4 * Math.PI);

        // P = 3·R², then 3·2², then 12: each step writes the product sign once.
        TwoInputSolver dodecagon = solve(ShapeType.Dodecagon, PolygonProperty.Circumradius, 2);
        assertValue(dodecagon, PolygonProperty.Area, 12);
        String steps = steps(dodecagon, PolygonProperty.Area);
        assertTrue(steps, steps.contains("3*2<pow>2") && !steps.contains("**"));
        // From the area, R = √(3·P)/3: area 12 gives R = 2 and d = 4.
        dodecagon = solve(ShapeType.Dodecagon, PolygonProperty.Area, 12);
        assertValue(dodecagon, PolygonProperty.Circumradius, 2);
        assertValue(dodecagon, PolygonProperty.Diagonal, 4);
        steps = steps(dodecagon, PolygonProperty.Circumradius);
        assertTrue(steps, steps.contains("<sqrt>3*12<\\sqrt>") && steps.contains("R<\\color>  =  2"));

        TwoInputSolver trapezoid = solve(ShapeType.IsoscelesTrapezoid, GeometryQuantity.SideA, 10, GeometryQuantity.SideB, 4);
        assertValue(trapezoid, GeometryQuantity.SegmentX, 3);
        // A leg no longer than (a − b)/2 leaves no height.
        ValidationResult r = trapezoid.computeCell(GeometryQuantity.SideC.ordinal(), new Fraction2(2));
        assertEquals("Wartość musi być większa niż 3", r.getText().trim());
        assertNull(trapezoid.getOperand(GeometryQuantity.Height.ordinal()));
        trapezoid.computeCell(GeometryQuantity.SideC.ordinal(), new Fraction2(5));
        assertValue(trapezoid, GeometryQuantity.Height, 4);
        assertValue(trapezoid, GeometryQuantity.Area, 28);
        assertValue(trapezoid, GeometryQuantity.Perimeter, 24);
        // With the leg typed first, the second base keeps (a − b)/2 below the leg too.
        trapezoid = solve(ShapeType.IsoscelesTrapezoid, GeometryQuantity.SideC, 4, GeometryQuantity.SideA, 16);
        r = trapezoid.computeCell(GeometryQuantity.SideB.ordinal(), new Fraction2(6));
        assertEquals("Wartość musi być większa niż 8", r.getText().trim());
        trapezoid.computeCell(GeometryQuantity.SideB.ordinal(), new Fraction2(10));
        assertValue(trapezoid, GeometryQuantity.Height, Math.sqrt(7));
        r = solve(ShapeType.IsoscelesTrapezoid, GeometryQuantity.SideC, 4, GeometryQuantity.SideB, 6)
                .computeCell(GeometryQuantity.SideA.ordinal(), new Fraction2(16));
        assertEquals("Wartość musi być mniejsza niż 14", r.getText().trim());
        // h = 4·sin 60° stays as it is when a + b = 2·17 / h divides by it.
        assertValue(solve(ShapeType.IsoscelesTrapezoid, GeometryQuantity.SideC, 4, GeometryQuantity.Alpha, 60,
                GeometryQuantity.Area, 17), GeometryQuantity.Height, 2 * Math.sqrt(3));

        TwoInputSolver sides = solve(ShapeType.Trapezoid, GeometryQuantity.SideA, 20, GeometryQuantity.SideB, 6,
                GeometryQuantity.SideC, 13, GeometryQuantity.SideD, 15);
        assertValue(sides, GeometryQuantity.Height, 12);
        assertValue(sides, GeometryQuantity.Area, 156);

        // α = 45°, β = 60°: x = 6·tg 60° / (tg 45° + tg 60°) = h, y = 6 − x; d₁ is C–B of the diagram.
        TwoInputSolver angles = solve(ShapeType.Trapezoid, GeometryQuantity.SideA, 10, GeometryQuantity.SideB, 4,
                GeometryQuantity.Alpha, 45, GeometryQuantity.Beta, 60);
        double h = 3 * (3 - Math.sqrt(3));
        double y = 6 - h;
        assertValue(angles, GeometryQuantity.Height, h);
        assertValue(angles, GeometryQuantity.SegmentY, y);
        assertValue(angles, GeometryQuantity.Diagonal1, Math.sqrt((10 - y) * (10 - y) + h * h));

        // Kite a = 3, b = 5, d₂ = 7: cos γ = (9 + 25 − 49)/30 = −1/2, so γ = 120, not the 60 of the arcsine.
        assertValue(solve(ShapeType.Kite, RhombusQuantity.SideA, 3, RhombusQuantity.SideB, 5, RhombusQuantity.Diagonal2, 7),
                RhombusQuantity.Gamma, 120);
        // A kite's area is at most (P/4)², so area 25 needs a perimeter of at least 20.
        assertEquals("Wartość nie może być mniejsza niż 20", solve(ShapeType.Kite, RhombusQuantity.Area, 25)
                .computeCell(RhombusQuantity.Perimeter.ordinal(), new Fraction2(19)).getText().trim());
        // Rhombus h = 4, P = 16: a square, since P ≥ h² holds with equality.
        assertValue(solve(ShapeType.Rhombus, RhombusField.Height, 4, RhombusField.Area, 16), RhombusField.Alpha, 90);
        // Parallelogram b = 3, d₂ = 4: side a closes a triangle with them, so it stays below 7.
        assertEquals("Wartość musi być mniejsza niż 7", solve(ShapeType.Parallelogram, ParallelogramValue.SideB, 3,
                ParallelogramValue.Diagonal2, 4).computeCell(ParallelogramValue.SideA.ordinal(), new Fraction2(8)).getText().trim());
        // With side a typed, side b comes from the perimeter even when both heights are known too.
        assertValue(solve(ShapeType.Parallelogram, ParallelogramValue.SideA, 6, ParallelogramValue.Perimeter, 20,
                ParallelogramValue.HeightA, 2, ParallelogramValue.HeightB, 3), ParallelogramValue.SideB, 4);
        // Diagonal 1 is at least h_a = 6; the half-diagonal triangle check must not double that limit to 12.
        assertEquals("Wartość nie może być mniejsza niż 6", solve(ShapeType.Parallelogram, ParallelogramValue.SideA, 10,
                ParallelogramValue.HeightA, 6, ParallelogramValue.Diagonal2, 16)
                .computeCell(ParallelogramValue.Diagonal1.ordinal(), new Fraction2(5)).getText().trim());
    }

    // ---- solids ----

    @Test
    public void solids() {
        TwoInputSolver cube = solve(ShapeType.Cube, CubeQuantity.SideLength, 2);
        assertValue(cube, CubeQuantity.Volume, 8);
        assertValue(cube, CubeQuantity.Area, 24);
        assertValue(cube, CubeQuantity.SpaceDiagonal, 2 * Math.sqrt(3));

        TwoInputSolver prism = solve(ShapeType.SquarePrism, PrismQuantity.SideLength, 2, PrismQuantity.Area, 48);
        assertValue(prism, PrismQuantity.Height, 5);
        assertValue(prism, PrismQuantity.Volume, 20);
        prism = solve(ShapeType.SquarePrism, PrismQuantity.Height, 5, PrismQuantity.Volume, 20);
        assertValue(prism, PrismQuantity.BaseDiagonal, 2 * Math.sqrt(2));
        assertValue(prism, PrismQuantity.SpaceDiagonal, Math.sqrt(33));
        // Regular triangular prism: S = a²√3/2 + 3aH, so S = 100 takes a = 8, above the √(S/2) of a square base.
        assertValue(solve(ShapeType.TriangularPrism, PrismQuantity2.Area, 100, PrismQuantity2.SideLength, 8),
                PrismQuantity2.Height, (100 - 32 * Math.sqrt(3)) / 24);

        // Base sides 3, 5, 7: cos γ = −1/2, so γ = 120, not the 60 its sine alone gives.
        TwoInputSolver triangularPrism = solve(ShapeType.UnregularTriangularPrism, PyramidQuantity3.SideLengthA, 3,
                PyramidQuantity3.SideLengthB, 5, PyramidQuantity3.SideLengthC, 7);
        assertValue(triangularPrism, PyramidQuantity3.BaseGamma, 120);
        assertValue(triangularPrism, PyramidQuantity3.BaseAlpha, 21.7868);
        // a = 3, base area 6.4952, γ = 120, H = 2: c = 7 and face area 30, not the √19 of the acute γ.
        triangularPrism = solve(ShapeType.UnregularTriangularPrism, PyramidQuantity3.SideLengthA, 3);
        triangularPrism.computeCell(PyramidQuantity3.BaseArea.ordinal(), new Fraction2(64952, 10000));
        triangularPrism.computeCell(PyramidQuantity3.BaseGamma.ordinal(), new Fraction2(120));
        triangularPrism.computeCell(PyramidQuantity3.Height.ordinal(), new Fraction2(2));
        assertEquals(7, triangularPrism.getOperand(PyramidQuantity3.SideLengthC.ordinal()).toDouble(), 1e-3);
        assertEquals(30, triangularPrism.getOperand(PyramidQuantity3.FaceArea.ordinal()).toDouble(), 1e-3);

        // Pentagonal prism a = 2, area 20: two bases of a²/4·√(25 + 10√5) each leave five faces 2·H.
        assertValue(solve(ShapeType.PentagonalPrism, SolidProperty.SideLength, 2, SolidProperty.Area, 20),
                SolidProperty.Height, (20 - 2 * Math.sqrt(25 + 10 * Math.sqrt(5))) / 10);

        TwoInputSolver cone = solve(ShapeType.Cone, ConeParam.Radius, 3, ConeParam.Height, 4);
        assertValue(cone, ConeParam.LateralHeight, 5);
        assertValue(cone, ConeParam.Volume, 12 * Math.PI);
        assertValue(cone, ConeParam.Area, 24 * Math.PI);

        TwoInputSolver pyramid = solve(ShapeType.SquarePyramid, PyramidQuantity.SideLength, 6, PyramidQuantity.Height, 4);
        assertValue(pyramid, PyramidQuantity.LateralHeight, 5);
        assertValue(pyramid, PyramidQuantity.Volume, 48);
        assertValue(pyramid, PyramidQuantity.Area, 96);

        // Six faces meet at a hexagonal pyramid's apex, so a face's apex angle stays below 60.
        assertEquals("Wartość musi być mniejsza niż 60", ShapeFactory.createShape(ShapeType.HexagonPyramid)
                .computeCell(PyramidVariable.AngleLateralEdges.ordinal(), new Fraction2(70)).getText().trim());

        TwoInputSolver sphere = solve(ShapeType.Sphere, MeasureType.Radius, 3);
        assertValue(sphere, MeasureType.Area, 36 * Math.PI);
        assertValue(sphere, MeasureType.Volume, 36 * Math.PI);
        assertValue(sphere, MeasureType.PerimeterGreatCircle, 6 * Math.PI);

        // L = π(R + r)l with r < R: L/(2πR) < l < L/(2πr); R = 6, L = 45π, l = 5 give r = 3, H = 4.
        Operand lateral = Compound.product(new Fraction2(45), new Term());
        TwoInputSolver frustum = solve(ShapeType.TruncatedCone, FrustumQuantity.RadiusLarge, 6);
        frustum.computeCell(FrustumQuantity.AreaLateral.ordinal(), lateral);
        ValidationResult r = frustum.computeCell(FrustumQuantity.LateralHeight.ordinal(), new Fraction2(3));
        assertEquals("Wartość musi być większa niż 3.75", r.getText().trim());
        assertNull(frustum.computeCell(FrustumQuantity.LateralHeight.ordinal(), new Fraction2(5)));
        assertValue(frustum, FrustumQuantity.RadiusSmall, 3);
        assertValue(frustum, FrustumQuantity.Height, 4);
        assertValue(frustum, FrustumQuantity.Volume, 84 * Math.PI);
        frustum = solve(ShapeType.TruncatedCone, FrustumQuantity.RadiusSmall, 3);
        frustum.computeCell(FrustumQuantity.AreaLateral.ordinal(), lateral);
        r = frustum.computeCell(FrustumQuantity.LateralHeight.ordinal(), new Fraction2(8));
        assertEquals("Wartość musi być mniejsza niż 7.5", r.getText().trim());
        assertNull(frustum.computeCell(FrustumQuantity.LateralHeight.ordinal(), new Fraction2(5)));
    }

    @Test
    public void negativeLengthIsRefusedBySolids() {
        TwoInputSolver cube = ShapeFactory.createShape(ShapeType.Cube);
        ValidationResult r = cube.computeCell(CubeQuantity.SideLength.ordinal(), new Fraction2(-1));
        assertNotNull(r);
        assertTrue(r.hasError());
        assertNull(cube.getOperand(CubeQuantity.Volume.ordinal()));
    }
}
