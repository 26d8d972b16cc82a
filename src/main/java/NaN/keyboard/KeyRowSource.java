package NaN.keyboard;

import java.util.List;

/**
 * Gives the keys of one row, looked up by index.
 */
public interface KeyRowSource{
    List<Key> getRow(Integer rowIndex);
}
