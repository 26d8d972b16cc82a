/*
 * Integer id constants for a larger set of views, drawables and layouts, grouped by kind into
 * nested classes. It repeats every BaseResources name with the same value and adds more, including
 * the m-prefixed drawables and layouts such as formulaactivity and presentationactivity.
 * Declaration order has no effect, since each constant is read by name, so some entries are not
 * sorted.
 */
package app.res.full;

public final class FullResources {

	/**
	 * View ids; bottom, main and rootdialog are the ones not found in BaseResources.Id.
	 */
	public static final class Id {
		public static final int bottom = 2131230761;
		/**
		 * Id.main (2131230868) and Layout.main (2131427406) share a name but not a value, so a
		 * reference must name the right nested class. Id.main sits one below mainLayout.
		 */
		public static final int main = 2131230868;
		public static final int mainLayout = 2131230869;
		public static final int root = 2131230925;
		public static final int rootLayout = 2131230926;
		public static final int rootdialog = 2131230927;
		public static final int scrollView1 = 2131230936;
		public static final int viewFlipper = 2131231020;
	}
	/**
	 * Drawable ids. Unlike the other groups, this one is not declared in value order.
	 */
	public static final class Drawable {
		public static final int angle_category3 = 2131165277;
		/**
		 * all_categories (2131165274) is declared after angle_category3 (2131165277) even though
		 * its value is lower.
		 */
		public static final int all_categories = 2131165274;
		
		public static final int fields_category2 = 2131165314;
		public static final int line_category = 2131165362;
		/**
		 * From here down to listbackyellow, the names and values match BaseResources.Drawable one
		 * for one.
		 */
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
		 * The m-prefixed drawables take ascending values from 2131165368 up to 2131165409 in the
		 * order they are declared.
		 */
		public static final int mbeczka = 2131165368;
		public static final int mczworoscian = 2131165369;
		public static final int mdeltoid = 2131165370;
		public static final int mdwunastokat = 2131165371;
		public static final int melipsa = 2131165372;
		public static final int mgraniastoslupczwor = 2131165373;
		public static final int mgraniastosluptroj = 2131165374;
		public static final int mgraniastosluptrojrozny = 2131165375;
		public static final int mhexagonalprism = 2131165376;
		public static final int mhexagonpyramid = 2131165377;
		public static final int mklinsferyczny = 2131165378;
		public static final int mkula = 2131165379;
		public static final int mkwadrat = 2131165380;
		public static final int mokrag = 2131165381;
		public static final int mosmiokat = 2131165382;
		public static final int mpentagonalprism = 2131165383;
		public static final int mpieciokat = 2131165384;
		public static final int mpierscien = 2131165385;
		public static final int mprostokat = 2131165386;
		public static final int mprostopadloscian = 2131165387;
		public static final int mromb = 2131165388;
		public static final int mrownolegl = 2131165389;
		public static final int mrura = 2131165390;
		public static final int msquarepyramid = 2131165391;
		public static final int mstozek = 2131165392;
		public static final int mstozeksciety = 2131165393;
		public static final int mszescian = 2131165394;
		public static final int mszesciokat = 2131165395;
		public static final int mtales = 2131165396;
		
		public static final int mtrapez = 2131165397;
		public static final int mtrapezprosto = 2131165398;
		public static final int mtrapezrowno = 2131165399;
		public static final int mtriangle = 2131165400;
		public static final int mtriangle6090 = 2131165401;
		public static final int mtriangleeq = 2131165402;
		public static final int mtriangleisosceles = 2131165403;
		public static final int mtriangleright = 2131165404;
		public static final int mtrygonometria = 2131165407;
		public static final int mwalec = 2131165408;
		public static final int mwarstwakulista = 2131165409;
		
		
		/**
		 * shapeback and testing continue the ascending run after the m-prefixed group.
		 */
		public static final int shapeback = 2131165439;
		public static final int testing = 2131165442;

		/**
		 * These two break the order: triangle_60_90 (2131165446) is the highest drawable value
		 * here, and circle_new (2131165290) is lower than most ids above it.
		 */
		public static final int triangle_60_90 = 2131165446;
		public static final int circle_new = 2131165290;
	}

	/**
	 * Layout ids in ascending value order. The ones not in BaseResources.Layout are
	 * folmulaselectionactivity, formulaactivity, helpactivity, presentationactivity and
	 * tutorialdialog.
	 */
	public static final class Layout {
		public static final int btnlayout = 2131427361;
		public static final int disclaimerlayout = 2131427380;
		public static final int folmulaselectionactivity = 2131427384;
		/**
		 * Has the same value as LinearResources.Layout.formulaactivity.
		 */
		public static final int formulaactivity = 2131427387;
		public static final int helpactivity = 2131427397;
		public static final int main = 2131427406;
		public static final int presentationactivity = 2131427446;
		public static final int settingslayout = 2131427457;
		public static final int tutorialdialog = 2131427466;
		public static final int tutoriallayout = 2131427467;
		public static final int whatsnewlayout = 2131427471;
	}
}
