/*
 * Keeps search sections by id and ranks their items against a free-text query. addSection
 * registers sections. search splits the query into words, strips accents from each, and adds up
 * every item's score per word; the last word also builds item snippets. Results are returned
 * sorted by falling score. clear and resetSections act on the same map, which stays null until the
 * first addSection and becomes null again after clear.
 */
package NaN.calc.search;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

abstract public class SearchIndex
{
    /**
     * Keyed by each section's getId; null until the first addSection and after clear.
     */
    Map<Integer, SearchSection> sections;

    /**
     * Replaced by a new list on every search call and returned to the caller.
     */
    private List<SearchItem> results;

    //*************************************************************************************************************************************
    public SearchIndex ()
    {
    }

    //*************************************************************************************************************************************
    public void addSection(SearchSection section)
    {
        if (sections == null)
            sections = new HashMap< Integer, SearchSection >();

        // A section with an id already present replaces the earlier one.
        sections.put(section.getId(), section);
    }

    //*************************************************************************************************************************************
    public List<SearchItem> getItemsById(int sectionId)
    {
        if (sections != null)
        {
            if (sections.containsKey(sectionId) == true)
            {
                return sections.get(sectionId).getItems();
            }
        }

        return null;
    }

    //*************************************************************************************************************************************
    public SearchItem findItem(int sectionId, int priorityNo)
    {
        if (sections != null)
        {
            if (sections.containsKey(sectionId) == true)
            {
                SearchSection section = sections.get(sectionId);

                for (SearchItem item : section.getItems())
                {
                    // Returns the first item in list order with that priority, or null if none
                    // matches.
                    if (item.getPriority() == priorityNo)
                        return item;
                }
            }
        }

        return null;
    }

    //*************************************************************************************************************************************
    public List<SearchItem> search(String query)
    {
        String localQuery;
        String normalized;
        String[] qList;
        int len;
        int score;
        int clearFlag;
        int finalFlag;

        // Splits on single spaces only, so "a  b" yields an empty middle word that is still
        // scored.
        qList = query.split(" ");

        results = new ArrayList<SearchItem>();

        // While 1, the words seen are from the first pass, so old matches and scores are wiped
        // before new ones are added; it drops to 0 after the first word.
        clearFlag = 1;
        len = 0;

        for (String q : qList)
        {
            len++;
            // Becomes 1 only for the last word, e.g. for "sin cos" it is 0 for "sin" and 1 for
            // "cos".
            finalFlag = (len == qList.length) ? 1 : 0;

            normalized = Normalizer.normalize(q.toLowerCase(), Normalizer.Form.NFD);
            // NFD splits accented letters into base letter plus combining mark, and this removes
            // the marks, so "é" becomes "e".
            localQuery = normalized.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
            // "ł" has no NFD decomposition, so it is mapped by hand.
            localQuery = localQuery.replace("ł", "l");
            localQuery = localQuery.replace("Ł", "L");

            // addSection must have been called before search, since sections is null until then.
            Iterator<SearchSection> sectionIterator = sections.values().iterator();

            while (sectionIterator.hasNext() == true)
            {
                SearchSection section = sectionIterator.next();

                for (SearchItem item : section.getItems())
                {
                    // Headers and items whose getCount is 0 are never cleared, scored or added to
                    // the results.
                    if (item.getType() != ItemType.Header && item.getCount() != 0)
                    {
                        // search
                        if (clearFlag == 1)
                            item.clearMatches();

                        score = item.scoreFor(localQuery);

                        // Snippets are built once, after every word has been matched.
                        if (finalFlag == 1)
                            item.buildSnippet();

                        // Scores add up across words: an item scoring 3 for "sin" and 2 for "cos"
                        // ends at 5 and appears once in results.
                        if (score > 0)
                        {
                            if (results.contains(item) == false)
                            {
                                results.add(item);
                                item.setScore(score);
                            }
                            else
                                item.setScore(item.getScore() + score);
                        }
                        else
                        if (clearFlag == 1)
                        {
                            // On the first word a non-matching item is reset to 0. On later words
                            // it keeps its earlier total.
                            item.setScore(0);
                        }
                    }
                }
            }

            clearFlag = 0;
        }

        // results
        Collections.sort(this.results, new ScoreComparator());

        return this.results;
    }

    //*************************************************************************************************************************************
    public void clear()
    {
        if (sections != null)
            sections.clear();
        sections = null;
    }

    //*************************************************************************************************************************************
    public void resetSections()
    {
        // Requires at least one addSection since the last clear, because sections is dereferenced
        // directly.
        Iterator<SearchSection> sectionIterator = sections.values().iterator();

        while (sectionIterator.hasNext() == true)
        {
            SearchSection section = sectionIterator.next();

            section.resetFlags();
        }
    }

    //*************************************************************************************************************************************
    class ScoreComparator implements Comparator
    {
        @Override
        public int compare(Object object1, Object object2)
        {
            return compareScores((SearchItem)object1, (SearchItem)object2);
        }

        public int compareScores(SearchItem item1, SearchItem item2)
        {
            // Positive when item2 scores higher, so higher scores come first. For scores 5 and 2
            // it gives -3 and 5 is placed before 2.
            return item2.getScore() - item1.getScore();
        }
    }
}
