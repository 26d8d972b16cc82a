/*
 * Holds references to the subviews of one parameter list row. They are looked up by id once, in
 * the constructor, so the adapter can reach them through getters on every bind without searching
 * the view tree again. Click handling is left to the ClickableViewHolder base, which gets the
 * listener passed in.
 */
package app.parameter.list;

import calc.ExpressionPresentation.ExpressionPresentationView;
import app.ui.model.RowStatus;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ClickableViewHolder;
import nan.ApplicationBase.ItemClickListener;

public class ParameterViewHolder extends ClickableViewHolder {

	private TextView name;
	private TextView parameterName;
	private TextView description;
	private TextView newLabel;
	private View optionColor;
	private View separator;
	private ExpressionPresentationView expression;

	private RowStatus status = RowStatus.None;
	TextView empty;
	TextView readonly;
	private TextView error;
	private ImageView showSolution;

	private View progress;

	/**
	 * Each lookup casts to the widget type the adapter uses. If a view with one of these ids has
	 * another type, the cast throws ClassCastException; if an id is absent from the layout, the
	 * matching field stays null.
	 */
	public ParameterViewHolder(View itemView, ItemClickListener listener) {
		super(itemView, listener);

		setName((TextView) itemView.findViewById(R.id.name));
		setDescription((TextView) itemView.findViewById(R.id.description));
		setNewLabel((TextView) itemView.findViewById(R.id.new_label));
		setOptionColor((View) itemView.findViewById(R.id.option_color));

		setParameterName((TextView) itemView.findViewById(R.id.parameter_name));

		setSeparator((View) itemView.findViewById(R.id.separator));

		setExpression((ExpressionPresentationView) itemView.findViewById(R.id.expression));

		error = (TextView) itemView.findViewById(R.id.error);

		progress = itemView.findViewById(R.id.progress);

		showSolution = (ImageView) itemView.findViewById(R.id.show_solution);

		empty = (TextView) itemView.findViewById(R.id.empty);

		readonly = (TextView) itemView.findViewById(R.id.readonly);
	}

	public TextView getParameterName() {
		return parameterName;
	}

	public void setParameterName(TextView parameterName) {
		this.parameterName = parameterName;
	}

	public void setNewLabel(TextView newLabel) {
		this.newLabel = newLabel;
	}

	public View getOptionColor() {
		return optionColor;
	}

	public void setOptionColor(final View optionColor) {
		this.optionColor = optionColor;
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

	public void setSeparator(View separator) {
		this.separator = separator;
	}

	public TextView getError() {
		return error;
	}

	public ExpressionPresentationView getExpression() {
		return expression;
	}

	public ImageView getShowSolution() {
		return showSolution;
	}

	public void setExpression(ExpressionPresentationView expression) {
		this.expression = expression;
	}

	/**
	 * Its height is one of the terms the adapter adds up to get the row height.
	 */
	public TextView getEmpty() {
		return empty;
	}

	/**
	 * The strip that the adapter slides up for pinned rows and then resets to white.
	 */
	public View getProgress() {
		return progress;
	}

	public TextView getReadonly() {
		return readonly;
	}


}
