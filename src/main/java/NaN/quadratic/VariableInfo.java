package NaN.calc.quadratic;

import NaN.calc.formula.Compound;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Symbol;

/**
 * Holds one coefficient together with its cached numeric value and its product with the matching
 * symbol x, y or z.
 */
public class VariableInfo {
    private VariableKind kind;
    private Operand variable;
    private double value; // variable evaluation
    private String[] names; // variable names
    private String symbol; // general variable symbol
    private Operand result; // result given by multiply: symbol * variable
    private Symbol expression; // symbol used in the multiply

/**
 * Create instance
 */
    public VariableInfo() {
    }

/**
 * Create instance
 *        @param kind variable kind
 *        @param v    variable
 *        @param n    variable names
 */
    public VariableInfo(VariableKind kind, Operand v, String[] n) {
        configure(kind, v, n);
    }

/**
 * Record data
 *        @param kind variable kind
 *        @param v    variable
 *        @param n    variable names
 */
    public void configure(VariableKind kind, Operand v, String[] n) {
        this.kind = kind;
        this.names = n;
        // X kinds map to "x", Y kinds to "y", and every other kind, constants and results
        // included, to "z".
        symbol = this.kind == VariableKind.CoefficientX1 || this.kind == VariableKind.CoefficientX2 || this.kind == VariableKind.CoefficientX3?"x":this.kind == VariableKind.CoefficientY1 || this.kind == VariableKind.CoefficientY2 || this.kind == VariableKind.CoefficientY3?"y":"z";
        // expression must exist before setCoefficient, because setCoefficient multiplies the variable by
        // it.
        expression = new Symbol(symbol); // symbol x, y or z
        expression.setVariableNames(names);
        setCoefficient(v);
    }

/**
 * Get variable
 *        @return variable
 */
    public Operand getCoefficient() {
        return variable;
    }

/**
 * Set variable
 *        @param v variable
 */
    public void setCoefficient(Operand v) {
        variable = v;
        value = variable.toDouble(); // cache
        result = Compound.product(variable, expression); // A * X1
    }

/**
 * Get value
 *        @return value
 */
    public double getValue() {
        return value;
    }

/**
 * Get names
 *        @return names
 */
    public String[] getNames() {
        return names;
    }

/**
 * Get symbol
 *        @return symbol
 */
    public String getSymbol() {
        return symbol;
    }

/**
 * Get result
 *        @return result
 */
    public Operand getResult() {
        return result;
    }

/**
 * Get expression
 *        @return expression
 */
    public Symbol getUnknown() {
        return expression;
    }

/**
 * Check is X variable
 *        @return result
 */
    public boolean isX() {
        return kind == VariableKind.CoefficientX1 || kind == VariableKind.CoefficientX2 || kind == VariableKind.CoefficientX3;
    }

/**
 * Check is Y variable
 *        @return result
 */
    public boolean isY() {
        return kind == VariableKind.CoefficientY1 || kind == VariableKind.CoefficientY2 || kind == VariableKind.CoefficientY3;
    }
}
