/*
 * Shows the rows of a selected formula and a detail overlay for some of them. setResult receives a
 * FormulaSelection, keeps its formula and builds a FormulaAdapter whose click listener calls
 * showDetail. onCreateView attaches that adapter to the list, so the adapter has to exist before
 * the view is created for rows to appear. Clicking a disabled row inflates the detail overlay from
 * a ViewStub on first use and fills it with the row's expression and tags; a click on the overlay
 * hides it again.
 */
package nan.formulas;

import calc.ExpressionPresentation.ExpressionPresentationView;
import NaN.calc.TextStyle;
import NaN.formula.HasItems;
import app.ui.model.Row;
import nan.app.FragmentKind;
import nan.app.ScreenType;
import nan.solution.FormulaParameterAdapter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseFragment;
import nan.ApplicationBase.ItemClickListener;
import nan.ApplicationBase.ItemValue;

public class FormulasFragment extends BaseFragment
{
    TextView parameterLabel;
    RecyclerView parameterList;
    RecyclerView detailParameterList;
    RelativeLayout detailView;
    ViewStub detailStub;
    boolean detailInflated;
    TextView descriptionView;
    ExpressionPresentationView detailExpression;
    private FormulaAdapter formulaAdapter;
    HasItems formula;


    public FormulasFragment()
    {
        // Presets the BaseFragment fields. setHasOptionsMenu(true) makes the framework call
        // onCreateOptionsMenu below, and the title is passed through Translator.
        symbolSource = ScreenType.Formulas;
        formulaSource = FragmentKind.PreviewFragment;
        backEnabled = true;
        setHasOptionsMenu(true);
        title = NaN.text.Translator.translate("Wzory");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.formulas_fragment, null);

        detailStub = (ViewStub) view.findViewById(R.id.formula_detail_stub);

        parameterList = (RecyclerView) view.findViewById(R.id.parameter_list);
        // Nested scrolling is turned off and the item animator removed, so row changes redraw
        // without animation.
        parameterList.setHasFixedSize(false);
        parameterList.setNestedScrollingEnabled(false);
        LinearLayoutManager parameterLayoutManager = new LinearLayoutManager(getContext());
        parameterList.setLayoutManager(parameterLayoutManager);
        parameterList.setItemAnimator(null);
        // Attaches whatever formulaAdapter holds at this moment; if setResult has not run yet,
        // this is null and the list shows nothing.
        parameterList.setAdapter(formulaAdapter);

        return view;
    }

    @Override
    public void setResult(ItemValue item)
    {
        super.setResult(item);

        // Any other ItemValue leaves formula as it was, so the line below needs an earlier
        // FormulaSelection to have set it.
        if (item instanceof FormulaSelection)
        {
            FormulaSelection formulaSelection = (FormulaSelection) item;
            formula = formulaSelection.getFormula();
        }

        // A new adapter is built for each result. The click positions it reports index the same
        // formula.getItems() list that showDetail reads.
        formulaAdapter = new FormulaAdapter(formula.getItems());
        formulaAdapter.setItemListener(new ItemClickListener()
        {
            @Override
            public void onItemClick(int pos, View view)
            {
                showDetail(pos);
            }

            // Long clicks do nothing.
            @Override
            public void onItemLongClick(int pos, View view)
            {

            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every menu item, including any the superclass just added, so this screen's
        // options menu is empty.
        menu.clear();
    }

    private void showDetail(int pos)
    {
        // This is the same list the adapter shows, so pos maps to the clicked row.
        Row row = (Row) formula.getItems().get(pos);

        // Only disabled rows, the ones FormulaAdapter marks with the detail image, open the detail
        // view.
        if (row.isDisabled())
        {
            showFormulaDetail(row);
        }
    }

    private void showFormulaDetail(Row row)
    {
        // ViewStub.inflate works only once because the stub replaces itself in its parent. The
        // flag prevents a second inflation, and later calls reuse the cached views.
        if (!detailInflated)
        {
            hideFragment();
        }

        detailView.setVisibility(View.VISIBLE);
        detailParameterList.setAdapter(formulaAdapter);

        // Uses the two-argument overload with a fixed bold style, unlike the list rows, which use
        // each row's own text style.
        detailExpression.setExpression(row.getTokens(), TextStyle.NormalBold);

        // The parameters come from the row's tags and are shown in the detail list through
        // FormulaParameterAdapter.
        FormulaParameterAdapter adapter = new FormulaParameterAdapter(row.getTags());
        detailParameterList.setAdapter(adapter);
    }


    private void hideFragment()
    {
        // Inflates the stub and caches the overlay's views in fields; showFormulaDetail relies on
        // them being set before it touches detailView.
        View inflated = detailStub.inflate();

        detailView = (RelativeLayout) inflated.findViewById(R.id.formula_detail_view);
        detailExpression = (ExpressionPresentationView) inflated.findViewById(R.id.detail_expression);

        descriptionView = (TextView) inflated.findViewById(R.id.detail_description);
        descriptionView.setText(NaN.text.Translator.translate("Wzór"));

        parameterLabel = (TextView) inflated.findViewById(R.id.detail_parameter_label);
        parameterLabel.setText(NaN.text.Translator.translate("Parametry"));

        detailParameterList = (RecyclerView) inflated.findViewById(R.id.detail_parameter_list);
        LinearLayoutManager parameterLayoutManager = new LinearLayoutManager(getContext());
        detailParameterList.setLayoutManager(parameterLayoutManager);
        detailParameterList.setItemAnimator(null);

        // Tapping anywhere on the overlay hides it; the views stay inflated, so the next detail
        // reuses them.
        detailView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                detailView.setVisibility(View.GONE);
            }
        });

        // Set last, after every overlay field has been assigned.
        detailInflated = true;
    }
}
