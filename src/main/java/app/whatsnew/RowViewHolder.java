/*
 * Caches the views of one change-entry row, each looked up once by id in the constructor.
 * WhatsNewAdapter can then fill, show or hide them on every bind without searching the view tree
 * again.
 */
package app.whatsnew;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import main.common.mathlab.pro.R;

public class RowViewHolder extends RecyclerView.ViewHolder {
    private TextView name;
    private TextView applicationName;
    private TextView description;
    private ImageView indicatorImage;

    public TextView getIndicatorText() {
        return indicatorText;
    }

    public void setIndicatorText(TextView indicatorText) {
        this.indicatorText = indicatorText;
    }

    public ImageView getIndicatorImage() {
        return indicatorImage;
    }

    public void setIndicatorImage(ImageView indicatorImage) {
        this.indicatorImage = indicatorImage;
    }

    /**
     * The adapter shows at most one of indicatorText and indicatorImage in the indicator slot, and
     * neither when the row does not start a group.
     */
    private TextView indicatorText;
    private View separator;

    public View getSeparator() {
        return separator;
    }

    public void setSeparator(View separator) {
        this.separator = separator;
    }

    public TextView getApplicationName() {
        return applicationName;
    }

    private void setApplicationName(TextView applicationName) {
        this.applicationName = applicationName;
    }


    public ImageView getProImage() {
        return proImage;
    }

    private void setProImage(ImageView proImage) {
        this.proImage = proImage;
    }

    private ImageView proImage;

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

    /**
     * The view must come from the entry-row layout. Every id looked up here is driven by the
     * adapter on bind: the name, product title, detail, pro badge, category icon or product
     * letter, and separator.
     */
    public RowViewHolder(View v) {
        super(v);

        setName((TextView)v.findViewById(R.id.name));
        setApplicationName((TextView) v.findViewById(R.id.application_name));
        setDescription((TextView)v.findViewById(R.id.description));
        setProImage((ImageView) v.findViewById(R.id.pro_image));
        setIndicatorImage((ImageView) v.findViewById(R.id.indicator_image));
        setIndicatorText((TextView) v.findViewById(R.id.indicator_text));
        setSeparator(v.findViewById(R.id.separator));
    }
}
