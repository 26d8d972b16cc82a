/*
 * Read-only view of one list row for the UI. It covers text and styling, status, indentation,
 * badges, tags and flags such as pinned, locked, expanded, visible and disabled.
 */
package app.ui.model;

import NaN.calc.TextStyle;
import NaN.formula.FormulaPart;

import android.text.SpannableStringBuilder;

import java.util.List;

public interface Row
{
    int getColorIndex();

    void setHighlighted(boolean selected);

    boolean isChecked();

    String getSubtitle();

    RowStatus getStatus();

    int getIndentLevel();

    String getText();

    String getHint();

    StatusPair getStatusPair();

    String[] getTokens();

    Integer getBadgeCount();

    List<FormulaPart> getTags();

    boolean isPinned();

    String getLabel();

    RowType getRowType();

    boolean isExpanded();

    TextStyle getTextStyle();

    boolean isLocked();

    SpannableStringBuilder getSpannedText();

    boolean isVisible();

    boolean isDisabled();

}
