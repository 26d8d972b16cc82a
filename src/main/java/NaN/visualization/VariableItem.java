package NaN.visualization;

/**
 * Plain Variable whose id and count are fixed at construction; the selected flag starts false and
 * is the only state a setter changes.
 */
public class VariableItem implements Variable{

    int count;
    boolean selected;
    Integer id;

    public VariableItem(Integer id, int count){
        this.id = id;
        this.count = count;
    }

    @Override
    public Integer getId(){
        return id;
    }

    @Override
    public Integer getCount(){
        return count;
    }

    @Override
    public boolean isSelected(){
        return selected;
    }

    @Override
    public void setSelected(boolean value){
        selected = value;
    }
}
