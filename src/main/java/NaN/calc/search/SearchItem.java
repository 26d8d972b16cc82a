/*
 * Holds one searchable entry and the state of the current search for it. The constructor, setTitle
 * and addKeyword all lowercase the text, decompose it, strip combining marks and replace ł, so
 * their forms compare with query terms normalized the same way in SearchIndex. Each search calls
 * clearMatches, then scoreFor once per query term, then buildSnippet after the last term. scoreFor
 * only returns points and records keyword matches in the list that clearMatches creates, so
 * clearMatches must run first. The caller keeps the running total through setScore.
 */
package NaN.calc.search;

import NaN.text.Translator;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One searchable entry. It holds normalized name tokens, title and keywords, plus the per-search
 * score, matches and snippet.
 */
public class SearchItem
{
    /**
     * Set only by the full constructor. Header items keep it null.
     */
    String[] tokens;
    /**
     * Set only by setTitle, which must be called before scoreFor.
     */
    String normalizedTitle;

    /**
     * Null until buildSnippet finds at least one keyword match, and set back to null by
     * clearMatches at the start of each search.
     */
    private String snippet;
    /**
     * Keyword matches for the current search, at most one Match per normalized keyword text
     * because findMatch is checked before each add.
     */
    private List<Match> matches;

    /**
     * Written only through setScore; scoreFor leaves it alone, and SearchIndex sums the per-term
     * results into it.
     */
    private int score;
    /**
     * The lookup key for findItem in SearchIndex, which returns the first item with a given
     * priority.
     */
    private int priority;
    private int weight;
    private int level;
    /**
     * Search skips items whose count is 0, and the header constructor leaves it at 0.
     */
    private int count;

    /**
     * resetFlags in AbstractSection sets this to false for every item of a visible section.
     */
    private Boolean enabled = false;
    private Boolean newFlag = false;
    private Boolean updatedFlag = false;

    /**
     * The header constructor overrides this with Header, and both full constructors pass Executive
     * or an explicit type.
     */
    private ItemType type = ItemType.Executive;

    private String name;
    private String description;
    private String title;
    private String displayName;

    /**
     * Original keyword texts, kept only for building the snippet, and null until the first
     * addKeyword.
     */
    private List<String> keywords;
    private List<String> normalizedKeywords;
    private Class<?> targetClass;

    //*************************************************************************************************************************************
    public SearchItem(int priority, String name, String desc, Class<?> targetClass, int weight, int level, int count, Boolean enabled, ItemType type)
    {
        this.priority = priority;
        this.name = name;
        this.description = desc;
        this.targetClass = targetClass;
        this.weight = weight;
        this.level = level;
        this.count = count;
        this.enabled = enabled;
        this.type = type;

        // The name must be non-null, since it is lowercased here straight away.
        String normalized = Normalizer.normalize(getName().toLowerCase(), Normalizer.Form.NFD);
        normalized = normalized.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        normalized = normalized.replace("ł", "l");
        normalized = normalized.replace("Ł", "L");

        // Name words separated by single spaces, compared against each query term.
        tokens = normalized.split(" ");
    }

    //*************************************************************************************************************************************
    public SearchItem(String headerName, int level)
    {
        // Header item: no tokens, no title, count 0, so search never scores it.
        this.name = headerName;
        // A header leaves priority, weight and count at 0, enabled false, and tokens, title and
        // keywords null.
        this.level = level;
        this.type = ItemType.Header;
    }

    //*************************************************************************************************************************************
    public SearchItem(int priority, String name, String desc, Class<?> targetClass, int weight, int level, int count, Boolean enabled)
    {
        // Items built this way are always of type Executive.
        this(priority, name, desc, targetClass, weight, level, count, enabled, ItemType.Executive);
    }

    //*************************************************************************************************************************************
    public void setNew(Boolean flag)
    {
        // A true value makes hasBadge true and selects the first badge text.
        newFlag = flag;
    }

