package NaN.calc.formula;

/**
 * a lower and an upper bound, each with a flag telling whether it is set, and a value.
 */
public class Bounds
{
    /**
     * The bounds start at the widest finite doubles, not at infinities. setLower and setUpper
     * never touch the Set flags, so callers set both.
     */
    private double lower = -Double.MAX_VALUE;
    private boolean lowerSet = false;
    private double upper = Double.MAX_VALUE;
    private boolean upperSet = false;
    /**
     * The constructor always overwrites this -1.
     */
    private double value = -1;

    public Bounds(double value)
    {
        this.value = value;
    }

    /**
     * @return the lower bound, -Double.MAX_VALUE unless set.
     */
    public double getLower()
    {
        return lower;
    }

    public void setLower(double lower)
    {
        this.lower = lower;
    }

    /**
     * @return only whether the lower bound has been defined.
     */
    public boolean isLowerSet()
    {
        return lowerSet;
    }

    public void setLowerSet(boolean lowerSet)
    {
        this.lowerSet = lowerSet;
    }

    /**
     * @return the upper bound, Double.MAX_VALUE unless set.
     */
    public double getUpper()
    {
        return upper;
    }

    public void setUpper(double upper)
    {
        this.upper = upper;
    }

    /**
     * @return only whether the upper bound has been defined.
     */
    public boolean isUpperSet()
    {
        return upperSet;
    }

    public void setUpperSet(boolean upperSet)
    {
        this.upperSet = upperSet;
    }

    public double getValue()
    {
        return value;
    }

    public void setValue(double value)
    {
        this.value = value;
    }
}
