package NaN.visualization;

import java.util.List;

/**
 * Receives a list of integer row indices.
 */
public interface IndexConsumer{

    void setIndices(List<Integer> rows);
}
