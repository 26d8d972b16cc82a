/*
 * Builds a GraphView for a circle problem. A CircleModel is filled from the problem's coefficient
 * A value, coefficient B value and radius value. For Tangent-form problems it also gets the point
 * A coordinates and up to two tangent lines. The graph view is created once in the constructor,
 * and every getView call returns that same instance.
 */
package app.visualization.tangent;

import NaN.calc.quadratic.CircleProblem;
import NaN.calc.quadratic.CircleProblem.CircleForm;
import NaN.calc.quadratic.LineEquation;

import android.content.Context;
import android.view.View;

import app.expression.CircleModel;
import app.expression.GraphView;
import app.steps.NullVisualizationView;

public class TangentView extends NullVisualizationView {
    View view;
    private Context context;

    public TangentView(Context context, CircleProblem calculator) {
        this.context = context;
        CircleModel model = new CircleModel(
                calculator.getCoefficientAValue(),
                calculator.getCoefficientBValue(),
                calculator.getRadiusValue()
        );

        if (calculator.getFormType() == CircleForm.Tangent) {
            model.setPointX(calculator.getPointAXValue());
            model.setPointY(calculator.getPointAYValue());

            LineEquation primaryLine = calculator.getPrimaryLine();

            // The secondary line is read only when a primary line exists. Without a primary line
            // both line slots keep CircleModel's defaults, and only the point is set.
            if (primaryLine != null) {
                model.setLine1A(primaryLine.getCoefficientAValue());
                model.setLine1B(primaryLine.getCoefficientBValue());

                LineEquation secondaryLine = calculator.getSecondaryLine();

                if (secondaryLine != null) {
                    model.setLine2A(secondaryLine.getCoefficientAValue());
                    model.setLine2B(secondaryLine.getCoefficientBValue());
                }
            }
        }

        view = new GraphView(context, model);
    }

    @Override
    public View getView() {
        return view;
    }
}
