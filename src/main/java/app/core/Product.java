/*
 * Enumerates purchasable app sections, each with a store product id and a display title set once
 * in the static block. Titles pass through Translator when the enum class initializes, so they
 * reflect whatever translations were set by then. Later language changes don't update them. Ads
 * uses its product id as its title, and All has an empty one.
 */
package app.core;

import NaN.text.Translator;

public enum Product {
	All, Ads, GeometrySolver, QuadraticFunction, Sequences, Equations, LinearFunction, Algebra, AnalyticGeometry, CircleEquation, Test;

	private String productId = null;
	private String title = null;

	static {
		Ads.productId = "mathstepbystep_ad_removal";
		All.productId = "mathstepbystep_all";
		GeometrySolver.productId = "mathstepbystep_geometry";
		QuadraticFunction.productId = "mathstepbystep_quadratic";
		LinearFunction.productId = "mathstepbystep_linearfunction";
		Equations.productId = "mathstepbystep_linearequation";
		// A null id marks a section with no store product; getProductId returns null for it.
		Sequences.productId = null;
		Algebra.productId = null;
		Test.productId = null;
		AnalyticGeometry.productId = "mathstepbystep_vectors";
		CircleEquation.productId = null;

		All.title = "";
		Ads.title = "mathstepbystep_ad_removal";
		GeometrySolver.title = Translator.translate("Geometria");
		QuadraticFunction.title = Translator.translate("Funkcja kwadratowa");
		LinearFunction.title = Translator.translate("Funkcja liniowa");
		Equations.title = Translator.translate("Układ równań");
		Sequences.title = Translator.translate("Ciągi matematyczne");
		Algebra.title = Translator.translate("Algebra");
		Test.title = Translator.translate("Test");
		AnalyticGeometry.title = Translator.translate("Wektory");
		CircleEquation.title = Translator.translate("Równanie okręgu");
	}

	public String getProductId() {
		return this.productId;
	}

	public String getTitle() {
		return this.title;
	}
}
