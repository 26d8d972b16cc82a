/*
 * Maps a Dimension to a LinearSystemSolver, passing true only for ThreeDimensional, and returns
 * null for any other value.
 */
package app.equations;

import NaN.calc.Calculator;
import NaN.calc.quadratic.LinearSystemSolver;

public class ModelFactory {
	public static Calculator createModel(Dimension dimension){
		switch (dimension)
		{
		case TwoDimensional:
			return new LinearSystemSolver(false);					
		case ThreeDimensional:
			return new LinearSystemSolver(true);		
		}	
		return null;
	}

}
