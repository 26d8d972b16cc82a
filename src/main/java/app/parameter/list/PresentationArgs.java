/*
 * Carries the VisualizationView and SearchItem, on top of the id and text kept by ItemValue, that
 * PresentationFragment.setResult takes out to set up its screen.
 */
package app.parameter.list;

import NaN.calc.search.SearchItem;
import NaN.visualization.VisualizationView;
import nan.ApplicationBase.ItemValue;

public class PresentationArgs extends ItemValue {

    private VisualizationView solver;
    private SearchItem info;

    public VisualizationView getSolver() {
        return solver;
    }

    public PresentationArgs(int id, String value, VisualizationView solver, SearchItem info) {
        super(id, value);
        this.solver = solver;
        this.info = info;
    }

    public SearchItem getInfo() {
        return info;
    }
}
