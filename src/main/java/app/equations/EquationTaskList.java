/*
 * Supplies the search section for the Equations product: initItems adds one entry for two unknowns
 * and one for three, both titled with the product name, and the section reports Product.Equations
 * as its id and is always visible.
 */
package app.equations;

import android.graphics.Color;

import app.core.Product;
import app.core.ProductTitles;
import NaN.calc.search.AbstractSection;
import NaN.calc.search.SearchItem;
import NaN.text.Translator;

public class EquationTaskList extends AbstractSection {

	public EquationTaskList() {
		super();
	}
	
	@Override
	protected void initItems() {
		// Each item's title is the product's own title, so both entries are grouped under it.
		String parent = ProductTitles.titleOf(Product.Equations);
		
		// The first argument is the Dimension ordinal, the same value FormulaTabFactory sends as
		// TaskType. Both entries open PresentationActivity2, and the colours match the tab labels.
		SearchItem item = new SearchItem(Dimension.TwoDimensional.ordinal(), Translator.translate("Dwie niewiadome"), null, PresentationActivity2.class, -1, Color.rgb(55, 214, 179), Product.Equations.ordinal(), false);
		// Both entries share this display name; the label text and colour passed to the
		// constructor tell them apart.
		item.setDisplayName(Translator.translate("Uk\u0142ad r\u00f3wna\u0144"));
		item.setTitle(parent);		
		items.add(item);
		
		item = new SearchItem(Dimension.ThreeDimensional.ordinal(), Translator.translate("Trzy niewiadome"), null, PresentationActivity2.class, -1, Color.rgb(0, 111, 87), Product.Equations.ordinal(), false);
		item.setDisplayName(Translator.translate("Uk\u0142ad r\u00f3wna\u0144"));
		item.setTitle(parent);		
		items.add(item);
	}
	
	@Override
	public int getId() {		
		return Product.Equations.ordinal();
	}
	
	@Override
	public boolean isVisible() {		
		return true;
	}
}
