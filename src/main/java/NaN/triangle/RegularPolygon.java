/*
 * Builds display formulas that link side, area, perimeter, diagonal, span, inradius and
 * circumradius. The constants used (eight sides, √2 ± 1, √(2 ± √2)) match a regular octagon.
 * getFirstButton fills a CellMap with one labelled, unit-tagged cell per PolygonQuantity ordinal,
 * and getSecondButton returns the matching names in order. A builder instance keeps its cell map
 * in the inherited table field. Each formula method creates a fresh ExpressionBuilder over that
 * table, appends the result's term, " = " and the right-hand tokens, and calls build. When an
 * Operand is passed, it goes into a map under the input quantity's ordinal; otherwise build
 * receives null.
 */
package NaN.triangle;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import NaN.calc.CellMap;
import NaN.calc.FormulaBuilder;
import NaN.calc.Quantity;
import NaN.calc.ResultHolder;
import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;
import NaN.text.Translator;

/**
 * Formulas relating the side, area, perimeter, diagonal, span and radii of a regular octagon.
 */
@SuppressLint("UseSparseArrays")
public class RegularPolygon extends FormulaBuilder {
	/**
	 * Uses the full seven-cell map from getFirstButton and does not assign symbols.
	 */
	public RegularPolygon() {
		this(RegularPolygon.getFirstButton());
	}
	
	/**
	 * The supplied map must hold cells under the PolygonQuantity ordinals, because every formula
	 * method looks up its terms and slots by those ordinals.
	 */
	public RegularPolygon(CellMap cells) {
	    table = cells;
	}
	
	/**
	 * The only constructor that assigns the inherited symbols map; the other two leave it
	 * untouched.
	 */
	public RegularPolygon(CellMap cells, LinkedHashMap<Integer, String> hash) {
	    table = cells;
	    symbols = hash;
	}
	
	/**
	 * Every key is an enum ordinal, so reordering PolygonQuantity shifts these keys and the ones
	 * the formula methods use together. Each cell gets a label, a unit list and a Quantity kind.
	 * Labels pass through Translator except r and R, which are used as they are. The span cell
	 * reuses the diagonal units.
	 */
	public static CellMap getFirstButton() {
		int enabled = PolygonQuantity.Side.ordinal();
		CellMap table = new CellMap();
		
		table.setCell(enabled, new String[]{ Translator.translate("a") }, Units.sideUnits(), Quantity.Side);
		table.setCell(PolygonQuantity.Area.ordinal(), new String[]{ Translator.translate("P") }, Units.areaUnits(), Quantity.Area);
		table.setCell(PolygonQuantity.Perimeter.ordinal(), new String[]{ Translator.translate("Obw") }, Units.perimeterUnits(), Quantity.Area);
		table.setCell(PolygonQuantity.Diagonal.ordinal(), new String[]{ Translator.translate("d") }, Units.diagonalUnits(), Quantity.Side);
		table.setCell(PolygonQuantity.Span.ordinal(), new String[]{ Translator.translate("S") }, Units.diagonalUnits(), Quantity.Side);
		table.setCell(PolygonQuantity.Inradius.ordinal(), new String[]{ "r" }, Units.radiusUnits(), Quantity.Side);
		table.setCell(PolygonQuantity.Circumradius.ordinal(), new String[]{ "R" }, Units.radiusUnits(), Quantity.Side);
		
		return table;
	}
	
