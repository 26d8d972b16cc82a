/*
 * Builds display formulas for a pyramid with three equal lateral faces and an equilateral base:
 * surface area, base and face area, volume, base edge, height, and the tangents of two base
 * angles. Each formula is assembled token by token in a new ExpressionBuilder over the instance's
 * CellMap table, whose cells are keyed by PyramidQuantity2 ordinals. It is then finished by build,
 * which takes an optional map from those ordinals to Operand values substituted for the symbols.
 * The no-argument methods call their build counterparts with null replacements. The two static
 * methods supply the symbol table and the long labels for the same keys.
 */
package NaN.triangle;

import android.annotation.SuppressLint;

import NaN.calc.CellMap;
import NaN.calc.FormulaBuilder;
import NaN.calc.Quantity;
import NaN.calc.ResultHolder;
import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;
import NaN.text.Translator;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The lint suppression covers the HashMap<Integer, Operand> replacement maps created in the build
 * methods, which Android lint would otherwise flag as SparseArray candidates.
 */
@SuppressLint("UseSparseArrays")
public class PyramidFormulas3 extends FormulaBuilder {
	/**
	 * Uses the full symbol table from getFirstButton; the symbols field is not assigned here, only
	 * by the constructor that takes a label map.
	 */
	public PyramidFormulas3() {
		this(getFirstButton());
	}
	
	/**
	 * Formulas look up cells by ordinal, for example Area, BaseArea and FaceArea for the surface
	 * formula, so the given table needs a cell for each ordinal a formula uses.
	 */
	public PyramidFormulas3(CellMap table) {
		this.table = table;
	}
	
	/**
	 * Same as the table constructor, plus a label map such as the one getSecondButton returns.
	 */
	public PyramidFormulas3(CellMap table, LinkedHashMap<Integer, String> symbols) {
		this.table = table;
		this.symbols = symbols;
	}
	
	/**
	 * Creates the short-symbol table with one cell per PyramidQuantity2 constant, keyed by its
	 * ordinal, each holding the translated symbol, the allowed units and a Quantity category; all
	 * seventeen constants get a cell, so every ordinal the formulas below pass has one here.
	 */
	public static CellMap getFirstButton() {
		CellMap first = new CellMap();
		// The symbol is wrapped in a one-element String array, the shape setCell takes for a
		// cell's symbols.
		first.setCell(PyramidQuantity2.SideLength.ordinal(), new String[]{Translator.translate("a")}, Units.sideUnits(), Quantity.Side);
		first.setCell(PyramidQuantity2.Height.ordinal(), new String[]{Translator.translate("H")}, Units.heightUnits(), Quantity.Side);
		first.setCell(PyramidQuantity2.Volume.ordinal(), new String[]{Translator.translate("V")}, Units.volumeUnits(), Quantity.Area);
		first.setCell(PyramidQuantity2.Area.ordinal(), new String[]{Translator.translate("P")}, Units.areaUnits(), Quantity.Area);
		first.setCell(PyramidQuantity2.BaseArea.ordinal(), new String[]{Translator.translate("P₁")}, Units.areaUnits(), Quantity.Area);
		first.setCell(PyramidQuantity2.FaceArea.ordinal(), new String[]{Translator.translate("P₂")}, Units.areaUnits(), Quantity.Area);
		first.setCell(PyramidQuantity2.LateralEdge.ordinal(), new String[]{Translator.translate("b")}, Units.sideUnits(), Quantity.Side);
		first.setCell(PyramidQuantity2.LateralHeight.ordinal(), new String[]{Translator.translate("h₁")}, Units.heightUnits(), Quantity.Side);
		first.setCell(PyramidQuantity2.BaseHeight.ordinal(), new String[]{Translator.translate("h")}, Units.heightUnits(), Quantity.Side);
		first.setCell(PyramidQuantity2.BasePerimeter.ordinal(), new String[]{Translator.translate("Obw")}, Units.perimeterUnits(), Quantity.Area);
		first.setCell(PyramidQuantity2.AreaCrossSection.ordinal(), new String[]{Translator.translate("P₃")}, Units.areaUnits(), Quantity.Area);
		first.setCell(PyramidQuantity2.AngleLateralEdgeAndBase.ordinal(), new String[]{Translator.translate("α")}, Units.angleUnits(), Quantity.Angle);
		first.setCell(PyramidQuantity2.AngleLateralHeightAndBase.ordinal(), new String[]{Translator.translate("β")}, Units.angleUnits(), Quantity.Angle);
		first.setCell(PyramidQuantity2.AngleBaseAndLateralEdges.ordinal(), new String[]{Translator.translate("γ")}, Units.angleUnits(), Quantity.Angle);
		first.setCell(PyramidQuantity2.AngleLateralEdges.ordinal(), new String[]{Translator.translate("δ")}, Units.angleUnits(), Quantity.Angle);
		first.setCell(PyramidQuantity2.BaseHeightTwoThirds.ordinal(), new String[]{Translator.translate("x")}, Units.heightUnits(), Quantity.Side);
		first.setCell(PyramidQuantity2.BaseHeightOneThird.ordinal(), new String[]{Translator.translate("y")}, Units.heightUnits(), Quantity.Side);
		return first;
	}
	
