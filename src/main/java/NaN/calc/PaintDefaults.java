package NaN.calc;

import android.graphics.Color;
import NaN.calc.formula.MarkupTags;

public class PaintDefaults{
	/**
	 * These widths are computed once, from PaintFactory.density, when this class first
	 * initialises. If density is still 0 then, they stay 0.
	 */
	public static final int primaryColor = Color.parseColor("#2196f3");
	public static final int whiteColor = Color.parseColor("#FFFFFF");
	public static final int darkPrimaryColor = Color.parseColor("#0069c0");
	public static final float strokeWidth = PaintFactory.density * 1;
	public static final float thinStrokeWidth = PaintFactory.density * 0.2f;
	public static final float lineWidth = PaintFactory.density * 1;
	public static final float thickLineWidth = PaintFactory.density * 2;	
	public static final int greenColor = Color.parseColor("#81C784"); 
	public static final int blueColor = Color.parseColor("#2196f3");
	public static final int lightGreenColor = Color.parseColor("#81C784");
	/**
	 * Operator characters plus MarkupTags.asterisk appended at the end.
	 */
	public static final String operatorSymbols = "+-/*="+ MarkupTags.asterisk;

}
