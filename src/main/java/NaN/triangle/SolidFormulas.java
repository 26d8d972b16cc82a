/*
 * Builds display formulas for the surface area, height, edge and volume of a solid whose relations
 * match a regular tetrahedron with edge a. Two static helpers supply what a formula needs: a cell
 * table with each dimension's symbol, color and quantity kind, and ordered display names, both
 * keyed by SolidDimension ordinals. Each formula has a no-argument form that passes null to its
 * operand form. The operand form writes the formula as markup tokens into an ExpressionBuilder
 * over the inherited table. It then builds with the given operand bound to the formula's single
 * input.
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
import NaN.calc.formula.ExpressionToken.BracketMode;
import NaN.calc.formula.Operand;
import NaN.text.Translator;

import static NaN.calc.formula.MarkupTags.*;

/**
 * The operand maps use Integer keys, which Android lint would flag with a suggestion to use a
 * sparse array; this silences that check.
 */
@SuppressLint("UseSparseArrays")
public class SolidFormulas extends FormulaBuilder {
	/**
	 * Falls back to the default cell table, so formulas can be built without any setup from the
	 * caller.
	 */
	public SolidFormulas() {
		this(getFirstButton());
	}

	public SolidFormulas(CellMap symbols) {
		this.table = symbols;
	}

	/**
	 * Also stores an ordinal-to-name map in the inherited symbols field, for example the one from
	 * getSecondButton.
	 */
	public SolidFormulas(CellMap symbols, LinkedHashMap<Integer, String> names) {
		this.table = symbols;
		this.symbols = names;
	}

	/**
	 * Each cell is keyed by a dimension's ordinal and holds a translated symbol, a display color
	 * and a Quantity tag. The formulas look up their input slots here by those same ordinals.
	 */
	public static CellMap getFirstButton() {
		CellMap symbols = new CellMap();
		symbols.setCell(SolidDimension.SideLength.ordinal(), new String[] { Translator.translate("a") }, ColorTheme.getOrange(), Quantity.Side);
		symbols.setCell(SolidDimension.Height.ordinal(), new String[] { Translator.translate("H") }, ColorTheme.getLightBlue(), Quantity.Side);
		symbols.setCell(SolidDimension.Volume.ordinal(), new String[] { Translator.translate("V") }, ColorTheme.getHighlightColor(), Quantity.Area);
		symbols.setCell(SolidDimension.Area.ordinal(), new String[] { Translator.translate("P") }, ColorTheme.getRed(), Quantity.Area);
		symbols.setCell(SolidDimension.FaceArea.ordinal(), new String[] { Translator.translate("P₁") }, ColorTheme.getRed(), Quantity.Area);
		symbols.setCell(SolidDimension.FaceHeight.ordinal(), new String[] { Translator.translate("h") }, ColorTheme.getLightBlue(), Quantity.Side);
		symbols.setCell(SolidDimension.BasePerimeter.ordinal(), new String[] { Translator.translate("Obw") }, ColorTheme.getErrorColor(), Quantity.Area);
		return symbols;
	}

	/**
	 * LinkedHashMap keeps the put order, so names are listed as edge, height, volume, area, face
	 * area, face height, perimeter rather than in enum order.
	 */
	public static LinkedHashMap<Integer, String> getSecondButton() {
		LinkedHashMap<Integer, String> names = new LinkedHashMap<>();
		names.put(SolidDimension.SideLength.ordinal(), Translator.translate("Krawędź"));
		names.put(SolidDimension.Height.ordinal(), Translator.translate("Wysokość"));
		names.put(SolidDimension.Volume.ordinal(), Translator.translate("Objętość"));
		names.put(SolidDimension.Area.ordinal(), Translator.translate("Pole"));
		names.put(SolidDimension.FaceArea.ordinal(), Translator.translate("Pole ściany bocznej"));
		names.put(SolidDimension.FaceHeight.ordinal(), Translator.translate("Wysokość ściany bocznej"));
		names.put(SolidDimension.BasePerimeter.ordinal(), Translator.translate("Obwód podstawy"));
		return names;
	}

	/**
	 * Returns the surface-area formula with no operand bound.
	 */
	public ResultHolder getThirdButton() {
		return cubeArea(null);
	}

	/**
	 * Emits P = a²·√3, the total area of four equilateral faces; for a = 2 the value is 4·√3 ≈
	 * 6.93.
	 */
	public ResultHolder cubeArea(Operand a) {
		ExpressionBuilder expression = new ExpressionBuilder(table);
		expression.add(getTerm(SolidDimension.Area.ordinal()));
		expression.add(" = ", SolidDimension.SideLength.ordinal(), BracketMode.IfNotNaturalOrPI);
		expression.add(powOpen);
		expression.add("2");
		expression.add(powClose);
		expression.add("*");
		expression.add(sqrtOpen);
		expression.add("3");
		expression.add(sqrtClose);
		// The map is created only when an operand is given, and it binds that operand to the
		// side-length slot. Otherwise null is passed to build instead of a map.
		HashMap<Integer, Operand> operands = a != null ? new HashMap<Integer, Operand>() : null;
		if(operands != null)
			operands.put(SolidDimension.SideLength.ordinal(), a);
		ResultHolder result = expression.build(operands);
		return result;
	}

	public ResultHolder heightFormula() {
		return cubeHeight(null);
	}

