/*
 * Binds favorite SearchItem objects to rows and lets the owning fragment swap in a fresh list.
 * Each row shows a name, an optional application title, a level colour, a badge and an image
 * indicator for enabled items. updateItems replaces the list and asks the RecyclerView to redraw.
 */
package nan.favorite;

import NaN.calc.search.SearchItem;
import app.core.Product;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ItemAdapter;
import nan.mathstudio.step.StepAppConfig;

public class FavoriteAdapter extends ItemAdapter {

    private List<SearchItem> items;

    //constructor
    public FavoriteAdapter(List<SearchItem> items) {
        this.items = items;
    }

    public void updateItems(List<SearchItem> newItems) {
        // Clearing empties the old list object in place, so newItems must be a different list
        // object from the current one.
        items.clear();
        items = null;
        items = newItems;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.favorite_list_row, parent, false);
        return new FavoriteViewHolder(itemView, itemListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FavoriteViewHolder row = (FavoriteViewHolder) holder;
        SearchItem item = items.get(position);

        row.getName().setText(item.getName());
        // The application label appears only when the primary product is All, where favorites can
        // come from several applications.
        if(StepAppConfig.primaryProduct != Product.All) {
            row.getApplicationLabel().setVisibility(View.GONE);
        }
        row.getApplicationLabel().setText(item.getTitle());

        row.getColorView().setBackgroundColor(item.getLevel());
        row.getNewLabel().setVisibility(item.hasBadge() ? View.VISIBLE : View.GONE);
        row.getNewLabel().setText(item.getBadgeText());
        // The indicator image shows only for items whose enabled flag is set.
        row.getIndicatorImage().setVisibility(item.getEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
