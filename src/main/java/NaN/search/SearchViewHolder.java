/*
 * Caches the subviews of one search-result row, looked up by id once in the constructor, so
 * SearchResultAdapter can bind each result without searching the layout again. The click listener
 * is passed on to ClickableViewHolder.
 */
package nan.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ClickableViewHolder;
import nan.ApplicationBase.ItemClickListener;

public class SearchViewHolder extends ClickableViewHolder {
    private TextView nameView;
    /**
     * Strip colored with the item's level by the adapter.
     */
    private View colorView;
    private TextView indicatorText;
    /**
     * Visible only for enabled items.
     */
    private ImageView indicatorImage;
    /**
     * Badge text, visible only when the item has a badge.
     */
    private TextView newLabel;
    /**
     * Shows the item's title, hidden by the adapter outside the all-in-one product.
     */
    private TextView applicationLabel;
    /**
     * Shows the item's snippet, hidden when the snippet is null.
     */
    private TextView tagsView;

    public void setIndicatorText(TextView view) {
        indicatorText = view;
    }

    public TextView getNewLabel() {
        return newLabel;
    }

    public void setNewLabel(TextView label) {
        this.newLabel = label;
    }

    public View getColorView() {
        return colorView;
    }

    public void setColorView(View view) {
        this.colorView = view;
    }

    public TextView getName() {
        return nameView;
    }

    public void setName(TextView name) {
        this.nameView = name;
    }

    public TextView getTags() {
        return tagsView;
    }

    public ImageView getIndicatorImage() {
        return indicatorImage;
    }

    public void setIndicatorImage(ImageView view) {
        this.indicatorImage = view;
    }

    public TextView getApplicationLabel() {
        return applicationLabel;
    }

    /**
     * Assumes the row layout inflated from search_list_row; any id it lacks leaves that field
     * null.
     */
    public SearchViewHolder(View itemView, ItemClickListener listener) {
        super(itemView, listener);
        
        setName((TextView) itemView.findViewById(R.id.name));
        setNewLabel((TextView) itemView.findViewById(R.id.new_label));
        setColorView(itemView.findViewById(R.id.option_color));
        setIndicatorText((TextView) itemView.findViewById(R.id.indicator_text));
        setIndicatorImage((ImageView) itemView.findViewById(R.id.indicator_image));
        
        applicationLabel = (TextView) itemView.findViewById(R.id.application_label);
        tagsView = (TextView) itemView.findViewById(R.id.tags);
    }
}
