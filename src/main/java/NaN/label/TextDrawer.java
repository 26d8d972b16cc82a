/*
 * Static helpers that draw text on a Canvas within a horizontal span from x to maxWidth. One
 * truncates a single line with an ellipsis. The other breaks text at spaces into up to maxLines
 * lines, centres the block vertically between y and maxHeight, and draws each line through the
 * first.
 */
package NaN.label;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class TextDrawer {
    /**
     * maxWidth is an absolute right edge, so the room is maxWidth - x. xCenter is half that room,
     * taken before xWidth is reused for the measured width. Null or empty text draws nothing.
     */
    public static void drawEllipsizedText(Canvas canvas, String text, float x, float maxWidth, float y, Paint paint, boolean centered) {
        float xWidth;
        if (text != null && text.compareTo("") != 0) {
            xWidth = maxWidth - x;
            float xCenter = xWidth / 2.0f;
            xWidth = paint.measureText(text);
            float characterWidth = paint.measureText("...");
            if (xWidth > maxWidth - x) {
                // breakText counts how many characters fit in the room minus the width of "...",
                // and the cut keeps one character fewer; for example, if 10 fit, the first 9 stay
                // and "..." is appended. When no character fits, nothing is drawn.
                xWidth = (float) paint.breakText(text, true, maxWidth - x - characterWidth, null);
                if (xWidth > 0.0f) {
                    text = text.substring(0, ((int) xWidth) - 1) + "...";
                } else {
                    text = null;
                }
            }
            if (text != null) {
                if (centered)
                    x += xCenter - (paint.measureText(text) / 2.0f) - 1;
                canvas.drawText(text, x, (float) y, paint);
            }
        }
    }

    /**
     * maxHeight is an absolute bottom and becomes the height below y; nothing is drawn when that
     * height is not positive. Returns the baseline after the last drawn line, or y when nothing
     * was drawn.
     */
    public static float drawWrappedText(Canvas canvas, String text, float x, float maxWidth, float y, float maxHeight, Paint paint, boolean centered, int maxLines) {
        float offset = y;
        if (text != null) {
            String[] words = text.split(" ");
            float lineHeight = paint.getTextSize();
            maxHeight -= y;
            float width = maxWidth - x;
            if (maxHeight > 0) {
                int startWord = 0;
                List<String> lines = new ArrayList<>();
                String wholeText = "";
                // collect the words into lines that fit the available width
                while (startWord < words.length) {
                    String lineText = null;
                    String drawText = "";
                    int wordCount = 0;
                    boolean end = false;
                    // Adds words while the line fits; a single word too wide for the line is taken
                    // on its own, to be ellipsized when drawn.
                    while (!end) {
                        if (startWord < words.length) {
                            if (!drawText.equals("")) {
                                drawText = drawText + " ";
                            }
                            drawText = drawText + words[startWord];
                            ++wordCount;
                            if (paint.measureText(drawText) <= (float) width) {
                                ++startWord;
                                String nextText;
                                if (!wholeText.equals("")) {
                                    nextText = " " + words[startWord - 1];
                                } else {
                                    nextText = words[startWord - 1];
                                }
                                wholeText = wholeText + nextText;
                                lineText = drawText;
                                continue;
                            }
                            if (wordCount == 1) {
                                ++startWord;
                                lineText = drawText;
                            }
                            if (startWord == 0) {
                                startWord = words.length;
                                lineText = drawText;
                            }
                            end = true;
                            continue;
                        }
                        end = true;
                    }

                    if (lineText != null) {
                        // When the line being added is the last allowed one and wholeText, built
                        // from the words that fitted, is shorter than the text, "..." is appended;
                        // drawEllipsizedText trims again if the result no longer fits.
                        if (lines.size() == maxLines - 1 && wholeText.length() < text.length()) {
                            lineText = lineText + "...";
                        }
                        lines.add(lineText);
                    }
                }
                // Lines past maxLines are collected but not drawn. Example: y 47, bottom 95, size
                // 16 and three lines give a first baseline of 47 + 24 - 24 = 47.
                int lineCount = Math.min(maxLines, lines.size());
                // center the block of lines vertically in the available height
                offset = y + (maxHeight / 2.0f) - (lineHeight / 2.0f) * lineCount;
                for (int l = 0; l < lineCount; l++) {
                    // Every line is drawn centred in the span.
                    drawEllipsizedText(canvas, lines.get(l), x, maxWidth, offset, paint, true);
                    offset += lineHeight;
                }
            }
        }
        return offset;
    }
}
