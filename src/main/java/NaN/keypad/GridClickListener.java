/*
 * Receives the value a tapped ExpressionListView row stored as its data id.
 */
package NaN.keypad;

public interface GridClickListener {
    public void onItemClick(Object item);
}
