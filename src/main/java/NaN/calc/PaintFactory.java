/*
 * Builds Android Paint objects and dp-to-pixel sizes for drawing text and shapes, scaling by the
 * static density field as it stands at each call. The create methods return fixed-purpose stroke,
 * fill, dashed and text paints, mixing density-based sizes with the colors and widths from
 * PaintDefaults. The get methods pick size, color, bold typeface or skew for a TextStyle through
 * if-else chains whose last branch catches every other style. Every call allocates a new Paint, so
 * a caller may change the one it gets without touching any other, and the static Paint fields only
 * keep the latest one built for each style.
 */
package NaN.calc;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

/**
 * Builds Paint objects and pixel sizes from the static density and scale. Set density before any
 * sizing call and before PaintDefaults is first used, or sizes and widths come out 0.
 */
public class PaintFactory
{
	/**
	 * Pixels per dp, read each time a method sizes something, so Paints built after a change use
	 * the new value; at 2.0, 18 dp text becomes 36 px.
	 */
	public static float density = 0;
	/**
	 * Factor used only by scaleFloat; its default of 1 returns the input unchanged, and nothing
	 * here ties it to density.
	 */
	public static float scale = 1;
	/**
	 * Each of these holds the Paint most recently built for its color and style and is replaced on
	 * every matching call; some style branches share one field, so it keeps whichever of them ran
	 * last.
	 */
	private static Paint normalPaint;
	private static Paint italicPaint;
	private static Paint boldPaint;
	private static Paint boldItalicPaint;
	private static Paint secondaryPaint;
	private static Paint mutedPaint;
	private static Paint blackPaint;
	private static Paint greyPaint;
	private static Paint darkPaint;
	private static Paint smallPaint;
	private static Paint smallSecondaryPaint;
	private static Paint defaultPaint;
	private static Paint defaultSecondaryPaint;
	private static Paint smallBlackPaint;
	private static Paint smallGreyPaint;
	private static Paint smallDarkPaint;
	private static Paint defaultBlackPaint;
	private static Paint defaultGreyPaint;
	private static Paint defaultDarkPaint;
	private static Paint smallMutedPaint;
	private static Paint defaultMutedPaint;
	private static Paint bigPaint;
	private static Paint bigSecondaryPaint;
	/**
	 * Kept only for getDisplayMetrics; storing it here does not change density.
	 */
	private static DisplayMetrics displayMetrics;
	
	public static void setDisplayMetrics(DisplayMetrics displayMetrics)
	{
		PaintFactory.displayMetrics = displayMetrics;
	}

	public static DisplayMetrics getDisplayMetrics()
	{
		return displayMetrics;
	}

	/**
	 * The cast truncates toward zero, so 7 dp at density 1.5 gives 10.5 and then 10 px; negative
	 * dp also truncate toward zero.
	 */
	public static int dpToPx(int dp)
	{
		return (int) (dp * density);
	}

	/**
	 * Seven dp through dpToPx, so 21 px at density 3 and 10 px at density 1.5 after truncation.
	 */
	public static int getDefaultSpacing()
	{
		return dpToPx(7);
	}

	/**
	 * Multiplies by scale, not density, and keeps the fraction, unlike dpToPx.
	 */
	public static float scaleFloat(float a)
	{
		return a * scale;
	}
	
