package NaN.calc.formula;

import java.util.ArrayList;
import NaN.calc.PlotColor;

/**
 * An integer or fractional power of pi. value is the exponent, so the default constructor gives pi
 * itself.
 */
public class CircleProperty2 implements CircleProperty, Cloneable {
    private Rational value;
    private boolean flat;
    private PlotColor context;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public CircleProperty2() {
        this(new Rational(1));
    }

    public CircleProperty2(Rational value) {
        this.value = value;
    }

    @Override
    public double toDouble() {
        // Exponent 0 gives 1, which is how the approxEqual(..., 1) checks below detect that pi has
        // vanished.
        return MathUtils.power(Math.PI, value.toDouble());
    }

    @Override
    public Rational getRational() {
        return value;
    }

    @Override
    public void setRational(Rational r) {
        value = r;
    }

    /**
     * isNegative and setVisible both read and write flat. When it is set, toStringParts prints the
     * decimal value instead of the pi symbol.
     */
    @Override
    public boolean isNegative() {
        return flat;
    }

    @Override
    public void setVisible(boolean is) {
        flat = is;
    }

    @Override
    public void setColor(PlotColor context) {
        this.context = context;
    }

    /**
     * Multiplies powers of pi by adding exponents. this and parts of other are changed in place. A
     * null result means this, in its current state, is all that is needed, or that other was 1.
     */
    @Override
    public CircleProperty subtract(CircleProperty other) {
        // A factor of about 1 changes nothing, so this is left untouched.
        if(MathUtils.approxEqual(other.toDouble(), 1.0)) return null;
        // When this equals 1 or other is rational, only other comes back, simplified when
        // possible.
        if(MathUtils.approxEqual(toDouble(), 1.0) || other.isRational()) {
            if (other instanceof SimplifiableTerm) {
                CircleProperty simplified = other.simplify();
                if (simplified != null)
                    return simplified;
            }
            return other;
        }

        CircleProperty ret = null;
        int i;
        if (other instanceof CircleProperty2) {
            // Rational.add leaves its argument unchanged, so only this exponent moves.
            value.add(other.getRational());
            ret = simplify();
            // simplify leaves this with a fractional exponent and hands back any split-off factor.
            if (ret != null) {
                if (MathUtils.approxEqual(toDouble(), 1))
                    return ret;

                // A split-off 1/pi^k takes this as its numerator. For example, pi^(1/2) times
                // pi^(-5/6) gives exponent -1/3, which becomes pi^(2/3)/pi.
                if (ret instanceof ExpressionRules &&
                        ((ExpressionRules) ret).getOperator() == ExpressionRules.Operator.Division &&
                        ((ExpressionRules) ret).termCount() > 0 &&
                        MathUtils.approxEqual(((ExpressionRules) ret).getTerm(0).toDouble(), 1))
                    ((ExpressionRules) ret).getTerms().set(0, this);
                else {
                    // Any other split-off factor is kept as a product with this.
                    ret = new ExpressionRules(ret, ExpressionRules.Operator.Multiplication);
                    ((ExpressionRules) ret).addTerm(this);
                }
            }
            // Null here means this alone, with its summed exponent, is the result.
            return ret;
        }

        //other: a single pi term
        else if(other instanceof ExpressionRules
                && ((ExpressionRules)other).termCount() == 1
                && ((ExpressionRules)other).getTerm(0) instanceof CircleProperty2){
            // This works like the plain pi case, with the exponent taken from the single wrapped
            // term.
            value.add(((ExpressionRules)other).getTerm(0).getRational());
            ret = simplify();
            if (ret != null) {
                if (MathUtils.approxEqual(toDouble(), 1))
                    return ret;

                if (ret instanceof ExpressionRules &&
                        ((ExpressionRules) ret).getOperator() == ExpressionRules.Operator.Division &&
                        ((ExpressionRules) ret).termCount() > 0 &&
                        MathUtils.approxEqual(((ExpressionRules) ret).getTerm(0).toDouble(), 1))
                    ((ExpressionRules) ret).getTerms().set(0, this);
                else {
                    ret = new ExpressionRules(ret, ExpressionRules.Operator.Multiplication);
                    ((ExpressionRules) ret).addTerm(this);
                }
            }
            return ret;
        }

        //other: a quotient
        else if(other instanceof ExpressionRules
                && ((ExpressionRules)other).getOperator() == ExpressionRules.Operator.Division
                && ((ExpressionRules)other).termCount() > 0
                && ((ExpressionRules)other).getTerm(0) != null
                && ((ExpressionRules)other).termCount() == 2
                && ((ExpressionRules)other).getTerm(1) != null
                && (((ExpressionRules)other).getRational().equals(value) || ((ExpressionRules)other).getTerm(1) instanceof CircleProperty2)){
            // The denominator is a pi power. The result exponent is this plus the numerator (if it
            // is pi) minus the denominator, and other is rebuilt in place.
            if(((ExpressionRules)other).getTerm(1) instanceof CircleProperty2){
                //absorb a pi numerator
                if(((ExpressionRules)other).getTerm(0) instanceof CircleProperty2) {
                    // The numerator's exponent moves into this, and a constant 1 holds its slot.
                    value.add(((ExpressionRules)other).getTerm(0).getRational());
                    ((ExpressionRules)other).getTerms().set(0, new ConeFormulas(new Rational(1)));
                }
                CircleProperty2 circFac = (CircleProperty2)((ExpressionRules)other).getTerm(1);
                // Negating the denominator's exponent in place turns the division into an addition
                // of exponents.
                circFac.expand();
                value.add(circFac.getRational());
                ret = simplify();
                if (ret != null) {
                    if (!MathUtils.approxEqual(toDouble(), 1)) {
                        if (ret instanceof ExpressionRules &&
                                ((ExpressionRules) ret).getOperator() == ExpressionRules.Operator.Division &&
                                ((ExpressionRules) ret).termCount() > 0 &&
                                MathUtils.approxEqual(((ExpressionRules) ret).getTerm(0).toDouble(), 1))
                            ((ExpressionRules) ret).getTerms().set(0, this);
                        else {
                            ret = new ExpressionRules(ret, ExpressionRules.Operator.Multiplication);
                            ((ExpressionRules) ret).addTerm(this);
                        }
                    }
                }
                // Null from simplify means this carries the whole combined power.
                if(ret == null)
                    ret = this;
                // Exponent 0 drops the denominator. A negative exponent is negated back and stays
                // as the denominator. A positive one goes to the numerator side.
                if(ret.getRational().getNumerator() == 0){
                    ((ExpressionRules)other).removeTerm(1);
                }else if(ret.getRational().toDouble() < 0) {
                    //calculate inverse
                    ret.expand();
                    ((ExpressionRules) other).getTerms().set(1, ret);
                }else{
                    ((ExpressionRules)other).removeTerm(1);
                    //numerator with a different rational: return the plain product
                    if(!((ExpressionRules)other).getTerm(0).getRational().equals(value)) {
                        if(MathUtils.approxEqual(other.toDouble(), 1))
                            return ret;
                        else{
                            ExpressionRules er = new ExpressionRules(other, ExpressionRules.Operator.Multiplication);
                            er.addTerm(ret);
                            return er;
                        }
                    }
                    // Combining may return one of its own operands, so the identity checks keep
                    // whichever object came back.
                    CircleProperty sub_ret = ret.subtract(((ExpressionRules)other).getTerm(0));

                    if(sub_ret != ((ExpressionRules) other).getTerm(0) && sub_ret != ret)
                        ret = sub_ret;
                    else if(sub_ret == ((ExpressionRules) other).getTerm(0))
                        ret = ((ExpressionRules) other).getTerm(0);

                    // A null combination empties other's term list.
                    if(ret != null) {
                        ((ExpressionRules) other).getTerms().set(0, ret);
                    }else {
                        ((ExpressionRules) other).getTerms().clear();
                    }
                }
                ((ExpressionRules) other).normalize();

                return other;
            }

            //combine with the numerator only
            CircleProperty term_0 = ((ExpressionRules) other).getTerm(0);
            // Only the numerator is combined; the denominator is left as it is.
            CircleProperty subtraction = subtract(term_0);
            if (subtraction == null) {
                subtraction = this;
            }
            // This is skipped when the numerator object came back unchanged, so the list is not
            // rewritten.
            if (subtraction != ((ExpressionRules) other).getTerm(0)) {
                ((ExpressionRules) other).getTerms().set(0, subtraction);
            }
            ((ExpressionRules) other).normalize();
            return other;
        }
        //other: r * (expr.)
        else if(other instanceof ExpressionRules
                && ((ExpressionRules)other).getRational().equals(value)
                && ((ExpressionRules)other).getOperator() == ExpressionRules.Operator.Multiplication){
            // Only the first factor whose rational matches is combined. With no match, this is
            // appended as a new factor.
            for(i = 0; i < ((ExpressionRules)other).termCount(); i ++){
                if(((ExpressionRules)other).getTerm(i).getRational().equals(value)){
                    CircleProperty subtraction = subtract(((ExpressionRules)other).getTerm(i));
                    if(subtraction == ((ExpressionRules)other).getTerm(i)
                            || subtraction == this){
                        if(subtraction == ((ExpressionRules)other).getTerm(i))
                            subtraction = ((ExpressionRules)other).getTerm(i);
                        else subtraction = null;
                    }
                    if(subtraction == null) {
                        subtraction = this;
                    }
                    // A factor that became 1 is dropped rather than kept.
                    if (MathUtils.approxEqual(subtraction.toDouble(), 1)) {
                        ((ExpressionRules)other).removeTerm(i);
                    }else{
                        ((ExpressionRules)other).getTerms().set(i, subtraction);
                    }
                    ((ExpressionRules) other).normalize();
                    return other;
                }
            }
            return productWith(other);
        }else if(other instanceof ExpressionRules
                && ((ExpressionRules)other).getRational().equals(value)
                && ((ExpressionRules)other).getOperator() == ExpressionRules.Operator.Addition){
            // other's rational is saved and restored around the loop. This exponent is set to 1
            // and stays 1 after return.
            Rational temp = ((ExpressionRules)other).getRational().copy();
            setRational(new Rational(1));
            ((ExpressionRules)other).setRational(new Rational(1));
            for(i = 0; i < ((ExpressionRules)other).termCount(); i ++){
                CircleProperty term = ((ExpressionRules)other).getTerm(i);
                // Each term gets its own copy of pi, so no two terms share one mutable factor.
                CircleProperty sub_ret = term.subtract(copy());
                if (sub_ret != null) {
                    if (MathUtils.approxEqual(term.toDouble(), 1)) {
                        //if sub_ret is not 1, put sub_ret as term i
                        if (!MathUtils.approxEqual(sub_ret.toDouble(), 1))
                            ((ExpressionRules) other).getTerms().set(i, sub_ret);
                    }
                    else if (!MathUtils.approxEqual(sub_ret.toDouble(), 1) && sub_ret != term)
                        ((ExpressionRules) other).getTerms().set(i, sub_ret);
                }
            }
            ((ExpressionRules)other).setRational(temp);
            ((ExpressionRules) other).normalize();

            return other;
        }else{
            return productWith(other);
        }
    }

