/*
 * Wraps one diagram view in a vertical LinearLayout and presents it as a VisualizationNode,
 * turning selection calls into setFigureIndex on the wrapped controller. A selection that arrives
 * while the container is not visible is parked in pendingSelection. It is applied when the
 * container becomes visible, and -1 means nothing is waiting.
 */
package NaN.diagram;

import NaN.triangle.FormulaSource;
import NaN.triangle.ShapeType;
import NaN.calc.Calculator;
import NaN.visualization.ValueSource;
import NaN.visualization.VisualizationClickListener;
import NaN.visualization.VisualizationNode;
import NaN.label.LabeledTextRow;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class FigureContainer extends LinearLayout implements VisualizationNode {

    private LabeledTextRow labelRow;

    ShapeType figureType;

    int pendingSelection = -1;

    private DiagramController figure;

    public FigureContainer(Context context, DiagramController view, boolean labelsVisible, FormulaSource dataSource, ShapeType value) {
        super(context);

        // ViewGroups skip their own drawing by default; clearing this flag lets onDraw run for the
        // container.
        setWillNotDraw(false);

        setOrientation(LinearLayout.VERTICAL);
        LayoutParams containerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        setLayoutParams(containerParams);

        this.figureType = value;
        figure = view;
        figure.setOrientation(value);

        figure.setLabelsVisible(labelsVisible);

        // The controller must also be a View, or this cast throws ClassCastException.
        addView((View) view);


    }

    public DiagramController getFigure() {
        return figure;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Gives the figure the container's height minus the label row's height, or the full height
        // when labelRow is null.
        int labelHeight = (labelRow != null) ? labelRow.getHeight() : 0;

        View child = (View) figure;

        child.setMinimumHeight(h - labelHeight);
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(minHeight);
        View child = (View)figure;
        child.setMinimumHeight(minHeight);
    }

    @Override
    public void setValueSource(ValueSource dataSource) {

        // Each call made while hidden overwrites pendingSelection, so only the last value received
        // while hidden is applied later.
        if(getVisibility() == VISIBLE) {
            getFigure().setFigureIndex(dataSource.getValue());
            pendingSelection = -1;
        } else {
            pendingSelection = dataSource.getValue();
        }


    }

    @Override
    public void setKeyboard(Calculator vrijednostiTipkovnice) {

    }

    @Override
    public android.view.View getView() {
        return this;
    }

    @Override
    public int getUniqueId() {
        // The id is the ShapeType ordinal, so two containers built for the same shape report the
        // same id.
        return figureType.ordinal();
    }

    @Override
    public Boolean getEnabled() {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public void setSelectedVariable(int value) {
        // Applies the value at once, whatever the visibility, and leaves pendingSelection as it
        // was.
        getFigure().setFigureIndex(value);
    }

    @Override
    public void setOnVisualizationClickListener(VisualizationClickListener listener) {

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Only a change to VISIBLE flushes a parked selection. Resetting it to -1 keeps the same
        // value from being applied again.
        if(visibility == VISIBLE) {
            if(pendingSelection != -1) {
                getFigure().setFigureIndex(pendingSelection);
                pendingSelection = -1;
            }
       }
    }
}