	/**
	 * The width comes from PaintDefaults.strokeWidth, which is fixed when PaintDefaults initialises.
	 * Changing density later does not change it.
	 */
	public static final Paint createStrokePaint(){
		final Paint strokePaint = new Paint();
		strokePaint.setColor(PaintDefaults.whiteColor);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(PaintDefaults.strokeWidth);
		return strokePaint;
	}
	/**
	 * Same white color and width as createStrokePaint, but FILL style paints the inside of shapes
	 * rather than their outline.
	 */
	public static final Paint createFillPaint(){
		final Paint fillPaint = new Paint();
		fillPaint.setColor(PaintDefaults.whiteColor);
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setStrokeWidth(PaintDefaults.strokeWidth);
		return fillPaint;
	}
	/**
	 * Text size 25 is in raw pixels and ignores density, so this text draws smaller on denser
	 * screens; the same holds for createTextPaint and the two stroke text paints.
	 */
	public static final Paint createDarkTextPaint(){
		final Paint darkTextPaint = new Paint();
		darkTextPaint.setColor(PaintDefaults.primaryColor);
		darkTextPaint.setAntiAlias(true);
		darkTextPaint.setStyle(Paint.Style.FILL);
		darkTextPaint.setTextSize(25);
		return darkTextPaint;
	}
	public static final Paint createWhitePaint(){
		final Paint whitePaint = new Paint();
		whitePaint.setColor(Color.WHITE);
		whitePaint.setAntiAlias(true);
		whitePaint.setStyle(Paint.Style.FILL);
		return whitePaint;
	}
	/**
	 * Dash and gap are each 2 × density read now, e.g. 4 px on and 4 px off at density 2, while
	 * the line width comes from the PaintDefaults value fixed earlier; phase 1.0 offsets where the
	 * pattern starts.
	 */
	public static final Paint createDashedGreyPaint(){
		final Paint dashedGreyPaint = new Paint();
		dashedGreyPaint.setColor(Color.GRAY);
		dashedGreyPaint.setAntiAlias(true);
		dashedGreyPaint.setStyle(Paint.Style.STROKE);
		dashedGreyPaint.setPathEffect(new DashPathEffect(
				new float[]
				{
						2 * density, 2 * density
				}, 1.0f));
		dashedGreyPaint.setStrokeWidth(PaintDefaults.lineWidth);
		return dashedGreyPaint;
	}
	public static final Paint createTextPaint(){
		final Paint textPaint = new Paint();
		textPaint.setColor(PaintDefaults.darkPrimaryColor);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize(25);
		return textPaint;
	}
	/**
	 * The stroke width is density × 0.2, taken from PaintDefaults.thinStrokeWidth. At density 2 this is
	 * 0.4 px.
	 */
	public static final Paint createThickStrokePaint(){
		final Paint smallStrokePaint = new Paint();
		smallStrokePaint.setColor(PaintDefaults.whiteColor);
		smallStrokePaint.setAntiAlias(true);
		smallStrokePaint.setStyle(Paint.Style.STROKE);
		smallStrokePaint.setStrokeWidth(PaintDefaults.thinStrokeWidth);
		return smallStrokePaint;
	}
	public static final Paint createBlackStrokePaint(){
		final Paint blackStrokePaint= new Paint();
		blackStrokePaint.setColor(Color.BLACK);
		blackStrokePaint.setAntiAlias(true);
		blackStrokePaint.setStyle(Paint.Style.STROKE);
		blackStrokePaint.setStrokeWidth(PaintDefaults.lineWidth);
		return blackStrokePaint;
	}
	/**
	 * Same as the grey dashed paint but white, with 5 × density dashes and gaps, 10 px each at
	 * density 2.
	 */
	public static final Paint createDashedPaint(){
		final Paint dashedPaint = new Paint();
		dashedPaint.setColor(Color.WHITE);
		dashedPaint.setAntiAlias(true);
		dashedPaint.setStyle(Paint.Style.STROKE);
		dashedPaint.setPathEffect(new DashPathEffect(
				new float[]
				{
						5 * density, 5 * density
				}, 1.0f));
		dashedPaint.setStrokeWidth(PaintDefaults.lineWidth);
		return dashedPaint;
	}
	/**
	 * Orange dashes of 5 × density drawn at the thick line width, which is twice lineWidth; the
	 * color string is parsed again on each call.
	 */
	public static final Paint createOrangeDashedPaint(){
		final Paint dashedPaint = new Paint();
		dashedPaint.setColor(Color.parseColor("#FFAB40"));
		dashedPaint.setAntiAlias(true);
		dashedPaint.setStyle(Paint.Style.STROKE);
		dashedPaint.setPathEffect(new DashPathEffect(
				new float[]
				{
						5 * density, 5 * density
				}, 1.0f));
		dashedPaint.setStrokeWidth(PaintDefaults.thickLineWidth);
		return dashedPaint;
	}

