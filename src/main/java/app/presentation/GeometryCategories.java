/*
 * Sets the inherited model to a shape built by ShapeFactory, then loads its items. It also
 * supplies four extra category items. Angle, area and side items are each keyed by their Quantity
 * ordinal, and a fourth item is keyed by null with the all-categories icon.
 */
package app.presentation;

import NaN.calc.Quantity;
import NaN.triangle.ShapeFactory;
import NaN.triangle.ShapeType;
import NaN.visualization.Variable;
import NaN.visualization.VariableItem;

import android.content.Context;

import app.steps.BaseDataSource;

import java.util.ArrayList;
import java.util.List;

public class GeometryCategories extends BaseDataSource
{	
	public GeometryCategories(ShapeType shape, Context context)
	{
		super();
		
		model = ShapeFactory.createShape(shape);
		loadItems();
	}

	@Override
	protected List<Variable> createExtraItems()
	{
		List<Variable> extras = new ArrayList<Variable>();

		// Items are returned in the order added: angle, area, side, then the null-keyed entry.
		extras.add(new VariableItem(Quantity.Angle.ordinal(), app.res.full.FullResources.Drawable.angle_category3));
		extras.add(new VariableItem(Quantity.Area.ordinal(), app.res.full.FullResources.Drawable.fields_category2));
		extras.add(new VariableItem(Quantity.Side.ordinal(), app.res.full.FullResources.Drawable.line_category));

		extras.add(new VariableItem(null, app.res.full.FullResources.Drawable.all_categories));
		
		return extras;
	}
}
