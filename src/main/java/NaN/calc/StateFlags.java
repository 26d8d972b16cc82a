package NaN.calc;

/**
 * Implemented by results reporting whether they are simplified or approximate.
 */
public interface StateFlags {

    /** Gets whether the result is simplified */
    boolean isSimplified();

    /** Gets whether the result is approximate */
    boolean isApproximate();

}