    //*************************************************************************************************************************************
    public void setUpdated(Boolean flag)
    {
        updatedFlag = flag;
    }

    //*************************************************************************************************************************************
    public ItemType getType()
    {
        return type;
    }

    //*************************************************************************************************************************************
    public int getPriority()
    {
        return priority;
    }

    //*************************************************************************************************************************************
    public String getName()
    {
        return name;
    }

    //*************************************************************************************************************************************
    public String getDescription()
    {
        return description;
    }

    //*************************************************************************************************************************************
    public int getWeight()
    {
        return weight;
    }

    //*************************************************************************************************************************************
    public int getLevel()
    {
        return level;
    }

    //*************************************************************************************************************************************
    public int getCount()
    {
        return count;
    }

    //*************************************************************************************************************************************
    public Boolean getEnabled()
    {
        return enabled;
    }

    //*************************************************************************************************************************************
    public Class<?> getTargetClass()
    {
        return targetClass;
    }

    //*************************************************************************************************************************************
    public String getSnippet()
    {
        return snippet;
    }

    //*************************************************************************************************************************************
    public void addKeyword(String kw)
    {
        // keywords and normalizedKeywords are parallel lists. buildSnippet maps a normalized
        // keyword back to its original text by shared index.
        if (keywords == null)
            keywords = new ArrayList<String>();

        // Both lists are created on the first keyword and grow together from then on.
        if (normalizedKeywords == null)
            normalizedKeywords = new ArrayList<String>();

        // The original text is kept for display, while matching uses the normalized copy added
        // below at the same index.
        keywords.add(kw);

        String normalized = Normalizer.normalize(kw.toLowerCase(), Normalizer.Form.NFD);
        normalized = normalized.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        normalized = normalized.replace("ł", "l");
        normalized = normalized.replace("Ł", "L");

        normalizedKeywords.add(normalized);
    }

    //*************************************************************************************************************************************
    public void setDisplayName(String text)
    {
        displayName = text;
    }

    //*************************************************************************************************************************************
    public String getDisplayName()
    {
        // Falls back to the name while no display name is set.
        if (displayName == null)
            return name;
        else
            return displayName;
    }

    //*************************************************************************************************************************************
    public void setEnabled(boolean flag)
    {
        this.enabled = flag;
    }

    //*************************************************************************************************************************************
    public int scoreFor(String query)
    {
        int result = 0;
        Match match;
        Boolean exactMatchFlag = false;

        // Each name token is checked in order. For name "zapasy zapas" and query "zapas", "zapasy"
        // gives 6 as a partial hit, then "zapas" gives 12, for 18. Reversed as "zapas zapasy", the
        // total is only 12.
        for (String token : tokens)
        {
            if (token.equals(query) == true)
            {
                result += 12;
                exactMatchFlag = true;
            }

            // Once an exact token is seen, later partial hits add nothing. Partial hits on tokens
            // before it were already counted.
            if (token.contains(query) == true && exactMatchFlag == false)
                result += 6;
        }

        // An exact title gives 3, and it also passes the contains test below, so it totals 4.
        if (normalizedTitle.equals(query) == true)
            result += 3;

        if (normalizedTitle.contains(query) == true)
            result += 1;

        if (normalizedKeywords != null)
        {
            // Example: for keyword "podatek", query "podatek" and no exact name token, this adds 8
            // + 2 = 10. A Match is created with rank 2, then updateRank(1) is called on it.
            for (String token : normalizedKeywords)
            {
                if (token.equals(query) == true)
                {
                    // An exact keyword adds 8 only when no name token matched exactly. The match
                    // rank is raised either way.
                    if (exactMatchFlag == false)
                        result += 8;

                    match = findMatch(token);

                    // Relies on clearMatches having created the list earlier in this search.
                    if (match == null)
                        matches.add(new Match(token, 2));
                    else
                        match.updateRank(2);
                }

                // An exact keyword also passes this test, so it gains 2 more points and a second
                // rank update.
                if (token.contains(query) == true)
                {
                    result += 2;

                    match = findMatch(token);

                    if (match == null)
                        matches.add(new Match(token, 1));
                    else
                        match.updateRank(1);
                }
            }
        }

        // Only this term's points are returned. Scores across terms are summed by the caller.
        return result;
    }

