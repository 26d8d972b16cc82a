/*
 * Creates screen parts for geometry shapes: every ShapeType becomes a TaskPanel presentation, with
 * the mode and Pro flag passed through. createIcon gives each shape family its own icon color.
 * That color becomes the label color in FormulaSelectionActivity and the header color in
 * FormulaActivity.
 */
package geometry.presentation;

import NaN.triangle.ShapeType;

import android.content.Context;
import android.graphics.Color;

public class PresentationFactory
{
    /**
     * mode and isPro pass straight through. Every shape type yields a TaskPanel.
     */
    public static Presentation createPresentation(ShapeType type, Context context, int mode, boolean isPro){
        switch (type){
        
        }
        
        return new TaskPanel(context, type, mode, isPro);
    }

    public static FormulaIcon createIcon(ShapeType type, Context context) {
        // Orange is set before the switch, so any ShapeType not listed below keeps it; the four
        // quadrilateral cases that follow set the same orange again.
        FormulaIcon view = new FormulaIcon();
        view.setColor( Color.rgb(232, 78, 15) );
        
        switch (type){
        case Square:
        	view.setColor( Color.rgb(232, 78, 15) );
        	break;
        case Rectangle:
        	view.setColor( Color.rgb(232, 78, 15) );
        	break;
        case Rhombus:
        	view.setColor( Color.rgb(232, 78, 15) );
        	break;
        case Parallelogram:
        	view.setColor( Color.rgb(232, 78, 15) );
        	break;
        // All triangle types share one dark red.
        case Triangle:
        	view.setColor( Color.rgb(181, 30, 30) );
        	break;
        case RightTriangle:
        	view.setColor( Color.rgb(181, 30, 30) );
        	break;
        case IsoscelesTriangle:
            view.setColor( Color.rgb(181, 30, 30) );
            break;
        case EquilateralTriangle:
            view.setColor( Color.rgb(181, 30, 30) );
            break;
        case HalfEquilateralTriangle:
            view.setColor( Color.rgb(181, 30, 30) );
            break;
        // The three trapezoid types share one blue.
        case Trapezoid:
        	view.setColor( Color.rgb(39, 52, 139) );
        	break;
        case RightTrapezoid:
            view.setColor( Color.rgb(39, 52, 139) );
            break;
        case IsoscelesTrapezoid:
            view.setColor( Color.rgb(39, 52, 139) );
            break;
        // Round plane figures (annulus, circle and ellipse) share one purple.
        case Annulus:
        	view.setColor( Color.rgb(137, 42, 129) );
        	break;
        case Circle:
            view.setColor( Color.rgb(137, 42, 129) );
            break;
        case Ellipse:
            view.setColor( Color.rgb(137, 42, 129) );
            break;
        // Hexagon, kite, pentagon, octagon and dodecagon share one teal.
        case Hexagon:
            view.setColor( Color.rgb(55, 214, 179) );
            break; 
        case Kite:
           view.setColor( Color.rgb(55, 214, 179) );
           break;
        case Pentagon:
           view.setColor( Color.rgb(55, 214, 179) );
           break;
        case Octagon:
            view.setColor( Color.rgb(55, 214, 179) );
            break;
        case Dodecagon:
            view.setColor( Color.rgb(55, 214, 179) );
            break;
        // The cube and every prism use the same green that AlgebraMenuBuilder gives the GCD label.
        case Cube:
        	view.setColor( Color.rgb(0, 111, 87) );
        	break;
        // Prism
        case SquarePrism:
        	view.setColor( Color.rgb(0, 111, 87) );
        	break;
        case Cuboid:
        	view.setColor( Color.rgb(0, 111, 87) );
        	break;
        case TriangularPrism:
        	view.setColor( Color.rgb(0, 111, 87) );
        	break;
        case UnregularTriangularPrism:
            view.setColor( Color.rgb(0, 111, 87) );
            break;
        case PentagonalPrism:
            view.setColor( Color.rgb(0, 111, 87) );
            break;
        case HexagonPrism:
            view.setColor( Color.rgb(0, 111, 87) );
            break;
        // Cylinder
        case Cylinder:
            // Round solids use the same blue as the LCM label.
            view.setColor( Color.rgb(0, 160, 219) );
            break;
        case Cone:
        	view.setColor( Color.rgb(0, 160, 219) );
        	break;
        case TruncatedCone:
            view.setColor( Color.rgb(0, 160, 219) );
            break;
        case Barrel:
            view.setColor( Color.rgb(0, 160, 219) );
            break;
        case Sphere:
        	view.setColor( Color.rgb(0, 160, 219) );
        	break;
        // Pyramid
        case Tetrahedron:
        	// The pyramids and the tetrahedron share one pink.
        	view.setColor( Color.rgb(255, 105, 109) );
        	break;
        case SquarePyramid:
        	view.setColor( Color.rgb(255, 105, 109) );
        	break;
        case TriangularPyramid:
        	view.setColor( Color.rgb(255, 105, 109) );
        	break;
        case HexagonPyramid:
            view.setColor( Color.rgb(255, 105, 109) );
            break;
        // The theorem topics share one yellow.
        case PythagoreanTheorem:
            view.setColor( Color.rgb(239, 181, 22) );
            break;
        case Trigonometry:
            view.setColor( Color.rgb(239, 181, 22) );
            break;
        case CosineTheorem:
        	view.setColor( Color.rgb(239, 181, 22) );
        	break;
        case ThalesTheorem:
            view.setColor( Color.rgb(239, 181, 22) );
            break;
        case SineTheorem:
        	view.setColor( Color.rgb(239, 181, 22) );
        	break;
        }
        
        return view;
    }
}
