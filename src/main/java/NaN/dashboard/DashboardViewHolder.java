/*
 * Caches the five child views of a dashboard row, so binding does not repeat view lookups. The
 * constructor finds each view once by id and hands the click listener to ClickableViewHolder.
 * DashboardAdapter then reads the views through the getters.
 */
package nan.dashboard;

import android.view.View;
import android.widget.TextView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ClickableViewHolder;
import nan.ApplicationBase.ItemClickListener;

public class DashboardViewHolder extends ClickableViewHolder {

    private TextView nameView;
    private TextView descriptionView;
    /**
     * Kept as a plain View because only its background colour is set.
     */
    private View colorView;
    private TextView newLabelView;
    private TextView indicatorTextView;

    public TextView getIndicatorText() {
        return indicatorTextView;
    }

    public void setIndicatorText(TextView indicatorTextView) {
        this.indicatorTextView = indicatorTextView;
    }

    public TextView getNewLabel() {
        return newLabelView;
    }

    public void setNewLabel(TextView newLabelView) {
        this.newLabelView = newLabelView;
    }

    public View getColorView() {
        return colorView;
    }

    public void setColorView(View colorView) {
        this.colorView = colorView;
    }

    public TextView getName() {
        return nameView;
    }

    public void setName(TextView nameView) {
        this.nameView = nameView;
    }

    public TextView getDescription() {
        return descriptionView;
    }

    public void setDescription(TextView descriptionView) {
        this.descriptionView = descriptionView;
    }

    //constructor
    public DashboardViewHolder(View view, ItemClickListener listener) {
        // Every id below must exist in the row layout; a missing one leaves its field null, and
        // binding then throws.
        super(view, listener);
        setName((TextView) view.findViewById(R.id.name));
        setDescription((TextView) view.findViewById(R.id.description));
        setNewLabel((TextView) view.findViewById(R.id.new_label));
        setColorView(view.findViewById(R.id.option_color));
        // The cast fails at run time if the view with this id is not a TextView.
        setIndicatorText((TextView)view.findViewById(R.id.indicator_text));
    }

}
