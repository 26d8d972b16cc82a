/*
 * Builds cell definitions, labels and formulas for a trapezoid in one of two layouts, chosen by a
 * GeometryQuantity variant of Alpha or Beta. The variant decides which of SideC and SideD fills
 * each leg role, which angle and base segment get cells, and which segment the base formulas use.
 * It is fixed at construction. The static buildDefinitions and buildLabels produce the table and
 * label map for a variant, and the constructor stores the table. getFormulaFor and
 * buildPerimeterFormula each create a new ExpressionBuilder over that table on every call and bind
 * only the operands the caller supplies.
 */
package NaN.triangle;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken;
import NaN.calc.formula.Operand;

@SuppressLint("UseSparseArrays")
public class Trapezoid extends TrapezoidFormulas2 {

    /**
     * Set only through the private setVariant called from the constructor, so it never changes
     * afterwards. Every check compares against Alpha, except the SegmentY check against Beta, so
     * any other value behaves like Beta in getSecondButton, getLeg2 and the SideA and SideB
     * formulas.
     */
    private GeometryQuantity variant;

    /**
     * Sets variant before table. The formulas refer to SegmentX or SegmentY and to SideC or SideD
     * according to variant, and buildDefinitions defines exactly those cells for the same variant.
     */
    public Trapezoid(GeometryQuantity variant, NaN.calc.CellMap cells) {
        super();
        setVariant(variant);
        this.table = cells;
    }

    /**
     * In the non-extended form, Height, the variant's own angle and the other segment get no
     * cells.
     */
    public static NaN.calc.CellMap buildDefinitions(GeometryQuantity variant) {
        return buildDefinitions(variant, false);
    }

    /**
     * Every variant gets the eight common cells: four sides, area, perimeter and two diagonals.
     * Alpha adds Beta and SegmentY, and Beta adds Alpha and SegmentX. With extended set, the
     * remaining Height, segment and angle cells are added with an extra true argument to setCell.
     * Any other variant gets only the common cells.
     */
    public static NaN.calc.CellMap buildDefinitions(GeometryQuantity variant, boolean extended) {
        NaN.calc.CellMap cells = new NaN.calc.CellMap();

        cells.setCell(GeometryQuantity.SideA.ordinal(), new String[]{NaN.text.Translator.translate("a")}, ColorTheme.getOrange(), NaN.calc.Quantity.Side);
        cells.setCell(GeometryQuantity.SideB.ordinal(), new String[]{NaN.text.Translator.translate("b")}, ColorTheme.getOrange(), NaN.calc.Quantity.Side);
        cells.setCell(GeometryQuantity.SideC.ordinal(), new String[]{NaN.text.Translator.translate("c")}, ColorTheme.getOrange(), NaN.calc.Quantity.Side);
        cells.setCell(GeometryQuantity.SideD.ordinal(), new String[]{NaN.text.Translator.translate("d")}, ColorTheme.getOrange(), NaN.calc.Quantity.Side);

        cells.setCell(GeometryQuantity.Area.ordinal(), new String[]{NaN.text.Translator.translate("P")}, ColorTheme.getRed(), NaN.calc.Quantity.Area);
        cells.setCell(GeometryQuantity.Perimeter.ordinal(), new String[]{NaN.text.Translator.translate("Obw")}, ColorTheme.getErrorColor(), NaN.calc.Quantity.Area);
        cells.setCell(GeometryQuantity.Diagonal1.ordinal(), new String[]{NaN.text.Translator.translate("d₁")}, ColorTheme.getDefaultFill(), NaN.calc.Quantity.Side);
        cells.setCell(GeometryQuantity.Diagonal2.ordinal(), new String[]{NaN.text.Translator.translate("d₂")}, ColorTheme.getDefaultFill(), NaN.calc.Quantity.Side);

        if (variant == GeometryQuantity.Alpha) {
            cells.setCell(GeometryQuantity.Beta.ordinal(), new String[]{NaN.text.Translator.translate("β")}, ColorTheme.getViolet(), NaN.calc.Quantity.Angle);
            cells.setCell(GeometryQuantity.SegmentY.ordinal(), new String[]{NaN.text.Translator.translate("y")}, ColorTheme.getOrange(), NaN.calc.Quantity.Side);

            if (extended) {
                cells.setCell(GeometryQuantity.Height.ordinal(), new String[]{NaN.text.Translator.translate("h")}, ColorTheme.getLightBlue(), NaN.calc.Quantity.Side,true);
                cells.setCell(GeometryQuantity.SegmentX.ordinal(), new String[]{NaN.text.Translator.translate("x")}, ColorTheme.getOrange(), NaN.calc.Quantity.Side,true);
                cells.setCell(GeometryQuantity.Alpha.ordinal(), new String[]{NaN.text.Translator.translate("α")}, ColorTheme.getViolet(), NaN.calc.Quantity.Angle,true);
            }
        }
        else if (variant == GeometryQuantity.Beta) {
            cells.setCell(GeometryQuantity.Alpha.ordinal(), new String[]{NaN.text.Translator.translate("α")}, ColorTheme.getViolet(), NaN.calc.Quantity.Angle);
            cells.setCell(GeometryQuantity.SegmentX.ordinal(), new String[]{NaN.text.Translator.translate("x")}, ColorTheme.getOrange(), NaN.calc.Quantity.Side);

            if (extended) {
                cells.setCell(GeometryQuantity.Height.ordinal(), new String[]{NaN.text.Translator.translate("h")}, ColorTheme.getLightBlue(), NaN.calc.Quantity.Side,true);
                cells.setCell(GeometryQuantity.SegmentY.ordinal(), new String[]{NaN.text.Translator.translate("y")}, ColorTheme.getOrange(), NaN.calc.Quantity.Side,true);
                cells.setCell(GeometryQuantity.Beta.ordinal(), new String[]{NaN.text.Translator.translate("β")}, ColorTheme.getViolet(), NaN.calc.Quantity.Angle,true);
            }
        }

        return cells;
    }

