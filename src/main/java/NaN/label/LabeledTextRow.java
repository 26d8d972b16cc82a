/*
 * A horizontal row that holds one bold, black, single-line label. The label fills the width and
 * ends in an ellipsis when its text is too long. The constructor builds the label once, and the
 * other methods read or change its text, color and truncation.
 */
package NaN.label;

import NaN.calc.PaintFactory;
import NaN.calc.TextSizeType;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

public class LabeledTextRow extends LinearLayout {
    
    /**
     * Computed once for the whole class; setTextSize(float) treats the value as scaled pixels.
     */
    private static final float textSize = PaintFactory.getTextSize(TextSizeType.TEXTSMALLESTSIZE);
    private LabelTextView label;


    public LabeledTextRow(Context context) {
        super(context);
        initViews();
    }

    public String getTextValue(){
        return this.label.getText().toString();
    }

    private void initViews() {
        Context context = this.getContext();
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.label = new LabelTextView(context);
        LayoutParams labelLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
        label.setLayoutParams(labelLayout);
        // Every instance gives its label the same fixed id, 1.
        label.setId(1);
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setTextColor(Color.BLACK);
        label.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        label.setTextSize(LabeledTextRow.textSize);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setSingleLine();
        // Replaces any existing layout params with MATCH_PARENT width and WRAP_CONTENT height.
        this.applyLayoutParams();
        // Padding is given in raw pixels, not dp.
        this.setPadding(10, 5, 5, 5);
        this.addView(label);
    }

    public void setEllipsize(TextUtils.TruncateAt location){
        // Keeps the label on a single line so the chosen truncation applies to that line.
        this.label.setSingleLine(true);
        this.label.setEllipsize(location);
    }

    public void applyLayoutParams() {
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTextColor(int textColor) {
        this.label.setTextColor(textColor);
    }
    public void setTextValue(String value){
        this.label.setText(value);
    }

}
