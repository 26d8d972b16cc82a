/*
 * Holds the display data of one cell: its formula strings, an optional color format, a unit,
 * enabled and visible flags, its row and the ids of the cells it depends on. The format and
 * formula together produce a cached color-wrapped form, which getCache rebuilds when it is
 * missing. copy duplicates the dependency list and formula array so the copy can change them
 * independently.
 */
package NaN.calc;

import NaN.calc.formula.MarkupTags;

import java.util.ArrayList;

/**
 * Data container for a cell of a {@link CellMap}
 */
public class Cell implements Cloneable {

    /**
     * Set apart from the formula through Calculator.setCellValues; it is not part of the cache.
     */
    private String[] result;

    /**
     * Delegates to copy, which returns null instead of throwing.
     */
    public Object clone()throws CloneNotSupportedException{
        return copy();
    }

    public Cell(){
    }

    String[] formula;
    /**
     * Formula wrapped in the format's color markup; null when either is missing.
     */
    String[] cache;
    private PlotColor format;
    private Quantity unit = Quantity.Undefined;
    private boolean enabled;
    private ArrayList<Integer> dependencies;

    private int row;
    private boolean visible;

    public Cell(int row){
        this.row = row;
    }

    public String[] getFormula() {
        return formula;
    }

    public void setFormula(String[] formula) {
        this.formula = formula;
    }

    public String[] getResult() {
        return result;
    }

    public void setResult(String[] result) {
        this.result = result;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public PlotColor getFormat() {
        return format;
    }

    public void setFormat(PlotColor format) {
        this.format = format;
        // setFormula does not refresh the cache, so callers call setFormat after changing the
        // formula.
        if(this.formula != null && this.format != null)
            this.cache = MarkupTags.wrapWithColor(format, formula);
        else
            this.cache = null;
    }

    public String[] getCache(){
        // Falls back to the plain formula when there is no format.
        if(this.cache != null){
            return cache;
        }
        else if(this.format != null && this.formula != null) {
            cache = MarkupTags.wrapWithColor(format,formula);
            return cache;
        }
        return formula;
    }

    public Quantity getUnit() {
        return unit;
    }

    public void setUnit(Quantity unit) {
        this.unit = unit;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    /**
     * The previous row becomes the only dependency before the row changes: row 3 followed by
     * setRow(5) leaves dependencies [3] and row 5.
     */
    public void setRow(int index){
        this.setDependencyIds(this.getRow());
        this.row = index;
    }

    public ArrayList<Integer> getDependencies() {
        return dependencies;
    }

    public void setDependencies(ArrayList<Integer> dependencies){
        this.dependencies = dependencies;
    }

    public void setDependencyIds(int... ids){
        // Reuses an existing list, so anyone holding the list from getDependencies sees the new
        // ids.
        if(dependencies == null)
            dependencies = new ArrayList<>();
        else
            dependencies.clear();
        for(int id : ids){
            dependencies.add(id);
        }
    }

    public int getRow(){
        return row;
    }

    public Cell copy(){

        // Shallow copy; dependencies and formula are copied separately.
        try {
            // super.clone shares every reference; the steps below replace the dependency list and
            // formula array, while result stays shared.
            Cell result = (Cell) super.clone();

            if (this.dependencies != null) {
                ArrayList<Integer> resultDeps = new ArrayList<>(dependencies.size());
                for (int i = 0; i < dependencies.size(); ++i) {
                    resultDeps.add(dependencies.get(i));
                }
                result.setDependencies(resultDeps);
            }

            // A missing formula stays null in the copy.
            if(this.formula != null)
                result.setFormula(formula.clone());
            // Setting the format again rebuilds the cache from the cloned formula.
            if(this.format != null)
                result.setFormat(format);
            return result;

        } catch (CloneNotSupportedException ex) {
            System.out.println("Cloning not allowed.");
            return null;
        }
    }
}
