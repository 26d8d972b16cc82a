/*
 * A plain TextView subclass used as the label type by the row views.
 */
package NaN.label;

import android.content.Context;
import android.widget.TextView;

public class LabelTextView extends TextView {
    public LabelTextView(Context context) {
        super(context);
    }
}
