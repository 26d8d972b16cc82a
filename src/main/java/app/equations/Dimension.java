/*
 * Lists the two dimension choices, two- and three-dimensional.
 */
package app.equations;

public enum Dimension
{
	TwoDimensional(),ThreeDimensional();
	
    Dimension() {}
}
