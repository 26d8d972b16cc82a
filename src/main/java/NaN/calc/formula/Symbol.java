/*
 * Symbol models a named variable with a Fraction coefficient and implements the Operand operations
 * by building Compound trees of Addition, Multiplication and Division. The coefficient Fraction is
 * mutable and is changed in place by multiplyByRational, normalize, expand, copy and subtract, so
 * code that needs an independent value takes simplify() first. copy() splits an improper or
 * negative coefficient into a separate part, and subtract() relies on it: it merges coefficients
 * of same-named symbols, then attaches whatever copy() split off. toStringParts renders the name,
 * or replacement strings, followed by coefficient and colour markup from MarkupTags.
 */
package NaN.calc.formula;

import NaN.calc.PlotColor;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * a named variable term with a rational coefficient.
 */
public class Symbol implements Operand, Cloneable
{
    /**
     * Compared with equals() by combine, subtract and equals to decide whether two symbols are the
     * same variable.
     */
    private String name = null;
    private Fraction coefficient = null;
    private boolean excluded = false; // when set, the coefficient markup is left out of toStringParts().
    /**
     * Appended as colour markup by toStringParts when non-null; clones share the same object.
     */
    private PlotColor scope = null;
    /**
     * When non-null, these strings replace the name in toStringParts.
     */
    private String[] variableNames = null;

    /**
     * @return a copy made by simplify().
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // The copy gets its own Fraction but shares variableNames and scope.
        return simplify();
    }

    public Symbol(String symbolName)
    {
        // Each call creates its own Fraction of 1, so a symbol built this way shares its
        // coefficient with no caller.
        this(symbolName, new Fraction(1));
    }

    /**
     * @param symbolName variable name.
     * @param aCoefficient a copy is not made of this.
     */
    public Symbol(String symbolName, Fraction aCoefficient)
    {
        name = symbolName;
        // The given Fraction is stored, not copied, so multiplyByRational, normalize and expand
        // also change the caller's object.
        coefficient = aCoefficient;
    }

    public Symbol(String symbolName, String[] valueStrings)
    {
        // As with the single-name constructor, the default coefficient is a fresh Fraction.
        this(symbolName, valueStrings, new Fraction(1));
    }

    /**
     * @param valueText the strings shown in place of the name.
     */
    public Symbol(String symbolName, String[] valueText, Fraction aCoefficient)
    {
        name = symbolName;
        // The array is stored as given, so later changes to it show up in toStringParts.
        variableNames = valueText;
        coefficient = aCoefficient;
    }

    /**
     * @return 1 when the coefficient is zero, otherwise NaN.
     */
    @Override
    public double toDouble()
    {
        if (coefficient.isZero())
            return 1;
        else
            return Double.NaN;
    }

    @Override
    public Fraction getRational()
    {
        // The live Fraction is returned, so mutating the result changes this symbol's coefficient
        // too.
        return coefficient;
    }

    @Override
    public void setRational(Fraction rational)
    {
        // The reference is replaced, not copied, so the given Fraction becomes shared with the
        // caller.
        coefficient = rational;
    }

    /**
     * @return whether the coefficient markup is left out of toStringParts().
     */
    @Override
    public boolean isNegative()
    {
        return excluded;
    }

    /**
     * sets whether the coefficient markup is left out of toStringParts().
     */
    @Override
    public void setVisible(boolean flag)
    {
        // Passing true hides the coefficient markup, because the flag is stored directly in
        // excluded.
        excluded = flag;
    }

    @Override
    public void setColor(PlotColor aScope)
    {
        // Takes effect only in toStringParts, where a non-null scope adds colour markup after the
        // coefficient.
        scope = aScope;
    }

    /**
     * @return the variable name alone.
     */
    public String getName()
    {
        return name;
    }

    /**
     * sets the strings shown in place of the name.
     */
    public void setVariableNames(String[] valueStrings)
    {
        variableNames = valueStrings;
    }

    /**
     * multiplies the coefficient by the given value.
     * @return null
     */
    @Override
    public Operand multiplyByRational(Fraction rational)
    {
        // The product reaches callers only through the mutated coefficient; null is returned in
        // every case.
        coefficient.multiply(rational);
        return null;
    }

    @Override
    public void normalize()
    {
        // Works in place on the shared Fraction, so any other holder of it sees the change.
        coefficient.reduce();
    }