    //*************************************************************************************************************************************
    public int getScore()
    {
        return score;
    }

    //*************************************************************************************************************************************
    public void setScore(int score)
    {
        this.score = score;
    }

    //*************************************************************************************************************************************
    public String getTitle()
    {
        return title;
    }

    //*************************************************************************************************************************************
    public void setTitle(String text)
    {
        this.title = text;
        // The text must be non-null, since it is lowercased at once.
        this.normalizedTitle = Normalizer.normalize(this.title.toLowerCase(), Normalizer.Form.NFD);
        this.normalizedTitle = normalizedTitle.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        this.normalizedTitle = normalizedTitle.replace("ł", "l");
        this.normalizedTitle = normalizedTitle.replace("Ł", "L");
    }

    //*************************************************************************************************************************************
    public void clearMatches()
    {
        // Starts a new search. It drops the old snippet and creates the match list on first use.
        snippet = null;

        if (matches == null)
            matches = new ArrayList< Match >();

        // The same list object is reused across searches and only emptied here.
        matches.clear();
    }

    //*************************************************************************************************************************************
    public void buildSnippet()
    {
        // Lists original keywords joined by ", ", highest-ranked match first. Duplicate normalized
        // keywords all map to the first original. The snippet stays null when nothing matched.
        StringBuilder sb;
        String matchingToken;
        int tokenIndex;

        // Reset here so an item that matched an earlier term but not any keyword now shows no
        // leftover snippet.
        snippet = null;

        if (matches.size() > 0)
        {
            // Sorts the match list in place, so its order changes for later findMatch scans in the
            // same search.
            Collections.sort(matches, new MatchComparator());
            sb = new StringBuilder();

            for (int i = 0; i < matches.size(); i++)
            {
                matchingToken = matches.get(i).getText();
                // Every match text comes from normalizedKeywords, so the lookup finds an index.
                tokenIndex = normalizedKeywords.indexOf(matchingToken);

                if (tokenIndex >= 0)
                    sb.append(keywords.get(tokenIndex));

                // A separator follows every entry but the last.
                if (i != matches.size() - 1)
                    sb.append(", ");
            }

            snippet = sb.toString();
        }
    }

    //*************************************************************************************************************************************
    private Match findMatch(String norm)
    {
        // A linear scan comparing normalized texts, which keeps at most one Match per keyword
        // text.
        for (Match match : matches)
        {
            if (match.getText().equals(norm) == true)
                return match;
        }

        return null;
    }

    //*************************************************************************************************************************************
    public boolean hasBadge()
    {
        // True exactly when getBadgeText returns a non-null text.
        return (newFlag || updatedFlag);
    }

    //*************************************************************************************************************************************
    public String getBadgeText()
    {
        // New takes precedence over updated when both flags are set.
        if (newFlag)
            return Translator.translate("NOWOŚĆ!");

        // Reached only when the new flag is false.
        if (updatedFlag)
            return Translator.translate("AKTUALIZACJA!");

        return null;
    }

    //*************************************************************************************************************************************
    class MatchComparator implements Comparator
    {
        @Override
        public int compare(Object object1, Object object2)
        {
            return compareMatches((Match)object1, (Match)object2);
        }

        /**
         * Subtracting ranks gives a negative result when match1 has the higher rank, so it sorts
         * first.
         */
        public int compareMatches(Match match1, Match match2)
        {
            // Orders matches by descending rank.
            return match2.getRank() - match1.getRank();
        }
    }
}
