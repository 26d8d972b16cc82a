package NaN.calc.formula;

import java.util.ArrayList;
import NaN.calc.PlotColor;

public class Term implements Operand, Cloneable {
    /**
     * Exponent of π, stored by reference: the constructor and setRational keep the caller's
     * Fraction, and the arithmetic below changes it in place, so a shared Fraction changes for
     * both owners.
     */
    private Fraction value;
    /**
     * When true, toStringParts prints the decimal value instead of the pi markup; setVisible sets
     * it and isNegative reports it.
     */
    private boolean flat;
    /**
     * Color appended to the markup when not null.
     */
    private PlotColor context;

    /**
     * Delegates to simplify, which also copies the exponent, so the clone and this never share a
     * Fraction.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return simplify();
    }

    /**
     * Default exponent 1, that is π itself.
     */
    public Term() {
        this(new Fraction(1));
    }

    public Term(Fraction value) {
        this.value = value;
    }

    @Override
    public double toDouble() {
        return MathUtils.power(Math.PI, value.toDouble());
    }

    @Override
    public Fraction getRational() {
        return value;
    }

    @Override
    public void setRational(Fraction r) {
        value = r;
    }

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

    @Override
    public Operand subtract(Operand other) {
        // A factor that evaluates to about 1 changes nothing, and null tells callers to keep this
        // Term as it is.
        if(MathUtils.approxEqual(other.toDouble(), 1.0)) return null;
        // When this equals 1 or other is zero, only other comes back, simplified when
        // possible.
        if(MathUtils.approxEqual(toDouble(), 1.0) || other.isZero()) {
            if (other instanceof Symbol) {
                Operand simplified = other.copy();
                if (simplified != null)
                    return simplified;
            }
            return other;
        }

        Operand ret = null;
        int i;
        // Example: this π^(1/2) with other π^(3/4) sums to 5/4; copy splits off a Term of exponent
        // 1 and leaves this at π^(1/4), giving the product π^1 · π^(1/4). A whole sum such as 1/2
        // + 1/2 leaves denominator 1, copy returns null, and null is returned with this holding
        // π^1.
        if (other instanceof Term) {
            // Fraction.add leaves its argument unchanged, so only this exponent moves.
            value.add(other.getRational());
            ret = copy();
            // copy leaves this with a fractional exponent and hands back any split-off factor.
            if (ret != null) {
                // A remainder exponent of 0 makes this equal 1, so the split-off factor alone is
                // the result.
                if (MathUtils.approxEqual(toDouble(), 1))
                    return ret;

                // For negative remainders copy returns 1 over a power of π; this then takes the
                // place of that 1, giving this over the power.
                if (ret instanceof Compound &&
                        ((Compound) ret).getOperator() == Compound.Operator.Division &&
                        ((Compound) ret).termCount() > 0 &&
                        MathUtils.approxEqual(((Compound) ret).getTerm(0).toDouble(), 1))
                    ((Compound) ret).getTerms().set(0, this);
                else {
                    ret = new Compound(ret, Compound.Operator.Multiplication);
                    ((Compound) ret).addTerm(this);
                }
            }
            return ret;
        }

        //other: a single pi term
        else if(other instanceof Compound
                && ((Compound)other).termCount() == 1
                && ((Compound)other).getTerm(0) instanceof Term){
            // Merges exactly like the bare Term branch, taking the exponent of the single term
            // inside.
            value.add(((Compound)other).getTerm(0).getRational());
            ret = copy();
            if (ret != null) {
                if (MathUtils.approxEqual(toDouble(), 1))
                    return ret;

                if (ret instanceof Compound &&
                        ((Compound) ret).getOperator() == Compound.Operator.Division &&
                        ((Compound) ret).termCount() > 0 &&
                        MathUtils.approxEqual(((Compound) ret).getTerm(0).toDouble(), 1))
                    ((Compound) ret).getTerms().set(0, this);
                else {
                    ret = new Compound(ret, Compound.Operator.Multiplication);
                    ((Compound) ret).addTerm(this);
                }
            }
            return ret;
        }

        //other: a quotient
        else if(other instanceof Compound
                && ((Compound)other).getOperator() == Compound.Operator.Division
                && ((Compound)other).termCount() > 0
                && ((Compound)other).getTerm(0) != null
                && ((Compound)other).termCount() == 2
                && ((Compound)other).getTerm(1) != null
                && (((Compound)other).getRational().equals(value) || ((Compound)other).getTerm(1) instanceof Term)){
            // Reached for a two-term quotient. When its denominator is a π power, this Term first
            // absorbs the numerator's π exponent, if any, replacing that numerator with 1, and
            // then subtracts the denominator's exponent.
            if(((Compound)other).getTerm(1) instanceof Term){
                //absorb a pi numerator
                if(((Compound)other).getTerm(0) instanceof Term) {
                    value.add(((Compound)other).getTerm(0).getRational());
                    ((Compound)other).getTerms().set(0, new Fraction2(new Fraction(1)));
                }
                Term circFac = (Term)((Compound)other).getTerm(1);
                // This negation changes the denominator object held by other, so the next addition
                // subtracts its exponent: with this at π^1 and other π^2 over π^(1/2), the
                // exponent goes 1, then 3, then 5/2.
                circFac.expand();
                value.add(circFac.getRational());
                ret = copy();
                if (ret != null) {
                    if (!MathUtils.approxEqual(toDouble(), 1)) {
                        if (ret instanceof Compound &&
                                ((Compound) ret).getOperator() == Compound.Operator.Division &&
                                ((Compound) ret).termCount() > 0 &&
                                MathUtils.approxEqual(((Compound) ret).getTerm(0).toDouble(), 1))
                            ((Compound) ret).getTerms().set(0, this);
                        else {
                            ret = new Compound(ret, Compound.Operator.Multiplication);
                            ((Compound) ret).addTerm(this);
                        }
                    }
                }
                // copy returns null when nothing splits off, so this stands for the whole combined
                // factor.
                if(ret == null)
                    ret = this;
                // An exponent of 0 drops the denominator; a negative one is negated back by expand
                // and put in the denominator; otherwise the denominator is removed and the factor
                // moves to the numerator.
                if(ret.getRational().getNumerator() == 0){
                    ((Compound)other).removeTerm(1);
                }else if(ret.getRational().toDouble() < 0) {
                    //calculate inverse
                    ret.expand();
                    ((Compound) other).getTerms().set(1, ret);
                }else{
                    ((Compound)other).removeTerm(1);
                    //numerator with a different rational: return the plain product
                    if(!((Compound)other).getTerm(0).getRational().equals(value)) {
                        if(MathUtils.approxEqual(other.toDouble(), 1))
                            return ret;
                        else{
                            Compound er = new Compound(other, Compound.Operator.Multiplication);
                            er.addTerm(ret);
                            return er;
                        }
                    }
                    // The numerator has the same rational, so the factor is merged into it by
                    // calling subtract on the factor.
                    Operand sub_ret = ret.subtract(((Compound)other).getTerm(0));

                    // Identity checks tell a new operand from one of the inputs handed back
                    // unchanged; only a new one replaces ret, and a numerator returned as is
                    // becomes ret.
                    if(sub_ret != null && sub_ret != ((Compound) other).getTerm(0) && sub_ret != ret)
                        ret = sub_ret;
                    else if(sub_ret == ((Compound) other).getTerm(0))
                        ret = ((Compound) other).getTerm(0);

                    if(ret != null) {
                        ((Compound) other).getTerms().set(0, ret);
                    }else {
                        ((Compound) other).getTerms().clear();
                    }
                }
                ((Compound) other).normalize();

                return other;
            }

            //combine with the numerator only
            Operand term_0 = ((Compound) other).getTerm(0);
            Operand subtraction = subtract(term_0);
            if (subtraction == null) {
                subtraction = this;
            }
            if (subtraction != ((Compound) other).getTerm(0)) {
                ((Compound) other).getTerms().set(0, subtraction);
            }
            ((Compound) other).normalize();
            return other;
        }
        //other: r * (expr.)
        else if(other instanceof Compound
                && ((Compound)other).getRational().equals(value)
                && ((Compound)other).getOperator() == Compound.Operator.Multiplication){
            // Only the first factor whose rational matches the exponent is merged; a merged factor
            // near 1 is dropped from the product, and with no match the two are simply multiplied.
            for(i = 0; i < ((Compound)other).termCount(); i ++){
                if(((Compound)other).getTerm(i).getRational().equals(value)){
                    Operand subtraction = subtract(((Compound)other).getTerm(i));
                    if(subtraction == ((Compound)other).getTerm(i)
                            || subtraction == this){
                        if(subtraction == ((Compound)other).getTerm(i))
                            subtraction = ((Compound)other).getTerm(i);
                        else subtraction = null;
                    }
                    if(subtraction == null) {
                        subtraction = this;
                    }
                    if (MathUtils.approxEqual(subtraction.toDouble(), 1)) {
                        ((Compound)other).removeTerm(i);
                    }else{
                        ((Compound)other).getTerms().set(i, subtraction);
                    }
                    ((Compound) other).normalize();
                    return other;
                }
            }
            return productWith(other);
        }else if(other instanceof Compound
                && ((Compound)other).getRational().equals(value)
                && ((Compound)other).getOperator() == Compound.Operator.Addition){
            // other's rational is saved, set to 1 while each term is combined, and restored
            // afterwards.
            Fraction temp = ((Compound)other).getRational().copy();
            setRational(new Fraction(1));
            ((Compound)other).setRational(new Fraction(1));
            for(i = 0; i < ((Compound)other).termCount(); i ++){
                Operand term = ((Compound)other).getTerm(i);
                // Each term gets a separate copy of this from simplify, so the terms never share
                // one Term or its exponent.
                Operand sub_ret = term.subtract(simplify());
                if (sub_ret != null) {
                    if (MathUtils.approxEqual(term.toDouble(), 1)) {
                        //if sub_ret is not 1, put sub_ret as term i
                        if (!MathUtils.approxEqual(sub_ret.toDouble(), 1))
                            ((Compound) other).getTerms().set(i, sub_ret);
                    }
                    else if (!MathUtils.approxEqual(sub_ret.toDouble(), 1) && sub_ret != term)
                        ((Compound) other).getTerms().set(i, sub_ret);
                }
            }
            ((Compound)other).setRational(temp);
            ((Compound) other).normalize();

            return other;
        }else{
            return productWith(other);
        }
    }