    @Override
    public CircleProperty multiplyByRational(Rational m) {
        // Scales the exponent in place. Null means no new term replaces this.
        value.multiply(m);
        return null;
    }

    @Override
    public void normalize() {
        value.reduce();
    }

    /**
     * Splits off whole powers so that a fractional exponent ends up between 0 and 1. Returns the
     * split-off factor or null; for example, 7/3 gives pi^2 and leaves this at pi^(1/3).
     */
    @Override
    public CircleProperty simplify(){
        normalize();
        CircleProperty ret = null;
        // Integer division keeps the sign on both parts, so -7/3 gives whole part -2 and remainder
        // -1/3.
        if(MathUtils.absolute(value.getNumerator()) > MathUtils.absolute(value.getDenominator()) && value.getDenominator() > 1){
            ret = new CircleProperty2();
            ret.setRational(new Rational(MathUtils.absolute(value.getNumerator()) / value.getDenominator() * (value.getNumerator() < 0 ? -1 : 1)));
            value.setNumerator(MathUtils.absolute(value.getNumerator()) % value.getDenominator() * (value.getNumerator() < 0 ? -1 : 1));
        }
        // A negative fractional exponent is raised by 1 and compensated by a factor 1/pi^k.
        if (value.toDouble() < 0 && value.getDenominator() > 1){
            if(ret != null){
                if(ret.getRational().toDouble() < 0){
                    // For -7/3, the whole part -2 is negated and raised to 3, giving
                    // pi^(2/3)/pi^3.
                    CircleProperty er = new ExpressionRules(
                            new ConeFormulas(1), ExpressionRules.Operator.Division);
                    ret.expand();
                    ret.getRational().add(new Rational(1));
                    ((ExpressionRules)er).addTerm(ret);
                    ret = er;
                }else{
                    ret = null;
                }
            }else{
                // With no whole part, as for -1/3, the result is 1/pi and this becomes pi^(2/3).
                ret = new ExpressionRules(
                        new ConeFormulas(1), ExpressionRules.Operator.Division);
                ((ExpressionRules)ret).addTerm(new CircleProperty2());
            }
            value.add(new Rational(1));
        }
        return ret;
    }

