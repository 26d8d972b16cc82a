/*
 * Builds the displayable formulas that relate a square's side, diagonal, area, perimeter, inradius
 * and circumradius, each returned as a ResultHolder from ExpressionBuilder.build. Two static
 * helpers supply defaults, both keyed by PolygonQuantity2 ordinals: a cell map of symbols, colours
 * and quantity kinds, and an ordered map of quantity names. Each conversion method assembles its
 * expression from text and markup tokens, with a placeholder for the input quantity's cell. It
 * then passes an optional preset Operand keyed by that same ordinal. The seven fixed conversions
 * cache their builder in a field on first call, while the radius-related ones build a new one on
 * every call.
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
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;

/**
 * Lint is told not to suggest SparseArray, since the class keys its HashMaps by Integer ordinals.
 */
@SuppressLint("UseSparseArrays")
public class SquareFormulas2 extends FormulaBuilder {
	
    /**
     * Each of these seven builders starts null and is filled by its conversion method on first
     * call. It is then reused for the life of the instance, so its token sequence is assembled
     * only once, against whatever table was set at that moment.
     */
    ExpressionBuilder perimeterFormula;
    ExpressionBuilder diagonalFormula;
    ExpressionBuilder areaFormula;
    ExpressionBuilder areaFromDiagonalFormula;
    ExpressionBuilder sideFromAreaFormula;
    ExpressionBuilder sideFromDiagonalFormula;
    ExpressionBuilder sideFromPerimeterFormula;
    
    public SquareFormulas2() {
    	// Falls back to the default cell map; the symbols map is left unset here, as it also is in
    	// the single-argument constructor.
    	this(getFirstButton());
    }
    
    public SquareFormulas2(CellMap table) {
    	this.table = table;
    }
    
    public SquareFormulas2(CellMap table,LinkedHashMap<Integer, String> symbols) {
    	this.table = table;
    	this.symbols = symbols;
    }
    
    /**
     * Every cell is keyed by a PolygonQuantity2 ordinal, the same integer the conversion methods
     * use for placeholders and preset values, so this map and the formulas must agree on those
     * keys. Each cell gets a translated symbol, a theme colour and a Quantity kind.
     */
    public static CellMap getFirstButton() {
    	CellMap table = new CellMap();
    	table.setCell(PolygonQuantity2.Side.ordinal(), new String[]{NaN.text.Translator.translate("a")}, ColorTheme.getOrange(), Quantity.Side);
    	table.setCell(PolygonQuantity2.Diagonal.ordinal(), new String[]{NaN.text.Translator.translate("d")}, ColorTheme.getDefaultFill(), Quantity.Side);
    	table.setCell(PolygonQuantity2.Area.ordinal(), new String[]{NaN.text.Translator.translate("P")}, ColorTheme.getRed(), Quantity.Area);
    	table.setCell(PolygonQuantity2.Perimeter.ordinal(), new String[]{NaN.text.Translator.translate("Obw")}, ColorTheme.getErrorColor(), Quantity.Area);
    	table.setCell(PolygonQuantity2.Inradius.ordinal(), new String[]{"r"}, ColorTheme.getAccentColor(), Quantity.Side);
    	table.setCell(PolygonQuantity2.Circumradius.ordinal(), new String[]{"R"}, ColorTheme.getAccentColor(), Quantity.Side);
    	return table;
    }
    
    /**
     * LinkedHashMap keeps insertion order, so the names come out as side, diagonal, area,
     * perimeter, inradius, circumradius.
     */
    public static LinkedHashMap<Integer, String> getSecondButton() {
    	LinkedHashMap<Integer, String> so = new LinkedHashMap<>();
    	so.put(PolygonQuantity2.Side.ordinal(), NaN.text.Translator.translate("Bok"));
    	so.put(PolygonQuantity2.Diagonal.ordinal(), NaN.text.Translator.translate("Przekątna"));
    	so.put(PolygonQuantity2.Area.ordinal(), NaN.text.Translator.translate("Pole"));
    	so.put(PolygonQuantity2.Perimeter.ordinal(), NaN.text.Translator.translate("Obwód"));
    	so.put(PolygonQuantity2.Inradius.ordinal(), NaN.text.Translator.translate("Promień okręgu wpisanego"));
    	so.put(PolygonQuantity2.Circumradius.ordinal(), NaN.text.Translator.translate("Promień okręgu opisanego"));
    	return so;
    }
    
