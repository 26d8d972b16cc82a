/*
 * Callback that Keypad calls with its current size when the listener is registered.
 */
package NaN.keypad;

public interface KeypadSizeListener {
    public void onKeypadSizeChanged(KeypadSize newSize);
}
