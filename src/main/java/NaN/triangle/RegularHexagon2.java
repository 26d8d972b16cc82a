/*
 * Builds the regular-hexagon relations as expressions that can be shown and evaluated: area,
 * perimeter, both diagonals and inradius from the side, and the side from area, perimeter,
 * inradius or either diagonal. Two static tables, both keyed by HexagonProperty ordinals, hold
 * each quantity's cell (symbol, colour, quantity kind) and its display name. Each relation is a
 * pair of methods: the Formula method calls the Substitution method with null. The Substitution
 * method appends tokens and nested markup tags to an ExpressionBuilder over the shared table, then
 * passes build a one-entry map from the input quantity's ordinal to the given operand.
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
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;
import NaN.text.Translator;

/**
 * The lint check is silenced because every substitution method keys a HashMap by Integer ordinals.
 */
@SuppressLint("UseSparseArrays")
public class RegularHexagon2 extends FormulaBuilder {

    /** Constructors **/
    public RegularHexagon2() {
        // Only the cell table is filled here; symbols is not assigned by this constructor.
        this(getFirstButton());
    }
    public RegularHexagon2(CellMap buttons) {
        // Every ExpressionBuilder in the formula methods is created over this table, so it must
        // contain a cell for each ordinal those methods use.
        table = buttons;
    }
    /**
     * getSecondButton supplies a names map keyed by the same ordinals as the cell table.
     */
    public RegularHexagon2(CellMap buttons, LinkedHashMap<Integer, String> names) {
        table = buttons;
        symbols = names;
    }

    /** Table of the quantities with their symbols **/
    public static CellMap getFirstButton() {
        // Every cell is keyed by a HexagonProperty ordinal, and the formula methods look cells up by
        // the same ordinals. Reordering that enum therefore changes every key, and both tables
        // must be rebuilt together.
        CellMap cells = new CellMap();
        // initialization
        cells.setCell(HexagonProperty.Side.ordinal(), new String[]{Translator.translate("a")}, ColorTheme.getOrange(), Quantity.Side);
        cells.setCell(HexagonProperty.Area.ordinal(), new String[]{Translator.translate("P")}, ColorTheme.getRed(), Quantity.Area);
        cells.setCell(HexagonProperty.Perimeter.ordinal(), new String[]{Translator.translate("Obw")}, ColorTheme.getErrorColor(), Quantity.Area);
        cells.setCell(HexagonProperty.DiagonalLong.ordinal(), new String[]{Translator.translate("d₁")}, ColorTheme.getDefaultFill(), Quantity.Side);
        cells.setCell(HexagonProperty.DiagonalShort.ordinal(), new String[]{Translator.translate("d₂")}, ColorTheme.getDefaultFill(), Quantity.Side);
        // Unlike the other symbols, r and R are used as given without going through Translator.
        cells.setCell(HexagonProperty.Inradius.ordinal(), new String[]{"r"}, ColorTheme.getAccentColor(), Quantity.Side);
        cells.setCell(HexagonProperty.Circumradius.ordinal(), new String[]{"R"}, ColorTheme.getAccentColor(), Quantity.Side);
        return cells;
    }

    /** Names of the quantities **/
    public static LinkedHashMap<Integer, String> getSecondButton() {
        // A LinkedHashMap keeps insertion order, so iterating it yields side, area, perimeter,
        // long diagonal, short diagonal, inradius, circumradius.
        LinkedHashMap<Integer, String> names = new LinkedHashMap<>();
        names.put(HexagonProperty.Side.ordinal(), Translator.translate("Bok"));
        names.put(HexagonProperty.Area.ordinal(), Translator.translate("Pole"));
        names.put(HexagonProperty.Perimeter.ordinal(), Translator.translate("Obwód"));
        names.put(HexagonProperty.DiagonalLong.ordinal(), Translator.translate("Dłuższa przekątna"));
        names.put(HexagonProperty.DiagonalShort.ordinal(), Translator.translate("Krótsza przekątna"));
        names.put(HexagonProperty.Inradius.ordinal(), Translator.translate("Promień okręgu wpisanego"));
        names.put(HexagonProperty.Circumradius.ordinal(), Translator.translate("Promień okręgu opisanego"));
        return names;
    }

