/*
 * Shows the geometry topic list as a recycler screen built on the base fragment's items, adapter,
 * recyclerView, title and initList. createItems fetches the topic entries for the GeometrySolver
 * product, createAdapter wraps them in GeometryAdapter, and onCreateView inflates the layout and
 * attaches that adapter to the list. Tapping an item builds an editor view from the item's
 * priority and count and registers a Presentation screen carrying it. setResult sets the title
 * from the result, or a translated default when the result is null, and then rebuilds the list.
 */
package app.geometry;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import main.common.mathlab.pro.R;

import app.core.Product;
import NaN.calc.search.SearchItem;
import NaN.visualization.VisualizationView;
import NaN.text.Translator;
import nan.ApplicationBase.BaseRecyclerFragment;
import nan.ApplicationBase.ItemAdapter;
import nan.ApplicationBase.ItemValue;
import nan.app.FragmentKind;
import nan.app.ScreenFactory;
import nan.app.ScreenType;
import app.parameter.list.ParameterEditorFactory;
import app.parameter.list.PresentationArgs;
import nan.mathstudio.step.StepAppConfig;
import nan.mathstudio.step.topics.TopicManager;

public class GeometryFragment extends BaseRecyclerFragment {

    public GeometryFragment() {
        // The formula source depends on whether geometry is the primary product: main fragment if
        // so, preview fragment otherwise.
        if(StepAppConfig.primaryProduct == Product.GeometrySolver) {
            formulaSource = FragmentKind.MainFragment;
        }
        else {
            formulaSource = FragmentKind.PreviewFragment;
        }

        symbolSource = ScreenType.Geometry;

        setHasOptionsMenu(true);
    }

    @Override
    protected ItemAdapter createAdapter() {
        return new GeometryAdapter(items);
    }

    @Override
    protected List<SearchItem> createItems() {
        // The enum ordinal serves as the topic list id, so reordering Product would change which
        // items load here.
        return TopicManager.getTopicList().getItemsById(Product.GeometrySolver.ordinal());
    }

    @Override
    public void onItemClick(SearchItem item) {

        // Priority and count pick the editor; count is passed again as the first presentation
        // argument and the item itself travels along too.
        VisualizationView visualization = ParameterEditorFactory.createEditor(item.getPriority(), item.getCount(), getContext());

        PresentationArgs args = new PresentationArgs(item.getCount(), item.getName(), visualization, item);
        registerFragment(ScreenFactory.createScreen(ScreenType.Presentation, args));
    }

    @Override
    public void setResult(ItemValue result) {
        super.setResult(result);
        if(result != null) {
            title = result.getText();
        }
        else {
            title = Translator.translate("Dashboard");
        }

        initList();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        // Inflating with a null parent means layout params on the layout's root are not resolved
        // against the container.
        View rootView = layoutInflater.inflate(R.layout.geometry_fragment, null);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.option_list);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter comes from the base class and must exist by now, since it is attached
        // without a null check.
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The inherited menu stays only when the app's category is Geometry; in any other category
        // the screen shows no menu items.
        if(StepAppConfig.category != ScreenType.Geometry) {
            menu.clear();
        }
    }
}
