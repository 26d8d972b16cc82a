/*
 * Builds display-and-evaluate formulas for a trapezoid. Its cells are keyed by GeometryQuantity
 * ordinals: bases a and b, legs c and d, height h, area, perimeter, diagonals, angles α and β, and
 * segments x and y. createVariables fills the CellMap that every ExpressionBuilder here reads, and
 * createLabels gives a matching ordinal-to-label map. Each formula comes as a pair: a wrapper that
 * passes only nulls (plus an index where needed), and a build method. The build method assembles
 * the expression token by token, collects the non-null operands into a map keyed by ordinal, and
 * hands that map to ExpressionBuilder.build. Only the perimeter expression is cached across calls;
 * every other builder is created anew on each call.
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
import NaN.calc.formula.Operand;
import NaN.text.Translator;

import static NaN.calc.formula.ExpressionToken.BracketMode.IfNotNaturalOrPI;
import static NaN.calc.formula.ExpressionToken.BracketMode.IfNotSimpleOrRoot;
import static NaN.calc.formula.ExpressionToken.BracketMode.NotDisplay;
import static NaN.calc.formula.MarkupTags.counterClose;
import static NaN.calc.formula.MarkupTags.counterOpen;
import static NaN.calc.formula.MarkupTags.denominatorClose;
import static NaN.calc.formula.MarkupTags.denominatorOpen;
import static NaN.calc.formula.MarkupTags.fractionClose;
import static NaN.calc.formula.MarkupTags.fractionOpen;
import static NaN.calc.formula.MarkupTags.powClose;
import static NaN.calc.formula.MarkupTags.powOpen;

/**
 * The operand maps are HashMap<Integer, Operand>, so Android lint's suggestion to use SparseArray
 * is silenced for the whole class.
 */
@SuppressLint("UseSparseArrays")
public class TrapezoidFormulas2 extends FormulaBuilder {

    /**
     * Built lazily by the first buildPerimeterFormula call and reused afterwards, so it stays
     * bound to the table it saw then; protected, so subclasses can reach it.
     */
    protected ExpressionBuilder perimeterBuilder;
    /**
     * Replaced on every buildAreaFormula call, so only the most recent area expression is held.
     */
    private ExpressionBuilder areaBuilder;
    /**
     * Replaced on every buildHeightFormula call, like areaBuilder.
     */
    private ExpressionBuilder heightBuilder;

    /**
     * Each instance made this way gets its own new table from createVariables.
     */
    public TrapezoidFormulas2() {
        this(createVariables());
    }

    /**
     * Sets the table field inherited from FormulaBuilder; every ExpressionBuilder created later is
     * bound to it, so it must be in place before any formula method runs.
     */
    public TrapezoidFormulas2(CellMap table) {
        this.table = table;
    }

    /**
     * Registers one cell per quantity, keyed by its GeometryQuantity ordinal, with a translated
     * symbol, a colour and a Quantity kind. The build methods refer to cells by these same
     * ordinals, so any quantity a formula uses has to be registered here.
     */
    public static CellMap createVariables() {
        CellMap table = new CellMap();
        table.setCell(GeometryQuantity.SideA.ordinal(), new String[]{Translator.translate("a")}, ColorTheme.getOrange(), Quantity.Side);
        table.setCell(GeometryQuantity.SideB.ordinal(), new String[]{Translator.translate("b")}, ColorTheme.getOrange(), Quantity.Side);
        table.setCell(GeometryQuantity.SideC.ordinal(), new String[]{Translator.translate("c")}, ColorTheme.getOrange(), Quantity.Side);
        table.setCell(GeometryQuantity.SideD.ordinal(), new String[]{Translator.translate("d")}, ColorTheme.getOrange(), Quantity.Side);
        table.setCell(GeometryQuantity.Height.ordinal(), new String[]{Translator.translate("h")}, ColorTheme.getLightBlue(), Quantity.Side);
        table.setCell(GeometryQuantity.Area.ordinal(), new String[]{Translator.translate("P")}, ColorTheme.getRed(), Quantity.Area);
        table.setCell(GeometryQuantity.Perimeter.ordinal(), new String[]{Translator.translate("Obw")}, ColorTheme.getErrorColor(), Quantity.Area);
        table.setCell(GeometryQuantity.Diagonal1.ordinal(), new String[]{Translator.translate("d₁")}, ColorTheme.getDefaultFill(), Quantity.Side);
        table.setCell(GeometryQuantity.Diagonal2.ordinal(), new String[]{Translator.translate("d₂")}, ColorTheme.getDefaultFill(), Quantity.Side);
        table.setCell(GeometryQuantity.Alpha.ordinal(), new String[]{Translator.translate("α")}, ColorTheme.getViolet(), Quantity.Angle);
        table.setCell(GeometryQuantity.Beta.ordinal(), new String[]{Translator.translate("β")}, ColorTheme.getViolet(), Quantity.Angle);
        table.setCell(GeometryQuantity.SegmentX.ordinal(), new String[]{Translator.translate("x")}, ColorTheme.getOrange(), Quantity.Side);
        table.setCell(GeometryQuantity.SegmentY.ordinal(), new String[]{Translator.translate("y")}, ColorTheme.getOrange(), Quantity.Side);

        return table;
    }

