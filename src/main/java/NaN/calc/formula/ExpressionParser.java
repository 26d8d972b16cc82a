/*
 * Turns a flat list of markup tokens, such as numbers, operators, brackets and the fraction, root
 * and power tags, into a tree of Operand objects. parseTokens walks the list left to right,
 * handing each bracket, fraction part or root body to a recursive call on a copied sublist and
 * folding the result into the tree built so far. Between operands it tracks the pending operator
 * and a sign, so subtraction becomes addition of a term multiplied by -1, and side by side
 * operands are multiplied. Powers and roots are not separate nodes; they scale the rational of the
 * operand they apply to.
 */
package NaN.calc.formula;

import java.util.ArrayList;
import java.util.Arrays;

public class ExpressionParser
{
  /**
   * Mutable copy of the constructor's array; parse reads it but never changes it.
   */
  ArrayList<String> tokens;

  /**
   * The ArrayList constructor copies the Arrays.asList view, so later writes to the caller's array
   * do not reach the parser.
   */
  public ExpressionParser(String[] tokens_)
  {
    tokens = new ArrayList<String>(Arrays.asList(tokens_));
  }

  /**
   * Parses the whole list from an empty result; the only per-instance state is the token list, so
   * repeated calls rebuild the tree from scratch.
   */
  public Operand parse()
  {
    return parseTokens(tokens, null);
  }

  /**
   * Kind codes: 0 unknown, 1 bracket, 2 number, 3 operator or power open, 4 root open, 5 pi, 6
   * fraction, 7 fractionN, 8 constant k. The tag checks run before the first-character test
   * because tags begin with '<', which that test would report as 0.
   */
  private int tokenKind(String token)
  {
    if(token.equals(MarkupTags.powOpen))
      return 3;
    if(token.equals(MarkupTags.sqrtOpen))
      return 4;
    if(token.equals(MarkupTags.pi))
      return 5;
    if(token.equals(MarkupTags.constantK))
      return 8;
    if(token.equals(MarkupTags.fractionOpen))
      return 6;
    if(token.equals(MarkupTags.fractionNOpen))
      return 7;
    if(token.equals(MarkupTags.asterisk))
      return 3;

    // Throws on an empty string; parseTokens skips blank tokens before calling here.
    char c = token.charAt(0);
    if(c == '(' || c == ')')
      return 1;
    if(c >= '0' && c <= '9' || c == '.' || c == ',' || c == MathUtils.getSafeDecimalSeparator())
      return 2;
    if(c == '*' || c == '+' || c == '-')
      return 3;
    return 0;
  }

  private enum Operator { Division, Multiplication, Addition, Subtraction, Exponentiation, Root };

  /**
   * Maps an operator token to the parser's own operator set, returning null for anything
   * unmatched, which callers then skip.
   */
  private Operator toOperator(String s)
  {
    if(s.equals(MarkupTags.powOpen))
      return Operator.Exponentiation;
    if(s.equals(MarkupTags.sqrtOpen))
      return Operator.Root;
    if(s.equals(MarkupTags.asterisk))
      return Operator.Multiplication;

    char c = s.charAt(0);
    if(c == '/')
      return Operator.Division;
    if(c == '*')
      return Operator.Multiplication;
    if(c == '^')
      return Operator.Exponentiation;
    if(c == '+')
      return Operator.Addition;
    if(c == '-')
      return Operator.Subtraction;
    return null;
  }

