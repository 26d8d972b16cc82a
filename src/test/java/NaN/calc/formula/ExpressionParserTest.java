/*
 * Tests ExpressionParser on token lists, most made by typing key names into the keypad editor
 * calc.ExpressionPresentation.ExpressionBuilder and taking its toTokens. Results are checked for
 * exactness: fractions, mixed numbers, simplified roots, powers and π kept as a symbol. Malformed
 * token lists must give null, and validate must flag incomplete input.
 */
package NaN.calc.formula;

import static org.junit.Assert.*;

import org.junit.Test;

import calc.ExpressionPresentation.ExpressionBuilder;

public class ExpressionParserTest {

    private static final double EPS = 1e-9;

    /** Types the keys into the keypad editor and parses the tokens it shows. */
    private static Operand type(String... keys) {
        ExpressionBuilder editor = new ExpressionBuilder();
        for (String key : keys)
            editor.input(key);
        // validate returns true when there is an error, so a wrongly typed key sequence fails
        // here, before parsing.
        assertFalse(editor.validate());
        return new ExpressionParser(editor.toTokens()).parse();
    }

    @Test
    public void fractionKeyGivesAnExactFraction() {
        // "counter" opens the numerator and "end" moves on to the denominator, giving 3/4.
        Operand o = type("counter", "3", "end", "4");
        assertEquals(0.75, o.toDouble(), EPS);
        assertArrayEquals(MarkupTags.wrapFraction(new String[] { "3" }, new String[] { "4" }), o.toStrings());
    }

    @Test
    public void wholeNumberBeforeAFractionIsAMixedNumber() {
        // 2 1/3 = 7/3
        Operand o = type("2", "counter", "1", "end", "3");
        assertArrayEquals(MarkupTags.wrapFraction(new String[] { "7" }, new String[] { "3" }), o.toStrings());
    }

    @Test
    public void rootIsSimplified() {
        // √8 = 2√2
        Operand o = type("sqrt", "8");
        assertEquals(Math.sqrt(8), o.toDouble(), EPS);
        // √8 = √(4·2) = 2√2: the factor 2 comes first, then the root of 2.
        assertArrayEquals(new String[] { "2", MarkupTags.sqrtOpen, "2", MarkupTags.sqrtClose }, o.toStrings());
    }

    @Test
    public void cubeRootKey() {
        // "sqrt3" is the cube root: ∛27 = 3.
        assertEquals(3, type("sqrt3", "2", "7").toDouble(), EPS);
        // A decimal under the root stays exact: √2.25 = 1.5.
        assertEquals(1.5, type("sqrt", "2", ".", "2", "5").toDouble(), EPS);
    }

    @Test
    public void powerKeyIsEvaluated() {
        assertEquals(8, type("2", "pow3").toDouble(), EPS);
        // The minus applies after the power: −(π²), not (−π)².
        assertEquals(-Math.PI * Math.PI, type("-", MarkupTags.pi, "pow2").toDouble(), EPS);
    }

    @Test
    public void piStaysSymbolic() {
        Operand o = type("2", MarkupTags.asterisk, MarkupTags.pi);
        assertEquals(2 * Math.PI, o.toDouble(), EPS);
        assertArrayEquals(new String[] { "2", MarkupTags.pi }, o.toStrings());
    }

    @Test
    public void bracketsComeFirst() {
        // Without the brackets, 1 + 2·3 would give 7, not 9.
        assertEquals(9, new ExpressionParser(new String[] { "(", "1", "+", "2", ")", "*", "3" }).parse().toDouble(), EPS);
    }

    @Test
    public void editorFlagsATrailingOperator() {
        ExpressionBuilder editor = new ExpressionBuilder();
        editor.input("2");
        editor.input("+");
        assertTrue(editor.validate());
        assertNotNull(editor.getErrorMessage());
        editor = new ExpressionBuilder();
        // A decimal point with no digit before it is also flagged.
        for (String key : new String[] { "", ".", "5" })
            editor.input(key);
        assertTrue(editor.validate());
    }

    @Test
    public void tokenListWithoutOperandIsRefused() {
        // parse gives null, rather than throwing, when there is no operand.
        assertNull(new ExpressionParser(new String[] { "+" }).parse());
        assertNull(new ExpressionParser(new String[] { ")" }).parse());
    }

    @Test
    public void fractionCutOffBeforeItsDenominatorIsRefused() {
        // The fraction is opened but never gets its denominator.
        assertNull(new ExpressionParser(new String[] { MarkupTags.fractionOpen, MarkupTags.counterOpen, "1" }).parse());
    }
}
