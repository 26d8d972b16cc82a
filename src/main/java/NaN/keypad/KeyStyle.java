/*
 * Chooses how KeypadButton styles a key: plain, italic, or left untouched (Custom).
 */
package NaN.keypad;

public enum KeyStyle {
    Standard,
    Custom,
    Italic,
}
