/*
 * Enumerates eight comparison kinds, including approximate equality and plus-minus.
 */
package NaN.calc;

public enum ComparisonOperator
{
	Equal,
	LessThan,
	LessThanOrEqual,
	GreaterThan,
	GreaterThanOrEqual,
	NotEqual,
	ApproximatelyEqual,
	PlusMinus
}
