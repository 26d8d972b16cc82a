/*
 * Inflates a layout holding a title, an expression view and a solution icon, and fills them from a
 * CircleProblem. setKeyboard refreshes the name and headers and shows the icon only when the
 * problem is simplified, pulsing it when it first appears. While the icon is visible, a tap on the
 * presentation area reports variable id -1 to the registered listener. setKeyboard casts its
 * argument to CircleProblem, so any other calculator raises ClassCastException.
 */
package app.visualization.linear;

import calc.ExpressionPresentation.ExpressionPresentationView;
import NaN.calc.Calculator;
import NaN.calc.PaintFactory;
import NaN.calc.TextStyle;
import NaN.calc.quadratic.CircleProblem;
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

public class LinearVisualizationView implements VisualizationNode {

    private Context context;
    private VisualizationClickListener listener;
    TextView titleView;
    ExpressionPresentationView expressionView;
    RelativeLayout presentationLayout;
    View view;
    ImageView solutionIcon;

    public LinearVisualizationView(Context context) {
        this.context = context;
        LayoutInflater vi;
        vi=(LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no root, so the view is not attached here; the caller places the view
        // returned by getView.
        view= vi.inflate(R.layout.linearfunctionvisualization, null);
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
     * Taps are ignored while the icon is hidden, so -1 is sent only when a solution can be shown.
     */
    private void onPresentationClicked() {
        if (solutionIcon.getVisibility() == View.VISIBLE) {
            notifyListener(-1);
        }
    }

    /**
     * Taps can arrive before setOnVisualizationClickListener is called, so a null listener is
     * skipped.
     */
    private void notifyListener(int param) {
        if (listener != null) {
            listener.onVariableClick(param);
        }
    }

    @Override
    public Boolean getEnabled()
    {
        return true;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setValueSource(ValueSource valueSource) {

    }

    @Override
    public void setKeyboard(Calculator calculator) {
        CircleProblem problem = (CircleProblem) calculator;
        titleView.setText(calculator.getName());
        // Before the first layout the width is 0, so the overload without a width limit is used.
        // After layout, the width minus 70 dp is passed; for example, 1080 px at density 3 gives
        // 1080 - 210 = 870.
        if (view.getWidth() != 0) {
            expressionView.setExpression(calculator.getHeaders(), TextStyle.Big, false, (int)(view.getWidth() - 70*PaintFactory.density));
        }
        else {
            expressionView.setExpression(calculator.getHeaders(), TextStyle.Big, false);
        }

        boolean simplified = problem.isSimplified();
        if (simplified) {
            // The pulse runs only when the icon was GONE, because its visibility is updated after
            // this check. The icon waits 2000 ms, grows to 1.7x over 250 ms, then the end action
            // shrinks it back to 1x over 250 ms. Repeated calls while the problem stays simplified
            // do not restart the pulse.
            if (solutionIcon.getVisibility() == View.GONE) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        solutionIcon.animate().setStartDelay(0).setDuration(250).scaleX(1).scaleY(1).start();
                    }
                };
                solutionIcon.animate().setStartDelay(2000).setDuration(250).scaleX((float)1.7).scaleY((float)1.7).withEndAction(runnable).start();
            }
        }

        solutionIcon.setVisibility((simplified ? View.VISIBLE : View.GONE));
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public int getUniqueId() {
        // Every instance reports the same fixed id, 1.
        return 1;
    }

    @Override
    public void setSelectedVariable(int id) {

    }

    @Override
    public void setOnVisualizationClickListener(VisualizationClickListener listener) {
        this.listener=listener;
    }
}
