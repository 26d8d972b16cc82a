package NaN.calc.quadratic;

import static org.junit.Assert.*;

import org.junit.Test;

import NaN.calc.ValidationResult;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.Operand;

public class QuadraticSolversTest {

    private static final double EPS = 1e-9;

    private static double value(Operand o) {
        assertNotNull(o);
        return o.toDouble();
    }

    @Test
    public void quadraticStandardForm() {
        QuadraticFunction f = new QuadraticFunction(QuadraticFunction.Form.Standard);
        assertNull(f.computeCell(Quantity.CoefficientA.ordinal(), new Fraction2(1)));
        assertNull(f.computeCell(Quantity.CoefficientB.ordinal(), new Fraction2(-5)));
        assertNull(f.computeCell(Quantity.CoefficientC.ordinal(), new Fraction2(6)));
        assertEquals(1, value(f.getDiscriminant()), EPS);
        double r1 = value(f.getRoot1()), r2 = value(f.getRoot2());
        assertEquals(2, Math.min(r1, r2), EPS);
        assertEquals(3, Math.max(r1, r2), EPS);
        assertEquals(2.5, value(f.getCoefficientP()), EPS);
        assertEquals(-0.25, value(f.getCoefficientQ()), EPS);
    }

    @Test
    public void quadraticRefusesZeroA() {
        QuadraticFunction f = new QuadraticFunction(QuadraticFunction.Form.Standard);
        ValidationResult r = f.computeCell(Quantity.CoefficientA.ordinal(), new Fraction2(0));
        assertNotNull(r);
        assertTrue(r.hasError());
        assertTrue(r.getText().contains("Wartość musi być różna od 0"));
        assertNull(f.getOperand(Quantity.CoefficientA.ordinal()));
    }

    private static LinearSystemSolver system(int a1, int b1, int c1, int a2, int b2, int c2) {
        LinearSystemSolver s = new LinearSystemSolver(false);
        int[] v = {a1, b1, c1, a2, b2, c2};
        VariableKind[] k = {VariableKind.CoefficientX1, VariableKind.CoefficientY1, VariableKind.Constant1,
                VariableKind.CoefficientX2, VariableKind.CoefficientY2, VariableKind.Constant2};
        for (int i = 0; i < v.length; i++)
            assertNull(s.computeCell(k[i].ordinal(), new Fraction2(v[i])));
        return s;
    }

    @Test
    public void systemWithOneSolution() {
        // x + y = 3, 2x - y = 0
        LinearSystemSolver s = system(1, 1, 3, 2, -1, 0);
        assertTrue(s.hasAllResults());
        assertEquals(1, value(s.getResultX()), EPS);
        assertEquals(2, value(s.getResultY()), EPS);
    }

    @Test
    public void systemWithNoSolution() {
        // x + y = 2, x + y = 3
        LinearSystemSolver s = system(1, 1, 2, 1, 1, 3);
        assertFalse(s.hasAllResults());
        assertNull(s.getResultX());
        assertNull(s.getResultY());
    }

    @Test
    public void lineThroughTwoPoints() {
        LineEquation l = new LineEquation(LineEquation.EquationForm.TwoPoints);
        assertNull(l.computeCell(EquationProperty.PointAX.ordinal(), new Fraction2(0)));
        assertNull(l.computeCell(EquationProperty.PointAY.ordinal(), new Fraction2(1)));
        assertNull(l.computeCell(EquationProperty.PointBX.ordinal(), new Fraction2(2)));
        assertNull(l.computeCell(EquationProperty.PointBY.ordinal(), new Fraction2(5)));
        assertEquals(2, value(l.getCoefficientA()), EPS);
        assertEquals(1, value(l.getCoefficientB()), EPS);
    }

    @Test
    public void vectorLengthAndDotProduct() {
        VectorProblem p = new VectorProblem(VectorProblem.Mode.General, false);
        assertNull(p.computeCell(VectorProperty.UxCoordinate.ordinal(), new Fraction2(3)));
        assertNull(p.computeCell(VectorProperty.UyCoordinate.ordinal(), new Fraction2(4)));
        assertNull(p.computeCell(VectorProperty.VxCoordinate.ordinal(), new Fraction2(2)));
        assertNull(p.computeCell(VectorProperty.VyCoordinate.ordinal(), new Fraction2(-1)));
        assertEquals(5, value(p.getULength()), EPS);
        assertEquals(2, value(p.getUvScalar()), EPS);
    }

    private static double gcdLcm(GcdLcmSolver.Operation op) {
        GcdLcmSolver s = new GcdLcmSolver(op);
        assertNull(s.computeCell(NumberLabel.Number1.ordinal(), new Fraction2(12)));
        assertNull(s.computeCell(NumberLabel.Number2.ordinal(), new Fraction2(18)));
        return value(s.getOperand(NumberLabel.Result1And2.ordinal()));
    }

    @Test
    public void gcdAndLcm() {
        assertEquals(6, gcdLcm(GcdLcmSolver.Operation.Gcd), EPS);
        assertEquals(36, gcdLcm(GcdLcmSolver.Operation.Lcm), EPS);
    }
}
