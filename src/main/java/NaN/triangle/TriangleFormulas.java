/*
 * Builds markup expressions for the relations of an equilateral triangle, where side a, height h,
 * area P, perimeter, inradius r and circumradius R each follow from one other value. formatSum
 * registers the cells those expressions refer to, keyed by TriangleQuantity ordinals. A
 * constructor stores that map in table, which every formula method passes to a new
 * ExpressionBuilder. Each formula method writes the result term from getTerm, adds markup for the
 * right-hand side, and calls build with either null or a one-entry map from the input's ordinal to
 * the given Operand. Every overload without an Operand parameter just forwards null.
 */
package NaN.triangle;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import NaN.calc.CellMap;
import NaN.calc.Quantity;
import NaN.calc.ResultHolder;
import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken.BracketMode;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;
import NaN.text.Translator;

/**
 * The formula methods key HashMaps by Integer, which Android lint's UseSparseArrays check would
 * flag; this annotation silences that check for the class.
 */
@SuppressLint("UseSparseArrays")
public class TriangleFormulas extends TriangleFormulas2 {
		
	/**
	 * Uses the extended cell map, so that sides b and c, the other heights, the angles, the half
	 * perimeter, and the sines and cosines all have cells alongside the six base ones.
	 */
	public TriangleFormulas() {
		this(formatSum(true));
	}
	
	/**
	 * super() runs first, so the table assigned here replaces anything the parent constructor may
	 * have set.
	 */
	public TriangleFormulas(CellMap cells) {
		super();
		this.table = cells;
	}
	
	/**
	 * Only the six base cells are registered here, matching the keys listed by getLabels.
	 */
	public static CellMap getFirstButton() {
		return formatSum(false);
	}

	// Registers the triangle's cells; extended also adds the other sides, heights, angles and their sines and cosines.
	public static CellMap formatSum(boolean extended) {
		// Cells are keyed by TriangleQuantity ordinals, so reordering TriangleQuantity shifts every key used by
		// the formulas below.
		CellMap cells = new CellMap();
		// Each call gives a key, the symbol parts shown for the cell, its unit set and its
		// Quantity kind; the six base calls omit the trailing flag that the extended cells pass as
		// true.
		cells.setCell(TriangleQuantity.SideA.ordinal(), new String[] {Translator.translate("a")}, Units.sideUnits(), Quantity.Side);
		cells.setCell(TriangleQuantity.HeightA.ordinal(), new String[] {Translator.translate("h")}, Units.heightUnits(), Quantity.Side);
		cells.setCell(TriangleQuantity.Area.ordinal(), new String[] {Translator.translate("P")}, Units.areaUnits(), Quantity.Area);
		cells.setCell(TriangleQuantity.Perimeter.ordinal(), new String[] {Translator.translate("Obw")}, Units.perimeterUnits(), Quantity.Area);
		cells.setCell(TriangleQuantity.Inradius.ordinal(), new String[] {"r"}, Units.radiusUnits(), Quantity.Side);
		cells.setCell(TriangleQuantity.Circumradius.ordinal(), new String[] {"R"}, Units.radiusUnits(), Quantity.Side);
		// With extended false, the map holds exactly the six keys that getLabels names, which
		// keeps the two in step for getFirstButton.
		if (extended) {
			cells.setCell(TriangleQuantity.SideB.ordinal(), new String[] {Translator.translate("a")}, Units.sideUnits(), Quantity.Side, true);
			cells.setCell(TriangleQuantity.SideC.ordinal(), new String[] {Translator.translate("a")}, Units.sideUnits(), Quantity.Side, true);
			cells.setCell(TriangleQuantity.HeightC.ordinal(), new String[] {Translator.translate("h")}, Units.heightUnits(), Quantity.Side, true);
			cells.setCell(TriangleQuantity.HeightB.ordinal(), new String[] {Translator.translate("h")}, Units.heightUnits(), Quantity.Side, true);

			cells.setCell(TriangleQuantity.Alpha.ordinal(), new String[] {Translator.translate("\u03b1")}, Units.angleUnits(), Quantity.Angle, true);
			cells.setCell(TriangleQuantity.Beta.ordinal(), new String[] {Translator.translate("\u03b1")}, Units.angleUnits(), Quantity.Angle, true);
			cells.setCell(TriangleQuantity.Gamma.ordinal(), new String[] {Translator.translate("\u03b1")}, Units.angleUnits(), Quantity.Angle, true);
			cells.setCell(TriangleQuantity.HalfPerimeter.ordinal(), new String[] {Translator.translate("s")}, Units.perimeterUnits(), Quantity.Area, true);

			// Trigonometric cells use two symbol parts, a sin or cos markup tag followed by the
			// Greek letter, rather than the single translated symbol the other cells use.
			cells.setCell(TriangleQuantity.SineAlpha.ordinal(), new String[] {MarkupTags.sin, "\u03b1"}, Units.angleUnits(), Quantity.Angle, true);
			cells.setCell(TriangleQuantity.SineBeta.ordinal(), new String[] {MarkupTags.sin, "\u03b2"}, Units.angleUnits(), Quantity.Angle, true);
			cells.setCell(TriangleQuantity.SineGamma.ordinal(), new String[] {MarkupTags.sin, "\u03b3"}, Units.angleUnits(), Quantity.Angle, true);
			cells.setCell(TriangleQuantity.CosineAlpha.ordinal(), new String[] {MarkupTags.cos, "\u03b1"}, Units.angleUnits(), Quantity.Angle, true);
			cells.setCell(TriangleQuantity.CosineBeta.ordinal(), new String[] {MarkupTags.cos, "\u03b2"}, Units.angleUnits(), Quantity.Angle, true);
			cells.setCell(TriangleQuantity.CosineGamma.ordinal(), new String[] {MarkupTags.cos, "\u03b3"}, Units.angleUnits(), Quantity.Angle, true);
		}
		return cells;
	}

