/*
 * Builds the views of one calculator page lazily and wires each into the ExpressionListPresenter
 * made in the constructor. Each getter creates its view on the first call, passes it to the
 * presenter (panel, container, solution selector, graph container, presentation view) and returns
 * the cached instance after that. The presenter uses these views when it refreshes: refresh calls
 * panel.refresh, clearPanels empties the container and hides the graph container, and showMessage
 * writes to the presentation view. So the host should obtain these views before the model reports
 * a change. The type field, set by the constructor and by setLayoutMode, decides whether the
 * solution selector and the actions bar appear.
 */
package app.formula;

import calc.ExpressionPresentation.ExpressionPresentationView;
import NaN.calc.Calculator;
import NaN.calc.PaintFactory;
import NaN.calc.PlotColor;
import NaN.label.RowStyle;
import NaN.label.StyledTextRow;
import NaN.text.Translator;
import app.keyboard.KeyboardMode;
import app.keyboard.LabeledKeyboard;
import app.input.KeyboardSwitcher;
import app.core.AppSettings;
import app.tutorial.MenuBar;
import app.tutorial.MenuItem2;
import main.common.mathlab.pro.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Factory responsible for creating elements of the calculator.
 *
 */
public class ExpressionPageFactory implements PresentationView {
    /**
     * Base Calculator model
     */
    private Calculator model;

    int mode = 0;
    /**
     * Container for the hint panels
     */
    private ViewGroup container;
    /**
     * Presenter
     */
    private ExpressionListPresenter presenter;
    /**
     * Context
     */
    private Context context;
    /**
     * Keyboard for selecting the solutions
     */
    private KeyboardSwitcher solutionView;
    /**
     * Graph button
     */
    private Button graphButton;
    /**
     * View presenting the expression
     */
    private ExpressionPresentationView presentationView;
    /**
     * Panel containing the graph button
     */
    private View graphContainer;
    /**
     * Panel containing selectable parameters
     */
    private LabeledKeyboard parametersPanel;
    /**
     * Presentation type of the model
     */
    private int type;

    /**
     * Same flag that the presenter receives as compact, so a read-only page also hides the
     * selector and leaves the "|" cursor marker out of the selected parameter button.
     */
    private boolean readOnly;

    /**
     * Constructs the object
     *
     * @param  context
     *         Base context
     * @param  model
     *         Model
     * @param  presentationType
     *         Display type
     * @param  async
     *         Read-only mode (hides the solution selector)
     */
    public ExpressionPageFactory(Context context, Calculator model, int presentationType, boolean async) {
        this.context = context;
        this.model = model;
        // The presenter registers itself as the model's listener and builds one button per cell
        // the model reports as not enabled, so model changes reach it from this point on.
        this.presenter = new ExpressionListPresenter(model, presentationType, context, async);
        this.type = presentationType;
        this.readOnly = async;
    }

    public ExpressionListPresenter getPresenter() {
        return presenter;
    }

    public Calculator getModel() {
        return model;
    }

    @Override
    public View getTopView() {
        if (parametersPanel == null) {
            // Created once; setPanel installs the click handler that moves the checked button and
            // forwards the index to the solution selector, then the presenter's buttons are bound
            // as the keyboard's source.
            parametersPanel = new LabeledKeyboard(context, Translator.translate("Parametry"), RowStyle.Normal, KeyboardMode.FullEdition, PlotColor.Orange);
            presenter.setPanel(parametersPanel);
            parametersPanel.bindSource(presenter.getButtons());
        }
        return parametersPanel;
    }

    @Override
    public ViewGroup getContainer() {
        if (container == null) {
            // The presenter's buildPanels adds one Preview keyboard per TokenGroup to this layout,
            // and clearPanels removes all of them before each rebuild.
            container = new LinearLayout(context);

            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((LinearLayout) container).setOrientation(LinearLayout.VERTICAL);
            presenter.setContainer(container);
        }
        return container;
    }

    @Override
    public String getTitle() {

        return model.getName();
    }

    @Override
    public View getTitleView() {
        return null;
    }

