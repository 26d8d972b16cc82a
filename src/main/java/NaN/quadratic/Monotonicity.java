/*
 * Three directions of change: increasing, decreasing, or constant.
 */
package NaN.calc.quadratic;

public enum Monotonicity {
    Increasing,
    Decreasing,
    Constant
}
