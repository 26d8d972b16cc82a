/*
 * Builds the calculator keyboard as one flat, ordered list of 35 keys, all filed under a single
 * row id. It starts with a strip of special keys, then adds brackets, digits, operators and
 * function keys in groups, and ends with the decimal separator, zero and backspace. The scientific
 * flag changes only one slot, a constant key or an image placeholder, so both variants have the
 * same key count and positions.
 */
package NaN.keyboard;

import app.icons.IconResources;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.MathUtils;

public class KeyboardLayoutProvider implements LayoutProvider{


    @Override
    public KeyRowSource getLayout(boolean scientific){
        // Every key goes under this one id, so getRow(1) returns the whole keyboard and any other
        // id returns null.
        final int rowIndex = 1;
        KeyRowMap result = new KeyRowMap();
        KeyFactory factory = new KeyFactory();

        // Special strip: hide, three image keys with id -1 and empty text, up, down, and then a C
        // text key whose text is deleteAll.
        result.addKey(rowIndex, factory.createSpecialImageKey(IconResources.KeyboardIcons.keyboard_hide, "hide"));
        result.addKey(rowIndex, factory.createSpecialImageKey(-1, ""));
        result.addKey(rowIndex, factory.createSpecialImageKey(-1, ""));
        result.addKey(rowIndex, factory.createSpecialImageKey(-1, ""));
        result.addKey(rowIndex, factory.createSpecialImageKey(IconResources.KeyboardIcons.keyboard_up, "up"));
        result.addKey(rowIndex, factory.createSpecialImageKey(IconResources.KeyboardIcons.keyboard_down, "down"));
        result.addKey(rowIndex, factory.createSpecialTextKey("C", "deleteAll"));

        // Both bracket keys share the text "()", so only their values tell them apart.
        result.addKey(rowIndex, factory.createTextKey(KeyCategory.Standard, "(", "()"));
        result.addKey(rowIndex, factory.createTextKey(KeyCategory.Standard, ")", "()"));
        // Digit keys are in the Number category, and each one's value equals its text.
        result.addKey(rowIndex, factory.createTextKey(KeyCategory.Number, "7", "7"));
        result.addKey(rowIndex, factory.createTextKey(KeyCategory.Number, "8", "8"));
        result.addKey(rowIndex, factory.createTextKey(KeyCategory.Number, "9", "9"));
        result.addKey(rowIndex, factory.createTextKey(KeyCategory.Standard, "+", "+"));
        // The pi key uses the same markup tag for both value and text.
        result.addKey(rowIndex, factory.createTextKey(KeyCategory.Standard, MarkupTags.pi, MarkupTags.pi));
        result.addKey(rowIndex, factory.createImageKey(KeyCategory.Standard, IconResources.KeyboardIcons.keyboard_x_2, "pow2"));
        result.addKey(rowIndex, factory.createImageKey(KeyCategory.Standard, IconResources.KeyboardIcons.keyboard_x_3, "pow3"));

        result.addKey(rowIndex, factory.createTextKey(KeyCategory.Number, "4", "4"));
        result.addKey(rowIndex, factory.createTextKey(KeyCategory.Number, "5", "5"));
        result.addKey(rowIndex, factory.createTextKey(KeyCategory.Number, "6", "6"));
        result.addKey(rowIndex, factory.createTextKey(KeyCategory.Standard, "-", "-"));
        // This is the only slot that depends on scientific: a constant key when true, otherwise an
        // image key with id -1 and empty text, so the key count stays at 35 either way.
        if (scientific){
            result.addKey(rowIndex, factory.createTextKey(KeyCategory.Standard, MarkupTags.constantK, MarkupTags.constantK));
        } else result.addKey(rowIndex, factory.createImageKey(KeyCategory.Standard, -1, ""));
        result.addKey(rowIndex, factory.createImageKey(KeyCategory.Standard, IconResources.KeyboardIcons.keyboard_sqrt, "sqrt"));
        result.addKey(rowIndex, factory.createImageKey(KeyCategory.Standard, IconResources.KeyboardIcons.keyboard_sqrt3, "sqrt3"));

        result.addKey(rowIndex, factory.createTextKey(KeyCategory.Number, "1", "1"));
        result.addKey(rowIndex, factory.createTextKey(KeyCategory.Number, "2", "2"));
        result.addKey(rowIndex, factory.createTextKey(KeyCategory.Number, "3", "3"));
        result.addKey(rowIndex, factory.createTextKey(KeyCategory.Standard, MarkupTags.asterisk, MarkupTags.asterisk));
        result.addKey(rowIndex, factory.createImageKey(KeyCategory.Standard, IconResources.KeyboardIcons.keyboard_forward, "end"));
        result.addKey(rowIndex, factory.createImageKey(KeyCategory.Standard, IconResources.KeyboardIcons.keyboard_fraction, "counter"));

        // The reciprocal key stands alone between the 1-2-3 group and the bottom group.
        result.addKey(rowIndex, factory.createImageKey(KeyCategory.Standard, IconResources.KeyboardIcons.keyboard_one_by_x, "reciprocal"));


        // The decimal separator is fetched from MathUtils on every layout build, once for the
        // value and once for the text, and is filed under Number like the digits.
        result.addKey(rowIndex, factory.createTextKey(KeyCategory.Number, String.valueOf(MathUtils.getSafeDecimalSeparator()),
                String.valueOf(MathUtils.getSafeDecimalSeparator())));
        result.addKey(rowIndex, factory.createTextKey(KeyCategory.Number, "0", "0"));
        // Two image keys with id -1 and empty text fill the slots before backspace.
        result.addKey(rowIndex, factory.createImageKey(KeyCategory.Standard, -1, ""));
        result.addKey(rowIndex, factory.createImageKey(KeyCategory.Standard, -1, ""));
        result.addKey(rowIndex, factory.createImageKey(KeyCategory.Standard, IconResources.KeyboardIcons.keyboard_backspace, "delete"));

        return result;
    }
}
