/*
 * Builds the formulas for a prism with an equilateral-triangle base, where a²√3/4 is the base
 * area. The formulas relate edge, height, total area, volume, base area and face area. Two static
 * factories supply the per-quantity cell table (symbol, colour, kind) and the descriptive names,
 * both keyed by PrismQuantity2 ordinals. The constructors store these in the inherited table and
 * symbols fields. Each formula method opens an ExpressionBuilder over that table and writes the
 * result term, " = " and a right-hand side made of markup tags, literals and operand slots. It
 * then builds the expression with a map holding only the operands the caller supplied. Every
 * no-argument overload passes nulls to its two-operand form, so each formula has a purely symbolic
 * variant.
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
import NaN.calc.formula.ExpressionToken;
import NaN.calc.formula.Operand;
import NaN.text.Translator;

import static NaN.calc.formula.MarkupTags.counterClose;
import static NaN.calc.formula.MarkupTags.counterOpen;
import static NaN.calc.formula.MarkupTags.denominatorClose;
import static NaN.calc.formula.MarkupTags.denominatorOpen;
import static NaN.calc.formula.MarkupTags.fractionClose;
import static NaN.calc.formula.MarkupTags.fractionOpen;
import static NaN.calc.formula.MarkupTags.powClose;
import static NaN.calc.formula.MarkupTags.powOpen;
import static NaN.calc.formula.MarkupTags.sqrtClose;
import static NaN.calc.formula.MarkupTags.sqrtOpen;

/**
 * The formula methods key their value maps by Integer ordinals in HashMap, which is the pattern
 * this Android lint check flags, so the check is silenced for the whole class.
 */
@SuppressLint("UseSparseArrays")
public class TriangularPrismFormulas extends FormulaBuilder {

    /**
     * Uses the full cell table from getFirstButton; symbols stays whatever FormulaBuilder
     * initialises it to, because only the three-argument constructor sets it.
     */
    public TriangularPrismFormulas() {
        this(TriangularPrismFormulas.getFirstButton());
    }

    /**
     * Every ExpressionBuilder in this class is created over this table, so the map must hold a
     * cell for each ordinal a formula refers to.
     */
    public TriangularPrismFormulas(CellMap cellMap) {
        table = cellMap;
    }

    /**
     * Used when descriptive names are needed alongside the cells, for example the map from
     * getSecondButton.
     */
    public TriangularPrismFormulas(CellMap cellMap, LinkedHashMap<Integer, String> symbols) {
        table = cellMap;
        this.symbols = symbols;
    }

    /**
     * Registers one cell per PrismQuantity2 constant, keyed by ordinal, so lookups do not depend
     * on the order of these calls. Each cell gets a translated symbol, a theme colour and a
     * Quantity kind. Reordering the enum changes the ordinals but not the pairing, because both
     * sides use ordinal().
     */
    public static CellMap getFirstButton() {
        CellMap cellMap = new CellMap();

        cellMap.setCell(PrismQuantity2.SideLength.ordinal(), new String[]{Translator.translate("a")}, ColorTheme.getOrange(), Quantity.Side);
        cellMap.setCell(PrismQuantity2.Height.ordinal(), new String[]{Translator.translate("H")}, ColorTheme.getLightBlue(), Quantity.Side);
        cellMap.setCell(PrismQuantity2.Volume.ordinal(), new String[]{Translator.translate("V")}, ColorTheme.getHighlightColor(), Quantity.Area);
        cellMap.setCell(PrismQuantity2.Area.ordinal(), new String[]{Translator.translate("P")}, ColorTheme.getRed(), Quantity.Area);

        cellMap.setCell(PrismQuantity2.SpaceDiagonal.ordinal(), new String[]{Translator.translate("d")}, ColorTheme.getDefaultFill(), Quantity.Side);
        cellMap.setCell(PrismQuantity2.BaseArea.ordinal(), new String[]{Translator.translate("P\u2081")}, ColorTheme.getRed(), Quantity.Area);
        cellMap.setCell(PrismQuantity2.BaseHeight.ordinal(), new String[]{Translator.translate("h\u2081")}, ColorTheme.getLightBlue(), Quantity.Side);
        cellMap.setCell(PrismQuantity2.BasePerimeter.ordinal(), new String[]{Translator.translate("O\u2081")}, ColorTheme.getErrorColor(), Quantity.Area);

        cellMap.setCell(PrismQuantity2.FaceArea.ordinal(), new String[]{Translator.translate("P\u2082")}, ColorTheme.getRed(), Quantity.Area);
        cellMap.setCell(PrismQuantity2.FaceDiagonal.ordinal(), new String[]{Translator.translate("d\u2082")}, ColorTheme.getDefaultFill(), Quantity.Side);

        // The four angles get Greek symbols α, β, γ and δ; none of the formula methods in this
        // class reads them.
        cellMap.setCell(PrismQuantity2.SpaceDiagonalAndBaseAngle.ordinal(), new String[]{Translator.translate("\u03b1")}, ColorTheme.getViolet(), Quantity.Angle);
        cellMap.setCell(PrismQuantity2.SpaceDiagonalAndHeightAngle.ordinal(), new String[]{Translator.translate("\u03b2")}, ColorTheme.getViolet(), Quantity.Angle);
        cellMap.setCell(PrismQuantity2.FaceDiagonalAndBaseAngle.ordinal(), new String[]{Translator.translate("\u03b3")}, ColorTheme.getViolet(), Quantity.Angle);
        cellMap.setCell(PrismQuantity2.FaceDiagonalAndHeightAngle.ordinal(), new String[]{Translator.translate("\u03b4")}, ColorTheme.getViolet(), Quantity.Angle);

        return cellMap;
    }

