/*
 * Editing modes that LabeledKeyboard hands on to ExpressionListView.
 */
package app.keyboard;

public enum KeyboardMode {
	Preview, FullEdition, ReadOnly
}
