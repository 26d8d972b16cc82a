/*
 * Holds a figure host, a list of keyboards, a scroll view and a per-index map of expression
 * builders, filled through three setters; no method here reads them, and the map stays empty.
 */
package app.editor;

import calc.ExpressionPresentation.ExpressionBuilder;
import app.keyboard.LabeledKeyboard;
import NaN.diagram.FigureContainer;

import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpressionPanel {
    private FigureContainer host;
    private ArrayList<LabeledKeyboard> gridViews;
    private ScrollView scrollView;
    private HashMap<Integer, ExpressionBuilder> states = new HashMap<>();

    public void setRows(ArrayList<LabeledKeyboard> gridViews) {
        this.gridViews = gridViews;
    }

    public void setHost(FigureContainer host) {
        this.host = host;
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }
}
