/*
 * Parallelogram quantities whose ordinals key cells, symbols and formula operands.
 */
package NaN.triangle;

public enum ParallelogramValue {
	SideA,
	SideB,
	HeightA,
	HeightB,
	Area,
	Perimeter,
	Diagonal1,
	Diagonal2,
	Alpha,
	Beta
}
