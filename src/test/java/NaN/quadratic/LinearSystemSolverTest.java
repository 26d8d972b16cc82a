package NaN.calc.quadratic;

import static org.junit.Assert.*;

import org.junit.Test;

import NaN.calc.formula.Fraction2;

/** The branch that the module test does not reach: a system with no solution. */
public class LinearSystemSolverTest {

    @Test
    public void systemWithNoSolution() {
        // x + y = 2, x + y = 3
        LinearSystemSolver s = new LinearSystemSolver(false);
        int[] v = {1, 1, 2, 1, 1, 3};
        VariableKind[] k = {VariableKind.CoefficientX1, VariableKind.CoefficientY1, VariableKind.Constant1,
                VariableKind.CoefficientX2, VariableKind.CoefficientY2, VariableKind.Constant2};
        for (int i = 0; i < v.length; i++)
            assertNull(s.computeCell(k[i].ordinal(), new Fraction2(v[i])));
        assertFalse(s.hasAllResults());
        assertNull(s.getResultX());
        assertNull(s.getResultY());
    }
}
