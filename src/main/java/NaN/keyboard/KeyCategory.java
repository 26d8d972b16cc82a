/*
 * Splits keys into number keys, which include the decimal separator, and standard keys.
 */
package NaN.keyboard;

public enum KeyCategory{
    Number,

    Standard
}
