/*
 * Binds a list of Row models to recycled parameter rows in a RecyclerView. onCreateViewHolder
 * inflates each row and passes the inherited itemListener into a ParameterViewHolder.
 * onBindViewHolder fills in the name, description, expression and message text, runs a one-off
 * highlight animation for pinned rows, and then hands off to applyState, which picks colours and
 * visibilities from the row's checked flag and status. The adapter keeps the caller's list
 * reference, and setParameters swaps it and tells the view to redraw.
 */
package app.parameter.list;

import NaN.calc.PaintFactory;
import NaN.calc.TextStyle;
import app.ui.model.Row;
import app.ui.model.RowStatus;
import app.ui.model.StatusPair;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ItemAdapter;

public class ParameterListAdapter extends ItemAdapter {

	float hiddenOffset = -400;
	private ArrayList<Row> parameters;

	public ParameterListAdapter(ArrayList<Row> parameters) {
		this.parameters = parameters;
	}

	/**
	 * Replaces the backing list and calls notifyDataSetChanged, so every visible row is rebound
	 * and getItemCount reads the size of the new list.
	 */
	public void setParameters(ArrayList<Row> parameters) {
		this.parameters = parameters;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
		View view = layoutInflater.inflate(R.layout.presentation_parameter_list_row, viewGroup, false);
		return new ParameterViewHolder(view, itemListener);
	}

	/**
	 * Rebuilt on every bind, so it holds the reset action of the row bound most recently; each
	 * started animation keeps its own reference as its end action.
	 */
	Runnable highlightReset;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		final ParameterViewHolder holder = (ParameterViewHolder) viewHolder;

		final Row row = parameters.get(position);

		holder.getDescription().setText(row.getText());

		// Visible rows show the spanned name, and other rows show the plain subtitle; either way "
		// = " is appended ahead of the expression.
		if (row.isVisible()) {
			holder.getParameterName().setText(new SpannableStringBuilder(row.getSpannedText()).append(" = "));
		} else
			holder.getParameterName().setText(row.getSubtitle() + " = ");


		highlightReset = new Runnable() {
			@Override
			public void run() {
				holder.getProgress().setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
		};

		// Pinned rows with no hint get a slide-up bar: the progress view is pushed down by its own
		// height, then animated back up over 170 ms after a 200 ms delay, and highlightReset turns
		// it white at the end. clearAnimation first stops any earlier animation on this recycled
		// view.
		if (row.isPinned() && row.getHint() == null) {
			holder.getProgress().clearAnimation();
			holder.getProgress().setBackgroundColor(Color.parseColor("#0069c0"));
			holder.getProgress().setY(holder.getProgress().getHeight());
			holder.getProgress().animate().translationYBy(-holder.getProgress().getHeight()).withEndAction(highlightReset).setDuration(170).setStartDelay(200).start();
			row.setHighlighted(false);
		} else
			holder.getProgress().setBackgroundColor(Color.parseColor("#FFFFFF"));

		holder.getShowSolution().setVisibility(View.GONE);

		// A holder whose item view has not been laid out yet reports height 0; such rows skip the
		// explicit height fix at the end of binding.
		Boolean renderExpression = true;
		if (holder.itemView.getHeight() == 0)
			renderExpression = false;

		// The expression width is the screen width minus the name label's natural width
		// (measure(0,0) uses unspecified specs) and a 60 dp margin. Example: a 1080 px screen at
		// density 3 with a 300 px label gives 1080 - (300 + 180) = 600.
		int screenWidth = PaintFactory.getDisplayMetrics().widthPixels;
		holder.getParameterName().measure(0, 0);
		int width = (int) (screenWidth - (holder.getParameterName().getMeasuredWidth() + PaintFactory.density * 60));

		// The flag passed is true only for checked rows whose status is not ReadOnly.
		holder.getExpression().setExpression(row.getTokens(), TextStyle.Normal, row.isChecked() && row.getStatus() != RowStatus.ReadOnly, width);

		// A hint, when present, takes priority over the label as the message text. The message
		// starts fully transparent, and applyState decides whether it shows at once, fades in, or
		// stays hidden.
		String label = row.getHint();
		if (label == null)
			label = row.getLabel();
		holder.getError().setText(label);
		holder.getError().animate().cancel();
		holder.getError().setAlpha(0);

		applyState(holder, row.getStatusPair(), row);

		// The row height is the expression's real height plus the heights of the description and
		// empty views. It is set on the item view only after a layout pass has happened and only
		// when the sum is non-zero.
		int expHeight = holder.getExpression().getRealHeight() + holder.getDescription().getHeight() + holder.getEmpty().getHeight();
		if (renderExpression && expHeight != 0) {
			ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			if (layoutParams.height != expHeight) {
				layoutParams.height = expHeight;
				holder.itemView.setLayoutParams(layoutParams);
				holder.itemView.forceLayout();
			}
		}

	}

