package NaN.calc.formula;

public class Fraction implements Cloneable{
    private long numerator;
    private long denominator;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public Fraction(long numerator, long denominator){
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public Fraction(long whole){
        this(whole, 1);
    }

    public long getNumerator(){
        return numerator;
    }

    public void setNumerator(long numerator){
        this.numerator = numerator;
    }

    public long getDenominator(){
        return denominator;
    }

    public void setDenominator(long denominator){
        this.denominator = denominator;
    }

    /**
     * A zero numerator gives 0 even with a zero denominator; otherwise this is double division, so
     * a zero denominator yields an infinity.
     */
    public double toDouble(){
        return getNumerator() == 0 ? 0 : (double)getNumerator() / (double)getDenominator();
    }

    /**
     * Moves any minus sign to the numerator first, so with a gcd of 2, 6/-4 becomes -3/2.
     */
    public void reduce(){
        normalizeSign();
        long g = MathUtils.gcd(Math.abs(getNumerator()), Math.abs(getDenominator()));
        if(g > 1){
            setNumerator(getNumerator() / g);
            setDenominator(getDenominator() / g);
        }
    }

    public void normalizeSign(){
        if(getDenominator() < 0){
            setNumerator(getNumerator() * -1);
            setDenominator(getDenominator() * -1);
        }
    }

    /**
     * Zero is ignored. The denominator is multiplied by the absolute value, so a negative factor
     * flips the sign: 1/3 scaled by -2 becomes -2/6.
     */
    public void scale(long mul){
        if(mul == 0)
            return;
        else {
            setNumerator(getNumerator() * mul);
            long den_mul = mul < 0 ? mul * -1 : mul;
            setDenominator(getDenominator() * den_mul);
            return;
        }
    }

    public void invert() {
        long x = getDenominator();
        setDenominator(getNumerator());
        setNumerator(x);
        normalizeSign();
    }

    /**
     * With an lcm of 6, 1/2 plus 1/3 scales this to 3/6 and y to 2/6, then sums to 5/6. Adding
     * this to itself works on a copy, since y is altered during the sum.
     */
    public void add(Fraction y) {
        if(y == this)
            y = copy();
        long old_d = y.getDenominator();
        long old_n = y.getNumerator();
        reduce();
        y.reduce();
        long l = MathUtils.lcm(Math.abs(getDenominator()), Math.abs(y.getDenominator()));
        if(l > 1){
            scale(l/Math.abs(getDenominator()));
            y.scale(l/Math.abs(y.getDenominator()));
        }
        setNumerator(getNumerator() + y.getNumerator());
        reduce();
        y.setDenominator(old_d);
        y.setNumerator(old_n);
    }

    /**
     * With the expected gcds, 2/3 times 9/4 swaps to 2/4 and 9/3, reduces to 1/2 and 3/1, and ends
     * as 3/2, keeping the products small.
     */
    public void multiply(Fraction y) {
        if(y == this)
            y = copy();
        long old_d = y.getDenominator();
        long old_n = y.getNumerator();
        reduce();
        y.reduce();
        // swap denominators to cancel crosswise before multiplying
        long temp = y.getDenominator();
        y.setDenominator(getDenominator());
        setDenominator(temp);
        reduce();
        y.reduce();
        setNumerator(getNumerator()*y.getNumerator());
        setDenominator(getDenominator()*y.getDenominator());
        y.setDenominator(old_d);
        y.setNumerator(old_n);
    }

    /**
     * A negative exponent inverts first, so 2/3 to the power -2 becomes 3/2 squared.
     */
    public void pow(long exp) {
        if(exp < 0){
            invert();
            exp *= -1;
        }
        reduce();
        setNumerator(MathUtils.powerLong(getNumerator(), exp));
        setDenominator(MathUtils.powerLong(getDenominator(), exp));
    }

    public boolean isZero() {
        return numerator == 0;
    }

    public boolean isPositive() {
        return (numerator > 0 && denominator > 0) ||
                (numerator < 0 && denominator < 0);
    }

    /**
     * The fields are longs, so the shallow clone is a fully independent copy.
     */
    public Fraction copy(){
        try {
            return (Fraction) super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println("Cloning not allowed.");
            return null;
        }
    }

    @Override
    public boolean equals(Object y){
        if(y instanceof Fraction){
            Fraction y_rational = (Fraction)y;
            if(toDouble() == y_rational.toDouble()){
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode(){
        return Double.hashCode(toDouble());
    }

    /**
     * Prints numerator and denominator joined by a fixed word, unreduced and not as a decimal.
     */
    @Override
    public String toString(){
        return String.format("%d przez %d", getNumerator(), getDenominator());
    }
}
