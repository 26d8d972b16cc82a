/*
 * Presents a plane-geometry task. The constructor creates the solver for a shape type and an
 * ExpressionEditor over it. Each view getter creates its view on first call, caches it and
 * registers it with the editor, which then controls what the view shows. taskType 1 and the pro
 * flag gate the views: the solution, formulas and data views are null in either case, the
 * parameters view is null only for pro, and the button switcher is still created but hidden.
 * getActionHandler exposes the editor to callers.
 */
package geometry.presentation;

import app.core.AppSettings;
import app.editor.ExpressionEditor;
import app.input.KeyboardSwitcher;
import app.keyboard.KeyboardMode;
import app.keyboard.LabeledKeyboard;
import app.tutorial.MenuBar;
import app.tutorial.MenuItem2;
import NaN.calc.PlotColor;
import NaN.diagram.FigureContainer;
import NaN.diagram.ShapeFactory;
import NaN.label.RowStyle;
import NaN.text.Translator;
import NaN.triangle.ShapeType;
import NaN.triangle.TwoInputSolver;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

// Klasa TaskPanel implementująca interfejs Presentation dziedzinowego zadania planimetrycznego

public class TaskPanel implements Presentation
{

    // Kontener wyświetlający wizualizację danych dziedzinowych
    // lub null jeżeli wizualizacji nie ma
    private View rootView;

    private Context context;

    // Kontener wyświetlający wartości parametrów geometrycznych
    private LabeledKeyboard parametersView;

    // Kontener wyświetlający opis rozwiązania
    private LabeledKeyboard solutionView;

    // Kontener wyświetlający opis surowych danych wejściowych
    private LabeledKeyboard dataView;

    // Kontener wyświetlający wzory
    private LabeledKeyboard formulasView;

    // Kontener wyświetlający przyciski
    private KeyboardSwitcher graphView;

    // Model dziedziny problemu realizującym algorytm
    private TwoInputSolver model;

    // Strategia
    private ExpressionEditor panelModel;

    // Typ problemu
    private int taskType;

    // Okresla czy program jest darmowy
    private boolean pro;

    /**
     * Read from the results-in-decimal setting once in the constructor and passed to the editor;
     * later changes to the setting are not picked up.
     */
    private boolean compact = false;

    int index = 0;

    // Konstruktor klasy
    // * Parametry:
    // * NazwaKształtu - wyliczeniowy identyfikator typu kształtu
    // * TypProblemu - wyliczeniowy identyfikator zadania
    // * Pro - program darmowy
    public TaskPanel(Context context, ShapeType type, int taskType, boolean pro)
    {
        this.context = context;
        // The class name is fully qualified because the imported ShapeFactory is the diagram
        // factory, which getChartView uses to build the figure view.
        this.model = NaN.triangle.ShapeFactory.createShape(type);
        this.compact = AppSettings.isResultsInDecimal(context);
        // The second argument is true only for taskType 1; the pro flag and the compact setting
        // are passed on unchanged.
        this.panelModel = new ExpressionEditor(model, taskType == 1, pro, compact);
        this.taskType = taskType;
        this.pro = pro;
    }

    /**
     * Builds a new three-item menu on every call. The third item is Pro when the pro flag is set,
     * and ClearAll otherwise.
     */
    public View getMenuView()
    {
        MenuItem2[] items = new MenuItem2[3];
        items[0] = MenuItem2.Information;
        items[1] = MenuItem2.Formulas;

        if (!this.pro)
        {
            items[2] = MenuItem2.ClearAll;
        }
        else
        {
            items[2] = MenuItem2.Pro;
        }

        MenuBar menu = new MenuBar(context, items);

        return menu;
    }

    @Override
    public View getChartView()
    {
        // The figure is built only once. If the factory returns null, rootView stays null and the
        // next call tries again. The last argument is true only for taskType 0.
        if (this.rootView == null)
        {
            this.rootView = ShapeFactory.create(this.model.getFormula(), context, this.model, this.taskType == 0);

            if (this.rootView != null)
            {
                // The cast requires the created view to be a FigureContainer; any other view type
                // throws ClassCastException.
                this.panelModel.setHost((FigureContainer) this.rootView);
            }
        }

        return this.rootView;
    }