	/**
	 * A LinkedHashMap keeps insertion order, so callers iterating the labels see side, height,
	 * area, perimeter, inradius and circumradius in that order. The keys match formatSum(false),
	 * so every label has a registered cell.
	 */
	public static LinkedHashMap<Integer, String> getLabels() {
		LinkedHashMap<Integer, String> secondButton = new LinkedHashMap<Integer, String>();
		secondButton.put(TriangleQuantity.SideA.ordinal(), Translator.translate("Bok"));
		secondButton.put(TriangleQuantity.HeightA.ordinal(), Translator.translate("Wysokość"));
		secondButton.put(TriangleQuantity.Area.ordinal(), Translator.translate("Pole"));
		secondButton.put(TriangleQuantity.Perimeter.ordinal(), Translator.translate("Obwód"));
		secondButton.put(TriangleQuantity.Inradius.ordinal(), Translator.translate("Promień okręgu wpisanego"));
		secondButton.put(TriangleQuantity.Circumradius.ordinal(), Translator.translate("Promień okręgu opisanego"));
		return secondButton;
	}
	
	/**
	 * Returns the area-from-side formula with no operand substituted.
	 */
	public ResultHolder getThirdButton() {
		return areaFromSide((Operand)null);
	}
	/**
	 * Builds P = a²·√3/4 on cells from table. For a = 2√3, a² is 12, and 12·√3/4 gives P = 3√3,
	 * matching that triangle's h = 3.
	 */
	public ResultHolder areaFromSide(Operand arg) {
		int argVar = TriangleQuantity.SideA.ordinal();
		ExpressionBuilder builder = new ExpressionBuilder(table);
		builder.add(getTerm(TriangleQuantity.Area.ordinal()));
		builder.add(" = ");
		builder.add(MarkupTags.fractionOpen);
		builder.add(MarkupTags.counterOpen, argVar, BracketMode.IfNotNaturalOrPI);
		builder.add(MarkupTags.powOpen);
		builder.add("2");
		builder.add(MarkupTags.powClose);
		builder.add("*");
		builder.add(MarkupTags.sqrtOpen);
		builder.add("3");
		builder.add(MarkupTags.sqrtClose);
		builder.add(MarkupTags.counterClose);
		builder.add(MarkupTags.denominatorOpen);
		builder.add("4");
		builder.add(MarkupTags.denominatorClose);
		builder.add(MarkupTags.fractionClose);
		// A map is built only when an operand is given, and it is keyed by argVar, so the value
		// lands on the side term added at the counter opening. With no operand the map stays null,
		// which is the form every no-operand overload uses.
		HashMap<Integer, Operand> map;
		if (arg != null) {
			map = new HashMap<Integer, Operand>();
			map.put(argVar, arg);
		}
		else {
			map = null;
		}
		return builder.build(map);
	}

