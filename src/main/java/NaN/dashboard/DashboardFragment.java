/*
 * Shows the dashboard list of topics and sends a tapped topic to a matching screen. The
 * constructor calls the inherited initList and sets the title and source kinds. createItems
 * supplies the topics stored under the ordinal of Product.All, and createAdapter wraps them.
 * onCreateView wires the RecyclerView to the inherited adapter. In legacy mode a tap starts an
 * activity; otherwise the item's priority picks a Product, which picks the screen type.
 */
package nan.dashboard;

import NaN.calc.search.SearchItem;
import app.core.Product;
import NaN.text.Translator;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import nan.mathstudio.step.ApplicationActivity;
import nan.mathstudio.step.StepAppConfig;
import nan.mathstudio.step.topics.TopicManager;

public class DashboardFragment extends BaseRecyclerFragment {

    public DashboardFragment() {
        initList();
        title = Translator.translate("Dashboard");
        formulaSource = FragmentKind.MainFragment;
        symbolSource = ScreenType.Dashboard;
    }

    @Override
    protected ItemAdapter createAdapter() {
        return new DashboardAdapter(items);
    }

    @Override
    protected List<SearchItem> createItems() {
        return TopicManager.getTopicList().getItemsById(Product.All.ordinal());
    }

    @Override
    public void onItemClick(SearchItem item) {
        // Returns early so that legacy mode never also registers a fragment.
        if (StepAppConfig.legacyMode) {
            startActivity(ApplicationActivity.createIntent(getContext(), item));
            return;
        }
        // The priority must be a valid Product ordinal, or the array lookup throws; for example,
        // priority 0 selects the first constant.
        Product level = Product.values()[item.getPriority()];
        // The value carries the priority and name into whichever screen is created.
        ItemValue val = new ItemValue(item.getPriority(), item.getName());
        switch (level) {
            case Algebra:
            case AnalyticGeometry:
            case Sequences:
            case QuadraticFunction:
            case LinearFunction:
            case Equations:
            case CircleEquation:
                // These seven products share one common options screen.
                registerFragment(ScreenFactory.createScreen(ScreenType.CommonOptionFragment, val));
                break;

            case GeometrySolver:
                registerFragment(ScreenFactory.createScreen(ScreenType.Geometry, val));
                break;

            // Products not named in this switch fall through and the tap does nothing.
            case Test:
                registerFragment(ScreenFactory.createScreen(ScreenType.Test, val));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The base setup runs first; its returned view is not used, because this layout replaces
        // it.
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        View view = layoutInflater.inflate(R.layout.dashboard_fragment, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.option_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 1 is the vertical orientation, matching the vertical LinearLayoutManager above.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        recyclerView.setAdapter(adapter);
        return view;
    }
}
