/*
 * Inflates the linear-function layout and shows the equation's name and headers, plus a solution
 * icon that is visible only when the equation is simplified. setKeyboard is the update entry
 * point. It refreshes the title and the expression, and when the icon changes from GONE to visible
 * it queues a pulse animation. A tap on the presentation area sends id -1 to the registered
 * listener, but only while the icon is visible, so taps are ignored until the equation is
 * simplified.
 */
package app.linearfunction.ui.expression;

import calc.ExpressionPresentation.ExpressionPresentationView;
import NaN.calc.Calculator;
import NaN.calc.PaintFactory;
import NaN.calc.TextStyle;
import NaN.calc.quadratic.LineEquation;
import NaN.visualization.ValueSource;
import NaN.visualization.VisualizationClickListener;
import NaN.visualization.VisualizationNode;
import main.common.mathlab.pro.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ExpressionView implements VisualizationNode {

    TextView titleView;
    View view;
    ExpressionPresentationView expressionView;
    ImageView solutionIcon;
    RelativeLayout presentationLayout;
    private Context context;
    private VisualizationClickListener listener;

    public ExpressionView(Context context){
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the inflated view has no parent here; the presenter places it through
        // getView.
        view = inflater.inflate(R.layout.linearfunctionvisualization, null);
        titleView = (TextView) view.findViewById(R.id.title);
        expressionView = (ExpressionPresentationView) view.findViewById(R.id.expression);
        solutionIcon = (ImageView) view.findViewById(R.id.show_solution);
        presentationLayout = (RelativeLayout) view.findViewById(R.id.presentation_layout);
        presentationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPresentationClicked();
            }
        });

    }
    /**
     * -1 is the only id this view ever reports, and it means the solution was requested.
     */
    private void onPresentationClicked(){
        if (solutionIcon.getVisibility() == View.VISIBLE){
            notifyClickListener(-1);
        }
    }
    private void notifyClickListener(final int id) {
        // Taps that arrive before a listener is registered are dropped.
        if (listener != null) {
            listener.onVariableClick(id);
        }
    }

    @Override
    public void setKeyboard(Calculator calculator) {
        LineEquation lineEquation = (LineEquation)calculator;
        titleView.setText(calculator.getName());
        // Before the first layout pass the width is 0, so no width cap is given. After layout the
        // expression is capped at the view width minus 70 times the density factor; for example, a
        // width of 1080 at density 3 gives 1080 - 210 = 870.
        if (view.getWidth() != 0)
            expressionView.setExpression(calculator.getHeaders(), TextStyle.Big, false, (int) (view.getWidth() - 70 * PaintFactory.density));
        else
            expressionView.setExpression(calculator.getHeaders(), TextStyle.Big, false);
        boolean simplified = lineEquation.isSimplified();
        // pulse the solution icon when it first becomes visible
        if (simplified && solutionIcon.getVisibility() == View.GONE){
            Runnable endAnimation = new Runnable() {
                @Override
                public void run() {
                    solutionIcon.animate()
                            .setStartDelay(0)
                            .setDuration(250)
                            .scaleX(1f)
                            .scaleY(1f)
                            .start();
                }
            };
            // The icon grows to 1.7 scale after a 2-second delay over 250 ms. The end action then
            // shrinks it back to scale 1 in another 250 ms.
            solutionIcon.animate()
                    .setStartDelay(2 * 1000)
                    .setDuration(250)
                    .scaleX(1.7f)
                    .scaleY(1.7f)
                    .withEndAction(endAnimation)
                    .start();
        }
        // This runs after the visibility check above, so later calls find the icon already VISIBLE
        // and queue no second pulse. If the equation stops being simplified, the icon returns to
        // GONE and can pulse again.
        solutionIcon.setVisibility((simplified) ? View.VISIBLE : View.GONE);
    }
    @Override
    public Boolean getEnabled() {
        return true;
    }

    @Override
    public void setSelectedVariable(int id) {

    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public int getUniqueId() {
        // A fixed id of 1 for this single node.
        return 1;
    }

    @Override
    public void setOnVisualizationClickListener(final VisualizationClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void setValueSource(ValueSource equationSolution) {
    }
}