    @Override
    public Operand copy()
    {
        Operand fraction = null;
        // The coefficient goes through reduce() first, so the improper test below sees it in
        // reduced form.
        normalize();
        // Worked example: 7/3 has |7| > |3| and denominator 3 > 1, so a new symbol takes 7 / 3 = 2
        // in long division, and this coefficient's numerator becomes 7 % 3 = 1, leaving 1/3.
        if (MathUtils.absolute(coefficient.getNumerator()) > MathUtils.absolute(coefficient.getDenominator())
                && coefficient.getDenominator() > 1)
        {
            // split the whole part of an improper coefficient off into a symbol of its own.
            fraction = new Symbol(name);
            // Both parts are computed from absolute values, so this sign puts the numerator's sign
            // back on each; -7/3 becomes a whole part of -2 and a remainder of -1/3.
            long sign = 1;
            if (coefficient.getNumerator() < 0)
                sign = -1;
            fraction.setRational(new Fraction(MathUtils.absolute(coefficient.getNumerator()) / coefficient.getDenominator() * sign));
            coefficient.setNumerator(MathUtils.absolute(coefficient.getNumerator()) % coefficient.getDenominator() * sign);
        }
        // Handles a proper fraction that is still negative after any split, turning it into a
        // reciprocal form plus a shifted coefficient.
        if (coefficient.toDouble() < 0 && coefficient.getDenominator() > 1)
        {
            if (fraction != null)
            {
                if (fraction.getRational().toDouble() < 0)
                {
                    // The negative whole part is negated by expand(), increased by one and placed
                    // as the divisor of 1 / (...).
                    Compound newFraction = new Compound(new Fraction2(1), Compound.Operator.Division);
                    fraction.expand();
                    fraction.getRational().add(new Fraction(1));
                    newFraction.addTerm(fraction);
                    fraction = newFraction;
                }
                else
                {
                    fraction = null;
                }
            }
            else
            {
                // With no whole part, the split-off result is 1 / name, built from a fresh symbol
                // with coefficient 1.
                Compound newFraction = new Compound(new Fraction2(1), Compound.Operator.Division);
                newFraction.addTerm(new Symbol(name));
                fraction = newFraction;
            }
            // In both cases the remaining coefficient is raised by one to balance the reciprocal
            // part built above.
            coefficient.add(new Fraction(1));
        }

        // Null means nothing was split off and this symbol alone still carries the whole
        // coefficient.
        return fraction;
    }

    @Override
    public Operand add(Operand element)
    {
        // exponentSwap is false, so this symbol stays the first term of any Compound built.
        return combine(element, false);
    }

    /**
     * exponentSwap only controls term order: when true, the element becomes the first term and
     * this symbol the second.
     */
    public Operand combine(Operand element, boolean exponentSwap)
    {
        if (element instanceof Symbol)
        {
            Symbol sym = (Symbol)element;
            if (sym.getName().equals(this.name) && MathUtils.approxEqual(coefficient.toDouble(), sym.getRational().toDouble()))
            {
                // A same-named symbol with an approximately equal coefficient becomes 2 × this;
                // this object itself is stored, not a copy.
                Compound doubled = new Compound(new Fraction2(2), Compound.Operator.Multiplication);
                doubled.addTerm(this);
                return doubled;
            }
            else
            {
                Compound product = new Compound(exponentSwap ? element : this, Compound.Operator.Addition);
                product.addTerm(exponentSwap ? this : element);
                return product;
            }
        }
        else if (element instanceof Compound)
        {
            Compound sum = (Compound) element;
            // A product over this variable whose productValueOf(false) is about 1 absorbs this
            // symbol by raising its unit constant by one in place, and the same Compound is
            // returned.
            if (sum.getOperator() == Compound.Operator.Multiplication && sum.matchesVariable(this)
                && MathUtils.approxEqual(sum.productValueOf(false), 1.0d))
            {
                // find the constant and increase it by 1.
                Fraction2 constant = sum.findUnitConstant();
                if (constant != null)
                {
                    constant.add(new Fraction2(new Fraction(1)));
                    return sum;
                }
                else
                {
                    Compound newSum = new Compound(exponentSwap ? element : this,
                        Compound.Operator.Addition);
                    newSum.addTerm(exponentSwap ? this : element);
                    return newSum;
                }
            }
        }

        // The fallback for every other pairing is a two-term Addition in the order chosen by
        // exponentSwap.
        Compound sum = new Compound(exponentSwap ? element : this, Compound.Operator.Addition);
        sum.addTerm(exponentSwap ? this : element);
        return sum;
    }

