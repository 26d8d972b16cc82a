/*
 * Builds the rhombus calculator's cell table and a set of display formulas over it, each tied to
 * cells keyed by RhombusField ordinals. getFirstButton defines one cell per field and
 * getSecondButton the matching labels, and the constructors store these in the inherited table and
 * symbols fields. Most formula getters create an ExpressionBuilder over table on first use and
 * keep it in a field. On each call they pass a map holding only the operands the caller supplied,
 * or null when none were given. Area-to-side and area-to-height requests go to a lazily created
 * SquareFormulas2 that holds this rhombus's area, side and perimeter terms.
 */
package NaN.triangle;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken;
import NaN.calc.formula.Operand;

/**
 * Every constructor sets table, and each formula builder is created over whatever table holds at
 * its first use.
 */
@SuppressLint("UseSparseArrays")
public class Rhombus2 extends NaN.calc.FormulaBuilder {

    /**
     * Uses a fresh cell set from getFirstButton as the table; symbols is not set here.
     */
    public Rhombus2() {
        this(getFirstButton());
    }

    /**
     * Stores the given cell map as the table by reference; symbols is left as the superclass
     * leaves it.
     */
    public Rhombus2(NaN.calc.CellMap cells) {
        super();
        table = cells;
    }

    /**
     * Takes both the cell table and the label map, for example the results of getFirstButton and
     * getSecondButton.
     */
    public Rhombus2(NaN.calc.CellMap cells, LinkedHashMap<Integer, String> symbols) {
        super();
        this.table = cells;
        this.symbols = symbols;
    }

    /**
     * Creates one cell per RhombusField entry, keyed by ordinal, each with a translated symbol, a
     * theme color and its quantity kind. The two diagonals share the default fill and the two
     * angles share violet. A new map is built on every call.
     */
    public static NaN.calc.CellMap getFirstButton() {
        NaN.calc.CellMap cells = new NaN.calc.CellMap();

        cells.setCell(RhombusField.Side.ordinal(), new String[]{NaN.text.Translator.translate("a")}, ColorTheme.getOrange(), NaN.calc.Quantity.Side);
        cells.setCell(RhombusField.Height.ordinal(), new String[]{NaN.text.Translator.translate("h")}, ColorTheme.getLightBlue(), NaN.calc.Quantity.Side);
        cells.setCell(RhombusField.Area.ordinal(), new String[]{NaN.text.Translator.translate("P")}, ColorTheme.getRed(), NaN.calc.Quantity.Area);
        cells.setCell(RhombusField.Perimeter.ordinal(), new String[]{NaN.text.Translator.translate("Obw")}, ColorTheme.getErrorColor(), NaN.calc.Quantity.Area);

        cells.setCell(RhombusField.Diagonal1.ordinal(), new String[]{NaN.text.Translator.translate("d₁")}, ColorTheme.getDefaultFill(), NaN.calc.Quantity.Side);
        cells.setCell(RhombusField.Diagonal2.ordinal(), new String[]{NaN.text.Translator.translate("d₂")}, ColorTheme.getDefaultFill(), NaN.calc.Quantity.Side);

        cells.setCell(RhombusField.Alpha.ordinal(), new String[]{NaN.text.Translator.translate("α")}, ColorTheme.getViolet(), NaN.calc.Quantity.Angle);
        cells.setCell(RhombusField.Beta.ordinal(), new String[]{NaN.text.Translator.translate("β")}, ColorTheme.getViolet(), NaN.calc.Quantity.Angle);

        return cells;
    }

    /**
     * Labels the same ordinals as getFirstButton. LinkedHashMap keeps insertion order, so the
     * labels iterate as Side, Height, Area, Perimeter, the diagonals, then the angles.
     */
    public static LinkedHashMap<Integer, String> getSecondButton() {

        LinkedHashMap<Integer, String> symbols = new LinkedHashMap<>();

        symbols.put(RhombusField.Side.ordinal(), NaN.text.Translator.translate("Bok"));
        symbols.put(RhombusField.Height.ordinal(), NaN.text.Translator.translate("Wysokość"));
        symbols.put(RhombusField.Area.ordinal(), NaN.text.Translator.translate("Pole"));
        symbols.put(RhombusField.Perimeter.ordinal(), NaN.text.Translator.translate("Obwód"));

        symbols.put(RhombusField.Diagonal1.ordinal(), NaN.text.Translator.translate("Przekątna I"));
        symbols.put(RhombusField.Diagonal2.ordinal(), NaN.text.Translator.translate("Przekątna II"));

        symbols.put(RhombusField.Alpha.ordinal(), NaN.text.Translator.translate("Kąt I"));
        symbols.put(RhombusField.Beta.ordinal(), NaN.text.Translator.translate("Kąt II"));

        return symbols;
    }