    public ResultHolder getThirdButton() {
    	// Passing null means build receives no preset values, so the side is left unset.
    	return sideToArea(null);
    }
    
    public ResultHolder sideToArea(Operand side) {
    	if(areaFormula == null) {
    		areaFormula = new ExpressionBuilder(table);
    		areaFormula.add(getTerm(PolygonQuantity2.Area.ordinal()));
    		// The leading text and the Side placeholder go in one call, and the bracket mode
    		// governs whether the side value is wrapped before the exponent tokens are appended.
    		areaFormula.add(" = ", PolygonQuantity2.Side.ordinal(), BracketMode.IfNotNaturalOrPI);
    		areaFormula.add(MarkupTags.powOpen);
    		areaFormula.add("2");
    		areaFormula.add(MarkupTags.powClose);
    	}
    	// The map stays null rather than empty when no operand is given. With side 3 the built
    	// area is 3 squared, 9.
    	HashMap<Integer, Operand> presetValues = null;
    	if(side != null) {
    		presetValues = new HashMap<>();
    		presetValues.put(PolygonQuantity2.Side.ordinal(), side);
    	}
    	return areaFormula.build(presetValues);
    }
    
    public ResultHolder diagonalToArea() {
    	return diagonalToArea(null);
    }
    
    public ResultHolder diagonalToArea(Operand diagonal) {
    	if(areaFromDiagonalFormula == null) {
    		areaFromDiagonalFormula = new ExpressionBuilder(table);
    		areaFromDiagonalFormula.add(getTerm(PolygonQuantity2.Area.ordinal()));
    		areaFromDiagonalFormula.add(" = ");
    		// The area is d squared over 2, laid out as a fraction: the counter holds the diagonal
    		// placeholder and its exponent, and the denominator holds 2. For example, diagonal 4
    		// gives 16 / 2 = 8.
    		areaFromDiagonalFormula.add(MarkupTags.fractionOpen);
    		areaFromDiagonalFormula.add(MarkupTags.counterOpen, PolygonQuantity2.Diagonal.ordinal(), BracketMode.IfNotNaturalOrPI);
    		areaFromDiagonalFormula.add(MarkupTags.powOpen);
    		areaFromDiagonalFormula.add("2");
    		areaFromDiagonalFormula.add(MarkupTags.powClose);
    		areaFromDiagonalFormula.add(MarkupTags.counterClose);
    		areaFromDiagonalFormula.add(MarkupTags.denominatorOpen);
    		areaFromDiagonalFormula.add("2");
    		areaFromDiagonalFormula.add(MarkupTags.denominatorClose);
    		areaFromDiagonalFormula.add(MarkupTags.fractionClose);
    	}
    	HashMap<Integer, Operand> presetValues = null;
    	if(diagonal != null) {
    		presetValues = new HashMap<>();
    		presetValues.put(PolygonQuantity2.Diagonal.ordinal(), diagonal);
    	}
    	return areaFromDiagonalFormula.build(presetValues);
    }
    
    public ResultHolder sideToPerimeter() {
    	return sideToPerimeter(null);
    }
    
    public ResultHolder sideToPerimeter(Operand side) {
    	// The formula is 4 * a, so side 5 gives a perimeter of 20.
    	if(perimeterFormula == null) {
    		perimeterFormula = new ExpressionBuilder(table);
    		perimeterFormula.add(getTerm(PolygonQuantity2.Perimeter.ordinal()));
    		perimeterFormula.add(" = ");
    		perimeterFormula.add("4");
    		// IfNotSimpleOrRoot decides whether the side placeholder needs brackets after the
    		// multiplication sign.
    		perimeterFormula.add("*", PolygonQuantity2.Side.ordinal(), BracketMode.IfNotSimpleOrRoot);
    	}
    	HashMap<Integer, Operand> presetValues = null;
    	if(side != null) {
    		presetValues = new HashMap<>();
    		presetValues.put(PolygonQuantity2.Side.ordinal(), side);
    	}
    	return perimeterFormula.build(presetValues);
    }
    
