/*
 * Tests MathUtils formatting and parsing, tolerant comparison and inverse trigonometry. setUp and
 * tearDown save and restore the default Locale and the global decimal-places setting, since both
 * are process-wide and would leak into other tests.
 */
package NaN.calc.formula;

import static org.junit.Assert.*;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MathUtilsTest {

    private Locale locale;
    private int places;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        places = MathUtils.getDecimalPlaces();
        // With US as the locale, the expected strings use a decimal point.
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        MathUtils.setDecimalPlaces(places);
    }

    @Test
    public void formatRoundsHalfUpToTheSetPlaces() {
        MathUtils.setDecimalPlaces(3);
        // 1.23456 to three places: the fourth digit is 5, so the last one rounds up, giving 1.235.
        assertEquals("1.235", MathUtils.formatDefault(1.23456));
    }

    @Test
    public void decimalCommaLocaleIsUsed() {
        Locale.setDefault(Locale.GERMANY);
        assertEquals("0,333", MathUtils.formatNumber(1.0 / 3, 3));
        assertEquals(0.25, MathUtils.parseNumber("0,25"), 1e-12);
    }

    @Test
    public void approxEqualToleratesRoundingNoise() {
        assertTrue(MathUtils.approxEqual(0.1 + 0.2, 0.3));
        // 0.1 + 0.2 misses 0.3 by about 5.6e-17, which is tolerated; a gap of 1e-4 is not.
        assertFalse(MathUtils.approxEqual(0.3, 0.3001));
    }

    @Test
    public void inverseTrigGivesRoundedDegrees() {
        // asin(0.5) is 30°, and the zero delta asks for it exactly.
        assertEquals(30, MathUtils.trigToAngle(TrigFunction.TrigKind.Sin, 0.5), 0);
    }
}