	/**
	 * Returns the area-from-height formula with no operand substituted.
	 */
	public ResultHolder getSecondButtonFormula() {
		return areaFromHeight(null);
	}
	/**
	 * Builds P = h²·√3/3, the side formula rewritten through a = 2h/√3. For h = 3 this gives
	 * 9·√3/3 = 3√3, the same area areaFromSide gives for a = 2√3.
	 */
	public ResultHolder areaFromHeight(Operand arg) {
		int argVar = TriangleQuantity.HeightA.ordinal();
		ExpressionBuilder builder = new ExpressionBuilder(table);
		builder.add(getTerm(TriangleQuantity.Area.ordinal()));
		builder.add(" = ");
		builder.add(MarkupTags.fractionOpen);
		builder.add(MarkupTags.counterOpen, argVar, BracketMode.IfNotNaturalOrPI);
		builder.add(MarkupTags.powOpen);
		builder.add("2");
		builder.add(MarkupTags.powClose);
		builder.add("*");
		builder.add(MarkupTags.sqrtOpen);
		builder.add("3");
		builder.add(MarkupTags.sqrtClose);
		builder.add(MarkupTags.counterClose);
		builder.add(MarkupTags.denominatorOpen);
		builder.add("3");
		builder.add(MarkupTags.denominatorClose);
		builder.add(MarkupTags.fractionClose);
		HashMap<Integer, Operand> map;
		if (arg != null) {
			map = new HashMap<Integer, Operand>();
			map.put(argVar, arg);
		}
		else {
			map = null;
		}
		return builder.build(map);
	}

	public ResultHolder heightFromSide() {
		return heightFromSide(null);
	}
	/**
	 * Builds h = a·√3/2. For a = 2√3, 2√3·√3 is 6, and 6/2 gives h = 3.
	 */
	public ResultHolder heightFromSide(Operand arg) {
		int argVar = TriangleQuantity.SideA.ordinal();
		int resultVar = TriangleQuantity.HeightA.ordinal();
		ExpressionBuilder builder = new ExpressionBuilder(table);
		builder.add(getTerm(resultVar));
		builder.add(" = ");
		builder.add(MarkupTags.fractionOpen);
		builder.add(MarkupTags.counterOpen, argVar, BracketMode.IfNotSimpleOrRoot);
		builder.add("*");
		builder.add(MarkupTags.sqrtOpen);
		builder.add("3");
		builder.add(MarkupTags.sqrtClose);
		builder.add(MarkupTags.counterClose);
		builder.add(MarkupTags.denominatorOpen);
		builder.add("2");
		builder.add(MarkupTags.denominatorClose);
		builder.add(MarkupTags.fractionClose);
		HashMap<Integer, Operand> map;
		if (arg != null) {
			map = new HashMap<Integer, Operand>();
			map.put(argVar, arg);
		}
		else {
			map = null;
		}
		return builder.build(map);
	}