    @Override
    public Operand subtract(Operand element)
    {
        Operand fraction = null;
        // Null is returned when the element evaluates to about 1; callers in this class, such as
        // the Division and Multiplication branches, replace a null result with this.
        if (MathUtils.approxEqual(element.toDouble(), 1.0d))
        {
            return null;
        }
        else if (MathUtils.approxEqual(toDouble(), 1)
            || element.isZero())
        {
            // For a TrigFunction the result of its copy() is preferred when non-null; otherwise
            // the element itself is returned unchanged.
            if (element instanceof TrigFunction)
            {
                fraction = element.copy();
                if (fraction != null)
                    return fraction;
            }
            fraction = element;
        }
        else if (element instanceof Symbol)
        {
            Symbol sym = (Symbol) element;
            if (sym.getName().equals(getName()))
            {
                // Same name: the element's coefficient is merged into this one, then copy() splits
                // out any improper or negative part to combine with this symbol.
                coefficient.add(element.getRational());
                fraction = copy();
                if (fraction != null && !MathUtils.approxEqual(toDouble(), 1))
                {
                    if (fraction instanceof Compound
                        && ((Compound)fraction).getOperator() == Compound.Operator.Division
                        && ((Compound)fraction).termCount() > 0
                        && MathUtils.approxEqual(((Compound)fraction).getTerm(0).toDouble(), 1))
                    {
                        // slot zero of the quotient, where the one is, is replaced with this term.
                        ((Compound)fraction).getTerms().set(0, this);
                    }
                    else
                    {
                        Compound product = new Compound(fraction, Compound.Operator.Multiplication);
                        product.addTerm(this);
                        fraction = product;
                    }
                }
            }
            else
            {
                // Different variables are not merged; they are joined into a product by
                // combineProduct.
                fraction = combineProduct(element);
            }
        }
        else if (element instanceof Compound)
        {
            Compound sum = (Compound) element;
            // A one-term Compound wrapping a symbol is handled like that symbol itself, using the
            // inner term's coefficient.
            if (sum.termCount() == 1
                && sum.getTerm(0) instanceof Symbol)
            {
                if (((Symbol) sum.getTerm(0)).getName().equals(getName()))
                {
                    coefficient.add(sum.getTerm(0).getRational());
                    fraction = copy();
                    if (fraction != null && !MathUtils.approxEqual(toDouble(), 1))
                    {
                        if (fraction instanceof Compound
                            && ((Compound)fraction).getOperator() == Compound.Operator.Division
                            && ((Compound)fraction).termCount() > 0
                            && MathUtils.approxEqual(((Compound)fraction).getTerm(0).toDouble(), 1))
                        {
                            // slot zero of the quotient, where the one is, is replaced with this term.
                            ((Compound)fraction).getTerms().set(0, this);
                        }
                        else
                        {
                            Compound product = new Compound(fraction, Compound.Operator.Multiplication);
                            product.addTerm(this);
                            fraction = product;
                        }
                    }
                }
                else
                {
                    fraction = combineProduct(element);
                }
            }
            else if (sum.getOperator() == Compound.Operator.Division
                && sum.termCount() > 0
                && sum.getTerm(0) != null
                && sum.termCount() == 2
                && sum.getTerm(1) != null
                && (sum.getRational().equals(getRational())
                || (sum.getTerm(1) instanceof Symbol)
                    && ((Symbol) sum.getTerm(1)).getName().equals(getName())))
            {
                if ((sum.getTerm(1) instanceof Symbol)
                    && ((Symbol) sum.getTerm(1)).getName().equals(getName()))
                {
                    // the divisor is the same variable.
                    Symbol var = (Symbol) sum.getTerm(1);
                    if ((sum.getTerm(0) instanceof Symbol)
                        && ((Symbol) sum.getTerm(0)).getName().equals(var.getName()))
                    {
                        // the dividend is the same variable too: fold it into this symbol and leave 1 in its place.
                        getRational().add(sum.getTerm(0).getRational());
                        sum.getTerms().set(0, new Fraction2(new Fraction(1)));
                    }
                    // The divisor's coefficient is negated in place before being merged into this
                    // coefficient, so the divisor object is changed as well.
                    var.expand();
                    coefficient.add(var.getRational());
                    Operand diff = copy();
                    if (diff != null && !MathUtils.approxEqual(toDouble(), 1))
                    {
                        if (diff instanceof Compound
                            && ((Compound)diff).getOperator() == Compound.Operator.Division
                            && ((Compound)diff).termCount() > 0
                            && MathUtils.approxEqual(((Compound)diff).getTerm(0).toDouble(), 1))
                        {
                            // slot zero of the quotient, where the one is, is replaced with this term.
                            ((Compound)diff).getTerms().set(0, this);
                        }
                        else
                        {
                            Compound product = new Compound(diff, Compound.Operator.Multiplication);
                            product.addTerm(this);
                            diff = product;
                        }
                    }
                    // copy() found nothing to split, so this symbol carries the whole merged
                    // coefficient.
                    if (diff == null)
                    {
                        diff = this;
                    }
                    // A zero numerator removes the divisor; a negative one is negated and put back
                    // as the divisor.
                    if (diff.getRational().getNumerator() == 0)
                    {
                        sum.removeTerm(1);
                    }
                    else if (diff.getRational().toDouble() < 0)
                    {
                        diff.expand();
                        sum.getTerms().set(1, diff);
                    }
                    else
                    {
                        // Otherwise the divisor is dropped and the merged part is combined with
                        // the dividend, either as a product or by a recursive subtract.
                        sum.removeTerm(1);
                        if (!sum.getTerm(0).getRational().equals(getRational()))
                        {
                            if (MathUtils.approxEqual(element.toDouble(), 1))
                                return diff;
                            Compound product = new Compound(element, Compound.Operator.Multiplication);
                            product.addTerm(diff);
                            return product;
                        }
                        else
                        {
                            Operand component = diff.subtract(sum.getTerm(0));
                            // Identity checks tell whether the recursive call produced a new
                            // operand or returned one of its inputs.
                            if (component != sum.getTerm(0) && component != diff)
                                diff = component;
                            else if (component == sum.getTerm(0))
                                diff = sum.getTerm(0);

                            if (diff != null)
                                sum.getTerms().set(0, diff);
                            else
                                sum.getTerms().clear();
                        }
                    }
                    sum.normalize();
                    return sum;
                }
                // Reached when the coefficients match but the divisor is not this variable: the
                // recursion works on the dividend and writes the result into slot zero.
                Operand diff = subtract(sum.getTerm(0));
                if (diff == null)
                    diff = this;
                if (diff != sum.getTerm(0))
                {
                    sum.getTerms().set(0, diff);
                }
                sum.normalize();
                return sum;
            }
            else if (sum.getRational().equals(getRational())
                && sum.getOperator() == Compound.Operator.Multiplication)
            {
                // Only the first term whose coefficient equals this one is processed; the loop
                // returns after it, and with no match the code falls through to combineProduct.
                for (int i = 0; i < sum.termCount(); ++i)
                {
                    if (!sum.getTerm(i).getRational().equals(getRational()))
                        continue;
                    Operand diff = subtract(sum.getTerm(i));
                    if (diff == sum.getTerm(i) || diff == this)
                    {
                        diff = (diff == sum.getTerm(i) ? sum.getTerm(i) : this);
                    }
                    if (diff == null)
                        diff = this;
                    // A result evaluating to about 1 (zero coefficient) removes the term instead
                    // of storing it.
                    if (MathUtils.approxEqual(diff.toDouble(), 1))
                        sum.removeTerm(i);
                    else
                        sum.getTerms().set(i, diff);
                    sum.normalize();
                    return sum;
                }
                fraction = combineProduct(element);
            }
            else if (sum.getRational().equals(getRational())
                && sum.getOperator() == Compound.Operator.Addition)
            {
                // apply this symbol to every term with both coefficients set to 1, then restore the sum's.
                Fraction denominator = sum.getRational().copy();
                setRational(new Fraction(1));
                sum.setRational(new Fraction(1));
                for (int i = 0; i < sum.termCount(); ++i)
                {
                    Operand term = sum.getTerm(i);
                    // Each term receives its own simplify() copy, because subtract can mutate the
                    // coefficient of the operand it is given.
                    Operand product = term.subtract(simplify());
                    if (product != null)
                    {
                        // Results evaluating to about 1 leave the term as it was; other results
                        // replace it, unless a non-unit term came back unchanged.
                        if (MathUtils.approxEqual(term.toDouble(), 1))
                        {
                            if (MathUtils.approxEqual(product.toDouble(), 1))
                                continue;
                            sum.getTerms().set(i, product);
                        }
                        else if (MathUtils.approxEqual(product.toDouble(), 1))
                        {
                            continue;
                        }
                        else if (product != term)
                        {
                            sum.getTerms().set(i, product);
                        }
                    }
                }
                sum.setRational(denominator);
                sum.normalize();
                return sum;
            }
            else
            {
                fraction = combineProduct(element);
            }
        }
        else
        {
            fraction = combineProduct(element);
        }

        return fraction;
    }

