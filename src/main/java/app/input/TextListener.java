/*
 * Receives the text of each key press forwarded by KeyboardSwitcher.
 */
package app.input;

public interface TextListener {
	void onTextChanged(String text);
}
