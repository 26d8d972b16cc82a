/*
 * Integer id constants for views, drawables and layouts, grouped by kind into nested classes.
 * Every BaseResources name appears here with the same value, next to added ids such as the three
 * expression views, the first, second, third and none drawables, and layouts such as
 * solutionactivity and graphactivity. Names shared with FullResources also carry equal values.
 */
package app.res.linear;

public final class LinearResources {
/**
 * View ids, declared out of value order: viewFlipper (2131231020) comes first although it is the
 * highest value.
 */
public static final class Id {
	
	public static final int viewFlipper = 2131231020;
	public static final int main = 2131230868;
	public static final int mainLayout = 2131230869;
	public static final int parameters_layout = 2131230907;
	public static final int root = 2131230925;
	public static final int rootLayout = 2131230926;
	public static final int separator = 2131230954;
	public static final int scrollView1 = 2131230936;
	/**
	 * The three expression ids have consecutive values, 2131230821 to 2131230823.
	 */
	public static final int expression = 2131230821;
	public static final int expression2 = 2131230822;
	public static final int expression3 = 2131230823;
	public static final int bottom = 2131230761;
	public static final int title = 2131231000;
	public static final int show_solution = 2131230960;
	
	/**
	 * presentation_layout is a view id; it differs from Layout.presentationactivity below.
	 */
	public static final int presentation_layout = 2131230913;

	

}
/**
 * Drawable ids. Down to listbackyellow they match BaseResources.Drawable name for name and value
 * for value.
 */
public static final class Drawable {
	public static final int background2 = 2131165283;
	public static final int backgroundwhite = 2131165285;
	public static final int choices = 2131165288;
	public static final int choicesflat = 2131165289;
	public static final int custom_btn_orange = 2131165295;
	public static final int custom_btn_orange2 = 2131165296;
	public static final int flatbutton = 2131165316;
	public static final int header = 2131165321;
	public static final int header2 = 2131165322;
	public static final int headerflat = 2131165323;
	public static final int headergreen = 2131165324;
	public static final int headeryellow = 2131165325;
	
	public static final int ic_divider = 2131165328;
	public static final int inputok = 2131165345;
	public static final int keyboard_back = 2131165347;
	public static final int keyboard_backspace = 2131165349;
	public static final int keyboard_divider = 2131165350;
	public static final int keyboard_down = 2131165351;
	public static final int keyboard_forward = 2131165352;
	public static final int keyboard_fraction = 2131165353;
	public static final int keyboard_hide = 2131165354;
	public static final int keyboard_one_by_x = 2131165355;
	public static final int keyboard_sqrt = 2131165356;
	public static final int keyboard_sqrt3 = 2131165357;
	public static final int keyboard_up = 2131165358;
	public static final int keyboard_x_2 = 2131165359;
	public static final int keyboard_x_3 = 2131165360;
	
	public static final int list_selector_background = 2131165363;
	public static final int listbackalternative = 2131165364;
	public static final int listbackyellow = 2131165365;
	/**
	 * first, second, third and none come after the shared block and are not in value order; first
	 * (2131165315) is lower than every keyboard id above.
	 */
	public static final int first = 2131165315;
	public static final int second = 2131165437;
	public static final int third = 2131165443;
	public static final int none = 2131165414;
	

}


/**
 * Layout ids in ascending value order. Besides the BaseResources layouts, this group adds
 * folmulaselectionactivity, formulaactivity, fullpresentationactivity, graphactivity,
 * linearsolvervisualization, presentationactivity and solutionactivity.
 */
public static final class Layout {
	public static final int btnlayout = 2131427361;
	public static final int disclaimerlayout = 2131427380;
	public static final int folmulaselectionactivity = 2131427384;
	public static final int formulaactivity = 2131427387;
	public static final int fullpresentationactivity = 2131427391;
	public static final int graphactivity = 2131427396;
	public static final int linearsolvervisualization = 2131427405;
	public static final int main = 2131427406;
	public static final int presentationactivity = 2131427446;
	public static final int settingslayout = 2131427457;
	public static final int solutionactivity = 2131427462;
	public static final int tutoriallayout = 2131427467;
	public static final int whatsnewlayout = 2131427471;
}
}
