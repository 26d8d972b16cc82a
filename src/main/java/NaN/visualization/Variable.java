package NaN.visualization;

/**
 * A variable with an id, a count and a selected flag.
 */
public interface Variable{

    Integer getId();

    void setSelected(boolean param);

    Integer getCount();

    boolean isSelected();
}