    /**
     * LinkedHashMap keeps insertion order, so callers iterating the labels see them in the same
     * order the cells are registered; keys are the same ordinals as in createVariables.
     */
    public static LinkedHashMap<Integer, String> createLabels() {
        LinkedHashMap<Integer, String> names = new LinkedHashMap<>();
        names.put(GeometryQuantity.SideA.ordinal(), Translator.translate("Dłuższa podstawa"));
        names.put(GeometryQuantity.SideB.ordinal(), Translator.translate("Krótsza podstawa"));
        names.put(GeometryQuantity.SideC.ordinal(), Translator.translate("Ramię I"));
        names.put(GeometryQuantity.SideD.ordinal(), Translator.translate("Ramię II"));
        names.put(GeometryQuantity.Height.ordinal(), Translator.translate("Wysokość"));
        names.put(GeometryQuantity.Area.ordinal(), Translator.translate("Pole"));
        names.put(GeometryQuantity.Perimeter.ordinal(), Translator.translate("Obwód"));
        names.put(GeometryQuantity.Diagonal1.ordinal(), Translator.translate("Przekątna I"));
        names.put(GeometryQuantity.Diagonal2.ordinal(), Translator.translate("Przekątna II"));
        names.put(GeometryQuantity.Alpha.ordinal(), Translator.translate("Kąt między dłuższą podstawą a ramieniem I"));
        names.put(GeometryQuantity.Beta.ordinal(), Translator.translate("Kąt między dłuższą podstawą a ramieniem II"));
        names.put(GeometryQuantity.SegmentX.ordinal(), Translator.translate("Odcinek I"));
        names.put(GeometryQuantity.SegmentY.ordinal(), Translator.translate("Odcinek II"));

        return names;
    }

    /**
     * All operands are null, so the operand map stays null when passed to build.
     */
    public ResultHolder areaFormula() {
        return buildAreaFormula(null, null, null);
    }

    /**
     * Builds P = (a + b)/2 * h, with the fraction tokens nested as fractionOpen, counter,
     * denominator, fractionClose. Example: a = 10, b = 6, h = 4 gives (10 + 6)/2 * 4 = 32.
     */
    public ResultHolder buildAreaFormula(Operand a, Operand b, Operand h) {
        areaBuilder = new ExpressionBuilder(table);
        areaBuilder.add(getTerm(GeometryQuantity.Area.ordinal()));
        areaBuilder.add(" = ");
        areaBuilder.add(fractionOpen);
        areaBuilder.add(counterOpen, GeometryQuantity.SideA.ordinal(), IfNotSimpleOrRoot);
        areaBuilder.add(" + ", GeometryQuantity.SideB.ordinal(), IfNotSimpleOrRoot);
        areaBuilder.add(counterClose);
        areaBuilder.add(denominatorOpen);
        areaBuilder.add("2");
        areaBuilder.add(denominatorClose);
        areaBuilder.add(fractionClose);
        areaBuilder.add("*", GeometryQuantity.Height.ordinal(), IfNotSimpleOrRoot);

        // The map stays null unless at least one operand is supplied, and only supplied operands
        // get an entry, keyed by the ordinal of the variable they replace.
        HashMap<Integer, Operand> values = null;
        if (a != null || b != null || h != null) {
            values = new HashMap<>();
            if (a != null) values.put(GeometryQuantity.SideA.ordinal(), a);
            if (b != null) values.put(GeometryQuantity.SideB.ordinal(), b);
            if (h != null) values.put(GeometryQuantity.Height.ordinal(), h);
        }
        return areaBuilder.build(values);
    }