	/**
	 * Checked rows are handled first and keep the description visible unless a hint or TaskError
	 * switches them to the error look. Unchecked rows go through a status chain: Error and
	 * TaskError, Calculated, OK and ReadOnly each get their own colour, and any other status gets
	 * the inactive colour.
	 */
	private void applyState(final ParameterViewHolder holder, final StatusPair statusPair, final Row row) {
		holder.getDescription().setVisibility(View.VISIBLE);
		if (row.isChecked()) {
			holder.getOptionColor().setBackgroundResource(R.color.colorPrimary);
			holder.getDescription().setVisibility(View.VISIBLE);

			// Once the error text has faded in, switch the row to its error look.
			final Runnable copy = new Runnable() {
				@Override
				public void run() {
					if (row.getHint() != null) {
						holder.getDescription().setVisibility(View.INVISIBLE);
						holder.getOptionColor().setBackgroundResource(R.color.colorError);
					}
				}
			};

			// With a hint, the error text fades in after 1500 ms, and the copy runnable then
			// applies the error look; copy reads getHint again when the fade ends.
			if (row.getHint() != null) {
				holder.getError().animate().alpha(1).setStartDelay(1500).withEndAction(copy).start();
			}

			// TaskError applies the error look at once, with no delayed fade.
			if (row.getStatus() == RowStatus.TaskError) {
				holder.getOptionColor().setBackgroundResource(R.color.colorError);
				holder.getError().setAlpha(1);
				holder.getDescription().setVisibility(View.INVISIBLE);
			}

			if (row.getStatus() == RowStatus.Calculated) {
				holder.getShowSolution().setVisibility(View.VISIBLE);
			}

			if (row.getStatus() == RowStatus.ReadOnly) {
				holder.getReadonly().setVisibility(View.VISIBLE);
			} else {
				holder.getReadonly().setVisibility(View.GONE);
			}


		} else if (row.getStatus() == RowStatus.Error || row.getStatus() == RowStatus.TaskError) {
			holder.getReadonly().setVisibility(View.GONE);
			holder.getOptionColor().setBackgroundResource(R.color.colorError);
			holder.getError().setAlpha(1);
			holder.getDescription().setVisibility(View.INVISIBLE);
		} else if (row.getStatus() == RowStatus.Calculated) {
			holder.getReadonly().setVisibility(View.GONE);
			holder.getShowSolution().setVisibility(View.VISIBLE);
			holder.getOptionColor().setBackgroundResource(R.color.colorLook);

			holder.getError().setAlpha(0);
		} else if (row.getStatus() == RowStatus.OK) {
			holder.getReadonly().setVisibility(View.GONE);
			holder.getOptionColor().setBackgroundResource(R.color.colorAccent);
			holder.getError().setAlpha(0);
		}  else if (row.getStatus() == RowStatus.ReadOnly) {
			holder.getOptionColor().setBackgroundResource(R.color.colorPro);
			holder.getError().setAlpha(0);
			holder.getReadonly().setVisibility(View.VISIBLE);
		}	else {
			holder.getReadonly().setVisibility(View.GONE);
			holder.getOptionColor().setBackgroundResource(R.color.colorInactive);
			holder.getError().setAlpha(0);
		}
	}

	@Override
	public int getItemCount() {
		return parameters.size();
	}

}
