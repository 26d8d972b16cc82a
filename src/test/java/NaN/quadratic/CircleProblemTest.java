package NaN.calc.quadratic;

import static org.junit.Assert.*;

import org.junit.Test;

import NaN.calc.formula.Fraction2;
import NaN.triangle.CircleFormulas;

/** Needs NaN.triangle.CircleFormulas, the circle sub-solver the program passes in. */
public class CircleProblemTest {

    @Test
    public void circleFromGeneralForm() {
        // x² + y² − 4x + 6y − 3 = 0; the general form here is x² + y² − Ax − By + C = 0
        CircleProblem c = new CircleProblem(CircleProblem.CircleForm.General, new CircleFormulas());
        assertNull(c.computeCell(CircleProperty.CoefficientGeneralA.ordinal(), new Fraction2(4)));
        assertNull(c.computeCell(CircleProperty.CoefficientGeneralB.ordinal(), new Fraction2(-6)));
        assertNull(c.computeCell(CircleProperty.CoefficientGeneralC.ordinal(), new Fraction2(-3)));
        assertEquals(2, c.getCoefficientA().toDouble(), 1e-9);
        assertEquals(-3, c.getCoefficientB().toDouble(), 1e-9);
        assertEquals(4, c.getRadius().toDouble(), 1e-9);
    }

}
