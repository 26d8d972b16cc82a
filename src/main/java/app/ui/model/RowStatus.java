/*
 * States a row can show; StatusPair holds two of them.
 */
package app.ui.model;

public enum  RowStatus
{
    OK,
    Error,
    Calculated,
    None,
    Play,
    Selected,
    TaskError,
    ReadOnly
}
