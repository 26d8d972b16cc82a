/*
 * Returns a freshly translated title for each section product, so unlike Product.getTitle it
 * follows the current translations. All, Ads and Test fall to the default branch and give null.
 */
package app.core;

import NaN.text.Translator;

public class ProductTitles {
	public static String titleOf(Product product) {
		switch (product) {
		case CircleEquation:
			return Translator.translate("Równanie okręgu");
		case AnalyticGeometry:
			return Translator.translate("Wektory");
		case Algebra:
			return Translator.translate("Algebra");
		case LinearFunction:
			return Translator.translate("Funkcja liniowa");
		case Equations:
			return Translator.translate("Układ równań");
		case GeometrySolver:
			return Translator.translate("Geometria");
		case QuadraticFunction:
			return Translator.translate("Funkcja kwadratowa");
		case Sequences:
			return Translator.translate("Ciągi matematyczne");
		default:
			return null;
		}
	}
}
