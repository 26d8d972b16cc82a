/*
 * Shows a worked solution: setResult unwraps a SolutionItem into the SectionItem it carries and
 * builds a SolutionLogAdapter over its rows, and onCreateView then lays out an optional graphic
 * above the step list. setResult must come first, because onCreateView and onCreateOptionsMenu
 * both read the solution. The graphic is added after a delay and can be zoomed to full screen;
 * tapping a row marked for detail opens a lazily inflated overlay with its expression and
 * parameters. The options menu offers a formulas screen when the solution is enabled.
 */
package nan.solution;

import calc.ExpressionPresentation.ExpressionPresentationView;
import NaN.calc.PaintFactory;
import NaN.calc.TextStyle;
import NaN.formula.HasItems;
import app.ui.model.Row;
import app.ui.section.SectionItem;
import NaN.text.Translator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseFragment;
import nan.ApplicationBase.ItemClickListener;
import nan.ApplicationBase.ItemValue;
import nan.app.FragmentKind;
import nan.app.ScreenFactory;
import nan.app.ScreenType;
import nan.formulas.FormulaFactory;
import nan.formulas.FormulaSelection;

public class SolutionFragment extends BaseFragment implements MenuItem.OnMenuItemClickListener {

    /**
     * Tied to the main looper, so the delayed graphic insertion runs on the UI thread.
     */
    Handler handler;

    LinearLayout parametersLayout;
    LinearLayout graphicLayout;
    SectionItem solution;
    NestedScrollView scrollView;
    RecyclerView detailParameterList;
    RelativeLayout formulaDetailView;
    TextView detailParameterLabel;

    RelativeLayout mainLayout;
    RecyclerView parameterList;
    ImageView zoomButton;

    ViewStub detailStub;
    ExpressionPresentationView detailExpression;
    TextView detailDescription;
    /**
     * Guards initDetailViews, since a ViewStub can be inflated only once.
     */
    boolean detailInitialized;

    /**
     * Built in setResult and attached to the step list in onCreateView.
     */
    private SolutionLogAdapter logAdapter;

    public SolutionFragment() {
        handler = new Handler(Looper.getMainLooper());

        symbolSource = ScreenType.Solution;
        formulaSource = FragmentKind.PreviewFragment;
        backEnabled = false;

        title = Translator.translate("Rozwiązanie");

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.solution_fragment, null);

        parametersLayout = (LinearLayout) root.findViewById(R.id.parameters_layout);
        detailStub = (ViewStub) root.findViewById(R.id.formula_detail_stub);
        graphicLayout = (LinearLayout) root.findViewById(R.id.graphic_layout);
        scrollView = (NestedScrollView) root.findViewById(R.id.scrollview);
        zoomButton = (ImageView) root.findViewById(R.id.zoom_in_out);