    @Override
    public View getBottomBar() {
        if (solutionView == null) {
            // Created once; setSolutionSelector routes selections to the presenter's selectButton
            // and typed text into the per-cell ExpressionBuilder, which is parsed and computed by
            // the model.
            solutionView = new KeyboardSwitcher(context, model, type == 2, AppSettings.isSmallScreen());
            presenter.setSolutionSelector(solutionView);
        }
        // The selector is hidden for type 1 or read-only pages and shown again when the layout
        // mode changes to another type.
        if (type == 1 || readOnly) {
            solutionView.setVisibility(View.GONE);
        } else {
            solutionView.setVisibility(View.VISIBLE);
        }
        return solutionView;
    }

    @Override
    public void setScrollView(ScrollView view) {
        presenter.setScrollView(view);
    }

    @Override
    public View getBottomView() {
        return null;
    }

    @Override
    public void setLayoutMode(int mode) {
        // Only stores the mode; views already built are not rebuilt, and getBottomBar and
        // getFormulaActionsView read it on their next call.
        this.type = mode;
    }



    /**
     * Returns the panel view containing buttons
     *
     * @return Panel view
     */
    public View getGraphView() {
        // The presenter controls this container through setVisible: clearPanels hides it and
        // buildPanels shows it again when the model reports a simplified result.
        if (graphContainer == null) {
            graphContainer = new LinearLayout(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LinearLayout) graphContainer).setLayoutParams(params);
            ((LinearLayout) graphContainer).setOrientation(LinearLayout.VERTICAL);
            StyledTextRow row = new StyledTextRow(context, RowStyle.Normal);
            row.setTextValue(Translator.translate("Wykres funkcji"));
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((LinearLayout) graphContainer).addView(row);

            // Button panel
            LinearLayout buttonLayout = new LinearLayout(context);
            buttonLayout.setBackgroundColor(Color.WHITE);
            buttonLayout.setLayoutParams(params);
            buttonLayout.setPadding(PaintFactory.dpToPx(10), PaintFactory.dpToPx(10), PaintFactory.dpToPx(10), PaintFactory.dpToPx(10));

            // Graph button
            graphButton = new Button(context);
            graphButton.setText(Translator.translate("Wykres funkcji"));
            graphButton.setBackgroundResource(R.drawable.flatbutton);
            graphButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            graphButton.setTextSize(PaintFactory.scaleFloat(16.f));
            graphButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            graphButton.setTextColor(Color.BLACK);
            buttonLayout.addView(graphButton);

            ((LinearLayout) graphContainer).addView(buttonLayout);
            // Starts hidden so the graph section appears only after the presenter has built panels
            // for a simplified result.
            graphContainer.setVisibility(View.GONE);

            presenter.setContainerView(graphContainer);
        }
        return graphContainer;
    }

    /**
     * Returns the graph button
     *
     * @return Graph button
     */
    public View getGraphButton() {
        // Null until getGraphView has run; no click listener is attached here, so the caller must
        // add one.
        return graphButton;
    }

    /**
     * Returns view containing the result of the calculation
     *
     * @return View containing the result of calculations
     */
    public ExpressionPresentationView getPresentationView() {
        // Returns null when the model is null or has no headers; in that case the presenter is
        // given no presentation view.
        if (presentationView == null && model != null && model.getHeaders() != null) {


            presentationView = new ExpressionPresentationView(context);
            ViewGroup.LayoutParams controlsParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            presentationView.setLayoutParams(controlsParams);
            presentationView.setPadding(0, 0, 0, PaintFactory.dpToPx(10));

            presenter.setPresentationView(presentationView);

            // Fills the new view with the current headers in the Big style without waiting for a
            // model change.
            presenter.showMessage(model.getHeaders());
        }
        return presentationView;
    }

    /**
     * Returns the view containing a set of action buttons for managing calculations
     *
     * @return View containing a set of action buttons for managing calculations
     */
    public View getFormulaActionsView() {
        // Type 1 pages get no actions bar; every other type gets a menu with the Formulas and
        // ClearAll items.
        if (type == 1) {
            return null;
        } else {
            MenuItem2 actions[] = new MenuItem2[] {
                    MenuItem2.Formulas,
                    MenuItem2.ClearAll
            };
            return new MenuBar(context, actions);
        }
    }

}
