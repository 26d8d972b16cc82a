/*
 * Assembles a presenter for a shape type. It wraps a view built by ShapeFactory and a
 * GeometryCategories data source, both created from the same type and context, in an
 * EnabledPresentation.
 */
package app.steps;

import NaN.diagram.ShapeFactory;
import NaN.triangle.ShapeType;
import NaN.visualization.FormulaEditor;
import NaN.visualization.VisualizationNode;
import NaN.visualization.VisualizationView;

import app.presentation.EnabledPresentation;
import app.presentation.GeometryCategories;

import android.content.Context;

public class PresenterFactory {
    public VisualizationView createPresenter(ShapeType type, Context context) {
        VisualizationNode view = createView(type, context);
        FormulaEditor dataSource =  createDataSource(type, context);

        return new EnabledPresentation(view, dataSource, context);
    }
    
    private VisualizationNode createView(ShapeType type, Context context) {
        // The cast expects ShapeFactory to return a VisualizationNode for the given type and
        // throws ClassCastException otherwise.
        return (VisualizationNode) ShapeFactory.create(type, context, null, false);
    }

    private FormulaEditor createDataSource(ShapeType type, Context context) {
        return new GeometryCategories(type, context);
    }
}
