/*
 * Defines the tag strings that mark fractions, roots, powers, subscripts and colours in token
 * lists, and helpers that build such lists. The same fields are compared by ExpressionParser, so a
 * list built here can be parsed back. Closing tags hold a backslash after '<'. sin, cos, tg and
 * ctg are set from Translator when the class loads. The append helpers change the caller's list in
 * place, while the wrap helpers return a new array.
 */
package NaN.calc.formula;

import java.util.ArrayList;
import NaN.calc.PlotColor;
import NaN.text.Translator;

public class MarkupTags
{
  public static String fractionOpen = "<fraction>";
  public static String fractionNOpen = "<fractionN>";
  public static String fractionClose = "<\\fraction>";
  public static String counterOpen = "<counter>";
  public static String counterClose = "<\\counter>";
  public static String denominatorOpen = "<denominator>";
  public static String denominatorClose = "<\\denominator>";
  public static String sqrtOpen = "<sqrt>";
  public static String sqrtClose = "<\\sqrt>";
  public static String  sqrtPowOpen = "<sqrtPow>";
  public static String  sqrtPowEnd = "<\\sqrtPowEnd>";
  public static String powOpen = "<pow>";
  public static String powClose = "<\\pow>";
  public static String verticalBar = "|";
  public static String pi = "\u03c0";
  public static String constantK = "k";
  public static String asterisk = "*";
  public static String times = "\u00d7";
  public static String sin = Translator.translate("sin");
  public static String cos = Translator.translate("cos");
  public static String tg = Translator.translate("tg");
  public static String ctg = Translator.translate("ctg");
  public static String subOpen = "<sub>";
  public static String subClose = "<\\sub>";
  
  /**
   * Wraps the tokens already in list in the markup for the operand's rational exponent. A positive
   * non-whole exponent becomes a root: 3/4 gives <sqrt> <sqrtPow> 4 <\sqrtPowEnd> x <pow> 3 <\pow>
   * <\sqrt>, and an index of 2 is left out. Any other exponent except 1 becomes a power: -1/2
   * gives <pow> - followed by a fraction group of 1 over 2, then <\pow>.
   */
  public static void appendRational(Operand operand, ArrayList<String> list)
  {
    Fraction fraction = operand.getRational();

    if(fraction.getDenominator() > 1L && fraction.getNumerator() > 0L)
    {
      if(fraction.getNumerator() != 1L)
      {
        list.add(powOpen);
        list.add(Long.toString(fraction.getNumerator()));
        list.add(powClose);
      }
        
      if(fraction.getDenominator() != 2L)
      {
        // Insertions at index 0 come out in reverse, so sqrtOpen, added last, ends up first.
        list.add(0, sqrtPowEnd);
        list.add(0, Long.toString(fraction.getDenominator()));
        list.add(0, sqrtPowOpen);
      }
      list.add(0, sqrtOpen);
      list.add(sqrtClose);
    }
    else if(!(fraction.getDenominator() == 1 && fraction.getNumerator() == 1))
    {
      list.add(powOpen);
      if(fraction.toDouble() < 0.0)
          list.add("-");
      if(fraction.getDenominator() != 1) {
        list.add(fractionOpen);
        list.add(counterOpen);
        list.add(Long.toString(MathUtils.absolute(fraction.getNumerator())));
        list.add(counterClose);
        list.add(denominatorOpen);
        list.add(Long.toString(MathUtils.absolute(fraction.getDenominator())));
        list.add(denominatorClose);
        list.add(fractionClose);
      } else
        list.add(Long.toString(MathUtils.absolute(fraction.getNumerator())));
      list.add(powClose);
    }
  }
  
  /**
   * Puts the colour header at the front and the colour close at the end of the existing list, in
   * place.
   */
  public static void appendColor(PlotColor color, ArrayList<String> list)
  {
    list.add(0, "<\\colorN>");
    list.add(0, Integer.toString(color.getColor()));
    list.add(0, "<colorN>");
    list.add(0, "<color>");
    list.add("<\\color>");
  }
  
  /**
   * Builds a new array with the same colour wrapping that appendColor applies, leaving ops itself
   * unchanged.
   */
  public static String[] wrapWithColor(PlotColor color, String[] ops)
  {
    ArrayList<String> list = new ArrayList<String>();
    list.add("<color>");
    list.add("<colorN>");
    list.add(Integer.toString(color.getColor()));
    list.add("<\\colorN>");
    
    for(int i = 0; i <= ops.length - 1; ++i)
      list.add(ops[i]);      
    
    list.add("<\\color>");
    
    ops = new String[list.size()];
    list.toArray(ops);    
    return ops;
  }
  
  /**
   * Returns a copy of ops with an "l" token added at each end.
   */
  public static String[] wrapWithLMarkers(String[] ops)
  {
    ArrayList<String> list = new ArrayList<String>();
    list.add("l");
    for(int i = 0; i <= ops.length - 1; ++i)
      list.add(ops[i]);
    list.add("l");
    ops = new String[list.size()];
    list.toArray(ops);
    return ops;
  }
  
  /**
   * Produces the fraction token group that ExpressionParser's fraction branch reads back as a
   * counter over a denominator.
   */
  public static String[] wrapFraction(String[] ops_num, String[] ops_denom)
  {
    ArrayList<String> list = new ArrayList<String>();
    list.add(fractionOpen);
    list.add(counterOpen);
    for(int i = 0; i <= ops_num.length - 1; ++i)
      list.add(ops_num[i]);
    list.add(counterClose);
    list.add(denominatorOpen);
    for(int i = 0; i <= ops_denom.length - 1; ++i)
      list.add(ops_denom[i]);
    list.add(denominatorClose);
    list.add(fractionClose);
    String[] ops = new String[list.size()];
    list.toArray(ops);
    return ops;
  }
}