	/**
	 * Solid counterpart of createOrangeDashedPaint: same color and thick width, with no path
	 * effect.
	 */
	public static final Paint createOrangeStrokePaint(){
		final Paint orangeStrokePaint= new Paint();
		orangeStrokePaint.setColor(Color.parseColor("#FFAB40"));
		orangeStrokePaint.setAntiAlias(true);
		orangeStrokePaint.setStyle(Paint.Style.STROKE);
		orangeStrokePaint.setStrokeWidth(PaintDefaults.thickLineWidth);
		return orangeStrokePaint;
	}
	public static final Paint createOrangeFillPaint(){
		final Paint orangeFillPaint= new Paint();
		orangeFillPaint.setColor(Color.parseColor("#FFAB40"));
		orangeFillPaint.setAntiAlias(true);
		orangeFillPaint.setStyle(Paint.Style.FILL);
		orangeFillPaint.setStrokeWidth(PaintDefaults.thickLineWidth);
		return orangeFillPaint;
	}
	/**
	 * Size is density × 20 truncated to an int before it is set; CENTER alignment makes the x
	 * passed to drawText the middle of the text, not its left edge.
	 */
	public static final Paint createCenteredWhiteTextPaint(){
		final Paint textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize((int) (density * 20));
		textPaint.setTextAlign(Paint.Align.CENTER);
		return textPaint;
	}
	/**
	 * Compares by reference to each style in turn; any style not listed, including null, falls to
	 * the last branch and gets a white 9 dp paint. Sizes are density × dp truncated to whole
	 * pixels, so 18 dp at density 2.75 gives 49.5 and then 49.
	 */
	public static final Paint getTextPaint(final TextStyle textStyle)
	{
		Paint paint;
		if (textStyle == TextStyle.Normal)
		{
			normalPaint = new Paint();
			normalPaint.setColor(PaintDefaults.blueColor);
			normalPaint.setAntiAlias(true);
			normalPaint.setStyle(Paint.Style.FILL);
			normalPaint.setTextSize((int) (density * 18));
			paint = normalPaint;
		} else if (textStyle == TextStyle.NormalBold)
		{
			boldPaint = new Paint();
			boldPaint.setColor(PaintDefaults.blueColor);
			boldPaint.setAntiAlias(true);
			boldPaint.setStyle(Paint.Style.FILL);
			boldPaint.setTextSize((int) (density * 18));
			boldPaint.setTypeface(Typeface.DEFAULT_BOLD);
			paint = boldPaint;
		} else if (textStyle == TextStyle.NormalItalic)
		{
			italicPaint = new Paint();
			italicPaint.setColor(PaintDefaults.blueColor);
			italicPaint.setAntiAlias(true);
			italicPaint.setStyle(Paint.Style.FILL);
			italicPaint.setTextSize((int) (density * 18));
			// Italic is produced by a horizontal skew of -0.25 on the default typeface rather than
			// an italic font; the bold-italic branch adds the same skew to the bold typeface.
			italicPaint.setTextSkewX(-0.25f);
			paint = italicPaint;
		} else if (textStyle == TextStyle.NormalBoldItalic)
		{
			boldItalicPaint = new Paint();
			boldItalicPaint.setColor(PaintDefaults.blueColor);
			boldItalicPaint.setAntiAlias(true);
			boldItalicPaint.setStyle(Paint.Style.FILL);
			boldItalicPaint.setTextSize((int) (density * 18));
			boldItalicPaint.setTypeface(Typeface.DEFAULT_BOLD);
			boldItalicPaint.setTextSkewX(-0.25f);
			paint = boldItalicPaint;
		} else if (textStyle == TextStyle.Small)
		{
			smallPaint = new Paint();
			smallPaint.setColor(PaintDefaults.blueColor);
			smallPaint.setAntiAlias(true);
			smallPaint.setStyle(Paint.Style.FILL);
			smallPaint.setTextSize((int) (density * 10));
			paint = smallPaint;
		} else if (textStyle == TextStyle.Big)
		{
			bigPaint = new Paint();
			bigPaint.setColor(Color.BLACK);
			bigPaint.setAntiAlias(true);
			bigPaint.setStyle(Paint.Style.FILL);
			bigPaint.setTextSize((int) (density * 22));
			paint = bigPaint;
		} else
		{
			defaultPaint = new Paint();
			defaultPaint.setColor(PaintDefaults.whiteColor);
			defaultPaint.setAntiAlias(true);
			defaultPaint.setStyle(Paint.Style.FILL);
			defaultPaint.setTextSize((int) (density * 9));
			paint = defaultPaint;
		}
		return paint;
	}

