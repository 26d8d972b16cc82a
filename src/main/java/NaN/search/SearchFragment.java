/*
 * Runs a search screen over the topic list: each query change calls filterResults, which asks
 * TopicManager for matching SearchItem entries, hands them to SearchResultAdapter and flips a
 * ViewSwitcher between the list and a no-results message. Tapping a result builds an editor view
 * and registers a Presentation screen. The fragment's items field and the adapter's list start as
 * one list and are replaced together on each search. onCreateView must run before any query
 * arrives, since it creates the views and attaches the listener.
 */
package nan.search;

import NaN.calc.search.SearchItem;
import NaN.visualization.VisualizationView;
import NaN.text.Translator;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseRecyclerFragment;
import nan.ApplicationBase.ItemAdapter;
import nan.mathstudio.step.topics.TopicManager;
import nan.app.FragmentKind;
import nan.app.ScreenFactory;
import nan.app.ScreenType;
import nan.analytics.EventLogger;
import app.parameter.list.ParameterEditorFactory;
import app.parameter.list.PresentationArgs;

public class SearchFragment extends BaseRecyclerFragment {

    TextView noResultText;
    /**
     * Has two children, the result list and the no-results text; showNext flips from one to the
     * other, so callers check the current child's id before calling it.
     */
    ViewSwitcher viewSwitcher;
    SearchView searchView;

    public SearchFragment() {
        initList();

        title = Translator.translate("Szukaj");

        symbolSource = ScreenType.Search;
        formulaSource = FragmentKind.PreviewFragment;
        backEnabled = false;

        setHasOptionsMenu(true);
    }

    @Override
    protected ItemAdapter createAdapter() {
        // Passes the fragment's own items list, so the adapter and the fragment start out sharing
        // one list.
        return new SearchResultAdapter(items);
    }

    @Override
    protected List<SearchItem> createItems() {
        return new ArrayList<>();
    }

    @Override
    protected void openItem(int index) {
        hideKeyboard();

        super.openItem(index);
    }

    @Override
    public void onItemClick(SearchItem option) {
        hideKeyboard();
        searchView.clearFocus();

        // Builds the editor from the item's priority and count, then bundles the count, display
        // name, editor and item into the arguments of a new Presentation screen.
        VisualizationView ve = ParameterEditorFactory.createEditor(option.getPriority(), option.getCount(), getContext());
        PresentationArgs args = new PresentationArgs(option.getCount(), option.getDisplayName(), ve, option);
        registerFragment(ScreenFactory.createScreen(ScreenType.Presentation, args));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.search_fragment, null);

        recyclerView = (RecyclerView) root.findViewById(R.id.option_list);
        viewSwitcher = (ViewSwitcher) root.findViewById(R.id.view_switcher);
        noResultText = (TextView) root.findViewById(R.id.no_result_textview);
        noResultText.setText(Translator.translate("Brak wyników wyszukiwania"));

        searchView = (SearchView) root.findViewById(R.id.search_view);
        searchView.setActivated(true);
        searchView.setQueryHint(Translator.translate("Wpisz frazę do wyszukania"));
        searchView.onActionViewExpanded();
        searchView.setIconified(false);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                filterResults(text);

                return false;
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        recyclerView.setAdapter(adapter);

        // Logged each time the view is created, not once per fragment.
        EventLogger.logEvent("search_open", "search_open");

        return root;
    }

    private void filterResults(String constraint) {
        // An empty or null query clears the results and shows the empty list rather than the
        // no-results text.
        if (constraint == null || constraint.equals("")) {
            items.clear();
            SearchResultAdapter searchAdapter = (SearchResultAdapter) adapter;
            searchAdapter.setItems(items);

            if (viewSwitcher.getCurrentView().getId() == R.id.no_result_textview)
                viewSwitcher.showNext();
            return;
        }

        List<SearchItem> filtered = TopicManager.getTopicList().search(constraint);

        // Switch between the result list and the "no results" text
        if (filtered.size() == 0) {
            if (viewSwitcher.getCurrentView().getId() != R.id.no_result_textview)
                viewSwitcher.showNext();
        } else if (viewSwitcher.getCurrentView().getId() == R.id.no_result_textview)
            viewSwitcher.showNext();

        // The previous list is emptied before the fragment and the adapter both take the new
        // filtered list; setItems then clears that same old list again and finds it already empty.
        items.clear();
        items = null;
        items = filtered;

        SearchResultAdapter searchAdapter = (SearchResultAdapter) adapter;
        searchAdapter.setItems(filtered);
    }

    @Override
    public void closeFragment() {
        // Drops the keyboard and search focus before the base class closes the screen.
        hideKeyboard();
        searchView.clearFocus();

        super.closeFragment();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Removes every item the base class may have added, so the search screen has no menu
        // actions.
        menu.clear();
    }
}