    /**
     * Scales the exponent in place, so π^(1/2) times 4 becomes π^2, and always returns null,
     * leaving the change in this object.
     */
    @Override
    public Operand multiplyByRational(Fraction m) {
        value.multiply(m);
        return null;
    }

    @Override
    public void normalize() {
        value.reduce();
    }

    /**
     * Splits the exponent and mutates this: the whole part goes to a returned Term and this keeps
     * the signed remainder, which, when negative, is raised by 1 and paired with 1 over a power of
     * π. Example: -7/3 splits to -2 and -1/3; the -2 factor is negated and raised to 3, and this
     * becomes 2/3, so π^(-7/3) becomes π^(2/3) over π^3. A denominator of 1 returns null.
     */
    @Override
    public Operand copy(){
        normalize();
        Operand ret = null;
        // Only an improper fraction with a denominator above 1 splits; 5/4 gives a Term of
        // exponent 1 and leaves 1/4.
        if(MathUtils.absolute(value.getNumerator()) > MathUtils.absolute(value.getDenominator()) && value.getDenominator() > 1){
            ret = new Term();
            ret.setRational(new Fraction(MathUtils.absolute(value.getNumerator()) / value.getDenominator() * (value.getNumerator() < 0 ? -1 : 1)));
            value.setNumerator(MathUtils.absolute(value.getNumerator()) % value.getDenominator() * (value.getNumerator() < 0 ? -1 : 1));
        }
        if (value.toDouble() < 0 && value.getDenominator() > 1){
            if(ret != null){
                if(ret.getRational().toDouble() < 0){
                    Operand er = new Compound(
                            new Fraction2(1), Compound.Operator.Division);
                    ret.expand();
                    ret.getRational().add(new Fraction(1));
                    ((Compound)er).addTerm(ret);
                    ret = er;
                }else{
                    ret = null;
                }
            }else{
                // A negative proper fraction with nothing split off: -1/3 becomes 2/3 below,
                // placed over π^1.
                ret = new Compound(
                        new Fraction2(1), Compound.Operator.Division);
                ((Compound)ret).addTerm(new Term());
            }
            value.add(new Fraction(1));
        }
        return ret;
    }