    /**
     * LinkedHashMap keeps insertion order, so the names come out in the order written here: edge,
     * height, volume, area, then diagonals, base and face values and angles. This order is not the
     * enum's declaration order, where Area precedes Volume.
     */
    public static LinkedHashMap<Integer, String> getSecondButton() {
        LinkedHashMap<Integer, String> symbols = new LinkedHashMap<>();

        symbols.put(PrismQuantity2.SideLength.ordinal(), Translator.translate("Krawędź podstawy"));
        symbols.put(PrismQuantity2.Height.ordinal(), Translator.translate("Wysokość"));
        symbols.put(PrismQuantity2.Volume.ordinal(), Translator.translate("Objętość"));
        symbols.put(PrismQuantity2.Area.ordinal(), Translator.translate("Pole powierzchni"));

        symbols.put(PrismQuantity2.SpaceDiagonal.ordinal(), Translator.translate("Przekątna bryły"));
        symbols.put(PrismQuantity2.BaseArea.ordinal(), Translator.translate("Pole podstawy"));
        symbols.put(PrismQuantity2.BaseHeight.ordinal(), Translator.translate("Wysokość podstawy"));
        symbols.put(PrismQuantity2.BasePerimeter.ordinal(), Translator.translate("Obwód podstawy"));

        symbols.put(PrismQuantity2.FaceArea.ordinal(), Translator.translate("Pole ściany bocznej"));
        symbols.put(PrismQuantity2.FaceDiagonal.ordinal(), Translator.translate("Przekątna ściany bocznej"));

        symbols.put(PrismQuantity2.SpaceDiagonalAndBaseAngle.ordinal(), Translator.translate("Kąt między przekątną a podstawą"));
        symbols.put(PrismQuantity2.SpaceDiagonalAndHeightAngle.ordinal(), Translator.translate("Kąt między przekątną a wysokością"));
        symbols.put(PrismQuantity2.FaceDiagonalAndBaseAngle.ordinal(), Translator.translate("Kąt między przekątną ściany bocznej a podstawą"));
        symbols.put(PrismQuantity2.FaceDiagonalAndHeightAngle.ordinal(), Translator.translate("Kąt między przekątną ściany bocznej a wysokością"));

        return symbols;
    }

    /**
     * Symbolic form of the total-area formula, with no operand values bound.
     */
    public ResultHolder getThirdButton() {
        return areaFromSideLength(null, null);
    }

