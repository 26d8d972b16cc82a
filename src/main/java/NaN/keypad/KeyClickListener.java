/*
 * Receives the value string of a pressed keypad key, not its label.
 */
package NaN.keypad;

public interface KeyClickListener {
    public void onKeyClick(String label);
}
