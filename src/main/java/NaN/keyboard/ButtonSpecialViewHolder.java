/*
 * Caches the text view and main layout of a special text key in the keyboard grid. KeyboardAdapter
 * creates it from keyboard_special_text_list_row and sets only the key's text through
 * getButtonText, with no background or enabled state applied.
 */
package nan.keyboard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ClickableViewHolder;
import nan.ApplicationBase.ItemClickListener;

public class ButtonSpecialViewHolder extends ClickableViewHolder
{
    private TextView buttonText;
    private LinearLayout mainLayout;

    public TextView getButtonText()
    {
        return buttonText;
    }

    public void setButtonText(TextView buttonText)
    {
        this.buttonText = buttonText;
    }

    public ButtonSpecialViewHolder(View itemView, ItemClickListener itemListener)
    {
        super(itemView, itemListener);

        setButtonText((TextView) itemView.findViewById(R.id.buttonItem));
        mainLayout = (LinearLayout) itemView.findViewById(R.id.main_layout);
    }
}
