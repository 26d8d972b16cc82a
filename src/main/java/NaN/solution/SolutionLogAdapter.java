/*
 * Binds solution steps to rows of two kinds: header rows, with view type 1, show text and a status
 * color, and every other row shows a description, an expression sized to the screen, a status
 * color and markers for detail and lock. getItemViewType and onCreateViewHolder agree on the type
 * numbers, so onBindViewHolder can cast the holder by the row's type.
 */
package nan.solution;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import NaN.calc.PaintFactory;
import app.ui.model.Row;
import app.ui.model.RowStatus;
import app.ui.model.RowType;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ItemAdapter;

public class SolutionLogAdapter extends ItemAdapter {

    private List<Row> logItems;

    public SolutionLogAdapter(List<Row> logItems) {
        this.logItems = logItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType for headers; all others use the regular row.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.solution_log_header_list_row, parent, false);
            return new SolutionLogHeaderViewHolder(v, itemListener);
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.solution_log_list_row, parent, false);
        return new SolutionLogViewHolder(v, itemListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Row item = logItems.get(position);

        if (item.getRowType() == RowType.Header) {
            SolutionLogHeaderViewHolder logHolder = (SolutionLogHeaderViewHolder) holder;

            logHolder.getDescription().setText(item.getText());

            // Status colors: Calculated uses colorLook, OK uses colorAccent, and any other status
            // colorInactive; the same mapping applies to regular rows below.
            if (item.getStatus() == RowStatus.Calculated)
                logHolder.getColorView().setBackgroundResource(R.color.colorLook);
            else if (item.getStatus() == RowStatus.OK)
                logHolder.getColorView().setBackgroundResource(R.color.colorAccent);
            else
                logHolder.getColorView().setBackgroundResource(R.color.colorInactive);

            return;
        }

        SolutionLogViewHolder logHolder = (SolutionLogViewHolder) holder;
        // Expression width is the screen width less 28 dp; for example 1080 pixels at density 3
        // gives 1080 - 84 = 996 pixels.
        int width = (int)(PaintFactory.getDisplayMetrics().widthPixels - 28 * PaintFactory.density);

        // The description is shown only when it differs from the previous row's
        if (item.getText() == null) {
            logHolder.getDescription().setText(null);
            logHolder.getDescription().setVisibility(View.GONE);
        } else if (position == 0 || !item.getText().equals(logItems.get(position - 1).getText())) {
            logHolder.getDescription().setText(item.getText());
            logHolder.getDescription().setVisibility(View.VISIBLE);
        } else {
            logHolder.getDescription().setText(null);
            logHolder.getDescription().setVisibility(View.GONE);
        }

        logHolder.getExpression().setExpression(
                item.getTokens(),
                item.getTextStyle(),
                item.isChecked(),
                width);

        // Disabled rows get the tappable background and the detail image, matching the rows
        // SolutionFragment opens in its detail overlay.
        if (item.isDisabled()) {
            logHolder.getSolutionLogLayout().setBackgroundResource(R.drawable.row_background);
            logHolder.getDetailImage().setVisibility(View.VISIBLE);
        } else {
            // Both branches set the background and image, since recycled holders keep the previous
            // row's state.
            logHolder.getSolutionLogLayout().setBackground(null);
            logHolder.getDetailImage().setVisibility(View.GONE);
        }

        if (item.getStatus() == RowStatus.Calculated)
            logHolder.getColorView().setBackgroundResource(R.color.colorLook);
        else if (item.getStatus() == RowStatus.OK)
            logHolder.getColorView().setBackgroundResource(R.color.colorAccent);
        else
            logHolder.getColorView().setBackgroundResource(R.color.colorInactive);

        logHolder.getSeparator().setVisibility(item.isLocked() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the type checked in onBindViewHolder, or the holder cast there fails.
        if (logItems.get(position).getRowType() == RowType.Header)
            return 1;

        return 0;
    }

    @Override
    public int getItemCount() {
        return logItems.size();
    }
}
