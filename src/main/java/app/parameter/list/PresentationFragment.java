/*
 * Shows a calculation screen: an optional graphic from a VisualizationView, a list of parameter
 * rows, and a 7-column on-screen keyboard that writes into the selected row. setResult must run
 * before onCreateView, because it takes the solver from a PresentationArgs and builds the adapter
 * that the view code attaches. Row taps and navigation keys go through selectParameter, which
 * moves the highlight and disables the keys when the solver's state is Calculated or ReadOnly.
 * Category icons switch which row list the adapter shows, and a stepped overlay tutorial, run when
 * OptionStore reports it pending, points at keys and rows by their on-screen positions.
 */
package app.parameter.list;

import NaN.calc.PaintFactory;
import NaN.formula.HasItems;
import NaN.keyboard.Key;
import NaN.keyboard.KeyRowSource;
import NaN.keyboard.KeyboardLayoutProvider;
import NaN.text.Translator;
import NaN.visualization.IndexConsumer;
import NaN.visualization.Variable;
import NaN.visualization.VariableItem;
import NaN.visualization.VisualizationClickListener;
import NaN.visualization.VisualizationView;
import NaN.calc.search.SearchItem;
import app.settings.OptionStore;
import app.ui.model.Row;
import app.ui.model.RowStatus;
import app.ui.section.SectionItem;
import nan.ApplicationBase.BaseFragment;
import nan.ApplicationBase.ItemClickListener;
import nan.ApplicationBase.ItemValue;
import nan.ApplicationBase.TutorialFrameLayout;
import nan.app.FragmentKind;
import nan.app.ScreenFactory;
import nan.app.ScreenType;
import nan.favorite.FavoritesStore;
import nan.formulas.FormulaFactory;
import nan.formulas.FormulaSelection;
import nan.keyboard.KeyboardAdapter;
import nan.solution.SolutionItem;
import nan.solution.SolverFactory;

