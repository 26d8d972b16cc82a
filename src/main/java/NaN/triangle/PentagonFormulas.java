/*
 * Builds on-screen conversion formulas for a regular pentagon out of markup tokens, and optionally
 * attaches an input operand to each one. The static getFirstButton and getSecondButton build the
 * property table and the property-to-name map, both keyed by PentagonProperty ordinals. An
 * instance keeps that table and hands it to every ExpressionBuilder it creates. Each conversion
 * appends the target's term, an equals sign and the formula tokens, then calls build with either
 * null or a one-entry map from the source property's ordinal to the given operand. The no-argument
 * variants delegate with null.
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
 * Silences the Android lint hint that prefers SparseArray over the Integer-keyed HashMaps built as
 * predecessor maps in every conversion method.
 */
@SuppressLint("UseSparseArrays")
public class PentagonFormulas extends FormulaBuilder {
    /**
     * Uses the default six-cell table from getFirstButton and leaves symbols unset here.
     */
    public PentagonFormulas() {
        this(getFirstButton());
    }

    /**
     * Takes a caller-prepared table in place of the default; every formula below looks up its
     * cells in it by PentagonProperty ordinal.
     */
    public PentagonFormulas(CellMap table) {
        this.table = table;
    }

    /**
     * Also stores a map of display names, such as the one getSecondButton returns, keyed by the
     * same ordinals.
     */
    public PentagonFormulas(CellMap table, LinkedHashMap<Integer, String> symbols) {
        this.table = table;
        this.symbols = symbols;
    }

    /**
     * Registers one cell per PentagonProperty, keyed by its ordinal, with a label array, a colour
     * and a Quantity kind; all six enum constants get a cell.
     */
    public static CellMap getFirstButton() {
        CellMap table = new CellMap();
        table.setCell(PentagonProperty.Side.ordinal(), new String[]{Translator.translate("a")}, ColorTheme.getOrange(), Quantity.Side);
        table.setCell(PentagonProperty.Area.ordinal(), new String[]{Translator.translate("P")}, ColorTheme.getRed(), Quantity.Area);
        table.setCell(PentagonProperty.Perimeter.ordinal(), new String[]{Translator.translate("Obw")}, ColorTheme.getErrorColor(), Quantity.Area);
        table.setCell(PentagonProperty.Diagonal.ordinal(), new String[]{Translator.translate("d")}, ColorTheme.getDefaultFill(), Quantity.Side);
        // The radius labels r and R are passed as written, without translation, and both use the
        // accent colour.
        table.setCell(PentagonProperty.Inradius.ordinal(), new String[]{"r"}, ColorTheme.getAccentColor(), Quantity.Side);
        table.setCell(PentagonProperty.Circumradius.ordinal(), new String[]{"R"}, ColorTheme.getAccentColor(), Quantity.Side);

        return table;
    }

    /**
     * Insertion order follows the enum order, so iterating the LinkedHashMap yields Side through
     * Circumradius in sequence.
     */
    public static LinkedHashMap<Integer, String> getSecondButton() {
        LinkedHashMap<Integer, String> table = new LinkedHashMap<>();

        table.put(PentagonProperty.Side.ordinal(), Translator.translate("Bok"));
        table.put(PentagonProperty.Area.ordinal(), Translator.translate("Pole"));
        table.put(PentagonProperty.Perimeter.ordinal(), Translator.translate("Obwód"));
        table.put(PentagonProperty.Diagonal.ordinal(), Translator.translate("Przekątna"));
        table.put(PentagonProperty.Inradius.ordinal(), Translator.translate("Promień okręgu wpisanego"));
        table.put(PentagonProperty.Circumradius.ordinal(), Translator.translate("Promień okręgu opisanego"));

        return table;
    }

    /**
     * Defaults to the side-to-area formula with no operand attached.
     */
    public ResultHolder getThirdButton() {
        return sideToArea(null);
    }

