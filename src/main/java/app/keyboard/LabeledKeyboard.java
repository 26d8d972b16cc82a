/*
 * Card-style vertical layout with an optional colored title row above an ExpressionListView. The
 * PlotColor picks both the background resource and the title color. bindSource sets a CellList and
 * populates the list, while refresh repopulates from the current source.
 */
package app.keyboard;

import NaN.calc.PaintFactory;
import NaN.calc.PlotColor;
import NaN.keypad.CellList;
import NaN.keypad.ExpressionListView;
import NaN.label.ItemTypes;
import NaN.label.RowStyle;
import NaN.label.StyledTextRow;

import android.content.Context;
import android.widget.LinearLayout;

public class LabeledKeyboard extends LinearLayout {

	private StyledTextRow titleView;
	private ExpressionListView keyboard;
	private PlotColor theme;
	private KeyboardMode mode;

	public LabeledKeyboard(Context context, String title, RowStyle style,
			KeyboardMode mode, PlotColor plotColor) {
		this(context, title, style, mode, plotColor, 0);
	}

	public LabeledKeyboard(Context context, String title, RowStyle style,
			KeyboardMode mode, PlotColor plotColor, int idOffset) {
		super(context);
		this.mode = mode;
		this.theme = plotColor;
		// With a null title no title row is created and the later title steps are skipped, so
		// titleView stays null.
		if (title != null) {
			titleView = new StyledTextRow(context);
			titleView.setTextValue(title);
		}
		setOrientation(VERTICAL);

		setBackgroundResource(ItemTypes.getItemType(theme));
		if (title != null)
			titleView.setTextColor(theme.getColor());

		// Sizes are given in dp and converted to pixels, so padding and margins keep their
		// physical size across screen densities.
		int pad = PaintFactory.dpToPx(7);
		setPadding(pad, PaintFactory.dpToPx(3), pad, pad);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		final int mpad = PaintFactory.dpToPx(5);
		layoutParams.setMargins(mpad, PaintFactory.dpToPx(10), PaintFactory
				.dpToPx(6), PaintFactory.dpToPx(0));
		setLayoutParams(layoutParams);

		if (title != null)
			addView(titleView);

		keyboard = new ExpressionListView(context, mode, idOffset);
		keyboard.setPadding(0, 0, 0, 0);
		addView(keyboard);
	}

	public ExpressionListView getKeyboard() {
		return keyboard;
	}

	public void resetKeyboard() {
		keyboard.clear();
	}

	public void bindSource(CellList functionList) {
		this.keyboard.setSource(functionList);
		this.keyboard.populate();
	}

	public void refresh() {
		this.keyboard.populate();
	}

	private static int counter;
}
