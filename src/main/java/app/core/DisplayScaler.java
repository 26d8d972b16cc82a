/*
 * Derives a drawing scale from the screen metrics and pushes it into PaintFactory and
 * DisplayMetrics2.
 */
package app.core;

import NaN.calc.PaintFactory;
import app.display.DisplayMetrics2;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayScaler {
	private static float scale;

	public static void applyDisplayScale(Resources resources) {
		DisplayMetrics metrics = resources.getDisplayMetrics();
		PaintFactory.setDisplayMetrics(metrics);
		double width = Math.min(metrics.widthPixels, metrics.heightPixels);

		// The diagonal in inches comes from pixels over dpi on each axis; for example, 1200x1920
		// at 240 dpi gives 5 by 8 inches, about 9.43.
		double screenInches = Math.sqrt(Math.pow(metrics.widthPixels
				/ metrics.xdpi, 2)
				+ Math.pow(metrics.heightPixels / metrics.ydpi, 2));

		// The bitmap side is a quarter of the shorter screen edge; for example, 1200 gives 300.
		int bitmap_width = (int) (width / 4);
		DisplayMetrics2.setDisplaySize(bitmap_width, bitmap_width);
		boolean largeTablet = screenInches >= 7;

		if (largeTablet) {
			// The scale grows linearly from 1 at a 7-inch diagonal, so 9.43 gives about 1.35.
			// PaintFactory.density ends up multiplied by the square of this scale.
			scale = (float) screenInches / 7f;
			DisplayMetrics displayMetrics = new DisplayMetrics();
			displayMetrics.scaledDensity = scale * metrics.scaledDensity;
			displayMetrics.density = scale * metrics.density;
			displayMetrics.densityDpi = (int) (scale * metrics.densityDpi);
			displayMetrics.xdpi = scale * metrics.xdpi;
			displayMetrics.ydpi = scale * metrics.ydpi;

			PaintFactory.density = displayMetrics.density * scale;
			PaintFactory.scale = scale;

		} else {
			scale = 1f;
			PaintFactory.scale = 1.f;
		}
	}
}
