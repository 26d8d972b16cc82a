/*
 * The keypad layouts reported to KeypadSizeListener; Keypad itself sets only Small or Big.
 */
package NaN.keypad;

public enum KeypadSize {
    None,
    Small,
    Big,
    Zero
}
