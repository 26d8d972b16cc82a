/*
 * Search section listing eight vector tasks, one for each 2D and 3D variant of length, sum and
 * difference, scalar product and the advanced mode. Each entry opens VectorActivity, carries the
 * VectorType ordinal as its id and uses the AnalyticGeometry product title. Entries are purple for
 * 2D and a reddish tone for 3D. These are the same colours that VectorMenuProvider gives its
 * tiles. Only the scalar-product and advanced entries depend on the purchase state. Whether the
 * whole section shows depends on a separate product check.
 */
package app.menu;

import static NaN.text.Translator.translate;

import NaN.calc.search.AbstractSection;
import NaN.calc.search.SearchItem;

import android.graphics.Color;

import app.core.AppSettings;
import app.core.Product;
import app.core.ProductTitles;
import app.vector.VectorActivity;
import app.vector.VectorType;

public class VectorMenu extends AbstractSection {

	@Override
	protected void initItems() {
		// The purchase state is read once per initItems call. Scalar-product and advanced entries
		// pass its negation as their last constructor argument, while length and sum entries
		// always pass false.
		boolean unlocked = AppSettings.getBilling().isPurchased(Product.AnalyticGeometry);
		String title = ProductTitles.titleOf(Product.AnalyticGeometry);
		
		SearchItem item;
		// The first argument is the VectorType ordinal, so reordering that enum changes which task
		// each entry refers to. The description string joins the translated coordinate names, each
		// followed by " u".
		item = new SearchItem(VectorType.VectorLengthTwoDimensional.ordinal(), 
				translate("Długość wektora") + " 2D", 
				translate("Współrzędna x wektora") + " u, "
				+ translate("Współrzędna y wektora") + " u", 
				VectorActivity.class, -1, Color.rgb(137, 42, 129), Product.AnalyticGeometry.ordinal(), 
				false);
		// Every entry gets the same product title, so all eight group under AnalyticGeometry.
		item.setTitle(title);
		items.add(item);
		
		item = new SearchItem(VectorType.VectorSumAndDifferenceTwoDimensional.ordinal(), 
				translate("Suma i różnica") + " 2D", translate("Suma wektorów") + ", " 
				+ translate("Różnica wektorów"), VectorActivity.class, -1, 
				Color.rgb(137, 42, 129), Product.AnalyticGeometry.ordinal(), false);
		// Keywords add extra search terms beyond the name and description. The length entries add
		// none.
		item.addKeyword(translate("Suma wektorów"));
		item.addKeyword(translate("Różnica wektorów"));
		item.setTitle(title);
		items.add(item);
		
		// Last argument is true when AnalyticGeometry has not been purchased. For example, without
		// a purchase this passes true, and after purchase it passes false.
		item = new SearchItem(VectorType.VectorScalarProductTwoDimensional.ordinal(), 
				translate("Iloczyn skalarny") + " 2D", 
				translate("Długość wektora") + " u, "
				+ translate("Kąt między wektorami"), 
				VectorActivity.class, -1, Color.rgb(137, 42, 129), 
				Product.AnalyticGeometry.ordinal(), !unlocked);
		item.addKeyword(translate("Długość wektora"));
		item.addKeyword(translate("Kąt między wektorami"));
		item.setTitle(title);
		items.add(item);
		
		item = new SearchItem(VectorType.VectorGeneralTwoDimensional.ordinal(), 
				translate("Zaawansowane") + " 2D", 
				translate("Suma wektorów") + ", "
				+ translate("Różnica wektorów") + ", " 
				+ translate("Iloczyn skalarny") + ", "
				+ translate("Iloczyn wektorowy"), 
				VectorActivity.class, -1, Color.rgb(137, 42, 129), 
				Product.AnalyticGeometry.ordinal(), !unlocked);
		item.addKeyword(translate("Suma wektorów"));
		item.addKeyword(translate("Różnica wektorów"));
		item.addKeyword(translate("Iloczyn wektorowy"));
		item.setTitle(title);
		items.add(item);
		
		// The 3D entries start here and switch to rgb(255, 105, 109); otherwise they mirror the 2D
		// arguments.
		item = new SearchItem(VectorType.VectorLengthThreeDimensional.ordinal(), 
				translate("Długość wektora") + " 3D", 
				translate("Współrzędna x wektora") + " u, "
				+ translate("Współrzędna y wektora") + " u, "
				+ translate("Współrzędna z wektora") + " u", 
				VectorActivity.class, -1, 
				Color.rgb(255, 105, 109), Product.AnalyticGeometry.ordinal(), false);
		item.setTitle(title);
		items.add(item);
		
		item = new SearchItem(VectorType.VectorSumAndDifferenceThreeDimensional.ordinal(), 
				translate("Suma i różnica") + " 3D", 
				translate("Suma wektorów") 
				+ ", "
				+ translate("Różnica wektorów"), 
				VectorActivity.class, -1, Color.rgb(255, 105, 109), 
				Product.AnalyticGeometry.ordinal(), false);
		item.addKeyword(translate("Suma wektorów"));
		item.addKeyword(translate("Różnica wektorów"));
		item.setTitle(title);
		items.add(item);
		
		item = new SearchItem(VectorType.VectorScalarProductThreeDimensional.ordinal(), 
				translate("Iloczyn skalarny") + " 3D", 
				translate("Długość wektora") + " u, "
				+ translate("Kąt między wektorami"), 
				VectorActivity.class, -1, Color.rgb(255, 105, 109), 
				Product.AnalyticGeometry.ordinal(), !unlocked);
		item.addKeyword(translate("Długość wektora"));
		item.addKeyword(translate("Kąt między wektorami"));
		item.setTitle(title);
		items.add(item);
		
		// The 3D advanced entry also passes !unlocked, tying it to the same purchase as the 2D
		// advanced entry.
		item = new SearchItem(VectorType.VectorGeneralThreeDimensional.ordinal(), 
				translate("Zaawansowane") + " 3D", 
				translate("Suma wektorów") + ", "
				+ translate("Różnica wektorów") + ", " 
				+ translate("Iloczyn skalarny") + ", "
				+ translate("Iloczyn wektorowy"), 
				VectorActivity.class, -1, Color.rgb(255, 105, 109), 
				Product.AnalyticGeometry.ordinal(), !unlocked);
		item.addKeyword(translate("Iloczyn skalarny"));
		item.addKeyword(translate("Suma wektorów"));
		item.addKeyword(translate("Różnica wektorów"));
		item.addKeyword(translate("Iloczyn wektorowy"));
		item.setTitle(title);
		items.add(item);
	}
	
	/**
	 * Visibility of the whole section follows the purchase state of Product.LinearFunction, read
	 * anew on each call.
	 */
	@Override
	public boolean isVisible() {
		return AppSettings.getBilling().isPurchased(Product.LinearFunction);
	}

	/**
	 * The section id equals the product ordinal that every entry also receives.
	 */
	@Override
	public int getId() {
		return Product.AnalyticGeometry.ordinal();
	}

}
