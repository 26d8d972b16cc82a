/*
 * Builds styled formula text once, at construction, from an array of text pieces, and keeps it
 * with a label and a level. Pieces between a sub marker and the closing marker are appended at 60%
 * size. A leading sqrt marker instead shows only the second piece and replaces the label with a
 * translated one.
 */
package NaN.formula;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;

import NaN.text.Translator;

public class SpannedFormulaPart implements FormulaPart{

    private SpannableStringBuilder spanned;
    private String[] parts;
    private String label;
    private int level;

    public SpannedFormulaPart(String[] parts, String label, int level){
        this.parts = parts;
        this.label = label;
        this.level = level;

        buildSpans();
    }


    private void buildSpans(){
        spanned = new SpannableStringBuilder();
        // A null array leaves the text empty instead of failing.
        if (parts == null)
            return;

        // A single piece is appended as is, and no markers are checked.
        if (parts.length == 1){
            spanned.append(parts[0]);
            return;
        }

        boolean inSub = false;
        int length = 0, start = 0;
        // The sqrt case returns early and shows only parts[1], so the array needs at least two
        // pieces; the label given to the constructor is overwritten.
        if ("<sqrt>".equals(parts[0])){
            spanned.append(parts[1]);
            label = Translator.translate("Wyróżnik");
            return;
        }

        // parts[0] is appended before the loop; the loop still visits index 0 to track marker
        // state, but the i > 0 test keeps it from being appended twice. Example: {"x", "<sub>",
        // "1", closing marker} gives "x1" with only "1" shrunk.
        spanned.append(parts[0]);
        for (int i = 0;i < parts.length;i++){
            if ("<sub>".equals(parts[i])){
                inSub = true;
                continue;
            } else if ("<\\sub>".equals(parts[i])){
                inSub = false;
                continue;
            }
            start = spanned.length();
            length = parts[i].length();
            if (i > 0){ // first part already appended
                spanned.append(parts[i]);
                if (inSub){
                    // The span covers exactly the piece just appended, and its exclusive bounds
                    // keep text appended later from taking the smaller size.
                    spanned.setSpan(new RelativeSizeSpan(0.6f), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

        }
    }


    @Override
    public SpannableStringBuilder getText(){
        return spanned;
    }

    @Override
    public String getLabel(){
        return label;
    }

    @Override
    public int getLevel(){
        return level;
    }

}
