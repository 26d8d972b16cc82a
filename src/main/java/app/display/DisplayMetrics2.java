/*
 * Keeps the display width and height in static fields shared by all code; the constructor stores
 * nothing.
 */
package app.display;

import android.content.Context;

public class DisplayMetrics2 {
    static int displayWidth;
    static int displayHeight;

    public DisplayMetrics2(Context context) {
        // empty
    }

    public static void setDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }
}