    /** Area **/
    public ResultHolder areaFormula() {
        // The formula variant passes null, so no operand is bound to the side.
        return areaSubstitution(null);
    }
    public ResultHolder areaSubstitution(Operand input) {
        // The Side ordinal serves both as the cell key for the operand slot and as the key of the
        // input map, so the two must match.
        int idA = HexagonProperty.Side.ordinal();
        ExpressionBuilder e = new ExpressionBuilder(table);
        e.add(getTerm(HexagonProperty.Area.ordinal()));  // P
        e.add(" = ");          // =
        // The tags must nest: fraction opens, counter opens and closes, denominator opens and
        // closes, then fraction closes. For a = 2 this gives 3·4·√3/2 ≈ 10.39.
        e.add(MarkupTags.fractionOpen);   // display fraction
        e.add(MarkupTags.counterOpen);    // counter
        e.add("3");
        // The side operand follows "*" and is then raised to the power, so the bracket mode
        // decides whether it gets wrapped before the exponent.
        e.add("*", idA, ExpressionToken.BracketMode.IfNotNaturalOrPI);  // *a
        e.add(MarkupTags.powOpen); e.add("2");     // ^2
        e.add(MarkupTags.powClose);
        e.add("*");  // *
        e.add(MarkupTags.sqrtOpen);        // sqrt(3
        e.add("3"); e.add(MarkupTags.sqrtClose);  // )
        e.add(MarkupTags.counterClose); // /
        e.add(MarkupTags.denominatorOpen);     // 2
        e.add("2"); e.add(MarkupTags.denominatorClose);
        e.add(MarkupTags.fractionClose);  // </fraction>
        // input argument
        HashMap<Integer, Operand> in = null;
        // With no input, in stays null and build receives null instead of a map; otherwise the
        // operand is bound only to the Side slot.
        if (input != null) {
            in = new HashMap<>();
            in.put(idA, input);
        }
        return e.build(in);
    }

    /** Sides from area **/
    public ResultHolder sideFromAreaFormula() {
        return sideFromAreaSubstitution(null);
    }
    public ResultHolder sideFromAreaSubstitution(Operand input) {
        int idA = HexagonProperty.Side.ordinal();
        // The input operand is bound to the Area ordinal, while the left-hand side is the Side
        // term. For P ≈ 10.392 the radicand is 2·10.392·√3/9 ≈ 4, so a = 2.
        int idP = HexagonProperty.Area.ordinal();
        ExpressionBuilder e = new ExpressionBuilder(table);
        e.add(getTerm(idA));  // a
        e.add(" = ");        // =
        // This root wraps the whole fraction and closes only after fractionClose, so the order of
        // the closing tags below must stay as it is.
        e.add(MarkupTags.sqrtOpen);
        e.add(MarkupTags.fractionOpen);
        e.add(MarkupTags.counterOpen); // counter
        e.add("2");     // 2
        e.add("*", idP, ExpressionToken.BracketMode.IfNotSimpleOrRoot);  // *P
        e.add("*"); // *
        e.add(MarkupTags.sqrtOpen); // sqrt(
        e.add("3");
        e.add(MarkupTags.sqrtClose); // )
        e.add(MarkupTags.counterClose); // /
        e.add(MarkupTags.denominatorOpen); // 9
        e.add("9");
        e.add(MarkupTags.denominatorClose);
        e.add(MarkupTags.fractionClose);
        e.add(MarkupTags.sqrtClose);
        // input argument
        HashMap<Integer, Operand> in = null;
        if (input != null) {
            in = new HashMap<>();
            in.put(idP, input);
        }
        return e.build(in);
    }
    public ResultHolder sideFromPerimeterFormula() {
        return sideFromPerimeterSubstitution(null);
    }
    /**
     * Side is perimeter over six; for Obw = 12 this gives a = 2.
     */
    public ResultHolder sideFromPerimeterSubstitution(Operand input) {
        int idA = HexagonProperty.Side.ordinal();
        int idO = HexagonProperty.Perimeter.ordinal();
        ExpressionBuilder e = new ExpressionBuilder(table);
        e.add(getTerm(idA));  // a
        e.add(" = ");        // =
        e.add(MarkupTags.fractionOpen);
        // The perimeter operand rides on the counter-open tag with mode NotDisplay, so the
        // numerator holds only that operand.
        e.add(MarkupTags.counterOpen, idO, ExpressionToken.BracketMode.NotDisplay); // Obw
        e.add(MarkupTags.counterClose);
        e.add(MarkupTags.denominatorOpen);
        e.add("6");
        e.add(MarkupTags.denominatorClose);
        e.add(MarkupTags.fractionClose);
        // input argument
        HashMap<Integer, Operand> in = null;
        if (input != null) {
            in = new HashMap<>();
            in.put(idO, input);
        }
        return e.build(in);
    }
    public ResultHolder sideFromInradiusFormula() {
        return sideFromInradiusSubstitution(null);
    }
    /**
     * Side is 2r√3/3; for r = √3 it is 2·3/3 = 2.
     */
    public ResultHolder sideFromInradiusSubstitution(Operand input) {
        int idA = HexagonProperty.Side.ordinal();
        int idr = HexagonProperty.Inradius.ordinal();
        ExpressionBuilder e = new ExpressionBuilder(table);
        e.add(getTerm(idA));  // a
        e.add(" = ");        // =
        e.add(MarkupTags.fractionOpen); // display fraction
        e.add(MarkupTags.counterOpen); // counter
        e.add("2");     // 2
        // The inradius operand follows the factor 2 inside the numerator.
        e.add("*", idr, ExpressionToken.BracketMode.IfNotSimpleOrRoot);  // *r
        e.add("*"); // *
        e.add(MarkupTags.sqrtOpen); // sqrt(
        e.add("3");
        e.add(MarkupTags.sqrtClose); // )
        e.add(MarkupTags.counterClose);
        e.add(MarkupTags.denominatorOpen);     // 3
        e.add("3"); e.add(MarkupTags.denominatorClose);
        e.add(MarkupTags.fractionClose);  // </fraction>
        // input argument
        HashMap<Integer, Operand> in = null;
        if (input != null) {
            in = new HashMap<>();
            in.put(idr, input);
        }
        return e.build(in);
    }

