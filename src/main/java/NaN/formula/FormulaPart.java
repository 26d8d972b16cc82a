/*
 * Describes one piece of a formula as styled text with a label and a level.
 */
package NaN.formula;

import android.text.SpannableStringBuilder;

public interface FormulaPart{

    SpannableStringBuilder getText();

    String getLabel();

    int getLevel();

}