    public ResultHolder sideToDiagonal() {
    	return sideToDiagonal(null);
    }
    
    public ResultHolder sideToDiagonal(Operand side) {
    	if(diagonalFormula == null) {
    		diagonalFormula = new ExpressionBuilder(table);
    		diagonalFormula.add(getTerm(PolygonQuantity2.Diagonal.ordinal()));
    		// The diagonal is a * sqrt(2), with the side placeholder placed directly after the
    		// equals sign; side 1 gives about 1.414.
    		diagonalFormula.add(" = ", PolygonQuantity2.Side.ordinal(), BracketMode.IfNotSimpleOrRoot);
    		diagonalFormula.add("*");
    		diagonalFormula.add(MarkupTags.sqrtOpen);
    		diagonalFormula.add("2");
    		diagonalFormula.add(MarkupTags.sqrtClose);
    	}
    	HashMap<Integer, Operand> presetValues = null;
    	if(side != null) {
    		presetValues = new HashMap<>();
    		presetValues.put(PolygonQuantity2.Side.ordinal(), side);
    	}
    	return diagonalFormula.build(presetValues);
    }
    
  
    public ResultHolder areaToSide() {
    	return areaToSide(null);
    }
    
    public ResultHolder areaToSide(Operand area) {
    	if(sideFromAreaFormula == null) {
    		sideFromAreaFormula = new ExpressionBuilder(table);
    		sideFromAreaFormula.add(getTerm(PolygonQuantity2.Side.ordinal()));
    		sideFromAreaFormula.add(" = ");
    		// Inside a root the placeholder uses NotDisplay, since the root already groups it, so
    		// no brackets are shown. Area 16 gives side 4.
    		sideFromAreaFormula.add(MarkupTags.sqrtOpen, PolygonQuantity2.Area.ordinal(), BracketMode.NotDisplay);
    		sideFromAreaFormula.add(MarkupTags.sqrtClose);
    	}
    	HashMap<Integer, Operand> presetValues = null;
    	if(area != null) {
    		presetValues = new HashMap<>();
    		presetValues.put(PolygonQuantity2.Area.ordinal(), area);
    	}
    	return sideFromAreaFormula.build(presetValues);
    }
    
    public ResultHolder diagonalToSide() {
    	return diagonalToSide(null);
    }
    
    public ResultHolder diagonalToSide(Operand diagonal) {
    	if(sideFromDiagonalFormula == null) {
    		sideFromDiagonalFormula = new ExpressionBuilder(table);
    		sideFromDiagonalFormula.add(getTerm(PolygonQuantity2.Side.ordinal()));
    		sideFromDiagonalFormula.add(" = ");
    		// The side is d * sqrt(2) / 2, with the diagonal placeholder leading the counter;
    		// diagonal 2 gives sqrt(2), about 1.414.
    		sideFromDiagonalFormula.add(MarkupTags.fractionOpen);
    		sideFromDiagonalFormula.add(MarkupTags.counterOpen, PolygonQuantity2.Diagonal.ordinal(), BracketMode.IfNotSimpleOrRoot);
    		sideFromDiagonalFormula.add("*");
    		sideFromDiagonalFormula.add(MarkupTags.sqrtOpen);
    		sideFromDiagonalFormula.add("2");
    		sideFromDiagonalFormula.add(MarkupTags.sqrtClose);
    		sideFromDiagonalFormula.add(MarkupTags.counterClose);
    		sideFromDiagonalFormula.add(MarkupTags.denominatorOpen);
    		sideFromDiagonalFormula.add("2");
    		sideFromDiagonalFormula.add(MarkupTags.denominatorClose);
    		sideFromDiagonalFormula.add(MarkupTags.fractionClose);
    	}
    	HashMap<Integer, Operand> presetValues = null;
    	if(diagonal != null) {
    		presetValues = new HashMap<>();
    		presetValues.put(PolygonQuantity2.Diagonal.ordinal(), diagonal);
    	}
    	return sideFromDiagonalFormula.build(presetValues);
    }
    
    public ResultHolder perimeterToSide() {
    	return perimeterToSide(null);
    }
    
