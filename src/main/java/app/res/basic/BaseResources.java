/*
 * Hard-coded integer ids for views, drawables and layouts, grouped by kind into nested classes so
 * callers can refer to them by name. Every name here also appears with the same value in
 * FullResources and LinearResources. Because those are separate copies, a value changed here does
 * not change there.
 */
package app.res.basic;

public final class BaseResources {
	/**
	 * View ids, with values from 2131230869 to 2131231020.
	 */
	public static final class Id {
		public static final int mainLayout = 2131230869;
		public static final int root = 2131230925;
		public static final int rootLayout = 2131230926;
		public static final int scrollView1 = 2131230936;
		public static final int viewFlipper = 2131231020;
	}
	/**
	 * Drawable ids, declared in ascending value order from 2131165283 to 2131165365.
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

	}

	/**
	 * Layout ids, declared in ascending value order from 2131427361 to 2131427471; note that main
	 * here is a layout id, not a view id.
	 */
	public static final class Layout {
		public static final int btnlayout = 2131427361;
		public static final int disclaimerlayout = 2131427380;
		public static final int main = 2131427406;
		public static final int settingslayout = 2131427457;
		public static final int tutoriallayout = 2131427467;
		public static final int whatsnewlayout = 2131427471;
	}

}