    public ResultHolder heightFormula() {
        return buildHeightFormula(null, null, null);
    }

    /**
     * Rearranges the area formula to h = 2P/(a + b). Example: P = 32, a = 10, b = 6 gives 64/16 =
     * 4. Side a is added together with denominatorOpen, so it is the first term under the bar.
     */
    public ResultHolder buildHeightFormula(Operand area, Operand a, Operand b) {
        heightBuilder = new ExpressionBuilder(table);

        heightBuilder.add(getTerm(GeometryQuantity.Height.ordinal()));
        heightBuilder.add(" = ");
        heightBuilder.add(fractionOpen);
        heightBuilder.add(counterOpen);
        heightBuilder.add("2");
        heightBuilder.add("*", GeometryQuantity.Area.ordinal(), IfNotSimpleOrRoot);
        heightBuilder.add(counterClose);
        heightBuilder.add(denominatorOpen, GeometryQuantity.SideA.ordinal(), IfNotSimpleOrRoot);
        heightBuilder.add(" + ", GeometryQuantity.SideB.ordinal(), IfNotSimpleOrRoot);
        heightBuilder.add(denominatorClose);
        heightBuilder.add(fractionClose);

        HashMap<Integer, Operand> values = null;
        if (a != null || b != null || area != null) {
            values = new HashMap<>();
            if (a != null) values.put(GeometryQuantity.SideA.ordinal(), a);
            if (b != null) values.put(GeometryQuantity.SideB.ordinal(), b);
            if (area != null) values.put(GeometryQuantity.Area.ordinal(), area);
        }

        return heightBuilder.build(values);
    }

    public ResultHolder sideFromAreaFormula(int index) {
        return buildSideFromArea(index, null, null, null);
    }

    /**
     * Solves the area formula for one base: target = 2P/h minus the other base. Only the SideA
     * ordinal subtracts b; any other index is treated as asking for b and subtracts a. Example for
     * a: 2*32/4 - 6 = 10.
     */
    public ResultHolder buildSideFromArea(int index, Operand area, Operand h, Operand otherSide) {
        GeometryQuantity side = GeometryQuantity.SideA;
        if (index == GeometryQuantity.SideA.ordinal()) {
            side = GeometryQuantity.SideB;
        }

        // A local builder rather than a field, so nothing carries over between calls.
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(index));
        builder.add(" = ");
        builder.add(fractionOpen);
        builder.add(counterOpen);
        builder.add("2");
        builder.add("*", GeometryQuantity.Area.ordinal(), IfNotSimpleOrRoot);
        builder.add(counterClose);
        builder.add(denominatorOpen, GeometryQuantity.Height.ordinal(), NotDisplay);
        builder.add(denominatorClose);
        builder.add(fractionClose);
        builder.add(" - ", side.ordinal(), IfNotSimpleOrRoot);

        HashMap<Integer, Operand> values = null;
        if (area != null || h != null || otherSide != null) {
            values = new HashMap<>();
            if (area != null) values.put(GeometryQuantity.Area.ordinal(), area);
            if (h != null) values.put(GeometryQuantity.Height.ordinal(), h);
            // otherSide is stored under whichever base is subtracted, so its key follows index
            // rather than being fixed.
            if (otherSide != null) values.put(side.ordinal(), otherSide);
        }

