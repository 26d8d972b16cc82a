package NaN.calc;

/**
 * Visitor interface for cell changes
 */
public interface NodeVisitor {

    /**
     * Called with the CellChange being visited, passed as parent.
     */
    void onNodeVisited(CellChange parent);

}
