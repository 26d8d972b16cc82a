package NaN.calc.formula;

import NaN.calc.PlotColor;
import java.util.ArrayList;

/**
 * A fraction raised to a fractional exponent.
 */
public class Fraction2 implements Operand, Cloneable
{
  /**
   * Delegates to simplify(), so the clone's base and exponent are set from numerator.copy() and
   * denominator.copy() rather than left as the references Object.clone copied.
   */
  @Override
  public Object clone () throws CloneNotSupportedException
  { return this.simplify(); }

  /**
   * When set, this term is shown by its plain string form.
   */
  private boolean visible;

  /**
   * Color of this term.
   */
  private PlotColor color;

  /**
   * Base of this term.
   */
  private Fraction numerator;

  /**
   * Exponent of this term.
   */
  private Fraction denominator;

  /**
   * Create a rational number.
   * @param numerator base of this term.
   * @param denominator exponent of this term.
   */
  public Fraction2(final Fraction numerator, final Fraction denominator)
  {
    // The given Fractions are stored as passed. normalize(), copy(), subtract() and add() change
    // base and exponent through their setters and pow, multiply and add, so a caller still holding
    // them sees those changes.
    this.numerator = numerator;
    this.denominator = denominator;
  }

  /**
   * Create a rational number with exponent one.
   * @param numerator base of this term.
   */
  public Fraction2(final Fraction numerator)
  { this(numerator, new Fraction(1)); }

  /**
   * Create a rational number.
   * @param numerator integer value.
   */
  public Fraction2(final long numerator)
  { this(new Fraction(numerator)); }

  /**
   * Create a rational number.
   * @param numerator numerator of the base.
   * @param denominator denominator of the base.
   */
  public Fraction2(final long numerator, final long denominator)
  { this(new Fraction(numerator, denominator)); }

  /**
   * Get the base of this term.
   * @return base of this term.
   */
  public Fraction getNumerator()
  { return this.numerator; }

  /**
   * Set the base of this term.
   * @param numerator new base.
   */
  public void setNumerator(final Fraction numerator)
  { this.numerator = numerator; }

  /**
   * Exponent of this term.
   * @return exponent of this term.
   */
  @Override
  public Fraction getRational()
  { return this.denominator; }

  /**
   * Replace the exponent of this term.
   * @param newRat replacement exponent.
   */
  @Override
  public void setRational(final Fraction newRat)
  { this.denominator = newRat; }

  /**
   * Flag set by setVisible.
   * @return the flag set by setVisible.
   */
  @Override public boolean isNegative()
  { return visible; }

  /**
   * Set the flag that makes this term display as a plain string.
   * @param newVisible new flag value.
   */
  @Override
  public void setVisible(boolean newVisible)
  { this.visible = newVisible; }

  /**
   * Set the color of this term.
   * @param newColor the color to set.
   */
  @Override
  public void setColor(final PlotColor newColor)
  { color = newColor; }

  /**
   * Convert to a double.
   * @return converted value.
   */
  @Override
  public double toDouble()
  { return MathUtils.power(
        numerator.toDouble(),
        denominator.toDouble());
  }

  /**
   * Checks the base and exponent fractions.
   * @return true if the base is zero and the exponent positive.
   */
  @Override public boolean isZero()
  { return numerator.isZero() && denominator.isPositive(); }

