/*
 * Kinds of expression node; the builder and renderer switch on them to choose placement and
 * drawing.
 */
package calc.ExpressionPresentation;

public enum NodeType {

	Fraction, Counter, Denominator, Pow, Sqrt, SqrtPow, Default, Start, Operator, Bracket, 
	DecimalSeparator, End, DeleteAll, Delete, SubScript, Row, Col, Matrix, HLine, HLinePhrase, Equations, Lines, Color, ColorNumber, CurrentPos, Table, Reciprocal;
}
