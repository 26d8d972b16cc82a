/*
 * Caches the child views of one formula list row. They are found by id once in the constructor, so
 * FormulaAdapter can fill them on each bind without searching the view tree again. The adapter
 * reads the views through the getters; the constructor fills the fields either through the setters
 * or by direct assignment.
 */
package nan.formulas;

import calc.ExpressionPresentation.ExpressionPresentationView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ClickableViewHolder;
import nan.ApplicationBase.ItemClickListener;

public class FormulaViewHolder extends ClickableViewHolder
{
    private TextView description;
    private View separator;
    private View colorView;
    private TextView emptyView;
    private ExpressionPresentationView expression;
    private TextView newLabel;
    private LinearLayout logLayout;
    private ImageView detailImage;

    public void setNewLabel(TextView newLabel)
    {
        this.newLabel = newLabel;
    }

    public View getColorView()
    {
        return colorView;
    }

    public void setColorView(View colorView)
    {
        this.colorView = colorView;
    }

    public TextView getDescription()
    {
        return description;
    }

    public void setDescription(TextView description)
    {
        this.description = description;
    }

    public View getSeparator()
    {
        return separator;
    }

    public void setSeparator(View separator)
    {
        this.separator = separator;
    }

    public ExpressionPresentationView getExpression()
    {
        return expression;
    }

    public void setExpression(ExpressionPresentationView expression)
    {
        this.expression = expression;
    }

    public LinearLayout getLogLayout()
    {
        return logLayout;
    }

    public ImageView getDetailImage()
    {
        return detailImage;
    }

    /**
     * FormulaAdapter builds this holder from formulas_list_row. Each lookup returns null if that
     * layout lacks the id, and a null field fails only later, when the adapter calls a method on
     * it.
     */
    public FormulaViewHolder(View itemView, ItemClickListener itemListener)
    {
        super(itemView, itemListener);

        setDescription((TextView) itemView.findViewById(R.id.description));
        setNewLabel((TextView) itemView.findViewById(R.id.new_label));
        setColorView((View) itemView.findViewById(R.id.option_color));
        setSeparator((View) itemView.findViewById(R.id.separator));
        setExpression((ExpressionPresentationView) itemView.findViewById(R.id.expression));
        emptyView = (TextView) itemView.findViewById(R.id.empty);
        detailImage = (ImageView) itemView.findViewById(R.id.detail_image);
        // logLayout and detailImage are the pair FormulaAdapter switches on and off for disabled
        // rows.
        logLayout = (LinearLayout) itemView.findViewById(R.id.formula_log_layout);

    }
}
