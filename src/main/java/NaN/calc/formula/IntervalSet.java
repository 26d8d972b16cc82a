/*
 * Turns a list of SidePair intervals into display string fragments. toStrings walks the intervals
 * in order and puts the union symbol between them. A null or empty list gives the empty-set
 * symbol. A lone interval with both ends null gives the reals symbol. Any other interval gives a
 * braced singleton or a bracketed pair. toStringArray copies the same fragments into an array.
 */
package NaN.calc.formula;

import java.util.ArrayList;

/**
 * List of intervals.
 */
public class IntervalSet
{
  public static String EMPTY_SET = "\u2205";
  public static String ELEMENT_OF = "\u2208";
  public static String NOT_ELEMENT_OF = "\u2209";
  public static String INFINITY = "\u221e";
  public static String NEG_INFINITY = "-\u221e";
  public static String UNION = "\u222A";
  public static String INTERSECTION = "\u2229";
  public static String REALS = "R";
  public static String AND = "\u2227";

  /**
   * Callers get this list itself from getIntervals, so anything they add or remove changes what
   * toStrings renders.
   */
  private ArrayList<SidePair> intervals;

  public IntervalSet()
  {
    intervals = new ArrayList<>();
  }

  /**
   * @return backing array of intervals.
   */
  public ArrayList<SidePair> getIntervals()
  { return intervals; }

  /**
   * Form a list of strings parts describing the interval set.
   * @return list of strings to be formatted.
   */
  public ArrayList<String> toStrings()
  {
    final ArrayList<String> parts = new ArrayList<>();

    if (!(intervals == null || intervals.size() == 0))
    {
      if (this.intervals.size() == 1
          && (this.intervals.get(0).getLeft() == null)
          && (this.intervals.get(0).getRight() == null))
      { parts.add(REALS); }
      else
      {
        for (int i = 0; i < this.intervals.size(); ++i)
        {
          if (i > 0)
          { parts.add(UNION); }

          final SidePair sidePair = this.intervals.get(i);

          // Ends that are equal within MathUtils.approxEqual tolerance collapse to a single
          // element. For example, left 2 and right 2 give "{", then the parts of 2, then "}".
          if (MathUtils.approxEqual(
              sidePair.getLeft().toDouble(),
              sidePair.getRight().toDouble()))
          {
            parts.add("{");
            final ArrayList<String> leftParts = sidePair.getLeft().toStringParts();
            parts.ensureCapacity(parts.size() + leftParts.size());
            parts.addAll(leftParts);
            parts.add("}");
          }
          else
          {
            // Each side's visible flag picks a round bracket, otherwise an angle bracket. A
            // visible left and a non-visible right give "(", a, ", ", b, ">".
            parts.add(sidePair.isLeftVisible() ? "(" : "<");
            final ArrayList<String> leftParts = sidePair.getLeft().toStringParts();
            parts.ensureCapacity(parts.size() + leftParts.size());
            parts.addAll(leftParts);
            parts.add(", ");
            final ArrayList<String> rightParts = sidePair.getRight().toStringParts();
            parts.ensureCapacity(parts.size() + rightParts.size());
            parts.addAll(rightParts);
            parts.add(sidePair.isRightVisible() ? ")" : ">");
          }
        }
      }
    }
    else
    { parts.add(EMPTY_SET); }

    return parts;
  }

  public String[] toStringArray()
  {
    final ArrayList<String> sets = this.toStrings();
    final String[] array = new String[sets.size()];
    sets.toArray(array);
    return array;
  }
}
