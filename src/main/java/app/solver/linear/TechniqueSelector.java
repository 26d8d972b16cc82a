/*
 * Acts as a view model on BaseDataSource: it creates the model for the given dimension through
 * ModelFactory, then loads its items. The extra items are picture entries for the Third, Second
 * and First quantities, in that order, followed by one entry with no id.
 */
package app.solver.linear;

import android.content.Context;

import app.equations.Dimension;
import app.equations.ModelFactory;

import app.steps.BaseDataSource;
import NaN.calc.Quantity;
import NaN.visualization.Variable;
import NaN.visualization.VariableItem;
import app.res.linear.LinearResources;

import java.util.ArrayList;
import java.util.List;

public class TechniqueSelector extends BaseDataSource
{
    public TechniqueSelector(Dimension dimension, Context context)
    {
        model = ModelFactory.createModel(dimension);

        loadItems();
    }

    @Override
    protected List<Variable> createExtraItems()
    {
        List<Variable> list = new ArrayList<>();

        list.add(new VariableItem(Quantity.Third.ordinal(), LinearResources.Drawable.third));
        list.add(new VariableItem(Quantity.Second.ordinal(),LinearResources.Drawable.second));
        list.add(new VariableItem(Quantity.First.ordinal(),LinearResources.Drawable.first));
        // Carries a null id, unlike the three entries above, which use Quantity ordinals.
        list.add(new VariableItem(null,LinearResources.Drawable.none));

        return  list;
    }
}
