/*
 * Lays out a list of Key objects as keyboard buttons in a RecyclerView. Each position's view type
 * is its KeyType ordinal. onCreateViewHolder turns that ordinal back into a KeyType and inflates
 * the layout and holder for it, and onBindViewHolder switches on the same type to cast the holder
 * and fill it. Button and Image keys get a background by KeyCategory and follow the shared enabled
 * flag, while the two special types show only their text or icon. setKeysEnabled changes that flag
 * and rebinds every row.
 */
package nan.keyboard;

import NaN.keyboard.ImageKey;
import NaN.keyboard.Key;
import NaN.keyboard.KeyCategory;
import NaN.keyboard.KeyType;
import NaN.keyboard.TextKey;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ItemAdapter;

public class KeyboardAdapter extends ItemAdapter
{

    private List<Key> keys;
    /**
     * Starts true and applies to all Button and Image keys at once, not to single keys.
     */
    private boolean enabled = true;

    public KeyboardAdapter(List<Key> keys)
    {
        this.keys = keys;
    }

    public void setKeysEnabled(boolean enabled)
    {
        this.enabled = enabled;

        // Rebinding every item carries the new flag to views already on screen, since bound views
        // only read it during onBindViewHolder.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        View buttonView;

        KeyType keyType;
        // viewType is the ordinal from getItemViewType, so values()[viewType] gives back the same
        // KeyType; both sides use the same enum order, so they stay in step if the constants are
        // reordered.
        keyType = KeyType.values()[viewType];

        switch (keyType)
        {

            case Button:
            {
                buttonView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.keyboard_text_list_row, parent, false);

                return new ButtonViewHolder(buttonView, itemListener);
            }
            case Image:
            {
                buttonView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.keyboard_image_list_row, parent, false);

                return new ImageButtonViewHolder(buttonView, itemListener);
            }
            case ImageSpecial:
            {
                buttonView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.keyboard_special_list_row, parent, false);

                return new ImageSpecialViewHolder(buttonView, itemListener);
            }
            case ButtonSpecial:
            {
                buttonView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.keyboard_special_text_list_row, parent, false);

                return new ButtonSpecialViewHolder(buttonView, itemListener);
            }


            default:
            {
                return new ButtonViewHolder(null, itemListener);
            }
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position)
    {
        KeyType keyType;

        // Read from the key rather than the holder; it matches the type getItemViewType reported,
        // so each cast below fits the holder created for that type.
        keyType = keys.get(position).getType();

        switch (keyType)
        {
            case Button:
            {
                final ButtonViewHolder holder = (ButtonViewHolder) viewHolder;
                Key key = keys.get(position);

                // Button keys must be TextKey instances, or this cast throws ClassCastException.
                holder.getButtonText().setText(((TextKey) keys.get(position)).getValue());
                // Number keys and all other keys get different background colors; both branches
                // set one, so a recycled holder drops the previous key's color.
                if (key.getCategory() == KeyCategory.Number)
                {
                    holder.getMainLayout().setBackgroundResource(R.color.colorKeyboardNumber);
                }
                else
                {
                    holder.getMainLayout().setBackgroundResource(R.color.colorKeyboardStandard);
                }

                holder.getMainLayout().setEnabled(enabled);
                holder.getButtonText().setEnabled(enabled);
                break;
            }
            case Image:
            {
                final ImageButtonViewHolder holder = (ImageButtonViewHolder) viewHolder;
                // Image keys must be ImageKey instances, or this cast throws ClassCastException.
                ImageKey key = (ImageKey) keys.get(position);

                // An image id of -1 means no icon. The drawable is then cleared so a recycled
                // holder does not keep the last key's image.
                if (key.getImageId() != -1)
                {
                    holder.getImageView().setImageResource(key.getImageId());
                }
                else
                {
                    holder.getImageView().setImageDrawable(null);
                }

                if (key.getCategory() == KeyCategory.Number)
                {
                    holder.getMainLayout().setBackgroundResource(R.color.colorKeyboardNumber);
                }
                else
                {
                    holder.getMainLayout().setBackgroundResource(R.color.colorKeyboardStandard);
                }

                holder.getImageView().setEnabled(enabled);
                holder.getMainLayout().setEnabled(enabled);

                // Disabled icons are drawn at 20% opacity. The else branch restores full opacity,
                // which is needed because holders are reused.
                if (!enabled)
                {
                    holder.getImageView().setAlpha(0.2f);
                }
                else
                {
                    holder.getImageView().setAlpha(1.0f);
                }
                break;
            }
            case ImageSpecial:
            {
                // Special image keys ignore category and the enabled flag; only the icon changes.
                final ImageSpecialViewHolder holder = (ImageSpecialViewHolder) viewHolder;
                ImageKey key = (ImageKey) keys.get(position);

                if (key.getImageId() != -1)
                {
                    holder.getImageView().setImageResource(key.getImageId());
                }
                else
                {
                    holder.getImageView().setImageDrawable(null);
                }
                break;
            }
            case ButtonSpecial:
            {
                final ButtonSpecialViewHolder holder = (ButtonSpecialViewHolder) viewHolder;
                // Special text keys also ignore the enabled flag and keep their layout's own
                // background.
                holder.getButtonText().setText(((TextKey) keys.get(position)).getValue());
                break;
            }
            default:
            {
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        KeyType keyType = (KeyType) keys.get(position).getType();
        // Keys of the same KeyType share one view type, so their holders are recycled among each
        // other.
        return keyType.ordinal();
    }

    @Override
    public int getItemCount()
    {
        return keys.size();
    }
}
