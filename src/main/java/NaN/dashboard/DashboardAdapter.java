/*
 * Binds a list of SearchItem objects to dashboard rows. onCreateViewHolder inflates one row and
 * wraps it in a DashboardViewHolder tied to the inherited itemListener. onBindViewHolder then
 * copies the name, description, level colour, badge and first-letter indicator of the item at that
 * position.
 */
package nan.dashboard;

import NaN.calc.search.SearchItem;
import NaN.text.Translator;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ItemAdapter;

public class DashboardAdapter extends ItemAdapter {

    private String labelText = Translator.translate("NOWOŚĆ!");

    private List<SearchItem> items;

    //constructor
    public DashboardAdapter(List<SearchItem> items) {
        // The list is kept by reference, so the adapter shows whatever list the caller passed in.
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.dashboard_list_row, parent, false);
        return new DashboardViewHolder(itemView, itemListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DashboardViewHolder row = (DashboardViewHolder) holder;

        row.getName().setText(items.get(position).getName());
        row.getDescription().setText(items.get(position).getDescription());
        // The level value is used directly as a colour int, both here and for the indicator text
        // below.
        row.getColorView().setBackgroundColor(items.get(position).getLevel());

        // GONE removes the badge from the layout entirely; its text is still set for when it
        // becomes visible.
        row.getNewLabel().setVisibility(items.get(position).hasBadge() ? View.VISIBLE : View.GONE);
        row.getNewLabel().setText(items.get(position).getBadgeText());

        // Names must be non-empty, since substring(0, 1) throws on an empty string.
        row.getIndicatorText().setText(items.get(position).getName().substring(0, 1));
        row.getIndicatorText().setTextColor(items.get(position).getLevel());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
