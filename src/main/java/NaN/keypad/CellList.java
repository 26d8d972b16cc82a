/*
 * List of cells with a linear lookup that returns the first cell at a given position, or null.
 */
package NaN.keypad;

import java.util.ArrayList;

public class CellList extends ArrayList<Cell> {
    public Cell findByPosition(int position) {
        for (Cell cell : this) {
            if (cell.getIndentLevel() == position)
                return cell;
        }
        return null;
    }
}
