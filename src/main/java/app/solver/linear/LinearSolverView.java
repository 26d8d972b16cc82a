/*
 * Inflates the linear-solver layout once and shows a system's name together with its two or three
 * equations, refreshing them from a LinearSystemSolver in setKeyboard. A show-solution icon
 * appears once all coefficients are present, and pulses after a delay the first time it appears.
 * Tapping the presentation area sends -1 to the registered listener, but only while the icon is
 * visible. The node reports a fixed id of 1, is always enabled and selectable, and ignores the
 * selected variable and the value source.
 */
package app.solver.linear;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import NaN.calc.Calculator;
import NaN.calc.PaintFactory;
import NaN.calc.TextStyle;
import calc.ExpressionPresentation.ExpressionPresentationView;
import NaN.calc.quadratic.LinearSystemSolver;
import NaN.visualization.ValueSource;
import NaN.visualization.VisualizationClickListener;
import NaN.visualization.VisualizationNode;
import app.res.linear.LinearResources;

public class LinearSolverView implements VisualizationNode
{
    private Context context;
    View rootView;
    TextView title;
    ExpressionPresentationView expressionView;
    ExpressionPresentationView secondExpression;
    ExpressionPresentationView thirdExpression;
    ImageView showSolutionIcon;
    RelativeLayout presentationLayout;
    private VisualizationClickListener clickListener;

    public LinearSolverView(Context context)
    {
        this.context=context;
        // Inflated without a parent, so the XML root's layout attributes are not applied against a
        // container here.
        rootView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LinearResources.Layout.linearsolvervisualization, null);
        title = (TextView)rootView.findViewById(LinearResources.Id.title);
        expressionView = (ExpressionPresentationView)rootView.findViewById(LinearResources.Id.expression);
        secondExpression = (ExpressionPresentationView)rootView.findViewById(LinearResources.Id.expression2);
        thirdExpression = (ExpressionPresentationView)rootView.findViewById(LinearResources.Id.expression3);
        showSolutionIcon = (ImageView)rootView.findViewById(LinearResources.Id.show_solution);
        presentationLayout = (RelativeLayout)rootView.findViewById(LinearResources.Id.presentation_layout);

        presentationLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onPresentationClicked();
            }
        });
    }

    private void onPresentationClicked()
    {
        // Taps are ignored while the icon is hidden, that is, until the solver reports all
        // coefficients.
        if(showSolutionIcon.getVisibility()==View.VISIBLE)
        {
            notifyVisualizationClick(-1);
        }
    }

    private void notifyVisualizationClick(int id)
    {
        // With no listener registered, the click is dropped.
        if (clickListener!=null)
        {
            clickListener.onVariableClick(id);
        }
    }

    @Override
    public void setKeyboard(Calculator editor)
    {
        // Throws ClassCastException if the editor is not a LinearSystemSolver.
        LinearSystemSolver solver=(LinearSystemSolver)editor;

        // GONE rather than INVISIBLE, so a two-unknown system leaves no empty row.
        thirdExpression.setVisibility(solver.isThreeUnknowns()?View.VISIBLE:View.GONE);
        title.setText(editor.getName());
        // The width is 0 before the first layout pass, so the width-limited overload is used only
        // after measuring. The limit is the root width minus 70 dp; for example, 1080 px at
        // density 3 gives 1080 − 210 = 870 px.
        if (rootView.getWidth()!=0)
        {
            expressionView.setExpression(solver.markInput(1), TextStyle.Normal, false, (int)(rootView.getWidth() - PaintFactory.density * 70));
            secondExpression.setExpression(solver.markInput(2), TextStyle.Normal, false, (int)(rootView.getWidth() - PaintFactory.density * 70));

            if (solver.isThreeUnknowns())
            {
                thirdExpression.setExpression(solver.markInput(3), TextStyle.Normal, false, (int) (rootView.getWidth() - PaintFactory.density * 70));
            }
        }
        else
        {
            expressionView.setExpression(solver.markInput(1), TextStyle.Normal, false);
            secondExpression.setExpression(solver.markInput(2), TextStyle.Normal, false);

            if (solver.isThreeUnknowns())
            {
                thirdExpression.setExpression(solver.markInput(3), TextStyle.Normal, false);
            }
        }

        boolean shouldShowSolution = solver.hasAllCoefficients();
        // Reads the icon's visibility before it is updated below, so the pulse runs only when the
        // icon goes from GONE to shown and not on every refresh.
        boolean animateSolution = shouldShowSolution && showSolutionIcon.getVisibility()==View.GONE;

        Runnable expandingAction = new Runnable() {
            @Override
            public void run()
            {
                // Returns the icon from 1.7× to normal size over 250 ms.
                showSolutionIcon.animate().setStartDelay(0).setDuration(250).scaleX(1f).scaleY(1f).start();
            }
        };

        if (animateSolution)
        {
            // Waits 2 s, grows the icon to 1.7× over 250 ms, and then expandingAction shrinks it
            // back.
            showSolutionIcon.animate().setStartDelay(2000).setDuration(250).scaleX(1.7f).scaleY(1.7f).withEndAction(expandingAction).start();
        }

        showSolutionIcon.setVisibility(shouldShowSolution?View.VISIBLE:View.GONE);
    }

    @Override
    public int getUniqueId()
    {
        // Every instance reports the same id, 1.
        return 1;
    }

    @Override
    public Boolean getEnabled()
    {
        return true;
    }

    @Override
    public boolean isSelectable()
    {
        return true;
    }

    @Override
    public View getView()
    {
        return rootView;
    }

    @Override
    public void setSelectedVariable(int specialVariable)
    {
    }

    @Override
    public void setOnVisualizationClickListener(VisualizationClickListener listener)
    {
        this.clickListener =listener;
    }

    @Override
    public void setValueSource(ValueSource valueSource)
    {

    }
}
