/*
 * Maps each VectorType to a VectorProblem. The mode is chosen from the task kind, and the boolean
 * is true exactly for the four three-dimensional types.
 */
package app.vector;

import NaN.calc.Calculator;
import NaN.calc.quadratic.VectorProblem;

public class CalculatorFactory {

	public static Calculator createCalculator(VectorType type) {
		// A null type makes the enum switch throw a NullPointerException before any case is
		// checked.
		switch (type) {
		case VectorGeneralTwoDimensional:
			return new VectorProblem(VectorProblem.Mode.General, false);
		case VectorLengthTwoDimensional:
			return new VectorProblem(VectorProblem.Mode.Length, false);
		case VectorSumAndDifferenceTwoDimensional:
			return new VectorProblem(VectorProblem.Mode.SumAndDifference, false);
		case VectorScalarProductTwoDimensional:
			return new VectorProblem(VectorProblem.Mode.ScalarProduct, false);
		case VectorGeneralThreeDimensional:
			return new VectorProblem(VectorProblem.Mode.General, true);
		case VectorLengthThreeDimensional:
			return new VectorProblem(VectorProblem.Mode.Length, true);
		case VectorSumAndDifferenceThreeDimensional:
			return new VectorProblem(VectorProblem.Mode.SumAndDifference, true);
		case VectorScalarProductThreeDimensional:
			return new VectorProblem(VectorProblem.Mode.ScalarProduct, true);
		}
		// Every current constant returns from a case above. Null is reached only by a constant
		// added to VectorType without a matching case here.
		return null;
	}

}