    /**
     * Stays null until the first getThirdButton call, then holds the same solver for the object's
     * lifetime.
     */
    SquareFormulas2 sideSolver;

    /**
     * Builds the delegate square solver once. It starts from SquareFormulas2's own cells and
     * inserts this rhombus's Area, Side and Perimeter terms at the PolygonQuantity2 positions, so
     * the rhombus's terms occupy those slots.
     */
    public SquareFormulas2 getThirdButton() {
        if (sideSolver == null) {
            NaN.calc.CellMap cells = SquareFormulas2.getFirstButton();
            cells.insertCell(PolygonQuantity2.Area.ordinal(), getTerm(RhombusField.Area.ordinal()));
            cells.insertCell(PolygonQuantity2.Side.ordinal(), getTerm(RhombusField.Side.ordinal()));
            cells.insertCell(PolygonQuantity2.Perimeter.ordinal(), getTerm(RhombusField.Perimeter.ordinal()));
            sideSolver = new SquareFormulas2(cells);
        }
        return sideSolver;
    }

    public NaN.calc.ResultHolder getArea() {
        return getAreaFormula(null, null);
    }

    /**
     * Created once, then reused with a different operand map on each call.
     */
    ExpressionBuilder areaFormula;

    /**
     * Formula P = a * h. With side 5 and height 4 the map is {Side: 5, Height: 4} and the product
     * is 20. Either operand may be given alone.
     */
    public NaN.calc.ResultHolder getAreaFormula(Operand side, Operand height) {
        if (areaFormula == null) {
            areaFormula = new ExpressionBuilder(table);
            areaFormula.add(getTerm(RhombusField.Area.ordinal()));
            areaFormula.add(" = ", RhombusField.Side.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            areaFormula.add("*", RhombusField.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        }
        // Stays null rather than empty when both operands are null, which is the case getArea
        // uses.
        HashMap<Integer, Operand> values = null;
        if (side != null || height != null) {
            values = new HashMap<>();
            if (side != null) values.put(RhombusField.Side.ordinal(), side);
            if (height != null) values.put(RhombusField.Height.ordinal(), height);
        }
        return areaFormula.build(values);
    }

    public NaN.calc.ResultHolder getAreaByDiagonals() {
        return getAreaByDiagonalsFormula(null, null);
    }

    ExpressionBuilder areaByDiagonalsFormula;

    /**
     * Formula P = d1 * d2 / 2, laid out as a fraction with the product in the numerator and 2 in
     * the denominator. For d1 = 6 and d2 = 8 it gives 48 / 2 = 24.
     */
    public NaN.calc.ResultHolder getAreaByDiagonalsFormula(Operand diagonal1, Operand diagonal2) {
        if (areaByDiagonalsFormula == null) {
            areaByDiagonalsFormula = new ExpressionBuilder(table);
            areaByDiagonalsFormula.add(getTerm(RhombusField.Area.ordinal()));
            areaByDiagonalsFormula.add(" = ");
            // The open and close tags are added in matched pairs inside the fraction pair, with
            // the numerator before the denominator.
            areaByDiagonalsFormula.add(NaN.calc.formula.MarkupTags.fractionOpen);
            areaByDiagonalsFormula.add(NaN.calc.formula.MarkupTags.counterOpen, RhombusField.Diagonal1.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            areaByDiagonalsFormula.add("*", RhombusField.Diagonal2.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            areaByDiagonalsFormula.add(NaN.calc.formula.MarkupTags.counterClose);
            areaByDiagonalsFormula.add(NaN.calc.formula.MarkupTags.denominatorOpen);
            areaByDiagonalsFormula.add("2");
            areaByDiagonalsFormula.add(NaN.calc.formula.MarkupTags.denominatorClose);
            areaByDiagonalsFormula.add(NaN.calc.formula.MarkupTags.fractionClose);
        }
        HashMap<Integer, Operand> values = null;
        if (diagonal1 != null || diagonal2 != null) {
            values = new HashMap<>();
            if (diagonal1 != null) values.put(RhombusField.Diagonal1.ordinal(), diagonal1);
            if (diagonal2 != null) values.put(RhombusField.Diagonal2.ordinal(), diagonal2);
        }
        return areaByDiagonalsFormula.build(values);
    }

    public NaN.calc.ResultHolder getSideFromArea() {
        return getSideFromAreaWith(null);
    }

    /**
     * Delegates to the square solver's sideToPerimeter with the area as its operand, through the
     * solver getThirdButton creates with this rhombus's terms.
     */
    public NaN.calc.ResultHolder getSideFromAreaWith(Operand area) {
        return getThirdButton().sideToPerimeter(area);
    }

    public NaN.calc.ResultHolder getDiagonal1() {
        return getDiagonal1Formula(null, null);
    }

    ExpressionBuilder diagonal1Formula;

    /**
     * Formula d1 = 2P / d2, rearranged from the diagonal area formula. For P = 24 and d2 = 8 it
     * gives 48 / 8 = 6. The denominator uses BracketMode.NotDisplay, while the area in the
     * numerator uses IfNotSimpleOrRoot.
     */
    public NaN.calc.ResultHolder getDiagonal1Formula(Operand area, Operand diagonal2) {
        if (diagonal1Formula == null) {
            diagonal1Formula = new ExpressionBuilder(table);
            diagonal1Formula.add(getTerm(RhombusField.Diagonal1.ordinal()));
            diagonal1Formula.add(" = ");
            diagonal1Formula.add(NaN.calc.formula.MarkupTags.fractionOpen);
            diagonal1Formula.add(NaN.calc.formula.MarkupTags.counterOpen);
            diagonal1Formula.add("2");
            diagonal1Formula.add("*", RhombusField.Area.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            diagonal1Formula.add(NaN.calc.formula.MarkupTags.counterClose);
            diagonal1Formula.add(NaN.calc.formula.MarkupTags.denominatorOpen, RhombusField.Diagonal2.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            diagonal1Formula.add(NaN.calc.formula.MarkupTags.denominatorClose);
            diagonal1Formula.add(NaN.calc.formula.MarkupTags.fractionClose);
        }
        HashMap<Integer, Operand> values = null;
        if (area != null || diagonal2 != null) {
            values = new HashMap<>();
            if (area != null) values.put(RhombusField.Area.ordinal(), area);
            if (diagonal2 != null) values.put(RhombusField.Diagonal2.ordinal(), diagonal2);
        }
        return diagonal1Formula.build(values);
    }

    public NaN.calc.ResultHolder getDiagonal2() {
        return getDiagonal2Formula(null, null);
    }

    ExpressionBuilder diagonal2Formula;

    /**
     * Mirrors getDiagonal1Formula with the diagonals swapped: d2 = 2P / d1, so P = 24 and d1 = 6
     * give 8. The second argument binds to Diagonal1, not Diagonal2.
     */
    public NaN.calc.ResultHolder getDiagonal2Formula(Operand area, Operand diagonal1) {
        if (diagonal2Formula == null) {
            diagonal2Formula = new ExpressionBuilder(table);
            diagonal2Formula.add(getTerm(RhombusField.Diagonal2.ordinal()));
            diagonal2Formula.add(" = ");
            diagonal2Formula.add(NaN.calc.formula.MarkupTags.fractionOpen);
            diagonal2Formula.add(NaN.calc.formula.MarkupTags.counterOpen);
            diagonal2Formula.add("2");
            diagonal2Formula.add("*", RhombusField.Area.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            diagonal2Formula.add(NaN.calc.formula.MarkupTags.counterClose);
            diagonal2Formula.add(NaN.calc.formula.MarkupTags.denominatorOpen, RhombusField.Diagonal1.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            diagonal2Formula.add(NaN.calc.formula.MarkupTags.denominatorClose);
            diagonal2Formula.add(NaN.calc.formula.MarkupTags.fractionClose);
        }
        HashMap<Integer, Operand> values = null;
        if (area != null || diagonal1 != null) {
            values = new HashMap<>();
            if (area != null) values.put(RhombusField.Area.ordinal(), area);
            if (diagonal1 != null) values.put(RhombusField.Diagonal1.ordinal(), diagonal1);
        }
        return diagonal2Formula.build(values);
    }

    public NaN.calc.ResultHolder getSideFromAreaHeight() {
        return getSideFormula(null, null);
    }

    ExpressionBuilder sideFormula;

    /**
     * Formula a = P / h, rearranged from P = a * h. P = 20 and h = 4 give 5. Each operand sits
     * alone in its numerator or denominator with NotDisplay brackets.
     */
    public NaN.calc.ResultHolder getSideFormula(Operand area, Operand height) {
        if (sideFormula == null) {
            sideFormula = new ExpressionBuilder(table);
            sideFormula.add(getTerm(RhombusField.Side.ordinal()));
            sideFormula.add(" = ");
            sideFormula.add(NaN.calc.formula.MarkupTags.fractionOpen);
            sideFormula.add(NaN.calc.formula.MarkupTags.counterOpen, RhombusField.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            sideFormula.add(NaN.calc.formula.MarkupTags.counterClose);
            sideFormula.add(NaN.calc.formula.MarkupTags.denominatorOpen, RhombusField.Height.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            sideFormula.add(NaN.calc.formula.MarkupTags.denominatorClose);
            sideFormula.add(NaN.calc.formula.MarkupTags.fractionClose);
        }
        HashMap<Integer, Operand> values = null;
        if (area != null || height != null) {
            values = new HashMap<>();
            if (area != null) values.put(RhombusField.Area.ordinal(), area);
            if (height != null) values.put(RhombusField.Height.ordinal(), height);
        }
        return sideFormula.build(values);
    }

    public NaN.calc.ResultHolder getHeightFromArea() {
        return getHeightFromAreaWith(null);
    }

    /**
     * Delegates to the square solver's perimeterToSide with the area as its operand, through the
     * same cached SquareFormulas2 that getSideFromAreaWith uses.
     */
    public NaN.calc.ResultHolder getHeightFromAreaWith(Operand area) {
        return getThirdButton().perimeterToSide(area);
    }

    public NaN.calc.ResultHolder getHeight() {
        return getHeightFormula(null, null);
    }

    ExpressionBuilder heightFormula;

    /**
     * Formula h = P / a, the counterpart of getSideFormula with Side in the denominator instead of
     * Height. P = 20 and a = 5 give 4.
     */
    public NaN.calc.ResultHolder getHeightFormula(Operand area, Operand side) {
        if (heightFormula == null) {
            heightFormula = new ExpressionBuilder(table);
            heightFormula.add(getTerm(RhombusField.Height.ordinal()));
            heightFormula.add(" = ");
            heightFormula.add(NaN.calc.formula.MarkupTags.fractionOpen);
            heightFormula.add(NaN.calc.formula.MarkupTags.counterOpen, RhombusField.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            heightFormula.add(NaN.calc.formula.MarkupTags.counterClose);
            heightFormula.add(NaN.calc.formula.MarkupTags.denominatorOpen, RhombusField.Side.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            heightFormula.add(NaN.calc.formula.MarkupTags.denominatorClose);
            heightFormula.add(NaN.calc.formula.MarkupTags.fractionClose);
        }
        HashMap<Integer, Operand> values = null;
        if (area != null || side != null) {
            values = new HashMap<>();
            if (area != null) values.put(RhombusField.Area.ordinal(), area);
            if (side != null) values.put(RhombusField.Side.ordinal(), side);
        }
        return heightFormula.build(values);
    }

    public NaN.calc.ResultHolder getAngle(int index) {
        return getAngleFormula(index, null);
    }

    ExpressionBuilder angleFormula;

    /**
     * Adjacent rhombus angles sum to 180, so the requested angle is 180 minus the other one. Index
     * Beta makes second Alpha, and other = 60 then gives 120. Any index other than Alpha,
     * including a non-angle one, maps second to Alpha. The builder is recreated on every call
     * because its target depends on index, and the field keeps only the latest one.
     */
    public NaN.calc.ResultHolder getAngleFormula(int index, Operand other) {
        int second = index == RhombusField.Alpha.ordinal() ? RhombusField.Beta.ordinal() : RhombusField.Alpha.ordinal();
        angleFormula = new ExpressionBuilder(table);
        angleFormula.add(getTerm(index));
        angleFormula.add(" = ");
        angleFormula.add("180 - ", second, ExpressionToken.BracketMode.NotDisplay);
        HashMap<Integer, Operand> values = null;
        if (other != null) {
            values = new HashMap<>();
            values.put(second, other);
        }
        return angleFormula.build(values);
    }

    public NaN.calc.ResultHolder getSideFromAngle() {
        return getSideFromAngleFormula(null, null);
    }

    ExpressionBuilder sideFromAngleFormula;

    /**
     * Formula a = sqrt(P / sin α), rearranged from P = a² sin α. P = 18 and α = 30 degrees give
     * sqrt(18 / 0.5) = 6. The root wraps the whole fraction, so its tags open first and close
     * last.
     */
    public NaN.calc.ResultHolder getSideFromAngleFormula(Operand area, Operand alpha) {
        if (sideFromAngleFormula == null) {
            sideFromAngleFormula = new ExpressionBuilder(table);
            sideFromAngleFormula.add(getTerm(RhombusField.Side.ordinal()));
            sideFromAngleFormula.add(" = ");
            sideFromAngleFormula.add(NaN.calc.formula.MarkupTags.sqrtOpen);
            sideFromAngleFormula.add(NaN.calc.formula.MarkupTags.fractionOpen);
            sideFromAngleFormula.add(NaN.calc.formula.MarkupTags.counterOpen, RhombusField.Area.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            sideFromAngleFormula.add(NaN.calc.formula.MarkupTags.counterClose);
            sideFromAngleFormula.add(NaN.calc.formula.MarkupTags.denominatorOpen);
            sideFromAngleFormula.add("sin", RhombusField.Alpha.ordinal());
            sideFromAngleFormula.add(NaN.calc.formula.MarkupTags.denominatorClose);
            sideFromAngleFormula.add(NaN.calc.formula.MarkupTags.fractionClose);
            sideFromAngleFormula.add(NaN.calc.formula.MarkupTags.sqrtClose);
        }
        HashMap<Integer, Operand> values = null;
        if (area != null || alpha != null) {
            values = new HashMap<>();
            if (area != null) values.put(RhombusField.Area.ordinal(), area);
            if (alpha != null) values.put(RhombusField.Alpha.ordinal(), alpha);
        }
        return sideFromAngleFormula.build(values);
    }

    public NaN.calc.ResultHolder getAreaFromSideAngle() {
        return getAreaFromSideAngleFormula(null, null);
    }

    ExpressionBuilder areaFromSideAngleFormula;

    /**
     * Formula P = a² * sin α, with the IfNotNaturalOrPI bracket mode on the side before the power
     * markup. a = 6 and α = 30 degrees give 36 * 0.5 = 18, the inverse of getSideFromAngleFormula.
     */
    public NaN.calc.ResultHolder getAreaFromSideAngleFormula(Operand side, Operand alpha) {
        if (areaFromSideAngleFormula == null) {
            areaFromSideAngleFormula = new ExpressionBuilder(table);
            areaFromSideAngleFormula.add(getTerm(RhombusField.Area.ordinal()));
            areaFromSideAngleFormula.add(" = ", RhombusField.Side.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
            areaFromSideAngleFormula.add(NaN.calc.formula.MarkupTags.powOpen);
            areaFromSideAngleFormula.add("2");
            areaFromSideAngleFormula.add(NaN.calc.formula.MarkupTags.powClose);
            areaFromSideAngleFormula.add("*");
            areaFromSideAngleFormula.add("sin", RhombusField.Alpha.ordinal());
        }
        HashMap<Integer, Operand> values = null;
        if (side != null || alpha != null) {
            values = new HashMap<>();
            if (side != null) values.put(RhombusField.Side.ordinal(), side);
            if (alpha != null) values.put(RhombusField.Alpha.ordinal(), alpha);
        }
        return areaFromSideAngleFormula.build(values);
    }

}
