package NaN.calc.formula;

import NaN.calc.ResultHolder;
import NaN.calc.TextStyle;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Properties of a token for highlighting and coloring.
 */
public class Token implements Serializable
{
  /**
   * Content describing the token.
   */
  private ResultHolder content;

  /**
   * Zero-based index of the group to which this token belongs.
   */
  private int index;

  /**
   * Nesting level of this token.
   */
  private int level;

  /**
   * Style of this token.
   */
  private TextStyle style;

  /**
   * Create a token with the given content.
   * @param content content for the token.
   * @param index zero-based index of the group.
   * @param level level of the token.
   * @param style style of the token.
   * @param index2 index set on the content, if not negative.
   */
  public Token(final ResultHolder content, final int index, final int level, final TextStyle style, final int index2)
  {
    // content is kept as given, and setIndex is called on it only when index2 >= 0, so the -1
    // passed by the shorter constructors keeps the content's own index. That content index is what
    // getSpan() reads, separate from the group index field.
    this.content = content;

    if (index2 >= 0)
    { this.content.setIndex(index2); }

    this.index = index;
    this.level = level;
    this.style = style;
  }

  /**
   * Create a token with the given list of strings.
   * @param tokens list of strings.
   * @param index zero-based index of the group.
   * @param level level of the token.
   * @param style style of the token.
   * @param position index set on the content.
   */
  public Token(final String[] tokens, final int index, final int level, final TextStyle style,
               final int position)
  {
    // This form always creates a new holder and stores position even when it is negative. The
    // constructors without a position pass -1, which here becomes the content index, unlike in the
    // ResultHolder forms.
    this.content = new ResultHolder();

    setStrings(tokens);
    content.setIndex(position);

    this.index = index;
    this.level = level;
    this.style = style;
  }

  /**
   * Create a token with the given list of strings.
   * @param tokens list of strings.
   */
  public Token(final String[] tokens)
  { this(tokens, 0); }

  /**
   * Create a token with the given list of strings.
   * @param tokens list of strings.
   * @param index zero-based index of the group.
   */
  public Token(final String[] tokens, final int index)
  { this(tokens, index, 0); }

  /**
   * Create a token with the given list of strings.
   * @param tokens list of strings.
   * @param index zero-based index of the group.
   * @param level level of the token.
   */
  public Token(final String[] tokens, final int index, final int level)
  { this(tokens, index, level, TextStyle.Normal); }

  /**
   * Create a token with the given list of strings.
   * @param tokens list of strings.
   * @param index zero-based index of the group.
   * @param level level of the token.
   * @param style new style of the token.
   */
  public Token(final String[] tokens, final int index, final int level,
               final TextStyle style)
  { this(tokens, index, level, style, -1); }

  /**
   * Create a token with the given list of strings.
   * @param tokens list of strings.
   * @param index zero-based index of the group.
   * @param level level of the token.
   * @param position index set on the content.
   */
  public Token(final String[] tokens, final int index, final int level,
               final int position)
  { this(tokens, index, level, TextStyle.Normal, position); }

  /**
   * Create a token with the given content.
   * @param content content for the token.
   */
  public Token(final ResultHolder content)
  { this(content, 0); }

  /**
   * Create a token with the given content.
   * @param content content for the token.
   * @param index zero-based index of the group.
   */
  public Token(final ResultHolder content, final int index)
  { this(content, index, 0); }

  /**
   * Create a token with the given content.
   * @param content content for the token.
   * @param index zero-based index of the group.
   * @param level level of the token.
   */
  public Token(final ResultHolder content, final int index, final int level)
  { this(content, index, level, TextStyle.Normal); }

  /**
   * Create a token with the given content.
   * @param content content for the token.
   * @param index zero-based index of the group.
   * @param level level of the token.
   * @param style new style of the token.
   */
  public Token(final ResultHolder content, final int index, final int level,
               final TextStyle style)
  { this(content, index, level, style, -1); }

  public String[] getStrings()
  { return content.getValues(); }

  /**
   * Replace the current strings with a new list of strings.
   * @param strings new string list.
   */
  public void setStrings(final String[] strings)
  { this.content.setValues(strings); }

  /**
   * Group index.
   * @return group index.
   */
  public int getIndex()
  { return index; }

  /**
   * Level of this Token.
   * @return level of this Token.
   */
  public int getLevel()
  { return level; }

  /**
   * Text style of this Token.
   * @return text style of this Token.
   */
  public TextStyle getStyle()
  { return style; }

  /**
   * Two tokens are equal if string arrays
   * match in order, ignoring surrounding whitespace.
   * @param ob object to test.
   * @return true if ob is equal to this,
   * false otherwise.
   */
  @Override public boolean equals(final Object ob)
  {
    // Only the strings count; group index, level, style and positions are ignored. Whitespace
    // around each element is trimmed, so {" x", "+ "} equals {"x", "+"}.
    // TokenGroup.addTokensUpToLevel relies on this for its duplicate check.
    if (ob instanceof Token)
    {
      final Token token = (Token) ob;
      final String[] strings1 = token.getStrings();
      final String[] strings2 = this.getStrings();

      // Two tokens with no strings are equal. A token with strings never equals one without.
      if (strings1 == null
          && strings2 == null)
      { return true; }

      if (strings1 == null || strings2 == null)
      { return false; }

      if (strings1.length != strings2.length)
      { return false; }

      boolean diff = false;

      for (int i = 0; i < strings1.length && !diff; ++i)
      { diff = !strings1[i].trim().equals(strings2[i].trim()); }

      return !diff;
    }
    else
    { return false; }
  }

  /**
   * Hash code based on the trimmed strings, consistent with equals.
   * @return hash code of this token.
   */
  @Override public int hashCode()
  {
    final String[] strings = getStrings();

    if (strings == null)
    { return 0; }

    int hash = 1;

    for (final String s : strings)
    { hash = 31 * hash + (s == null ? 0 : s.trim().hashCode()); }

    return hash;
  }

  /**
   * Index stored in the content.
   * @return index stored in the content.
   */
  public int getSpan()
  { return content.getIndex(); }

  /**
   * Set the index stored in the content.
   * @param span new index.
   */
  public void setSpan(int span)
  { content.setIndex(span); }

  /**
   * Positions for each string fragment of this token.
   * @return list of positions.
   */
  public ArrayList<Integer> getPositions()
  { return content.getIndices(); }

  /**
   * Set positions for each string fragment.
   * @param positions positions for each string in this token.
   */
  public void setPositions(final ArrayList<Integer> positions)
  { content.setIndices(positions); }
}
