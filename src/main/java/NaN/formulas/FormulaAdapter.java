/*
 * Renders a formula's Row list in a RecyclerView as two kinds of row: header rows and formula
 * rows. getItemViewType marks headers as 1 and all other rows as 0. onCreateViewHolder picks the
 * matching layout and holder, and onBindViewHolder tests the row type again to cast the holder and
 * fill it. The list is kept by reference, so the adapter and its caller share the same rows.
 * Clicks go to the itemListener inherited from ItemAdapter.
 */
package nan.formulas;

import NaN.calc.PaintFactory;
import app.ui.model.Row;
import app.ui.model.RowType;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ItemAdapter;

public class FormulaAdapter extends ItemAdapter
{
    /**
     * Shared with the caller; FormulasFragment looks rows up by the same positions when a row is
     * clicked.
     */
    private List<Row> formulas;

    public FormulaAdapter(List<Row> formulas)
    {
        this.formulas = formulas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // 1 is the header type returned by getItemViewType; any other value gets a formula row.
        if (viewType == 1)
        {
            View headerView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.formulas_header_list_row, parent, false);

            return new HeaderViewHolder(headerView, itemListener);
        }

        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.formulas_list_row, parent, false);

        return new FormulaViewHolder(view, itemListener);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position)
    {
        // The holder casts below only hold because getItemViewType made the same RowType test for
        // this position.
        Row row = (Row) formulas.get(position);

        if (row.getRowType() == RowType.Header)
        {
            HeaderViewHolder holder = (HeaderViewHolder) viewHolder;

            holder.getDescription().setText(row.getText());

            holder.getColorView().setBackgroundColor(row.getColorIndex());
        }
        else
        {
            FormulaViewHolder holder = (FormulaViewHolder) viewHolder;

            // Width handed to the expression view: screen width less 26 density-scaled pixels. For
            // example, 1080 px at density 3.0 gives 1080 - 78 = 1002.
            int entryWidth = (int) (PaintFactory.getDisplayMetrics().widthPixels - 26 * PaintFactory.density);

            // the description is shown only where it differs from the previous row
            if (row.getText() == null)
            {
                // The text is cleared as well as hidden because a recycled holder may still carry
                // an earlier row's description.
                holder.getDescription().setText(null);
                holder.getDescription().setVisibility(View.GONE);
            }
            else if (position == 0 || !row.getText().equals(formulas.get(position - 1).getText()))
            {
                // Reached at position 0, which has no previous row to compare, or when the text
                // differs from row position - 1; rows with texts "A", "A", "B" show A, hide, then
                // show B.
                holder.getDescription().setText(row.getText());
                holder.getDescription().setVisibility(View.VISIBLE);
            }
            else
            {
                holder.getDescription().setText(null);
                holder.getDescription().setVisibility(View.GONE);
            }

            // Disabled rows get a background and the detail image, and they are the rows
            // FormulasFragment opens a detail view for.
            if (row.isDisabled())
            {
                holder.getLogLayout().setBackgroundResource(R.drawable.row_background);
                holder.getDetailImage().setVisibility(View.VISIBLE);
            }
            else
            {
                // Clearing the background and hiding the image undoes what a recycled holder may
                // carry over from a disabled row.
                holder.getLogLayout().setBackground(null);
                holder.getDetailImage().setVisibility(View.GONE);
            }


            holder.getExpression().setExpression(row.getTokens(), row.getTextStyle(), row.isChecked(), entryWidth);

            holder.getColorView().setBackgroundColor(row.getColorIndex());

            // Both outcomes are set explicitly so a reused holder never keeps the previous row's
            // separator.
            holder.getSeparator().setVisibility(row.isLocked() ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public int getItemViewType(int position)
    {
        Row row = (Row) formulas.get(position);

        if (row.getRowType() == RowType.Header)
        {
            return 1;
        }

        return 0;
    }

    @Override
    public int getItemCount()
    {
        return formulas.size();
    }
}
