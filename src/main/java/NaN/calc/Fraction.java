package NaN.calc;

/**
 * Fraction with numerator and denominator
 */
public class Fraction {
    private int numerator;
    private int denominator;

    /**
     * Defaults to 0/1, so value() returns 0.0.
     */
    public Fraction() {
        super();
        this.numerator = 0;
        this.denominator = 1;
    }

    /**
     * Get numerator of the fraction
     *
     * @return numerator to return
     */
    public int getNumerator() {
        return numerator;
    }

    /**
     * Set numerator of the fraction
     *
     * @param numerator numerator to set
     */
    public void setNumerator(int numerator) {
        this.numerator = numerator;
    }

    /**
     * Get denominator of the fraction
     *
     * @return denominator to return
     */
    public int getDenominator() {
        return denominator;
    }

    /**
     * Set denominator of the fraction
     *
     * @param denominator denominator to set
     */
    public void setDenominator(int denominator) {
        this.denominator = denominator;
    }

    /**
     * Returns the fraction value in double format
     * @return double format of the fraction; numerator/denominator
     */
    public double value() {
        // The cast avoids integer division: 1/2 gives 0.5, not 0. A zero denominator yields
        // Infinity, -Infinity or NaN instead of throwing.
        return numerator / (double) denominator;
    }

}
