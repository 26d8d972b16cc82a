package NaN.triangle;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import NaN.formula.CellMap;
import NaN.formula.Quantity;
import NaN.formula.ResultHolder;
import NaN.formula.expression.ExpressionBuilder;
import NaN.formula.expression.FormulaElement.BracketMode;
import NaN.formula.expression.MarkupTags;
import NaN.formula.expression.Operand;
import NaN.language.Translator;

/**
 * Formulas for an equilateral triangle, where one side, height or radius fixes every other value.
 * build takes a HashMap<Integer, Operand>, so lint's SparseArray suggestion is turned off for the
 * whole class.
 */
@SuppressLint("UseSparseArrays")
public class TriangleFormulas extends FormulaFactory {
		
	/**
	 * The default instance uses the extended cell set, so sides, heights and angles all have
	 * symbols.
	 */
	public TriangleFormulas() {
		this(formatSum(true));
	}
	
	public TriangleFormulas(CellMap cells) {
		super();
		this.cells = cells;
	}
	
	/**
	 * Only the six base cells are registered here, matching the keys listed by getSecondButton.
	 */
	public static CellMap getFirstButton() {
		return formatSum(false);
	}

	// Registers the triangle's cells; extended also adds the other sides, heights, angles and their sines and cosines.
	public static CellMap formatSum(boolean extended) {
		// Cells are keyed by Variable ordinals, so reordering Variable shifts every key used by
		// the formulas below.
		CellMap cells = new CellMap();
		cells.addCell(Variable.SideA.ordinal(), new String[] {Translator.translate("a")}, Units.sideUnits(), Quantity.Side);
		cells.addCell(Variable.HeightA.ordinal(), new String[] {Translator.translate("h")}, Units.heightUnits(), Quantity.Side);
		cells.addCell(Variable.Area.ordinal(), new String[] {Translator.translate("P")}, Units.areaUnits(), Quantity.Area);
		cells.addCell(Variable.Perimeter.ordinal(), new String[] {Translator.translate("Obw")}, Units.perimeterUnits(), Quantity.Area);
		cells.addCell(Variable.Inradius.ordinal(), new String[] {"r"}, Units.radiusUnits(), Quantity.Side);
		cells.addCell(Variable.Circumradius.ordinal(), new String[] {"R"}, Units.radiusUnits(), Quantity.Side);
		if (extended) {
			cells.addCell(Variable.SideB.ordinal(), new String[] {Translator.translate("a")}, Units.sideUnits(), Quantity.Side, true);
			cells.addCell(Variable.SideC.ordinal(), new String[] {Translator.translate("a")}, Units.sideUnits(), Quantity.Side, true);
			cells.addCell(Variable.HeightC.ordinal(), new String[] {Translator.translate("h")}, Units.heightUnits(), Quantity.Side, true);
			cells.addCell(Variable.HeightB.ordinal(), new String[] {Translator.translate("h")}, Units.heightUnits(), Quantity.Side, true);

			cells.addCell(Variable.Alpha.ordinal(), new String[] {Translator.translate("\u03b1")}, Units.angleUnits(), Quantity.Angle, true);
			cells.addCell(Variable.Beta.ordinal(), new String[] {Translator.translate("\u03b1")}, Units.angleUnits(), Quantity.Angle, true);
			cells.addCell(Variable.Gamma.ordinal(), new String[] {Translator.translate("\u03b1")}, Units.angleUnits(), Quantity.Angle, true);
			cells.addCell(Variable.HalfPerimeter.ordinal(), new String[] {Translator.translate("s")}, Units.perimeterUnits(), Quantity.Area, true);

			cells.addCell(Variable.SineAlpha.ordinal(), new String[] {MarkupTags.sin, "\u03b1"}, Units.angleUnits(), Quantity.Angle, true);
			cells.addCell(Variable.SineBeta.ordinal(), new String[] {MarkupTags.sin, "\u03b2"}, Units.angleUnits(), Quantity.Angle, true);
			cells.addCell(Variable.SineGamma.ordinal(), new String[] {MarkupTags.sin, "\u03b3"}, Units.angleUnits(), Quantity.Angle, true);
			cells.addCell(Variable.CosineAlpha.ordinal(), new String[] {MarkupTags.cos, "\u03b1"}, Units.angleUnits(), Quantity.Angle, true);
			cells.addCell(Variable.CosineBeta.ordinal(), new String[] {MarkupTags.cos, "\u03b2"}, Units.angleUnits(), Quantity.Angle, true);
			cells.addCell(Variable.CosineGamma.ordinal(), new String[] {MarkupTags.cos, "\u03b3"}, Units.angleUnits(), Quantity.Angle, true);
		}
		return cells;
	}

