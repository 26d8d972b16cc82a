/*
 * Base for search sections that fill a shared item list once at construction and can later clear
 * the enabled state of those items. A subclass supplies initItems, which either constructor calls
 * as its last step. The list is exposed by reference through getItems.
 */
package NaN.calc.search;

import java.util.ArrayList;
import java.util.List;

abstract public class AbstractSection implements SearchSection
{
    /**
     * Filled by initItems and returned by reference from getItems, so callers see and can change
     * the same list.
     */
    protected ArrayList<SearchItem> items = new ArrayList<SearchItem>();

    /**
     * Stays null when the no-argument constructor is used.
     */
    protected List<Integer> ids;

    //*************************************************************************************************************************************
    public AbstractSection()
    {
        // Runs before any subclass field initializers, so initItems must not rely on subclass
        // fields having their declared values.
        initItems();
    }

    //*************************************************************************************************************************************
    public AbstractSection(List<Integer> validFlags)
    {
        // Set before initItems so that initItems can read the flags.
        this.ids = validFlags;

        initItems();
    }

    //*************************************************************************************************************************************
    protected abstract void initItems();

    //*************************************************************************************************************************************
    public List<SearchItem> getItems()
    {
        return items;
    }

    //*************************************************************************************************************************************
    public void resetFlags()
    {
        // Sections that report themselves invisible are left untouched.
        if (isVisible() == true)
        {
            for (SearchItem item : items)
            {
                if (item.getEnabled() == true)
                    item.setEnabled(false);
            }
        }
    }
}
