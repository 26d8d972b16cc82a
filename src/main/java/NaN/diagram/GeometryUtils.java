/*
 * Computes the straight-line Euclidean distance between two points and returns it as a float.
 */
package NaN.diagram;

import android.graphics.PointF;

public class GeometryUtils {
    public static float distance(PointF p1, PointF p2) {
        return (float) Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
    }
}