	public static LinkedHashMap<Integer, String> getSecondButton() {
		// LinkedHashMap keeps insertion order, so entries iterate in the order they are put.
		LinkedHashMap<Integer, String> secondButton = new LinkedHashMap<Integer, String>();
		secondButton.put(Variable.SideA.ordinal(), Translator.translate("Bok"));
		secondButton.put(Variable.HeightA.ordinal(), Translator.translate("Wysokość"));
		secondButton.put(Variable.Area.ordinal(), Translator.translate("Pole"));
		secondButton.put(Variable.Perimeter.ordinal(), Translator.translate("Obwód"));
		secondButton.put(Variable.Inradius.ordinal(), Translator.translate("Promień okręgu wpisanego"));
		secondButton.put(Variable.Circumradius.ordinal(), Translator.translate("Promień okręgu opisanego"));
		return secondButton;
	}
	
	public ResultHolder getThirdButton() {
		return areaFromSide((Operand)null);
	}
	/**
	 * Builds P = a²√3/4. For example, a = 2 gives 4·√3/4 = √3 ≈ 1.732.
	 */
	public ResultHolder areaFromSide(Operand arg) {
		int argVar = Variable.SideA.ordinal();
		ExpressionBuilder builder = new ExpressionBuilder(cells);
		builder.add(getSymbol(Variable.Area.ordinal()));
		builder.add(" = ");
		builder.add(MarkupTags.fractionOpen);
		// The side cell is attached at the start of the numerator, so it is the base of the
		// square.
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
		HashMap<Integer, Operand> map;
		// The map key must be the ordinal attached in the markup above. With no operand, build
		// receives null rather than an empty map.
		if (arg != null) {
			map = new HashMap<Integer, Operand>();
			map.put(argVar, arg);
		}
		else {
			map = null;
		}
		return builder.build(map);
	}