    /*
        a² * √(25 + 10√5)
    P = -----------------
                4
     */
    public ResultHolder sideToArea(Operand input) {
        // Despite its name this holds the Side ordinal, the quantity the formula consumes; it
        // names the counter operand and is also the predecessor key.
        int output = PentagonProperty.Side.ordinal();

        // Each call creates a new builder over the instance's table, so tokens are assembled from
        // scratch for every formula.
        ExpressionBuilder expression = new ExpressionBuilder(table);

        expression.add(getTerm(PentagonProperty.Area.ordinal()));
        expression.add(" = ");
        expression.add(MarkupTags.fractionOpen);
        // The side operand is passed together with the counter-open token; the numerator reads a²
        // times √(25 + 10√5). Worked: a = 2 gives 4 * √(25 + 22.36) / 4 ≈ 6.88.
        expression.add(MarkupTags.counterOpen, output, ExpressionToken.BracketMode.IfNotNaturalOrPI);
        expression.add(MarkupTags.powOpen);
        expression.add("2");
        expression.add(MarkupTags.powClose);
        expression.add("*");
        expression.add(MarkupTags.sqrtOpen);
        expression.add("25");
        expression.add("+");
        expression.add("10");
        expression.add(MarkupTags.sqrtOpen);
        expression.add("5");
        expression.add(MarkupTags.sqrtClose);
        expression.add(MarkupTags.sqrtClose);
        expression.add(MarkupTags.counterClose);
        expression.add(MarkupTags.denominatorOpen);
        expression.add("4");
        expression.add(MarkupTags.denominatorClose);
        expression.add(MarkupTags.fractionClose);

        // Stays null when no operand is given, so build receives null rather than an empty map.
        HashMap<Integer, Operand> predecessors = null;

        // A supplied operand is keyed by the Side ordinal, the same ordinal the counter token
        // refers to.
        if (input != null) {
            predecessors = new HashMap<>();
            predecessors.put(output, input);
        }

        return expression.build(predecessors);
    }

    /**
     * Builds the area-to-side formula with a null predecessor map.
     */
    public ResultHolder areaToSide() {
        return areaToSideWithValue(null);
    }

