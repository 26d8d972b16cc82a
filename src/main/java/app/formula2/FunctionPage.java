/*
 * Builds the views of one calculator page and hands each one to a shared ParameterListPresenter: a
 * parameter keyboard, a vertical container for result groups, a footer keyboard switcher, a graph
 * panel that starts hidden, and an expression view. Each builder creates its view on the first
 * call, caches it in a field and returns that same instance afterwards. The presenter's refresh
 * uses the expression view, parameter keyboard, container and graph panel, so all of them should
 * be built before any input or model change reaches it. Mode 1 hides the footer and has no
 * toolbar.
 */
package app.formula2;

import calc.ExpressionPresentation.ExpressionPresentationView;
import NaN.calc.Calculator;
import NaN.calc.PaintFactory;
import NaN.calc.PlotColor;
import app.core.AppSettings;
import app.input.KeyboardSwitcher;
import app.keyboard.KeyboardMode;
import app.keyboard.LabeledKeyboard;
import NaN.label.StyledTextRow;
import NaN.label.RowStyle;
import NaN.text.Translator;
import main.common.mathlab.pro.R;
import app.tutorial.MenuBar;
import app.tutorial.MenuItem2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class FunctionPage implements PresentationContent {

    private Context context;

    private Calculator model;

    private ParameterListPresenter parametersPresenter;

    private LabeledKeyboard parametersView;

    private ViewGroup container;

    private KeyboardSwitcher solutionPanel;

    /**
     * Mode 1 hides the footer and the toolbar. Mode 2 sets a flag on the switcher when the
     * switcher is created. setMode can change this value later.
     */
    private int mode;

    private View graphPanel;

    private Button graphButton;

    private boolean hidden;

    private ExpressionPresentationView expressionView;

    /**
     * Creating the presenter registers it as the calculator's listener and builds its parameter
     * cell list at once, before any view exists.
     */
    public FunctionPage(Context context, Calculator calculator, int mode, boolean hidden) {
        this.context = context;
        this.model = calculator;

        parametersPresenter = new ParameterListPresenter(calculator, mode, context);
        this.mode = mode;
        this.hidden = hidden;
    }

    public Calculator getModel() {
        return model;
    }

    public ParameterListPresenter getParametersPresenter() {
        return parametersPresenter;
    }

    int i = 0;

    @Override
    public View getGraphView() {
        // Built once. The presenter keeps the keyboard so it can handle cell clicks and refresh
        // it. The keyboard binds the presenter's own cell list, so row and state changes made
        // there show up when the keyboard refreshes.
        if (parametersView == null) {
            parametersView = new LabeledKeyboard(
                    context,
                    Translator.translate("Parametry"),
                    RowStyle.Normal,
                    KeyboardMode.FullEdition,
                    PlotColor.Orange);
            parametersPresenter.setKeyboard(parametersView);
            parametersView.bindSource(parametersPresenter.getItems());
        }
        return parametersView;
    }

    @Override
    public ViewGroup getButtonsContainer() {
        // The presenter empties this holder and refills it with one preview keyboard per result
        // group on every refresh.
        if (container == null) {
            container = new LinearLayout(context);
            container.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ((LinearLayout) container).setOrientation(LinearLayout.VERTICAL);
            parametersPresenter.setContainer(container);
        }
        return container;
    }

    @Override
    public String getTitle() {
        return model.getName();
    }

    @Override
    public View getFooterView() {
        if (solutionPanel == null) {
            // The switcher's flags are fixed here, so a later setMode does not change the mode 2
            // flag of an existing switcher. setGrid wires the switcher's selection and text
            // callbacks into the presenter.
            solutionPanel = new KeyboardSwitcher(context, model, mode == 2, AppSettings.isSmallScreen());
            parametersPresenter.setGrid(solutionPanel);
        }
        // Checked on every call, so a page whose mode is set to 1 later is still hidden. Nothing
        // here makes the footer visible again.
        if (mode == 1 || hidden) {
            solutionPanel.setVisibility(View.GONE);
        }
        return solutionPanel;
    }

    @Override
    public void setScrollView(ScrollView scrollView) {
        parametersPresenter.setScrollView(scrollView);
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    public View buildGraphPanel() {
        if (graphPanel == null) {
            graphPanel = new LinearLayout(context);
            // The panel and the white button container share this one params object.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LinearLayout) graphPanel).setLayoutParams(layoutParams);
            ((LinearLayout) graphPanel).setOrientation(LinearLayout.VERTICAL);

            StyledTextRow label = new StyledTextRow(context, RowStyle.Normal);

            label.setTextValue(Translator.translate("Wykres funkcji"));
            label.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            ((LinearLayout) graphPanel).addView(label);

            LinearLayout buttonContainer = new LinearLayout(context);
            buttonContainer.setBackgroundColor(Color.WHITE);
            buttonContainer.setLayoutParams(layoutParams);
            buttonContainer.setPadding(
                    PaintFactory.dpToPx(10),
                    PaintFactory.dpToPx(10),
                    PaintFactory.dpToPx(10),
                    PaintFactory.dpToPx(10));

            graphButton = new Button(context);
            graphButton.setText(Translator.translate("Wykres funkcji"));
            graphButton.setBackgroundResource(R.drawable.flatbutton);

            graphButton.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            graphButton.setTextSize(PaintFactory.scaleFloat(16.0F));
            graphButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            graphButton.setTextColor(Color.BLACK);
            buttonContainer.addView(graphButton);

            ((LinearLayout) graphPanel).addView(buttonContainer);

            // Starts hidden. The presenter shows it when the model reports an approximate result
            // and hides it again whenever the result groups are cleared.
            graphPanel.setVisibility(View.GONE);
            parametersPresenter.setPanel(graphPanel);
        }
        return graphPanel;
    }

    /**
     * Null until buildGraphPanel has run. Click handling is left to the caller.
     */
    public View getGraphButton() {
        return graphButton;
    }

    public ExpressionPresentationView buildExpressionView() {
        // Without a model or headers nothing is built and null is returned, so the presenter gets
        // no expression view for showMessages.
        if (expressionView == null && model != null && model.getHeaders() != null) {

            expressionView = new ExpressionPresentationView(context);
            expressionView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            parametersPresenter.setExpressionView(expressionView);
            // Shows the current headers at once instead of waiting for the first refresh.
            parametersPresenter.showMessages(
                    model.getHeaders());
        }
        return expressionView;
    }

    public View buildToolbar() {
        // Mode 1 pages get no toolbar. Every other mode gets a menu with the formulas and
        // clear-all items.
        if (mode == 1) {
            return null;
        }
        MenuItem2[] items = new MenuItem2[]{
                MenuItem2.Formulas,
                MenuItem2.ClearAll
        };

        MenuBar menu = new MenuBar(context, items);
        return menu;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public View getSummaryView() {
        return null;
    }
}