  /**
   * Reduces base and exponent, folds an integer exponent
   * into the base, and takes exact roots of the base
   * where the exponent is fractional.
   */
  @Override
  public void normalize()
  {
    // Reducing first lets an exponent such as 4/2 pass the integer test below as 2.
    this.numerator.reduce();
    this.denominator.reduce();

    // The idea here is to pull in
    // exponents that are non-fractions
    // into the numerator.
    //
    if (this.denominator.getNumerator() != 1
        && this.denominator.getDenominator() == 1)
    {
      // An integer exponent n other than 1 is folded in: the base is raised to n and the exponent
      // becomes 1, so (2/3)^2 turns into (4/9)^1.
      numerator.pow(denominator.getNumerator());
      denominator.setNumerator(1);
    }
    else if (this.denominator.getDenominator() > 1)
    {
      // The root test runs on the copy from simplify(). This term's own base and exponent change
      // only when both roots below come out whole.
      final Fraction2 simplified = (Fraction2) this.simplify();

      // Raise the base to the exponent numerator so only a root is left. Base 4 with
      // exponent 3/2 gives 64, whose square root 8 then replaces the term as 8^1.
      if (simplified.getRational().getNumerator() != 1)
        simplified.getNumerator().pow(simplified.getRational().getNumerator());

      final double numerator = MathUtils.power(simplified.getNumerator().getNumerator(),
          1.0 / simplified.getRational().getDenominator());

      // Both the numerator root and the denominator root must be whole. (4/9)^(1/2) becomes
      // (2/3)^1, while (2/9)^(1/2) is left untouched.
      if (MathUtils.isInteger(numerator))
      {
        final double denominator =
            MathUtils.power(
                simplified.getNumerator().getDenominator(),
                1.0 / simplified.getRational().getDenominator());

        if (MathUtils.isInteger(denominator))
        {
          this.numerator.setDenominator(Math.round(denominator));
          this.numerator.setNumerator(Math.round(numerator));
          this.denominator.setNumerator(1);
          this.denominator.setDenominator(1);
        }
      }
    }
  }

  /**
   * Simplify this term, but return
   * a new term that holds the simplified
   * factor.
   * @return an operand holding the simplified factor.
   */
  @Override
  public Operand copy()
  {
    // This is the factor split off from the root, while this term keeps what remains under it. The
    // call therefore changes this term even when it returns null.
    final Fraction factor = new Fraction(1);

    // After normalize(), an exponent with denominator 1 has numerator 1, so the step below only
    // sees fractional exponents such as 3/2.
    this.normalize();

    if (denominator.getNumerator() != 1)
    {
      // Returning null here leaves the term as normalize() left it.
      if (MathUtils.isOverflow(MathUtils.power(
          numerator.getNumerator(), denominator.getNumerator())))
      { return null; }

      // Move the exponent numerator into the base, so 2^(3/2) becomes 8^(1/2).
      numerator.pow(denominator.getNumerator());
      denominator.setNumerator(1);
    }

    if (denominator.getDenominator() > 1)
    {
      // Clear the base denominator d under a q-th root using (a/d)^(1/q) = (a*d^(q-1))^(1/q) / d.
      // For example, (1/2)^(1/2) becomes 2^(1/2) with factor 1/2.
      if (numerator.getDenominator() > 1)
      {
        // This condition prevents overflow when raising to a power.
        if (MathUtils.isOverflow(numerator.getNumerator()
            * MathUtils.power(numerator.getDenominator(),
            denominator.getDenominator() - 1)))
        { return null; }

        factor.setDenominator(numerator.getDenominator());

        numerator.setNumerator(numerator.getNumerator()
            * (MathUtils.powerLong(numerator.getDenominator(),
                denominator.getDenominator() - 1)));
        numerator.setDenominator(1);
      }

      // When the root is whole, the factor takes it and the base becomes 1, so 8^(1/3) gives
      // factor 2.
      final double s =
          MathUtils.power(numerator.getNumerator(), 1.0 /
              denominator.getDenominator());

      if (MathUtils.isInteger(s))
      {
        factor.setNumerator(Math.round(s));
        numerator.setNumerator(1);
      }
      else if (denominator.getDenominator() <= 128)
      {
        // 2^q is the smallest perfect q-th power above 1, so a cofactor below it cannot be one,
        // and that ends the search.
        final double brute = MathUtils.powerLong(2, denominator.getDenominator());

        // When 2^q overflows, the divisor search is skipped.
        if (!MathUtils.isOverflow(brute))
        {
          final long num = numerator.getNumerator();

          int step = 2;
          int sTest = 3;
          boolean found = true;

          // An odd radicand has no even divisors, so only odd candidates from 3 are tried. An even
          // radicand tries every candidate from 2.
          if (num % 2 == 0)
          {
            step = 1;
            sTest = 2;
          }

          final double denom = denominator.getDenominator();

          // Search for a divisor whose cofactor is a perfect power.
          for (int test = sTest; found && test <= 10000; test += step)
          {
            // Divisors are tried smallest first, so the first hit takes the largest perfect-power
            // cofactor, and found turns false to stop the loop. For 12^(1/2), test 2 gives 6,
            // which is not a square, and test 3 gives 4 = 2^2, so the factor is 2 and the base is
            // 3. A negative radicand gives a cofactor below 2^q and ends the search at once.
            final double subRoot = num / (double) (test);

            if (subRoot >= brute)
            {
              if (num % test == 0)
              {
                final double root = MathUtils.power(subRoot, 1.0 / denom);

                if (MathUtils.approxEqual(Math.rint(root), root))
                {
                  found = false;
                  factor.setNumerator(Math.round(root));
                  numerator.setNumerator(test);
                }
              }
            }
            else
            { found = false; }
          }
        }
      }

      // Reduce before the final test so that a factor such as 2/2 counts as 1.
      factor.reduce();

      // Nothing is left under the root, so the exponent is reset and the term reads 1^1.
      if (numerator.getNumerator() == 1 && numerator.getDenominator() == 1)
      {
        denominator.setNumerator(1);
        denominator.setDenominator(1);
      }

      // Fractional exponents of odd denominators
      // allow moving the negative sign into the factor.
      //
      if (numerator.getNumerator() < 0
          && (denominator.getDenominator() % 2) == 1)
      {
        // An odd root of a negative value is negative, so the sign moves out: base -2 with
        // exponent 1/3 gives factor -1 and base 2.
        factor.multiply(new Fraction(-1));
        numerator.multiply(new Fraction(-1));
      }
    }

    // Returns null when the factor is about 1, meaning nothing was split off. Otherwise the factor
    // is returned as a term with exponent 1.
    if (MathUtils.approxEqual(factor.toDouble(), 1.0))
    { return null; }
    else
    { return new Fraction2(factor); }
  }