	/**
	 * Smaller light green paints keyed by style: 10 dp for Normal and NormalBold, 12 for Big, 9
	 * for Small and 6 for any other style or null. Normal and NormalBold both store into
	 * secondaryPaint, and the italic styles fall to the 6 dp default.
	 */
	public static final Paint getSecondaryTextPaint(final TextStyle textStyle)
	{
		Paint paint;
		if (textStyle == TextStyle.Normal)
		{
			secondaryPaint = new Paint();
			secondaryPaint.setColor(PaintDefaults.lightGreenColor);
			secondaryPaint.setAntiAlias(true);
			secondaryPaint.setStyle(Paint.Style.FILL);
			secondaryPaint.setTextSize((int) (density * 10));
			paint = secondaryPaint;
		} else if (textStyle == TextStyle.NormalBold)
		{
			secondaryPaint = new Paint();
			secondaryPaint.setColor(PaintDefaults.lightGreenColor);
			secondaryPaint.setAntiAlias(true);
			secondaryPaint.setStyle(Paint.Style.FILL);
			secondaryPaint.setTextSize((int) (density * 10));
			secondaryPaint.setTypeface(Typeface.DEFAULT_BOLD);
			paint = secondaryPaint;
		} else if (textStyle == TextStyle.Big)
		{
			bigSecondaryPaint = new Paint();
			bigSecondaryPaint.setColor(PaintDefaults.lightGreenColor);
			bigSecondaryPaint.setAntiAlias(true);
			bigSecondaryPaint.setStyle(Paint.Style.FILL);
			bigSecondaryPaint.setTextSize((int) (density * 12));
			paint = bigSecondaryPaint;
		} else if (textStyle == TextStyle.Small)
		{
			smallSecondaryPaint = new Paint();
			smallSecondaryPaint.setColor(PaintDefaults.lightGreenColor);
			smallSecondaryPaint.setAntiAlias(true);
			smallSecondaryPaint.setStyle(Paint.Style.FILL);
			smallSecondaryPaint.setTextSize((int) (density * 9));
			paint = smallSecondaryPaint;
		} else
		{
			defaultSecondaryPaint = new Paint();
			defaultSecondaryPaint.setColor(PaintDefaults.lightGreenColor);
			defaultSecondaryPaint.setAntiAlias(true);
			defaultSecondaryPaint.setStyle(Paint.Style.FILL);
			defaultSecondaryPaint.setTextSize((int) (density * 6));
			paint = defaultSecondaryPaint;
		}
		return paint;
	}