    @Override
    public CircleProperty add(CircleProperty other) {
        if(other instanceof CircleProperty2){
            CircleProperty2 prop = (CircleProperty2) other;
            // Equal exponents give 2 times this; anything else gives a plain sum.
            if(MathUtils.approxEqual(value.toDouble(), prop.getRational().toDouble())){
                ExpressionRules ret = new ExpressionRules(new ConeFormulas(2), ExpressionRules.Operator.Multiplication);
                ret.addTerm(this);
                return ret;
            }
            ExpressionRules ret = new ExpressionRules(other, ExpressionRules.Operator.Addition);
            ret.addTerm(this);
            return ret;
        }
        double val = toDouble();
        // other is compared by numeric value. A product worth the same as this gets its unit
        // constant raised by one, or a factor 2 when none is found.
        if(other instanceof ExpressionRules &&
                MathUtils.approxEqual(val, ((ExpressionRules)other).productValue())){
            ConeFormulas c = ((ExpressionRules)other).findUnitConstant();
            if(c != null){
                c.add(new ConeFormulas(new Rational(1)));
            }else{
                ((ExpressionRules)other).addTerm(new ConeFormulas(new Rational(2)));
            }
            return other;
        }
        ExpressionRules ret = new ExpressionRules(other, ExpressionRules.Operator.Addition);
        ret.addTerm(this);
        return ret;
    }