	/**
	 * Maps the same ordinals to long translated descriptions; the LinkedHashMap makes iteration
	 * follow the order of the put calls below rather than enum order, so for example Volume comes
	 * before Area and LateralEdge after FaceArea.
	 */
	public static LinkedHashMap<Integer, String> getSecondButton() {
		LinkedHashMap<Integer, String> second = new LinkedHashMap<>();
		second.put(PyramidQuantity2.SideLength.ordinal(), Translator.translate("Krawędź podstawy"));
		second.put(PyramidQuantity2.Height.ordinal(), Translator.translate("Wysokość"));
		second.put(PyramidQuantity2.Volume.ordinal(), Translator.translate("Objętość"));
		second.put(PyramidQuantity2.Area.ordinal(), Translator.translate("Pole powierzchni"));
		second.put(PyramidQuantity2.BaseArea.ordinal(), Translator.translate("Pole podstawy"));
		second.put(PyramidQuantity2.FaceArea.ordinal(), Translator.translate("Pole ściany bocznej"));
		second.put(PyramidQuantity2.LateralEdge.ordinal(), Translator.translate("Krawędź boczna"));
		second.put(PyramidQuantity2.LateralHeight.ordinal(), Translator.translate("Wysokość ściany bocznej"));
		second.put(PyramidQuantity2.BaseHeight.ordinal(), Translator.translate("Wysokość podstawy"));
		second.put(PyramidQuantity2.BasePerimeter.ordinal(), Translator.translate("Obwód podstawy"));
		second.put(PyramidQuantity2.AreaCrossSection.ordinal(), Translator.translate("Pole przekroju"));
		second.put(PyramidQuantity2.AngleLateralEdgeAndBase.ordinal(), Translator.translate("Kąt między krawędzią boczną a podstawą"));
		second.put(PyramidQuantity2.AngleLateralHeightAndBase.ordinal(), Translator.translate("Kąt między wysokością ściany bocznej a podstawą"));
		second.put(PyramidQuantity2.AngleBaseAndLateralEdges.ordinal(), Translator.translate("Kąt między krawędzią boczną a krawędzią podstawy"));
		second.put(PyramidQuantity2.AngleLateralEdges.ordinal(), Translator.translate("Kąt między krawędziami bocznymi"));
		// Only the word part goes through Translator; the fraction prefix is prepended unchanged,
		// so 2/3 and 1/3 read the same in every language.
		second.put(PyramidQuantity2.BaseHeightTwoThirds.ordinal(), "2/3 " + Translator.translate("wysokości podstawy"));
		second.put(PyramidQuantity2.BaseHeightOneThird.ordinal(), "1/3 " + Translator.translate("wysokości podstawy"));
		return second;
	}
	
	/**
	 * Returns the surface area formula with no replacements, so each operand shows its symbol from
	 * the table.
	 */
	public ResultHolder getThirdButton() {
		return buildSurfaceAreaFormula((Operand) null, (Operand) null);
	}
	
