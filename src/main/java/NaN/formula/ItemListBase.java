package NaN.formula;

import app.ui.model.Row;
import NaN.calc.Calculator;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for Row lists built against a Calculator: the constructor stores the calculator, creates an
 * empty list and then calls populate.
 */
public abstract class ItemListBase implements HasItems{


    protected Calculator context;
    protected List<Row> items;

    @Override
    public List<Row> getItems(){
        return items;
    }

    public ItemListBase(Calculator context){

        this.context = context;
        items = new ArrayList<>();
        // populate runs inside the base constructor, before the subclass constructor body, so any
        // subclass fields it sets there are still unassigned at this point.
        populate();
    }


    protected abstract void populate();


    public boolean isEnabled(){
        return true;
    }

}
