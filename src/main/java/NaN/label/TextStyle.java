/*
 * Mutable set of paint flags, colour, text size, typeface style and an enabled switch, which
 * LabelView reads when drawing each part of a label.
 */
package NaN.label;

public class TextStyle {
    /**
     * Starts at 1, the value of Paint.ANTI_ALIAS_FLAG, which LabelView's centring test also
     * matches against Typeface.BOLD.
     */
    private int flags = 1;
    private int color;
    private float textSize;
    private int typefaceStyle;
    /**
     * Enabled by default; LabelView skips disabled styles when drawing.
     */
    private boolean enabled = true;

    public int getFlags() {
        return flags;
    }

    public int getColor() {
        return color;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTypefaceStyle() {
        return typefaceStyle;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTypefaceStyle(int typefaceStyle) {
        this.typefaceStyle = typefaceStyle;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
