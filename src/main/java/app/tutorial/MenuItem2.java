/*
 * Menu bar entries; MenuBar builds no button for Custom.
 */
package app.tutorial;

public enum MenuItem2 
{
	Information,ClearAll,Formulas,Custom,Rate,Pro,Settings,Facebook,Cart,WhatsNew

}