	/**
	 * Grey text at 18 dp for Normal and NormalBold, 10 for Small and 9 otherwise; the Big branch
	 * instead gives 22 dp black text, and all three of the first branches store into mutedPaint.
	 */
	public static final Paint getMutedTextPaint(final TextStyle textStyle)
	{
		Paint paint;
		if (textStyle == TextStyle.Normal)
		{
			mutedPaint = new Paint();
			mutedPaint.setColor(Color.GRAY);
			mutedPaint.setAntiAlias(true);
			mutedPaint.setStyle(Paint.Style.FILL);
			mutedPaint.setStrokeWidth(1);
			mutedPaint.setTextSize((int) (density * 18));
			paint = mutedPaint;
		} else if (textStyle == TextStyle.NormalBold)
		{
			mutedPaint = new Paint();
			mutedPaint.setColor(Color.GRAY);
			mutedPaint.setAntiAlias(true);
			mutedPaint.setStyle(Paint.Style.FILL);
			mutedPaint.setStrokeWidth(1);
			mutedPaint.setTextSize((int) (density * 18));
			mutedPaint.setTypeface(Typeface.DEFAULT_BOLD);
			paint = mutedPaint;
		} else if (textStyle == TextStyle.Big)
		{
			mutedPaint = new Paint();
			mutedPaint.setColor(Color.BLACK);
			mutedPaint.setAntiAlias(true);
			mutedPaint.setStyle(Paint.Style.FILL);
			mutedPaint.setStrokeWidth(1);
			mutedPaint.setTextSize((int) (density * 22));
			paint = mutedPaint;
		} else if (textStyle == TextStyle.Small)
		{
			smallMutedPaint = new Paint();
			smallMutedPaint.setColor(Color.GRAY);
			smallMutedPaint.setAntiAlias(true);
			smallMutedPaint.setStyle(Paint.Style.FILL);
			smallMutedPaint.setTextSize((int) (density * 10));
			paint = smallMutedPaint;
		} else
		{
			defaultMutedPaint = new Paint();
			defaultMutedPaint.setColor(Color.GRAY);
			defaultMutedPaint.setAntiAlias(true);
			defaultMutedPaint.setStyle(Paint.Style.FILL);
			defaultMutedPaint.setTextSize((int) (density * 9));
			paint = defaultMutedPaint;
		}
		return paint;
	}

	/**
	 * Black text in the main sizes: 18 dp for Normal and NormalBold, 22 for Big, 10 for Small and
	 * 9 for anything else, with only NormalBold switching to the bold typeface.
	 */
	public static final Paint getBlackTextPaint(final TextStyle textStyle)
	{
		Paint paint;
		if (textStyle == TextStyle.Normal)
		{
			blackPaint = new Paint();
			blackPaint.setColor(Color.BLACK);
			blackPaint.setAntiAlias(true);
			blackPaint.setStyle(Paint.Style.FILL);
			blackPaint.setTextSize((int) (density * 18));
			paint = blackPaint;
		} else if (textStyle == TextStyle.NormalBold)
		{
			blackPaint = new Paint();
			blackPaint.setColor(Color.BLACK);
			blackPaint.setAntiAlias(true);
			blackPaint.setStyle(Paint.Style.FILL);
			blackPaint.setTextSize((int) (density * 18));
			blackPaint.setTypeface(Typeface.DEFAULT_BOLD);
			paint = blackPaint;
		} else if (textStyle == TextStyle.Big)
		{
			blackPaint = new Paint();
			blackPaint.setColor(Color.BLACK);
			blackPaint.setAntiAlias(true);
			blackPaint.setStyle(Paint.Style.FILL);
			blackPaint.setTextSize((int) (density * 22));
			paint = blackPaint;
		} else if (textStyle == TextStyle.Small)
		{
			smallBlackPaint = new Paint();
			smallBlackPaint.setColor(Color.BLACK);
			smallBlackPaint.setAntiAlias(true);
			smallBlackPaint.setStyle(Paint.Style.FILL);
			smallBlackPaint.setTextSize((int) (density * 10));
			paint = smallBlackPaint;
		} else
		{
			defaultBlackPaint = new Paint();
			defaultBlackPaint.setColor(Color.BLACK);
			defaultBlackPaint.setAntiAlias(true);
			defaultBlackPaint.setStyle(Paint.Style.FILL);
			defaultBlackPaint.setTextSize((int) (density * 9));
			paint = defaultBlackPaint;
		}
		return paint;
	}

