/*
 * Tests SearchIndex.search over a single hand-built section holding three items with Polish names.
 * Results come from matching parts of words, ignoring case and diacritics, adding up several
 * terms, ranking by score and filling snippets from keywords. findItem is also tested. The
 * anonymous SearchIndex and the Section stub put the items in directly.
 */
package NaN.calc.search;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class SearchIndexTest {

    private SearchIndex index;
    private SearchItem square, squarePyramid, circle;

    private static SearchItem item(int priority, String name) {
        // Only priority and title differ between items; search matches against the title set here.
        SearchItem item = new SearchItem(priority, name, null, null, 0, 0, 1, true);
        item.setTitle(name);
        return item;
    }

    private static class Section extends AbstractSection {
        private final SearchItem[] entries;

        Section(SearchItem... entries) {
            super();
            this.entries = entries;
            // The items are filled in here, so initItems has nothing to do.
            for (SearchItem e : entries)
                items.add(e);
        }

        @Override
        protected void initItems() {
        }

        @Override
        public int getId() {
            // This section id is the first argument to findItem.
            return 1;
        }

        @Override
        public boolean isVisible() {
            return true;
        }
    }

    @Before
    public void setUp() {
        square = item(1, "Kwadrat");
        squarePyramid = item(2, "Ostrosłup kwadratowy");
        circle = item(3, "Koło");
        circle.addKeyword("okrąg");
        circle.addKeyword("obwód");
        index = new SearchIndex() {
        };
        // squarePyramid is added before square, so the ranking test cannot pass just through
        // insertion order.
        index.addSection(new Section(squarePyramid, square, circle));
    }

    @Test
    public void partOfANameFindsTheItem() {
        List<SearchItem> found = index.search("kwadr");
        assertEquals(2, found.size());
        assertTrue(found.contains(square));
        assertTrue(found.contains(squarePyramid));
    }

    @Test
    public void exactWordRanksFirst() {
        List<SearchItem> found = index.search("kwadrat");
        // "kwadrat" is the whole of the square's name but only part of the pyramid's name.
        assertSame(square, found.get(0));
        assertTrue(square.getScore() > squarePyramid.getScore());
    }

    @Test
    public void diacriticsAreIgnored() {
        // "ostroslup" without ł still finds Ostrosłup, and upper-case "KOŁO" finds Koło.
        assertEquals(1, index.search("ostroslup").size());
        assertSame(circle, index.search("KOŁO").get(0));
    }

    @Test
    public void termsAddUp() {
        List<SearchItem> found = index.search("ostro kwadr");
        // The pyramid matches both terms, and the square only "kwadr", so the pyramid's score is
        // higher.
        assertSame(squarePyramid, found.get(0));
    }

    @Test
    public void keywordMatchesGoIntoTheSnippet() {
        List<SearchItem> found = index.search("o");
        assertTrue(found.contains(circle));
        // Both keywords contain "o", so both appear, in the order they were added and separated by
        // a comma.
        assertEquals("okrąg, obwód", circle.getSnippet());
    }

    @Test
    public void exactKeywordRanksFirstInTheSnippet() {
        index.search("obwód");
        // "okrąg" does not match the query, so only "obwód" goes into the snippet.
        assertEquals("obwód", circle.getSnippet());
    }

    @Test
    public void noMatchGivesAnEmptyList() {
        assertTrue(index.search("sześcian").isEmpty());
    }

    @Test
    public void itemIsFoundByPriority() {
        assertSame(circle, index.findItem(1, 3));
        // circle is in section 1 with priority 3; there is no section with id 2, so the result is
        // null.
        assertNull(index.findItem(2, 3));
    }
}
