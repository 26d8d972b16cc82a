/*
 * Checks Translator's static lookup table. setUp installs a two-entry map before each test and
 * tearDown sets it back to null, so the shared static map never carries over from one test to the
 * next. The cases cover a bare key, spaces and punctuation around a key, a question mark that is
 * part of the key, text with no entry, and a null map.
 */
package NaN.text;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TranslatorTest {

    @Before
    public void setUp() {
        Map<String, String> map = new HashMap<>();
        map.put("Pole", "Area");
        map.put("Podaj dane?", "Enter data?");
        Translator.setTranslations(map);
    }

    @After
    public void tearDown() {
        Translator.setTranslations(null);
    }

    @Test
    public void plainKeyIsTranslated() {
        assertEquals("Area", Translator.translate("Pole"));
    }

    @Test
    public void leadingAndTrailingPunctuationIsKept() {
        // Only the inner word is looked up, so the leading spaces, colon and brackets come back
        // around the translation as they were.
        assertEquals("  Area: ", Translator.translate("  Pole: "));
        assertEquals("(Area)", Translator.translate("(Pole)"));
    }

    @Test
    public void questionMarkBelongsToTheKey() {
        assertEquals("Enter data?", Translator.translate("Podaj dane?"));
    }

    @Test
    public void unknownTextIsReturnedUnchanged() {
        assertEquals("Obwód:", Translator.translate("Obwód:"));
    }

    @Test
    public void nullMapTurnsTranslationOff() {
        Translator.setTranslations(null);
        assertEquals("Pole", Translator.translate("Pole"));
    }
}
