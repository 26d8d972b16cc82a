package nan.formulas;

import NaN.calc.Calculator;
import NaN.calc.formula.HasItems;
import NaN.core.Product;

import circleequation.formulas.CircleEquationFormulaFactory;
import geometry.GeometryFormulaFactory;
import linearfunction.formulas.LinearFunctionFormulaFactory;
import quadraticfunction.formulas.QuadraticFunctionFormulaFactory;

public class FormulaFactory
{
    /**
     * item is a Product ordinal; a value outside 0..values().length-1 throws
     * ArrayIndexOutOfBoundsException. Products without their own case, including GeometrySolver,
     * get the geometry formulas. Every call builds a fresh factory and formula set.
     */
    public static HasItems createFormula(int item, Calculator calculator)
    {
        HasItems f;

        Product product = Product.values()[item];

        switch (product)
        {
            case LinearFunction:
            {
                LinearFunctionFormulaFactory factory = new LinearFunctionFormulaFactory();
                f = factory.createFormulas(calculator);
                break;
            }
            case QuadraticFunction:
            {
                QuadraticFunctionFormulaFactory factory = new QuadraticFunctionFormulaFactory();
                f = factory.createFormulas(calculator);
                break;
            }
            case CircleEquation:
            {
                CircleEquationFormulaFactory factory = new CircleEquationFormulaFactory();
                f = factory.createFormulas(calculator);
                break;
            }
            case GeometrySolver:
            default:
            {
                GeometryFormulaFactory factory = new GeometryFormulaFactory();
                f = factory.createFormulas(calculator);
                break;
            }


        }

        return f;
    }
}
