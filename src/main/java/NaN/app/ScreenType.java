/*
 * Lists every screen that ScreenFactory can be asked to build or that a menu item can name.
 */
package nan.app;

public enum ScreenType {
    Dashboard,
    WhatsNew,
    About,
    BuyPro,
    Settings,
    RateUs,
    CommonOptionFragment,
    Presentation,
    Geometry,
    Solution,
    Formulas,
    Search,
    Favorite,
    Test;
}