	/**
	 * Uses the smaller scale of 10, 10, 12, 9 and 6 dp for Normal, NormalBold, Big, Small and any
	 * other style; Big is drawn black, the rest grey.
	 */
	public static final Paint getGreyTextPaint(final TextStyle textStyle)
	{
		Paint paint;
		if (textStyle == TextStyle.Normal)
		{
			greyPaint = new Paint();
			greyPaint.setColor(Color.GRAY);
			greyPaint.setAntiAlias(true);
			greyPaint.setStyle(Paint.Style.FILL);
			greyPaint.setTextSize((int) (density * 10));
			paint = greyPaint;
		} else if (textStyle == TextStyle.NormalBold)
		{
			greyPaint = new Paint();
			greyPaint.setColor(Color.GRAY);
			greyPaint.setAntiAlias(true);
			greyPaint.setStyle(Paint.Style.FILL);
			greyPaint.setTextSize((int) (density * 10));
			greyPaint.setTypeface(Typeface.DEFAULT_BOLD);
			paint = greyPaint;
		} else if (textStyle == TextStyle.Big)
		{
			greyPaint = new Paint();
			greyPaint.setColor(Color.BLACK);
			greyPaint.setAntiAlias(true);
			greyPaint.setStyle(Paint.Style.FILL);
			greyPaint.setTextSize((int) (density * 12));
			paint = greyPaint;
		} else if (textStyle == TextStyle.Small)
		{
			smallGreyPaint = new Paint();
			smallGreyPaint.setColor(Color.GRAY);
			smallGreyPaint.setAntiAlias(true);
			smallGreyPaint.setStyle(Paint.Style.FILL);
			smallGreyPaint.setTextSize((int) (density * 9));
			paint = smallGreyPaint;
		} else
		{
			defaultGreyPaint = new Paint();
			defaultGreyPaint.setColor(Color.GRAY);
			defaultGreyPaint.setAntiAlias(true);
			defaultGreyPaint.setStyle(Paint.Style.FILL);
			defaultGreyPaint.setTextSize((int) (density * 6));
			paint = defaultGreyPaint;
		}
		return paint;
	}

	/**
	 * Returns a float without truncation, unlike the Paint getters, so TEXTSIZE at density 2.625
	 * gives 42.0. A null argument makes the switch throw NullPointerException, and a constant with
	 * no case reaches default and yields 0.
	 */
	public static final float getTextSize(final TextSizeType textSizeType)
	{
		final float textSize;
		switch (textSizeType)
		{
			case TEXTSMALLSIZE:
			{
				textSize = 10 * density;
				break;
			}
			case POWTEXTSIZE:
			{
				textSize = 10 * density;
				break;
			}
			// Fall-through: both keys share 9 dp.
			case POWTEXTSMALLSIZE:
			case TEXTSMALLESTSIZE:
			{
				textSize = 9 * density;
				break;
			}
			case POWTEXTSMALLESSIZE:
			{
				textSize = 6 * density;
				break;
			}
			case POWTEXTBIGSIZE:
			{
				textSize = 12 * density;
				break;
			}
			case SHAPETEXTSIZE:
			{
				textSize = 20 * density;
				break;
			}
			case TEXTBIGSIZE:
			{
				textSize = 22 * density;
				break;
			}
			case TEXTSIZE:
			{
				textSize = 16 * density;
				break;
			}
			default:
			{
				textSize = 0 * density;
				break;
			}
		}
		return textSize;
	}
	
	/**
	 * Float version of dpToPx that keeps fractions, so 0.5 dp at density 3 gives 1.5.
	 */
	public static final float dpToPxFloat(final float a){
		return a*density;
	}

