/*
 * Binds SearchItem options to rows of a RecyclerView. Each row gets a name, an optional
 * description, a colour strip, a badge label, and an indicator image for enabled items. Row
 * holders are built with the click listener inherited from ItemAdapter, which carries taps out of
 * the list.
 */
package nan.screens.options;

import NaN.calc.search.SearchItem;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ItemAdapter;

public class OptionListAdapter extends ItemAdapter {
    private List<SearchItem> items;

   /**
    * Keeps the caller's list itself, not a copy, so any change to that list shows here after a
    * notify call.
    */
   public OptionListAdapter(List<SearchItem> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.common_option_list_row, parent, false);

        return new OptionViewHolder(view, itemListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        OptionViewHolder optionView = (OptionViewHolder)holder;
        SearchItem option = items.get(position);
        optionView.getName().setText(option.getName());
        optionView.getDescription().setText(option.getDescription());
        // The description row is hidden only when the value is null; an empty string still takes
        // up a visible row.
        optionView.getDescription().setVisibility(option.getDescription() != null ? View.VISIBLE : View.GONE);
        // The level value is used directly as an ARGB colour int for the strip.
        optionView.getOptionColor().setBackgroundColor(option.getLevel());
        optionView.getNewLabel().setVisibility(option.hasBadge()? View.VISIBLE:View.GONE);
        if(option.hasBadge()){
            optionView.getNewLabel().setText(option.getBadgeText());
        }
        // The indicator appears on the same enabled items that OptionClickHandler sends to the
        // purchase screen.
        optionView.getIndicatorImage().setVisibility(option.getEnabled() == true?View.VISIBLE:View.GONE);

    }

    @Override
    public int getItemCount() {
        // Returns the size of the shared list, so an empty list shows no rows.
        return items.size();
    }

}