    private Operand combineProduct(Operand element)
    {
        // A zero numerator makes this symbol vanish from the product, so the element is returned
        // alone.
        if (coefficient.getNumerator() == 0)
            return element;

        if (element instanceof Symbol)
        {
            // A symbol element follows this one in the product; any other element comes first,
            // with this symbol appended after it.
            Compound product = new Compound(this, Compound.Operator.Multiplication);
            product.addTerm(element);
            return product;
        }
        else if (coefficient.toDouble() > 0)
        {
            Compound product = new Compound(element, Compound.Operator.Multiplication);
            product.addTerm(this);
            return product;
        }
        else
        {
            Compound product = new Compound(element, Compound.Operator.Multiplication);
            product.addTerm(this);
            return product;
        }
    }

    @Override
    public void expand()
    {
        // Negates in place, e.g. 2/3 becomes -2/3, on the shared Fraction.
        coefficient.multiply(new Fraction(-1));
    }

    @Override
    public Operand simplify()
    {
        try
        {
            // super.clone() is shallow: the Fraction is replaced below, but variableNames and
            // scope stay shared.
            Symbol symbol = (Symbol) super.clone();

            // let no one else change our values.
            symbol.setRational(getRational().copy());
            return symbol;
        }
        catch (CloneNotSupportedException ex)
        {
            // Symbol implements Cloneable, so Object.clone does not throw here and this path
            // returns nothing useful.
            System.out.println("Cloning not allowed.");
            return null;
        }
    }

