package NaN.calc.formula;

/**
 * kinds of triangle by their largest angle.
 */
public enum TriangleType
{
    /**
     * These are the values classifyTriangle can return; sides that are not a triangle give null
     * instead.
     */
    Right,

    Obtuse,

    Acute;
}
