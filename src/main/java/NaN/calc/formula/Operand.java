/*
 * Declares the operations every formula value provides: arithmetic, access to the rational factor,
 * sign and zero tests, display settings, text output, and expansion, simplification and
 * normalization. ExpressionBuilder.build splices an operand's toStringParts into formula text.
 */
package NaN.calc.formula;

import NaN.calc.PlotColor;

import java.util.ArrayList;

public interface Operand {

    Operand add(Operand operand);

    Operand subtract(Operand operand);

    Operand multiplyByRational(Fraction value);

    Operand applyOperator(String operator, Operand operand);

    void setRational(Fraction rational);

    Fraction getRational();

    double toDouble();

    boolean isNegative();

    boolean isZero();

    void setColor(PlotColor color);

    void setVisible(boolean visible);

    String[] toStrings();

    ArrayList<String> toStringParts();

    void expand();

    Operand simplify();

    void normalize();

    Operand copy();
}
