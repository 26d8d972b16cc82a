/*
 * Contract for a group of search items with an id, a visibility flag and a way to reset item
 * flags.
 */
package NaN.calc.search;

import java.util.List;

public interface SearchSection
{
    List<SearchItem> getItems();

    void resetFlags();

    //*************************************************************************************************************************************
    int getId();

    boolean isVisible();
}