    @Override
    public ArrayList<String> toStringParts()
    {
        ArrayList<String> results = new ArrayList<String>();
        // Output order is the name or each of variableNames, then the coefficient markup unless
        // excluded, then the colour markup.
        if (variableNames == null)
        {
            results.add(toString());
        }
        else
        {
            results.addAll(Arrays.asList(variableNames));
        }

        if (!excluded)
            MarkupTags.appendRational(this, results);
        if (scope != null)
            MarkupTags.appendColor(scope, results);
        return results;
    }

    @Override
    public String[] toStrings()
    {
        ArrayList<String> results = toStringParts();

        // The array is sized to the list, so toArray fills it rather than allocating a new one.
        String[] strings = new String[results.size()];

        results.toArray(strings);

        return strings;
    }

    /**
     * @return getName()
     */
    @Override
    public String toString()
    {
        return getName();
    }

    @Override
    public Operand applyOperator(String operandName, Operand operandProperty)
    {
        // Substitution: a matching name returns a simplified copy of operandProperty scaled by
        // this coefficient, e.g. 3x with x := 2y gives 6y; otherwise this same object is returned.
        if (getName().equals(operandName))
        {
            Operand copy = operandProperty.simplify();

            // scale the substituted copy's coefficient by this one.
            copy.getRational().multiply(coefficient);

            return copy;
        }
        return this;
    }

    /**
     * @param term
     * @return term is symbol named NaN
     */
    public static boolean isNaNSymbol(Operand term)
    {
        // Requires an exact, case-sensitive match with "NaN".
        return term instanceof Symbol
            && ((Symbol)term).getName().equals("NaN");
    }

    /**
     * @param object
     * @return whether they are of equal name and coefficient.
     */
    @Override
    public boolean equals(Object object)
    {
        if (object instanceof Symbol)
        {
            Symbol sym = (Symbol) object;
            // Coefficients are compared as doubles through approxEqual, not as Fraction objects.
            // variableNames, scope and excluded are ignored.
            return sym.getName().equals(this.name)
                && MathUtils.approxEqual(coefficient.toDouble(), sym.getRational().toDouble());
        }
        return false;
    }

    @Override
    public boolean isZero()
    {
        return false;
    }
}