	/**
	 * Emits H = a·√6 / 3 as a fraction with the side-length slot in the numerator; for a = 3 this
	 * gives √6 ≈ 2.449.
	 */
	public ResultHolder cubeHeight(Operand operand) {
		ExpressionBuilder expression = new ExpressionBuilder(table);
		expression.add(getTerm(SolidDimension.Height.ordinal()));
		expression.add(" = ");
		expression.add(fractionOpen);
		expression.add(counterOpen, SolidDimension.SideLength.ordinal(), BracketMode.IfNotSimpleOrRoot);
		expression.add("*");
		expression.add(sqrtOpen);
		expression.add("6");
		expression.add(sqrtClose);
		expression.add(counterClose);
		expression.add(denominatorOpen);
		expression.add("3");
		expression.add(denominatorClose);
		expression.add(fractionClose);
		HashMap<Integer, Operand> operands = operand != null ? new HashMap<Integer, Operand>() : null;
		if(operands != null)
			operands.put(SolidDimension.SideLength.ordinal(), operand);
		ResultHolder result = expression.build(operands);
		return result;
	}

	public ResultHolder sideFromHeight() {
		return sideFromHeightValue(null);
	}

	/**
	 * Inverts cubeHeight as a = H·√6 / 2, so for H = √6 it gives 6 / 2 = 3, matching the example
	 * above.
	 */
	public ResultHolder sideFromHeightValue(Operand operand) {
		ExpressionBuilder expression = new ExpressionBuilder(table);
		expression.add(getTerm(SolidDimension.SideLength.ordinal()));
		expression.add(" = ");
		expression.add(fractionOpen);
		expression.add(counterOpen, SolidDimension.Height.ordinal(), BracketMode.IfNotSimpleOrRoot);
		expression.add("*");
		expression.add(sqrtOpen);
		expression.add("6");
		expression.add(sqrtClose);
		expression.add(counterClose);
		expression.add(denominatorOpen);
		expression.add("2");
		expression.add(denominatorClose);
		expression.add(fractionClose);
		HashMap<Integer, Operand> operands = operand != null ? new HashMap<Integer, Operand>() : null;
		if(operands != null)
			operands.put(SolidDimension.Height.ordinal(), operand);
		ResultHolder result = expression.build(operands);
		return result;
	}

	public ResultHolder sideFromArea() {
		return sideFromAreaValue(null);
	}

	/**
	 * Inverts the area formula as a = √(P·√3 / 3), because a² = P/√3 = P·√3/3. For P = 4·√3 it
	 * gives √4 = 2.
	 */
	public ResultHolder sideFromAreaValue(Operand operand) {
		ExpressionBuilder expression = new ExpressionBuilder(table);
		expression.add(getTerm(SolidDimension.SideLength.ordinal()));
		expression.add(" = ");
		expression.add(sqrtOpen);
		expression.add(fractionOpen);
		expression.add(counterOpen, SolidDimension.Area.ordinal(), BracketMode.NotDisplay);
		expression.add("*");
		expression.add(sqrtOpen);
		expression.add("3");
		expression.add(sqrtClose);
		expression.add(counterClose);
		expression.add(denominatorOpen);
		expression.add("3");
		expression.add(denominatorClose);
		expression.add(fractionClose);
		expression.add(sqrtClose);
		HashMap<Integer, Operand> operands = operand != null ? new HashMap<Integer, Operand>() : null;
		if(operands != null)
			operands.put(SolidDimension.Area.ordinal(), operand);
		ResultHolder result = expression.build(operands);
		return result;
	}

	public ResultHolder sideFromVolume() {
		return sideFromVolumeValue(null);
	}

	/**
	 * Inverts the volume formula as a = ∛(6·V·√2), because a³ = 12V/√2. For V = 2·√2/3 it gives ∛8
	 * = 2.
	 */
	public ResultHolder sideFromVolumeValue(Operand operand) {
		ExpressionBuilder expression = new ExpressionBuilder(table);
		expression.add(getTerm(SolidDimension.SideLength.ordinal()));
		expression.add(" = ");
		expression.add(sqrtOpen);
		// The 3 between these tokens is the root index, which makes the outer root a cube root
		// around the whole product.
		expression.add(sqrtPowOpen);
		expression.add("3");
		expression.add(sqrtPowEnd);
		expression.add("6");
		expression.add("*", SolidDimension.Volume.ordinal(), BracketMode.IfNotSimpleOrRoot);
		expression.add("*");
		expression.add(sqrtOpen);
		expression.add("2");
		expression.add(sqrtClose);
		expression.add(sqrtClose);
		HashMap<Integer, Operand> operands = operand != null ? new HashMap<Integer, Operand>() : null;
		if(operands != null)
			operands.put(SolidDimension.Volume.ordinal(), operand);
		ResultHolder result = expression.build(operands);
		return result;
	}

	public ResultHolder volume() {
		return volumeValue(null);
	}

	/**
	 * Emits V = a³·√2 / 12; for a = 2 that is 8·√2/12 ≈ 0.943, the value sideFromVolumeValue maps
	 * back to 2.
	 */
	public ResultHolder volumeValue(Operand operand) {
		ExpressionBuilder expression = new ExpressionBuilder(table);
		expression.add(getTerm(SolidDimension.Volume.ordinal()));
		expression.add(" = ");
		expression.add(fractionOpen);
		expression.add(counterOpen, SolidDimension.SideLength.ordinal(), BracketMode.IfNotNaturalOrPI);
		expression.add(powOpen);
		expression.add("3");
		expression.add(powClose);
		expression.add("*");
		expression.add(sqrtOpen);
		expression.add("2");
		expression.add(sqrtClose);
		expression.add(counterClose);
		expression.add(denominatorOpen);
		expression.add("12");
		expression.add(denominatorClose);
		expression.add(fractionClose);
		HashMap<Integer, Operand> operands = operand != null ? new HashMap<Integer, Operand>() : null;
		if(operands != null)
			operands.put(SolidDimension.SideLength.ordinal(), operand);
		ResultHolder result = expression.build(operands);
		return result;
	}

}
