package NaN.calc.formula;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A simple structure containing several tokens.
 */
public class TokenGroup implements Serializable
{
  /**
   * Tokens of this group.
   */
  private ArrayList<Token> tokens;

  /**
   * Name of this group.
   */
  private String name;

  /**
   * List of tokens in the group.
   * @return list of tokens in the group.
   */
  public ArrayList<Token> getTokens()
  { return tokens; }

  /**
   * Take over the token list of another TokenGroup.
   * @param tokens group to take the tokens from.
   */
  public void copyTokensFrom(final TokenGroup tokens)
  {
    // The list is shared, not copied, so later changes through either group show in both. A null
    // group leaves this list as it is, but a group with no list sets this list to null.
    if (tokens != null)
    { this.tokens = tokens.getTokens(); }
  }

  /**
   * Name of this token group.
   * @return name of this token group.
   */
  public String getName()
  { return name; }

  /**
   * Name this token group.
   * @param name name to set.
   */
  public void setName(final String name)
  { this.name = name; }

  /**
   * Token list of this group, created if missing.
   * @return list of tokens in the group.
   */
  public ArrayList<Token> getOrCreateTokens()
  {
    // tokens stays null until a token is added or this method is called, so getTokens() can return
    // null.
    if (tokens == null)
    { tokens = new ArrayList<>(); }

    return tokens;
  }

  /**
   * Add a token.
   * @param token the next token.
   */
  public void addToken(final Token token)
  {
    if (tokens == null)
    { tokens = new ArrayList<>(); }

    // A null token is dropped, though the list is still created.
    if (token != null)
    { tokens.add(token); }
  }

  /**
   * Append tokens in the given array to this token group.
   * @param allTokens tokens to add.
   */
  public void addAllTokens(final ArrayList<Token> allTokens)
  {
    addTokensUpToLevel(allTokens, -1);
  }

  /**
   * Add tokens up to a level.
   * A level of -1 adds all tokens.
   * @param allTokens list of tokens to add.
   * @param maxLevel maximum nesting level.
   */
  public void addTokensUpToLevel(final ArrayList<Token> allTokens, final int maxLevel)
  {
    if (tokens == null)
    { tokens = new ArrayList<>(); }

    if (allTokens != null)
    {
      // -1 adds everything, duplicates included. Other levels skip tokens already present by
      // Token.equals, which compares strings, so each check scans the whole list.
      if (maxLevel == -1)
      {
        tokens.addAll(allTokens);
      }
      else
      {
        for (final Token token : allTokens)
        {
          if (token.getLevel() <= maxLevel)
          {
            if (!tokens.contains(token))
            { tokens.add(token); }
          }
        }
      }
    }
  }

  /**
   * Add tokens up to a level.
   * @param sourceGroup group of tokens to add.
   * @param maxLevel maximum nesting level.
   */
  public void addGroupUpToLevel(final TokenGroup sourceGroup, final int maxLevel)
  {
    if (sourceGroup != null)
    { addTokensUpToLevel(sourceGroup.getTokens(), maxLevel); }
  }

  /**
   * Append token to this token group.
   * @param token token to add.
   */
  public void appendToken(final Token token)
  { addToken(token); }

  public void appendGroup(final TokenGroup tokens2)
  {
    if (tokens == null)
    { tokens = new ArrayList<>(); }

    if (tokens2 != null)
    {
      if (tokens2.getTokens() != null)
      { tokens.addAll(tokens2.getTokens()); }
    }
  }

  public void appendTokens(final ArrayList<Token> newTokens)
  {
    if (tokens == null)
    { tokens = new ArrayList<>();  }

    if (newTokens != null)
    { tokens.addAll(newTokens); }
  }

  /**
   * Token at i'th position, where the zeroth position
   * is the first position.
   * @param position position in the list.
   * @return token at i'th position, where the zeroth
   * position is the first position.
   */
  public Token getToken(final int position)
  {
    // With a list, an out-of-range position throws from ArrayList.get. With no list, any position
    // gives null.
    if (tokens != null)
    { return tokens.get(position); }
    else
    { return null; }
  }

  /**
   * Total number of tokens.
   * @return total number of tokens.
   */
  public int size()
  {
    if (tokens != null)
    { return tokens.size(); }
    else
    { return 0; }
  }

  /**
   * Delete the token at the given position.
   * @param index position in collection.
   */
  public void removeToken(final int index)
  {
    // Has no effect when there is no list yet; with a list, an out-of-range index throws.
    if (tokens != null)
    { this.tokens.remove(index); }
  }

  /**
   * Ensure sufficient capacity for expected token count.
   * @param capacity expected minimum token count.
   */
  public void ensureCapacity(final int capacity)
  {
    // Has no effect until the list exists.
    if (tokens != null)
    { tokens.ensureCapacity(capacity); }
  }
}
