/*
 * Registers a search section that lists the three sequence tasks under the Sequences product. Each
 * SearchItem's id is a TaskType ordinal, its target is TaskActivity, and all three share the
 * product title. The colors are the ones TaskFactory.getTaskColor returns for the same types.
 */
package app.formula.ui;

import NaN.calc.search.AbstractSection;
import NaN.calc.search.SearchItem;
import app.core.Product;
import app.core.ProductTitles;
import NaN.text.Translator;

import android.graphics.Color;

public class SequenceCatalog extends AbstractSection
{
	@Override
	public int getId()
	{
		// The section id is the product's ordinal, the same value passed to each item.
		return Product.Sequences.ordinal();
	}

	@Override
	protected void initItems()
	{
		// The title is computed once and set on all three items.
		String title = ProductTitles.titleOf(Product.Sequences);
		// The third argument joins several translated phrases with commas into one string.
		SearchItem arithmetic = new SearchItem(
				TaskType.ArithmeticProgression.ordinal(),
				Translator.translate("Ciąg arytmetyczny"),
				Translator.translate("Suma n początkowych wyrazów") + ", " 
					+ Translator.translate("Wzór ogólny") 
					+ ", " + Translator.translate("Różnica między kolejnymi wyrazami"),
					TaskActivity.class, 
					-1,
					Color.rgb(137, 42, 129),
					Product.Sequences.ordinal(),
					false
				);
		arithmetic.setTitle(title);
		items.add(arithmetic);

		SearchItem geometric = new SearchItem(
			TaskType.GeometricProgression.ordinal(),					
			Translator.translate("Ciąg geometryczny"),
			Translator.translate("Suma n początkowych wyrazów") + ", " 
				+ Translator.translate("Wzór ogólny")
				+ ", " + Translator.translate("Iloraz kolejnych wyrazów"),
				TaskActivity.class, 
				-1,
				Color.rgb(0, 160, 219),
				Product.Sequences.ordinal(),
				false
		);
		geometric.setTitle(title);
		items.add(geometric);

		SearchItem series = new SearchItem(
			TaskType.GeometricSeries.ordinal(),
			Translator.translate("Szereg geometryczny"),
			Translator.translate("Pierwszy wyraz") + ", " + Translator.translate("Iloraz") 
					+ ", " + Translator.translate("Suma"),
					TaskActivity.class, 
					-1,
					Color.rgb(49, 39, 131),
					Product.Sequences.ordinal(),
					false
		);
		series.setTitle(title);
		items.add(series);
	}

	@Override
	public boolean isVisible()
	{
		return true;
	}

}