    /**
     * Writes P = a²√3/2 + 3·a·H, which is two equilateral bases plus three a×H side faces.
     * Example: a=2, H=3 gives 4√3/2 + 18 = 2√3 + 18.
     */
    public ResultHolder areaFromSideLength(Operand a, Operand h) {

        ExpressionBuilder eb = new ExpressionBuilder(table);

        eb.add(getTerm(PrismQuantity2.Area.ordinal()));
        eb.add(" = ");
        eb.add(fractionOpen);
        // The SideLength operand follows the opening numerator tag and is then squared by the
        // power tags; it uses a different bracket mode from the plain products further on.
        eb.add(counterOpen, PrismQuantity2.SideLength.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        eb.add(powOpen);
        eb.add("2");
        eb.add(powClose);
        eb.add("*");
        eb.add(sqrtOpen);
        eb.add("3");
        eb.add(sqrtClose);
        eb.add(counterClose);
        eb.add(denominatorOpen);
        eb.add("2");
        eb.add(denominatorClose);
        eb.add(fractionClose);
        // The second term puts 3, a and H in sequence, each operand joined by the "*" token it is
        // added with.
        eb.add(" + ");
        eb.add("3");
        eb.add("*", PrismQuantity2.SideLength.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        eb.add("*", PrismQuantity2.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        // The map stays null when both operands are null, so build receives null rather than an
        // empty map. If only one operand is given, the map holds just that key.
        HashMap<Integer, Operand> values = null;
        if (a != null || h != null) {
            values = new HashMap<>();
            if (a != null) {
                values.put(PrismQuantity2.SideLength.ordinal(), a);
            }
            if (h != null) {
                values.put(PrismQuantity2.Height.ordinal(), h);
            }
        }

        return eb.build(values);
    }

    /**
     * Returns the symbolic form of heightFromArea, with no values bound.
     */
    public ResultHolder getDiagonalFromHeight() {
        return heightFromArea(null, null);
    }

    /**
     * Writes H = P/(3a) − a√3/6, which is the area formula solved for H: (P − a²√3/2)/(3a).
     * Example: P = 2√3+18 and a=2 give (√3/3 + 3) − √3/3 = 3.
     */
    public ResultHolder heightFromArea(Operand P, Operand a) {

        ExpressionBuilder eb = new ExpressionBuilder(table);

        eb.add(getTerm(PrismQuantity2.Height.ordinal()));
        eb.add(" = ");

        eb.add(fractionOpen);
        // Area sits alone in the numerator, so it is added with NotDisplay, while a in the
        // denominator follows a literal 3 and uses IfNotSimpleOrRoot.
        eb.add(counterOpen, PrismQuantity2.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        eb.add(counterClose);
        eb.add(denominatorOpen);
        eb.add("3");
        eb.add("*", PrismQuantity2.SideLength.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        eb.add(denominatorClose);
        eb.add(fractionClose);

        eb.add(" - ");

        eb.add(fractionOpen);
        eb.add(counterOpen, PrismQuantity2.SideLength.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        eb.add("*");
        eb.add(sqrtOpen);
        eb.add("3");
        eb.add(sqrtClose);
        eb.add(counterClose);
        eb.add(denominatorOpen);
        eb.add("6");
        eb.add(denominatorClose);
        eb.add(fractionClose);

        HashMap<Integer, Operand> values = null;
        if (P != null || a != null) {
            values = new HashMap<>();
            if (P != null) {
                values.put(PrismQuantity2.Area.ordinal(), P);
            }
            if (a != null) {
                values.put(PrismQuantity2.SideLength.ordinal(), a);
            }
        }

        return eb.build(values);
    }

    public ResultHolder areaFromFaces() {
        return areaFromFaces(null, null);
    }

    /**
     * Writes P = 2·P₁ + 3·P₂, with P1 bound to BaseArea and P2 to FaceArea. Example: P₁=√3 and
     * P₂=6 give 2√3 + 18, matching areaFromSideLength for a=2, H=3.
     */
    public ResultHolder areaFromFaces(Operand P1, Operand P2) {

        ExpressionBuilder eb = new ExpressionBuilder(table);

        eb.add(getTerm(PrismQuantity2.Area.ordinal()));
        eb.add(" = ");

        eb.add("2");
        eb.add("*", PrismQuantity2.BaseArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        eb.add("+");

        eb.add("3");
        eb.add("*", PrismQuantity2.FaceArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        HashMap<Integer, Operand> values = null;
        if (P1 != null || P2 != null) {
            values = new HashMap<>();
            if (P1 != null) {
                values.put(PrismQuantity2.BaseArea.ordinal(), P1);
            }
            if (P2 != null) {
                values.put(PrismQuantity2.FaceArea.ordinal(), P2);
            }
        }

        return eb.build(values);

    }

    public ResultHolder baseAreaFromArea() {
        return baseAreaFromArea(null, null);
    }

    /**
     * Writes P₁ = (P − 3·P₂)/2, the inverse of areaFromFaces for the base. Here the second
     * argument binds FaceArea. Example: P = 2√3+18 and P₂=6 give 2√3/2 = √3.
     */
    public ResultHolder baseAreaFromArea(Operand P, Operand P2) {

        ExpressionBuilder eb = new ExpressionBuilder(table);

        eb.add(getTerm(PrismQuantity2.BaseArea.ordinal()));
        eb.add(" = ");

        eb.add(fractionOpen);
        eb.add(counterOpen, PrismQuantity2.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        eb.add("-");
        eb.add("3");
        eb.add("*", PrismQuantity2.FaceArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        eb.add(counterClose);
        eb.add(denominatorOpen);
        eb.add("2");
        eb.add(denominatorClose);
        eb.add(fractionClose);

        HashMap<Integer, Operand> values = null;
        if (P != null || P2 != null) {
            values = new HashMap<>();
            if (P != null) {
                values.put(PrismQuantity2.Area.ordinal(), P);
            }
            if (P2 != null) {
                values.put(PrismQuantity2.FaceArea.ordinal(), P2);
            }
        }

        return eb.build(values);
    }

    public ResultHolder faceAreaFromArea() {
        return faceAreaFromArea(null, null);
    }

    /**
     * Writes P₂ = (P − 2·P₁)/3, the inverse of areaFromFaces for one side face. Here the second
     * argument binds BaseArea. Example: P = 2√3+18 and P₁=√3 give 18/3 = 6.
     */
    public ResultHolder faceAreaFromArea(Operand P, Operand P1) {

        ExpressionBuilder eb = new ExpressionBuilder(table);

        eb.add(getTerm(PrismQuantity2.FaceArea.ordinal()));
        eb.add(" = ");

        eb.add(fractionOpen);
        eb.add(counterOpen, PrismQuantity2.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        eb.add("-");
        eb.add("2");
        eb.add("*", PrismQuantity2.BaseArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        eb.add(counterClose);
        eb.add(denominatorOpen);
        eb.add("3");
        eb.add(denominatorClose);
        eb.add(fractionClose);

        HashMap<Integer, Operand> values = null;
        if (P != null || P1 != null) {
            values = new HashMap<>();
            if (P != null) {
                values.put(PrismQuantity2.Area.ordinal(), P);
            }
            if (P1 != null) {
                values.put(PrismQuantity2.BaseArea.ordinal(), P1);
            }
        }

        return eb.build(values);
    }


    public ResultHolder volumeFromSideLength() {
        return volumeFromSideLength(null, null);
    }

    /**
     * Writes V = a²√3/4 · H, which is the equilateral base area times the height. Example: a=2 and
     * H=3 give (4√3/4)·3 = 3√3.
     */
    public ResultHolder volumeFromSideLength(Operand a, Operand h) {

        ExpressionBuilder eb = new ExpressionBuilder(table);

        eb.add(getTerm(PrismQuantity2.Volume.ordinal()));
        eb.add(" = ");

        eb.add(fractionOpen);
        eb.add(counterOpen, PrismQuantity2.SideLength.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        eb.add(powOpen);
        eb.add("2");
        eb.add(powClose);
        eb.add("*");
        eb.add(sqrtOpen);
        eb.add("3");
        eb.add(sqrtClose);
        eb.add(counterClose);
        eb.add(denominatorOpen);
        eb.add("4");
        eb.add(denominatorClose);
        eb.add(fractionClose);

        eb.add("*", PrismQuantity2.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        HashMap<Integer, Operand> values = null;
        if (a != null || h != null) {
            values = new HashMap<>();
            if (a != null) {
                values.put(PrismQuantity2.SideLength.ordinal(), a);
            }
            if (h != null) {
                values.put(PrismQuantity2.Height.ordinal(), h);
            }
        }

        return eb.build(values);
    }

    public ResultHolder sideLengthFromVolume() {
        return sideLengthFromVolume(null, null);
    }

    /**
     * Writes a = √(4·V·√3 / (3·H)). This comes from a² = 4V/(√3·H) with the root moved into the
     * numerator. Example: V=3√3 and H=3 give √(36/9) = 2.
     */
    public ResultHolder sideLengthFromVolume(Operand V, Operand H) {

        ExpressionBuilder eb = new ExpressionBuilder(table);

        eb.add(getTerm(PrismQuantity2.SideLength.ordinal()));
        eb.add(" = ");

        eb.add(sqrtOpen);
        eb.add(fractionOpen);
        // The numerator opens with no operand, because V follows the literal 4 through the "*"
        // token below.
        eb.add(counterOpen);
        eb.add("4");
        eb.add("*", PrismQuantity2.Volume.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        eb.add("*");
        eb.add(sqrtOpen);
        eb.add("3");
        eb.add(sqrtClose);
        eb.add(counterClose);
        eb.add(denominatorOpen);
        eb.add("3");
        eb.add("*", PrismQuantity2.Height.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        eb.add(denominatorClose);
        eb.add(fractionClose);
        eb.add(sqrtClose);

        HashMap<Integer, Operand> values = null;
        if (V != null || H != null) {
            values = new HashMap<>();
            if (V != null) {
                values.put(PrismQuantity2.Volume.ordinal(), V);
            }
            if (H != null) {
                values.put(PrismQuantity2.Height.ordinal(), H);
            }
        }

        return eb.build(values);
    }

    public ResultHolder heightFromVolume() {
        return heightFromVolume(null, null);
    }

    /**
     * Writes H = 4·V / (a²·√3), the volume formula solved for H. The SideLength operand is
     * attached to the opening denominator tag so the power tags square it. Example: V=3√3 and a=2
     * give 12√3/(4√3) = 3.
     */
    public ResultHolder heightFromVolume(Operand V, Operand a) {

        ExpressionBuilder eb = new ExpressionBuilder(table);

        eb.add(getTerm(PrismQuantity2.Height.ordinal()));
        eb.add(" = ");

        eb.add(fractionOpen);
        eb.add(counterOpen);
        eb.add("4");
        eb.add("*", PrismQuantity2.Volume.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        eb.add(counterClose);
        eb.add(denominatorOpen, PrismQuantity2.SideLength.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        eb.add(powOpen);
        eb.add("2");
        eb.add(powClose);
        eb.add("*");
        eb.add(sqrtOpen);
        eb.add("3");
        eb.add(sqrtClose);
        eb.add(denominatorClose);
        eb.add(fractionClose);

        HashMap<Integer, Operand> values = null;
        if (V != null || a != null) {
            values = new HashMap<>();
            if (V != null) {
                values.put(PrismQuantity2.Volume.ordinal(), V);
            }
            if (a != null) {
                values.put(PrismQuantity2.SideLength.ordinal(), a);
            }
        }

        return eb.build(values);
    }

    public ResultHolder volumeFromBaseAreaAndHeight() {
        return volumeFromBaseAreaAndHeight(null, null);
    }

    /**
     * Writes V = P₁ · H; the first operand binds BaseArea and the second binds Height. Example:
     * P₁=√3 and H=3 give 3√3.
     */
    public ResultHolder volumeFromBaseAreaAndHeight(Operand P, Operand H) {

        ExpressionBuilder eb = new ExpressionBuilder(table);

        eb.add(getTerm(PrismQuantity2.Volume.ordinal()));
        // BaseArea is attached to the " = " token, so it follows the equals sign directly with no
        // leading operator.
        eb.add(" = ", PrismQuantity2.BaseArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        eb.add("*", PrismQuantity2.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        HashMap<Integer, Operand> values = null;
        if (P != null || H != null) {
            values = new HashMap<>();
            if (P != null) {
                values.put(PrismQuantity2.BaseArea.ordinal(), P);
            }
            if (H != null) {
                values.put(PrismQuantity2.Height.ordinal(), H);
            }
        }

        return eb.build(values);
    }

    public ResultHolder solveFromVolume(int quantity) {
        return solveFromVolume(quantity, null, null);
    }

    /**
     * Writes quantity = V / divisor, where the caller passes the ordinal of the quantity being
     * solved for. The second operand is bound under the divisor's key, not a fixed key.
     */
    public ResultHolder solveFromVolume(int quantity, Operand V, Operand a) {

        // the divisor is the height when solving for the base area, otherwise the base area
        int side = PrismQuantity2.BaseArea.ordinal();
        // Only BaseArea switches the divisor to Height; any other ordinal, including Height
        // itself, divides by BaseArea. Example: quantity = Height with V=3√3 and a=√3 gives 3,
        // while quantity = BaseArea with V=3√3 and a=3 gives √3.
        if (quantity == side) {
            side = PrismQuantity2.Height.ordinal();
        }

        ExpressionBuilder eb = new ExpressionBuilder(table);

        eb.add(getTerm(quantity));
        eb.add(" = ");

        eb.add(fractionOpen);
        eb.add(counterOpen, PrismQuantity2.Volume.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        eb.add(counterClose);
        eb.add(denominatorOpen, side, ExpressionToken.BracketMode.NotDisplay);
        eb.add(denominatorClose);
        eb.add(fractionClose);

        HashMap<Integer, Operand> values = null;
        if (V != null || a != null) {
            values = new HashMap<>();
            if (V != null) {
                values.put(PrismQuantity2.Volume.ordinal(), V);
            }
            if (a != null) {
                // The caller's second operand always goes under the chosen divisor key. For
                // quantity = BaseArea, a therefore has to be a height value, not a base area.
                values.put(side, a);
            }
        }

        return eb.build(values);

    }

}
