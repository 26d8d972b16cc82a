package NaN.calc;

/**
 * Carries a changed cell's index, its new value and an extra object to the listener.
 */
public class CellChange {

    int id;
    Object value;
    Object optionalObj;

    public CellChange(int index, Object value, Object optionalObj){
        id = index;
        this.value = value;
        this.optionalObj = optionalObj;
    }

}
