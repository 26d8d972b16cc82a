/*
 * Base list screen: subclasses supply the items and an adapter, and initList wires adapter taps
 * back into openItem, which hands the tapped SearchItem to OptionClickHandler with this fragment
 * as the OptionListHost. refresh and updateItem then notify that same adapter.
 */
package nan.ApplicationBase;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import NaN.calc.search.SearchItem;
import nan.screens.options.OptionClickHandler;
import nan.screens.options.OptionListHost;

public abstract class BaseRecyclerFragment extends BaseFragment implements OptionListHost
{
    protected RecyclerView recyclerView;
    protected ItemAdapter adapter;
    protected List<SearchItem> items;
    
    protected void initList() {
        // Items are built before the adapter, so createAdapter can already read this.items.
        this.items = this.createItems();
        // A null adapter is accepted here, but then no click listener is set and refresh or
        // updateItem cannot be called.
        if ((this.adapter = this.createAdapter()) != null) {
            this.adapter.setItemListener(new ItemClickListener() {
                @Override
                public void onItemClick(final int position, final View view) {
                    BaseRecyclerFragment.this.openItem(position);
                }
                
                @Override
                public void onItemLongClick(final int position, final View view) {
                }
            });
        }
    }
    
    protected void openItem(final int position) {
        // The position indexes items directly, so the adapter must show the items in the same
        // order as the list.
        OptionClickHandler.openOption(this.items.get(position), position, this.getContext(), this);
    }
    
    @Override
    public void refresh() {
        this.adapter.notifyDataSetChanged();
    }
    
    @Override
    public void updateItem(final int position) {
        this.adapter.notifyItemChanged(position);
    }
    
    protected abstract ItemAdapter createAdapter();
    
    protected abstract List<SearchItem> createItems();
    
    @Override
    public FragmentContract getHostContract() {
        return this;
    }
}