	/**
	 * LinkedHashMap keeps insertion order, so iteration runs Side through Circumradius in enum
	 * order. The keys line up with the cells built by getFirstButton.
	 */
	public static LinkedHashMap<Integer, String> getSecondButton() {
	    LinkedHashMap<Integer, String> modes = new LinkedHashMap<Integer, String>();
	    
		modes.put(PolygonQuantity.Side.ordinal(), Translator.translate("Bok"));
		modes.put(PolygonQuantity.Area.ordinal(), Translator.translate("Pole"));
		modes.put(PolygonQuantity.Perimeter.ordinal(), Translator.translate("Obwód"));
		modes.put(PolygonQuantity.Diagonal.ordinal(), Translator.translate("Przekątna"));
		modes.put(PolygonQuantity.Span.ordinal(), Translator.translate("Rozpiętość"));
		modes.put(PolygonQuantity.Inradius.ordinal(), Translator.translate("Promień okręgu wpisanego"));
		modes.put(PolygonQuantity.Circumradius.ordinal(), Translator.translate("Promień okręgu opisanego"));
		
		return modes;
	}
	
	/**
	 * The default formula is area from side, built without an operand map.
	 */
	public ResultHolder getThirdButton() {
		return areaFromSide(null);
	}
	
	/**
	 * P = 2(√2 + 1)a². For a = 1 this gives 2 × 2.414 × 1 = 4.828, the reference area the other
	 * area formulas below reproduce.
	 */
	public ResultHolder areaFromSide(Operand base) {
		int enabled = PolygonQuantity.Side.ordinal();
		ExpressionBuilder exp = new ExpressionBuilder(this.table);
		
		exp.add(getTerm(PolygonQuantity.Area.ordinal()));
		exp.add(" = ");
		exp.add("2");
		exp.add("*");
		exp.add("(");
		exp.add(MarkupTags.sqrtOpen);
		exp.add("2");
		exp.add(MarkupTags.sqrtClose);
		exp.add(" + "); // √2 +
		exp.add("1");
		exp.add(")"); // (√2 + 1)
		// The side slot is tied to the "*" just before the power tokens, so the side is what gets
		// squared. Squared slots here use IfNotNaturalOrPI, while plain factors elsewhere use
		// IfNotSimpleOrRoot.
		exp.add("*", enabled, ExpressionToken.BracketMode.IfNotNaturalOrPI);
		exp.add(MarkupTags.powOpen);
		exp.add("2");
		exp.add(MarkupTags.powClose);
		
		// Stays null when no base is given. Otherwise the base is stored under the same ordinal as
		// the slot added above, which is how build can pair the operand with its place in the
		// formula.
		HashMap<Integer, Operand> opmap = null;
		
		if( base != null ) {
			opmap = new HashMap<Integer, Operand>();
			opmap.put(enabled, base);
		}
		
		ResultHolder result = exp.build(opmap);
		
		return result;
	}
	
	/**
	 * The no-argument overloads in this class pass null, so the formula is built from the cell map
	 * alone.
	 */
	public ResultHolder sideFromArea() {
		return sideFromArea(null);
	}
	
