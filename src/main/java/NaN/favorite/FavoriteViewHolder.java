/*
 * Holds the child views of a favorite row, found once by id in the constructor and passed to
 * ClickableViewHolder along with the click listener. FavoriteAdapter reads them through the
 * getters to set the name, colour, badge, indicator image and application label.
 */
package nan.favorite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ClickableViewHolder;
import nan.ApplicationBase.ItemClickListener;

public class FavoriteViewHolder extends ClickableViewHolder {

    private TextView nameView;
    private View colorView;
    private TextView newLabelView;
    private TextView indicatorTextView;
    /**
     * Shown or hidden by FavoriteAdapter according to the item's enabled flag.
     */
    private ImageView indicatorImageView;
    /**
     * Shows the item's title, and is hidden unless the primary product is All.
     */
    private TextView applicationLabelView;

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

    public ImageView getIndicatorImage() {
        return indicatorImageView;
    }

    public void setIndicatorImage(ImageView indicatorImageView) {
        this.indicatorImageView = indicatorImageView;
    }

    public TextView getApplicationLabel() {
        return applicationLabelView;
    }
    //constructor
    public FavoriteViewHolder(View view, ItemClickListener listener) {
        // The base class receives the listener so that taps on the row reach the fragment.
        super(view, listener);
        setName((TextView) view.findViewById(R.id.name));
        setNewLabel((TextView) view.findViewById(R.id.new_label));
        setColorView(view.findViewById(R.id.option_color));
        setIndicatorText((TextView)view.findViewById(R.id.indicator_text));
        // Each id must exist in favorite_list_row; otherwise the field stays null and binding
        // throws.
        setIndicatorImage((ImageView) view.findViewById(R.id.indicator_image));
        // Assigned directly, since this field has no setter.
        this.applicationLabelView = (TextView) view.findViewById(R.id.application_label);
    }

}
