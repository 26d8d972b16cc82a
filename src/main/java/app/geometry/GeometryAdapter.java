/*
 * Binds a list of SearchItem entries to a RecyclerView as two kinds of row, headers and options.
 * getItemViewType maps Header items to type 1 and every other item to 2, onCreateViewHolder
 * inflates the layout and holder for that type, and onBindViewHolder checks the item type again
 * before casting the holder, so the two checks must stay in agreement. The list given to the
 * constructor is kept by reference and read on every bind and count, and option holders get the
 * base adapter's itemListener for clicks.
 */
package app.geometry;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import main.common.mathlab.pro.R;

import NaN.calc.search.ItemType;
import NaN.calc.search.SearchItem;
import nan.ApplicationBase.ItemAdapter;

public class GeometryAdapter extends ItemAdapter {
    private List<SearchItem> options;

    public GeometryAdapter(List<SearchItem> options) {
        this.options = options;
    }

    // view type 1 is a header row, any other type a regular option row
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        if(viewType == 1) {
            view  = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.geometry_header_list_row, viewGroup, false);
            return new HeaderViewHolder(view);
        }
        else {
            view  = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.geometry_list_row, viewGroup, false);
            return new OptionViewHolder(view, itemListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SearchItem currentOption = options.get(i);

        if(currentOption.getType() == ItemType.Header) {
            HeaderViewHolder holder = (HeaderViewHolder)viewHolder;
            // Both the header text color and its color strip come from getLevel, so for headers
            // that value is used as a color int.
            holder.getNameView().setTextColor(currentOption.getLevel());
            holder.getNameView().setText(currentOption.getName());
            holder.getColorView().setBackgroundColor(currentOption.getLevel());
        }
        else {
            OptionViewHolder holder = (OptionViewHolder)viewHolder;

            holder.getName().setText(currentOption.getName());
            holder.getDescription().setText(currentOption.getDescription());
            // A null description hides the view entirely instead of leaving an empty gap in the
            // row.
            holder.getDescription().setVisibility(currentOption.getDescription() == null ? View.GONE : View.VISIBLE);
            holder.getOptionColor().setBackgroundColor(currentOption.getLevel());
            // The badge label is shown only for items with a badge, and its text is set only then,
            // so a reused holder keeps its old badge text while hidden.
            holder.getNewLabel().setVisibility(currentOption.hasBadge() ? View.VISIBLE : View.GONE);

            if(currentOption.hasBadge()) {
                holder.getNewLabel().setText(currentOption.getBadgeText());
            }

            // getWeight is passed as a drawable resource id, so every option item must carry a
            // valid one.
            holder.getImage().setImageResource(currentOption.getWeight());

            int visibility = View.VISIBLE;

            // getEnabled is unboxed here, so option items must return a non-null Boolean.
            if(!currentOption.getEnabled().booleanValue()) {
                visibility = View.GONE;
            }

            holder.getIndicatorImage().setVisibility(visibility);

            // no separator after the last row or before a header
            boolean showSeparator = options.size() - 1 != i;

            if(showSeparator) {
                // The i+1 lookup is in range because the last index was excluded above; with 5
                // items, i=4 gets no separator and i=2 gets one unless item 3 is a header.
                showSeparator = options.get(i+1).getType() != ItemType.Header;
            }

            holder.getSeparator().setVisibility(showSeparator ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The returned values must match the viewType test in onCreateViewHolder.
        if(options.get(position).getType() == ItemType.Header) {
            return 1;
        }

        return 2;
    }
}
