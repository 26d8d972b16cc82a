/*
 * Caches the icon and main layout of an ordinary image key, found by id once. KeyboardAdapter sets
 * or clears the icon, colors the layout by key category, and dims the icon to 0.2 alpha while keys
 * are disabled.
 */
package nan.keyboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ClickableViewHolder;
import nan.ApplicationBase.ItemClickListener;

public class ImageButtonViewHolder extends ClickableViewHolder
{
    private ImageView imageView;
    private LinearLayout mainLayout;

    public LinearLayout getMainLayout()
    {
        return mainLayout;
    }

    public ImageView getImageView()
    {
        return imageView;
    }

    public ImageButtonViewHolder(View itemView, ItemClickListener itemListener)
    {
        super(itemView, itemListener);

        imageView = (ImageView) itemView.findViewById(R.id.imageView);
        mainLayout = (LinearLayout) itemView.findViewById(R.id.main_layout);
    }
}