    /**
     * Two Terms whose exponents match within approxEqual become 2 times this; unequal Terms form a
     * sum with other first.
     */
    @Override
    public Operand add(Operand other) {
        if(other instanceof Term){
            Term prop = (Term) other;
            if(MathUtils.approxEqual(value.toDouble(), prop.getRational().toDouble())){
                Compound ret = new Compound(new Fraction2(2), Compound.Operator.Multiplication);
                ret.addTerm(this);
                return ret;
            }
            Compound ret = new Compound(other, Compound.Operator.Addition);
            ret.addTerm(this);
            return ret;
        }
        double val = toDouble();
        // A Compound with the same numeric product value counts as another copy of this: the
        // constant from findUnitConstant gains 1, or a Fraction2 of 2 is added as a term when none
        // is found.
        if(other instanceof Compound &&
                MathUtils.approxEqual(val, ((Compound)other).productValue())){
            Fraction2 c = ((Compound)other).findUnitConstant();
            if(c != null){
                c.add(new Fraction2(new Fraction(1)));
            }else{
                ((Compound)other).addTerm(new Fraction2(new Fraction(2)));
            }
            return other;
        }
        Compound ret = new Compound(other, Compound.Operator.Addition);
        ret.addTerm(this);
        return ret;
    }

    /**
     * Otherwise builds a product Compound with other first and this appended.
     */
    private Operand productWith(Operand other) {
        //pi^0 is 1, so the product is the other factor
        if(value.getNumerator() == 0)
            return other;

        Operand n;
        if(value.toDouble() > 0) {
            n = new Compound(other, Compound.Operator.Multiplication);
            ((Compound)n).addTerm(this);
        }else {
            n = new Compound(other, Compound.Operator.Multiplication);
            ((Compound)n).addTerm(this);
        }
        return n;
    }

