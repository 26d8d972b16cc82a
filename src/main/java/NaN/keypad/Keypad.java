/*
 * Builds an on-screen calculator keypad as a vertical stack of horizontal rows, in one of two
 * fixed layouts chosen at construction. Every key sends its value string, not its visible label,
 * to the single KeyClickListener field, which is read at press time, so it can be set after
 * construction. The small layout has a ten-key digit row plus one function-row slot whose two
 * pages swap by visibility when their "..." keys are pressed. The big layout is a grid of four
 * rows with seven keys each. The size listener is told the chosen size once, when it is
 * registered.
 */
package NaN.keypad;

import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.MathUtils;
import NaN.calc.PaintFactory;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class Keypad extends LinearLayout {

    /**
     * Small-layout rows, created only by buildSmall; they stay null when the big layout is built.
     */
    private LinearLayout digitRow;
    private LinearLayout firstPageRow;
    private LinearLayout secondPageRow;
    private boolean bigMode = false;
    private boolean extended = false;
    private KeyClickListener keyClickListener;
    private boolean smallBuilt = false;
    private boolean bigBuilt = false;
    /**
     * Assigned only in the constructor, to Small or Big.
     */
    private KeypadSize size = KeypadSize.None;
    private KeypadSizeListener keypadSizeListener;

    /**
     * Big-layout rows, created only by buildBig; they stay null when the small layout is built.
     */
    private LinearLayout rowOne;
    private LinearLayout rowTwo;
    private LinearLayout rowThree;
    private LinearLayout rowFour;

    /**
     * Exactly one layout is built. extended puts the constant K key in place of 1/x on the small
     * second page, or in place of the blank first key of row two in the big layout.
     */
    public Keypad(Context c, boolean isBig, boolean isInverse, boolean extended) {
        super(c);
        this.bigMode = isBig;
        this.extended = extended;
        this.setPadding(0, 0, 0, 0);
        this.setOrientation(LinearLayout.VERTICAL);
        if (bigMode) {
            buildBig(c);
            bigBuilt = true;
            size = KeypadSize.Big;
        } else {
            smallBuilt = true;
            size = KeypadSize.Small;
            buildSmall(c);
         }
    }

    public void setKeyClickListener(KeyClickListener l) {
        this.keyClickListener = l;
    }

    /**
     * Fires at once with the current size, which the constructor always sets to Small or Big, so
     * any non-null listener is called on registration; passing null only detaches the listener.
     */
    public void setOnKeyboardChangeListener(KeypadSizeListener listener) {
        this.keypadSizeListener = listener;
        if (this.keypadSizeListener != null && this.size != KeypadSize.None) {
            this.keypadSizeListener.onKeypadSizeChanged(this.size);
        }
    }

    /**
     * Digit keys 1 to 9 and then 0 fill the top row, function keys go to the first page and more
     * to the second, which starts hidden so that only one page shows at a time. Each page row ends
     * with a "..." key whose listener only swaps visibility and never reaches keyClickListener.
     */
    public void buildSmall(Context c) {

        this.digitRow = new LinearLayout(c);
        this.firstPageRow = new LinearLayout(c);
        this.secondPageRow = new LinearLayout(c);

        this.digitRow.setOrientation(LinearLayout.HORIZONTAL);
        this.firstPageRow.setOrientation(LinearLayout.HORIZONTAL);
        this.secondPageRow.setOrientation(LinearLayout.HORIZONTAL);

        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.digitRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PaintFactory.dpToPx(40)));
        int padding = 0;
        this.digitRow.setPadding(padding, padding, padding, padding);
        // Gives ten keys in all, counting the 0 after the loop, each with the same digit as label
        // and value. They are made directly rather than through createKey, so they keep a 200dp
        // minimum width and each gets its own forwarding listener.
        for(Integer digit = 1; digit < 10; digit++) {
            KeypadButton b = new KeypadButton(c, KeyStyle.Standard, digit.toString(), digit.toString());
            b.setMinimumWidth(PaintFactory.dpToPx(200));
            b.setOnKeyClickListener(new KeyClickListener() {
                @Override
                public void onKeyClick(String label) {
                    if (keyClickListener != null) {
                        keyClickListener.onKeyClick(label);
                    }
                }
            });
            this.digitRow.addView(b);
        }


        KeypadButton b = new KeypadButton(c, KeyStyle.Standard, "0", "0");
        b.setMinimumWidth(PaintFactory.dpToPx(200));
        b.setOnKeyClickListener(new KeyClickListener() {
            @Override
            public void onKeyClick(String label) {
                if (keyClickListener != null) {
                    keyClickListener.onKeyClick(label);
                }
            }
        });
        this.digitRow.addView(b);

        // Hidden before it is filled, so the keypad opens on the first page.
        this.secondPageRow.setVisibility(View.GONE);

        this.addToFunctionRow(c, KeyStyle.Standard, "+", "+");
        this.addToFunctionRow(c, KeyStyle.Standard, "-", "-");
        // The "*" key sends MarkupTags.asterisk and the "/" key sends "counter", not their labels.
        this.addToFunctionRow(c, KeyStyle.Standard, "*", MarkupTags.asterisk);
        this.addToFunctionRow(c, KeyStyle.Standard, "/", "counter");
        this.addToFunctionRow(c, KeyStyle.Standard, "\u221A", "sqrt");
        this.addToFunctionRow(c, KeyStyle.Standard, "()", "()");
        this.addToFunctionRow(c, KeyStyle.Standard, "\u21B4", "end");
        this.addToFunctionRow(c, KeyStyle.Standard, "\u2190", "delete");
        this.addToFunctionRow(c, KeyStyle.Standard, "C", "deleteAll");

        // Page-switch key: its listener only hides the first page and shows the second, so
        // "firstPage" is never passed to keyClickListener.
        b = new KeypadButton(c, KeyStyle.Standard, "...", "firstPage");
        b.setMinimumWidth(PaintFactory.dpToPx(250));
        b.setTextColor(Color.BLUE);
        b.setOnKeyClickListener(new KeyClickListener() {
            @Override
            public void onKeyClick(String label) {
                firstPageRow.setVisibility(View.GONE);
                secondPageRow.setVisibility(View.VISIBLE);
            }
        });

        this.firstPageRow.addView(b);

        // Second page: powers, pi, cube root, the decimal separator and K or 1/x, then the same
        // end, delete and clear keys as the first page.
        this.addToSecondPageRow(c, KeyStyle.Standard, "x\u00B2", "pow2");
        this.addToSecondPageRow(c, KeyStyle.Standard, "x\u00B3", "pow3");
        this.addToSecondPageRow(c, KeyStyle.Standard, MarkupTags.pi, MarkupTags.pi);
        this.addToSecondPageRow(c, KeyStyle.Standard, "\u00B3\u221A", "sqrt3");
        // Label and value both come from MathUtils.getSafeDecimalSeparator(), so the key follows
        // whatever character that returns.
        this.addToSecondPageRow(c, KeyStyle.Standard, String.valueOf(MathUtils.getSafeDecimalSeparator()),String.valueOf(MathUtils.getSafeDecimalSeparator()));

        if (extended)
        {
            this.addToSecondPageRow(c, KeyStyle.Standard, MarkupTags.constantK, MarkupTags.constantK);
        } else {
            this.addToSecondPageRow(c, KeyStyle.Standard, "1/x", "reciprocal");
        }
        this.addToSecondPageRow(c, KeyStyle.Standard, "\u21B4", "end");
        this.addToSecondPageRow(c, KeyStyle.Standard, "\u2190", "delete");
        this.addToSecondPageRow(c, KeyStyle.Standard, "C", "deleteAll");

        b = new KeypadButton(c, KeyStyle.Standard, "...", "secondPage");
        b.setTextColor(Color.BLUE);
        b.setMinimumWidth(PaintFactory.dpToPx(250));
        b.setOnKeyClickListener(new KeyClickListener() {
            @Override
            public void onKeyClick(String label) {
                secondPageRow.setVisibility(View.GONE);
                firstPageRow.setVisibility(View.VISIBLE);
            }
        });

        this.secondPageRow.addView(b);

        // Stacked as digits, first page, second page; the two page rows share the space by
        // visibility, since every swap leaves exactly one of them GONE.
        this.addView(this.digitRow);
        this.addView(this.firstPageRow);
        this.addView(this.secondPageRow);

        firstPageRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PaintFactory.dpToPx(40)));
        secondPageRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PaintFactory.dpToPx(40)));
    }

    /**
     * Four 50dp rows of seven keys each. Column zero holds pi, then K or a blank, then two blanks,
     * and column one holds x², x³, √ and ³√. Columns two to four hold 7-8-9, 4-5-6, 1-2-3 and then
     * 0, the separator and 1/x; column five holds the four operators, and column six holds (),
     * end, delete and C. Digits, pi, K and the separator are blue, C is red, and the rest keep the
     * default grey.
     */
    public void buildBig(Context c) {
        int h = PaintFactory.dpToPx(50);

        this.rowOne = new LinearLayout(c);
        this.rowTwo = new LinearLayout(c);
        this.rowThree = new LinearLayout(c);
        this.rowFour = new LinearLayout(c);


        this.rowOne.setOrientation(LinearLayout.HORIZONTAL);
        this.rowTwo.setOrientation(LinearLayout.HORIZONTAL);
        this.rowThree.setOrientation(LinearLayout.HORIZONTAL);
        this.rowFour.setOrientation(LinearLayout.HORIZONTAL);
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.rowOne.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        this.rowOne.setPadding(0, 0, 0, 0);
        this.rowTwo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        this.rowThree.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        this.rowFour.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));

        KeypadButton b = addToRowOne(c, KeyStyle.Italic, MarkupTags.pi, MarkupTags.pi);
        b.setTextColor(Color.BLUE);

        b = addToRowOne(c, KeyStyle.Standard, "x\u00B2", "pow2");

        this.addToRowOne(c, KeyStyle.Standard, "7", "7").setTextColor(Color.BLUE);
        this.addToRowOne(c, KeyStyle.Standard, "8", "8").setTextColor(Color.BLUE);
        this.addToRowOne(c, KeyStyle.Standard, "9", "9").setTextColor(Color.BLUE);
        this.addToRowOne(c, KeyStyle.Standard, "/", "counter");
        this.addToRowOne(c, KeyStyle.Standard, "()", "()");

        if (extended)
        {
            KeypadButton bk = addToRowTwo(c, KeyStyle.Italic, MarkupTags.constantK, MarkupTags.constantK);
            bk.setTextColor(Color.BLUE);
        } else {
            // Keys with value "empty" are disabled blanks that keep the seven columns aligned; see
            // createKey.
            this.addToRowTwo(c, KeyStyle.Standard, "", "empty");
        }

        b = addToRowTwo(c, KeyStyle.Standard, "x\u00B3", "pow3");

        this.addToRowTwo(c, KeyStyle.Standard, "4", "4").setTextColor(Color.BLUE);
        this.addToRowTwo(c, KeyStyle.Standard, "5", "5").setTextColor(Color.BLUE);
        this.addToRowTwo(c, KeyStyle.Standard, "6", "6").setTextColor(Color.BLUE);
        this.addToRowTwo(c, KeyStyle.Standard, "*", MarkupTags.asterisk);
        this.addToRowTwo(c, KeyStyle.Standard, "\u21B4", "end");

        this.addToRowThree(c, KeyStyle.Standard, "", "empty");
        this.addToRowThree(c, KeyStyle.Standard, "\u221A", "sqrt");

        this.addToRowThree(c, KeyStyle.Standard, "1", "1").setTextColor(Color.BLUE);
        this.addToRowThree(c, KeyStyle.Standard, "2", "2").setTextColor(Color.BLUE);
        this.addToRowThree(c, KeyStyle.Standard, "3", "3").setTextColor(Color.BLUE);
        this.addToRowThree(c, KeyStyle.Standard, "-", "-");
        this.addToRowThree(c, KeyStyle.Standard, "\u2190", "delete");

        this.addToRowFour(c, KeyStyle.Standard, "", "empty");
        this.addToRowFour(c, KeyStyle.Standard, "\u00B3\u221A", "sqrt3");

        this.addToRowFour(c, KeyStyle.Standard, "0", "0").setTextColor(Color.BLUE);
        this.addToRowFour(c, KeyStyle.Standard, String.valueOf(MathUtils.getSafeDecimalSeparator()),String.valueOf(MathUtils.getSafeDecimalSeparator())).setTextColor(Color.BLUE);
        this.addToRowFour(c, KeyStyle.Standard, "1/x", "reciprocal");
        this.addToRowFour(c, KeyStyle.Standard, "+", "+");
        this.addToRowFour(c, KeyStyle.Standard, "C", "deleteAll").setTextColor(Color.RED);

        this.addView(rowOne);
        this.addView(rowTwo);
        this.addView(rowThree);
        this.addView(rowFour);

    }


    /**
     * Needs buildSmall to have created firstPageRow; like the other row helpers, it returns the
     * key so the caller can restyle it.
     */
    private KeypadButton addToFunctionRow(Context c, KeyStyle style, String label, String description) {
        KeypadButton b = createKey(c, style, label, description);
        this.firstPageRow.addView(b);
        return b;
    }

    private KeypadButton addToSecondPageRow(Context c, KeyStyle style, String label, String description) {
        KeypadButton b = createKey(c, style, label, description);
        this.secondPageRow.addView(b);
        return b;
    }


    /**
     * Needs buildBig to have created rowOne; the returned key lets callers recolour it, as
     * buildBig does.
     */
    private KeypadButton addToRowOne(Context c, KeyStyle style, String label, String description) {
        KeypadButton b = createKey(c, style, label, description);
        this.rowOne.addView(b);
        return b;
    }

    private KeypadButton addToRowTwo(Context c, KeyStyle style, String label, String description) {
        KeypadButton b = createKey(c, style, label, description);
        this.rowTwo.addView(b);
        return b;
    }

    private KeypadButton addToRowThree(Context c, KeyStyle style, String label, String description) {
        KeypadButton b = createKey(c, style, label, description);
        this.rowThree.addView(b);
        return b;
    }

    private KeypadButton addToRowFour(Context c, KeyStyle style, String label, String description) {
        KeypadButton b = createKey(c, style, label, description);
        this.rowFour.addView(b);
        return b;
    }


    /**
     * Shared key factory. In big mode the text size is raised to a scaled 20 after KeypadButton
     * has already set 16. Keys with value "empty" are disabled and get no listener. Every other
     * key forwards its value, arriving here as the label argument, e.g. "sqrt" for the √ key.
     */
    private KeypadButton createKey(Context c, KeyStyle style, String label, String description) {
        KeypadButton b = new KeypadButton(c, style, label, description);
        b.setMinimumWidth(PaintFactory.dpToPx(250));
        if (bigMode) {
            b.setTextSize(PaintFactory.scaleFloat(20));
        }

        if (description.equals("empty")) {
            b.setEnabled(false);
            b.setClickable(false);
        }
        else {
            b.setOnKeyClickListener(new KeyClickListener() {
                @Override
                public void onKeyClick(String label) {
                    if (keyClickListener != null) {
                        keyClickListener.onKeyClick(label);
                    }
                }
            });
        }

        return b;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
    }
}
