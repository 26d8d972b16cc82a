/*
 * Callback for menu taps; MenuBar passes the item and a null value.
 */
package app.tutorial;

public interface MenuListener {
	public void onMenuAction(MenuItem2 item, String value);
}
