/*
 * Exposes a list of Row items to whoever needs to show them.
 */
package NaN.formula;

import app.ui.model.Row;

import java.util.List;

public interface HasItems{

    List<Row> getItems();

}