    /*
                    4P
    side = √(-----------------)
            √(25 + 10√5)
     */
    public ResultHolder areaToSideWithValue(Operand input) {
        // Here output is the target: the left-hand term is the side, while Area is the operand.
        int output = PentagonProperty.Side.ordinal();

        ExpressionBuilder expression = new ExpressionBuilder(table);

        expression.add(getTerm(output));
        expression.add(" = ");
        expression.add(MarkupTags.sqrtOpen);
        expression.add(MarkupTags.fractionOpen);
        expression.add(MarkupTags.counterOpen);
        expression.add("4");
        // The area operand is passed with the multiplication sign after 4. Worked: P ≈ 6.88 gives
        // 4 * 6.88 / 6.88 = 4, so side = √4 = 2.
        expression.add("*", PentagonProperty.Area.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expression.add(MarkupTags.counterClose);
        expression.add(MarkupTags.denominatorOpen);
        expression.add(MarkupTags.sqrtOpen);
        expression.add("25");
        expression.add("+");
        expression.add("10");
        expression.add(MarkupTags.sqrtOpen);
        expression.add("5");
        expression.add(MarkupTags.sqrtClose);
        expression.add(MarkupTags.sqrtClose);
        expression.add(MarkupTags.denominatorClose);
        expression.add(MarkupTags.fractionClose);
        expression.add(MarkupTags.sqrtClose);

        HashMap<Integer, Operand> predecessors = null;

        if (input != null) {
            predecessors = new HashMap<>();
            // Keyed by Area, the quantity consumed, not by output.
            predecessors.put(PentagonProperty.Area.ordinal(), input);
        }

        return expression.build(predecessors);
    }

    /**
     * Builds the perimeter-to-side formula with a null predecessor map.
     */
    public ResultHolder perimeterToSide() {
        return perimeterToSideWithValue(null);
    }

    /*
               Obw
        side = ---
                5
     */
    public ResultHolder perimeterToSideWithValue(Operand input) {
        int output = PentagonProperty.Side.ordinal();

        ExpressionBuilder expression = new ExpressionBuilder(table);

        expression.add(getTerm(output));
        expression.add(" = ");
        expression.add(MarkupTags.fractionOpen);
        // The perimeter operand alone forms the numerator and is passed with NotDisplay bracket
        // mode. Worked: Obw = 10 gives side = 10 / 5 = 2.
        expression.add(MarkupTags.counterOpen, PentagonProperty.Perimeter.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        expression.add(MarkupTags.counterClose);
        expression.add(MarkupTags.denominatorOpen);
        expression.add("5");
        expression.add(MarkupTags.denominatorClose);
        expression.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> predecessors = null;

        if (input != null) {
            predecessors = new HashMap<>();
            // A supplied operand is keyed by the Perimeter ordinal, the quantity the formula
            // consumes.
            predecessors.put(PentagonProperty.Perimeter.ordinal(), input);
        }

        return expression.build(predecessors);
    }

    /**
     * Builds the inradius-to-side formula with a null predecessor map.
     */
    public ResultHolder inradiusToSide() {
        return inradiusToSideWithValue(null);
    }

    /*
    side = 2r * √(5 - 2√5)
     */
    public ResultHolder inradiusToSideWithValue(Operand input) {
        int output = PentagonProperty.Side.ordinal();
        // input2 names the source quantity and becomes the predecessor key; output only names the
        // left-hand term.
        int input2 = PentagonProperty.Inradius.ordinal();

        ExpressionBuilder expression = new ExpressionBuilder(table);

        expression.add(getTerm(output));
        expression.add(" = ");
        expression.add("2");
        // The inradius operand is passed with the multiplication sign after 2. Worked: r ≈ 1.376
        // gives 2 * 1.376 * √(5 − 4.472) ≈ 2.752 * 0.727 ≈ 2.0.
        expression.add("*", input2, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expression.add("*");
        expression.add(MarkupTags.sqrtOpen);
        expression.add("5");
        expression.add("-");
        expression.add("2");
        expression.add(MarkupTags.sqrtOpen);
        expression.add("5");
        expression.add(MarkupTags.sqrtClose);
        expression.add(MarkupTags.sqrtClose);

        HashMap<Integer, Operand> predecessors = null;

        if (input != null) {
            predecessors = new HashMap<>();
            predecessors.put(input2, input);
        }

        return expression.build(predecessors);
    }

    /**
     * Builds the circumradius-to-side formula with a null predecessor map.
     */
    public ResultHolder circumradiusToSide() {
        return circumradiusToSideWithValue(null);
    }

    /*
           R√(2(5 - √5))
    side = -------------
                 2
     */
    public ResultHolder circumradiusToSideWithValue(Operand input) {
        int output = PentagonProperty.Side.ordinal();
        // input2 is the Circumradius ordinal; it names the counter operand and keys the
        // predecessor map.
        int input2 = PentagonProperty.Circumradius.ordinal();

        ExpressionBuilder expression = new ExpressionBuilder(table);

        expression.add(getTerm(output));
        expression.add(" = ");
        expression.add(MarkupTags.fractionOpen);
        // The literal ( and ) tokens group 5 − √5 inside the outer root. Worked: R ≈ 1.701 gives
        // 1.701 * √(2 * 2.764) / 2 ≈ 1.701 * 2.351 / 2 ≈ 2.0.
        expression.add(MarkupTags.counterOpen, input2, ExpressionToken.BracketMode.NotDisplay);
        expression.add(MarkupTags.sqrtOpen);
        expression.add("2");
        expression.add("(");
        expression.add("5");
        expression.add("-");
        expression.add(MarkupTags.sqrtOpen);
        expression.add("5");
        expression.add(MarkupTags.sqrtClose);
        expression.add(")");
        expression.add(MarkupTags.sqrtClose);
        expression.add(MarkupTags.counterClose);
        expression.add(MarkupTags.denominatorOpen);
        expression.add("2");
        expression.add(MarkupTags.denominatorClose);
        expression.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> predecessors = null;

        if (input != null) {
            predecessors = new HashMap<>();
            predecessors.put(input2, input);
        }

        return expression.build(predecessors);
    }

    /**
     * Builds the diagonal-to-side formula with a null predecessor map.
     */
    public ResultHolder diagonalToSide() {
        return diagonalToSideWithValue(null);
    }

    /*
           d * (√5 - 1)
    side = ------------
                2
     */
    public ResultHolder diagonalToSideWithValue(Operand input) {
        int output = PentagonProperty.Side.ordinal();
        // input2 is the Diagonal ordinal, both the counter operand and the predecessor key.
        int input2 = PentagonProperty.Diagonal.ordinal();

        ExpressionBuilder expression = new ExpressionBuilder(table);

        expression.add(getTerm(output));
        expression.add(" = ");
        expression.add(MarkupTags.fractionOpen);
        // Worked: d ≈ 3.236 gives 3.236 * (2.236 − 1) / 2 ≈ 2.0, which undoes
        // sideToDiagonalWithValue.
        expression.add(MarkupTags.counterOpen, input2, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expression.add("*");
        expression.add("(");
        expression.add(MarkupTags.sqrtOpen);
        expression.add("5");
        expression.add(MarkupTags.sqrtClose);
        expression.add("-");
        expression.add("1");
        expression.add(")");
        expression.add(MarkupTags.counterClose);
        expression.add(MarkupTags.denominatorOpen);
        expression.add("2");
        expression.add(MarkupTags.denominatorClose);
        expression.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> predecessors = null;

        if (input != null) {
            predecessors = new HashMap<>();
            predecessors.put(input2, input);
        }

        return expression.build(predecessors);
    }

    /**
     * Delegates with null, so build gets no predecessor map.
     */
    public ResultHolder sideToPerimeter() {
        return sideToPerimeterWithValue(null);
    }

    /*
    Obw = 5a
     */
    public ResultHolder sideToPerimeterWithValue(Operand input) {
        // input2 is the Side ordinal; the left-hand term is Perimeter.
        int input2 = PentagonProperty.Side.ordinal();

        ExpressionBuilder expression = new ExpressionBuilder(table);

        expression.add(getTerm(PentagonProperty.Perimeter.ordinal()));
        expression.add(" = ");
        expression.add("5");
        // The side operand is passed with the multiplication sign after 5. Worked: a = 2 gives Obw
        // = 10.
        expression.add("*", input2, ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        HashMap<Integer, Operand> predecessors = null;

        if (input != null) {
            predecessors = new HashMap<>();
            predecessors.put(input2, input);
        }

        return expression.build(predecessors);
    }

    /**
     * Builds the side-to-diagonal formula with a null predecessor map.
     */
    public ResultHolder sideToDiagonal() {
        return sideToDiagonalWithValue(null);
    }

    /*
        a * (√5 + 1)
    d = ------------
             2
     */
    public ResultHolder sideToDiagonalWithValue(Operand input) {
        int input2 = PentagonProperty.Side.ordinal();

        ExpressionBuilder expression = new ExpressionBuilder(table);

        expression.add(getTerm(PentagonProperty.Diagonal.ordinal()));
        expression.add(" = ");
        expression.add(MarkupTags.fractionOpen);
        // Worked: a = 2 gives 2 * (2.236 + 1) / 2 ≈ 3.236; (√5 + 1) / 2 here and (√5 − 1) / 2 in
        // diagonalToSideWithValue multiply to (5 − 1) / 4 = 1, so the two formulas reverse each
        // other.
        expression.add(MarkupTags.counterOpen, input2, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expression.add("*");
        expression.add("(");
        expression.add(MarkupTags.sqrtOpen);
        expression.add("5");
        expression.add(MarkupTags.sqrtClose);
        expression.add("+");
        expression.add("1");
        expression.add(")");
        expression.add(MarkupTags.counterClose);
        expression.add(MarkupTags.denominatorOpen);
        expression.add("2");
        expression.add(MarkupTags.denominatorClose);
        expression.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> predecessors = null;

        if (input != null) {
            predecessors = new HashMap<>();
            predecessors.put(input2, input);
        }

        return expression.build(predecessors);
    }

    /**
     * Builds the side-to-inradius formula with a null predecessor map.
     */
    public ResultHolder sideToInradius() {
        return sideToInradiusWithValue(null);
    }

    /*
        a * √(25 + 10√5)
    r = ----------------
               10
     */
    public ResultHolder sideToInradiusWithValue(Operand input) {
        int input2 = PentagonProperty.Side.ordinal();

        ExpressionBuilder expression = new ExpressionBuilder(table);

        expression.add(getTerm(PentagonProperty.Inradius.ordinal()));
        expression.add(" = ");
        expression.add(MarkupTags.fractionOpen);
        // Worked: a = 2 gives 2 * √(25 + 22.36) / 10 ≈ 2 * 6.882 / 10 ≈ 1.376.
        expression.add(MarkupTags.counterOpen, input2, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expression.add("*");
        expression.add(MarkupTags.sqrtOpen);
        expression.add("25");
        expression.add("+");
        expression.add("10");
        expression.add(MarkupTags.sqrtOpen);
        expression.add("5");
        expression.add(MarkupTags.sqrtClose);
        expression.add(MarkupTags.sqrtClose);
        expression.add(MarkupTags.counterClose);
        expression.add(MarkupTags.denominatorOpen);
        expression.add("10");
        expression.add(MarkupTags.denominatorClose);
        expression.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> predecessors = null;

        // A supplied operand is keyed by the Side ordinal, matching the counter operand.
        if (input != null) {
            predecessors = new HashMap<>();
            predecessors.put(input2, input);
        }

        return expression.build(predecessors);
    }

    /**
     * Builds the side-to-circumradius formula with a null predecessor map.
     */
    public ResultHolder sideToCircumradius() {
        return sideToCircumradiusWithValue(null);
    }

    /*
        a * √(50 + 10√5)
    R = ----------------
               10
     */
    public ResultHolder sideToCircumradiusWithValue(Operand input) {
        int input2 = PentagonProperty.Side.ordinal();

        ExpressionBuilder expression = new ExpressionBuilder(table);

        expression.add(getTerm(PentagonProperty.Circumradius.ordinal()));
        expression.add(" = ");
        expression.add(MarkupTags.fractionOpen);
        expression.add(MarkupTags.counterOpen, input2, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expression.add("*");
        expression.add(MarkupTags.sqrtOpen);
        // Same layout as the inradius formula, but with 50 instead of 25 under the root. Worked: a
        // = 2 gives 2 * √(50 + 22.36) / 10 ≈ 2 * 8.507 / 10 ≈ 1.701.
        expression.add("50");
        expression.add("+");
        expression.add("10");
        expression.add(MarkupTags.sqrtOpen);
        expression.add("5");
        expression.add(MarkupTags.sqrtClose);
        expression.add(MarkupTags.sqrtClose);
        expression.add(MarkupTags.counterClose);
        expression.add(MarkupTags.denominatorOpen);
        expression.add("10");
        expression.add(MarkupTags.denominatorClose);
        expression.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> predecessors = null;

        if (input != null) {
            predecessors = new HashMap<>();
            predecessors.put(input2, input);
        }

        return expression.build(predecessors);
    }

    /**
     * Builds the inradius-to-circumradius formula with a null predecessor map.
     */
    public ResultHolder inradiusToCircumradius() {
        return inradiusToCircumradiusWithValue(null);
    }

    /*
    R = r * (√5 - 1)
     */
    public ResultHolder inradiusToCircumradiusWithValue(Operand input) {
        int input2 = PentagonProperty.Inradius.ordinal();

        ExpressionBuilder expression = new ExpressionBuilder(table);

        expression.add(getTerm(PentagonProperty.Circumradius.ordinal()));
        // The inradius operand is passed with the equals token itself rather than with a counter
        // or multiplication token, and is then multiplied by (√5 − 1). Worked: r ≈ 1.376 gives R ≈
        // 1.376 * 1.236 ≈ 1.701.
        expression.add(" = ", input2, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expression.add("*");
        expression.add("(");
        expression.add(MarkupTags.sqrtOpen);
        expression.add("5");
        expression.add(MarkupTags.sqrtClose);
        expression.add("-");
        expression.add("1");
        expression.add(")");

        HashMap<Integer, Operand> predecessors = null;

        // A supplied operand is keyed by the Inradius ordinal, the same ordinal passed with the
        // equals token.
        if (input != null) {
            predecessors = new HashMap<>();
            predecessors.put(input2, input);
        }

        return expression.build(predecessors);
    }

    /**
     * Builds the circumradius-to-inradius formula with a null predecessor map.
     */
    public ResultHolder circumradiusToInradius() {
        return circumradiusToInradiusWithValue(null);
    }

    /*
        R * (√5 + 1)
    r = ------------
             4
     */
    public ResultHolder circumradiusToInradiusWithValue(Operand input) {
        int input2 = PentagonProperty.Circumradius.ordinal();

        ExpressionBuilder expression = new ExpressionBuilder(table);

        expression.add(getTerm(PentagonProperty.Inradius.ordinal()));
        expression.add(" = ");
        expression.add(MarkupTags.fractionOpen);
        // Worked: R ≈ 1.701 gives 1.701 * 3.236 / 4 ≈ 1.376; this reverses
        // inradiusToCircumradiusWithValue because (√5 − 1)(√5 + 1) = 4.
        expression.add(MarkupTags.counterOpen, input2, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expression.add("*");
        expression.add("(");
        expression.add(MarkupTags.sqrtOpen);
        expression.add("5");
        expression.add(MarkupTags.sqrtClose);
        expression.add("+");
        expression.add("1");
        expression.add(")");
        expression.add(MarkupTags.counterClose);
        expression.add(MarkupTags.denominatorOpen);
        expression.add("4");
        expression.add(MarkupTags.denominatorClose);
        expression.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> predecessors = null;

        // A supplied operand is keyed by the Circumradius ordinal, the quantity the formula
        // consumes.
        if (input != null) {
            predecessors = new HashMap<>();
            predecessors.put(input2, input);
        }

        return expression.build(predecessors);
    }
}
