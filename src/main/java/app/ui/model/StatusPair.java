/*
 * Holds two row statuses, set once by the constructor.
 */
package app.ui.model;

public class StatusPair
{
    RowStatus first;
    RowStatus second;

    public StatusPair(RowStatus first, RowStatus second)
    {
        this.first = first;
        this.second = second;
    }
}