	/**
	 * Same sizes as getGreyTextPaint, 10, 10, 12, 9 and 6 dp, but every branch is black.
	 */
	public static final Paint getDarkTextPaint(final TextStyle textStyle)
	{
		Paint paint;
		if (textStyle == TextStyle.Normal)
		{
			darkPaint = new Paint();
			darkPaint.setColor(Color.BLACK);
			darkPaint.setAntiAlias(true);
			darkPaint.setStyle(Paint.Style.FILL);
			darkPaint.setTextSize((int) (density * 10));
			paint = darkPaint;
		} else if (textStyle == TextStyle.NormalBold)
		{
			darkPaint = new Paint();
			darkPaint.setColor(Color.BLACK);
			darkPaint.setAntiAlias(true);
			darkPaint.setStyle(Paint.Style.FILL);
			darkPaint.setTextSize((int) (density * 10));
			darkPaint.setTypeface(Typeface.DEFAULT_BOLD);
			paint = darkPaint;
		} else if (textStyle == TextStyle.Big)
		{
			darkPaint = new Paint();
			darkPaint.setColor(Color.BLACK);
			darkPaint.setAntiAlias(true);
			darkPaint.setStyle(Paint.Style.FILL);
			darkPaint.setTextSize((int) (density * 12));
			paint = darkPaint;
		} else if (textStyle == TextStyle.Small)
		{
			smallDarkPaint = new Paint();
			smallDarkPaint.setColor(Color.BLACK);
			smallDarkPaint.setAntiAlias(true);
			smallDarkPaint.setStyle(Paint.Style.FILL);
			smallDarkPaint.setTextSize((int) (density * 9));
			paint = smallDarkPaint;
		} else
		{
			defaultDarkPaint = new Paint();
			defaultDarkPaint.setColor(Color.BLACK);
			defaultDarkPaint.setAntiAlias(true);
			defaultDarkPaint.setStyle(Paint.Style.FILL);
			defaultDarkPaint.setTextSize((int) (density * 6));
			paint = defaultDarkPaint;
		}
		return paint;
	}
	/**
	 * STROKE style makes drawn text outlined rather than filled, using the thick line width for
	 * the outline; the text size stays a raw 25 px.
	 */
	public static final Paint createAccentStrokeTextPaint(){
		final Paint strokeThickBoldPaint = new Paint();
		strokeThickBoldPaint.setColor(PaintDefaults.primaryColor);
		strokeThickBoldPaint.setAntiAlias(true);
		strokeThickBoldPaint.setStyle(Paint.Style.STROKE);
		strokeThickBoldPaint.setTextSize(25);
		strokeThickBoldPaint.setStrokeWidth(PaintDefaults.thickLineWidth);
		return strokeThickBoldPaint;
	}
	/**
	 * Same outlined text as the accent version, in the darker primary color.
	 */
	public static final Paint createDarkStrokeTextPaint(){
		final Paint strokeThickBoldPaint = new Paint();
		strokeThickBoldPaint.setColor(PaintDefaults.darkPrimaryColor);
		strokeThickBoldPaint.setAntiAlias(true);
		strokeThickBoldPaint.setStyle(Paint.Style.STROKE);
		strokeThickBoldPaint.setTextSize(25);
		strokeThickBoldPaint.setStrokeWidth(PaintDefaults.thickLineWidth);
		return strokeThickBoldPaint;
	}
	/**
	 * Green text at density × 15, truncated, centered on the x given to drawText.
	 */
	public static Paint createCenteredTitlePaint(){
		final Paint centeredTitle = new Paint();
		centeredTitle.setColor(PaintDefaults.greenColor);
		centeredTitle.setAntiAlias(true);
		centeredTitle.setStyle(Paint.Style.FILL);
		centeredTitle.setTextSize((int) (density * 15));
		centeredTitle.setTextAlign(Paint.Align.CENTER);
		return centeredTitle;
	}
	/**
	 * Light green outline paint at the standard stroke width, with no text size set.
	 */
	public static final Paint createSecondaryPaint(){
		final Paint secondaryStrokePaint = new Paint();
		secondaryStrokePaint.setColor(PaintDefaults.lightGreenColor);
		secondaryStrokePaint.setAntiAlias(true);
		secondaryStrokePaint.setStyle(Paint.Style.STROKE);
		secondaryStrokePaint.setStrokeWidth(PaintDefaults.strokeWidth);
		return secondaryStrokePaint;
	}
}