	/**
	 * a = √(P(√2 − 1)/2), the inverse of areaFromSide. For P = 4.828 this gives 4.828 × 0.414 =
	 * 2.0, then 2.0 / 2 = 1, whose root is 1. Here enabled is the result's ordinal, while the
	 * operand is keyed by the area ordinal.
	 */
	public ResultHolder sideFromArea(Operand base) {
		int enabled = PolygonQuantity.Side.ordinal();
		ExpressionBuilder exp = new ExpressionBuilder(this.table);
		
		exp.add(getTerm(enabled));
		exp.add(" = ");
		exp.add(MarkupTags.sqrtOpen);
		exp.add(MarkupTags.fractionOpen);
		// The area slot rides on the numerator's opening tag, so the area leads the numerator
		// before the (√2 − 1) factor.
		exp.add(MarkupTags.counterOpen, PolygonQuantity.Area.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		exp.add("*");
		exp.add("(");
		exp.add(MarkupTags.sqrtOpen);
		exp.add("2");
		exp.add(MarkupTags.sqrtClose);
		exp.add(" - ");
		exp.add("1");
		exp.add(")");
		exp.add(MarkupTags.counterClose);
		exp.add(MarkupTags.denominatorOpen);
		exp.add("2");
		exp.add(MarkupTags.denominatorClose);
		exp.add(MarkupTags.fractionClose);
		exp.add(MarkupTags.sqrtClose);
		
		HashMap<Integer, Operand> opmap = null;
		
		if( base != null ) {
			opmap = new HashMap<Integer, Operand>();
			opmap.put(PolygonQuantity.Area.ordinal(), base);
		}
		
		ResultHolder result = exp.build(opmap);
		
		return result;
	}
	
	public ResultHolder sideFromPerimeter() {
		return sideFromPerimeter(null);
	}
	
	/**
	 * a = Obw / 8, so a perimeter of 8 gives side 1. The perimeter is the only numerator content,
	 * and its slot uses NotDisplay rather than a bracketing mode.
	 */
	public ResultHolder sideFromPerimeter(Operand base) {
		int enabled = PolygonQuantity.Side.ordinal();
		ExpressionBuilder exp = new ExpressionBuilder(this.table);
		
		exp.add(getTerm(enabled));
		exp.add(" = ");
		exp.add(MarkupTags.fractionOpen);
		exp.add(MarkupTags.counterOpen, PolygonQuantity.Perimeter.ordinal(), ExpressionToken.BracketMode.NotDisplay);
		exp.add(MarkupTags.counterClose);
		exp.add(MarkupTags.denominatorOpen);
		exp.add("8");
		exp.add(MarkupTags.denominatorClose);
		exp.add(MarkupTags.fractionClose);
		
		HashMap<Integer, Operand> opmap = null;
		
		if( base != null ) {
			opmap = new HashMap<Integer, Operand>();
			opmap.put(PolygonQuantity.Perimeter.ordinal(), base);
		}
		
		ResultHolder result = exp.build(opmap);
		
		return result;
	}
	
	public ResultHolder sideFromInradius() {
		return sideFromInradius(null);
	}
	
	/**
	 * a = 2r(√2 − 1). For r = 1 this gives 2 × 0.414 = 0.828. The inradius ordinal keys both the
	 * slot after "2" and the operand map.
	 */
	public ResultHolder sideFromInradius(Operand base) {
		int enabled = PolygonQuantity.Side.ordinal();
		int inradius = PolygonQuantity.Inradius.ordinal();
		ExpressionBuilder exp = new ExpressionBuilder(this.table);
		
		exp.add(getTerm(enabled));
		exp.add(" = ");
		exp.add("2");
		exp.add("*", inradius, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		exp.add("*");
		exp.add("(");
		exp.add(MarkupTags.sqrtOpen);
		exp.add("2");
		exp.add(MarkupTags.sqrtClose);
		exp.add("-");
		exp.add("1");
		exp.add(")");
		
		HashMap<Integer, Operand> opmap = null;
		
		if( base != null ) {
			opmap = new HashMap<Integer, Operand>();
			opmap.put(inradius, base);
		}
		
		ResultHolder result = exp.build(opmap);
		
		return result;
	}
	
	public ResultHolder sideFromCircumradius() {
		return sideFromCircumradius(null);
	}
	
	/**
	 * a = R√(2 − √2). For R = 1.3066 this gives 1.3066 × 0.765 = 1.0. The circumradius slot is
	 * attached to the " = " token itself, so R follows the equals sign without a token of its own.
	 */
	public ResultHolder sideFromCircumradius(Operand base) {
		int enabled = PolygonQuantity.Side.ordinal();
		int circumradius = PolygonQuantity.Circumradius.ordinal();
		ExpressionBuilder exp = new ExpressionBuilder(this.table);
		
		exp.add(getTerm(enabled));
		exp.add(" = ", circumradius, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		exp.add("*");
		exp.add(MarkupTags.sqrtOpen);
		exp.add("2");
		exp.add("-");
		exp.add(MarkupTags.sqrtOpen);
		exp.add("2");
		exp.add(MarkupTags.sqrtClose);
		exp.add(MarkupTags.sqrtClose);
		
		HashMap<Integer, Operand> opmap = null;
		
		if( base != null ) {
			opmap = new HashMap<Integer, Operand>();
			opmap.put(circumradius, base);
		}
		
		ResultHolder result = exp.build(opmap);
		
		return result;
	}
	
	public ResultHolder sideFromDiagonal() {
		return sideFromDiagonal(null);
	}
	
	/**
	 * a = d√(2 − √2)/2. Since d = 2R in these formulas, d = 2.613 gives 2.613 × 0.765 / 2 = 1.0,
	 * the same side as sideFromCircumradius with R = 1.3066.
	 */
	public ResultHolder sideFromDiagonal(Operand base) {
		int enabled = PolygonQuantity.Side.ordinal();
		int diagonal = PolygonQuantity.Diagonal.ordinal();
		ExpressionBuilder exp = new ExpressionBuilder(this.table);
		
		exp.add(getTerm(enabled));
		exp.add(" = ");
		exp.add(MarkupTags.fractionOpen);
		exp.add(MarkupTags.counterOpen, diagonal, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		exp.add("*");
		exp.add(MarkupTags.sqrtOpen);
		exp.add("2");
		exp.add("-");
		exp.add(MarkupTags.sqrtOpen);
		exp.add("2");
		exp.add(MarkupTags.sqrtClose);
		exp.add(MarkupTags.sqrtClose);
		exp.add(MarkupTags.counterClose);
		exp.add(MarkupTags.denominatorOpen);
		exp.add("2");
		exp.add(MarkupTags.denominatorClose);
		exp.add(MarkupTags.fractionClose);
		
		HashMap<Integer, Operand> opmap = null;
		
		if( base != null ) {
			opmap = new HashMap<Integer, Operand>();
			opmap.put(diagonal, base);
		}
		
		ResultHolder result = exp.build(opmap);
		
		return result;
	}
	
	public ResultHolder perimeterFromSide() {
		return perimeterFromSide(null);
	}
	
	/**
	 * Obw = 8a, so a = 1.5 gives 12. Only the side slot is keyed, under the side ordinal.
	 */
	public ResultHolder perimeterFromSide(Operand base) {
		int enabled = PolygonQuantity.Side.ordinal();
		ExpressionBuilder exp = new ExpressionBuilder(this.table);
		
		exp.add(getTerm(PolygonQuantity.Perimeter.ordinal()));
		exp.add(" = ");
		exp.add("8");
		exp.add("*", enabled, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		
		HashMap<Integer, Operand> opmap = null;
		
		if( base != null ) {
			opmap = new HashMap<Integer, Operand>();
			opmap.put(enabled, base);
		}
		
		ResultHolder result = exp.build(opmap);
		
		return result;
	}
	
	public ResultHolder diagonalFromSide() {
		return diagonalFromSide(null);
	}
	
	/**
	 * d = 2a√((√2 + 2)/2). For a = 1 this gives 2 × √1.707 = 2 × 1.3066 = 2.613, twice the
	 * circumradius that circumradiusFromSide yields for the same side.
	 */
	public ResultHolder diagonalFromSide(Operand base) {
		int enabled = PolygonQuantity.Side.ordinal();
		ExpressionBuilder exp = new ExpressionBuilder(this.table);
		
		exp.add(getTerm(PolygonQuantity.Diagonal.ordinal()));
		exp.add(" = ");
		exp.add("2");
		exp.add("*", enabled, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		exp.add("*");
		exp.add(MarkupTags.sqrtOpen);
		exp.add(MarkupTags.fractionOpen);
		// This counterOpen carries no slot, because the side has already been placed before the
		// root.
		exp.add(MarkupTags.counterOpen);
		exp.add(MarkupTags.sqrtOpen);
		exp.add("2");
		exp.add(MarkupTags.sqrtClose);
		exp.add(" + ");
		exp.add("2");
		exp.add(MarkupTags.counterClose);
		exp.add(MarkupTags.denominatorOpen);
		exp.add("2");
		exp.add(MarkupTags.denominatorClose);
		exp.add(MarkupTags.fractionClose);
		exp.add(MarkupTags.sqrtClose);
		
		HashMap<Integer, Operand> opmap = null;
		
		if( base != null ) {
			opmap = new HashMap<Integer, Operand>();
			opmap.put(enabled, base);
		}
		
		ResultHolder result = exp.build(opmap);
		
		return result;
	}
	
	public ResultHolder inradiusFromSide() {
		return inradiusFromSide(null);
	}
	
	/**
	 * r = a(√2 + 1)/2. For a = 1 this gives 2.414 / 2 = 1.207, half the span from spanFromSide.
	 */
	public ResultHolder inradiusFromSide(Operand base) {
		int enabled = PolygonQuantity.Side.ordinal();
		ExpressionBuilder exp = new ExpressionBuilder(this.table);
		
		exp.add(getTerm(PolygonQuantity.Inradius.ordinal()));
		exp.add(" = ");
		exp.add(MarkupTags.fractionOpen);
		exp.add(MarkupTags.counterOpen, enabled, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		exp.add("*");
		exp.add("(");
		exp.add(MarkupTags.sqrtOpen);
		exp.add("2");
		exp.add(MarkupTags.sqrtClose);
		exp.add("+");
		exp.add("1");
		exp.add(")");
		exp.add(MarkupTags.counterClose);
		exp.add(MarkupTags.denominatorOpen);
		exp.add("2");
		exp.add(MarkupTags.denominatorClose);
		exp.add(MarkupTags.fractionClose);
		
		HashMap<Integer, Operand> opmap = null;
		
		if( base != null ) {
			opmap = new HashMap<Integer, Operand>();
			opmap.put(enabled, base);
		}
		
		ResultHolder result = exp.build(opmap);
		
		return result;
	}
	
	public ResultHolder circumradiusFromSide() {
		return circumradiusFromSide(null);
	}
	
	/**
	 * R = a√((√2 + 2)/2). For a = 1 this gives √1.707 = 1.3066. As in sideFromCircumradius, the
	 * input slot sits on the " = " token.
	 */
	public ResultHolder circumradiusFromSide(Operand base) {
		int enabled = PolygonQuantity.Side.ordinal();
		ExpressionBuilder exp = new ExpressionBuilder(this.table);
		
		exp.add(getTerm(PolygonQuantity.Circumradius.ordinal()));
		exp.add(" = ", enabled, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		exp.add("*");
		exp.add(MarkupTags.sqrtOpen);
		exp.add(MarkupTags.fractionOpen);
		exp.add(MarkupTags.counterOpen);
		exp.add(MarkupTags.sqrtOpen);
		exp.add("2");
		exp.add(MarkupTags.sqrtClose);
		exp.add(" + ");
		exp.add("2");
		exp.add(MarkupTags.counterClose);
		exp.add(MarkupTags.denominatorOpen);
		exp.add("2");
		exp.add(MarkupTags.denominatorClose);
		exp.add(MarkupTags.fractionClose);
		exp.add(MarkupTags.sqrtClose);
		
		HashMap<Integer, Operand> opmap = null;
		
		if( base != null ) {
			opmap = new HashMap<Integer, Operand>();
			opmap.put(enabled, base);
		}
		
		ResultHolder result = exp.build(opmap);
		
		return result;
	}
	
	public ResultHolder areaFromInradius() {
		return areaFromInradius(null);
	}
	
	/**
	 * P = 8(√2 − 1)r². For r = 1.207, r² = 1.457 and 8 × 0.414 × 1.457 = 4.828, matching
	 * areaFromSide for a = 1. Here enabled is the inradius ordinal and serves as both slot and
	 * operand key.
	 */
	public ResultHolder areaFromInradius(Operand base) {
		int enabled = PolygonQuantity.Inradius.ordinal();
		ExpressionBuilder exp = new ExpressionBuilder(this.table);
		
		exp.add(getTerm(PolygonQuantity.Area.ordinal()));
		exp.add(" = ");
		exp.add("8");
		exp.add("*");
		exp.add("(");
		exp.add(MarkupTags.sqrtOpen);
		exp.add("2");
		exp.add(MarkupTags.sqrtClose);
		exp.add(" - ");
		exp.add("1");
		exp.add(")");
		exp.add("*", enabled, ExpressionToken.BracketMode.IfNotNaturalOrPI);
		exp.add(MarkupTags.powOpen);
		exp.add("2");
		exp.add(MarkupTags.powClose);
		
		HashMap<Integer, Operand> opmap = null;
		
		if( base != null ) {
			opmap = new HashMap<Integer, Operand>();
			opmap.put(enabled, base);
		}
		
		ResultHolder result = exp.build(opmap);
		
		return result;
	}
	
	public ResultHolder inradiusFromArea() {
		return inradiusFromArea(null);
	}
	
	/**
	 * r = √(P(√2 + 1)/8). For P = 4.828 this gives 4.828 × 2.414 = 11.657, then 11.657 / 8 =
	 * 1.457, whose root is 1.207. The area ordinal keys the numerator slot and the operand.
	 */
	public ResultHolder inradiusFromArea(Operand base) {
		int enabled = PolygonQuantity.Inradius.ordinal();
		ExpressionBuilder exp = new ExpressionBuilder(this.table);
		
		exp.add(getTerm(enabled));
		exp.add(" = ");
		exp.add(MarkupTags.sqrtOpen);
		exp.add(MarkupTags.fractionOpen);
		exp.add(MarkupTags.counterOpen, PolygonQuantity.Area.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		exp.add("*");
		exp.add("(");
		exp.add(MarkupTags.sqrtOpen);
		exp.add("2");
		exp.add(MarkupTags.sqrtClose);
		exp.add(" + ");
		exp.add("1");
		exp.add(")");
		exp.add(MarkupTags.counterClose);
		exp.add(MarkupTags.denominatorOpen);
		exp.add("8");
		exp.add(MarkupTags.denominatorClose);
		exp.add(MarkupTags.fractionClose);
		exp.add(MarkupTags.sqrtClose);
		
		HashMap<Integer, Operand> opmap = null;
		
		if( base != null ) {
			opmap = new HashMap<Integer, Operand>();
			opmap.put(PolygonQuantity.Area.ordinal(), base);
		}
		
		ResultHolder result = exp.build(opmap);
		
		return result;
	}
	
	public ResultHolder areaFromCircumradius() {
		return areaFromCircumradius(null);
	}
	
	/**
	 * P = 2√2·R². For R = 1.3066, R² = 1.707 and 2.828 × 1.707 = 4.828. The circumradius slot is
	 * squared through the following power tokens.
	 */
	public ResultHolder areaFromCircumradius(Operand base) {
		int enabled = PolygonQuantity.Circumradius.ordinal();
		ExpressionBuilder exp = new ExpressionBuilder(this.table);
		
		exp.add(getTerm(PolygonQuantity.Area.ordinal()));
		exp.add(" = ");
		exp.add("2");
		exp.add("*");
		exp.add(MarkupTags.sqrtOpen);
		exp.add("2");
		exp.add(MarkupTags.sqrtClose);
		exp.add("*", enabled, ExpressionToken.BracketMode.IfNotNaturalOrPI);
		exp.add(MarkupTags.powOpen);
		exp.add("2");
		exp.add(MarkupTags.powClose);
		
		HashMap<Integer, Operand> opmap = null;
		
		if( base != null ) {
			opmap = new HashMap<Integer, Operand>();
			opmap.put(enabled, base);
		}
		
		ResultHolder result = exp.build(opmap);
		
		return result;
	}
	
	public ResultHolder circumradiusFromArea() {
		return circumradiusFromArea(null);
	}
	
	/**
	 * R = √(P·√2)/2. For P = 4.828 this gives √6.828 = 2.613, then 2.613 / 2 = 1.3066.
	 */
	public ResultHolder circumradiusFromArea(Operand base) {
		int enabled = PolygonQuantity.Circumradius.ordinal();
		ExpressionBuilder exp = new ExpressionBuilder(this.table);
		
		exp.add(getTerm(enabled));
		exp.add(" = ");
		exp.add(MarkupTags.fractionOpen);
		exp.add(MarkupTags.counterOpen);
		// The area slot rides on the outer sqrtOpen. The inner √2 must close before the outer
		// root, so the two sqrtClose tags in a row end the inner root first.
		exp.add(MarkupTags.sqrtOpen, PolygonQuantity.Area.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		exp.add("*");
		exp.add(MarkupTags.sqrtOpen);
		exp.add("2");
		exp.add(MarkupTags.sqrtClose);
		exp.add(MarkupTags.sqrtClose);
		exp.add(MarkupTags.counterClose);
		exp.add(MarkupTags.denominatorOpen);
		exp.add("2");
		exp.add(MarkupTags.denominatorClose);
		exp.add(MarkupTags.fractionClose);
		
		HashMap<Integer, Operand> opmap = null;
		
		if( base != null ) {
			opmap = new HashMap<Integer, Operand>();
			opmap.put(PolygonQuantity.Area.ordinal(), base);
		}
		
		ResultHolder result = exp.build(opmap);
		
		return result;
	}
	
	public ResultHolder spanFromSide() {
		return spanFromSide(null);
	}
	
	/**
	 * S = (√2 + 1)a. For a = 1 this gives 2.414, equal to twice the inradius from
	 * inradiusFromSide.
	 */
	public ResultHolder spanFromSide(Operand base) {
		int enabled = PolygonQuantity.Side.ordinal();
		ExpressionBuilder exp = new ExpressionBuilder(this.table);
		
		exp.add(getTerm(PolygonQuantity.Span.ordinal()));
		exp.add(" = ");
		exp.add("(");
		exp.add(MarkupTags.sqrtOpen);
		exp.add("2");
		exp.add(MarkupTags.sqrtClose);
		exp.add(" + ");
		exp.add("1");
		exp.add(")");
		exp.add("*", enabled, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		
		HashMap<Integer, Operand> opmap = null;
		
		if( base != null ) {
			opmap = new HashMap<Integer, Operand>();
			opmap.put(enabled, base);
		}
		
		ResultHolder result = exp.build(opmap);
		
		return result;
	}
	
	public ResultHolder sideFromSpan() {
		return sideFromSpan(null);
	}
	
	/**
	 * a = S(√2 − 1), the inverse of spanFromSide: S = 2.414 gives 2.414 × 0.414 = 1.0. The span
	 * slot is attached to the " = " token.
	 */
	public ResultHolder sideFromSpan(Operand base) {
		int enabled = PolygonQuantity.Side.ordinal();
		ExpressionBuilder exp = new ExpressionBuilder(this.table);
		
		exp.add(getTerm(enabled));
		exp.add(" = ", PolygonQuantity.Span.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		exp.add("*");
		exp.add("(");
		exp.add(MarkupTags.sqrtOpen);
		exp.add("2");
		exp.add(MarkupTags.sqrtClose);
		exp.add(" - ");
		exp.add("1");
		exp.add(")");
		
		HashMap<Integer, Operand> opmap = null;
		
		if( base != null ) {
			opmap = new HashMap<Integer, Operand>();
			opmap.put(PolygonQuantity.Span.ordinal(), base);
		}
		
		ResultHolder result = exp.build(opmap);
		
		return result;
	}
	
	public ResultHolder diagonalFromCircumradius() {
		return diagonalFromCircumradius(null);
	}
	
	/**
	 * d = 2R, so R = 1.3066 gives 2.613, matching diagonalFromSide for a = 1.
	 */
	public ResultHolder diagonalFromCircumradius(Operand base) {
		int enabled = PolygonQuantity.Circumradius.ordinal();
		ExpressionBuilder exp = new ExpressionBuilder(this.table);
		
		exp.add(getTerm(PolygonQuantity.Diagonal.ordinal()));
		exp.add(" = ");
		exp.add("2");
		exp.add("*", enabled, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		
		HashMap<Integer, Operand> opmap = null;
		
		if( base != null ) {
			opmap = new HashMap<Integer, Operand>();
			opmap.put(enabled, base);
		}
		
		ResultHolder result = exp.build(opmap);
		
		return result;
	}
	
	public ResultHolder circumradiusFromDiagonal() {
		return circumradiusFromDiagonal(null);
	}
	
	/**
	 * R = d / 2, the inverse of diagonalFromCircumradius. The diagonal slot is the sole numerator
	 * content, shown with NotDisplay.
	 */
	public ResultHolder circumradiusFromDiagonal(Operand base) {
		int enabled = PolygonQuantity.Diagonal.ordinal();
		ExpressionBuilder exp = new ExpressionBuilder(this.table);
		
		exp.add(getTerm(PolygonQuantity.Circumradius.ordinal()));
		exp.add(" = ");
		exp.add(MarkupTags.fractionOpen);
		exp.add(MarkupTags.counterOpen, enabled, ExpressionToken.BracketMode.NotDisplay);
		exp.add(MarkupTags.counterClose);
		exp.add(MarkupTags.denominatorOpen);
		exp.add("2");
		exp.add(MarkupTags.denominatorClose);
		exp.add(MarkupTags.fractionClose);
		
		HashMap<Integer, Operand> opmap = null;
		
		if( base != null ) {
			opmap = new HashMap<Integer, Operand>();
			opmap.put(enabled, base);
		}
		
		ResultHolder result = exp.build(opmap);
		
		return result;
	}
	
	public ResultHolder spanFromInradius() {
		return spanFromInradius(null);
	}
	
	/**
	 * S = 2r, so r = 1.207 gives 2.414, matching spanFromSide for a = 1.
	 */
	public ResultHolder spanFromInradius(Operand base) {
		int enabled = PolygonQuantity.Inradius.ordinal();
		ExpressionBuilder exp = new ExpressionBuilder(this.table);
		
		exp.add(getTerm(PolygonQuantity.Span.ordinal()));
		exp.add(" = ");
		exp.add("2");
		exp.add("*", enabled, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		
		HashMap<Integer, Operand> opmap = null;
		
		if( base != null ) {
			opmap = new HashMap<Integer, Operand>();
			opmap.put(enabled, base);
		}
		
		ResultHolder result = exp.build(opmap);
		
		return result;
	}
	
	public ResultHolder inradiusFromSpan() {
		return inradiusFromSpan(null);
	}
	
	/**
	 * r = S / 2, the inverse of spanFromInradius. Its structure mirrors circumradiusFromDiagonal
	 * with the span ordinal as the only operand key.
	 */
	public ResultHolder inradiusFromSpan(Operand base) {
		int enabled = PolygonQuantity.Span.ordinal();
		ExpressionBuilder exp = new ExpressionBuilder(this.table);
		
		exp.add(getTerm(PolygonQuantity.Inradius.ordinal()));
		exp.add(" = ");
		exp.add(MarkupTags.fractionOpen);
		exp.add(MarkupTags.counterOpen, enabled, ExpressionToken.BracketMode.NotDisplay);
		exp.add(MarkupTags.counterClose);
		exp.add(MarkupTags.denominatorOpen);
		exp.add("2");
		exp.add(MarkupTags.denominatorClose);
		exp.add(MarkupTags.fractionClose);
		
		HashMap<Integer, Operand> opmap = null;
		
		if( base != null ) {
			opmap = new HashMap<Integer, Operand>();
			opmap.put(enabled, base);
		}
		
		ResultHolder result = exp.build(opmap);
		
		return result;
	}
}
