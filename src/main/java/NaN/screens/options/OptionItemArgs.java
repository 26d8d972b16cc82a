/*
 * Extends ItemValue with the option host and the SearchItem, so the purchase screen built in
 * OptionClickHandler receives them. Both fields are null until their setters run.
 */
package nan.screens.options;

import NaN.calc.search.SearchItem;

import nan.ApplicationBase.ItemValue;

public class OptionItemArgs extends ItemValue {
    private OptionListHost listener;
    private SearchItem item;

    public OptionItemArgs(int id, int priority) {
        super(id, priority);
    }

    public OptionListHost getListener() {
        return listener;
    }

    public void setListener(OptionListHost listener) {
        this.listener = listener;
    }
    public void setSearchItem(SearchItem item) {
        this.item = item;
    }

    public SearchItem getItem() {
        return item;
    }
}
