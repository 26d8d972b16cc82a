package NaN.calc.formula;

import static org.junit.Assert.*;

import org.junit.Test;

public class ArithmeticTest {

    private static final double EPS = 1e-9;

    @Test
    public void sumOfFractionsIsReduced() {
        // 1/2 + 1/3 = 5/6
        Operand sum = Compound.sum(new Fraction2(1, 2), new Fraction2(1, 3));
        assertEquals(5.0 / 6, sum.toDouble(), EPS);
        // Comparing tokens as well as the double shows the sum was reduced to 5/6, not kept as an
        // equal, unreduced fraction.
        assertArrayEquals(MarkupTags.wrapFraction(new String[] { "5" }, new String[] { "6" }), sum.toStrings());
    }

    @Test
    public void sumOfQuotientsWithFarApartDivisorsKeepsBoth() {
        // 1/π + 999999999/(400000000π) = 3.4999999975/π: a divisor ratio of 2.5e-9 is no whole number
        Operand small = Compound.quotient(new Fraction2(1), new Term());
        // 999999999/400000000 = 2.4999999975, so the two quotients over π add to 1 + 2.4999999975
        // = 3.4999999975 over π.
        Operand large = Compound.quotient(new Fraction2(999999999), Compound.product(new Fraction2(400000000), new Term()));
        assertEquals(3.4999999975 / Math.PI, Compound.sum(small, large).toDouble(), EPS);
        // Arguments are swapped, so the result must not depend on which divisor comes first.
        assertEquals(3.4999999975 / Math.PI, Compound.sum(large, small).toDouble(), EPS);
    }

    @Test
    public void productOfFractionsIsReduced() {
        // 2/3 * 9/4 = 3/2
        Operand product = Compound.product(new Fraction2(2, 3), new Fraction2(9, 4));
        assertEquals(1.5, product.toDouble(), EPS);
        assertArrayEquals(MarkupTags.wrapFraction(new String[] { "3" }, new String[] { "2" }), product.toStrings());
    }

    @Test
    public void negateChangesTheSign() {
        assertEquals(-0.75, Compound.negate(new Fraction2(3, 4)).toDouble(), EPS);
    }

    @Test
    public void rootKeepsALongDenominator() {
        // √(1/3000000000) = √3000000000 / 3000000000: the number under the root is past the int range.
        assertEquals(Math.sqrt(1 / 3e9), Compound.raise(new Fraction2(1, 3000000000L), new Fraction(1, 2)).toDouble(), 1e-15);
        // (1/4)^(3/2) = 1/8
        assertEquals(0.125, Compound.raise(new Fraction2(1, 4), new Fraction(3, 2)).toDouble(), EPS);
    }

    @Test
    public void rootSubtractedFromASumCancels() {
        // (2 + c) − c = 2 with c = √(2 + √3)
        Operand c = new ExpressionParser(new String[] { MarkupTags.sqrtOpen, "2", "+", MarkupTags.sqrtOpen, "3",
                MarkupTags.sqrtClose, MarkupTags.sqrtClose }).parse();
        // Only an exact match of c with −c leaves exactly 2.
        assertEquals(2, Compound.sum(Compound.sum(new Fraction2(2), c), Compound.negate(c)).toDouble(), EPS);
    }

    @Test
    public void piPowersAddTheirExponents() {
        Operand product = Compound.product(new Term(), new Term());
        assertEquals(Math.PI * Math.PI, product.toDouble(), EPS);
        // π² · 1/π = π
        assertEquals(Math.PI, Compound.product(product, Compound.quotient(new Fraction2(1), new Term())).toDouble(), EPS);
    }

    @Test
    public void fractionReduceMovesTheSignToTheNumerator() {
        // The negative sign starts in the denominator.
        Fraction f = new Fraction(4, -6);
        f.reduce();
        assertEquals(-2, f.getNumerator());
        assertEquals(3, f.getDenominator());
    }
}
