package NaN.visualization;

/**
 * Callback that is told the id of a clicked variable.
 */
public interface VisualizationClickListener{
    void onVariableClick(int id);
}
