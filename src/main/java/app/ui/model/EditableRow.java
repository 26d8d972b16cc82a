/*
 * Row that can be filled with tokens, given a status or checked state, and refreshed.
 */
package app.ui.model;

import android.util.Pair;

public interface EditableRow extends Row
{
    /**
     * Returns the values found for the given url together with a Boolean flag.
     */
    Pair<String[], Boolean> findValues(String url);

    void updateTokens(String[] tokens, RowStatus status);

    void setStatus(RowStatus status);

    void setChecked(boolean checked);

    void refresh();
}