	public ResultHolder heightFromArea() {
		return heightFromArea(null);
	}
	/**
	 * Builds h = √(P·√3), which inverts P = h²·√3/3. The substituted key is Area, the input, not
	 * resultVar. For P = 3√3, P·√3 is 9, so h = 3.
	 */
	public ResultHolder heightFromArea(Operand arg) {
		int resultVar = TriangleQuantity.HeightA.ordinal();
		ExpressionBuilder builder = new ExpressionBuilder(table);
		builder.add(getTerm(resultVar));
		builder.add(" = ");
		// The opening root carries the Area operand, so P, the * and the inner √3 all sit under
		// this one root until the outer sqrtClose.
		builder.add(MarkupTags.sqrtOpen, TriangleQuantity.Area.ordinal(), BracketMode.IfNotSimpleOrRoot);
		builder.add("*");
		builder.add(MarkupTags.sqrtOpen);
		builder.add("3");
		builder.add(MarkupTags.sqrtClose);
		builder.add(MarkupTags.sqrtClose);
		HashMap<Integer, Operand> map;
		if (arg != null) {
			map = new HashMap<Integer, Operand>();
			map.put(TriangleQuantity.Area.ordinal(), arg);
		}
		else {
			map = null;
		}
		return builder.build(map);
	}
	
	public ResultHolder sideFromHeight() {
		return sideFromHeight(null);
	}
	/**
	 * Builds a = 2·h·√3/3. For h = 3 this is 6√3/3 = 2√3. The height operand is attached to the *
	 * after the 2, which places it between the two factors.
	 */
	public ResultHolder sideFromHeight(Operand arg) {
		int resultVar = TriangleQuantity.SideA.ordinal();
		int argVar = TriangleQuantity.HeightA.ordinal();
		ExpressionBuilder builder = new ExpressionBuilder(table);
		builder.add(getTerm(resultVar));
		builder.add(" = ");
		builder.add(MarkupTags.fractionOpen);
		builder.add(MarkupTags.counterOpen);
		builder.add("2");
		builder.add("*", argVar, BracketMode.IfNotSimpleOrRoot);
		builder.add("*");
		builder.add(MarkupTags.sqrtOpen);
		builder.add("3");
		builder.add(MarkupTags.sqrtClose);
		builder.add(MarkupTags.counterClose);
		builder.add(MarkupTags.denominatorOpen);
		builder.add("3");
		builder.add(MarkupTags.denominatorClose);
		builder.add(MarkupTags.fractionClose);
		HashMap<Integer, Operand> map;
		if (arg != null) {
			map = new HashMap<Integer, Operand>();
			map.put(argVar, arg);
		}
		else {
			map = null;
		}
		return builder.build(map);
	}
	public ResultHolder sideFromArea() {
		return sideFromArea(null);
	}
	/**
	 * Builds a = √(4·P·√3/3), which inverts P = a²·√3/4. For P = 3√3, 4·3√3·√3 is 36, 36/3 is 12,
	 * and √12 = 2√3.
	 */
	public ResultHolder sideFromArea(Operand arg) {
		int resultVar = TriangleQuantity.SideA.ordinal();
		ExpressionBuilder builder = new ExpressionBuilder(table);
		builder.add(getTerm(resultVar));
		builder.add(" = ");
		builder.add(MarkupTags.sqrtOpen);
		builder.add(MarkupTags.fractionOpen);
		builder.add(MarkupTags.counterOpen);
		builder.add("4");
		builder.add("*", TriangleQuantity.Area.ordinal(), BracketMode.IfNotSimpleOrRoot);
		builder.add("*");
		builder.add(MarkupTags.sqrtOpen);
		builder.add("3");
		builder.add(MarkupTags.sqrtClose);
		builder.add(MarkupTags.counterClose);
		builder.add(MarkupTags.denominatorOpen);
		builder.add("3");
		builder.add(MarkupTags.denominatorClose);
		builder.add(MarkupTags.fractionClose);
		builder.add(MarkupTags.sqrtClose);
		HashMap<Integer, Operand> map;
		if (arg != null) {
			map = new HashMap<Integer, Operand>();
			// The substitution key is Area, the operand placed after the 4, and not resultVar.
			map.put(TriangleQuantity.Area.ordinal(), arg);
		}
		else {
			map = null;
		}
		return builder.build(map);
	}
	