    /**
     * Negates the exponent, turning π^(2/3) into π^(-2/3), its reciprocal.
     */
    @Override
    public void expand() {
        value.multiply(new Fraction(-1));
    }

    /**
     * Shallow clone plus a fresh copy of the exponent; the flat flag and the color reference are
     * copied as they are.
     */
    @Override
    public Operand simplify(){
        try {
            Term ret = (Term) super.clone();
            ret.setRational(value.copy());
            return ret;
        } catch (CloneNotSupportedException e) {
            System.out.println("Cloning not allowed.");
            return null;
        }
    }

    /**
     * Without flat, emits the pi tag followed by the exponent parts from MarkupTags; with flat,
     * the single decimal string from toString.
     */
    @Override
    public ArrayList<String> toStringParts() {
        ArrayList<String> ret = new ArrayList<>();
        if(!flat) {
            ret.add(MarkupTags.pi);
            MarkupTags.appendRational(this, ret);
        }
        else
            ret.add(toString());
        if(context != null)
            MarkupTags.appendColor(context, ret);
        return ret;
    }

    @Override
    public String[] toStrings() {
        ArrayList<String> ret = toStringParts();
        String[] res = new String[ret.size()];
        ret.toArray(res);
        return res;
    }

    /**
     * Decimal form of π to the exponent, formatted by MathUtils.formatDefault.
     */
    @Override
    public String toString() {
        return MathUtils.formatDefault(toDouble());
    }

    /**
     * Always false, so a Term passed to subtract never takes the zero shortcut.
     */
    @Override
    public boolean isZero() {
        return false;
    }

    /**
     * Ignores both arguments and returns this unchanged.
     */
    @Override
    public Operand applyOperator(String operator, Operand operand) {
        return this;
    }
}
