/*
 * Lists four operator categories: Default, Operator, Bracket and Pow.
 */
package calc.ExpressionPresentation;

public enum OperatorType {

	Default, Operator, Bracket, Pow;
}
