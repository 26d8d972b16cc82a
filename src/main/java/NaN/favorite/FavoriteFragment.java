/*
 * Lists favorites from FavoritesStore and opens a tapped favorite as a presentation screen with a
 * parameter editor. A ViewSwitcher toggles between the list and a "no favorites" text.
 * onCreateView picks the starting child from the item count. onVisible reloads from the store only
 * while its dirty flag is set. Calling getFavorites clears that flag, so further visits skip the
 * reload until the store changes again.
 */
package nan.favorite;

import NaN.calc.search.SearchItem;
import NaN.visualization.VisualizationView;
import NaN.text.Translator;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.List;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseRecyclerFragment;
import nan.ApplicationBase.ItemAdapter;
import nan.app.FragmentKind;
import nan.app.ScreenFactory;
import nan.app.ScreenType;
import nan.analytics.EventLogger;
import app.parameter.list.ParameterEditorFactory;
import app.parameter.list.PresentationArgs;

public class FavoriteFragment extends BaseRecyclerFragment {

    /**
     * Has two children, the list and the no-result text; showNext toggles between them.
     */
    ViewSwitcher viewSwitcher;
    TextView noResultText;

    public FavoriteFragment() {
        initList();
        title = Translator.translate("Ulubione");
        symbolSource = ScreenType.Favorite;
        formulaSource = FragmentKind.MainFragment;
        backEnabled = true;
        // Enables the onCreateOptionsMenu callback, which then clears the menu so this screen
        // shows no actions.
        setHasOptionsMenu(true);
    }

    @Override
    protected ItemAdapter createAdapter() {
        return new FavoriteAdapter(items);
    }

    @Override
    protected List<SearchItem> createItems() {
        return FavoritesStore.getFavorites();
    }

    @Override
    protected void openItem(int position) {
        // Hides the soft keyboard before the base class opens the item.
        hideKeyboard();
        super.openItem(position);
    }

    @Override
    public void onItemClick(SearchItem item) {
        // The editor is built from the item's priority and count; the same count also goes into
        // the presentation arguments.
        VisualizationView v = ParameterEditorFactory.createEditor
                (item.getPriority(), item.getCount(), getContext());
        PresentationArgs argument = new PresentationArgs(item.getCount(),
                item.getDisplayName(), v, item);
        registerFragment(ScreenFactory.createScreen(ScreenType.Presentation, argument));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View view = layoutInflater.inflate(R.layout.favorite_fragment, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.option_list);
        viewSwitcher = (ViewSwitcher) view.findViewById(R.id.view_switcher);
        noResultText = (TextView) view.findViewById(R.id.no_result_textview);

        noResultText.setText(Translator.translate("Brak elementów ulubionych"));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        recyclerView.setAdapter(adapter);
        // logEvent has an empty body, so this records nothing.
        EventLogger.logEvent("favorite_open", "favorite_open");

        // Flips once to the empty text when there are no favorites; onVisible later checks the
        // current child by id, so it never flips the wrong way.
        if(adapter.getItemCount() == 0) {
            viewSwitcher.showNext();
        }
        return view;
    }

    @Override
    public void closeFragment() {
        super.closeFragment();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Runs after super, so any items added by the base class are removed as well.
        menu.clear();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if(FavoritesStore.isDirty()) {
            // Reassigned before the update so the fragment and the adapter share the new list.
            items = FavoritesStore.getFavorites();
            ((FavoriteAdapter) adapter).updateItems(items);

            if(adapter.getItemCount() == 0) {
                // showNext only toggles, so the current child is checked first to avoid flipping
                // away from the right view.
                if(viewSwitcher.getCurrentView().getId() != R.id.no_result_textview) {
                    viewSwitcher.showNext();
                }
            } else {
                if(viewSwitcher.getCurrentView().getId() == R.id.no_result_textview) {
                    viewSwitcher.showNext();
                }
            }
        }
    }
}
