/*
 * Lists the options of one topic and opens a presentation screen when one is tapped. ScreenFactory
 * builds it and then calls setResult, which stores the ItemValue, uses its text as the title, and
 * calls initList. createItems fetches the topic's items by the result's id, so it depends on
 * setResult having already stored that value. onCreateView only sets up the RecyclerView with a
 * vertical layout, an animator and dividers, and attaches the adapter field.
 */
package nan.screens.options;

import NaN.calc.search.SearchItem;
import NaN.visualization.VisualizationView;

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

import java.util.List;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseRecyclerFragment;
import nan.ApplicationBase.ItemAdapter;
import nan.ApplicationBase.ItemValue;
import nan.app.FragmentKind;
import nan.app.ScreenFactory;
import nan.app.ScreenType;
import app.parameter.list.ParameterEditorFactory;
import app.parameter.list.PresentationArgs;
import nan.mathstudio.step.topics.TopicManager;

public class OptionListFragment extends BaseRecyclerFragment {



    @Override
    protected ItemAdapter createAdapter() {
        return new OptionListAdapter(items);
    }

    @Override
    protected List<SearchItem> createItems() {
        // Reads result, which super.setResult stores; before that call the field has no topic to
        // look up.
        return TopicManager.getTopicList().getItemsById(result.getId());

    }

    public OptionListFragment(){
        this.formulaSource = FragmentKind.PreviewFragment;
        this.symbolSource = ScreenType.CommonOptionFragment;
        setBackEnabled(true);

    }

    /**
     * Builds a preview editor from the item's priority and count, then wraps it with the item's
     * count, display name and the item itself for the presentation screen. This is the path for
     * items that OptionClickHandler does not send to the purchase screen.
     */
    @Override
    public void onItemClick(SearchItem item) {
        VisualizationView preview = ParameterEditorFactory.createEditor(item.getPriority(), item.getCount(), getContext());
        PresentationArgs args = new PresentationArgs(item.getCount(),item.getDisplayName(), preview,item);
        registerFragment(ScreenFactory.createScreen(ScreenType.Presentation,args));
    }

    @Override
    public void setResult(ItemValue result) {
        super.setResult(result);
        // The title is taken from the incoming value, so every topic list is named after the entry
        // that opened it.
        this.title = result.getText();
        // initList runs here and not in the constructor, because createItems needs the result that
        // was stored just above.
        initList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View view = inflater.inflate(R.layout.common_option_fragment, null);
        recyclerView = (RecyclerView)view.findViewById(R.id.option_list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        // The adapter field is attached here as it stands, so it has to be set earlier, during the
        // setResult path, before the view is created.
        recyclerView.setAdapter(adapter);
        return view;
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        // As on the about screen, the menu is cleared after the base class fills it, so this list
        // shows no menu items.
        menu.clear();
    }
}