import main.common.mathlab.pro.R;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class PresentationFragment extends BaseFragment implements MenuItem.OnMenuItemClickListener {

    /**
     * Source of rows, graphic view, keyboard kind and states; replaced in setResult and read
     * throughout.
     */
    VisualizationView solver;
    /**
     * Only row 1 of this model is used, both to fill keyboardAdapter and to look up a pressed
     * key's text, so adapter positions and lookups line up.
     */
    KeyRowSource keyboardModel;
    KeyboardAdapter keyboardAdapter;
    /**
     * Supplies the priority that, together with result's id, keys this screen in FavoritesStore.
     */
    private SearchItem presentationInfo;

    LinearLayout mainLayout;
    private ParameterListAdapter parameterAdapter;

    LinearLayout graphicLayout;
    LinearLayout parametersLayout;
    TextView parametersLabel;

    RecyclerView parameterList;
    private RecyclerView keyboardList;

    RelativeLayout tutorialLayout;

    ImageView zoomButton;

    ImageView keyboardShowButton;
    LinearLayout keyboardShowLayout;
    LinearLayout keyboardLayout;
    NestedScrollView scrollView;

    LinearLayout categoryLayout;

    ViewStub tutorialStub;
    private TextView quickTutorialLabel;
    private Button startButton;
    private Button noThanksButton;
    private Button endButton;
    private LinearLayout startTutorialLayout;
    ImageView closeTutorialImage;
    /**
     * Position of the highlighted row within the list of the current category; starts at 0 and is
     * bounded by the up and down keys.
     */
    private int selectedParameter = 0;
    /**
     * Main-thread handler for the delayed scroll-margin and graphic tasks, so they run on the UI
     * thread.
     */
    Handler handler  = new Handler(Looper.getMainLooper());

    boolean tutorialShown = false;
    /**
     * Tutorial counter read by advanceTutorial; starts at 1 and goes up by one per step until 12,
     * where no branch matches any more.
     */
    private int tutorialStep = 1;
    private int keyboardHeight;

    TutorialFrameLayout tutorialFrame;

    /**
     * True while keyboard keys are disabled; lets selectParameter skip setKeysEnabled when nothing
     * changes.
     */
    boolean keyboardLocked = false;

    boolean categoriesShown = false;
    /**
     * Accent-tinted category icon; its tag holds the variable whose id picks the row list, and it
     * stays null when no category with a null id was added.
     */
    ImageView selectedCategoryView = null;

    /**
     * True while the graphic is hidden to give the list more room.
     */
    boolean zoomed = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Sets inherited screen fields and asks for an options menu so that onCreateOptionsMenu below
     * is called.
     */
    public PresentationFragment() {
        symbolSource = ScreenType.Presentation;
        formulaSource = FragmentKind.PreviewFragment;
        backEnabled = false;
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.presentation_fragment, null);
        zoomButton = v.findViewById(R.id.zoom_in_out);

        keyboardShowButton = v.findViewById(R.id.keyboard_show);
        tutorialStub = v.findViewById(R.id.tutorial_stub);


        if (zoomButton == null)
            System.exit(2);
        // The zoom toggle is offered only when the solver has a graphic view and reports it
        // visible.
        zoomButton.setVisibility(solver.getView() != null && solver.isVisible() ? View.VISIBLE : View.GONE);
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleZoom(v);
            }
        });

        parametersLayout = v.findViewById(R.id.parameters_layout);
        parametersLabel = v.findViewById(R.id.parameters_label);
        parametersLabel.setText(Translator.translate("Parametry").toUpperCase());

        graphicLayout = v.findViewById(R.id.graphic_layout);
        scrollView = v.findViewById(R.id.scrollview);
        keyboardLayout = v.findViewById(R.id.keyboard_layout);
        keyboardShowLayout = v.findViewById(R.id.keyboard_show_layout);

        keyboardShowButton = v.findViewById(R.id.keyboard_show);
        keyboardShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(v);
            }
        });

        categoryLayout = v.findViewById(R.id.category_layout);
        // Icons are built only for editable solvers; otherwise selectedCategoryView stays null and
        // every lookup uses the null-keyed row list.
        categoryLayout.setVisibility(solver.isEditable() ? View.VISIBLE : View.GONE);
        if (solver.isEditable())
            showCategories();

        if (solver.getView() != null) {
            // An inactive graphic gets a fixed quarter of the display height reported by
            // PaintFactory, e.g. 1920 px gives (int)(1920 / 4f) = 480 px; an active one keeps the
            // layout's own size.
            if (!solver.isActive()) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int)(PaintFactory.getDisplayMetrics().heightPixels / 4f));
                graphicLayout.setLayoutParams(params);
            }
        }
        else {
            // Without a graphic view the area is removed from layout, which the tutorial passes on
            // through its graphicLayout.getHeight() == 0 flag.
            graphicLayout.setVisibility(View.GONE);
        }


        mainLayout = v.findViewById(R.id.main_layout);
        parameterList = v.findViewById(R.id.parameter_list);
        parameterList.setHasFixedSize(false);
        // Rows are scrolled by the enclosing NestedScrollView rather than by the list itself.
        parameterList.setNestedScrollingEnabled(false);


        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        parameterList.setLayoutManager(manager);
        // No item animator, so the frequent notifyItemChanged calls redraw rows in place without
        // change animations.
        parameterList.setItemAnimator(null);
        parameterList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // Relies on the adapter that setResult built.
        parameterList.setAdapter(parameterAdapter);

        addGraphic();

        keyboardList = v.findViewById(R.id.keyboard_list);

        KeyboardLayoutProvider layoutsProvider = new KeyboardLayoutProvider();
        // The layout chosen depends on whether the solver's keyboard has headers.
        keyboardModel = layoutsProvider.getLayout(solver.getKeyboard().hasHeaders());
        keyboardAdapter = new KeyboardAdapter(keyboardModel.getRow(1));
        keyboardAdapter.setItemListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                onKeyboardKey(position);
            }

            @Override
            public void onItemLongClick(int position, View view) {

            }
        });
        // With seven columns, child indices map to grid cells row by row: child 25 lies in row 3,
        // column 4 (counting from 0), which the tutorial's position lookups depend on.
        GridLayoutManager manager2 = new GridLayoutManager(getContext(), 7);

        keyboardList.setHasFixedSize(true);
        keyboardList.setLayoutManager(manager2);
        keyboardList.setAdapter(keyboardAdapter);

        // Sets the scroll view's bottom margin 600 ms after creation.
        postAdjustScroll(600);

        // A pending tutorial inflates the overlay right away.
        if (OptionStore.isTutorialPending())
            hideFragment();

        return v;
    }

    /**
     * Inflates the overlay from its ViewStub and wires its buttons; a ViewStub can be inflated
     * only once, so this must run at most once per view.
     */
    private void hideFragment() {
        View tutorial = tutorialStub.inflate();
        closeTutorialImage = tutorial.findViewById(R.id.close_tutorial_image);
        tutorialLayout = tutorial.findViewById(R.id.tutorial_stub);
        tutorialFrame = tutorial.findViewById(R.id.tutorial_frame_layout);
        tutorialFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch inside the highlighted target advances the tutorial and returns false,
                // leaving it unconsumed so the control under the overlay can still react; touches
                // elsewhere are consumed and blocked.
                if (tutorialFrame.hitTest(motionEvent)) {
                    advanceTutorial();
                    return false;
                }
                return true;
            }
        });

        startTutorialLayout = tutorial.findViewById(R.id.start_tutorial_layout);
        quickTutorialLabel = tutorial.findViewById(R.id.quick_tutorial_label);
        startButton = tutorial.findViewById(R.id.start_button);
        noThanksButton = tutorial.findViewById(R.id.no_thanks_button);
        endButton = tutorial.findViewById(R.id.end_button);

        quickTutorialLabel.setText(Translator.translate("Szybki tutorial") + "?");
        startButton.setText(Translator.translate("Tak, pokaż"));
        noThanksButton.setText(Translator.translate("Nie, dziękuję"));
        endButton.setText(Translator.translate("Zakończ tutorial"));

        // Declining, closing and ending all take the same path, which also records the tutorial as
        // shown.
        noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTutorial();
            }
        });

        closeTutorialImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTutorial();
            }
        });

        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTutorial();
            }
        });

        // Starting hides the prompt, shows the close icon and draws step 1 at once.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTutorialLayout.setVisibility(View.GONE);
                closeTutorialImage.setVisibility(View.VISIBLE);
                advanceTutorial();
            }
        });
        // Tells the host activity the overlay is up; hideTutorial makes the matching
        // onTutorialHidden call.
        getHostActivity().onTutorialShown();
        tutorialShown = true;
    }

    // Moves the tutorial overlay to the next highlighted key and parameter row.
    private void advanceTutorial() {
        // Each key step aims a circle at a grid cell: y is keyboardLayout's y plus one child's y
        // plus half of child 8's height, x is another child's x plus half of child 8's width, so
        // child 8 serves as every key's size. The box wraps the first parameter row, starting 12
        // dp in and trimmed 24 dp in width, placed graphicLayout's height below parameterList's y.
        if (tutorialStep == 1) {
            // Row and column come from different children: child 25's y (grid row 3) and child 7's
            // x (column 0), so the circle lands on the cell at row 3, column 0.
            float circleTargetY = keyboardLayout.getY() + keyboardList.getChildAt(25).getY() + keyboardList.getChildAt(8).getHeight() / 2;
            float circleTargetX = keyboardList.getChildAt(7).getX() + keyboardList.getChildAt(8).getWidth() / 2;
            // Only step 1 captions the circle; later steps pass null text.
            tutorialFrame.setCircleTarget(circleTargetX, circleTargetY, Translator.translate("Kliknij tutaj"));
            tutorialStep++;

            float boxTargetY = parameterList.getY() + graphicLayout.getHeight();
            float boxTargetX = PaintFactory.dpToPx(12);

            // The final flag tells the frame whether the graphic area has zero height.
            tutorialFrame.setBoxTarget(boxTargetX, boxTargetY, parameterList.getChildAt(0).getWidth() - PaintFactory.dpToPx(24), parameterList.getChildAt(0).getHeight(),
                    Translator.translate("Wybrany parametr"), graphicLayout.getHeight() == 0);
        }
        else if (tutorialStep == 2) {
            float circleTargetY = keyboardLayout.getY() + keyboardList.getChildAt(25).getY() + keyboardList.getChildAt(8).getHeight() / 2;
            float circleTargetX = keyboardList.getChildAt(10).getX() + keyboardList.getChildAt(8).getWidth() / 2;
            tutorialFrame.setCircleTarget(circleTargetX, circleTargetY, null);
            tutorialStep++;

            float boxTargetY = parameterList.getY() + graphicLayout.getHeight();
            float boxTargetX = PaintFactory.dpToPx(12);
            // The box is 9 dp taller here, and 15 dp taller in step 6, while other steps use the
            // row's own height.
            tutorialFrame.setBoxTarget(boxTargetX, boxTargetY, parameterList.getChildAt(0).getWidth() - PaintFactory.dpToPx(24),
                    parameterList.getChildAt(0).getHeight() + PaintFactory.dpToPx(9), null, graphicLayout.getHeight() == 0);
        }
        else if (tutorialStep == 3) {
            float circleTargetY = keyboardLayout.getY() + keyboardList.getChildAt(24).getY() + keyboardList.getChildAt(8).getHeight() / 2;
            float circleTargetX = keyboardList.getChildAt(13).getX() + keyboardList.getChildAt(8).getWidth() / 2;
            tutorialFrame.setCircleTarget(circleTargetX, circleTargetY, null);

            tutorialStep++;
            float boxTargetY = parameterList.getY() + graphicLayout.getHeight();
            float boxTargetX = PaintFactory.dpToPx(12);
            tutorialFrame.setBoxTarget(boxTargetX, boxTargetY, parameterList.getChildAt(0).getWidth() - PaintFactory.dpToPx(24),
                    parameterList.getChildAt(0).getHeight(), null, graphicLayout.getHeight() == 0);
        }
        else if (tutorialStep == 4) {
            float circleTargetY = keyboardLayout.getY() + keyboardList.getChildAt(8).getY() + keyboardList.getChildAt(8).getHeight() / 2;
            float circleTargetX = keyboardList.getChildAt(12).getX() + keyboardList.getChildAt(8).getWidth() / 2;
            tutorialFrame.setCircleTarget(circleTargetX, circleTargetY, null);

            // Steps 4 and 5 rebind the first row and mark it for layout before measuring;
            // forceLayout does not lay out at once, so the size read below is still from the last
            // completed pass. These two steps advance the counter only after placing the box.
            parameterAdapter.notifyItemChanged(0);
            parameterList.forceLayout();

            float boxTargetY = parameterList.getY() + graphicLayout.getHeight();
            float boxTargetX = PaintFactory.dpToPx(12);
            tutorialFrame.setBoxTarget(boxTargetX, boxTargetY, parameterList.getChildAt(0).getWidth() - PaintFactory.dpToPx(24),
                    parameterList.getChildAt(0).getHeight(), null, graphicLayout.getHeight() == 0);
            tutorialStep++;
        }
        else if (tutorialStep == 5) {
            float circleTargetY = keyboardLayout.getY() + keyboardList.getChildAt(33).getY() + keyboardList.getChildAt(8).getHeight() / 2;
            float circleTargetX = keyboardList.getChildAt(7).getX() + keyboardList.getChildAt(8).getWidth() / 2;
            tutorialFrame.setCircleTarget(circleTargetX, circleTargetY, null);

            parameterAdapter.notifyItemChanged(0);
            parameterList.forceLayout();

            float boxTargetY = parameterList.getY() + graphicLayout.getHeight();
            float boxTargetX = PaintFactory.dpToPx(12);
            tutorialFrame.setBoxTarget(boxTargetX, boxTargetY, parameterList.getChildAt(0).getWidth() - PaintFactory.dpToPx(24),
                    parameterList.getChildAt(0).getHeight(), null, graphicLayout.getHeight() == 0);
            tutorialStep++;
        }
        else if (tutorialStep == 6) {
            float circleTargetY = keyboardLayout.getY() + keyboardList.getChildAt(24).getY() + keyboardList.getChildAt(8).getHeight() / 2;
            float circleTargetX = keyboardList.getChildAt(11).getX() + keyboardList.getChildAt(8).getWidth() / 2;
            tutorialFrame.setCircleTarget(circleTargetX, circleTargetY, null);

            tutorialStep++;
            float boxTargetY = parameterList.getY() + graphicLayout.getHeight();
            float boxTargetX = PaintFactory.dpToPx(12);
            tutorialFrame.setBoxTarget(boxTargetX, boxTargetY, parameterList.getChildAt(0).getWidth() - PaintFactory.dpToPx(24),
                    parameterList.getChildAt(0).getHeight() + PaintFactory.dpToPx(15), null, graphicLayout.getHeight() == 0);
        }
        else if (tutorialStep == 7) {
            float circleTargetY = keyboardLayout.getY() + keyboardList.getChildAt(24).getY() + keyboardList.getChildAt(8).getHeight() / 2;
            float circleTargetX = keyboardList.getChildAt(13).getX() + keyboardList.getChildAt(8).getWidth() / 2;
            tutorialFrame.setCircleTarget(circleTargetX, circleTargetY, null);

            tutorialStep++;
            float boxTargetY = parameterList.getY() + graphicLayout.getHeight();
            float boxTargetX = PaintFactory.dpToPx(12);
            tutorialFrame.setBoxTarget(boxTargetX, boxTargetY, parameterList.getChildAt(0).getWidth() - PaintFactory.dpToPx(24),
                    parameterList.getChildAt(0).getHeight(), null, graphicLayout.getHeight() == 0);
        }
        else if (tutorialStep == 8) {
            float circleTargetY = keyboardLayout.getY() + keyboardList.getChildAt(15).getY() + keyboardList.getChildAt(8).getHeight() / 2;
            float circleTargetX = keyboardList.getChildAt(10).getX() + keyboardList.getChildAt(8).getWidth() / 2;
            tutorialFrame.setCircleTarget(circleTargetX, circleTargetY, null);

            tutorialStep++;
            float boxTargetY = parameterList.getY() + graphicLayout.getHeight();
            float boxTargetX = PaintFactory.dpToPx(12);
            tutorialFrame.setBoxTarget(boxTargetX, boxTargetY, parameterList.getChildAt(0).getWidth() - PaintFactory.dpToPx(24),
                    parameterList.getChildAt(0).getHeight(), null, graphicLayout.getHeight() == 0);
        }
        else if (tutorialStep == 9) {
            float circleTargetY = keyboardLayout.getY() + keyboardList.getChildAt(24).getY() + keyboardList.getChildAt(8).getHeight() / 2;
            float circleTargetX = keyboardList.getChildAt(13).getX() + keyboardList.getChildAt(8).getWidth() / 2;
            tutorialFrame.setCircleTarget(circleTargetX, circleTargetY, null);

            tutorialStep++;
            float boxTargetY = parameterList.getY() + graphicLayout.getHeight();
            float boxTargetX = PaintFactory.dpToPx(12);
            tutorialFrame.setBoxTarget(boxTargetX, boxTargetY, parameterList.getChildAt(0).getWidth() - PaintFactory.dpToPx(24),
                    parameterList.getChildAt(0).getHeight(), null, graphicLayout.getHeight() == 0);
        }
        else if (tutorialStep == 10) {
            // Step 10 drops the circle and moves the box down by the first row's height onto the
            // second row, sized by that row's height.
            tutorialFrame.clearTarget();

            tutorialStep++;
            float boxTargetY = parameterList.getY() + graphicLayout.getHeight() + parameterList.getChildAt(0).getHeight();
            float boxTargetX = PaintFactory.dpToPx(12);
            String text = Translator.translate("Wybierz inny parametr");
            // The caption depends on whether the second row of the null-keyed list is already
            // Calculated; the cast assumes the items are Row instances.
            if (((Row) solver.getItemsAt(null).get(1)).getStatus() == RowStatus.Calculated)
                text = Translator.translate("Kliknij aby pokazać rozwiązanie");
            tutorialFrame.setBoxTargetFull(boxTargetX, boxTargetY, parameterList.getChildAt(0).getWidth() - PaintFactory.dpToPx(24),
                    parameterList.getChildAt(1).getHeight(), text, graphicLayout.getHeight() == 0, true);
        }
        else if (tutorialStep == 11) {
            // Step 11 ends the tutorial when that second row is calculated, otherwise shows a last
            // prompt with the final flag false and reveals the end button; later calls match no
            // step and do nothing.
            if (((Row) solver.getItemsAt(null).get(1)).getStatus() == RowStatus.Calculated)
                hideTutorial();
            else {
                tutorialStep++;
                float boxTargetY = parameterList.getY() + graphicLayout.getHeight() + parameterList.getChildAt(0).getHeight();
                float boxTargetX = PaintFactory.dpToPx(12);
                tutorialFrame.setBoxTargetFull(boxTargetX, boxTargetY, parameterList.getChildAt(0).getWidth() - PaintFactory.dpToPx(24),
                        parameterList.getChildAt(1).getHeight(), Translator.translate("Uzupełniaj dalej wartości"), graphicLayout.getHeight() == 0, false);

                endButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the overlay, informs the host activity and records through OptionStore that the
     * tutorial has been shown.
     */
    private void hideTutorial() {
        tutorialLayout.setVisibility(View.GONE);
        getHostActivity().onTutorialHidden();
        OptionStore.markTutorialShown(getContext());
    }

    /**
     * Adds one icon per selected variable; since addCategory inserts at index 0, icons appear in
     * reverse of the solver's variable order.
     */
    private void showCategories() {
        categoriesShown = true;
        categoryLayout.setVisibility(View.VISIBLE);
        for (Variable variable : solver.getVariables()) {
            if (variable.isSelected())
                addCategory(variable);
        }
    }

    /**
     * Builds a tappable icon whose image resource comes from variable.getCount() and whose tag
     * carries the variable for onCategoryClick.
     */
    private void addCategory(Variable variable) {
        ImageView button = new ImageView(getContext());
        button.setImageResource(variable.getCount());
        button.setTag(variable);
        int px;
        TypedValue outValue = new TypedValue();
        // Resolves the theme's selectable background so the icon gives touch feedback.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        // 8 dp scaled by the current density, e.g. 16 px at density 2, used as padding on all four
        // sides.
        px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());
        button.setPadding(px, px, px, px);

        button.setBackgroundResource(outValue.resourceId);
        button.setClickable(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCategoryClick(v);
            }
        });

        // The variable with a null id starts highlighted, matching the null-keyed list that
        // setResult gave the adapter.
        if (variable.getId() == null) {
            selectedCategoryView = button;
            button.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));
        }
        categoryLayout.addView(button, 0);
    }

    private void onCategoryClick(View v) {
        ImageView selected = (ImageView)v;
        // A tap on the already highlighted icon changes nothing.
        if (selected == selectedCategoryView)
            return;
        selected.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));
        selectedCategoryView.setColorFilter(null);
        selectedCategoryView = selected;

        // The tag was set to a Variable in addCategory and is read back here as a VariableItem.
        VariableItem var = (VariableItem)selectedCategoryView.getTag();

        parameterAdapter.setParameters(solver.getItemsAt(var.getId()));
        // When the solver reports the category's item not visible and the list has rows, the first
        // row is selected.
        if (!solver.isItemVisible(var.getId()) && solver.getItemsAt(var.getId()).size() > 0)
            selectParameter(0);
    }

    /**
     * Brings back the key grid, hides the reopen bar and recomputes the scroll margin 300 ms
     * later.
     */
    private void showKeyboard(View v) {
        keyboardList.setVisibility(View.VISIBLE);
        keyboardShowLayout.setVisibility(View.GONE);
        showKeyboardDelayed();
    }

    // Keeps the scrollable content above the keyboard.
    private void adjustScrollMargin() {
        // measure(0, 0) passes UNSPECIFIED specs, so the result is the keyboard's natural height,
        // whether the grid is shown or gone.
        keyboardLayout.measure(0, 0);
        keyboardHeight = keyboardLayout.getMeasuredHeight();
        // New RelativeLayout params replace the scroll view's existing ones, so any earlier rules
        // on it are dropped; only the bottom margin is set, equal to the keyboard height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, keyboardHeight);
        scrollView.setLayoutParams(params);
    }

    private void showKeyboardDelayed() {
        postAdjustScroll(300);
    }

    private void postAdjustScroll(int delay) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                adjustScrollMargin();
            }
        };
        // Called with 600 ms at creation and 300 ms when the keyboard reappears.
        handler.postDelayed(task, delay);
    }

    /**
     * An active graphic is inserted at once at index 0; an inactive one is added 300 ms later,
     * fully transparent, and fades in over 200 ms. toggleZoom relies on it being child 0.
     */
    private void addGraphic() {
        if (solver.getView() != null) {
            if (solver.isActive()) {
                graphicLayout.addView(solver.getView(), 0);
            }
            else {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        solver.getView().setAlpha(0f);
                        graphicLayout.addView(solver.getView(), 0);
                        solver.getView().animate().alpha(1f).setDuration(200).start();
                    }
                };
                handler.postDelayed(task, 300);
            }
        }
    }

    /**
     * Hides or restores both graphicLayout and its first child and swaps the icon; the flag flips
     * only after the views change.
     */
    private void toggleZoom(View v) {
        if (zoomed) {
            graphicLayout.setVisibility(View.VISIBLE);
            graphicLayout.getChildAt(0).setVisibility(View.VISIBLE);
            zoomButton.setImageResource(R.drawable.zoom_out);
        }
        else {
            graphicLayout.setVisibility(View.GONE);
            graphicLayout.getChildAt(0).setVisibility(View.GONE);
            zoomButton.setImageResource(R.drawable.zoom_in);
        }

        zoomed = !zoomed;
    }

    @Override
    public void setResult(ItemValue value) {
        // Takes solver and info from PresentationArgs, sets the title and builds the adapter and
        // solver callbacks that onCreateView needs. Other ItemValue types leave solver and
        // presentationInfo unchanged.
        super.setResult(value);
        if (value instanceof PresentationArgs) {
            PresentationArgs args = (PresentationArgs)value;
            solver = args.getSolver();
            presentationInfo = args.getInfo();
        }

        title = value.getText();

        // The adapter starts with the null-keyed row list, the one a category with a null id
        // stands for.
        parameterAdapter = new ParameterListAdapter(solver.getItemsAt(null));
        parameterAdapter.setItemListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                onParameterChosen(position);
            }

            @Override
            public void onItemLongClick(int position, View view) {

            }
        });

        // The indices passed in are not used; every row is rebound on each update.
        solver.setCallback(new IndexConsumer() {
            @Override
            public void setIndices(List<Integer> indices) {
                parameterAdapter.notifyDataSetChanged();
            }
        });

        // Tapping a variable in the graphic opens a Solution screen for that variable index, with
        // -1 as the second argument.
        solver.setMode(new VisualizationClickListener() {
            @Override
            public void onVariableClick(int varIndex) {
                SectionItem item = SolverFactory.createSolver(result.getId(), -1, solver.getKeyboard(), getContext(), varIndex);
                SolutionItem solution = new SolutionItem(result.getId(), "", item);
                registerFragment(ScreenFactory.createScreen(ScreenType.Solution, solution));
            }
        });
    }

    private void selectParameter(int index) {
        // Looks up the row in the highlighted category's list, or the null-keyed list when none is
        // highlighted, and makes it the solver's selected row.
        VariableItem var = selectedCategoryView != null ? (VariableItem)selectedCategoryView.getTag() : null;
        solver.selectRow((Row)solver.getItemsAt(var != null ? var.getId() : null).get(index));
        // Rebinding only the previous and the new positions moves the highlight without refreshing
        // the whole list.
        if (selectedParameter != -1)
            parameterAdapter.notifyItemChanged(selectedParameter);
        parameterAdapter.notifyItemChanged(index);
        selectedParameter = index;
        // Keys stay enabled for states other than Calculated and ReadOnly; e.g. moving from an
        // editable row to a calculated one disables them once, and moving between two calculated
        // rows changes nothing.
        if (solver.getState() != RowStatus.Calculated && solver.getState() != RowStatus.ReadOnly) {
            if (keyboardLocked) {
                keyboardLocked = false;
                keyboardAdapter.setKeysEnabled(true);
            }
        }
        else if (!keyboardLocked) {
            keyboardLocked = true;
            keyboardAdapter.setKeysEnabled(false);
        }
    }

    /**
     * A tap selects the row and, when the solver's state then is Calculated, opens its solution at
     * once.
     */
    private void onParameterChosen(int position) {
        selectParameter(position);
        showSolution();
    }

    private void showSolution() {
        // Does nothing unless the state is Calculated; passes -1 when there is no graphic view,
        // else the solver's selected index, plus the selected item's indent level.
        if (solver.getState() == RowStatus.Calculated) {
            int index = solver.getView() == null ? -1 : solver.getSelectedIndex();
            SectionItem item = SolverFactory.createSolver(result.getId(), index, solver.getKeyboard(), getContext(), solver.getSelectedItem().getIndentLevel());
            SolutionItem solution = new SolutionItem(result.getId(), "", item);
            registerFragment(ScreenFactory.createScreen(ScreenType.Solution, solution));
        }
    }

    private void onKeyboardKey(int position) {
        // The key text is read from the same model row the adapter shows; a few texts act as
        // commands, and any other non-empty text goes to the solver.
        String title = ((Key) keyboardModel.getRow(1).get(position)).getText();
        VariableItem var = selectedCategoryView != null ? (VariableItem)selectedCategoryView.getTag() : null;
        // Empty text marks a key with no action.
        if (title.equals(""))
            return;
        else if (title.equals("show_solution"))
            showSolution();
        else if (title.equals("hide")) {
            keyboardShowLayout.setVisibility(View.VISIBLE);
            keyboardList.setVisibility(View.GONE);
            // Recomputed at once: measure(0, 0) now gives the smaller height with the grid gone.
            adjustScrollMargin();
        }
        else if (title.equals("down")) {
            // Moves down only while a next row exists, e.g. with 4 rows and row 3 selected, 3 < 3
            // fails and nothing happens; the scroll target is the row's y inside the list plus the
            // list's y.
            if (selectedParameter < solver.getItemsAt(var != null ? var.getId() : null).size() - 1) {
                selectParameter(selectedParameter + 1);
                float y = parameterList.getY() + parameterList.getChildAt(selectedParameter).getY();
                scrollView.smoothScrollTo(0, (int) y);
            }
        }
        else if (title.equals("up")) {
            // Stops at row 0.
            if (selectedParameter > 0) {
                selectParameter(selectedParameter - 1);
                float y = parameterList.getY() + parameterList.getChildAt(selectedParameter).getY();
                scrollView.smoothScrollTo(0, (int) y);
            }
        }
        else if (title.equals("deleteAll")) {
            // Clears all values, rebinds every row, selects the first row and scrolls back to the
            // top.
            solver.reset();
            parameterAdapter.notifyDataSetChanged();
            selectParameter(0);
            scrollView.smoothScrollTo(0, 0);
        }
        else {
            // The key text goes to the solver and only the selected row is rebound.
            solver.setTitle(title);
            parameterAdapter.notifyItemChanged(selectedParameter);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears the menu first so items from earlier calls or the base class do not pile up.
        menu.clear();

        // Item id 1 is the favourite toggle, always shown in the bar; its icon reflects
        // FavoritesStore for this result id and the search item's priority.
        MenuItem favoriteItem = menu.add(1, 1, 1, Translator.translate("Ulubione"));
        if (FavoritesStore.isFavorite(result.getId(), presentationInfo.getPriority()))
            favoriteItem.setIcon(R.drawable.favorite_on);
        else
            favoriteItem.setIcon(R.drawable.favorite_off);
        favoriteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        favoriteItem.setOnMenuItemClickListener(this);

        // The formulas entry, id 2, is added only when solver.getStatus() is true.
        if (!solver.getStatus())
            return;
        MenuItem formulaItem = menu.add(1, 2, 1, Translator.translate("Wzory"));
        formulaItem.setIcon(R.drawable.formulas);
        formulaItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        formulaItem.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Id 1 flips the favourite state in FavoritesStore and updates the icon and a short toast
        // to match.
        if (item.getItemId() == 1) {
            if (FavoritesStore.isFavorite(result.getId(), presentationInfo.getPriority())) {
                FavoritesStore.removeFavorite(result.getId(), presentationInfo.getPriority(), getContext());
                item.setIcon(R.drawable.favorite_off);
                Toast.makeText(getContext(), Translator.translate("Usunięto z ulubionych"), Toast.LENGTH_SHORT).show();
            }
            else {
                FavoritesStore.addFavorite(result.getId(), presentationInfo.getPriority(), getContext());
                item.setIcon(R.drawable.favorite_on);
                Toast.makeText(getContext(), Translator.translate("Dodano do ulubionych"), Toast.LENGTH_SHORT).show();
            }
        }
        else {
            // Every other id opens the Formulas screen built from result's id and the solver's
            // keyboard; id 2 is the only other item added.
            HasItems formulas = FormulaFactory.createFormula(result.getId(), solver.getKeyboard());
            FormulaSelection selection = new FormulaSelection(result.getId(), "", formulas);
            registerFragment(ScreenFactory.createScreen(ScreenType.Formulas, selection));
        }
        // Returning false leaves the click unconsumed, so other menu handlers may still receive
        // it.
        return false;
    }
}
