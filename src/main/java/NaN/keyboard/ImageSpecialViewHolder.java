/*
 * Caches the icon of a special image key, along with its main layout, which has no getter.
 * KeyboardAdapter only sets or clears the icon here, ignoring key category and the enabled flag.
 */
package nan.keyboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ClickableViewHolder;
import nan.ApplicationBase.ItemClickListener;

public class ImageSpecialViewHolder extends ClickableViewHolder
{
    private ImageView imageView;
    private LinearLayout mainLayout;

    public ImageView getImageView()
    {
        return imageView;
    }

    public ImageSpecialViewHolder(View itemView, ItemClickListener itemListener)
    {
        super(itemView, itemListener);

        imageView = (ImageView) itemView.findViewById(R.id.imageView);
        mainLayout = (LinearLayout) itemView.findViewById(R.id.main_layout);
    }
}
