/*
 * Builds a TaskVariantA section and attaches a ShapeFactory view when a shape type index is given.
 */
package app.steps;

import NaN.calc.Calculator;
import NaN.diagram.ShapeFactory;
import NaN.triangle.ShapeType;
import NaN.visualization.VisualizationNode;

import app.task.TaskVariantA;
import app.ui.section.SectionItem;

import android.content.Context;

public class ViewModelFactory {
    public SectionItem createViewModel(int typeIndex, Calculator model, Context context, int variant) {
        // A typeIndex of -1 or lower means no view. Otherwise it indexes ShapeType.values(), so 0
        // selects the first declared type and an index past the end throws.
        VisualizationNode view = typeIndex > -1 ? createView(ShapeType.values()[typeIndex], context) : null;

        return new TaskVariantA(
                model,
                view,
                variant
        );
    }

    private VisualizationNode createView(ShapeType type, Context context) {
        return (VisualizationNode) ShapeFactory.create(type, context, null, false);
    }
}
