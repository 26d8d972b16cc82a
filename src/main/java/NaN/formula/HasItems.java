package NaN.formula;

import NaN.core.model.Row;

import java.util.List;

/**
 * Anything that exposes a list of rows.
 */
public interface HasItems{

    List<Row> getItems();

}