  /**
   * Multiply the exponent by a rational number,
   * then simplify.
   * @param addedDenominator factor for the exponent.
   * @return the factor split off by copy().
   */
  @Override
  public Operand multiplyByRational(final Fraction addedDenominator)
  {
    // The exponent is changed in place before copy() splits off any factor.
    denominator.multiply(addedDenominator);
    return copy();
  }

  /**
   * Combine this term with c as a product.
   * @param c operand to combine with this term.
   * @return new operand, or null.
   */
  @Override
  public Operand subtract(Operand c)
  {
    // Returns null without change when c is about 1 or this term is zero; isZero() holds only
    // for base 0 with a positive exponent.
    if (!MathUtils.approxEqual(c.toDouble(), 1.0)
        && !isZero())
    {
      // This term is about 1 or c is zero, so only c matters. c.copy() changes c while splitting
      // off its factor.
      if (MathUtils.approxEqual(this.toDouble(), 1.0) || c.isZero())
      {
        if (c instanceof Symbol)
        {
          final Operand next = c.copy();
          if (next != null)
          { return next; }
        }
        else if (c instanceof Fraction2)
        {
          final Operand next = c.copy();
          if (next != null)
          {
            // This test runs after c.copy() changed c. If what remains is about 1, the factor
            // alone is the result; otherwise the result is the factor times c.
            if (MathUtils.approxEqual(c.toDouble(), 1.0))
            { return next; }

            final Compound product = new Compound(next, Compound.Operator.Multiplication);
            product.addTerm(c);
            return product;
          }
          return c;
        }
        return c;
      }

      if (c instanceof Fraction2)
      {
        final Fraction2 k = (Fraction2) c;

        boolean nextCompoundIncludesThisSymbol = false;

        // Equal exponents and equal bases: the exponents are added, x^r*x^r = x^(2r).
        if (denominator.equals(k.getRational())
            && numerator.equals(k.getNumerator()))
        {
          nextCompoundIncludesThisSymbol = true;
          denominator.add(k.getRational());
        }
        else if (denominator.equals(k.getRational()))
        {
          // Equal exponents: the bases are multiplied, a^r*b^r = (ab)^r, so 2^(1/2)*8^(1/2) gives
          // 16^(1/2).
          nextCompoundIncludesThisSymbol = true;
          numerator.multiply(k.getNumerator());
        }
        else if (numerator.equals(k.getNumerator()))
        {
          nextCompoundIncludesThisSymbol = true;
          // Equal bases: the exponents are added, a^r*a^s = a^(r+s).
          denominator.add(k.getRational());
        }

        if (nextCompoundIncludesThisSymbol)
        {
          // copy() splits the combined root. 16^(1/2) gives factor 4 and leaves this term at 1, so
          // 4 alone is returned; 12^(1/2) gives 2 times 3^(1/2).
          final Operand next = copy();
          if (next != null)
          {
            if (MathUtils.approxEqual(this.toDouble(), 1.0))
            { return next; }
            else
            {
              final Compound product = new Compound(next, Compound.Operator.Multiplication);
              product.addTerm(this);
              return product;
            }
          }
          else
          {
            // copy() found no factor, so the combined value stays in this term.
            return null;
          }
        }
        else
        {
          final Compound sum = new Compound(this, Compound.Operator.Multiplication);
          sum.addTerm(c);
          return sum;
        }
      }

      else if (c instanceof Symbol
          || c instanceof TrigFunction
          || c instanceof Term)
      {
        c = c.subtract(this);

        if (c == this || c == null)
        {
          return null;
        }
        else
        {
          return c;
        }
      }
      else if (c instanceof Compound)
      {
        // The exponents differ while the compound has its own exponent, so the two cannot merge
        // and are kept as a product.
        if (!this.denominator.equals(c.getRational())
            && !MathUtils.approxEqual(c.getRational().toDouble(), 1.0))
        {
          final Compound sum = new Compound(this, Compound.Operator.Multiplication);
          sum.addTerm(c);
          return sum;
        }
        else
        {
          final Compound comp = (Compound) c;

          if (comp.getOperator() == Compound.Operator.Multiplication
              || comp.termCount() < 2)
          {
            if (comp.termCount() < 2)
            { comp.setOperator(Compound.Operator.Multiplication); }

            // A copy goes into comp. When comp shares this exponent, the copy drops it, since
            // comp's exponent already covers it.
            final Operand next = this.simplify();

            // Remove the exponent from the copy when both share it.
            if (denominator.equals(c.getRational()))
            {
              next.setRational(new Fraction(1));
            }

            comp.addTerm(next);

            comp.normalize();

            // The base is set to 1 so this term evaluates to 1 once its value lives in comp.
            this.numerator.setNumerator(1);
            this.numerator.setDenominator(1);
            return comp;
          }
          else if (comp.getOperator() == Compound.Operator.Division)
          {
            if (comp.termCount() == 0)
            {
              comp.addTerm(this.simplify());
              comp.normalize();

              this.numerator.setNumerator(1);
              this.numerator.setDenominator(1);

              return comp;
            }
            else
            {
              // Only the first term of a quotient is combined with this term.
              final Operand operand1 = comp.getTerm(0);
              final Operand operand2 = this.simplify();
              final Operand operand3 = operand1.subtract(operand2);

              if (operand3 != null)
              {
                if (MathUtils.approxEqual(operand1.toDouble(), 1.0))
                {
                  if (!MathUtils.approxEqual(operand3.toDouble(), 1.0))
                  { comp.getTerms().set(0, operand3); }
                }
                else
                {
                  if (!MathUtils.approxEqual(operand3.toDouble(), 1.0)
                      && operand3 != operand1)
                  { comp.getTerms().set(0, operand3); }
                }
              }

              boolean normalize = true;

              // Skip normalizing when the result only pairs the two operands.
              if (operand3 instanceof Compound)
              {
                final Compound compound2 = (Compound) operand3;

                if (compound2.getOperator() == Compound.Operator.Multiplication)
                {
                  if (compound2.termCount() == 2)
                  {
                    if ((compound2.getTerm(0) == operand1
                            && compound2.getTerm(1) == operand2)
                        || (compound2.getTerm(0) == operand2
                        && compound2.getTerm(1) == operand1))
                    {
                      normalize = false;
                    }
                  }
                }
              }

              if (normalize)
              { comp.normalize(); }

              return comp;
            }
          }
          else
          {
            // For any other operator, such as a sum, this term is multiplied into each term when
            // the exponents match or comp has none.
            final double cCoeff = comp.getRational().toDouble();

            final boolean fractionsEqual =
                MathUtils.approxEqual(this.denominator.toDouble(), cCoeff);

            if (MathUtils.approxEqual(cCoeff, 1.0)
                || fractionsEqual)
            {
              // comp's exponent is saved here and restored after the loop. With equal exponents
              // both are set to 1 first, so comp^r*x^r is formed as (comp*x)^r, and this term's
              // exponent stays 1 afterwards.
              final Fraction next = comp.getRational().copy();

              if (fractionsEqual)
              {
                this.setRational(new Fraction(1));
                comp.setRational(new Fraction(1));
              }

              for (int i = 0; i < comp.termCount(); ++i)
              {
                final Operand operand1 = comp.getTerm(i);
                // Each term gets a fresh copy, since subtract() may change its argument or place
                // it inside the result.
                final Operand operand2 = this.simplify();
                final Operand operand3 = operand1.subtract(operand2);

                if (operand3 != null)
                {
                  if (MathUtils.approxEqual(operand1.toDouble(), 1.0))
                  {
                    if (!MathUtils.approxEqual(operand3.toDouble(), 1.0))
                    { comp.getTerms().set(i, operand3); }
                  }
                  else
                  {
                    if (!MathUtils.approxEqual(operand3.toDouble(), 1.0)
                        && operand3 != operand1)
                    { comp.getTerms().set(i, operand3); }
                  }
                }
              }

              comp.setRational(next);

              comp.normalize();

              return comp;
            }
            else
            {
              // Several terms under a different exponent are kept as a plain product.
              if (comp.termCount() != 1)
              {
                final Compound sum = new Compound(this, Compound.Operator.Multiplication);
                sum.addTerm(c);
                return sum;
              }
              else
              {
                if (!MathUtils.approxEqual(cCoeff, 1.0))
                {
                  // A single term takes comp's exponent, so comp's own exponent becomes 1 before
                  // combining.
                  comp.getTerm(0).getRational().multiply(comp.getRational());
                  comp.setRational(new Fraction(1));
                }

                final Operand operand1 = comp.getTerm(0);
                final Operand operand2 = this.simplify();
                final Operand operand3 = operand1.subtract(operand2);

                if (operand3 != null)
                {
                  if (MathUtils.approxEqual(operand1.toDouble(), 1.0))
                  {
                    if (!MathUtils.approxEqual(operand3.toDouble(), 1.0))
                    { comp.getTerms().set(0, operand3); }
                  }
                  else
                  {
                    if (!MathUtils.approxEqual(operand3.toDouble(), 1.0)
                        && operand3 != operand1)
                    { comp.getTerms().set(0, operand3); }
                  }
                }
              }
            }
          }
        }

        return null;
      }
      else
      {
        return null;
      }
    }
    else
    {
      return null;
    }
  }

