/*
 * Callback that receives the index of a selected button from KeyboardSwitcher.
 */
package app.input;

public interface SelectionListener {
	void onButtonSelected(int number);
}
