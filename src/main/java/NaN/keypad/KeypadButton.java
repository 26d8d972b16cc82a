/*
 * A keypad key that shows one string and reports another: label is the visible text, and value is
 * what the click listener receives. The constructor sets a grey text colour, mixed case, a 1dp
 * side and bottom margin and a layout weighted to share its row, then applies the KeyStyle. Only
 * Standard and Italic set the text and attach the click handler.
 */
package NaN.keypad;

import NaN.calc.PaintFactory;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class KeypadButton extends Button {

    private KeyClickListener keyClickListener;
    String label;
    String value;

    public KeypadButton(Context context, KeyStyle style, String label, String value) {
        super(context);
        this.label = label;
        this.value = value;

        this.setTextColor(Color.rgb(132, 141, 145));
        // Keys are made with the application context, whose platform theme writes buttons in capitals.
        this.setAllCaps(false);
        this.setPadding(0, PaintFactory.dpToPx(1), 0, 0);

        // Weight 1 with MATCH_PARENT in both directions: keys fill the row height and split the
        // row's width by weight.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lp.setMargins(PaintFactory.dpToPx(1), PaintFactory.dpToPx(0), PaintFactory.dpToPx(1), PaintFactory.dpToPx(1));

        this.setLayoutParams(lp);
        applyStyle(style);
    }

    private void applyStyle(KeyStyle style) {
        switch (style) {
            case Standard:
                setupStandard();
                break;
            case Italic:
                setupItalic();
                break;
            // Custom sets no text and no click handler, so such a key shows nothing and never
            // calls the listener.
            case Custom:
                break;
        }
    }

    /**
     * Read at click time by the handler from setupStandard, so it can be set after construction.
     */
    public void setOnKeyClickListener(KeyClickListener keyClickListener) {
        this.keyClickListener = keyClickListener;
    }

    private void setupStandard() {

        this.setText(label);
        this.setTextSize(PaintFactory.scaleFloat(16));
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyClickListener != null) {
                    keyClickListener.onKeyClick(value);
                }
            }
        });
    }

    /**
     * Keeps the standard text and handler and only switches the default typeface to italic.
     */
    private void setupItalic() {
        setupStandard();
        this.setTypeface(null, Typeface.ITALIC);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isClickable() && event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_UP) {
            switch(event.getAction()) {
            }
        }
        return super.onTouchEvent(event);
    }
    public Button getButton() {
        return this;
    }
}
