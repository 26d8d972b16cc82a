/*
 * Pairs a matched keyword's text with an integer rank. The text is fixed at construction, and
 * updateRank adds a signed delta to the rank, so a negative delta lowers it.
 */
package NaN.calc.search;

/**
 * A keyword that matched a search term, with a rank that grows with every further hit.
 */
public class Match
{
    private String text;
    private int rank;

    //*************************************************************************************************************************************
    public Match(String text, int rank)
    {
        this.text = text;
        this.rank = rank;
    }

    //*************************************************************************************************************************************
    public String getText()
    {
        return text;
    }

    //*************************************************************************************************************************************
    public int getRank()
    {
        return rank;
    }

    //*************************************************************************************************************************************
    public void updateRank(int delta)
    {
        // There is no bounds check, so the sum wraps on int overflow: Integer.MAX_VALUE plus 1
        // becomes Integer.MIN_VALUE.
        rank += delta;
    }
}