    /**
     * Builds a product with other as the first factor and this as the last.
     */
    private CircleProperty productWith(CircleProperty other) {
        //pi^0 is 1, so the product is the other factor
        if(value.getNumerator() == 0)
            return other;

        CircleProperty n;
        if(value.toDouble() > 0) {
            n = new ExpressionRules(other, ExpressionRules.Operator.Multiplication);
            ((ExpressionRules)n).addTerm(this);
        }else {
            n = new ExpressionRules(other, ExpressionRules.Operator.Multiplication);
            ((ExpressionRules)n).addTerm(this);
        }
        return n;
    }

    @Override
    public void expand() {
        value.multiply(new Rational(-1));
    }

    @Override
    public CircleProperty copy(){
        try {
            // super.clone is shallow. The exponent is copied so copies never share it, while
            // context stays shared.
            CircleProperty2 ret = (CircleProperty2) super.clone();
            ret.setRational(value.copy());
            return ret;
        } catch (CloneNotSupportedException e) {
            System.out.println("Cloning not allowed.");
            return null;
        }
    }

    @Override
    public ArrayList<String> toStringParts() {
        ArrayList<String> ret = new ArrayList<>();
        // flat selects the decimal string over the pi symbol with its exponent. A set colour is
        // appended in both cases.
        if(!flat) {
            ret.add(FormulaFactory2.pi);
            FormulaFactory2.appendRational(this, ret);
        }
        else
            ret.add(toString());
        if(context != null)
            FormulaFactory2.appendColor(context, ret);
        return ret;
    }

    @Override
    public String[] toStrings() {
        ArrayList<String> ret = toStringParts();
        String[] res = new String[ret.size()];
        ret.toArray(res);
        return res;
    }

    @Override
    public String toString() {
        return MathUtils.formatDefault(toDouble());
    }

    @Override
    public boolean isRational() {
        return false;
    }

    @Override
    public CircleProperty applyOperator(String operator, CircleProperty operand) {
        return this;
    }
}
