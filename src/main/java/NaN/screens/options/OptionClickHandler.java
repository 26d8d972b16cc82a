/*
 * Handles a tap on an option row. It logs the tap, clears the item's badge and saves it if it had
 * one, and then either opens the purchase screen or passes the item back to the host.
 */
package nan.screens.options;

import NaN.calc.search.SearchItem;

import android.content.Context;

import nan.app.ScreenFactory;
import nan.app.ScreenType;
import nan.analytics.EventLogger;
import app.settings.OptionStore;

public class OptionClickHandler {

    public static void openOption(SearchItem item, int position, Context context, OptionListHost listener){
        EventLogger.logEvent("open_option", item.getTitle()+"-"+item.getName());
        // Clearing runs before the branch, so even an item that goes on to the purchase screen
        // loses its badge. updateItem makes the host redraw that row with the cleared flags.
        if (item.hasBadge()) {
            OptionStore.saveOption(item, context);
            item.setNew(false);
            item.setUpdated(false);
            listener.updateItem(position);
        }
        // Flagged options go to the purchase screen instead of opening directly
        if(item.getEnabled()){
            // Count becomes the args id, and priority stays priority. Storing the host and the
            // item lets the purchase screen reach back to both.
            OptionItemArgs args = new OptionItemArgs(item.getCount(),item.getPriority());
            args.setListener(listener);
            args.setSearchItem(item);
            listener.getHostContract().registerFragment(ScreenFactory.createScreen(ScreenType.BuyPro, args));
        }
        else{
            listener.onItemClick(item);
        }
    }
}
