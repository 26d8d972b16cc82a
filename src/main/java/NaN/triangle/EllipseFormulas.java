/*
 * Builds the display pieces for the ellipse solver: the default cell map with symbols, colours and
 * quantities, the cell labels, and formula token sequences for the area, the perimeter and each
 * axis. Each build method lays out the formula through an ExpressionBuilder over the shared cell
 * map, then supplies operand values keyed by EllipseProperty ordinal. The get variants pass no
 * values and yield the bare formula. Ellipse uses the bare ones for its formula sections and the
 * filled ones while deriving values.
 */
package NaN.triangle;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import NaN.calc.CellMap;
import NaN.calc.ComparisonOperator;
import NaN.calc.FormulaBuilder;
import NaN.calc.Quantity;
import NaN.calc.ResultHolder;
import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;
import NaN.text.Translator;

/**
 * Silences the Android lint hint to replace the HashMap<Integer, Operand> value maps with
 * SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class EllipseFormulas extends FormulaBuilder
{

    /**
     * Only the two-argument constructor assigns symbols; this one and the CellMap constructor set
     * only table.
     */
    public EllipseFormulas()
    {
        this(getFirstButton());
    }

    public EllipseFormulas(CellMap cells)
    {
        table = cells;
    }

    public EllipseFormulas(CellMap cells, LinkedHashMap<Integer, String> results)
    {
        table = cells;
        symbols = results;
    }

    /**
     * One cell per EllipseProperty ordinal, each given a translated symbol, a colour and a
     * quantity.
     */
    public static CellMap getFirstButton()
    {
        CellMap button1 = new CellMap();
        button1.setCell(
            EllipseProperty.SemiMajorAxis.ordinal(),
            new String[]{ Translator.translate("a") },
            ColorTheme.getOrange(),
            Quantity.Side);
        button1.setCell(
            EllipseProperty.SemiMinorAxis.ordinal(),
            new String[]{ Translator.translate("b") },
            ColorTheme.getOrange(),
            Quantity.Side);
        button1.setCell(
            EllipseProperty.Area.ordinal(),
            new String[]{ Translator.translate("P") },
            ColorTheme.getRed(),
            Quantity.Area);
        button1.setCell(
            EllipseProperty.Perimeter.ordinal(),
            new String[]{ Translator.translate("Obw") },
            ColorTheme.getErrorColor(),
            Quantity.Area);
        return button1;
    }

    public static LinkedHashMap<Integer, String> getSecondButton()
    {
        // LinkedHashMap keeps insertion order: semi-major, semi-minor, area, perimeter.
        LinkedHashMap<Integer, String> button2 = new LinkedHashMap<>();
        button2.put(EllipseProperty.SemiMajorAxis.ordinal(), Translator.translate("Półoś wielka"));
        button2.put(EllipseProperty.SemiMinorAxis.ordinal(), Translator.translate("Półoś mała"));
        button2.put(EllipseProperty.Area.ordinal(), Translator.translate("Pole"));
        button2.put(EllipseProperty.Perimeter.ordinal(), Translator.translate("Obwód"));
        return button2;
    }

    public ResultHolder getThirdButton()
    {
        // The area formula with no values substituted.
        return buildAreaFormula(null, null);
    }

    public ResultHolder buildAreaFormula(Operand semiMajorAxis, Operand semiMinorAxis)
    {
        ExpressionBuilder fs = new ExpressionBuilder(table);
        fs.add(getTerm(EllipseProperty.Area.ordinal()));
        fs.add(" = ");
        fs.add(MarkupTags.pi);
        fs.add("*", EllipseProperty.SemiMajorAxis.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        fs.add("*", EllipseProperty.SemiMinorAxis.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        // vs stays null when no operand is given, so build receives null; otherwise it holds only
        // the non-null operands, so one known axis can be filled while the other is not.
        HashMap<Integer, Operand> vs = null;
        if (semiMajorAxis != null || semiMinorAxis != null) {
            vs = new HashMap<>();
            if (semiMajorAxis != null) {
                vs.put(EllipseProperty.SemiMajorAxis.ordinal(), semiMajorAxis);
            }
            if (semiMinorAxis != null) {
                vs.put(EllipseProperty.SemiMinorAxis.ordinal(), semiMinorAxis);
            }
        }
        return fs.build(vs);
    }

    public ResultHolder getAxisFormula(int cell)
    {
        return buildAxisFormula(cell, null, null);
    }

    public ResultHolder buildAxisFormula(int cell, Operand value, Operand otherAxis)
    {
        // Any cell other than SemiMajorAxis selects SemiMajorAxis as the other axis, so passing
        // SemiMinorAxis gives the formula for b with a in the denominator.
        EllipseProperty other = (cell == EllipseProperty.SemiMajorAxis.ordinal() ? EllipseProperty.SemiMinorAxis : EllipseProperty.SemiMajorAxis);
        ExpressionBuilder fs = new ExpressionBuilder(table);
        fs.add(getTerm(cell));
        fs.add(" = ");
        fs.add(MarkupTags.fractionOpen);
        // The area sits in the numerator and π times the other axis in the denominator, laying out
        // area / (π·other).
        fs.add(MarkupTags.counterOpen, EllipseProperty.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        fs.add(MarkupTags.counterClose);
        fs.add(MarkupTags.denominatorOpen);
        fs.add(MarkupTags.pi);
        fs.add("*", other.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        fs.add(MarkupTags.denominatorClose);
        fs.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> vs = null;
        if (value != null || otherAxis != null) {
            vs = new HashMap<>();
            if (value != null) {
                // The value argument fills the Area cell, not the axis being computed.
                vs.put(EllipseProperty.Area.ordinal(), value);
            }
            if (otherAxis != null) {
                vs.put(other.ordinal(), otherAxis);
            }
        }
        return fs.build(vs);
    }

    public ResultHolder getPerimeterFormula()
    {
        return buildPerimeterFormula(null, null);
    }

    public ResultHolder buildPerimeterFormula(Operand semiMajorAxis, Operand semiMinorAxis)
    {
        ExpressionBuilder fs = new ExpressionBuilder(table);
        fs.add(getTerm(EllipseProperty.Perimeter.ordinal()));
        // Uses the approximately-equal symbol, matching the operator Ellipse uses when showing the
        // computed perimeter.
        fs.add(" " + operatorSymbol(ComparisonOperator.ApproximatelyEqual) + " ");
        fs.add(MarkupTags.pi);
        fs.add("(");
        fs.add(MarkupTags.fractionOpen);
        fs.add(MarkupTags.counterOpen);
        fs.add("3");
        fs.add("(", EllipseProperty.SemiMajorAxis.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        fs.add("+", EllipseProperty.SemiMinorAxis.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        fs.add(")");
        fs.add(MarkupTags.counterClose);
        fs.add(MarkupTags.denominatorOpen);
        fs.add("2");
        fs.add(MarkupTags.denominatorClose);
        fs.add(MarkupTags.fractionClose);
        fs.add(" - ");
        // The square root opens at the semi-major axis and closes after the semi-minor axis,
        // enclosing a·b.
        fs.add(MarkupTags.sqrtOpen, EllipseProperty.SemiMajorAxis.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        fs.add("*", EllipseProperty.SemiMinorAxis.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        fs.add(MarkupTags.sqrtClose);
        fs.add(")");
        HashMap<Integer, Operand> vs = null;
        if (semiMajorAxis != null || semiMinorAxis != null) {
            vs = new HashMap<>();
            if (semiMajorAxis != null) {
                vs.put(EllipseProperty.SemiMajorAxis.ordinal(), semiMajorAxis);
            }
            if (semiMinorAxis != null) {
                vs.put(EllipseProperty.SemiMinorAxis.ordinal(), semiMinorAxis);
            }
        }
        return fs.build(vs);
    }
}