    /**
     * SideA and SideB are labelled for every variant, and the rest depend on the variant. The
     * labels of SideC and SideD swap between Alpha and Beta, and the side sharing Height's label
     * string is the one getLeg2 returns. Height is labelled even when the definitions were not
     * extended.
     */
    public static LinkedHashMap<Integer, String> buildLabels(GeometryQuantity variant) {

        LinkedHashMap<Integer, String> symbols = new LinkedHashMap<>();

        symbols.put(GeometryQuantity.SideA.ordinal(), NaN.text.Translator.translate("Dłuższa podstawa"));
        symbols.put(GeometryQuantity.SideB.ordinal(), NaN.text.Translator.translate("Krótsza podstawa"));

        if (variant == GeometryQuantity.Alpha) {

            symbols.put(GeometryQuantity.SideC.ordinal(), NaN.text.Translator.translate("Wysokość"));
            symbols.put(GeometryQuantity.SideD.ordinal(), NaN.text.Translator.translate("Ramię"));

            symbols.put(GeometryQuantity.Area.ordinal(), NaN.text.Translator.translate("Pole"));
            symbols.put(GeometryQuantity.Perimeter.ordinal(), NaN.text.Translator.translate("Obwód"));
            symbols.put(GeometryQuantity.Diagonal1.ordinal(), NaN.text.Translator.translate("Przekątna I"));
            symbols.put(GeometryQuantity.Diagonal2.ordinal(), NaN.text.Translator.translate("Przekątna II"));

            symbols.put(GeometryQuantity.Beta.ordinal(), NaN.text.Translator.translate("Kąt między dłuższą podstawą a ramieniem"));
            symbols.put(GeometryQuantity.SegmentY.ordinal(), NaN.text.Translator.translate("Odcinek"));

            symbols.put(GeometryQuantity.Height.ordinal(), NaN.text.Translator.translate("Wysokość"));
        }
        else if (variant == GeometryQuantity.Beta) {
            symbols.put(GeometryQuantity.SideC.ordinal(), NaN.text.Translator.translate("Ramię"));
            symbols.put(GeometryQuantity.SideD.ordinal(), NaN.text.Translator.translate("Wysokość"));

            symbols.put(GeometryQuantity.Area.ordinal(), NaN.text.Translator.translate("Pole"));
            symbols.put(GeometryQuantity.Perimeter.ordinal(), NaN.text.Translator.translate("Obwód"));
            symbols.put(GeometryQuantity.Diagonal1.ordinal(), NaN.text.Translator.translate("Przekątna I"));
            symbols.put(GeometryQuantity.Diagonal2.ordinal(), NaN.text.Translator.translate("Przekątna II"));

            symbols.put(GeometryQuantity.Alpha.ordinal(), NaN.text.Translator.translate("Kąt między dłuższą podstawą a ramieniem"));
            symbols.put(GeometryQuantity.SegmentX.ordinal(), NaN.text.Translator.translate("Odcinek"));

            symbols.put(GeometryQuantity.Height.ordinal(), NaN.text.Translator.translate("Wysokość"));
        }

        return symbols;
    }

    public GeometryQuantity getFirstButton() {
        return variant;
    }

    private void setVariant(GeometryQuantity variant) {
        this.variant = variant;
    }

    /**
     * Returns the leg that getLeg2 does not: SideD for Alpha and SideC otherwise.
     * buildPerimeterFormula adds it as the last term.
     */
    public GeometryQuantity getSecondButton() {
        return variant == GeometryQuantity.Alpha ? GeometryQuantity.SideD : GeometryQuantity.SideC;
    }