    /** Sides from diagonals **/
    /** short **/
    public ResultHolder sideFromDiagonalShortFormula() {
        return sideFromDiagonalShortSubstitution(null);
    }
    /**
     * Side is d₂√3/3; for d₂ = 2√3 it is 2·3/3 = 2.
     */
    public ResultHolder sideFromDiagonalShortSubstitution(Operand input) {
        int idA = HexagonProperty.Side.ordinal();
        int id2 = HexagonProperty.DiagonalShort.ordinal();
        ExpressionBuilder e = new ExpressionBuilder(table);
        e.add(getTerm(idA));  // a
        e.add(" = ");
        e.add(MarkupTags.fractionOpen); // display fraction
        // The short-diagonal operand opens the numerator and is followed by ·√3.
        e.add(MarkupTags.counterOpen, id2, ExpressionToken.BracketMode.IfNotSimpleOrRoot);  // d₂
        e.add("*"); // *
        e.add(MarkupTags.sqrtOpen); // sqrt(
        e.add("3");
        e.add(MarkupTags.sqrtClose); // )
        e.add(MarkupTags.counterClose);
        e.add(MarkupTags.denominatorOpen);     // 3
        e.add("3"); e.add(MarkupTags.denominatorClose);
        e.add(MarkupTags.fractionClose);  // </fraction>
        // input argument
        HashMap<Integer, Operand> in = null;
        if (input != null) {
            in = new HashMap<>();
            in.put(id2, input);
        }
        return e.build(in);
    }
    /** long **/
    public ResultHolder sideFromDiagonalLongFormula() {
        return sideFromDiagonalLongSubstitution(null);
    }
    /**
     * Side is half the long diagonal; for d₁ = 4 it is 2.
     */
    public ResultHolder sideFromDiagonalLongSubstitution(Operand input) {
        int idA = HexagonProperty.Side.ordinal();
        int id1 = HexagonProperty.DiagonalLong.ordinal();
        ExpressionBuilder e = new ExpressionBuilder(table);
        e.add(getTerm(idA));  // a
        e.add(" = ");
        e.add(MarkupTags.fractionOpen); // display fraction
        // As with the perimeter, the diagonal operand sits alone in the numerator with mode
        // NotDisplay.
        e.add(MarkupTags.counterOpen, id1, ExpressionToken.BracketMode.NotDisplay);
        e.add(MarkupTags.counterClose);
        e.add(MarkupTags.denominatorOpen); // 2
        e.add("2");
        e.add(MarkupTags.denominatorClose);
        e.add(MarkupTags.fractionClose);
        // input argument
        HashMap<Integer, Operand> in = null;
        if (input != null) {
            in = new HashMap<>();
            in.put(id1, input);
        }
        return e.build(in);
    }

