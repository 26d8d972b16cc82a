/*
 * Builds display expressions for geometric-sequence formulas: the sum, the term formula, and
 * rearrangements that solve for the first term, the ratio, an index or a term. Each formula method
 * creates an ExpressionBuilder over the inherited table. It appends literal text, markup tags and
 * references to cells keyed by GeometricProperty ordinals, then calls build with a map of the
 * operands supplied. Variants with no operand arguments pass nulls, so build receives a null map.
 * getFirstButton supplies the default table of labels and colors, and getSecondButton an ordered
 * map of descriptions keyed by the same ordinals.
 */
package NaN.sequence;

import NaN.calc.ComparisonOperator;
import NaN.calc.FormulaBuilder;
import NaN.calc.CellMap;
import NaN.calc.ResultHolder;
import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken.BracketMode;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;
import NaN.text.Translator;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Builds the display formulas for a geometric sequence.
 */
public class SequenceFormulas2
  extends FormulaBuilder
{
  /**
   * Uses a fresh default label table from getFirstButton; symbols is not assigned here.
   */
  public SequenceFormulas2()
  {
    this(getFirstButton());
  }
  
  /**
   * Every formula this instance builds reads its cells from this table; symbols is not assigned
   * here.
   */
  public SequenceFormulas2(CellMap table)
  {
    this.table = table;
  }
  
  /**
   * Sets both inherited fields, though the formula methods below read only table.
   */
  public SequenceFormulas2(CellMap table, LinkedHashMap<Integer, String> symbols)
  {
    this.table = table;
    this.symbols = symbols;
  }
  
  /**
   * Every ordinal referenced by the formula methods gets a label array and a color here. A new
   * CellMap is built on each call, so changing the returned map does not affect tables returned by
   * other calls.
   */
  public static CellMap getFirstButton()
  {
    CellMap table = new CellMap();
    // Only the first string of each label array goes through Translator; index letters and markup
    // tags are passed as they are.
    table.setCell(GeometricProperty.InitialValue.ordinal(), new String[] { Translator.translate("a₁") }, SeriesColors.getOrangeColor());
    table.setCell(GeometricProperty.Ratio.ordinal(), new String[] { Translator.translate("q") }, SeriesColors.getLightGreenColor());
    table.setCell(GeometricProperty.NthIndex.ordinal(), new String[] { Translator.translate("n") }, SeriesColors.getLightBlueColor());
    // A subscripted label is split into letter, subscript-open tag, index letter and
    // subscript-close tag, so the index renders as a subscript.
    table.setCell(GeometricProperty.NthValue.ordinal(), new String[] { Translator.translate("a"), MarkupTags.subOpen, "n", MarkupTags.subClose }, SeriesColors.getOrangeColor());
    table.setCell(GeometricProperty.Sum.ordinal(), new String[] { Translator.translate("S"), MarkupTags.subOpen, "n", MarkupTags.subClose }, SeriesColors.getRedColor());
    table.setCell(GeometricProperty.MthIndex.ordinal(), new String[] { Translator.translate("m") }, SeriesColors.getLightBlueColor());
    table.setCell(GeometricProperty.MthValue.ordinal(), new String[] { Translator.translate("a"), MarkupTags.subOpen, "m", MarkupTags.subClose }, SeriesColors.getOrangeColor());
    table.setCell(GeometricProperty.GeneralFormula.ordinal(), new String[] { Translator.translate("Wzór") }, SeriesColors.getVioletColor());
    
    return table;
  }
  
  /**
   * Pairs each ordinal with a translated description; the index entries append " n" or " m" after
   * translation, so the letter itself is not translated. LinkedHashMap keeps insertion order, so
   * iteration follows the order written here, which is also the order of getFirstButton.
   */
  public static LinkedHashMap<Integer, String> getSecondButton()
  {
    LinkedHashMap<Integer, String> symbols = new LinkedHashMap();
    symbols.put(Integer.valueOf(GeometricProperty.InitialValue.ordinal()), Translator.translate("Pierwszy wyraz"));
    symbols.put(Integer.valueOf(GeometricProperty.Ratio.ordinal()), Translator.translate("Iloraz kolejnych wyrazów"));
    symbols.put(Integer.valueOf(GeometricProperty.NthIndex.ordinal()), Translator.translate("Indeks") + " n");
    symbols.put(Integer.valueOf(GeometricProperty.NthValue.ordinal()), Translator.translate("N-ty wyraz"));
    symbols.put(Integer.valueOf(GeometricProperty.Sum.ordinal()), Translator.translate("Suma n początkowych wyrazów"));
    symbols.put(Integer.valueOf(GeometricProperty.MthIndex.ordinal()), Translator.translate("Indeks") + " m");
    symbols.put(Integer.valueOf(GeometricProperty.MthValue.ordinal()), Translator.translate("M-ty wyraz"));
    symbols.put(Integer.valueOf(GeometricProperty.GeneralFormula.ordinal()), Translator.translate("Wzór ogólny"));
    return symbols;
  }
  
  /**
   * Symbolic sum formula with no operands and no validity condition.
   */
  public ResultHolder getThirdButton()
  {
    return sumFormula(null, null, null, false);
  }
  
  /**
   * Symbolic sum formula; format true appends the condition on the ratio.
   */
  public ResultHolder formatSum(boolean format)
  {
    return sumFormula(null, null, null, format);
  }
  
  public ResultHolder sumFormula(Operand first, Operand ratio, Operand n)
  {
    return sumFormula(first, ratio, n, false);
  }
  
  /**
   * Writes S_n = a₁ · (1 − q^n)/(1 − q). Example: a₁=2, q=3, n=3 gives 2·(1−27)/(1−3) =
   * 2·(−26)/(−2) = 26, matching 2+6+18.
   */
  public ResultHolder sumFormula(Operand first, Operand ratio, Operand n, boolean format)
  {
    ExpressionBuilder expression = new ExpressionBuilder(this.table);
    expression.add(getTerm(GeometricProperty.Sum.ordinal()));
    expression.add(" = ", GeometricProperty.InitialValue.ordinal(), BracketMode.IfNotSimpleOrRoot);
    expression.add(" * ");
    expression.add(MarkupTags.fractionOpen);
    
    expression.add(MarkupTags.counterOpen);
    expression.add("1");
    // The ratio under the exponent uses IfNotNaturalOrPI, while the same cell in the denominator
    // uses IfNotSimpleOrRoot, so the two occurrences of one value may bracket differently.
    expression.add("-", GeometricProperty.Ratio.ordinal(), BracketMode.IfNotNaturalOrPI);
    expression.add(MarkupTags.powOpen, GeometricProperty.NthIndex.ordinal(), BracketMode.IfNotSimpleOrRoot);
    expression.add(MarkupTags.powClose);
    expression.add(MarkupTags.counterClose);
    
    expression.add(MarkupTags.denominatorOpen);
    expression.add("1");
    expression.add("-", GeometricProperty.Ratio.ordinal(), BracketMode.IfNotSimpleOrRoot);
    expression.add(MarkupTags.denominatorClose);
    
    expression.add(MarkupTags.fractionClose);
    // Appends spacing, a translated word, the ratio cell, the not-equal symbol and 1, giving the
    // condition under which this form applies; the q = 1 case is built by sumFormulaRatioOne.
    if (format)
    {
      expression.add("    ");
      expression.add(Translator.translate("dla"));
      expression.add(" ", GeometricProperty.Ratio.ordinal());
      expression.add(FormulaBuilder.operatorSymbol(ComparisonOperator.NotEqual));
      expression.add("1");
    }
    // Keys are GeometricProperty ordinals, the same keys table uses; only non-null operands are
    // stored, and the map stays null when none is given.
    HashMap<Integer, Operand> params = null;
    if ((first != null) || (ratio != null) || (n != null))
    {
      params = new HashMap();
      if (first != null) {
        params.put(Integer.valueOf(GeometricProperty.InitialValue.ordinal()), first);
      }
      if (n != null) {
        params.put(Integer.valueOf(GeometricProperty.NthIndex.ordinal()), n);
      }
      if (ratio != null) {
        params.put(Integer.valueOf(GeometricProperty.Ratio.ordinal()), ratio);
      }
    }
    return expression.build(params);
  }
  
  /**
   * Symbolic form of the sum formula solved for the first term.
   */
  public ResultHolder initialValueFormula()
  {
    return initialValueFormula(null, null, null);
  }
  
  /**
   * Writes a₁ = S_n · (1 − q)/(1 − q^n), the sum formula solved for the first term. With S_n=26,
   * q=3, n=3: 26·(−2)/(−26) = 2. The fraction is the sum formula's fraction inverted, so the two
   * bracket modes on the ratio swap places with it.
   */
  public ResultHolder initialValueFormula(Operand sum, Operand ratio, Operand n)
  {
    ExpressionBuilder expression = new ExpressionBuilder(this.table);
    expression.add(getTerm(GeometricProperty.InitialValue.ordinal()));
    expression.add(" = ", GeometricProperty.Sum.ordinal(), BracketMode.IfNotSimpleOrRoot);
    expression.add(" * ");
    expression.add(MarkupTags.fractionOpen);
    
    expression.add(MarkupTags.counterOpen);
    expression.add("1");
    expression.add("-", GeometricProperty.Ratio.ordinal(), BracketMode.IfNotSimpleOrRoot);
    expression.add(MarkupTags.counterClose);
    
    expression.add(MarkupTags.denominatorOpen);
    expression.add("1");
    expression.add("-", GeometricProperty.Ratio.ordinal(), BracketMode.IfNotNaturalOrPI);
    expression.add(MarkupTags.powOpen, GeometricProperty.NthIndex.ordinal(), BracketMode.IfNotSimpleOrRoot);
    expression.add(MarkupTags.powClose);
    expression.add(MarkupTags.denominatorClose);
    
    expression.add(MarkupTags.fractionClose);
    // Same null-map rule as sumFormula, written as if/else; the keys here are Sum, NthIndex and
    // Ratio.
    HashMap<Integer, Operand> params;
    if ((sum == null) && (ratio == null) && (n == null))
    {
      params = null;
    }
    else
    {
      params = new HashMap();
      if (sum != null) {
        params.put(Integer.valueOf(GeometricProperty.Sum.ordinal()), sum);
      }
      if (n != null) {
        params.put(Integer.valueOf(GeometricProperty.NthIndex.ordinal()), n);
      }
      if (ratio != null) {
        params.put(Integer.valueOf(GeometricProperty.Ratio.ordinal()), ratio);
      }
    }
    return expression.build(params);
  }
  
  /**
   * Symbolic ratio-one sum without the condition suffix.
   */
  public ResultHolder ratioOneSumFormula()
  {
    return sumFormulaRatioOne(null, null);
  }
  
  /**
   * Ratio-one sum; format true appends the q = 1 condition.
   */
  public ResultHolder formatProduct(boolean format)
  {
    return sumFormulaRatioOne(null, null, format);
  }
  
  public ResultHolder sumFormulaRatioOne(Operand first, Operand n)
  {
    return sumFormulaRatioOne(first, n, false);
  }
  
  /**
   * Sum for a ratio of 1, where every term equals a₁: S_n = a₁ · n. Example: a₁=5, n=4 gives 20.
   * No ratio operand is taken, because the ratio cell appears only in the optional condition.
   */
  public ResultHolder sumFormulaRatioOne(Operand first, Operand n, boolean format)
  {
    ExpressionBuilder expression = new ExpressionBuilder(this.table);
    expression.add(getTerm(GeometricProperty.Sum.ordinal()));
    expression.add(" = ", GeometricProperty.InitialValue.ordinal(), BracketMode.IfNotSimpleOrRoot);
    expression.add(" * ", GeometricProperty.NthIndex.ordinal(), BracketMode.IfNotSimpleOrRoot);
    // Same suffix layout as in sumFormula, but with the equal sign.
    if (format)
    {
      expression.add("    ");
      expression.add(Translator.translate("dla"));
      expression.add(" ", GeometricProperty.Ratio.ordinal());
      expression.add(FormulaBuilder.operatorSymbol(ComparisonOperator.Equal));
      expression.add("1");
    }
    HashMap<Integer, Operand> params = null;
    if ((first != null) || (n != null))
    {
      params = new HashMap();
      if (first != null) {
        params.put(Integer.valueOf(GeometricProperty.InitialValue.ordinal()), first);
      }
      if (n != null) {
        params.put(Integer.valueOf(GeometricProperty.NthIndex.ordinal()), n);
      }
    }
    return expression.build(params);
  }
  
  /**
   * Symbolic quotient form for the given parameter ordinal.
   */
  public ResultHolder solveFromSum(int parameter)
  {
    return solveFromSumWith(parameter, null, null);
  }
  
  /**
   * Writes parameter = S_n / other. Any parameter other than InitialValue gets the first-term cell
   * as its denominator. Example with S_n=20: solving for a₁ with n=4 gives 20/4 = 5, and solving
   * for n with a₁=5 gives 20/5 = 4. result fills the Sum cell and auxiliary fills whichever cell
   * is the denominator.
   */
  public ResultHolder solveFromSumWith(int parameter, Operand result, Operand auxiliary)
  {
    // The denominator is whichever of the first term and the index is not being solved for
    int auxParam = parameter == GeometricProperty.InitialValue.ordinal() ? GeometricProperty.NthIndex.ordinal() : GeometricProperty.InitialValue.ordinal();
    
    ExpressionBuilder expression = new ExpressionBuilder(this.table);
    expression.add(getTerm(parameter));
    expression.add(" = ");
    expression.add(MarkupTags.fractionOpen);
    
    expression.add(MarkupTags.counterOpen, GeometricProperty.Sum.ordinal(), BracketMode.NotDisplay);
    expression.add(MarkupTags.counterClose);
    expression.add(MarkupTags.denominatorOpen, auxParam, BracketMode.NotDisplay);
    expression.add(MarkupTags.denominatorClose);
    
    expression.add(MarkupTags.fractionClose);
    HashMap<Integer, Operand> parameters = null;
    if ((result != null) || (auxiliary != null))
    {
      parameters = new HashMap();
      if (result != null) {
        parameters.put(Integer.valueOf(GeometricProperty.Sum.ordinal()), result);
      }
      if (auxiliary != null) {
        parameters.put(Integer.valueOf(auxParam), auxiliary);
      }
    }
    return expression.build(parameters);
  }
  
  /**
   * Symbolic form of the sum formula solved for the power of the ratio.
   */
  public ResultHolder ratioFormula()
  {
    return ratioFormula(null, null, null);
  }
  
  /**
   * Writes q^n = 1 − S_n·(1 − q)/a₁. With S_n=26, a₁=2, q=3: 1 − 26·(−2)/2 = 1 + 26 = 27 = 3³. The
   * literal brackets around 1 − q keep it a single factor of the product; without them the
   * numerator would read S_n·1 − q. There is no operand for n, because NthIndex appears only in
   * the exponent on the left.
   */
  public ResultHolder ratioFormula(Operand sum, Operand first, Operand ratio)
  {
    ExpressionBuilder expression = new ExpressionBuilder(this.table);
    expression.add(getTerm(GeometricProperty.Ratio.ordinal()));
    expression.add(MarkupTags.powOpen, GeometricProperty.NthIndex.ordinal(), BracketMode.IfNotSimpleOrRoot);
    
    expression.add(MarkupTags.powClose);
    expression.add(" = ");
    
    expression.add("1");
    expression.add(" - ");
    expression.add(MarkupTags.fractionOpen);
    
    expression.add(MarkupTags.counterOpen, GeometricProperty.Sum.ordinal(), BracketMode.IfNotSimpleOrRoot);
    expression.add("*");
    expression.add("(");
    expression.add("1");
    expression.add("-", GeometricProperty.Ratio.ordinal(), BracketMode.IfNotSimpleOrRoot);
    expression.add(")");
    expression.add(MarkupTags.counterClose);
    
    expression.add(MarkupTags.denominatorOpen, GeometricProperty.InitialValue.ordinal(), BracketMode.NotDisplay);
    expression.add(MarkupTags.denominatorClose);
    
    expression.add(MarkupTags.fractionClose);
    HashMap<Integer, Operand> params;
    if ((sum == null) && (ratio == null) && (first == null))
    {
      params = null;
    }
    else
    {
      params = new HashMap();
      if (sum != null) {
        params.put(Integer.valueOf(GeometricProperty.Sum.ordinal()), sum);
      }
      if (first != null) {
        params.put(Integer.valueOf(GeometricProperty.InitialValue.ordinal()), first);
      }
      if (ratio != null) {
        params.put(Integer.valueOf(GeometricProperty.Ratio.ordinal()), ratio);
      }
    }
    return expression.build(params);
  }
  
  /**
   * Symbolic form of the sum formula solved for the index.
   */
  public ResultHolder logIndexFormula()
  {
    return logIndexFormula(null, null, null);
  }
  
  /**
   * Writes n = log base q of the same right side ratioFormula builds; with the numbers given
   * there, log₃ 27 = 3. The literal "l" tokens sit around the base and after the argument in this
   * exact order, so keep them aligned with the log and subscript tags when the layout changes.
   */
  public ResultHolder logIndexFormula(Operand sum, Operand first, Operand ratio)
  {
    ExpressionBuilder expression = new ExpressionBuilder(this.table);
    
    expression.add(getTerm(GeometricProperty.NthIndex.ordinal()));
    expression.add(" = ");
    
    expression.add("log");
    expression.add(MarkupTags.subOpen);
    // The ratio cell goes inside the subscript after "log", making it the base of the logarithm.
    expression.add("l", GeometricProperty.Ratio.ordinal(), BracketMode.NotDisplay);
    expression.add("l");
    expression.add(MarkupTags.subClose);
    
    expression.add("l");
    expression.add("1");
    expression.add(" - ");
    expression.add(MarkupTags.fractionOpen);
    expression.add(MarkupTags.counterOpen, GeometricProperty.Sum.ordinal(), BracketMode.IfNotSimpleOrRoot);
    expression.add("*");
    expression.add("(");
    expression.add("1");
    expression.add("-", GeometricProperty.Ratio.ordinal(), BracketMode.IfNotSimpleOrRoot);
    expression.add(")");
    expression.add(MarkupTags.counterClose);
    expression.add(MarkupTags.denominatorOpen, GeometricProperty.InitialValue.ordinal(), BracketMode.NotDisplay);
    expression.add(MarkupTags.denominatorClose);
    expression.add(MarkupTags.fractionClose);
    expression.add("l");
    HashMap<Integer, Operand> params;
    if ((sum == null) && (ratio == null) && (first == null))
    {
      params = null;
    }
    else
    {
      params = new HashMap();
      if (sum != null) {
        params.put(Integer.valueOf(GeometricProperty.Sum.ordinal()), sum);
      }
      if (first != null) {
        params.put(Integer.valueOf(GeometricProperty.InitialValue.ordinal()), first);
      }
      if (ratio != null) {
        params.put(Integer.valueOf(GeometricProperty.Ratio.ordinal()), ratio);
      }
    }
    return expression.build(params);
  }
  
  /**
   * Symbolic term formula for the given term ordinal.
   */
  public ResultHolder termFormula(int parameter)
  {
    return termFormulaWith(parameter, null, null, null);
  }
  
  /**
   * Full equation with its left side; it delegates with index false.
   */
  public ResultHolder termFormulaWith(int parameter, Operand first, Operand result, Operand ratio)
  {
    return termFormulaExpression(parameter, first, result, ratio, false);
  }
  
  /**
   * Writes a_k = a₁ · q^(k−1). k is n when parameter is NthValue, and m for any other value.
   * Example: a₁=2, q=3, n=4 gives 2·3³ = 54. When index is true, the left side and "=" are
   * dropped, so only the right side is emitted. result fills the index cell, not the term cell.
   */
  public ResultHolder termFormulaExpression(int parameter, Operand first, Operand result, Operand ratio, boolean index)
  {
    int indexParam = parameter == GeometricProperty.NthValue.ordinal() ? GeometricProperty.NthIndex.ordinal() : GeometricProperty.MthIndex.ordinal();
    
    ExpressionBuilder expression = new ExpressionBuilder(this.table);
    if (index)
    {
      expression.add("", GeometricProperty.InitialValue.ordinal(), BracketMode.IfNotSimpleOrRoot);
    }
    else
    {
      expression.add(getTerm(parameter));
      expression.add(" = ", GeometricProperty.InitialValue.ordinal(), BracketMode.IfNotSimpleOrRoot);
    }
    // As in sumFormula, the base of the power uses IfNotNaturalOrPI.
    expression.add("*", GeometricProperty.Ratio.ordinal(), BracketMode.IfNotNaturalOrPI);
    expression.add(MarkupTags.powOpen, indexParam, BracketMode.IfNotSimpleOrRoot);
    expression.add("-");
    expression.add("1");
    expression.add(MarkupTags.powClose);
    HashMap<Integer, Operand> parameters = null;
    if ((first != null) || (ratio != null) || (result != null))
    {
      parameters = new HashMap();
      if (first != null) {
        parameters.put(Integer.valueOf(GeometricProperty.InitialValue.ordinal()), first);
      }
      if (ratio != null) {
        parameters.put(Integer.valueOf(GeometricProperty.Ratio.ordinal()), ratio);
      }
      if (result != null) {
        parameters.put(Integer.valueOf(indexParam), result);
      }
    }
    return expression.build(parameters);
  }
  
  /**
   * Symbolic form of the term formula solved for the first term.
   */
  public ResultHolder initialFromTerm(int parameter)
  {
    return initialFromTermWith(parameter, null, null, null);
  }
  
  /**
   * Writes a₁ = a_k / q^(k−1). With a_k=54, q=3, k=4: 54/27 = 2. The term in the numerator is the
   * cell named by parameter, and result fills it; ratio fills the Ratio cell.
   */
  public ResultHolder initialFromTermWith(int parameter, Operand result, Operand first, Operand ratio)
  {
    int indexParam = parameter == GeometricProperty.NthValue.ordinal() ? GeometricProperty.NthIndex.ordinal() : GeometricProperty.MthIndex.ordinal();
    
    ExpressionBuilder expression = new ExpressionBuilder(this.table);
    expression.add(getTerm(GeometricProperty.InitialValue.ordinal()));
    expression.add(" = ");
    
    expression.add(MarkupTags.fractionOpen);
    expression.add(MarkupTags.counterOpen, parameter, BracketMode.NotDisplay);
    expression.add(MarkupTags.counterClose);
    
    expression.add(MarkupTags.denominatorOpen, GeometricProperty.Ratio.ordinal(), BracketMode.IfNotNaturalOrPI);
    expression.add(MarkupTags.powOpen, indexParam, BracketMode.IfNotSimpleOrRoot);
    expression.add("-");
    expression.add("1");
    expression.add(MarkupTags.powClose);
    expression.add(MarkupTags.denominatorClose);
    
    expression.add(MarkupTags.fractionClose);
    HashMap<Integer, Operand> parameters = null;
    if ((result != null) || (ratio != null) || (first != null))
    {
      parameters = new HashMap();
      if (result != null) {
        parameters.put(Integer.valueOf(parameter), result);
      }
      if (ratio != null) {
        parameters.put(Integer.valueOf(GeometricProperty.Ratio.ordinal()), ratio);
      }
      if (first != null) {
        parameters.put(Integer.valueOf(indexParam), first);
      }
    }
    return expression.build(parameters);
  }
  
  /**
   * Symbolic form of the term formula solved for the ratio power.
   */
  public ResultHolder ratioFromTerm(int parameter)
  {
    return ratioFromTermWith(parameter, null, null, null);
  }
  
  /**
   * Writes q^(k−1) = a_k / a₁. With a_k=54 and a₁=2 this gives 27 = 3³. n fills the index cell,
   * which appears only in the exponent on the left.
   */
  public ResultHolder ratioFromTermWith(int parameter, Operand result, Operand first, Operand n)
  {
    int indexParam = parameter == GeometricProperty.NthValue.ordinal() ? GeometricProperty.NthIndex.ordinal() : GeometricProperty.MthIndex.ordinal();
    
    ExpressionBuilder expression = new ExpressionBuilder(this.table);
    expression.add(getTerm(GeometricProperty.Ratio.ordinal()));
    
    expression.add(MarkupTags.powOpen, indexParam, BracketMode.IfNotSimpleOrRoot);
    expression.add("-");
    expression.add("1");
    expression.add(MarkupTags.powClose);
    
    expression.add(" = ");
    
    expression.add(MarkupTags.fractionOpen);
    expression.add(MarkupTags.counterOpen, parameter, BracketMode.NotDisplay);
    expression.add(MarkupTags.counterClose);
    
    expression.add(MarkupTags.denominatorOpen, GeometricProperty.InitialValue.ordinal(), BracketMode.NotDisplay);
    expression.add(MarkupTags.denominatorClose);
    expression.add(MarkupTags.fractionClose);
    HashMap<Integer, Operand> parameters = null;
    if ((result != null) || (first != null) || (n != null))
    {
      parameters = new HashMap();
      if (result != null) {
        parameters.put(Integer.valueOf(parameter), result);
      }
      if (first != null) {
        parameters.put(Integer.valueOf(GeometricProperty.InitialValue.ordinal()), first);
      }
      if (n != null) {
        parameters.put(Integer.valueOf(indexParam), n);
      }
    }
    return expression.build(parameters);
  }
  
  /**
   * Like ratioFromTerm, but keyed by an index ordinal instead of a term ordinal.
   */
  public ResultHolder termExponentFormula(int parameter)
  {
    return termExponentFormulaWith(parameter, null, null, null);
  }
  
  /**
   * Same equation as ratioFromTermWith, but parameter is an index ordinal and the term cell is
   * derived from it: NthValue for NthIndex, MthValue for any other value. result fills that term
   * cell in the numerator.
   */
  public ResultHolder termExponentFormulaWith(int parameter, Operand first, Operand result, Operand ratio)
  {
    int indexParam = parameter == GeometricProperty.NthIndex.ordinal() ? GeometricProperty.NthValue.ordinal() : GeometricProperty.MthValue.ordinal();
    
    ExpressionBuilder expression = new ExpressionBuilder(this.table);
    expression.add(getTerm(GeometricProperty.Ratio.ordinal()));
    
    expression.add(MarkupTags.powOpen, parameter, BracketMode.IfNotSimpleOrRoot);
    expression.add("-");
    expression.add("1");
    expression.add(MarkupTags.powClose);
    
    expression.add(" = ");
    
    expression.add(MarkupTags.fractionOpen);
    expression.add(MarkupTags.counterOpen, indexParam, BracketMode.NotDisplay);
    expression.add(MarkupTags.counterClose);
    
    expression.add(MarkupTags.denominatorOpen, GeometricProperty.InitialValue.ordinal(), BracketMode.NotDisplay);
    expression.add(MarkupTags.denominatorClose);
    expression.add(MarkupTags.fractionClose);
    HashMap<Integer, Operand> parameters = null;
    if ((result != null) || (ratio != null) || (first != null))
    {
      parameters = new HashMap();
      if (result != null) {
        parameters.put(Integer.valueOf(indexParam), result);
      }
      if (first != null) {
        parameters.put(Integer.valueOf(GeometricProperty.InitialValue.ordinal()), first);
      }
      if (ratio != null) {
        parameters.put(Integer.valueOf(GeometricProperty.Ratio.ordinal()), ratio);
      }
    }
    return expression.build(parameters);
  }
  
  /**
   * Symbolic form of the term formula solved for its index.
   */
  public ResultHolder logTermFormula(int parameter)
  {
    return logTermFormula(parameter, null, null, null);
  }
  
  /**
   * Writes k = 1 + log_q(a_k / a₁), the term formula solved for its index. With a_k=54, a₁=2, q=3:
   * 1 + log₃ 27 = 4. parameter names the index, and the term cell is chosen as in
   * termExponentFormulaWith; result fills that term cell.
   */
  public ResultHolder logTermFormula(int parameter, Operand first, Operand result, Operand ratio)
  {
    int indexParam = parameter == GeometricProperty.NthIndex.ordinal() ? GeometricProperty.NthValue.ordinal() : GeometricProperty.MthValue.ordinal();
    
    ExpressionBuilder expression = new ExpressionBuilder(this.table);
    expression.add(getTerm(parameter));
    expression.add(" = ");
    expression.add("1");
    expression.add(" + ");
    
    expression.add("log");
    expression.add(MarkupTags.subOpen);
    expression.add("l", GeometricProperty.Ratio.ordinal(), BracketMode.NotDisplay);
    expression.add("l");
    expression.add(MarkupTags.subClose);
    
    expression.add("l");
    expression.add(MarkupTags.fractionOpen);
    
    expression.add(MarkupTags.counterOpen, indexParam, BracketMode.NotDisplay);
    expression.add(MarkupTags.counterClose);
    
    expression.add(MarkupTags.denominatorOpen, GeometricProperty.InitialValue.ordinal(), BracketMode.NotDisplay);
    expression.add(MarkupTags.denominatorClose);
    
    expression.add(MarkupTags.fractionClose);
    expression.add("l");
    HashMap<Integer, Operand> parameters = null;
    if ((result != null) || (ratio != null) || (first != null))
    {
      parameters = new HashMap();
      if (result != null) {
        parameters.put(Integer.valueOf(indexParam), result);
      }
      if (first != null) {
        parameters.put(Integer.valueOf(GeometricProperty.InitialValue.ordinal()), first);
      }
      if (ratio != null) {
        parameters.put(Integer.valueOf(GeometricProperty.Ratio.ordinal()), ratio);
      }
    }
    return expression.build(parameters);
  }
  
  /**
   * Shorter logarithm form with no fraction and no first-term cell: the ratio cell follows the
   * subscript-open tag, and the term cell follows the subscript-close tag. Only result and ratio
   * are mapped.
   */
  public ResultHolder logTermFormulaWith(int parameter, Operand result, Operand ratio)
  {
    int indexParam = parameter == GeometricProperty.NthIndex.ordinal() ? GeometricProperty.NthValue.ordinal() : GeometricProperty.MthValue.ordinal();
    
    ExpressionBuilder expression = new ExpressionBuilder(this.table);
    
    expression.add(getTerm(parameter));
    expression.add(" = ");
    expression.add("1");
    expression.add(" + ");
    
    expression.add("log");
    expression.add(MarkupTags.subOpen, GeometricProperty.Ratio.ordinal(), BracketMode.IfNotSimpleOrRoot);
    expression.add(MarkupTags.subClose, indexParam, BracketMode.NotDisplay);
    
    HashMap<Integer, Operand> parameters = null;
    if ((result != null) || (ratio != null))
    {
      parameters = new HashMap();
      if (result != null) {
        parameters.put(Integer.valueOf(indexParam), result);
      }
      if (ratio != null) {
        parameters.put(Integer.valueOf(GeometricProperty.Ratio.ordinal()), ratio);
      }
    }
    return expression.build(parameters);
  }
  
  /**
   * Symbolic relation between two terms, for the given term ordinal.
   */
  public ResultHolder relationFormula(int parameter)
  {
    return relationFormulaWith(parameter, null, null, null, null);
  }
  
  /**
   * Writes a_k = a_j · q^(k−j). For NthValue, k is n and j is m; any other parameter swaps the
   * roles. Example: a_m=6 with m=2, q=3, n=4 gives 6·3² = 54. result fills the other term's cell,
   * inter the index j, and second the index k.
   */
  public ResultHolder relationFormulaWith(int parameter, Operand result, Operand inter, Operand second, Operand ratio)
  {
    int indexParam = parameter == GeometricProperty.NthValue.ordinal() ? GeometricProperty.NthIndex.ordinal() : GeometricProperty.MthIndex.ordinal();
    
    int boundParam = parameter == GeometricProperty.NthValue.ordinal() ? GeometricProperty.MthIndex.ordinal() : GeometricProperty.NthIndex.ordinal();
    
    int mirrorParam = parameter == GeometricProperty.NthValue.ordinal() ? GeometricProperty.MthValue.ordinal() : GeometricProperty.NthValue.ordinal();
    
    ExpressionBuilder expression = new ExpressionBuilder(this.table);
    expression.add(getTerm(parameter));
    expression.add(" = ", mirrorParam, BracketMode.IfNotSimpleOrRoot);
    expression.add("*", GeometricProperty.Ratio.ordinal(), BracketMode.IfNotNaturalOrPI);
    expression.add(MarkupTags.powOpen, indexParam, BracketMode.IfNotSimpleOrRoot);
    expression.add("-", boundParam, BracketMode.IfNotSimpleOrRoot);
    expression.add(MarkupTags.powClose);
    
    HashMap<Integer, Operand> parameters = null;
    if ((result != null) || (ratio != null) || (inter != null) || (second != null))
    {
      parameters = new HashMap();
      if (result != null) {
        parameters.put(Integer.valueOf(mirrorParam), result);
      }
      if (ratio != null) {
        parameters.put(Integer.valueOf(GeometricProperty.Ratio.ordinal()), ratio);
      }
      if (inter != null) {
        parameters.put(Integer.valueOf(boundParam), inter);
      }
      if (second != null) {
        parameters.put(Integer.valueOf(indexParam), second);
      }
    }
    return expression.build(parameters);
  }
  
  /**
   * Symbolic ratio power between two terms, for the given index ordinal.
   */
  public ResultHolder ratioFromTwoTerms(int parameter)
  {
    return ratioFromTwoTermsWith(parameter, null, null, null, null);
  }
  
  /**
   * Writes q^(i−j) = a_i / a_j, the relation formula solved for the ratio power, with parameter an
   * index ordinal. For NthIndex, i is n, j is m, the numerator is a_n and the denominator a_m; any
   * other parameter swaps them. With a_n=54 and a_m=6: 9 = 3^(4−2). result fills the numerator
   * term and n the denominator term; first fills the parameter index and inter the other index.
   */
  public ResultHolder ratioFromTwoTermsWith(int parameter, Operand result, Operand first, Operand n, Operand inter)
  {
    int indexParam = parameter == GeometricProperty.NthIndex.ordinal() ? GeometricProperty.MthIndex.ordinal() : GeometricProperty.NthIndex.ordinal();
    
    int baseParam = parameter == GeometricProperty.NthIndex.ordinal() ? GeometricProperty.MthValue.ordinal() : GeometricProperty.NthValue.ordinal();
    
    int resultParam = parameter == GeometricProperty.NthIndex.ordinal() ? GeometricProperty.NthValue.ordinal() : GeometricProperty.MthValue.ordinal();
    
    ExpressionBuilder expression = new ExpressionBuilder(this.table);
    
    expression.add(getTerm(GeometricProperty.Ratio.ordinal()));
    expression.add(MarkupTags.powOpen, parameter, BracketMode.IfNotSimpleOrRoot);
    expression.add("-", indexParam, BracketMode.IfNotSimpleOrRoot);
    expression.add(MarkupTags.powClose);
    
    expression.add(" = ");
    expression.add(MarkupTags.fractionOpen);
    
    expression.add(MarkupTags.counterOpen, resultParam, BracketMode.NotDisplay);
    expression.add(MarkupTags.counterClose);
    
    expression.add(MarkupTags.denominatorOpen, baseParam, BracketMode.NotDisplay);
    expression.add(MarkupTags.denominatorClose);
    expression.add(MarkupTags.fractionClose);
    HashMap<Integer, Operand> parameters = null;
    if ((result != null) || (n != null) || (first != null) || (inter != null))
    {
      parameters = new HashMap();
      if (result != null) {
        parameters.put(Integer.valueOf(resultParam), result);
      }
      if (n != null) {
        parameters.put(Integer.valueOf(baseParam), n);
      }
      if (first != null) {
        parameters.put(Integer.valueOf(parameter), first);
      }
      if (inter != null) {
        parameters.put(Integer.valueOf(indexParam), inter);
      }
    }
    return expression.build(parameters);
  }
}