    public ResultHolder perimeterToSide(Operand perimeter) {
    	if(sideFromPerimeterFormula == null) {
    		sideFromPerimeterFormula = new ExpressionBuilder(table);
    		sideFromPerimeterFormula.add(getTerm(PolygonQuantity2.Side.ordinal()));
    		sideFromPerimeterFormula.add(" = ");
    		sideFromPerimeterFormula.add(MarkupTags.fractionOpen);
    		// The fraction bar groups the perimeter, so its brackets are not displayed. Perimeter
    		// 20 gives side 5.
    		sideFromPerimeterFormula.add(MarkupTags.counterOpen, PolygonQuantity2.Perimeter.ordinal(), BracketMode.NotDisplay);
    		sideFromPerimeterFormula.add(MarkupTags.counterClose);
    		sideFromPerimeterFormula.add(MarkupTags.denominatorOpen);
    		sideFromPerimeterFormula.add("4");
    		sideFromPerimeterFormula.add(MarkupTags.denominatorClose);
    		sideFromPerimeterFormula.add(MarkupTags.fractionClose);
    	}
    	HashMap<Integer, Operand> presetValues = null;
    	if(perimeter != null) {
    		presetValues = new HashMap<>();
    		presetValues.put(PolygonQuantity2.Perimeter.ordinal(), perimeter);
    	}
    	return sideFromPerimeterFormula.build(presetValues);
    }
    
    public ResultHolder getSideFormula(int quantity) {
    	return getSideFormula(quantity,null);
    }
    

    /**
     * Only Inradius maps to Side; every other ordinal, including ones that are not radii, maps to
     * Diagonal. The builder is not cached, so each call allocates a new one. Side 6 gives an
     * inradius of 3, and diagonal 10 gives a circumradius of 5.
     */
    public ResultHolder getSideFormula(int quantity, Operand length) {
    	// the inradius is half the side, the circumradius half the diagonal
    	int quantity2 = (int) (quantity == PolygonQuantity2.Inradius.ordinal() ? PolygonQuantity2.Side.ordinal() : PolygonQuantity2.Diagonal.ordinal());
    	ExpressionBuilder formula = new ExpressionBuilder(table);
		formula.add(getTerm(quantity));
		formula.add(" = ");
		formula.add(MarkupTags.fractionOpen);
		// The placeholder, like the preset below, refers to quantity2, the source length, not to
		// the requested radius.
		formula.add(MarkupTags.counterOpen, quantity2, BracketMode.NotDisplay);
		formula.add(MarkupTags.counterClose);
		formula.add(MarkupTags.denominatorOpen);
		formula.add("2");
		formula.add(MarkupTags.denominatorClose);
		formula.add(MarkupTags.fractionClose);

    	HashMap<Integer, Operand> presetValues = null;
    	if(length != null) {
    		presetValues = new HashMap<>();
    		// The operand is stored under the side or diagonal ordinal, so callers pass that
    		// length, not the radius.
    		presetValues.put(quantity2, length);
    	}
    	return formula.build(presetValues);
    }
    
    public ResultHolder getRadiusFormula(int quantity) {
    	return getRadiusFormula(quantity,null);
    }
    

    /**
     * This mirrors getSideFormula: Side maps to Inradius, and any other ordinal maps to
     * Circumradius, giving 2 * r or 2 * R. For example, circumradius 5 gives diagonal 10. This
     * builder is also rebuilt on every call.
     */
    public ResultHolder getRadiusFormula(int quantity, Operand length) {
    	// the side is twice the inradius, the diagonal twice the circumradius
    	int quantity2 = (int) (quantity == PolygonQuantity2.Side.ordinal() ? PolygonQuantity2.Inradius.ordinal() : PolygonQuantity2.Circumradius.ordinal());
    	ExpressionBuilder formula = new ExpressionBuilder(table);
		formula.add(getTerm(quantity));
		formula.add(" = ");
		formula.add("2");
		formula.add("*", quantity2, BracketMode.IfNotSimpleOrRoot);

    	HashMap<Integer, Operand> presetValues = null;
    	if(length != null) {
    		presetValues = new HashMap<>();
    		// As in getSideFormula, the operand is keyed by the radius ordinal that the result is
    		// multiplied from.
    		presetValues.put(quantity2, length);
    	}
    	return formula.build(presetValues);
    }

    
}
