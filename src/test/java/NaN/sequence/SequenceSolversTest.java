/*
 * Checks that a geometric series with first term 1 and ratio 1/2 accepts both entries and reports
 * its infinite sum as 2.
 */
package NaN.sequence;

import static org.junit.Assert.*;

import org.junit.Test;

import NaN.calc.formula.Fraction2;

public class SequenceSolversTest {

    private static final double EPS = 1e-9;

    @Test
    public void geometricSeriesSum() {
        // 1 + 1/2 + 1/4 + ... = 2
        GeometricSeries s = new GeometricSeries();
        // The cell index is the parameter's ordinal; a null answer means the value raised no
        // message.
        assertNull(s.computeCell(SeriesParameter.InitialValue.ordinal(), new Fraction2(1)));
        assertNull(s.computeCell(SeriesParameter.Ratio.ordinal(), new Fraction2(1, 2)));
        assertEquals(2, s.getSum().toDouble(), EPS);
    }
}
