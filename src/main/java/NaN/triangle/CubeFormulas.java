/*
 * Builds display formulas for cube quantities (edge, surface area, volume, space diagonal and the
 * two sphere radii) on top of a CellMap whose cells are keyed by CubeQuantity ordinals.
 * getFirstButton supplies the default symbol table and getSecondButton the ordered display names.
 * Each formula method appends text, markup tags and operand references to an ExpressionBuilder
 * bound to that table. Every build method takes an optional Operand: when it is null the
 * expression is built with a null value map, otherwise the operand is mapped to the formula's
 * single input quantity before build is called.
 */
package NaN.triangle;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import NaN.calc.CellMap;
import NaN.calc.Quantity;
import NaN.calc.ResultHolder;
import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;

import static NaN.text.Translator.translate;

/**
 * Formula inputs are kept in HashMaps keyed by int ordinals, which Android lint would otherwise
 * flag in favour of SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class CubeFormulas extends NaN.calc.FormulaBuilder {

	/**
	 * Uses the default symbol table from getFirstButton; neither this constructor nor the
	 * single-table one sets the symbols map.
	 */
	public CubeFormulas(){
		this(getFirstButton());
	}

	public CubeFormulas(CellMap table) {
		this.table = table;
	}

	/**
	 * Takes a caller-supplied table and display-name map, such as those returned by getFirstButton
	 * and getSecondButton.
	 */
	public CubeFormulas(CellMap table, LinkedHashMap<Integer, String> symbols) {
		this.table = table;
		this.symbols = symbols;
	}

	/**
	 * Each cell is registered under its CubeQuantity ordinal with a symbol array, a theme color
	 * and a Quantity kind. The formula methods look terms up by the same ordinals, so these keys
	 * must stay in step with the enum.
	 */
	public static CellMap getFirstButton() {
		CellMap table = new CellMap();
		table.setCell(CubeQuantity.SideLength.ordinal(), new String[]{
				translate("a")
		}, ColorTheme.getOrange(), Quantity.Side);
		table.setCell(CubeQuantity.Volume.ordinal(), new String[]{
				translate("V")
		}, ColorTheme.getHighlightColor(), Quantity.Area);
		table.setCell(CubeQuantity.Area.ordinal(), new String[]{
				translate("P")
		}, ColorTheme.getRed(), Quantity.Area);
		table.setCell(CubeQuantity.SpaceDiagonal.ordinal(), new String[]{
				translate("d")
		}, ColorTheme.getDefaultFill(), Quantity.Side);

		table.setCell(CubeQuantity.FaceArea.ordinal(), new String[]{
				translate("P₁")
		}, ColorTheme.getRed(), Quantity.Area);
		table.setCell(CubeQuantity.FaceDiagonal.ordinal(), new String[]{
				translate("d₁")
		}, ColorTheme.getDefaultFill(), Quantity.Side);

		table.setCell(CubeQuantity.PerimeterBase.ordinal(), new String[]{
				translate("Obw")
		}, ColorTheme.getErrorColor(), Quantity.Area);
		table.setCell(CubeQuantity.Inradius.ordinal(), new String[]{
				"r"
		}, ColorTheme.getAccentColor(), Quantity.Side);
		table.setCell(CubeQuantity.Circumradius.ordinal(), new String[]{
				"R"
		}, ColorTheme.getAccentColor(), Quantity.Side);

		return table;
	}

	/**
	 * LinkedHashMap keeps insertion order, so names come back in the order added here rather than
	 * in enum order (Volume comes before Area).
	 */
	public static LinkedHashMap<Integer, String> getSecondButton() {
		LinkedHashMap<Integer, String> symbols = new LinkedHashMap<Integer, String>();
		symbols.put(CubeQuantity.SideLength.ordinal(), translate("Krawędź"));
		symbols.put(CubeQuantity.Volume.ordinal(), translate("Objętość"));
		symbols.put(CubeQuantity.Area.ordinal(), translate("Pole powierzchni"));
		symbols.put(CubeQuantity.SpaceDiagonal.ordinal(), translate("Przekątna bryły"));
		symbols.put(CubeQuantity.FaceArea.ordinal(), translate("Pole ściany bocznej"));
		symbols.put(CubeQuantity.FaceDiagonal.ordinal(), translate("Przekątna ściany bocznej"));
		symbols.put(CubeQuantity.PerimeterBase.ordinal(), translate("Obwód podstawy"));
		symbols.put(CubeQuantity.Inradius.ordinal(), translate("Promień kuli wpisanej"));
		symbols.put(CubeQuantity.Circumradius.ordinal(), translate("Promień kuli opisanej"));

		return symbols;
	}

	public ResultHolder getThirdButton() {
		return buildAreaFormula(null);
	}

	/**
	 * Produces P = 6·a², so a = 2 gives 6·4 = 24. The operator token carries the SideLength
	 * reference, so the edge follows the multiplication sign.
	 */
	public ResultHolder buildAreaFormula(Operand param) {
		ExpressionBuilder eb = new ExpressionBuilder(table);

		eb.add(getTerm(CubeQuantity.Area.ordinal()));
		eb.add(" = ");
		eb.add("6");
		eb.add("*", CubeQuantity.SideLength.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
		eb.add(MarkupTags.powOpen);
		eb.add("2");
		eb.add(MarkupTags.powClose);

		HashMap<Integer, Operand> values = null;
		if (param != null) {
			values = new HashMap<Integer, Operand>();
			values.put(CubeQuantity.SideLength.ordinal(), param);
		}
		return eb.build(values);
	}

	public ResultHolder spaceDiagonalFormula() {
		return buildSpaceDiagonalFormula(null);
	}

	/**
	 * Produces d = a·√3, so a = 2 gives about 3.46. Here the edge reference rides on the " = "
	 * token rather than on the operator.
	 */
	public ResultHolder buildSpaceDiagonalFormula(Operand param) {
		ExpressionBuilder eb = new ExpressionBuilder(table);

		eb.add(getTerm(CubeQuantity.SpaceDiagonal.ordinal()));
		eb.add(" = ", CubeQuantity.SideLength.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		eb.add("*");
		eb.add(MarkupTags.sqrtOpen);
		eb.add("3");
		eb.add(MarkupTags.sqrtClose);

		HashMap<Integer, Operand> values = null;
		if (param != null) {
			values = new HashMap<Integer, Operand>();
			values.put(CubeQuantity.SideLength.ordinal(), param);
		}
		return eb.build(values);
	}

	public ResultHolder sideFromSpaceDiagonal() {
		return buildSideFromSpaceDiagonal(null);
	}

	/**
	 * Produces a = d√3/3, the rationalised form of d/√3, so d = 3√3 gives 3·3/3 = 3. The diagonal
	 * reference is attached to the numerator's opening tag.
	 */
	public ResultHolder buildSideFromSpaceDiagonal(Operand param) {
		ExpressionBuilder eb = new ExpressionBuilder(table);

		eb.add(getTerm(CubeQuantity.SideLength.ordinal()));
		eb.add(" = ");
		eb.add(MarkupTags.fractionOpen);
		eb.add(MarkupTags.counterOpen, CubeQuantity.SpaceDiagonal.ordinal());
		eb.add(MarkupTags.sqrtOpen);
		eb.add("3");
		eb.add(MarkupTags.sqrtClose);
		eb.add(MarkupTags.counterClose);
		eb.add(MarkupTags.denominatorOpen);
		eb.add("3");
		eb.add(MarkupTags.denominatorClose);
		eb.add(MarkupTags.fractionClose);

		HashMap<Integer, Operand> values = null;
		if (param != null) {
			values = new HashMap<>();
			values.put(CubeQuantity.SpaceDiagonal.ordinal(), param);
		}
		return eb.build(values);
	}

	public ResultHolder sideFromArea() {
		return buildSideFromArea(null);
	}

	/**
	 * Produces a = √(P/6), so P = 24 gives √4 = 2. The fraction is nested inside the root, so tags
	 * must close in reverse order: denominator, then fraction, then root.
	 */
	public ResultHolder buildSideFromArea(Operand param) {
		ExpressionBuilder eb = new ExpressionBuilder(table);

		eb.add(getTerm(CubeQuantity.SideLength.ordinal()));
		eb.add(" = ");
		eb.add(MarkupTags.sqrtOpen);
		eb.add(MarkupTags.fractionOpen);
		eb.add(MarkupTags.counterOpen, CubeQuantity.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
		eb.add(MarkupTags.counterClose);
		eb.add(MarkupTags.denominatorOpen);
		eb.add("6");
		eb.add(MarkupTags.denominatorClose);
		eb.add(MarkupTags.fractionClose);
		eb.add(MarkupTags.sqrtClose);

		HashMap<Integer, Operand> values = null;
		if (param != null) {
			values = new HashMap<>();
			values.put(CubeQuantity.Area.ordinal(), param);
		}
		return eb.build(values);
	}

	public ResultHolder sideFromVolume() {
		return buildSideFromVolume(null);
	}

	/**
	 * Produces a = ∛V. The "3" between sqrtPowOpen and sqrtPowEnd is the root index and the volume
	 * reference follows it, so V = 27 gives 3.
	 */
	public ResultHolder buildSideFromVolume(Operand param) {
		ExpressionBuilder eb = new ExpressionBuilder(table);

		eb.add(getTerm(CubeQuantity.SideLength.ordinal()));
		eb.add(" = ");
		eb.add(MarkupTags.sqrtOpen);
		eb.add(MarkupTags.sqrtPowOpen);
		eb.add("3");
		eb.add(MarkupTags.sqrtPowEnd, CubeQuantity.Volume.ordinal(), ExpressionToken.BracketMode.IfNotSimple);
		eb.add(MarkupTags.sqrtClose);

		HashMap<Integer, Operand> values = null;
		if (param != null) {
			values = new HashMap<>();
			values.put(CubeQuantity.Volume.ordinal(), param);
		}
		return eb.build(values);
	}

	public ResultHolder volumeFormula() {
		return buildVolumeFormula(null);
	}

	/**
	 * Produces V = a³, so a = 3 gives 27.
	 */
	public ResultHolder buildVolumeFormula(Operand param) {
		ExpressionBuilder eb = new ExpressionBuilder(table);

		eb.add(getTerm(CubeQuantity.Volume.ordinal()));
		eb.add(" = ", CubeQuantity.SideLength.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
		eb.add(MarkupTags.powOpen);
		eb.add("3");
		eb.add(MarkupTags.powClose);

		HashMap<Integer, Operand> values = null;
		if (param != null) {
			values = new HashMap<Integer, Operand>();
			values.put(CubeQuantity.SideLength.ordinal(), param);
		}
		return eb.build(values);
	}

	public ResultHolder radiusFormula(int q) {
		return buildRadiusFormula(q, null);
	}

	/**
	 * Any q other than the Inradius ordinal is treated as the circumradius, including unrelated
	 * quantities. For example, a = 4 gives r = 2, and d = 4√3 gives R = 2√3. The param is mapped
	 * to p, the numerator quantity, not to q.
	 */
	public ResultHolder buildRadiusFormula(int q, Operand param) {
		// inradius is half the edge, circumradius half the space diagonal
		int p = q == CubeQuantity.Inradius.ordinal() ?
				CubeQuantity.SideLength.ordinal() : CubeQuantity.SpaceDiagonal.ordinal();

		ExpressionBuilder eb = new ExpressionBuilder(table);

		eb.add(getTerm(q));
		eb.add(" = ");
		eb.add(MarkupTags.fractionOpen);

		eb.add(MarkupTags.counterOpen, p, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		eb.add(MarkupTags.counterClose);

		eb.add(MarkupTags.denominatorOpen);
		eb.add("2");
		eb.add(MarkupTags.denominatorClose);
		eb.add(MarkupTags.fractionClose);

		HashMap<Integer, Operand> values = null;
		if (param != null) {
			values = new HashMap<Integer, Operand>();
			values.put(p, param);
		}
		return eb.build(values);
	}

	public ResultHolder halfSideFormula(int q) {
		return buildHalfSideFormula(q, null);
	}

	/**
	 * Inverse of buildRadiusFormula: a = 2r or d = 2R, so r = 1.5 gives a = 3. Any q other than
	 * SideLength falls back to the circumradius, and param supplies p, not q.
	 */
	public ResultHolder buildHalfSideFormula(int q, Operand param) {
		// edge from the inradius, space diagonal from the circumradius
		int p = q == CubeQuantity.SideLength.ordinal() ?
				CubeQuantity.Inradius.ordinal() : CubeQuantity.Circumradius.ordinal();

		ExpressionBuilder eb = new ExpressionBuilder(table);

		eb.add(getTerm(q));
		eb.add(" = ");
		eb.add("2");
		eb.add("*", p, ExpressionToken.BracketMode.IfNotSimpleOrRoot);

		HashMap<Integer, Operand> values = null;
		if (param != null) {
			values = new HashMap<>();
			values.put(p, param);
		}
		return eb.build(values);
	}

}