    /**
     * Returns SideC for Alpha and SideD otherwise. buildPerimeterFormula divides twice the area by
     * this side.
     */
    public GeometryQuantity getLeg2() {
        return variant == GeometryQuantity.Alpha ? GeometryQuantity.SideC : GeometryQuantity.SideD;
    }

    public NaN.calc.ResultHolder getFormula(int index) {
        return getFormulaFor(index, null, null);
    }

    /**
     * Builds one of four base relations and returns null for any other field, or for the segment
     * the variant has no cell for. SideA gives a = b + segment, SideB gives b = a - segment, and
     * SegmentX or SegmentY gives segment = a - b. The segment is SegmentY for Alpha and SegmentX
     * otherwise. other1 binds to the first right-hand operand and other2 to the second, so for
     * Beta, index SideB, a = 10 and x = 3 give b = 7.
     */
    public NaN.calc.ResultHolder getFormulaFor(int index, Operand other1, Operand other2) {
        // An index outside the enum's range throws ArrayIndexOutOfBoundsException before any
        // check.
        GeometryQuantity data = GeometryQuantity.values()[index];
        // Default operator; only the SideA case switches it to addition.
        String operator = " - ";

        GeometryQuantity result;
        GeometryQuantity other;
        switch (data) {
            case SideA:
                other = GeometryQuantity.SideB;
                result = variant == GeometryQuantity.Alpha ? GeometryQuantity.SegmentY : GeometryQuantity.SegmentX;
                operator = " + ";
                break;
            case SideB:
                other = GeometryQuantity.SideA;
                result = variant == GeometryQuantity.Alpha ? GeometryQuantity.SegmentY : GeometryQuantity.SegmentX;
                break;
            case SegmentX:
                if (variant == GeometryQuantity.Alpha) return null;
                other = GeometryQuantity.SideA;
                result = GeometryQuantity.SideB;
                break;
            case SegmentY:
                if (variant == GeometryQuantity.Beta) return null;
                other = GeometryQuantity.SideA;
                result = GeometryQuantity.SideB;
                break;
            default:
                other = null;
                result = null;
                return null;
        }

        // A new builder on every call, since the target field and operator change with index.
        ExpressionBuilder formula = new ExpressionBuilder(table);

        formula.add(getTerm(index));
        formula.add(" = ", other.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        formula.add(operator, result.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        HashMap<Integer, Operand> values = null;
        if (other1 != null || other2 != null) {
            values = new HashMap<>();
            if (other1 != null) values.put(other.ordinal(), other1);
            if (other2 != null) values.put(result.ordinal(), other2);
        }

        return formula.build(values);
    }

    public NaN.calc.ResultHolder getPerimeterFormula() {
        return buildPerimeterFormula(null, null, null);
    }

    /**
     * Formula Obw = 2P / leg2 + leg2 + leg1. Area 30, leg2 4 and leg1 5 give 60 / 4 + 4 + 5 = 24.
     * leg2 binds to getLeg2 and leg1 to getSecondButton, so which of SideC and SideD each fills
     * depends on the variant. The builder is created fresh on every call.
     */
    public NaN.calc.ResultHolder buildPerimeterFormula(Operand area, Operand leg2, Operand leg1) {

        ExpressionBuilder perFormula = new ExpressionBuilder(table);
        perFormula.add(getTerm(GeometryQuantity.Perimeter.ordinal()));
        perFormula.add(" = ");
        perFormula.add(NaN.calc.formula.MarkupTags.fractionOpen);
        perFormula.add(NaN.calc.formula.MarkupTags.counterOpen);
        perFormula.add("2");
        perFormula.add("*", GeometryQuantity.Area.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        perFormula.add(NaN.calc.formula.MarkupTags.counterClose);
        perFormula.add(NaN.calc.formula.MarkupTags.denominatorOpen, getLeg2().ordinal(), ExpressionToken.BracketMode.NotDisplay);
        perFormula.add(NaN.calc.formula.MarkupTags.denominatorClose);
        perFormula.add(NaN.calc.formula.MarkupTags.fractionClose);
        perFormula.add(" + ", getLeg2().ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        perFormula.add(" + ", getSecondButton().ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        HashMap<Integer, Operand> values = null;
        if (area != null || leg2 != null || leg1 != null) {
            values = new HashMap<>();
            if (area != null) values.put(GeometryQuantity.Area.ordinal(), area);
            if (leg2 != null) values.put(getLeg2().ordinal(), leg2);
            if (leg1 != null) values.put(getSecondButton().ordinal(), leg1);
        }

        return perFormula.build(values);
    }

}
