package NaN.calc.quadratic;

/**
 * The digit is the equation number, 1 to 3. VariableInfo maps X kinds to x, Y kinds to y, and all
 * others to z.
 */
public enum VariableKind {
    CoefficientX1, // A1 from the first equation
    CoefficientX2, // A2 from the second equation
    CoefficientX3, // A3 from the third equation
    CoefficientY1, // B1 from the first equation
    CoefficientY2, // B2 from the second equation
    CoefficientY3, // B3 from the third equation
    CoefficientZ1, // C1 from the first equation
    CoefficientZ2, // C2 from the second equation
    CoefficientZ3, // C3 from the third equation
    Constant1, // constant from the first equation
    Constant2, // constant from the second equation
    Constant3, // constant from the third equation
    ResultX, // result for coefficients A
    ResultY, // result for coefficients B
    ResultZ // result for coefficients C
}