	/**
	 * Builds P = P₁ + 3·P₂, the base area plus three equal lateral faces; for example P₁ = 10 and
	 * P₂ = 12 give P = 46. Each three-argument add pairs a piece of text with the operand of the
	 * given ordinal, here " = " with P₁ and "*" with P₂.
	 */
	public ResultHolder buildSurfaceAreaFormula(Operand baseAreaReplacement, Operand faceAreaReplacement) {
		ExpressionBuilder expressionBuilder = new ExpressionBuilder(table);
		expressionBuilder.add(getTerm(PyramidQuantity2.Area.ordinal()));
		expressionBuilder.add(" = ", PyramidQuantity2.BaseArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		expressionBuilder.add("+");
		expressionBuilder.add("3");
		expressionBuilder.add("*", PyramidQuantity2.FaceArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		
		// The map stays null unless a replacement was given, so in the plain case build receives
		// null rather than an empty map; only non-null arguments become entries, keyed by ordinal.
		HashMap<Integer, Operand> replacements = null;
		if (baseAreaReplacement != null || faceAreaReplacement != null) {
			replacements = new HashMap<>();
			if (baseAreaReplacement != null) replacements.put(PyramidQuantity2.BaseArea.ordinal(), baseAreaReplacement);
			if (faceAreaReplacement != null) replacements.put(PyramidQuantity2.FaceArea.ordinal(), faceAreaReplacement);
		}
		
		return expressionBuilder.build(replacements);
	}
	
	/**
	 * Base area formula with every operand taken from the table.
	 */
	public ResultHolder baseAreaFormula() {
		return buildBaseAreaFormula((Operand) null, (Operand) null);
	}
	
	/**
	 * Builds P₁ = P − 3·P₂, the surface formula rearranged for the base; with P = 46 and P₂ = 12
	 * it gives P₁ = 10. The total area operand takes NotDisplay while the face area takes
	 * IfNotSimpleOrRoot.
	 */
	public ResultHolder buildBaseAreaFormula(Operand surfaceAreaReplacement, Operand faceAreaReplacement) {
		ExpressionBuilder expressionBuilder = new ExpressionBuilder(table);
		expressionBuilder.add(getTerm(PyramidQuantity2.BaseArea.ordinal()));
		expressionBuilder.add(" = ", PyramidQuantity2.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
		expressionBuilder.add("-");
		expressionBuilder.add("3");
		expressionBuilder.add("*", PyramidQuantity2.FaceArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		
		HashMap<Integer, Operand> replacements = null;
		if (surfaceAreaReplacement != null || faceAreaReplacement != null) {
			replacements = new HashMap<>();
			if (surfaceAreaReplacement != null) replacements.put(PyramidQuantity2.Area.ordinal(), surfaceAreaReplacement);
			if (faceAreaReplacement != null) replacements.put(PyramidQuantity2.FaceArea.ordinal(), faceAreaReplacement);
		}
		
		return expressionBuilder.build(replacements);
	}
	
	/**
	 * Face area formula with every operand taken from the table.
	 */
	public ResultHolder faceAreaFormula() {
		return buildFaceAreaFormula(null, null);
	}
	
	/**
	 * Builds P₂ = (P − P₁) / 3 as a fraction with the difference in the numerator and 3 below;
	 * with P = 46 and P₁ = 10 it gives P₂ = 12. The markup tags are added as nested pairs: the
	 * fraction wraps a counter and a denominator.
	 */
	public ResultHolder buildFaceAreaFormula(Operand surfaceAreaReplacement, Operand baseAreaReplacement) {
		ExpressionBuilder expressionBuilder = new ExpressionBuilder(table);
		expressionBuilder.add(getTerm(PyramidQuantity2.FaceArea.ordinal()));
		expressionBuilder.add(" = ");
		expressionBuilder.add(MarkupTags.fractionOpen);
		expressionBuilder.add(MarkupTags.counterOpen, PyramidQuantity2.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
		expressionBuilder.add("-", PyramidQuantity2.BaseArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		expressionBuilder.add(MarkupTags.counterClose);
		expressionBuilder.add(MarkupTags.denominatorOpen);
		expressionBuilder.add("3");
		expressionBuilder.add(MarkupTags.denominatorClose);
		expressionBuilder.add(MarkupTags.fractionClose);
		
		HashMap<Integer, Operand> replacements = null;
		if (surfaceAreaReplacement != null || baseAreaReplacement != null) {
			replacements = new HashMap<>();
			if (surfaceAreaReplacement != null) replacements.put(PyramidQuantity2.Area.ordinal(), surfaceAreaReplacement);
			if (baseAreaReplacement != null) replacements.put(PyramidQuantity2.BaseArea.ordinal(), baseAreaReplacement);
		}
		
		return expressionBuilder.build(replacements);
	}
	
	/**
	 * Volume formula with every operand taken from the table.
	 */
	public ResultHolder volumeFormula() {
		return buildVolumeFormula(null, null);
	}
	
	/**
	 * Builds V = a²·√3·H / 12, which is the equilateral base area a²·√3/4 times H/3; with a = 2
	 * and H = 3 it gives 4·√3·3/12 = √3 ≈ 1.732. The side operand, which is squared, takes
	 * IfNotNaturalOrPI, unlike the height.
	 */
	public ResultHolder buildVolumeFormula(Operand sideLengthReplacement, Operand heightReplacement) {
		ExpressionBuilder expressionBuilder = new ExpressionBuilder(table);
		expressionBuilder.add(getTerm(PyramidQuantity2.Volume.ordinal()));
		expressionBuilder.add(" = ");
		expressionBuilder.add(MarkupTags.fractionOpen);
		expressionBuilder.add(MarkupTags.counterOpen, PyramidQuantity2.SideLength.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
		expressionBuilder.add(MarkupTags.powOpen);
		expressionBuilder.add("2");
		expressionBuilder.add(MarkupTags.powClose);
		expressionBuilder.add("*");
		expressionBuilder.add(MarkupTags.sqrtOpen);
		expressionBuilder.add("3");
		expressionBuilder.add(MarkupTags.sqrtClose);
		expressionBuilder.add("*", PyramidQuantity2.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		expressionBuilder.add(MarkupTags.counterClose);
		expressionBuilder.add(MarkupTags.denominatorOpen);
		expressionBuilder.add("12");
		expressionBuilder.add(MarkupTags.denominatorClose);
		expressionBuilder.add(MarkupTags.fractionClose);
		
		HashMap<Integer, Operand> replacements = null;
		if (sideLengthReplacement != null || heightReplacement != null) {
			replacements = new HashMap<>();
			if (sideLengthReplacement != null) replacements.put(PyramidQuantity2.SideLength.ordinal(), sideLengthReplacement);
			if (heightReplacement != null) replacements.put(PyramidQuantity2.Height.ordinal(), heightReplacement);
		}
		
		return expressionBuilder.build(replacements);
	}
	
	/**
	 * Base edge formula with every operand taken from the table.
	 */
	public ResultHolder sideLengthFormula() {
		return buildSideLengthFormula(null, null);
	}
	
	/**
	 * Builds a = √(4·V·√3 / H), the volume formula solved for the edge, since a² = 12V/(√3·H) =
	 * 4√3·V/H. With V = √3 and H = 3 it gives 4·√3·√3/3 = 4, so a = 2, matching the volume
	 * example. The outer root opens before the fraction and closes after it, so the whole quotient
	 * sits under it.
	 */
	public ResultHolder buildSideLengthFormula(Operand volumeReplacement, Operand heightReplacement) {
		ExpressionBuilder expressionBuilder = new ExpressionBuilder(table);
		expressionBuilder.add(getTerm(PyramidQuantity2.SideLength.ordinal()));
		expressionBuilder.add(" = ");
		expressionBuilder.add(MarkupTags.sqrtOpen);
		expressionBuilder.add(MarkupTags.fractionOpen);
		expressionBuilder.add(MarkupTags.counterOpen);
		expressionBuilder.add("4");
		expressionBuilder.add("*", PyramidQuantity2.Volume.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		expressionBuilder.add("*");
		expressionBuilder.add(MarkupTags.sqrtOpen);
		expressionBuilder.add("3");
		expressionBuilder.add(MarkupTags.sqrtClose);
		expressionBuilder.add(MarkupTags.counterClose);
		expressionBuilder.add(MarkupTags.denominatorOpen, PyramidQuantity2.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		expressionBuilder.add(MarkupTags.denominatorClose);
		expressionBuilder.add(MarkupTags.fractionClose);
		expressionBuilder.add(MarkupTags.sqrtClose);
		
		HashMap<Integer, Operand> replacements = null;
		if (volumeReplacement != null || heightReplacement != null) {
			replacements = new HashMap<>();
			if (volumeReplacement != null) replacements.put(PyramidQuantity2.Volume.ordinal(), volumeReplacement);
			if (heightReplacement != null) replacements.put(PyramidQuantity2.Height.ordinal(), heightReplacement);
		}
		
		return expressionBuilder.build(replacements);
	}
	
	/**
	 * Height formula with every operand taken from the table.
	 */
	public ResultHolder heightFormula() {
		return buildHeightFormula(null, null);
	}
	
	/**
	 * Builds H = 4·V·√3 / a², the volume formula solved for height; with V = √3 and a = 2 it gives
	 * 12/4 = 3. The squared side sits in the denominator, again with IfNotNaturalOrPI.
	 */
	public ResultHolder buildHeightFormula(Operand volumeReplacement, Operand sideLengthReplacement) {
		ExpressionBuilder expressionBuilder = new ExpressionBuilder(table);
		expressionBuilder.add(getTerm(PyramidQuantity2.Height.ordinal()));
		expressionBuilder.add(" = ");
		expressionBuilder.add(MarkupTags.fractionOpen);
		expressionBuilder.add(MarkupTags.counterOpen);
		expressionBuilder.add("4");
		expressionBuilder.add("*", PyramidQuantity2.Volume.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		expressionBuilder.add("*");
		expressionBuilder.add(MarkupTags.sqrtOpen);
		expressionBuilder.add("3");
		expressionBuilder.add(MarkupTags.sqrtClose);
		expressionBuilder.add(MarkupTags.counterClose);
		expressionBuilder.add(MarkupTags.denominatorOpen, PyramidQuantity2.SideLength.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
		expressionBuilder.add(MarkupTags.powOpen);
		expressionBuilder.add("2");
		expressionBuilder.add(MarkupTags.powClose);
		expressionBuilder.add(MarkupTags.denominatorClose);
		expressionBuilder.add(MarkupTags.fractionClose);
		
		HashMap<Integer, Operand> replacements = null;
		if (volumeReplacement != null || sideLengthReplacement != null) {
			replacements = new HashMap<>();
			if (volumeReplacement != null) replacements.put(PyramidQuantity2.Volume.ordinal(), volumeReplacement);
			if (sideLengthReplacement != null) replacements.put(PyramidQuantity2.SideLength.ordinal(), sideLengthReplacement);
		}
		
		return expressionBuilder.build(replacements);
	}
	
	/**
	 * Calls the volume-from-base-area builder below with no replacements.
	 */
	public ResultHolder baseHeightFormula() {
		return buildBaseHeightFormula(null, null);
	}
	
	/**
	 * Builds V = P₁·H / 3 with the Volume term on the left; replacements apply to base area and
	 * height. For P₁ = 9 and H = 2 it gives V = 6.
	 */
	public ResultHolder buildBaseHeightFormula(Operand baseAreaReplacement, Operand heightReplacement) {
		ExpressionBuilder expressionBuilder = new ExpressionBuilder(table);
		expressionBuilder.add(getTerm(PyramidQuantity2.Volume.ordinal()));
		expressionBuilder.add(" = ");
		expressionBuilder.add(MarkupTags.fractionOpen);
		expressionBuilder.add(MarkupTags.counterOpen, PyramidQuantity2.BaseArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		expressionBuilder.add("*", PyramidQuantity2.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		expressionBuilder.add(MarkupTags.counterClose);
		expressionBuilder.add(MarkupTags.denominatorOpen);
		expressionBuilder.add("3");
		expressionBuilder.add(MarkupTags.denominatorClose);
		expressionBuilder.add(MarkupTags.fractionClose);
		
		HashMap<Integer, Operand> replacements = null;
		if (baseAreaReplacement != null || heightReplacement != null) {
			replacements = new HashMap<>();
			if (baseAreaReplacement != null) replacements.put(PyramidQuantity2.BaseArea.ordinal(), baseAreaReplacement);
			if (heightReplacement != null) replacements.put(PyramidQuantity2.Height.ordinal(), heightReplacement);
		}
		
		return expressionBuilder.build(replacements);
	}
	
	/**
	 * Solves V = P₁·H/3 for the given factor, with every operand taken from the table.
	 */
	public ResultHolder solveFromVolume(int unknownIndex) {
		return buildSolveFromVolume(unknownIndex, (Operand) null, (Operand) null);
	}
	
	/**
	 * Builds unknown = 3·V / other. With V = 6 and P₁ = 9, asking for Height gives H = 18/9 = 2;
	 * asking for BaseArea with H = 2 gives P₁ = 18/2 = 9.
	 */
	public ResultHolder buildSolveFromVolume(int unknownFactorIndex, Operand volumeReplacement, Operand otherFactorReplacement) {
		// The divisor is Height when BaseArea is requested and BaseArea for any other index, so
		// passing Height or any other ordinal puts P₁ in the denominator.
		int otherFactorIndex = (unknownFactorIndex == PyramidQuantity2.BaseArea.ordinal()) ? PyramidQuantity2.Height.ordinal() : PyramidQuantity2.BaseArea.ordinal();
		
		ExpressionBuilder expressionBuilder = new ExpressionBuilder(table);
		expressionBuilder.add(getTerm(unknownFactorIndex));
		expressionBuilder.add(" = ");
		expressionBuilder.add(MarkupTags.fractionOpen);
		expressionBuilder.add(MarkupTags.counterOpen);
		expressionBuilder.add("3");
		expressionBuilder.add("*", PyramidQuantity2.Volume.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		expressionBuilder.add(MarkupTags.counterClose);
		expressionBuilder.add(MarkupTags.denominatorOpen, otherFactorIndex, ExpressionToken.BracketMode.NotDisplay);
		expressionBuilder.add(MarkupTags.denominatorClose);
		expressionBuilder.add(MarkupTags.fractionClose);
		
		HashMap<Integer, Operand> replacements = null;
		if (volumeReplacement != null || otherFactorReplacement != null) {
			replacements = new HashMap<>();
			if (volumeReplacement != null) replacements.put(PyramidQuantity2.Volume.ordinal(), volumeReplacement);
			// The second replacement is keyed by whichever factor ended up in the denominator, not
			// by a fixed quantity.
			if (otherFactorReplacement != null) replacements.put(otherFactorIndex, otherFactorReplacement);
		}
		
		return expressionBuilder.build(replacements);
	}
	
	/**
	 * Tangent relation for the given angle, with the other angle's symbol taken from the table.
	 */
	public ResultHolder angleTangentFormula(int unknownIndex) {
		return buildAngleTangentFormula(unknownIndex, (Operand) null);
	}
	
	/**
	 * Builds a tangent relation between the base angles α and β, choosing the right-hand side from
	 * the requested index.
	 */
	public ResultHolder buildAngleTangentFormula(int angleIndex, Operand angleReplacement) {
		ExpressionBuilder expressionBuilder = new ExpressionBuilder(table);
		
		// The tg prefix is added before the left-hand term, so the left side reads as the tangent
		// of the requested angle.
		expressionBuilder.add("tg");
		expressionBuilder.add(getTerm(angleIndex));
		expressionBuilder.add(" = ");
		
		// The right-hand angle is β when α is requested, and α for every other index, including β
		// itself.
		int otherAngleIndex = (angleIndex == PyramidQuantity2.AngleLateralEdgeAndBase.ordinal())
				? PyramidQuantity2.AngleLateralHeightAndBase.ordinal()
				: PyramidQuantity2.AngleLateralEdgeAndBase.ordinal();
		
		// For β the result is tg β = 2·tg α; for example tg α = 0.5 gives tg β = 1.
		if (angleIndex == PyramidQuantity2.AngleLateralHeightAndBase.ordinal()) {
			expressionBuilder.add("2");
			expressionBuilder.add("*");
			expressionBuilder.add("tg", otherAngleIndex, ExpressionToken.BracketMode.NotDisplay);
		} else {
			// Every index other than β lands here, giving tg(requested) = tg(other) / 2. For α, tg
			// β = 1 gives tg α = 0.5; an index such as γ would pair with α here.
			expressionBuilder.add(MarkupTags.fractionOpen);
			expressionBuilder.add(MarkupTags.counterOpen);
			expressionBuilder.add("tg", otherAngleIndex, ExpressionToken.BracketMode.NotDisplay);
			expressionBuilder.add(MarkupTags.counterClose);
			expressionBuilder.add(MarkupTags.denominatorOpen);
			expressionBuilder.add("2");
			expressionBuilder.add(MarkupTags.denominatorClose);
			expressionBuilder.add(MarkupTags.fractionClose);
		}
		
		HashMap<Integer, Operand> replacements = null;
		// The single replacement goes to the right-hand angle, not the requested one, since only
		// that angle appears as an operand.
		if (angleReplacement != null) {
			replacements = new HashMap<>();
			replacements.put(otherAngleIndex, angleReplacement);
		}
		
		return expressionBuilder.build(replacements);
	}
}