	public ResultHolder getSecondButtonFormula() {
		return areaFromHeight(null);
	}
	/**
	 * Builds P = h²√3/3, which follows from a = 2h/√3. For example, h = 3 gives 9√3/3 = 3√3.
	 */
	public ResultHolder areaFromHeight(Operand arg) {
		int argVar = Variable.HeightA.ordinal();
		ExpressionBuilder builder = new ExpressionBuilder(cells);
		builder.add(getSymbol(Variable.Area.ordinal()));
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
	 * Builds h = a√3/2. For example, a = 2 gives √3.
	 */
	public ResultHolder heightFromSide(Operand arg) {
		int argVar = Variable.SideA.ordinal();
		int resultVar = Variable.HeightA.ordinal();
		ExpressionBuilder builder = new ExpressionBuilder(cells);
		builder.add(getSymbol(resultVar));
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
	 * Builds h = √(P·√3), from P = h²√3/3. For example, P = √3 gives h = √3.
	 */
	public ResultHolder heightFromArea(Operand arg) {
		int resultVar = Variable.HeightA.ordinal();
		ExpressionBuilder builder = new ExpressionBuilder(cells);
		builder.add(getSymbol(resultVar));
		builder.add(" = ");
		// The area cell opens the outer root, so the whole product P·√3 sits under it.
		builder.add(MarkupTags.sqrtOpen, Variable.Area.ordinal(), BracketMode.IfNotSimpleOrRoot);
		builder.add("*");
		builder.add(MarkupTags.sqrtOpen);
		builder.add("3");
		builder.add(MarkupTags.sqrtClose);
		builder.add(MarkupTags.sqrtClose);
		HashMap<Integer, Operand> map;
		if (arg != null) {
			map = new HashMap<Integer, Operand>();
			// The operand is keyed to the area cell, the argument here, not to the height being
			// computed.
			map.put(Variable.Area.ordinal(), arg);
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
	 * Builds a = 2h√3/3, which is 2h/√3 with a rational denominator. For example, h = √3 gives
	 * 2·3/3 = 2.
	 */
	public ResultHolder sideFromHeight(Operand arg) {
		int resultVar = Variable.SideA.ordinal();
		int argVar = Variable.HeightA.ordinal();
		ExpressionBuilder builder = new ExpressionBuilder(cells);
		builder.add(getSymbol(resultVar));
		builder.add(" = ");
		builder.add(MarkupTags.fractionOpen);
		builder.add(MarkupTags.counterOpen);
		builder.add("2");
		// The height cell is attached after the multiplication sign, so the numerator reads 2*h.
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
	 * Builds a = √(4P√3/3), from a² = 4P/√3. For example, P = √3 gives √(4·3/3) = 2.
	 */
	public ResultHolder sideFromArea(Operand arg) {
		int resultVar = Variable.SideA.ordinal();
		ExpressionBuilder builder = new ExpressionBuilder(cells);
		builder.add(getSymbol(resultVar));
		builder.add(" = ");
		builder.add(MarkupTags.sqrtOpen);
		builder.add(MarkupTags.fractionOpen);
		builder.add(MarkupTags.counterOpen);
		builder.add("4");
		builder.add("*", Variable.Area.ordinal(), BracketMode.IfNotSimpleOrRoot);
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
			map.put(Variable.Area.ordinal(), arg);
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
	 * Builds a = Obw/3. The perimeter is alone in the numerator, so it is shown without brackets.
	 */
	public ResultHolder sideFromPerimeter(Operand arg) {
		int resultVar = Variable.SideA.ordinal();
		ExpressionBuilder builder = new ExpressionBuilder(cells);
		builder.add(getSymbol(resultVar));
		builder.add(" = ");
		builder.add(MarkupTags.fractionOpen);
		builder.add(MarkupTags.counterOpen, Variable.Perimeter.ordinal(), BracketMode.NotDisplay);
		builder.add(MarkupTags.counterClose);
		builder.add(MarkupTags.denominatorOpen);
		builder.add("3");
		builder.add(MarkupTags.denominatorClose);
		builder.add(MarkupTags.fractionClose);
		HashMap<Integer, Operand> map;
		if (arg != null) {
			map = new HashMap<Integer, Operand>();
			map.put(Variable.Perimeter.ordinal(), arg);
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
	 * Builds Obw = 3a. For example, a = 2 gives 6.
	 */
	public ResultHolder perimeterFromSide(Operand arg) {
		int argVar = Variable.SideA.ordinal();
		ExpressionBuilder builder = new ExpressionBuilder(cells);
		builder.add(getSymbol(Variable.Perimeter.ordinal()));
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
	 * With the inradius it builds a = 2r√3. Any other argVar is treated as the circumradius and
	 * gives a = R√3. For example, r = 1 and R = 2 both give a = 2√3.
	 */
	public ResultHolder sideFromRadius(int argVar, Operand arg) {
		int resultVar = Variable.SideA.ordinal();
		ExpressionBuilder builder = new ExpressionBuilder(cells);
		builder.add(getSymbol(resultVar));
		if (argVar == Variable.Inradius.ordinal()) {
			builder.add(" = ");
			builder.add("2");
			builder.add("*", argVar, BracketMode.IfNotSimpleOrRoot);
		}
		else {
			// The circumradius cell is attached right after the equals sign, so the result reads
			// R*√3.
			builder.add(" = ", argVar, BracketMode.IfNotSimpleOrRoot);
		}
		builder.add("*");
		builder.add(MarkupTags.sqrtOpen);
		builder.add("3");
		builder.add(MarkupTags.sqrtClose);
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
	 * Builds r = a√3/6 for the inradius and R = a√3/3 for any other resultVar. For example, a = 6
	 * gives r = √3 and R = 2√3.
	 */
	public ResultHolder radiusFromSide(int resultVar, Operand arg) {
		int argVar = Variable.SideA.ordinal();
		ExpressionBuilder builder = new ExpressionBuilder(cells);
		builder.add(getSymbol(resultVar));
		builder.add(" = ");
		builder.add(MarkupTags.fractionOpen);
		builder.add(MarkupTags.counterOpen, argVar, BracketMode.IfNotSimpleOrRoot);
		builder.add("*");
		builder.add(MarkupTags.sqrtOpen);
		builder.add("3");
		builder.add(MarkupTags.sqrtClose);
		builder.add(MarkupTags.counterClose);
		builder.add(MarkupTags.denominatorOpen);
		// The circumradius is twice the inradius, so only the denominator differs.
		if (resultVar == Variable.Inradius.ordinal()) {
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
	 * Builds r = h/3 for the inradius and R = 2h/3 otherwise, since the centres lie one third up
	 * the height. For example, h = 3 gives r = 1 and R = 2.
	 */
	public ResultHolder radiusFromHeight(int resultVar, Operand arg) {
		int argVar = Variable.HeightA.ordinal();
		ExpressionBuilder builder = new ExpressionBuilder(cells);
		builder.add(getSymbol(resultVar));
		builder.add(" = ");
		builder.add(MarkupTags.fractionOpen);
		if (resultVar == Variable.Inradius.ordinal()) {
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
	 * Builds h = 3r for the inradius and h = 3R/2 for any other argVar. For example, r = 1 and R =
	 * 2 both give h = 3.
	 */
	public ResultHolder heightFromRadius(int argVar, Operand arg) {
		int resultVar = Variable.HeightA.ordinal();
		ExpressionBuilder builder = new ExpressionBuilder(cells);
		builder.add(getSymbol(resultVar));
		builder.add(" = ");
		// The inradius form needs no fraction, so the fraction markup is opened only in the
		// circumradius branch.
		if (argVar == Variable.Inradius.ordinal()) {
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
		if (arg != null) {
			map = new HashMap<Integer, Operand>();
			map.put(argVar, arg);
		}
		return builder.build(map);
	}
}
