/*
 * Holds the child views of one option row so the adapter can fill them on each bind without
 * looking them up again. The constructor finds every child once by id and stores it through its
 * setter. The adapter reads the views back through the getters. Click handling comes from
 * ClickableViewHolder, which gets the listener passed in.
 */
package nan.screens.options;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ClickableViewHolder;
import nan.ApplicationBase.ItemClickListener;

public class OptionViewHolder extends ClickableViewHolder {
    private TextView name;
    private TextView description;
    private View optionColor;
    private TextView newLabel;
    private TextView indicatorText;
    private ImageView indicatorImage;

    public void setIndicatorText(TextView indicatorText) {
        this.indicatorText = indicatorText;
    }

    public TextView getNewLabel() {
        return newLabel;
    }

    public void setNewLabel(TextView newLabel) {
        this.newLabel = newLabel;
    }

    public View getOptionColor() {
        return optionColor;
    }

    public void setOptionColor(View optionColor) {
        this.optionColor = optionColor;
    }



    public TextView getName() {
        return name;
    }

    public void setName(TextView name) {
        this.name = name;
    }

    public TextView getDescription() {
        return description;
    }

    public void setDescription(TextView description) {
        this.description = description;
    }

    public ImageView getIndicatorImage() {
        return indicatorImage;
    }

    public void setIndicatorImage(ImageView indicatorImage) {
        this.indicatorImage = indicatorImage;
    }

    /**
     * findViewById returns null for an id that is missing from the row layout. The matching getter
     * would then return null, and the adapter would fail when it binds that row.
     */
    public OptionViewHolder(View view, ItemClickListener listener) {
        super(view,listener);
        this.setName((TextView) view.findViewById(R.id.name));
        this.setDescription((TextView) view.findViewById(R.id.description));
        this.setNewLabel((TextView) view.findViewById(R.id.new_label));
        // The colour strip is kept as a plain View, because the adapter only sets its background
        // colour.
        this.setOptionColor((View) view.findViewById(R.id.option_color));


        this.setIndicatorText((TextView) view.findViewById(R.id.indicator_text));
        this.setIndicatorImage((ImageView) view.findViewById(R.id.indicator_image));
    }
}