  /**
   * Add a term to this term.
   * @param c operand to be added to this term.
   * @return the sum, or null when c was absorbed into this term.
   */
  @Override
  public Operand add(Operand c)
  {
    if (c instanceof Fraction2)
    {
      final Fraction2 k = (Fraction2) c;

      // When both exponents are about 1, the bases add in place: 1/2 + 1/3 leaves this term 5/6,
      // and null signals that c was absorbed.
      if (MathUtils.approxEqual(this.denominator.toDouble(), 1.0)
          && MathUtils.approxEqual(k.getRational().toDouble(), 1.0))
      {
        this.numerator.add(k.getNumerator());
        return null;
      }
      else if (MathUtils.approxEqual(this.toDouble(), c.toDouble()))
      {
        // Equal values become 2 times this term.
        final Compound f = new Compound(new Fraction(2),
            Compound.Operator.Multiplication);
        f.addTerm(this);
        return f;
      }
      else
      {
        final Compound f = new Compound(c,
            Compound.Operator.Addition);
        f.addTerm(this);
        return f;
      }
    }
    else if (c instanceof Compound)
    {
      final Compound f = (Compound) c;

      if (f.getOperator() == Compound.Operator.Addition)
      {
        // A sum without its own exponent takes this term directly. A sum that has one is kept
        // whole inside a new sum.
        if (MathUtils.approxEqual(f.getRational().toDouble(), 1.0))
        {
          f.addTerm(this);
          f.normalize();
          return f;
        }
        else
        {
          final Compound sum = new Compound(f,
              Compound.Operator.Addition);
          sum.addTerm(this);
          return sum;
        }
      }
      else
      {
        final double d = f.productValue();

        if (denominator.getDenominator() == 1
            && MathUtils.approxEqual(d, 1.0))
        {
          final Fraction2 coeff = f.findUnitConstant();
          if (coeff != null)
          {
            add(coeff);
          }
          else if (f.getOperator() == Compound.Operator.Multiplication
              || f.getOperator() == Compound.Operator.Division)
          {
            add(new Fraction2(new Fraction(1)));
          }

          // Null means the constant was added into this term.
          return null;
        }
        else if (MathUtils.approxEqual(this.toDouble(), d))
        {
          final Fraction2 coeff = f.findUnitConstant();

          if (coeff != null)
          { coeff.add(new Fraction2(new Fraction(1))); }
          else
          { f.addTerm(new Fraction2(new Fraction(2))); }

          return f;
        }
        else
        {
          final Compound f2 = new Compound(c, Compound.Operator.Addition);
          f2.addTerm(this);
          return f2;
        }
      }
    }
    else
    {
      final Compound sum = new Compound(c, Compound.Operator.Addition);
      sum.addTerm(this);
      return sum;
    }
  }

