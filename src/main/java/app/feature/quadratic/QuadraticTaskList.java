/*
 * Registers the quadratic-function section of the search. initItems() adds one SearchItem per
 * QuadraticFunction form (standard, vertex, factored, Vieta's formulas), in that order, and each
 * one opens PresentationActivity2 and carries the same display name and product title. The section
 * reports the product ordinal as its id. It is visible only while that product is purchased, so
 * one billing query decides both the section's visibility and the flag passed to the items.
 */
package app.feature.quadratic;

import NaN.calc.quadratic.QuadraticFunction;
import NaN.calc.search.AbstractSection;
import NaN.calc.search.SearchItem;
import app.core.AppSettings;
import app.core.Product;
import app.core.ProductTitles;
import NaN.text.Translator;

import android.graphics.Color;

import app.formula2.PresentationActivity2;

public class QuadraticTaskList extends AbstractSection
{

	@Override
	protected void initItems() 
	{
		// Sprawdzam czy użytkownik ma zakupioną pełną wersję;
		boolean freeVersion = !AppSettings.getBilling().isPurchased(Product.QuadraticFunction);
		
		String productName = ProductTitles.titleOf(Product.QuadraticFunction);
		
		SearchItem item;
		
		// The first argument is the form's ordinal, which ties each item to one
		// QuadraticFunction.Form. The seventh is the product ordinal, the same value that getId()
		// returns.
		item = new SearchItem(
				QuadraticFunction.Form.Standard.ordinal(),
				Translator.translate("Postać ogólna"),
				Translator.translate("Wyróżnik trójmianu kwadratowego") +", "+Translator.translate("Pierwiastki")+", "+Translator.translate("Wierzchołek"),
				PresentationActivity2.class,
				-1,
				Color.rgb(181, 30, 30),
				Product.QuadraticFunction.ordinal(),
			    false);
		item.setDisplayName(Translator.translate("Funkcja kwadratowa"));
		item.addKeyword(Translator.translate("Wierzchołek"));
		item.setTitle(productName);
		items.add(item);

		item = new SearchItem(
				QuadraticFunction.Form.Vertex.ordinal(),
				Translator.translate("Postać kanoniczna"),
				Translator.translate("Wyróżnik trójmianu kwadratowego") +", "+Translator.translate("Pierwiastki")+", "+Translator.translate("Wierzchołek"),
				PresentationActivity2.class,
				-1,
				Color.rgb(232, 78, 15),
				Product.QuadraticFunction.ordinal(),
			    freeVersion);
		item.setDisplayName(Translator.translate("Funkcja kwadratowa"));
		item.addKeyword(Translator.translate("Wierzchołek"));
		item.setTitle(productName);
		items.add(item);
		
		item = new SearchItem(
				QuadraticFunction.Form.Factored.ordinal(),
				Translator.translate("Postać iloczynowa"),
				Translator.translate("Wyróżnik trójmianu kwadratowego") +", "+Translator.translate("Pierwiastki")+", "+Translator.translate("Wierzchołek"),
				PresentationActivity2.class,
				-1,
				Color.rgb(255, 105, 109),
				Product.QuadraticFunction.ordinal(),
				 freeVersion);
		item.setDisplayName(Translator.translate("Funkcja kwadratowa"));
		item.addKeyword(Translator.translate("Wierzchołek"));
		item.setTitle(productName);
		items.add(item);
		
		item = new SearchItem(
				QuadraticFunction.Form.VietasFormulas.ordinal(),
				Translator.translate("Wzory Viete\'a"),
				Translator.translate("Wyróżnik trójmianu kwadratowego") +", "
					+Translator.translate("Suma pierwiastków")+", "
					+Translator.translate("Iloczyn pierwiastków")+", "
					+Translator.translate("Suma odwrotności"), 
				PresentationActivity2.class,
				-1,
				Color.rgb(239, 181, 22),
				Product.QuadraticFunction.ordinal(),
				freeVersion);
		item.setDisplayName(Translator.translate("Funkcja kwadratowa"));

		// The other three items add only one keyword. This one can also be found by the derived
		// root quantities below, including ones not listed in its subtitle.
		item.addKeyword(Translator.translate("Suma pierwiastków"));
		item.addKeyword(Translator.translate("Iloczyn pierwiastków"));
		item.addKeyword(Translator.translate("Suma odwrotności"));
		item.addKeyword(Translator.translate("Suma kwadratów"));
		item.addKeyword(Translator.translate("Suma odwrotności kwadratów"));
		item.addKeyword(Translator.translate("Kwadrat sumy"));
		item.addKeyword(Translator.translate("Kwadrat różnicy"));
		item.setTitle(productName);
		items.add(item);

	}

	@Override
	public int getId() 
	{
		return Product.QuadraticFunction.ordinal();
	}

	@Override
	public boolean isVisible()
	{
		// Queried on every call rather than cached, so visibility follows the current purchase
		// state.
		return AppSettings.getBilling().isPurchased(Product.QuadraticFunction);
	}
}