        if (solution.getView() != null) {
            float spacing = solution.getSpacing();
            // The graphic area gets the screen height divided by the solution's spacing; for
            // example 1920 pixels with spacing 2.0 gives 960 pixels.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(PaintFactory.getDisplayMetrics().heightPixels / spacing));
            graphicLayout.setLayoutParams(params);
            zoomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleZoom();
                }
            });

            // Zoom is offered only for collapsible graphics; without a graphic view both the area
            // and the button are hidden.
            if (!solution.isCollapsible()) {
                zoomButton.setVisibility(View.GONE);
            }
        } else {
            graphicLayout.setVisibility(View.GONE);
            zoomButton.setVisibility(View.GONE);
        }

        mainLayout = (RelativeLayout) root.findViewById(R.id.main_layout);

        parameterList = (RecyclerView) root.findViewById(R.id.parameter_list);
        parameterList.setHasFixedSize(false);
        // Nested scrolling is off so the list scrolls with the enclosing NestedScrollView instead
        // of on its own.
        parameterList.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        parameterList.setLayoutManager(layoutManager);
        parameterList.setItemAnimator(null);
        parameterList.setAdapter(logAdapter);

        // The graphic itself is inserted later by showGraphicDelayed.
        showGraphicDelayed();

        return root;
    }

    // Switches the graphic between its normal height and the full screen
    private void toggleZoom() {
        // Hidden parameters mean the graphic is zoomed: restore the computed height, show the
        // parameters and switch to the zoom-out icon; otherwise hide them, fill the parent and
        // show the close icon.
        if (parametersLayout.getVisibility() == View.GONE) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(PaintFactory.getDisplayMetrics().heightPixels / solution.getSpacing()));
            graphicLayout.setLayoutParams(params);
            parametersLayout.setVisibility(View.VISIBLE);
            zoomButton.setImageResource(R.drawable.zoom_out);
        } else {
            parametersLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            graphicLayout.setLayoutParams(params);
            zoomButton.setImageResource(R.drawable.close);
        }
    }

    private void showGraphicDelayed() {
        if (solution.getView() != null) {
            final Runnable delayedShow = new Runnable() {
                @Override
                public void run() {
                    solution.getView().setAlpha(0);
                    graphicLayout.addView(solution.getView(), 0);
                    solution.getView().animate().alpha(1).setDuration(200).start();
                }
            };

            // After 300 ms the view becomes the first child of the graphic area, starting
            // transparent and fading in over 200 ms.
            handler.postDelayed(delayedShow, 300);
        }
    }

    @Override
    public void setResult(ItemValue obj) {
        super.setResult(obj);

        // Only a SolutionItem replaces the solution; any other value keeps the one already set,
        // which must then exist because its items are read next.
        if (obj instanceof SolutionItem)
            solution = ((SolutionItem) obj).getSolution();

        logAdapter = new SolutionLogAdapter(solution.getItems());
        logAdapter.setItemListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // A tap opens the row's detail; long presses are ignored.
                showLogDetail(position);
            }

            @Override
            public void onItemLongClick(int position, View view) {
            }
        });
    }

    private void showLogDetail(int position) {
        // Positions index the same list the adapter was built on, so the tapped row is found
        // directly.
        Row row = (Row) solution.getItems().get(position);

        // Only rows whose isDisabled() is true open the detail; those are the ones
        // SolutionLogAdapter draws with the detail image.
        if (!row.isDisabled())
            return;

        showDetail(row);
    }

    private void showDetail(Row row) {
        // Inflates the overlay on first use only.
        if (!detailInitialized)
            initDetailViews();

        formulaDetailView.setVisibility(View.VISIBLE);
        detailParameterList.setAdapter(logAdapter);

        detailExpression.setExpression(row.getTokens(), TextStyle.NormalBold);

        // The parameter list shows the row's tags, one FormulaParameterAdapter row each.
        FormulaParameterAdapter adapter = new FormulaParameterAdapter(row.getTags());
        detailParameterList.setAdapter(adapter);
    }

    private void initDetailViews() {
        View detailView = detailStub.inflate();
        formulaDetailView = (RelativeLayout) detailView.findViewById(R.id.formula_detail_view);

        detailExpression = (ExpressionPresentationView) detailView.findViewById(R.id.detail_expression);

        detailDescription = (TextView) detailView.findViewById(R.id.detail_description);
        detailDescription.setText(Translator.translate("Wzór"));

        detailParameterLabel = (TextView) detailView.findViewById(R.id.detail_parameter_label);
        detailParameterLabel.setText(Translator.translate("Parametry"));

        detailParameterList = (RecyclerView) detailView.findViewById(R.id.detail_parameter_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        detailParameterList.setLayoutManager(layoutManager);
        detailParameterList.setItemAnimator(null);

        // A tap anywhere on the overlay hides it again; the inflated views stay for the next
        // detail.
        formulaDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formulaDetailView.setVisibility(View.GONE);
            }
        });

        detailInitialized = true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.clear();

        // With a disabled solution the menu stays empty.
        if (!solution.isEnabled())
            return;

        MenuItem item = menu.add(1, 2, 1, Translator.translate("Wzory"));
        item.setIcon(R.drawable.formulas);
        // SHOW_AS_ACTION_NEVER keeps the item in the overflow menu.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        item.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The item added in onCreateOptionsMenu has id 2, group 1, so it passes this check.
        if (item.getItemId() == 1)
            return false;

        // Builds the formula set for the current result's id and the solution's source, then opens
        // it as a Formulas screen.
        HasItems detail = FormulaFactory.createFormula(result.getId(), solution.getSource());
        FormulaSelection selection = new FormulaSelection(result.getId(), "", detail);
        registerFragment(ScreenFactory.createScreen(ScreenType.Formulas, selection));

        // Returning false leaves the click unconsumed, so normal menu handling continues.
        return false;
    }
}
