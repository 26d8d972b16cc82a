/*
 * Vertical layout that wraps a Keypad built for a Calculator and forwards key presses to a
 * TextListener. The keypad size lives in a static field shared by all instances. The first
 * instance loads it from preferences, and every size change writes it back, so later instances
 * reuse it without reading preferences again. A horizontal scroll view is made visible only for
 * the Small and Zero sizes.
 */
package app.input;

import NaN.calc.Calculator;
import NaN.calc.CellMap;
import NaN.keypad.KeyClickListener;
import NaN.keypad.Keypad;
import NaN.keypad.KeypadSize;
import NaN.keypad.KeypadSizeListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class KeyboardSwitcher extends LinearLayout {
	private CellMap settings;
	private Keypad keyboard;
	private HorizontalScrollView scrollView;
	private LinkedHashMap<Integer, Button> buttons;
	private SelectionListener selectionListener;
	private TextListener textListener;


	public void setTextListener(TextListener textListener) {
		this.textListener = textListener;
	}

	/**
	 * None means the size is not loaded yet; the constructor reads the saved size only in that
	 * case.
	 */
	private static KeypadSize keyboardSize = KeypadSize.None;

	public void setSelectedButton(Integer index) {
		// selectionListener must be set beforehand, otherwise this call throws
		// NullPointerException.
		selectionListener.onButtonSelected(index);
		refresh();
	}

	public void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	private boolean hasPendingUpdate;
	private ArrayList<Integer> solutionTypes;

	public KeyboardSwitcher(final Context context, Calculator calculator,
			boolean preferQwerty, boolean forceScientificKeyboard) {
		super(context);
		setOrientation(VERTICAL);

		if (keyboardSize == KeypadSize.None) {
			SharedPreferences prefs = context.getSharedPreferences("NaNSolversFiles", Context.MODE_PRIVATE);
			// The stored value is an enum ordinal that defaults to 1, so the KeypadSize order must
			// stay stable for saved values to map to the same size.
			KeypadSize size = KeypadSize.values()[prefs.getInt("keyboardSize",
					1)];
			keyboardSize = size;
		}

		// Forcing the scientific keyboard overrides the saved size with Small, and because the
		// field is static this also holds for later instances.
		if (forceScientificKeyboard)
			keyboardSize = KeypadSize.Small;

		keyboard = new Keypad(context, keyboardSize == KeypadSize.Big,
				forceScientificKeyboard, calculator.hasHeaders());

		keyboard.setKeyClickListener(new KeyClickListener() {
			@Override
			public void onKeyClick(String str) {
				// Key presses that arrive before a TextListener is set are dropped.
				if (textListener != null)
					textListener.onTextChanged(str);
			}
		});

		settings = calculator.getScreen();

		buttons = new LinkedHashMap<Integer, Button>();

		scrollView = new HorizontalScrollView(context);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		scrollView.setPadding(0, 5, 0, 3);

		scrollView.setLayoutParams(layoutParams);
		scrollView.setHorizontalScrollBarEnabled(true);

		addView(keyboard);

		keyboard.setOnKeyboardChangeListener(new KeypadSizeListener() {

			@Override
			public void onKeypadSizeChanged(KeypadSize keypadSize) {
				if (keypadSize == KeypadSize.Small
						|| keypadSize == KeypadSize.Zero)
					scrollView.setVisibility(VISIBLE);
				else
					scrollView.setVisibility(GONE);

				SharedPreferences prefs = getContext()
						.getSharedPreferences("NaNSolversFiles", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				// Persists the ordinal so that the next process starts with this size; commit
				// writes synchronously.
				editor.putInt("keyboardSize", keypadSize.ordinal());
				editor.commit();

				KeyboardSwitcher.keyboardSize = keypadSize;
			}
		});
	}

	public void setSolutionTypes(ArrayList<Integer> types) {
		this.solutionTypes = types;
		// types must not be null, since size() is called on it directly.
		if (this.solutionTypes.size() == 0 && hasPendingUpdate)
			refresh();
	}

	private void refresh() {
		if (this.solutionTypes != null) {
		}
	}
}
