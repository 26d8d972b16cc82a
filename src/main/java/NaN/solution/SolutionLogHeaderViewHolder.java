/*
 * Holds the two views of a header row in the solution log, its text and its status color strip,
 * looked up once when the holder is made.
 */
package nan.solution;

import android.view.View;
import android.widget.TextView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ClickableViewHolder;
import nan.ApplicationBase.ItemClickListener;

public class SolutionLogHeaderViewHolder extends ClickableViewHolder {

    private TextView descriptionView;

    public TextView getDescription() {
        return descriptionView;
    }

    /**
     * Colored by the row's status in SolutionLogAdapter.
     */
    View colorView;

    public View getColorView() {
        return colorView;
    }

    public SolutionLogHeaderViewHolder(View itemView, ItemClickListener listener) {
        super(itemView, listener);

        descriptionView = (TextView) itemView.findViewById(R.id.description);

        colorView = itemView.findViewById(R.id.option_color);
    }
}