    @Override
    public View getCaptionView()
    {

        // Unlike the other card views, the parameters view is hidden only by pro, so it is still
        // shown for taskType 1.
        if (this.pro)
        {
            return null;
        }

        if (this.parametersView == null)
        {
            // The parameters are built as a fully editable keyboard. The editor is given this view
            // before its buttons are bound as the source.
            this.parametersView = new LabeledKeyboard(context, Translator.translate("Parametry"), RowStyle.Normal, KeyboardMode.FullEdition, PlotColor.Orange);
            this.panelModel.setParametersView(this.parametersView);
            this.parametersView.bindSource(this.panelModel.getButtons());
        }

        return this.parametersView;
    }

    @Override
    public View getExtraView()
    {

        // Jeżeli to tylko wizualuzacja lub darmowa wersja

        if (this.taskType == 1 || this.pro)
        {
            return null;
        }

        if (this.solutionView == null)
        {
            this.solutionView = new LabeledKeyboard(context, Translator.translate("Rozwiązanie"), RowStyle.Normal, KeyboardMode.Preview, PlotColor.Red2);
            // The solution, formulas and data views all start collapsed, and the editor decides
            // when to show them.
            this.solutionView.setVisibility(View.GONE);
            this.solutionView.getKeyboard().setShowIcon(false);
            this.panelModel.setSolutionView(this.solutionView);
        }
        return this.solutionView;
    }

    @Override
    public View getFooterView()
    {

        // Jeżeli to tylko wizualuzacja lub darmowa wersja

        if (this.taskType == 1 || this.pro)
        {
            return null;
        }

        if (this.formulasView == null)
        {
            this.formulasView = new LabeledKeyboard(context, Translator.translate("Wzory"), RowStyle.Normal, KeyboardMode.Preview, PlotColor.LightGreen2);
            this.formulasView.setVisibility(View.GONE);
            this.formulasView.getKeyboard().setShowIcon(false);
            this.panelModel.setFormulasView(this.formulasView);
        }
        return this.formulasView;
    }

    @Override
    public View getSideView()
    {

        // Jeżeli to tylko wizualuzacja lub darmowa wersja
        if (this.taskType == 1 || this.pro)
        {
            return null;
        }

        if (this.dataView == null)
        {
            this.dataView = new LabeledKeyboard(context, Translator.translate("Dane"), RowStyle.Normal, KeyboardMode.Preview, PlotColor.Gray);
            this.dataView.setVisibility(View.GONE);
            this.dataView.getKeyboard().setShowIcon(false);
            this.panelModel.setDataView(this.dataView);
        }
        return this.dataView;
    }

    @Override
    public String getTitle()
    {
        return this.model.getName();
    }

    @Override
    public View getBottomView()
    {
        // The first call creates the switcher. Every call hides it when taskType is 1 or pro
        // is set.
        if (this.graphView == null)
        {
            // The small-screen setting is passed for both flags, and the switcher is registered
            // with the editor once, when it is created.
            this.graphView = new KeyboardSwitcher(context, this.model, AppSettings.isSmallScreen(), AppSettings.isSmallScreen());
            panelModel.setKeyboardSwitcher(this.graphView);
            if (this.taskType == 1 || this.pro)
            {
                this.graphView.setVisibility(View.GONE);
            }
            return this.graphView;
        }
        else
        {
            // The switcher is hidden again on later calls, but it is never made visible here once
            // hidden.
            if (this.taskType == 1 || this.pro)
            {
                this.graphView.setVisibility(View.GONE);
            }
        }
        return this.graphView;
    }

    // Metoda ustawia kontener sterujący przesuwaniem panelu
    @Override
    public void setScrollView(ScrollView scroller)
    {
        // Scrolling is handled entirely by the editor.
        this.panelModel.setScrollView(scroller);
    }

    @Override
    public void setMode(int mode)
    {
        // Only later getter calls see the new mode; views already created are not rebuilt.
        this.taskType = mode;
    }

    @Override
    public View getMainView() {
        return null;
    }

    @Override
    public ViewGroup getContainer() {
        return null;
    }

    @Override
    public ExpressionEditor getActionHandler() {
        // Callers get the same editor instance that the views are registered with, so actions
        // reach the views through it.
        return this.panelModel;
    }

}
