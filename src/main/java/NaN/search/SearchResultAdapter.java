/*
 * Feeds search results to a RecyclerView, one search_list_row per SearchItem, and lets
 * SearchFragment swap the whole result set through setItems. Each bind fills name, snippet, title,
 * color strip, badge and indicator from the item.
 */
package nan.search;

import NaN.calc.search.SearchItem;
import app.core.Product;
import nan.mathstudio.step.StepAppConfig;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ItemAdapter;

public class SearchResultAdapter extends ItemAdapter {

    private List<SearchItem> items;

    public SearchResultAdapter(List<SearchItem> items) {
        this.items = items;
    }

    /**
     * Empties the list it held before taking the new one, so whoever shares the old list sees it
     * cleared; then refreshes every row.
     */
    public void setItems(List<SearchItem> items) {
        this.items.clear();
        this.items = null;
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_list_row, parent, false);
        return new SearchViewHolder(v, itemListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchViewHolder menuHolder = (SearchViewHolder) holder;
        SearchItem option = items.get(position);

        menuHolder.getName().setText(option.getName());

        // The application label is only shown in the all-in-one product
        if (StepAppConfig.primaryProduct != Product.All)
            menuHolder.getApplicationLabel().setVisibility(View.GONE);

        // A null snippet hides the tags view; the text is set either way.
        menuHolder.getTags().setVisibility(option.getSnippet() == null ? View.GONE : View.VISIBLE);
        menuHolder.getTags().setText(option.getSnippet());

        menuHolder.getApplicationLabel().setText(option.getTitle());

        // The item's level is used directly as the strip's color value.
        menuHolder.getColorView().setBackgroundColor(option.getLevel());

        menuHolder.getNewLabel().setVisibility(option.hasBadge() ? View.VISIBLE : View.GONE);
        menuHolder.getNewLabel().setText(option.getBadgeText());

        // The indicator image shows only for enabled items.
        menuHolder.getIndicatorImage().setVisibility(option.getEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