    /** Perimeter **/
    public ResultHolder perimeterFormula() {
        return perimeterSubstitution(null);
    }
    /**
     * Perimeter is six times the side; for a = 2 it is 12. This formula needs no markup tags.
     */
    public ResultHolder perimeterSubstitution(Operand input) {
        int idA = HexagonProperty.Side.ordinal();
        ExpressionBuilder e = new ExpressionBuilder(table);
        e.add(getTerm(HexagonProperty.Perimeter.ordinal()));
        e.add(" = ");
        e.add("6");
        e.add("*", idA, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        // input argument
        HashMap<Integer, Operand> in = null;
        if (input != null) {
            in = new HashMap<>();
            in.put(idA, input);
        }
        return e.build(in);
    }

    /** Diagonals **/
    /** long **/
    public ResultHolder diagonalLongFormula() {
        return diagonalLongSubstitution(null);
    }
    /**
     * Long diagonal is twice the side; for a = 2 it is 4.
     */
    public ResultHolder diagonalLongSubstitution(Operand input) {
        int idA = HexagonProperty.Side.ordinal();
        ExpressionBuilder e = new ExpressionBuilder(table);
        e.add(getTerm(HexagonProperty.DiagonalLong.ordinal()));
        e.add(" = ");
        e.add("2");
        // The input operand is bound to the Side ordinal, the only operand slot in this
        // expression.
        e.add("*", idA, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        // input argument
        HashMap<Integer, Operand> in = null;
        if (input != null) {
            in = new HashMap<>();
            in.put(idA, input);
        }
        return e.build(in);
    }
    /** short **/
    public ResultHolder diagonalShortFormula() {
        return diagonalShortSubstitution(null);
    }
    /**
     * Short diagonal is a√3; for a = 2 it is about 3.46.
     */
    public ResultHolder diagonalShortSubstitution(Operand input) {
        int idA = HexagonProperty.Side.ordinal();
        ExpressionBuilder e = new ExpressionBuilder(table);
        e.add(getTerm(HexagonProperty.DiagonalShort.ordinal()));
        // The side operand is attached to the " = " token itself, so the expression reads d₂ =
        // a·√3 with no separate leading factor.
        e.add(" = ", idA, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        e.add("*");
        e.add(MarkupTags.sqrtOpen);  // <sqrt>
        e.add("3");     // 3
        e.add(MarkupTags.sqrtClose);
        // input argument
        HashMap<Integer, Operand> in = null;
        if (input != null) {
            in = new HashMap<>();
            in.put(idA, input);
        }
        return e.build(in);
    }

    /** Inradius **/
    public ResultHolder inradiusFormula() {
        return inradiusSubstitution(null);
    }
    /**
     * Inradius is a√3/2; for a = 2 it is √3 ≈ 1.73.
     */
    public ResultHolder inradiusSubstitution(Operand input) {
        int idA = HexagonProperty.Side.ordinal();
        ExpressionBuilder e = new ExpressionBuilder(table);
        e.add(getTerm(HexagonProperty.Inradius.ordinal()));  // r
        e.add(" = ");          // =
        e.add(MarkupTags.fractionOpen);   // display fraction
        // The side operand opens the numerator and is followed by ·√3, over a denominator of 2.
        e.add(MarkupTags.counterOpen, idA, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        e.add("*");  // *
        e.add(MarkupTags.sqrtOpen);        // sqrt(3
        e.add("3"); e.add(MarkupTags.sqrtClose);  // )
        e.add(MarkupTags.counterClose);
        e.add(MarkupTags.denominatorOpen);     // 2
        e.add("2"); e.add(MarkupTags.denominatorClose);
        e.add(MarkupTags.fractionClose);  // </fraction>
        // input argument
        HashMap<Integer, Operand> in = null;
        // As in the other pairs, a null input leaves the side unbound for the plain formula
        // display.
        if (input != null) {
            in = new HashMap<>();
            in.put(idA, input);
        }
        return e.build(in);
    }
}