	public ResultHolder sideFromPerimeter() {
		return sideFromPerimeter(null);
	}
	/**
	 * Builds a = Obw/3 with the perimeter as the whole numerator; for a perimeter of 6√3 it gives
	 * a = 2√3.
	 */
	public ResultHolder sideFromPerimeter(Operand arg) {
		int resultVar = TriangleQuantity.SideA.ordinal();
		ExpressionBuilder builder = new ExpressionBuilder(table);
		builder.add(getTerm(resultVar));
		builder.add(" = ");
		builder.add(MarkupTags.fractionOpen);
		builder.add(MarkupTags.counterOpen, TriangleQuantity.Perimeter.ordinal(), BracketMode.NotDisplay);
		builder.add(MarkupTags.counterClose);
		builder.add(MarkupTags.denominatorOpen);
		builder.add("3");
		builder.add(MarkupTags.denominatorClose);
		builder.add(MarkupTags.fractionClose);
		HashMap<Integer, Operand> map;
		if (arg != null) {
			map = new HashMap<Integer, Operand>();
			map.put(TriangleQuantity.Perimeter.ordinal(), arg);
		}
		else {
			map = null;
		}
		return builder.build(map);
	}
	public ResultHolder perimeterFromSide() {
		return perimeterFromSide(null);
	}
	/**
	 * Builds Obw = 3·a; for a = 2√3 it gives 6√3.
	 */
	public ResultHolder perimeterFromSide(Operand arg) {
		int argVar = TriangleQuantity.SideA.ordinal();
		ExpressionBuilder builder = new ExpressionBuilder(table);
		builder.add(getTerm(TriangleQuantity.Perimeter.ordinal()));
		builder.add(" = ");
		builder.add("3");
		builder.add("*", argVar, BracketMode.IfNotSimpleOrRoot);
		HashMap<Integer, Operand> map;
		if (arg != null) {
			map = new HashMap<Integer, Operand>();
			map.put(argVar, arg);
		}
		else {
			map = null;
		}
		return builder.build(map);
	}
	
	public ResultHolder sideFromRadius(int arg) {
		return sideFromRadius(arg, (Operand)null);
	}
	/**
	 * argVar chooses the radius. The inradius key gives a = 2·r·√3, and any other key falls to the
	 * a = R·√3 branch. For r = 1, a = 2√3; for R = 2, a = 2√3 as well.
	 */
	public ResultHolder sideFromRadius(int argVar, Operand arg) {
		int resultVar = TriangleQuantity.SideA.ordinal();
		ExpressionBuilder builder = new ExpressionBuilder(table);
		builder.add(getTerm(resultVar));
		if (argVar == TriangleQuantity.Inradius.ordinal()) {
			builder.add(" = ");
			builder.add("2");
			builder.add("*", argVar, BracketMode.IfNotSimpleOrRoot);
		}
		else {
			// In the circumradius branch the operand is attached straight to " = ", with no
			// coefficient before it.
			builder.add(" = ", argVar, BracketMode.IfNotSimpleOrRoot);
		}
		// This shared ·√3 tail completes both branches above, so a change here alters both
		// formulas.
		builder.add("*");
		builder.add(MarkupTags.sqrtOpen);
		builder.add("3");
		builder.add(MarkupTags.sqrtClose);
		// The map key is the caller's argVar, so the operand replaces whichever radius was chosen.
		HashMap<Integer, Operand> map = null;
		if (arg != null) {
			map = new HashMap<Integer, Operand>();
			map.put(argVar, arg);
		}
		return builder.build(map);
	}
	
