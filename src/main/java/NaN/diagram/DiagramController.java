/*
 * Declares the settings a diagram accepts: orientation, label visibility, a figure listener and
 * the selected figure index.
 */
package NaN.diagram;

import NaN.triangle.ShapeType;

public interface DiagramController {
    void setOrientation(ShapeType orientation);

    void setLabelsVisible(boolean visible);
    
    void addListener(FigureListener style);

    void setFigureIndex(int index);
}
