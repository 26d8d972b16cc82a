/*
 * Caches the subviews of a regular solution-step row, looked up by id once in the constructor, so
 * SolutionLogAdapter can bind each step without searching the layout again. Click handling comes
 * from ClickableViewHolder through the listener passed in.
 */
package nan.solution;

import calc.ExpressionPresentation.ExpressionPresentationView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ClickableViewHolder;
import nan.ApplicationBase.ItemClickListener;

public class SolutionLogViewHolder extends ClickableViewHolder {
    private TextView descriptionView;
    private View colorView;
    private TextView newLabel;
    private ExpressionPresentationView expressionView;
    private View separatorView;
    private TextView emptyView;
    private ImageView detailImage;
    private LinearLayout solutionLogLayout;

    public void setNewLabel(TextView label) {
        this.newLabel = label;
    }

    public View getColorView() {
        return colorView;
    }

    public void setColorView(View view) {
        this.colorView = view;
    }

    /**
     * Holds the step text, hidden by the adapter when it repeats the previous row's.
     */
    public TextView getDescription() {
        return descriptionView;
    }

    public void setDescription(TextView description) {
        this.descriptionView = description;
    }

    /**
     * Shown only for locked rows.
     */
    public View getSeparator() {
        return separatorView;
    }

    public void setSeparator(View separator) {
        this.separatorView = separator;
    }

    /**
     * Shown only for disabled rows, which open the detail overlay when tapped.
     */
    public ImageView getDetailImage() {
        return detailImage;
    }

    /**
     * Root layout whose background the adapter swaps between the row drawable and none.
     */
    public LinearLayout getSolutionLogLayout() {
        return solutionLogLayout;
    }

    /**
     * Draws the step's tokens at the width the adapter computes.
     */
    public ExpressionPresentationView getExpression() {
        return expressionView;
    }

    public void setExpression(ExpressionPresentationView expression) {
        this.expressionView = expression;
    }

    /**
     * Every lookup assumes the inflated layout is the regular step row; a missing id leaves the
     * field null.
     */
    public SolutionLogViewHolder(View itemView, ItemClickListener listener) {
        super(itemView, listener);
        
        setDescription((TextView) itemView.findViewById(R.id.description));
        setNewLabel((TextView) itemView.findViewById(R.id.new_label));
        setColorView(itemView.findViewById(R.id.option_color));
        setSeparator(itemView.findViewById(R.id.separator));
        setExpression((ExpressionPresentationView) itemView.findViewById(R.id.expression));
        emptyView = (TextView)itemView.findViewById(R.id.empty);
        solutionLogLayout = (LinearLayout)itemView.findViewById(R.id.solution_log_layout);
        detailImage = (ImageView)itemView.findViewById(R.id.detail_image);
    }
}
