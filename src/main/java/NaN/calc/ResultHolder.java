/*
 * Holds one formatted result as a String array, plus a single index and a list of indices; a new
 * holder has no values and an empty list.
 */
package NaN.calc;

import java.util.ArrayList;

/**
 * Class to save result and possible indexes
 */
public class ResultHolder {
    /**
     * -1 means no index has been set yet.
     */
    private int index = -1;
    private ArrayList<Integer> indices; //Saves a bunch of indexes;
    private String[] values;

    public ResultHolder() {
        super();
        this.indices = new ArrayList<Integer>();
    }

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ArrayList<Integer> getIndices() {
        return indices;
    }

    public void setIndices(ArrayList<Integer> indices) {
        this.indices = indices;
    }

    /**
     * Skips an index already present, so values added here appear at most once; contains compares
     * the boxed Integer by value.
     */
    public void addIndex(int ind) {
        if (!this.indices.contains(ind)) {
            this.indices.add(ind);
        }
    }

}
