/*
 * Holds the description text and color strip of a header row in the formula list, looked up once
 * by id. FormulaAdapter sets the header's text and background color through the getters.
 */
package nan.formulas;

import android.view.View;
import android.widget.TextView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ClickableViewHolder;
import nan.ApplicationBase.ItemClickListener;

public class HeaderViewHolder extends ClickableViewHolder
{
    private TextView description;
    View colorView;

    public TextView getDescription()
    {
        return description;
    }

    public View getColorView()
    {
        return colorView;
    }

    public HeaderViewHolder(View itemView, ItemClickListener itemListener)
    {
        super(itemView, itemListener);

        description = (TextView) itemView.findViewById(R.id.description);
        colorView = itemView.findViewById(R.id.option_color);
    }
}
