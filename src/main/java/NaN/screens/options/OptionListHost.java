/*
 * Defines the callbacks that the option click handler and the option rows use to reach the screen
 * hosting them.
 */
package nan.screens.options;

import NaN.calc.search.SearchItem;

import nan.ApplicationBase.FragmentContract;

public interface OptionListHost {
    void onItemClick(SearchItem item);
    void refresh();

    FragmentContract getHostContract();

    void updateItem(int position);
}