  /**
   * Builds onto ret, which is null at the top level and in every recursive call, and returns the
   * tree or null when no operand was read. The index i moves past whole tag groups, so each branch
   * must leave i on the first token it has not consumed.
   */
  private Operand parseTokens(ArrayList<String> tokens, Operand ret)
  {
    int len = tokens.size();

    int i = 0;
    Compound.Operator operator = null;
    Operand operand = null;
    // sign is the pending sign for the next operand and is reset to 1 after each one; lastSign
    // keeps the sign of the most recent number and is read by the fractionN branch.
    int sign = 1, lastSign = 1;
    boolean closed;
    // Record that a bracketed or root operand is part of ret, so that a later operand wraps ret in
    // a new Compound instead of being merged into its terms.
    boolean haveBracket = false;
    boolean haveRoot = false;
    boolean negated = false; //operand is wrapped in a multiplication by -1
    while(i < len)
    {
      String s = tokens.get(i).trim();
      if(s.equals(""))
      {
        ++i;
        continue;
      }

      int kind = tokenKind(s);

      if(kind != 1 && kind != 2 && kind != 4 && kind != 5 && kind != 6 && kind != 7 && kind != 8)
      {
        if(kind == 3)
        {
          Operator op = toOperator(s);
          if(op != null)
          {
            // The power is applied to the operand already read, not to the next one; for "x <pow>
            // 2 <\pow>" i stops on "2", reads it, then moves past the closing tag.
            if(op == Operator.Exponentiation)
            {
              ++i; 
              s = tokens.get(i).trim();
              kind = tokenKind(s);
              // A '-' right after the power tag makes the exponent negative, e.g. "<pow> - 2"
              // gives power -2.
              if(kind == 3)
              {
                op = toOperator(s);
                sign = op != null && op == Operator.Subtraction ? -1 : 1;
                ++i;
                s = tokens.get(i).trim();
                kind = tokenKind(s);
              }
              else
                sign = 1;
              boolean isFraction = false;
              // Jumps over the fraction and counter open tags to land on the numerator.
              if(s.equals(MarkupTags.fractionOpen))
              {
                i += 2;
                s = tokens.get(i).trim();
                kind = tokenKind(s);
                isFraction = true;
              }

              // Integer.parseInt is used, so only whole-number numerator and divisor tokens are
              // accepted here; the exponent becomes power/divisor.
              if(kind == 2)
              {
                ++i;
                int power = Integer.parseInt(s)*sign;
                int divisor = 1; //used for fractional powers.
                s = tokens.get(i).trim();
                if(isFraction && s.equals(MarkupTags.counterClose))
                {
                  ++i;
                  s = tokens.get(i).trim();
                  if(s.equals(MarkupTags.denominatorOpen))
                  {
                    ++i;
                    s = tokens.get(i).trim();
                    kind = tokenKind(s);
                    if(kind == 2)
                      divisor = Integer.parseInt(s);

                    ++i;
                  }
                }

                if(isFraction)
                  ++i;

                // For a negated operand, stored as (-1 × x), the exponent goes to x, so "- x^2"
                // means -(x^2) rather than (-x)^2.
                if(negated && operand instanceof Compound)
                {
                  Compound compound = (Compound) operand;
                  Operand operand2 = compound.getTerm(1);
                  Fraction rational = operand2.getRational();

                  rational.multiply(new Fraction(power, divisor));
                }
                else
                {
                  Fraction rational = operand.getRational();
                  rational.multiply(new Fraction(power, divisor));
                }
                ++i;
              }
              sign = 1;
            }
            else if(op == Operator.Subtraction)
            {
              ++i;
              operator = Compound.Operator.Addition;
              sign = -1;
            }
            else if(op == Operator.Addition)
            {
              ++i;
              operator = Compound.Operator.Addition;
            }
            else if(op == Operator.Multiplication)
            {
              ++i;
              operator = Compound.Operator.Multiplication;
            }
            else
            {
              ++i;
            }
          }
        }
        else
          i = len; //unknown token ends parsing
      }
      else
      {
        boolean newBracket = false;
        boolean newRoot = false;
        // Finds the matching ')' by counting nested openers, parses the inside recursively, then
        // moves i past the ')'.
        if(kind == 1)
        {
          ++i;

          int bracketLevel = 0;
          closed = false;
          int i2, start = i;
          for(i2 = start; i2 < len && !closed; ++i2)
          {
            s = tokens.get(i2).trim();
            if(s.startsWith("("))
              ++bracketLevel;
            else if(s.startsWith(")"))
            {
              if(bracketLevel == 0)
              {
                operand = parseTokens(new ArrayList<String>(tokens.subList(start, i2)), null);
                // A leading '-' wraps the bracket as (-1 × inner) and sets negated, which a
                // following exponent then honours.
                if(sign == -1 && operand != null)
                {
                  Compound compound = new Compound(new Fraction2(-1L), Compound.Operator.Multiplication);
                  compound.addTerm(operand);
                  operand = compound;
                  negated = true;
                }
                else
                  negated = false;
                
                start = i2 + 1;
                closed = true;
                // newBracket is true only for the first bracket since the last wrap, so a second
                // bracket forces ret into a new Compound.
                newBracket = !haveBracket;
                haveBracket = true;
              }
              else
                --bracketLevel;
            }
          }
          i = start;
        }
        else if(kind == 2)
        {
          ++i;
          
          Fraction2 operand2 = Fraction2.parse(s);
          operand = operand2;
          
          if(sign == -1 && operand != null)
          {
            Compound compound = new Compound(new Fraction2(-1L), Compound.Operator.Multiplication);
            compound.addTerm(operand);
            operand = compound;
            negated = true;
          }
          else
            negated = false;
          // Only numbers update lastSign, so a following fractionN sees the sign of the
          // whole-number part before it.
          lastSign = sign;
        }
        else if(kind == 5)
        {
          // The pi token yields a Term, negated in the same way as a number when the sign is -1.
          ++i;
          negated = sign == -1;
          if(sign == -1)
          {
            operand = new Compound(new Fraction2(-1L), Compound.Operator.Multiplication);
            ((Compound) operand).addTerm(new Term());
          }
          else
            operand = new Term();
        }
        else if(kind == 8)
        {
          ++i;
          negated = sign == -1;
          if(sign == -1) {
            operand = new Compound(new Fraction2(-1L), Compound.Operator.Multiplication);
            ((Compound) operand).addTerm(new Symbol(MarkupTags.constantK));
          }
          else
            operand = new Symbol(MarkupTags.constantK);
        }
        else if(kind == 6 || kind == 7)
        {
          // Reads an optional counter section and an optional denominator section, each up to its
          // matching close tag with nesting counted, and parses each one recursively.
          ++i;
          int i2;
          closed = false;
          int bracketLevel;

          Operand counter = null;
          Operand denominator = null;
          s = tokens.get(i).trim();
          if(s.equals(MarkupTags.counterOpen))
          {
            ++i;
            int start2 = i;
            bracketLevel = 0;
            closed = false;
            for(i2 = start2; i2 < len && !closed; ++i2)
            {
              s = tokens.get(i2).trim();
              if(s.equals(MarkupTags.counterOpen))
                ++bracketLevel;
              else if(s.equals(MarkupTags.counterClose))
              {
                if(bracketLevel == 0)
                {                  
                  counter = parseTokens(new ArrayList<String>(tokens.subList(start2, i2)), null);
                  start2 = i2 + 1;
                  closed = true;
                }
                else
                  --bracketLevel;
              }
            }
            i = start2;
          }

          s = tokens.get(i).trim();
          tokenKind(s);
          if(s.equals(MarkupTags.denominatorOpen))
          {
            ++i;
            closed = false;
            bracketLevel = 0;
            int start2 = i;
            for(i2 = start2; i2 < len && !closed; ++i2)
            {
              s = tokens.get(i2).trim();
              if(s.equals(MarkupTags.denominatorOpen))
                ++bracketLevel;
              else if(s.equals(MarkupTags.denominatorClose))
              {
                if(bracketLevel == 0)
                {                  
                  denominator = parseTokens(new ArrayList<String>(tokens.subList(start2, i2)), null);
                  start2 = i2 + 1;
                  closed = true;
                }
                else
                  --bracketLevel;
              }
            }
            i = start2;
          }

          // Steps over the fraction close tag.
          ++i;
          if(counter != null)
          {
            // A fractionN after a negative number is negated too, so the fractional part follows
            // the sign of the whole part.
            if(sign == -1 ||
              (lastSign == -1 && kind == 7))
              counter = Compound.product(counter, new Fraction2(-1L));

            if(denominator != null)
            {
              // The condition compares rationals (exponents), not values: two whole numbers with
              // equal exponents merge into one number, e.g. 3 over 4 gives a Fraction2 whose
              // numerator becomes 3/4; otherwise a Division Compound is built.
              if(counter instanceof Fraction2 && denominator instanceof Fraction2 &&
                MathUtils.approxEqual(counter.getRational().toDouble(), denominator.getRational().toDouble()))
              {
                Fraction2 frac = (Fraction2) counter;
                Fraction numerator = frac.getNumerator();
                if(numerator.getDenominator() == 1L)
                {
                  Fraction2 frac2 = (Fraction2) denominator;
                  Fraction numerator2 = frac2.getNumerator();
                  if(numerator2.getDenominator() == 1L)
                    numerator.setDenominator(numerator2.getNumerator());
                  else
                  {
                    counter = new Compound(counter, Compound.Operator.Division);
                    ((Compound) counter).addTerm(denominator);
                  }
                }
                else
                {
                  counter = new Compound(counter, Compound.Operator.Division);
                  ((Compound) counter).addTerm(denominator);
                }
              }
              else
              {
                counter = new Compound(counter, Compound.Operator.Division);
                ((Compound) counter).addTerm(denominator);
              }
            }
          }
          else
            counter = operand;

          // A fractionN is added into a trailing Fraction2 of ret, as a mixed number: with ret
          // ending in 2, "¾" gives 2 + 3/4. After a negative whole part, -2 and ¾ gives -2 - 3/4.
          // counter is then cleared, so nothing more is combined.
          if(kind == 7) {
            operator = Compound.Operator.Addition;
            if(ret != null && ret instanceof Compound) {
              Compound ret2 = (Compound) ret;
              if(ret2.termCount() > 0) {
                Operand operand2 = ret2.getTerm(ret2.termCount()-1);
                if(operand2 instanceof Fraction2)
                {
                  double value2 = operand2.toDouble();
                  if((MathUtils.approxEqual(value2, 0.0) || value2 > 0.0) && lastSign == -1)
                      operand2.add(Compound.product(counter, new Fraction2(-1L)));
                  else
                    operand2.add(counter);
                 counter = null;
                }
              }
            }
          }
          operand = counter;
        }
        else if(kind == 4)
        {
          // The root index comes from an optional <sqrtPow> n <\sqrtPowEnd> group and defaults to
          // 2; the two increments step over the index and its end tag.
          ++i;
          int power2;

          s = tokens.get(i).trim();
          if(s.equals(MarkupTags.sqrtPowOpen))
          {
            ++i;
            s = tokens.get(i).trim();
            kind = tokenKind(s);
            if(kind == 2)
              power2 = Integer.parseInt(s);
            else
              power2 = 2;
            ++i;

            ++i;
          }
          else
            power2 = 2;

          int start2 = i;
          closed = false;
          int bracketLevel = 0;
          int i2;
          for(i2 = start2; i2 < len && !closed; ++i2)
          {
            s = tokens.get(i2).trim();
            if(s.equals(MarkupTags.sqrtOpen))
              ++bracketLevel;
            else if(s.equals(MarkupTags.sqrtClose))
            {
              if(bracketLevel == 0)
              {
                operand = parseTokens(new ArrayList<String>(tokens.subList(start2, i2)), null);
                start2 = i2 + 1;
                closed = true;
              }
              else
                --bracketLevel;
            }
          }
          i = start2;
          if(operand != null)
          {
            // A root of index n multiplies the body's rational by 1/n, e.g. a cube root of x^3
            // gives exponent 1.
            operand.getRational().multiply(new Fraction(1L, power2));
            negated = sign == -1;
            if(sign == -1)
            {
              Compound compound = new Compound(new Fraction2(-1L), Compound.Operator.Multiplication);
              compound.addTerm(operand);
              operand = compound;
            }
          }
          newRoot = !haveRoot;
          haveRoot = true;
        }

        // Combines the new operand into ret using the pending operator; the first operand simply
        // becomes ret.
        if(ret == null)
          ret = operand;
        else if(operand != null)
        {
          // An addition or division after a root clears the root flag, so the root does not force
          // the term after it to be wrapped.
          if((operator == Compound.Operator.Division || operator == Compound.Operator.Addition) && haveRoot)
            haveRoot = false;

          // A plain leaf, a second bracket or a second root cannot take more terms, so ret and the
          // operand become the two terms of a new Compound.
          if(ret instanceof Fraction2 || ret instanceof Term || ret instanceof TrigFunction || ret instanceof Symbol 
            || (haveBracket && !newBracket)
            || (haveRoot && !newRoot))
          {
            ret = new Compound(ret, operator);
            ((Compound) ret).addTerm(operand);

            haveBracket = false;
            haveRoot = false;
          }
          else
          {
            if(ret instanceof Compound)
            {
              Compound compound = (Compound) ret;
              // Terms are appended only when ret's rational is 1; a Compound raised to a power is
              // wrapped instead, so the power keeps applying only to the terms it had.
              if(operator == compound.getOperator())
              {
                if(MathUtils.approxEqual(ret.getRational().toDouble(), 1.0))            
                  compound.addTerm(operand);
                else
                {
                  ret = new Compound(ret, operator);
                  ((Compound) ret).addTerm(operand);
                }
              }
              else if(compound.termCount() == 1)
              {
                // A one-term Compound with rational 1 takes on the new operator and the operand as
                // its second term.
                if(MathUtils.approxEqual(ret.getRational().toDouble(), 1.0))            
                {
                  compound.addTerm(operand);
                  compound.setOperator(operator);
                }
                else
                {
                  ret = new Compound(ret, operator);
                  ((Compound) ret).addTerm(operand);
                }
              }
              else
              {
                // Addition after a multi-term Compound of another operator wraps it, e.g. (a × b)
                // + c.
                if(operator == Compound.Operator.Addition)
                {
                  ret = new Compound(ret, operator);
                  ((Compound) ret).addTerm(operand);
                }
                else if(operator == Compound.Operator.Multiplication || operator == Compound.Operator.Division)
                {
                  // Multiplying a division scales its first term: (a / b) × c becomes (a × c) / b.
                  if(operator == Compound.Operator.Multiplication && compound.getOperator() == Compound.Operator.Division)
                  {
                    Operand operand0 = compound.getTerm(0);
                    operand0 = new Compound(operand0, operator);
                    ((Compound) operand0).addTerm(operand);
                    compound.getTerms().set(0, operand0);
                  }
                  else
                  {
                    // Otherwise only the last term is multiplied, so for a + b followed by × c the
                    // result is a + (b × c), giving × precedence over +.
                    Operand operand0 = compound.getTerm(compound.termCount() - 1);
                    operand0 = new Compound(operand0, operator);
                    ((Compound) operand0).addTerm(operand);
                    compound.getTerms().set(compound.termCount() - 1, operand0);
                  }
                }
              }
            }
          }
        }

        // Resetting to multiplication means two operands with no operator between them, such as 2
        // (x), are multiplied.
        operator = Compound.Operator.Multiplication;
        sign = 1;
      }
    }

    if(ret != null)
    {
      if(ret instanceof Fraction2)
      {
        Operand ret2 = ret.copy();
        if(ret2 != null)
        {
          if(MathUtils.approxEqual(ret.toDouble(), 1.0)) //coef. 1
            ret = ret2;
          else
          {
            Compound compound = new Compound(ret2, Compound.Operator.Multiplication);
            compound.addTerm(ret);
            ret = compound;
          }
        }
      }

      // After normalize, a single-term Compound with rational 1 is unwrapped to that term.
      ret.normalize();
      if(ret instanceof Compound)
      {
        Compound compound = (Compound) ret;
        if(compound.termCount() == 1 && MathUtils.approxEqual(ret.getRational().toDouble(), 1.0))
          ret = compound.getTerm(0);
      }
    }

    return ret;
}
}
