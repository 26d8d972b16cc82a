/*
 * Caches the label and main layout of an ordinary text key, found by id once when KeyboardAdapter
 * inflates keyboard_text_list_row. The adapter sets the label's text, colors the layout by key
 * category and enables or disables both views together.
 */
package nan.keyboard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ClickableViewHolder;
import nan.ApplicationBase.ItemClickListener;

public class ButtonViewHolder extends ClickableViewHolder
{
    private TextView buttonText;
    private LinearLayout mainLayout;

    public LinearLayout getMainLayout()
    {
        return mainLayout;
    }

    public TextView getButtonText()
    {
        return buttonText;
    }

    public void setButtonText(TextView buttonText)
    {
        this.buttonText = buttonText;
    }

    public ButtonViewHolder(View itemView, ItemClickListener itemListener)
    {
        super(itemView, itemListener);

        setButtonText((TextView) itemView.findViewById(R.id.buttonItem));
        mainLayout = (LinearLayout) itemView.findViewById(R.id.main_layout);
    }
}