	public ResultHolder radiusFromSide(int resultVar) {
		return radiusFromSide(resultVar, null);
	}
	/**
	 * resultVar chooses the radius. The inradius key gives r = a·√3/6, and any other key gives R =
	 * a·√3/3. For a = 2√3 the numerator is 6, so r = 1 and R = 2.
	 */
	public ResultHolder radiusFromSide(int resultVar, Operand arg) {
		int argVar = TriangleQuantity.SideA.ordinal();
		ExpressionBuilder builder = new ExpressionBuilder(table);
		builder.add(getTerm(resultVar));
		builder.add(" = ");
		builder.add(MarkupTags.fractionOpen);
		builder.add(MarkupTags.counterOpen, argVar, BracketMode.IfNotSimpleOrRoot);
		builder.add("*");
		builder.add(MarkupTags.sqrtOpen);
		builder.add("3");
		builder.add(MarkupTags.sqrtClose);
		builder.add(MarkupTags.counterClose);
		builder.add(MarkupTags.denominatorOpen);
		// The two results differ only in this denominator, since the circumradius of an
		// equilateral triangle is twice its inradius.
		if (resultVar == TriangleQuantity.Inradius.ordinal()) {
			builder.add("6");
		}
		else {
			builder.add("3");
		}
		builder.add(MarkupTags.denominatorClose);
		builder.add(MarkupTags.fractionClose);
		HashMap<Integer, Operand> map = null;
		if (arg != null) {
			map = new HashMap<Integer, Operand>();
			map.put(argVar, arg);
		}
		return builder.build(map);
	}
	
	public ResultHolder radiusFromHeight(int resultVar) {
		return radiusFromHeight(resultVar, null);
	}
	/**
	 * The inradius key gives r = h/3, and any other key gives R = 2·h/3. For h = 3, r = 1 and R =
	 * 2. Both branches share the denominator 3 added below.
	 */
	public ResultHolder radiusFromHeight(int resultVar, Operand arg) {
		int argVar = TriangleQuantity.HeightA.ordinal();
		ExpressionBuilder builder = new ExpressionBuilder(table);
		builder.add(getTerm(resultVar));
		builder.add(" = ");
		builder.add(MarkupTags.fractionOpen);
		if (resultVar == TriangleQuantity.Inradius.ordinal()) {
			builder.add(MarkupTags.counterOpen, argVar, BracketMode.IfNotSimpleOrRoot);
		}
		else {
			builder.add(MarkupTags.counterOpen);
			builder.add("2");
			builder.add("*", argVar, BracketMode.IfNotSimpleOrRoot);
		}
		builder.add(MarkupTags.counterClose);
		builder.add(MarkupTags.denominatorOpen);
		builder.add("3");
		builder.add(MarkupTags.denominatorClose);
		builder.add(MarkupTags.fractionClose);
		HashMap<Integer, Operand> map = null;
		if (arg != null) {
			map = new HashMap<Integer, Operand>();
			map.put(argVar, arg);
		}
		return builder.build(map);
	}
	
	public ResultHolder heightFromRadius(int argVar) {
		return heightFromRadius(argVar, null);
	}
	/**
	 * The inradius key gives h = 3·r with no fraction. Any other key gives h = 3·R/2 inside
	 * fraction markup. For r = 1, h = 3; for R = 2, h = 3 as well.
	 */
	public ResultHolder heightFromRadius(int argVar, Operand arg) {
		int resultVar = TriangleQuantity.HeightA.ordinal();
		ExpressionBuilder builder = new ExpressionBuilder(table);
		builder.add(getTerm(resultVar));
		builder.add(" = ");
		if (argVar == TriangleQuantity.Inradius.ordinal()) {
			builder.add("3");
			builder.add("*", argVar, BracketMode.IfNotSimpleOrRoot);
		}
		else {
			builder.add(MarkupTags.fractionOpen);
			builder.add(MarkupTags.counterOpen);
			builder.add("3");
			builder.add("*", argVar, BracketMode.IfNotSimpleOrRoot);
			builder.add(MarkupTags.counterClose);
			builder.add(MarkupTags.denominatorOpen);
			builder.add("2");
			builder.add(MarkupTags.denominatorClose);
			builder.add(MarkupTags.fractionClose);
		}
		HashMap<Integer, Operand> map = null;
		// The operand is keyed by argVar, the radius passed in, and never by resultVar, since the
		// height is the output.
		if (arg != null) {
			map = new HashMap<Integer, Operand>();
			map.put(argVar, arg);
		}
		return builder.build(map);
	}
}
