/*
 * A calculator page that creates its views lazily and wires each one into a GridPresenter made in
 * the constructor. The first call to each getter creates the view and hands it to the presenter
 * (grid view, row container, keypad, chart panel, presentation view), and the presenter then fills
 * and updates them from the model. The presenter's refresh path uses the grid view, container and
 * chart panel directly, so those getters need to run before the model reports changes or keypad
 * text arrives. The type value decides whether the keypad and the formula buttons appear.
 */
package app.expression;

import calc.ExpressionPresentation.ExpressionPresentationView;

import NaN.calc.Calculator;
import NaN.calc.PaintFactory;
import NaN.calc.PlotColor;
import NaN.text.Translator;

import NaN.label.RowStyle;
import NaN.label.StyledTextRow;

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

public class ParametersPage implements CalculatorPage {
    private Context context;
    private Calculator model;
    private int type;
    private LabeledKeyboard parametersView;
    private ViewGroup container;
    private KeyboardSwitcher keypad;
    private View chartPanel;
    private Button chartButton;
    private ExpressionPresentationView presentationView;
    private GridPresenter presenter;
    private boolean hideChart;

    int index = 0;

    /**
     * hideChart serves as the presenter's read-only flag and also hides the keypad; type 1 makes
     * the presenter keep cell labels.
     */
    public ParametersPage(Context context, Calculator model, int type, boolean hideChart){
        this.context=context;
        this.model=model;
        presenter=new GridPresenter(model, type, context, hideChart);
        this.type=type;
        this.hideChart=hideChart;
    }

    public GridPresenter getPresenter(){
        return presenter;
    }

    public Calculator getModel() {
        return model;
    }

    @Override
    public View getInputView(){
        // Created once; later calls return the same view, already bound to the presenter's items.
        if (parametersView==null){
            parametersView=new LabeledKeyboard(context, Translator.translate("Parametry"), RowStyle.Normal, KeyboardMode.FullEdition, PlotColor.Orange);
            presenter.setView(parametersView);
            parametersView.bindSource(presenter.getItems());
        }
        return parametersView;

    }

    @Override
    public ViewGroup getExtraView(){
        if (container==null){
            // Vertical container that receives one preview row per token group from the presenter.
            container=new LinearLayout(context);
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            ((LinearLayout) container).setOrientation(LinearLayout.VERTICAL);
            presenter.setContainer(container);
        }
        return container;

    }

    @Override
    public String getTitle(){
        return model.getName();
    }

    @Override
    public View getBottomView(){
        if (keypad==null){
            // The type==2 flag is fixed into the keypad when it is created; a later setMode does
            // not rebuild it.
            keypad=new KeyboardSwitcher(context,model,type==2,AppSettings.isSmallScreen());
            presenter.setKeypad(keypad);
        }
        // Visibility is recomputed on every call, so a setMode change shows or hides the existing
        // keypad the next time this is called.
        if (type==1 || hideChart) keypad.setVisibility(View.GONE);
        else keypad.setVisibility(View.VISIBLE);
        return keypad;
    }
    @Override
    public void setScrollView(ScrollView scrollView){
        presenter.setScrollView(scrollView);
    }
    @Override
    public void setMode(int type){
        // Only stores the type; views that already exist are not rebuilt.
        this.type=type;
    }

    public View getChartPanel(){
        if (chartPanel==null) {
            // A header row plus a white box with 10 dp padding holding a full-width button; it
            // starts hidden, and the presenter shows it only for approximate results.
            chartPanel = new LinearLayout(context);
            ViewGroup.LayoutParams p=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LinearLayout) chartPanel).setLayoutParams(p);
            ((LinearLayout) chartPanel).setOrientation(LinearLayout.VERTICAL);
            StyledTextRow header=new StyledTextRow(context, RowStyle.Normal);
            header.setTextValue(Translator.translate("Wykres"));
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            ((LinearLayout) chartPanel).addView(header);
            LinearLayout v=new LinearLayout(context);
            v.setBackgroundColor(Color.WHITE);
            v.setLayoutParams(p);
            v.setPadding( PaintFactory.dpToPx(10), PaintFactory.dpToPx(10),
                    PaintFactory.dpToPx(10), PaintFactory.dpToPx(10));
            chartButton =new Button(context);
            chartButton.setText(Translator.translate("Wykres"));
            chartButton.setBackgroundResource(R.drawable.flatbutton);
            chartButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            chartButton.setTextSize(PaintFactory.scaleFloat(16.f));
            chartButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            chartButton.setTextColor(Color.BLACK);
            v.addView(chartButton);
            ((LinearLayout) chartPanel).addView(v);
            chartPanel.setVisibility(View.GONE);
            presenter.setPanel(chartPanel);
        }

        return chartPanel;
    }
    /**
     * Null until getChartPanel has been called.
     */
    public View getChartButton(){
        return chartButton;
    }

    public ExpressionPresentationView getPresentationView(){
        if (presentationView==null){
            // Without headers nothing is created and null is returned; the field stays unset, so a
            // later call can create the view once headers exist.
            if (model==null || model.getHeaders()==null) return presentationView;
            presentationView=new ExpressionPresentationView(context);
            ViewGroup.LayoutParams p=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            presentationView.setLayoutParams(p);
            presentationView.setPadding(0,0,0,PaintFactory.dpToPx(10));
            presenter.setPresentationView(presentationView);
            // Hints are shown at once, because the presenter otherwise updates them only on a
            // refresh.
            presenter.showHints(model.getHeaders());
        }
        return presentationView;
    }
    public View createFormulaButtons(){
        // Type 1 pages get no formula menu; the others get Formulas and ClearAll items.
        if (type==1) return null;
        MenuItem2[] options=new MenuItem2[]{MenuItem2.Formulas,MenuItem2.ClearAll};
        MenuBar panel=new MenuBar(context, options);
        return panel;
    }
    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public View getKeypadView() {
        return null;
    }
}
