/*
 * Stores Cell objects by index in insertion order and fills them in from formulas, formats, units
 * and dependency ids. The setCell overloads create the cell when the index is new and otherwise
 * update it in place. The overloads taking a Cell store a copy. The getters other than getCell
 * assume the index exists.
 */
package NaN.calc;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 *
 * Indexed store of cell properties for {@link Calculator}.
 *
 */
public class CellMap {

    private LinkedHashMap<Integer, Cell> cells;

    public CellMap(){
        cells = new LinkedHashMap<>();
    }

    public Cell getCell(int index){
        return cells.get(index);
    }

    public String[] getCellFormula(int index){
        return cells.get(index).getFormula();
    }

    /**
     * Returns the color-wrapped cache or plain formula, not the cell's result field.
     */
    public String[] getCellResult(int index){
        return cells.get(index).getCache();
    }

    public Quantity getCellUnit(int index){
        return cells.get(index).getUnit();
    }

    public void setCell(int index, String[] formula){
        setCell(index, formula, (PlotColor) null);
    }

    public void setCell(int index, String[] formula, PlotColor cp){
        setCell(index, formula, cp, Quantity.Undefined);
    }

    public void setCell(int index, String[] formula, PlotColor cp, Quantity property){
        setCell(index, formula, cp, property, false);
    }

    public void setCell(int index, String[] formula, PlotColor cp, Quantity property, boolean enabled){
        Cell cell = cells.get(index);
        if (cell == null) {
            cell = new Cell(index);
            cells.put(index, cell);
        }

        if (cell != null) {
            cell.setFormula(formula);
            // A null format keeps the current one; unit and enabled are always overwritten.
            cell.setFormat(cp == null ? cell.getFormat() : cp);
            cell.setUnit(property);
            cell.setEnabled(enabled);
        }
    }

    public void setCell(int site, Cell param){
        // Stores a copy and replaces any cell already at this index.
        Cell c = param.copy();
        cells.put(site, c);
    }

    public void insertCell(int site, Cell param){
        // The copy's previous row becomes its dependency before it moves to site; setCell then
        // copies it once more.
        Cell c = param.copy();
        c.setRow(site);
        setCell(site, c);
    }

    public void setCell(int index, String[] formula, int... dependencies){
        Cell cell = cells.get(index);
        if (cell == null){
            cell = new Cell(index);
            cells.put(index, cell);
        }

        if (cell != null){
            cell.setFormula(formula);
            cell.setDependencyIds(dependencies);
            // Re-setting the same format rebuilds the cache for the new formula.
            cell.setFormat(cell.getFormat());
        }
    }

    public boolean hasCell(int index){
        return cells.containsKey(index);
    }

    public Set<Integer> getCellIndices(){
        // A live view of the keys, in insertion order.
        return cells.keySet();
    }

    public void updateCellValues(int index, String results[]){
        Cell param = cells.get(index);
        // Unknown indices are ignored.
        if(param != null) {
            param.setFormula(results);
            param.setFormat(param.getFormat());
        }
    }
}
