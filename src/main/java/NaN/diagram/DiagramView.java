/*
 * Base Android view for figure diagrams. The constructor makes it fill its parent's width and wrap
 * its content height. The DiagramController setters store the listener, the label flag and the
 * ShapeType in private fields without redrawing. Subclasses inherit a stroke width, a centered
 * title paint and a margin from PaintFactory, and override the setters and size callbacks.
 */
package NaN.diagram;

import NaN.triangle.ShapeType;
import NaN.calc.PaintFactory;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Base for the figure views. It only stores what the container passes in.
 */
public class DiagramView extends View implements DiagramController {
    protected int strokeWidth = PaintFactory.getDefaultSpacing();
    protected Paint labelPaint = PaintFactory.createCenteredTitlePaint();
    /**
     * Converted from 40 dp to pixels once, at construction.
     */
    protected int margin = PaintFactory.dpToPx(40);

    private boolean selected;

    private FigureListener listener;
    private ShapeType data;


    public DiagramView(Context context) {
        super(context);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        setLayoutParams(containerParams);
    }

    /**
     * Does nothing here. Subclasses map value to their own enum and redraw.
     */
    @Override
    public void setFigureIndex(int value) {

    }




    @Override
    public void addListener(FigureListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // View's default measuring gives a wrap_content height the full offered height under an
        // AT_MOST spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLabelsVisible(boolean labelsVisible) {
        this.selected = labelsVisible;
    }

    @Override
    public void setOrientation(ShapeType shape) {
        this.data = shape;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

}
