package app.vector;

import app.core.AppSettings;
import app.input.KeyboardSwitcher;
import app.keyboard.KeyboardMode;
import app.keyboard.LabeledKeyboard;
import app.tutorial.MenuBar;
import app.tutorial.MenuItem2;
import NaN.calc.Calculator;
import NaN.calc.PaintFactory;
import NaN.calc.PlotColor;
import NaN.label.RowStyle;
import NaN.text.Translator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Vector counterpart of TaskPanel. It creates the cards lazily and hands them to a
 * FormulaController.
 */
public class FormulaTaskPanel implements PresentationView
{
    // Model dziedziny problemu realizującym algorytm
    private Calculator model;

    // Widok (layout) wizualizacji

    private View rootView;

    // Strategia
    private FormulaController controller;

    // Kontrolka przechowujaca layout z wartościami parametrów

    private LabeledKeyboard parametersView;

    // Kontrolka przechowujaca przykład

    private LabeledKeyboard dataView;

    // Kontrolka przechowujaca wzory

    private LabeledKeyboard formulasView;

    // Kontrolka przechowujaca rozwiazanie

    private LabeledKeyboard solutionView;

    private KeyboardSwitcher toolbar;

    // Typ problemu
    private int taskType;

    // Okresla czy program jest darmowy
    private boolean pro;

    private boolean compact = false;

    private Context context;

    int index = 0;

    // Konstruktor klasy
    public FormulaTaskPanel(Context context, Calculator model, int taskType, boolean pro)
    {
        this.context = context;
        this.model = model;
        this.compact = AppSettings.isResultsInDecimal(context);
        // The controller's demo flag comes from taskType == 1 and is fixed here. The decimal
        // setting is also read only once.
        this.controller = new FormulaController(model, taskType == 1, pro, this.compact);
        this.taskType = taskType;
        this.pro = pro;
    }

    // Metoda zwraca layout przechowujacy wizualizację
    @Override
    public View getInfoView()
    {
        return this.rootView;
    }

    // Metoda zwraca layout zawierający wzory używane w obliczeniach
    @Override
    public View getDescriptionView()
    {
        // Jeżeli to tylko wizualuzacja lub darmowa wersja

        if (this.taskType == 1 || this.pro)
        {
            return null;
        }

        if (this.formulasView == null)
        {
            this.formulasView = new LabeledKeyboard(this.context, Translator.translate("Wzory"), RowStyle.Normal, KeyboardMode.Preview, PlotColor.LightGreen2);
            this.formulasView.setVisibility(View.GONE);
            this.formulasView.getKeyboard().setShowIcon(false);
            this.controller.setFormulasCard(this.formulasView);
        }

        return this.formulasView;
    }

    // Metoda zwraca layout zawierający przykładowe wartości
    @Override
    public View getFormulaView()
    {
        // Jeżeli to tylko wizualuzacja lub darmowa wersja

        if (this.taskType == 1 || this.pro)
        {
            return null;
        }

        if (this.dataView == null)
        {
            this.dataView = new LabeledKeyboard(this.context, Translator.translate("Dane"), RowStyle.Normal, KeyboardMode.Preview, PlotColor.Gray);
            this.dataView.setVisibility(View.GONE);
            this.dataView.getKeyboard().setShowIcon(false);
            this.controller.setDataCard(this.dataView);
        }

        return this.dataView;
    }


    // Metoda zwraca layout zawierający wartości parametrów geometrycznych
    @Override
    public View getExampleView()
    {
        // Created in every mode. bindExpressionList runs before bindSource so the click listener
        // and expressionList are set before the rows are shown.
        if (this.parametersView == null)
        {
            // The extra argument is 4 dp converted to pixels.
            this.parametersView = new LabeledKeyboard(this.context, Translator.translate("Parametry"), RowStyle.Normal, KeyboardMode.FullEdition, PlotColor.Orange, PaintFactory.dpToPx(4));
            this.controller.bindExpressionList(this.parametersView);
            this.parametersView.bindSource(this.controller.getRows());
        }

        return this.parametersView;
    }

    // Metoda zwraca layout zawierający rozwiązanie
    @Override
    public View getResultView()
    {
        // Jeżeli to tylko wizualuzacja lub darmowa wersja

        if (this.taskType == 1 || this.pro)
        {
            return null;
        }

        if (this.solutionView == null)
        {
            this.solutionView = new LabeledKeyboard(this.context, Translator.translate("Rozwiązanie"), RowStyle.Normal, KeyboardMode.Preview, PlotColor.Red2);
            this.solutionView.setVisibility(View.GONE);
            this.solutionView.getKeyboard().setShowIcon(false);
            this.controller.setSolutionCard(this.solutionView);
        }

        return this.solutionView;
    }

    // Metoda zwraca tytuł problemu
    @Override
    public String getTitle()
    {
        // In demo mode (taskType 1) both the title and the menu are null.
        if (this.taskType == 1)
        {
            return null;
        }

        return this.model.getName();
    }

    // Metoda zwraca panel przycisków
    @Override
    public View getFooterView()
    {

        // The first call creates the toolbar and binds it. Every call hides it when taskType
        // is 1 or pro is set.
        if (this.toolbar == null)
        {
            this.toolbar = new KeyboardSwitcher(this.context, this.model, true, AppSettings.isSmallScreen());
            // The controller needs the keypad before any keystroke, reset or cell click with
            // pending ids.
            controller.bindKeypad(this.toolbar);
            if (this.taskType == 1 || this.pro)
            {
                this.toolbar.setVisibility(View.GONE);
            }
            return this.toolbar;
        }
        else
        {
            if (this.taskType == 1 || this.pro)
            {
                this.toolbar.setVisibility(View.GONE);
            }
        }

        return this.toolbar;
    }

    // Metoda zwraca strategię
    public FormulaController getController()
    {
        return this.controller;
    }

    @Override
    public View getMenuView()
    {
        if (this.taskType == 1)
        {
            return null;
        }

        MenuItem2[] items = new MenuItem2[3];
        items[0] = MenuItem2.Information;
        items[1] = MenuItem2.Formulas;
        // The third item is always ClearAll here, whatever pro is.
        items[2] = MenuItem2.ClearAll;
        MenuBar menu = new MenuBar(context, items);

        return menu;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public ViewGroup getContainerView() {
        return null;
    }

    @Override
    public void attachScrollView(ScrollView scrollView)
    {
        this.controller.setScrollView(scrollView);
    }

    @Override
    public void setMode(int mode)
    {
        // Only later getter calls see the new mode; the controller keeps the demo flag it was
        // built with.
        this.taskType = mode;
    }

}
