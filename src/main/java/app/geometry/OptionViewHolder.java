/*
 * Caches the child views of an option row, each looked up by id once in the constructor, so
 * GeometryAdapter can fill them on every bind without searching the view tree again. The row view
 * and click listener go to ClickableViewHolder, which handles taps. Each view has a setter, called
 * from the constructor, and most have a getter the adapter uses; the indicator text view is stored
 * but has no getter.
 */
package app.geometry;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ClickableViewHolder;
import nan.ApplicationBase.ItemClickListener;

public class OptionViewHolder extends ClickableViewHolder {

    private TextView nameView;
    private TextView descriptionView;
    private View optionColorView;
    private TextView newLabelView;
    private TextView indicatorTextView;
    private ImageView indicatorImageView;
    private ImageView imageView;
    private View separatorView;

    public void setIndicatorText(TextView indicatorText) {
        this.indicatorTextView = indicatorText;
    }

    public TextView getNewLabel() {
        return newLabelView;
    }

    public void setNewLabel(TextView newLabel) {
        this.newLabelView = newLabel;
    }

    public View getOptionColor() {
        return optionColorView;
    }

    public void setOptionColor(View optionColor) {
        this.optionColorView = optionColor;
    }

    public TextView getName() {
        return nameView;
    }

    public void setName(TextView name) {
        this.nameView = name;
    }

    public TextView getDescription() {
        return descriptionView;
    }

    public void setDescription(TextView description) {
        this.descriptionView = description;
    }

    public ImageView getIndicatorImage() {
        return indicatorImageView;
    }

    public void setIndicatorImage(ImageView indicatorImage) {
        this.indicatorImageView = indicatorImage;
    }

    public ImageView getImage() {
        return imageView;
    }

    public void setImage(ImageView image) {
        this.imageView = image;
    }

    public View getSeparator() {
        return separatorView;
    }

    public void setSeparator(View separator) {
        this.separatorView = separator;
    }

    /**
     * The layout must contain each id with the matching widget class, since a view of another
     * class makes its cast throw and a missing id leaves that getter returning null.
     */
    public OptionViewHolder(View v, ItemClickListener itemListener) {
        // The listener goes to the base holder before any child lookup.
        super(v, itemListener);

        setName((TextView)v.findViewById(R.id.name));
        setDescription((TextView)v.findViewById(R.id.description));
        setNewLabel((TextView)v.findViewById(R.id.new_label));
        setOptionColor(v.findViewById(R.id.option_color));
        setSeparator(v.findViewById(R.id.separator));
        setIndicatorText((TextView)v.findViewById(R.id.indicator_text));
        setIndicatorImage((ImageView)v.findViewById(R.id.indicator_image));
        setImage((ImageView)v.findViewById(R.id.image));
    }
}
