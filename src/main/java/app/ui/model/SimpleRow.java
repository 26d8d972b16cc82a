/*
 * Fixed Row that carries only text, a status and a colour tint. Every other property returns a
 * constant: false, null, 0, an empty array, Header or Normal. Nothing can be changed after
 * construction; setHighlighted does nothing.
 */
package app.ui.model;

import NaN.calc.PlotColor;
import NaN.calc.TextStyle;
import NaN.formula.FormulaPart;

import android.text.SpannableStringBuilder;

import java.util.List;

public class SimpleRow implements Row
{
    private String text;
    RowStatus status;

    /**
     * Kept as Blue by the status constructor; only the tint constructor replaces it.
     */
    PlotColor tint = PlotColor.Blue;

    public SimpleRow(String text, RowStatus status)
    {
        this.text = text;
        this.status = status;
    }

    public SimpleRow(String text, PlotColor tint)
    {
        this.text = text;
        this.tint = tint;
        // A row built from a tint always starts with status OK.
        this.status = RowStatus.OK;
    }

    @Override
    public int getColorIndex()
    {
        // Reports the tint's getColor value as the colour index.
        return tint.getColor();
    }

    @Override
    public void setHighlighted(boolean selected)
    {

    }

    @Override
    public boolean isChecked()
    {
        return false;
    }

    @Override
    public String getSubtitle()
    {
        return null;
    }

    @Override
    public RowStatus getStatus()
    {
        return status;
    }

    @Override
    public int getIndentLevel()
    {
        return 0;
    }

    @Override
    public String getText()
    {
        return text;
    }

    @Override
    public String getHint()
    {
        return null;
    }

    @Override
    public StatusPair getStatusPair()
    {
        return null;
    }

    @Override
    public String[] getTokens()
    {
        // Returns a new empty array, not null, so callers can loop over it without a check.
        return new String[0];
    }

    @Override
    public Integer getBadgeCount()
    {
        return null;
    }

    @Override
    public List<FormulaPart> getTags()
    {
        return null;
    }

    @Override
    public boolean isPinned()
    {
        return false;
    }

    @Override
    public String getLabel()
    {
        return null;
    }

    @Override
    public RowType getRowType()
    {
        // Every SimpleRow reports itself as a header row.
        return RowType.Header;
    }

    @Override
    public boolean isExpanded()
    {
        return false;
    }

    @Override
    public TextStyle getTextStyle()
    {
        return TextStyle.Normal;
    }

    @Override
    public boolean isLocked()
    {
        return false;
    }

    @Override
    public SpannableStringBuilder getSpannedText()
    {
        return null;
    }

    @Override
    public boolean isVisible()
    {
        // Always reports invisible, whatever text it holds.
        return false;
    }

    @Override
    public boolean isDisabled()
    {
        return false;
    }
}