  /**
   * Invert the base of this term.
   */
  @Override
  public void expand()
  { numerator.invert(); }

  @Override
  public Operand applyOperator(String operator, Operand operand)
  {
    return this;
  }

  /**
   * Copy this term, duplicating base and exponent.
   * @return a copy of this term, or null if cloning fails.
   */
  @Override
  public Operand simplify()
  {
    try
    {
      // Object.clone copies fields only, so base and exponent are replaced by copies, while color
      // still refers to the same PlotColor object.
      final Fraction2 k = (Fraction2) super.clone();
      k.setNumerator(numerator.copy());
      k.setRational(denominator.copy());

      return k;
    }
    catch (final CloneNotSupportedException e)
    {
      System.out.println("Cloning not allowed.");
    }

    return null;
  }

  /**
   * Form a simple break-down of this term
   * into markup.
   * @return element fragments for elements of this string that have a
   * semantic (markup) interpretation.
   */
  @Override
  public ArrayList<String> toStringParts()
  {
    final ArrayList<String> parts = new ArrayList<>();

    // With visible set, the term is shown only as the decimal string from toString().
    if (!visible)
    {
      // Only magnitudes go here; the sign is added once in front below.
      parts.add(Long.toString(MathUtils.absolute(numerator.getNumerator())));

      if (numerator.getDenominator() != 1)
      {
        // Inserting at position 0 wraps what is already there, giving fractionOpen, counterOpen,
        // numerator, counterClose, denominatorOpen, denominator, denominatorClose, fractionClose.
        parts.add(0, MarkupTags.counterOpen);
        parts.add(MarkupTags.counterClose);
        parts.add(MarkupTags.denominatorOpen);
        parts.add(Long.toString(MathUtils.absolute(numerator.getDenominator())));
        parts.add(MarkupTags.denominatorClose);

        parts.add(0, MarkupTags.fractionOpen);
        parts.add(MarkupTags.fractionClose);
      }

      if (numerator.toDouble() < 0.0)
      { parts.add(0, "-"); }

      // Negative or fractional bases are wrapped in parentheses when the exponent numerator is not
      // 1, so whatever is appended after them applies to the whole base. For example, -2 with
      // exponent 3 gives "(", "-", "2", ")".
      if ((numerator.toDouble() < 0.0
          || numerator.getDenominator() != 1)
          && (denominator.getNumerator() != 1))
      {
        parts.add(0, "(");
        parts.add(")");
      }

      MarkupTags.appendRational(this, parts);
    }
    else
    { parts.add(this.toString()); }

    if (color != null)
    { MarkupTags.appendColor(color, parts); }

    return parts;
  }

