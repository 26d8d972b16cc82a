/*
 * Caches the symbol and description text views of one formula-parameter row, found by id once when
 * the holder is built, for FormulaParameterAdapter to fill.
 */
package nan.solution;

import android.view.View;
import android.widget.TextView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ClickableViewHolder;
import nan.ApplicationBase.ItemClickListener;

public class FormulaParameterViewHolder extends ClickableViewHolder {
    private TextView descriptionView;
    private TextView symbolView;

    public TextView getDescription() {
        return descriptionView;
    }

    public void setDescription(TextView descriptionView) {
        this.descriptionView = descriptionView;
    }

    /**
     * Shows the parameter's symbol, colored by the adapter with the part's level.
     */
    public TextView getSymbol() {
        return symbolView;
    }

    public FormulaParameterViewHolder(View itemView, ItemClickListener listener) {
        super(itemView, listener);

        setDescription((TextView) itemView.findViewById(R.id.description));
        symbolView = (TextView) itemView.findViewById(R.id.symbol);
    }
}
