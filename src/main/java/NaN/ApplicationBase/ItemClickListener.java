/*
 * Callback pair for taps and long presses on the item at an adapter position.
 */
package nan.ApplicationBase;

import android.view.View;

public interface ItemClickListener
{
    void onItemClick(final int position, final View view);
    
    void onItemLongClick(final int position, final View view);
}