  /**
   * Form a simple break-down of this term into markup.
   * @return a string representation of this term.
   */
  @Override
  public String[] toStrings()
  {
    final ArrayList<String> parts = this.toStringParts();
    final String pieces[] = new String[parts.size()];
    parts.toArray(pieces);
    return pieces;
  }

  /**
   * Two terms are equal when their values are equal.
   * @param ob object to test.
   * @return true if ob is an equal term.
   */
  @Override
  public boolean equals(final Object ob)
  {
    if (ob instanceof Fraction2)
    {
      final Fraction2 fraction = (Fraction2) ob;
      // Terms are compared by exact double value, not by base and exponent. 4^(1/2) equals 2 only
      // if power() gives exactly 2.0, and values that differ by rounding are unequal.
      return (this.toDouble() == fraction.toDouble());
    }

    return false;
  }

  /** Hash of the value, consistent with equals. */
  @Override
  public int hashCode()
  { return Double.hashCode(this.toDouble()); }

  /**
   * Convert to a string.
   * @return this term as a string.
   */
  @Override
  public String toString()
  { return MathUtils.formatDefault(this.toDouble()); }

  /**
   * Parse a string into a coefficient.
   * Note that an approximation algorithm
   * is used.
   *
   * @param s string to parse.
   * @return a coefficient approximating s.
   */
  public static Fraction2 parse(final String s)
  {
    Fraction2 result = null;

    final double val = MathUtils.parseNumber(s);

    result = fromDouble(val);

    return result;
  }

  /**
   * Some fraction appoximating the value.
   * @param val value to represent.
   * @return a coefficient approximating a double.
   */
  public static Fraction2 fromDouble(final double val)
  {
    Fraction2 result = null;

    boolean converged = false;

    long denominator = 1;

    // Scale by powers of ten until the product is about whole. 0.25 fails at 1 and at 10, then
    // gives 25/100 at 100.
    while (!converged)
    {
      final double numerator = denominator * val;

      if (MathUtils.approxEqual(numerator, Math.round(numerator)))
      {
        converged = true;
        result = new Fraction2(Math.round(numerator), denominator);
      }

      denominator *= 10;
    }

    return result;
  }

  /**
   * Float.toString gives the shortest decimal for the float, so 0.1f is read as 0.1 and converts
   * to 1/10 rather than carrying the float's binary error.
   */
  public static Fraction2 fromFloat(final float val)
  { return fromDouble(Double.valueOf(Float.toString(val))); }
}
