/*
 * A base SectionItem that stores a calculator source, an optional visualization node and a
 * selected variable. It loads its rows once, at construction, through the subclass's loadItems.
 * The getters return those stored values, along with a fixed spacing of 4 and no collapsing.
 */
package app.ui.section;

import NaN.calc.Calculator;
import app.ui.model.Row;
import NaN.visualization.VisualizationNode;

import android.view.View;

import java.util.List;

public abstract class AbstractSectionItem implements SectionItem {
    protected Calculator source = null;
    protected VisualizationNode viewHolder = null;
    protected List<Row> items = null;
    protected Boolean enabled = true;
    protected int selectedVariable = 0;

    public AbstractSectionItem(Calculator source, VisualizationNode viewHolder, int selectedVariable) {
        this.source = source;
        this.viewHolder = viewHolder;
        this.selectedVariable = selectedVariable;
        if (viewHolder != null) {
            this.viewHolder.setSelectedVariable(selectedVariable);
        }
        // Runs inside the base constructor, before a subclass's own field initializers, so
        // loadItems can rely only on its arguments.
        this.items = loadItems(this.source, selectedVariable);
    }


//region SectionItem Impl
    @Override public List<Row> getItems(){
        return this.items;
    }
    @Override public Calculator getSource() { return this.source; }
    @Override public View getView() {
        // Returns null when no visualization node was given.
        return this.viewHolder != null ? this.viewHolder.getView() : null;
    }
    @Override public Boolean isEnabled() { return enabled; }
    @Override public float getSpacing() { return 4f; }
    @Override
    public boolean isCollapsible() {
        return false;
    }
//endregion


//region AbstractSectionItem Impl
    protected abstract List<Row> loadItems(Calculator source, int selectedVariable);
//endregion
}