        return builder.build(values);
    }

    public ResultHolder perimeterFormula() {
        return buildPerimeterFormula(null, null, null, null);
    }

    /**
     * Builds Obw = a + b + c + d. Example: 10 + 6 + 5 + 5 = 26.
     */
    public ResultHolder buildPerimeterFormula(Operand a, Operand b, Operand c, Operand d) {
        // the perimeter expression is built once and reused
        if (perimeterBuilder == null) {
            perimeterBuilder = new ExpressionBuilder(table);

            perimeterBuilder.add(getTerm(GeometryQuantity.Perimeter.ordinal()));
            perimeterBuilder.add(" = ", GeometryQuantity.SideA.ordinal(), IfNotSimpleOrRoot);
            perimeterBuilder.add(" + ", GeometryQuantity.SideB.ordinal(), IfNotSimpleOrRoot);
            perimeterBuilder.add(" + ", GeometryQuantity.SideC.ordinal(), IfNotSimpleOrRoot);
            perimeterBuilder.add(" + ", GeometryQuantity.SideD.ordinal(), IfNotSimpleOrRoot);
        }

        // Because the cached builder is reused, only this map differs between calls. A table
        // change after the first call is not picked up, since the builder kept its original table.
        HashMap<Integer, Operand> values = null;

        if (a != null || b != null || c != null || d != null) {
            values = new HashMap<>();
            if (a != null) values.put(GeometryQuantity.SideA.ordinal(), a);
            if (b != null) values.put(GeometryQuantity.SideB.ordinal(), b);
            if (c != null) values.put(GeometryQuantity.SideC.ordinal(), c);
            if (d != null) values.put(GeometryQuantity.SideD.ordinal(), d);
        }

        return perimeterBuilder.build(values);
    }

    public ResultHolder sideFromPerimeter(int index) {
        return buildSideFromPerimeter(index, null, null, null, null);
    }

    /**
     * Solves the perimeter for one side: Obw minus the other three, which the switch picks so the
     * target never appears on the right. index must be the ordinal of SideA to SideD. An ordinal
     * past GeometryQuantity.values() throws ArrayIndexOutOfBoundsException. Any other quantity
     * matches no case and leaves side1 null, so side1.ordinal() throws NullPointerException.
     */
    public ResultHolder buildSideFromPerimeter(int index, Operand perimeter, Operand otherSideA, Operand otherSideB, Operand otherSideC) {
        GeometryQuantity side = GeometryQuantity.values()[index];
        GeometryQuantity side1 = null;
        GeometryQuantity side2 = null;
        GeometryQuantity side3 = null;

        switch (side) {
            case SideA:
                side1 = GeometryQuantity.SideB;
                side2 = GeometryQuantity.SideC;
                side3 = GeometryQuantity.SideD;
                break;

            case SideB:
                side1 = GeometryQuantity.SideA;
                side2 = GeometryQuantity.SideC;
                side3 = GeometryQuantity.SideD;
                break;

            case SideC:
                side1 = GeometryQuantity.SideA;
                side2 = GeometryQuantity.SideB;
                side3 = GeometryQuantity.SideD;
                break;

            case SideD:
                side1 = GeometryQuantity.SideA;
                side2 = GeometryQuantity.SideB;
                side3 = GeometryQuantity.SideC;
                break;

        }

        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(index));
        // Example for a with Obw = 26, b = 6, c = 5, d = 5: 26 - 6 - 5 - 5 = 10.
        builder.add(" = ", GeometryQuantity.Perimeter.ordinal(), IfNotSimpleOrRoot);
        builder.add(" - ", side1.ordinal(), IfNotSimpleOrRoot);
        builder.add(" - ", side2.ordinal(), IfNotSimpleOrRoot);
        builder.add(" - ", side3.ordinal(), IfNotSimpleOrRoot);

        HashMap<Integer, Operand> values = null;
        if (perimeter != null || otherSideA != null || otherSideB != null || otherSideC != null) {
            values = new HashMap<>();
            if (perimeter != null) values.put(GeometryQuantity.Perimeter.ordinal(), perimeter);
            // The three optional sides fill side1, side2 and side3 in switch order, so their
            // meaning shifts with index; for SideC they stand for a, b and d.
            if (otherSideA != null) values.put(side1.ordinal(), otherSideA);
            if (otherSideB != null) values.put(side2.ordinal(), otherSideB);
            if (otherSideC != null) values.put(side3.ordinal(), otherSideC);

        }
        return builder.build(values);
    }

    public ResultHolder segmentFormula(int index) {
        return buildSegmentFormula(index, null, null, null);
    }

    /**
     * Relates the bases to segments x and y through a = b + x + y; each other part is the first
     * term minus the remaining two. index must be the ordinal of SideA, SideB, SegmentX or
     * SegmentY. Any other quantity leaves side1 null and fails at side1.ordinal().
     */
    public ResultHolder buildSegmentFormula(int index, Operand perimeter, Operand otherSideA, Operand otherSideB) {
        GeometryQuantity side = GeometryQuantity.values()[index];
        GeometryQuantity side1 = null;
        GeometryQuantity side2 = null;
        GeometryQuantity side3 = null;
        // Minus by default; only the SideA case switches it to plus, and the same operator joins
        // both later terms.
        String operator = " - ";

        // the longer base is a sum of the other parts, the rest are differences
        switch (side) {
            case SideA:
                side1 = GeometryQuantity.SideB;
                side2 = GeometryQuantity.SegmentX;
                side3 = GeometryQuantity.SegmentY;
                operator = " + ";
                break;

            case SideB:
                side1 = GeometryQuantity.SideA;
                side2 = GeometryQuantity.SegmentX;
                side3 = GeometryQuantity.SegmentY;
                break;

            case SegmentX:
                side1 = GeometryQuantity.SideA;
                side2 = GeometryQuantity.SideB;
                side3 = GeometryQuantity.SegmentY;
                break;

            case SegmentY:
                side1 = GeometryQuantity.SideA;
                side2 = GeometryQuantity.SideB;
                side3 = GeometryQuantity.SegmentX;
                break;

        }

        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(index));
        // Examples: b = 6, x = 2, y = 2 gives a = 6 + 2 + 2 = 10. For x with a = 10, b = 6, y = 2
        // the result is 10 - 6 - 2 = 2.
        builder.add(" = ", side1.ordinal(), IfNotSimpleOrRoot);
        builder.add(operator, side2.ordinal(), IfNotSimpleOrRoot);
        builder.add(operator, side3.ordinal(), IfNotSimpleOrRoot);

        HashMap<Integer, Operand> values = null;
        if (perimeter != null || otherSideA != null || otherSideB != null) {
            values = new HashMap<>();
            // The operand named perimeter fills side1, the first term after the equals sign,
            // whatever quantity that is for this index; otherSideA and otherSideB fill side2 and
            // side3.
            if (perimeter != null) values.put(side1.ordinal(), perimeter);
            if (otherSideA != null) values.put(side2.ordinal(), otherSideA);
            if (otherSideB != null) values.put(side3.ordinal(), otherSideB);
        }
        return builder.build(values);
    }

    public ResultHolder segmentXFormula() {
        return buildSegmentXFormula(null, null, null, null);
    }

    /**
     * Derives x from all four sides: x = ((a - b)² + c² - d²)/(2(a - b)). Example: a = 10, b = 6,
     * c = 5, d = 5 gives (16 + 25 - 25)/8 = 2. Equal bases make the denominator zero.
     */
    public ResultHolder buildSegmentXFormula(Operand a, Operand b, Operand c, Operand d) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(GeometryQuantity.SegmentX.ordinal()));
        builder.add(" = ");
        builder.add(fractionOpen);
        builder.add(counterOpen);
        // Literal brackets wrap a - b so the whole difference is squared here and multiplied by 2
        // in the denominator. The legs c and d are squared singly under the IfNotNaturalOrPI
        // bracket mode.
        builder.add("(", GeometryQuantity.SideA.ordinal(), IfNotSimpleOrRoot);
        builder.add(" - ", GeometryQuantity.SideB.ordinal(), IfNotSimpleOrRoot);
        builder.add(")");
        builder.add(powOpen);
        builder.add("2");
        builder.add(powClose);
        builder.add(" + ", GeometryQuantity.SideC.ordinal(), IfNotNaturalOrPI);
        builder.add(powOpen);
        builder.add("2");
        builder.add(powClose);
        builder.add(" - ", GeometryQuantity.SideD.ordinal(), IfNotNaturalOrPI);
        builder.add(powOpen);
        builder.add("2");
        builder.add(powClose);
        builder.add(counterClose);
        builder.add(denominatorOpen);
        builder.add("2");
        builder.add("(", GeometryQuantity.SideA.ordinal(), IfNotSimpleOrRoot);
        builder.add(" - ", GeometryQuantity.SideB.ordinal(), IfNotSimpleOrRoot);
        builder.add(")");
        builder.add(denominatorClose);
        builder.add(fractionClose);

        // Each of a, b, c and d appears in the expression; b and a each appear twice, both times
        // under the same ordinal and so the same map entry.
        HashMap<Integer, Operand> values = null;
        if (a != null || b != null || c != null || d != null) {
            values = new HashMap<>();
            if (a != null) values.put(GeometryQuantity.SideA.ordinal(), a);
            if (b != null) values.put(GeometryQuantity.SideB.ordinal(), b);
            if (c != null) values.put(GeometryQuantity.SideC.ordinal(), c);
            if (d != null) values.put(GeometryQuantity.SideD.ordinal(), d);
        }
        return builder.build(values);
    }

    public ResultHolder segmentXTangentFormula() {
        return buildSegmentXTangent(null, null, null, null);
    }

    /**
     * Derives x from the base difference and the two angles: x = (a - b)·tgβ/(tgα + tgβ). With α =
     * β the tangents cancel to (a - b)/2, e.g. 2 for a = 10, b = 6.
     */
    public ResultHolder buildSegmentXTangent(Operand a, Operand b, Operand alpha, Operand beta) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(GeometryQuantity.SegmentX.ordinal()));
        builder.add(" = ");
        builder.add(fractionOpen);
        builder.add(counterOpen);
        builder.add("(", GeometryQuantity.SideA.ordinal(), IfNotSimpleOrRoot);
        builder.add(" - ", GeometryQuantity.SideB.ordinal(), IfNotSimpleOrRoot);
        builder.add(")");
        builder.add(" * ");
        // Beta appears in both numerator and denominator under the same ordinal, so one supplied
        // beta is keyed once and serves both places.
        builder.add("tg", GeometryQuantity.Beta.ordinal(), NotDisplay);
        builder.add(counterClose);
        builder.add(denominatorOpen);
        builder.add("tg", GeometryQuantity.Alpha.ordinal(), NotDisplay);
        builder.add(" + ");
        builder.add("tg", GeometryQuantity.Beta.ordinal(), NotDisplay);
        builder.add(denominatorClose);
        builder.add(fractionClose);

        HashMap<Integer, Operand> values = null;
        if (a != null || b != null || alpha != null || beta != null) {
            values = new HashMap<>();
            if (a != null) values.put(GeometryQuantity.SideA.ordinal(), a);
            if (b != null) values.put(GeometryQuantity.SideB.ordinal(), b);
            if (alpha != null) values.put(GeometryQuantity.Alpha.ordinal(), alpha);
            if (beta != null) values.put(GeometryQuantity.Beta.ordinal(), beta);
        }
        return builder.build(values);
    }

    public ResultHolder perimeterFromAreaFormula() {
        return buildPerimeterFromArea(null, null, null, null);
    }

    /**
     * Replaces a + b in the perimeter sum with 2P/h, which equals it by the area formula: Obw =
     * 2P/h + c + d. Example: 2*32/4 + 5 + 5 = 26.
     */
    public ResultHolder buildPerimeterFromArea(Operand area, Operand h, Operand a, Operand b) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(GeometryQuantity.Perimeter.ordinal()));
        builder.add(" = ");
        builder.add(fractionOpen);
        builder.add(counterOpen);
        builder.add("2");
        builder.add("*", GeometryQuantity.Area.ordinal(), IfNotSimpleOrRoot);
        builder.add(counterClose);
        builder.add(denominatorOpen, GeometryQuantity.Height.ordinal(), NotDisplay);
        builder.add(denominatorClose);
        builder.add(fractionClose);
        builder.add(" + ", GeometryQuantity.SideC.ordinal(), IfNotSimpleOrRoot);
        builder.add(" + ", GeometryQuantity.SideD.ordinal(), IfNotSimpleOrRoot);

        HashMap<Integer, Operand> values = null;
        if (area != null || h != null || a != null || b != null) {
            values = new HashMap<>();
            if (area != null) values.put(GeometryQuantity.Area.ordinal(), area);
            if (h != null) values.put(GeometryQuantity.Height.ordinal(), h);
            // Operands a and b fill SideC and SideD, the two legs that follow the fraction.
            if (a != null) values.put(GeometryQuantity.SideC.ordinal(), a);
            if (b != null) values.put(GeometryQuantity.SideD.ordinal(), b);
        }

        return builder.build(values);
    }

    public ResultHolder sideCDFormula(int index) {
        return buildSideCDFormula(index, null, null, null, null);
    }

    /**
     * Solves that same relation for one leg: target = Obw - 2P/h - the other leg. Only the SideC
     * ordinal subtracts d; any other index subtracts c. Example for c: 26 - 2*32/4 - 5 = 5.
     */
    public ResultHolder buildSideCDFormula(int index, Operand area, Operand height, Operand a, Operand b) {
        GeometryQuantity side = GeometryQuantity.SideC;
        if (index == GeometryQuantity.SideC.ordinal()) {
            side = GeometryQuantity.SideD;
        }

        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(index));
        // Perimeter opens the right side directly after the equals sign; the fraction and the
        // other leg are then subtracted from it.
        builder.add(" = ", GeometryQuantity.Perimeter.ordinal(), NotDisplay);
        builder.add(" - ");
        builder.add(fractionOpen);
        builder.add(counterOpen);
        builder.add("2");
        builder.add("*", GeometryQuantity.Area.ordinal(), IfNotSimpleOrRoot);
        builder.add(counterClose);
        builder.add(denominatorOpen, GeometryQuantity.Height.ordinal(), NotDisplay);
        builder.add(denominatorClose);
        builder.add(fractionClose);
        builder.add(" - ", side.ordinal(), IfNotSimpleOrRoot);

        HashMap<Integer, Operand> values = null;
        if (height != null || a != null || b != null || area != null) {
            values = new HashMap<>();
            if (height != null) values.put(GeometryQuantity.Area.ordinal(), height);
            if (a != null) values.put(GeometryQuantity.Height.ordinal(), a);
            if (area != null) values.put(GeometryQuantity.Perimeter.ordinal(), area);
            if (b != null) values.put(side.ordinal(), b);
        }

        return builder.build(values);
    }

    public ResultHolder areaFromPerimeterFormula() {
        return buildAreaFromPerimeter(null, null, null, null);
    }

    /**
     * Inverts the same relation for area: P = h(Obw - c - d)/2, since Obw - c - d equals a + b.
     * Example: 4*(26 - 10)/2 = 32.
     */
    public ResultHolder buildAreaFromPerimeter(Operand perimeter, Operand h, Operand a, Operand b) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(GeometryQuantity.Area.ordinal()));
        builder.add(" = ");
        builder.add(fractionOpen);
        builder.add(counterOpen, GeometryQuantity.Height.ordinal(), IfNotSimpleOrRoot);
        builder.add("*");
        // The literal brackets keep Obw - c - d together as a single factor multiplied by h.
        builder.add("(", GeometryQuantity.Perimeter.ordinal(), NotDisplay);
        builder.add(" - ", GeometryQuantity.SideC.ordinal(), IfNotSimpleOrRoot);
        builder.add(" - ", GeometryQuantity.SideD.ordinal(), IfNotSimpleOrRoot);
        builder.add(")");
        builder.add(counterClose);
        builder.add(denominatorOpen);
        builder.add("2");
        builder.add(denominatorClose);
        builder.add(fractionClose);

        HashMap<Integer, Operand> values = null;
        if (perimeter != null || h != null || a != null || b != null) {
            values = new HashMap<>();
            if (perimeter != null) values.put(GeometryQuantity.Perimeter.ordinal(), perimeter);
            if (h != null) values.put(GeometryQuantity.Height.ordinal(), h);
            if (a != null) values.put(GeometryQuantity.SideC.ordinal(), a);
            if (b != null) values.put(GeometryQuantity.SideD.ordinal(), b);
        }
        return builder.build(values);
    }

    public ResultHolder heightFromPerimeterFormula() {
        return buildHeightFromPerimeter(null, null, null, null);
    }

    /**
     * Height from area and perimeter: h = 2P/(Obw - c - d), the denominator again standing for a +
     * b. Example: 64/16 = 4. If c + d equals Obw the denominator is zero.
     */
    public ResultHolder buildHeightFromPerimeter(Operand perimeter, Operand area, Operand a, Operand b) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(GeometryQuantity.Height.ordinal()));
        builder.add(" = ");
        builder.add(fractionOpen);
        builder.add(counterOpen);
        builder.add("2");
        builder.add("*", GeometryQuantity.Area.ordinal(), IfNotSimpleOrRoot);
        builder.add(counterClose);
        builder.add(denominatorOpen, GeometryQuantity.Perimeter.ordinal(), NotDisplay);
        builder.add(" - ", GeometryQuantity.SideC.ordinal(), IfNotSimpleOrRoot);
        builder.add(" - ", GeometryQuantity.SideD.ordinal(), IfNotSimpleOrRoot);
        builder.add(denominatorClose);
        builder.add(fractionClose);

        HashMap<Integer, Operand> values = null;
        // As elsewhere, the map is null unless some operand is given; perimeter, area and both
        // legs each map to their own ordinal.
        if (perimeter != null || area != null || a != null || b != null) {
            values = new HashMap<>();
            if (perimeter != null) values.put(GeometryQuantity.Perimeter.ordinal(), perimeter);
            if (area != null) values.put(GeometryQuantity.Area.ordinal(), area);
            if (a != null) values.put(GeometryQuantity.SideC.ordinal(), a);
            if (b != null) values.put(GeometryQuantity.SideD.ordinal(), b);
        }

        return builder.build(values);
    }
}
