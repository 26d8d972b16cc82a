/*
 * Builds the triangle calculator's cell tables, label maps and formula layouts, all keyed by
 * TriangleQuantity ordinals. Static methods return a fresh CellMap of base cells, optionally with
 * extended cells, and LinkedHashMap labels for the same ids. Each instance method lays out an
 * ExpressionBuilder on the inherited table, adding text, markup tags and cell ids in reading
 * order, then calls build with a HashMap that binds Operand values to cell ids, or with null when
 * no operand is given. Three builder fields are filled on first use and reused. Some methods can
 * swap a symbolic sin or cos for a TrigFunction over the degree operand converted to radians; that
 * swap must happen before the map is filled.
 */
package NaN.triangle;

import android.annotation.SuppressLint;

import NaN.calc.CellMap;
import NaN.calc.FormulaBuilder;
import NaN.calc.Quantity;
import NaN.calc.ResultHolder;
import NaN.calc.formula.Compound;
import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;
import NaN.calc.formula.TrigFunction;
import NaN.text.Translator;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The HashMap<Integer, Operand> substitution maps used throughout would otherwise draw the Android
 * lint hint to use SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class TriangleFormulas2 extends FormulaBuilder {

    /**
     * Written only by buildSineLawSideFormulaSimplified, which replaces it with a new builder on
     * every call and then builds from it. Its content therefore always reflects the last side
     * formula built by this instance.
     */
    private ExpressionBuilder formulaCache;
    /**
     * Created on the first buildPerimeterFormula call and reused by every later call on this
     * instance. It is laid out against whatever table was set at that first call.
     */
    private ExpressionBuilder perimeterCache;
    /**
     * Filled lazily by buildHalfPerimeterFormula on its first call and reused after that. Only the
     * substitution map changes between calls.
     */
    private ExpressionBuilder halfPerimeterCache;
    /**
     * Filled lazily by buildHeronAreaFormula and reused after that. Despite the generic name, it
     * holds only the Heron layout.
     */
    private ExpressionBuilder areaCache;

    /**
     * A default instance works on the extended general table.
     */
    public TriangleFormulas2() {
        this(formatProduct(true));
    }

    public TriangleFormulas2(CellMap table) {
        // table is the inherited field that every ExpressionBuilder in this class is created on.
        // The cell ids each formula adds must exist in this map, so a base-only table leaves the
        // extended ids that some formulas use unresolved.
        this.table = table;
    }

    /**
     * The get* accessors return only the base cells; extended cells come from build*(true).
     */
    public static CellMap getGeneralTable() { return formatProduct(false); }
    /**
     * Cell ids are TriangleQuantity ordinals, and every formula below addresses cells by the same
     * ordinals. Reordering or inserting TriangleQuantity constants changes every id. Each cell gets its
     * name parts, a colour and a quantity.
     */
    public static CellMap formatProduct(boolean getExtended)
    {
        // A new CellMap is built on each call, so callers never share cells. Changing one returned
        // map does not affect another.
        CellMap cells = new CellMap();

        // Sides
        cells.setCell(TriangleQuantity.SideA.ordinal(), new String[]{Translator.translate("a")}, ColorTheme.getOrange(), Quantity.Side);
        cells.setCell(TriangleQuantity.SideB.ordinal(), new String[]{Translator.translate("b")}, ColorTheme.getOrange(), Quantity.Side);
        cells.setCell(TriangleQuantity.SideC.ordinal(), new String[]{Translator.translate("c")}, ColorTheme.getOrange(), Quantity.Side);

        // Heights
        cells.setCell(TriangleQuantity.HeightA.ordinal(), new String[]{Translator.translate("h₁")}, ColorTheme.getLightBlue(), Quantity.Side);
        cells.setCell(TriangleQuantity.HeightB.ordinal(), new String[]{Translator.translate("h₂")}, ColorTheme.getLightBlue(), Quantity.Side);
        cells.setCell(TriangleQuantity.HeightC.ordinal(), new String[]{Translator.translate("h₃")}, ColorTheme.getLightBlue(), Quantity.Side);

        // Area & Perimeter
        cells.setCell(TriangleQuantity.Area.ordinal(), new String[]{Translator.translate("P")}, ColorTheme.getRed(), Quantity.Area);
        cells.setCell(TriangleQuantity.Perimeter.ordinal(), new String[]{Translator.translate("Obw")}, ColorTheme.getErrorColor(), Quantity.Area);

        // Angles
        cells.setCell(TriangleQuantity.Alpha.ordinal(), new String[]{Translator.translate("α")}, ColorTheme.getViolet(), Quantity.Angle);
        cells.setCell(TriangleQuantity.Beta.ordinal(), new String[]{Translator.translate("β")}, ColorTheme.getViolet(), Quantity.Angle);
        cells.setCell(TriangleQuantity.Gamma.ordinal(), new String[]{Translator.translate("γ")}, ColorTheme.getViolet(), Quantity.Angle);

        // Extended cells are added only when getExtended is set, and they take the extra true
        // argument.
        if (getExtended) {
            // Half perimeter
            cells.setCell(TriangleQuantity.HalfPerimeter.ordinal(), new String[]{Translator.translate("s")}, ColorTheme.getErrorColor(), Quantity.Area, true);

            // Inner & Outer circle radius
            cells.setCell(TriangleQuantity.Inradius.ordinal(), new String[]{"r"}, ColorTheme.getAccentColor(), Quantity.Side, true);
            cells.setCell(TriangleQuantity.Circumradius.ordinal(), new String[]{"R"}, ColorTheme.getAccentColor(), Quantity.Side, true);

            // Sine & Cosine of angles
            cells.setCell(TriangleQuantity.SineAlpha.ordinal(), new String[]{MarkupTags.sin, "α"}, ColorTheme.getViolet(), Quantity.Angle, true);
            cells.setCell(TriangleQuantity.SineBeta.ordinal(), new String[]{MarkupTags.sin, "β"}, ColorTheme.getViolet(), Quantity.Angle, true);
            cells.setCell(TriangleQuantity.SineGamma.ordinal(), new String[]{MarkupTags.sin, "γ"}, ColorTheme.getViolet(), Quantity.Angle, true);

            cells.setCell(TriangleQuantity.CosineAlpha.ordinal(), new String[]{MarkupTags.cos, "α"}, ColorTheme.getViolet(), Quantity.Angle, true);
            cells.setCell(TriangleQuantity.CosineBeta.ordinal(), new String[]{MarkupTags.cos, "β"}, ColorTheme.getViolet(), Quantity.Angle, true);
            cells.setCell(TriangleQuantity.CosineGamma.ordinal(), new String[]{MarkupTags.cos, "γ"}, ColorTheme.getViolet(), Quantity.Angle, true);
        }

        // With getExtended false, the returned map holds twelve cells: three sides, three heights,
        // area, perimeter and three angles.
        return cells;
    }

    /**
     * The sine-law base set is returned without the extended cells. Use buildSineLawTable(true)
     * when heights, perimeters, r or cosines are needed.
     */
    public static CellMap getSineLawTable() { return buildSineLawTable(false); }
    /**
     * The base sine-law set has the sines and R. Heights, perimeters, r and cosines appear only in
     * the extended form.
     */
    public static CellMap buildSineLawTable(boolean getExtended)
    {
        // Sides and angles are added first with the same ids, names and colours as in
        // formatProduct, so formulas built on either table find them under the same keys.
        CellMap cells = new CellMap();

        // Sides
        cells.setCell(TriangleQuantity.SideA.ordinal(), new String[]{Translator.translate("a")}, ColorTheme.getOrange(), Quantity.Side);
        cells.setCell(TriangleQuantity.SideB.ordinal(), new String[]{Translator.translate("b")}, ColorTheme.getOrange(), Quantity.Side);
        cells.setCell(TriangleQuantity.SideC.ordinal(), new String[]{Translator.translate("c")}, ColorTheme.getOrange(), Quantity.Side);

        // Angles
        cells.setCell(TriangleQuantity.Alpha.ordinal(), new String[]{Translator.translate("α")}, ColorTheme.getViolet(), Quantity.Angle);
        cells.setCell(TriangleQuantity.Beta.ordinal(), new String[]{Translator.translate("β")}, ColorTheme.getViolet(), Quantity.Angle);
        cells.setCell(TriangleQuantity.Gamma.ordinal(), new String[]{Translator.translate("γ")}, ColorTheme.getViolet(), Quantity.Angle);

        // Here the sines are base cells with no true flag, while formatProduct adds them only as
        // extended cells.
        cells.setCell(TriangleQuantity.SineAlpha.ordinal(), new String[]{MarkupTags.sin, "α"}, ColorTheme.getViolet(), Quantity.Angle);
        cells.setCell(TriangleQuantity.SineBeta.ordinal(), new String[]{MarkupTags.sin, "β"}, ColorTheme.getViolet(), Quantity.Angle);
        cells.setCell(TriangleQuantity.SineGamma.ordinal(), new String[]{MarkupTags.sin, "γ"}, ColorTheme.getViolet(), Quantity.Angle);

        // Others
        cells.setCell(TriangleQuantity.Circumradius.ordinal(), new String[]{"R"}, ColorTheme.getAccentColor(), Quantity.Side);
        cells.setCell(TriangleQuantity.Area.ordinal(), new String[]{Translator.translate("P")}, ColorTheme.getRed(), Quantity.Area);

        // The extended block adds everything formatProduct holds that this table lacks, plus r and
        // the cosines. The extended sine-law table therefore has the same ids as the extended
        // general table.
        if (getExtended)
        {
            // Heights
            cells.setCell(TriangleQuantity.HeightA.ordinal(), new String[]{Translator.translate("h₁")}, ColorTheme.getLightBlue(), Quantity.Side, true);
            cells.setCell(TriangleQuantity.HeightB.ordinal(), new String[]{Translator.translate("h₂")}, ColorTheme.getLightBlue(), Quantity.Side, true);
            cells.setCell(TriangleQuantity.HeightC.ordinal(), new String[]{Translator.translate("h₃")}, ColorTheme.getLightBlue(), Quantity.Side, true);

            // Perimeter & Half Perimeter
            cells.setCell(TriangleQuantity.Perimeter.ordinal(), new String[]{Translator.translate("Obw")}, ColorTheme.getErrorColor(), Quantity.Area, true);
            cells.setCell(TriangleQuantity.HalfPerimeter.ordinal(), new String[]{Translator.translate("s")}, ColorTheme.getErrorColor(), Quantity.Area, true);

            // Radiuses
            cells.setCell(TriangleQuantity.Inradius.ordinal(), new String[]{"r"}, ColorTheme.getAccentColor(), Quantity.Side, true);

            // Cosines
            cells.setCell(TriangleQuantity.CosineAlpha.ordinal(), new String[]{MarkupTags.cos, "α"}, ColorTheme.getViolet(), Quantity.Angle, true);
            cells.setCell(TriangleQuantity.CosineBeta.ordinal(), new String[]{MarkupTags.cos, "β"}, ColorTheme.getViolet(), Quantity.Angle, true);
            cells.setCell(TriangleQuantity.CosineGamma.ordinal(), new String[]{MarkupTags.cos, "γ"}, ColorTheme.getViolet(), Quantity.Angle, true);
        }

        return cells;
    }

    /**
     * Returns only the base cosine-law cells. Formulas that draw R or a sine need
     * buildCosineLawTable(true).
     */
    public static CellMap getCosineLawTable() { return buildCosineLawTable(false); }
    /**
     * The base cosine-law set has the cosines but no R. R, r, heights, perimeters and sines appear
     * only in the extended form.
     */
    public static CellMap buildCosineLawTable(boolean getExtended)
    {
        // Starts from the same sides and angles as the other two tables, so the shared ids agree
        // across them.
        CellMap cells = new CellMap();

        // Sides
        cells.setCell(TriangleQuantity.SideA.ordinal(), new String[]{Translator.translate("a")}, ColorTheme.getOrange(), Quantity.Side);
        cells.setCell(TriangleQuantity.SideB.ordinal(), new String[]{Translator.translate("b")}, ColorTheme.getOrange(), Quantity.Side);
        cells.setCell(TriangleQuantity.SideC.ordinal(), new String[]{Translator.translate("c")}, ColorTheme.getOrange(), Quantity.Side);

        // Angles
        cells.setCell(TriangleQuantity.Alpha.ordinal(), new String[]{Translator.translate("α")}, ColorTheme.getViolet(), Quantity.Angle);
        cells.setCell(TriangleQuantity.Beta.ordinal(), new String[]{Translator.translate("β")}, ColorTheme.getViolet(), Quantity.Angle);
        cells.setCell(TriangleQuantity.Gamma.ordinal(), new String[]{Translator.translate("γ")}, ColorTheme.getViolet(), Quantity.Angle);

        // Cosine cells are base cells here. buildCosineLawSideFormula and buildCosineAngleFormula
        // address them directly.
        cells.setCell(TriangleQuantity.CosineAlpha.ordinal(), new String[]{MarkupTags.cos, "α"}, ColorTheme.getViolet(), Quantity.Angle);
        cells.setCell(TriangleQuantity.CosineBeta.ordinal(), new String[]{MarkupTags.cos, "β"}, ColorTheme.getViolet(), Quantity.Angle);
        cells.setCell(TriangleQuantity.CosineGamma.ordinal(), new String[]{MarkupTags.cos, "γ"}, ColorTheme.getViolet(), Quantity.Angle);

        // Others
        cells.setCell(TriangleQuantity.Area.ordinal(), new String[]{Translator.translate("P")}, ColorTheme.getRed(), Quantity.Area);

        // Extended cells are flagged true, matching the two other table builders.
        if (getExtended)
        {
            // Heights
            cells.setCell(TriangleQuantity.HeightA.ordinal(), new String[]{Translator.translate("h₁")}, ColorTheme.getLightBlue(), Quantity.Side, true);
            cells.setCell(TriangleQuantity.HeightB.ordinal(), new String[]{Translator.translate("h₂")}, ColorTheme.getLightBlue(), Quantity.Side, true);
            cells.setCell(TriangleQuantity.HeightC.ordinal(), new String[]{Translator.translate("h₃")}, ColorTheme.getLightBlue(), Quantity.Side, true);

            // Perimeter & Half Perimeter
            cells.setCell(TriangleQuantity.Perimeter.ordinal(), new String[]{Translator.translate("Obw")}, ColorTheme.getErrorColor(), Quantity.Area, true);
            cells.setCell(TriangleQuantity.HalfPerimeter.ordinal(), new String[]{Translator.translate("s")}, ColorTheme.getErrorColor(), Quantity.Area, true);

            // Radiuses
            cells.setCell(TriangleQuantity.Inradius.ordinal(), new String[]{"r"}, ColorTheme.getAccentColor(), Quantity.Side, true);
            cells.setCell(TriangleQuantity.Circumradius.ordinal(), new String[]{"R"}, ColorTheme.getAccentColor(), Quantity.Side, true);

            // Sines
            cells.setCell(TriangleQuantity.SineAlpha.ordinal(), new String[]{MarkupTags.sin, "α"}, ColorTheme.getViolet(), Quantity.Angle, true);
            cells.setCell(TriangleQuantity.SineBeta.ordinal(), new String[]{MarkupTags.sin, "β"}, ColorTheme.getViolet(), Quantity.Angle, true);
            cells.setCell(TriangleQuantity.SineGamma.ordinal(), new String[]{MarkupTags.sin, "γ"}, ColorTheme.getViolet(), Quantity.Angle, true);
        }

        return cells;
    }



    // Sets of labels for the variable tables

    public static LinkedHashMap<Integer, String> getGeneralLabels()
    {
        // LinkedHashMap keeps insertion order, so labels are listed in the order of these put
        // calls. Moving a put line reorders the label list.
        LinkedHashMap<Integer, String> map = new LinkedHashMap<>();

        // Basics
        map.put(TriangleQuantity.SideA.ordinal(), Translator.translate("Bok I"));
        map.put(TriangleQuantity.SideB.ordinal(), Translator.translate("Bok II"));
        map.put(TriangleQuantity.SideC.ordinal(), Translator.translate("Bok III"));

        // Labels exist here for heights, HalfPerimeter, sines and cosines as well. formatProduct
        // adds HalfPerimeter, sines and cosines only in its extended form, so a base table can
        // lack a cell that has a label.
        map.put(TriangleQuantity.HeightA.ordinal(), Translator.translate("Wysokość I"));
        map.put(TriangleQuantity.HeightB.ordinal(), Translator.translate("Wysokość II"));
        map.put(TriangleQuantity.HeightC.ordinal(), Translator.translate("Wysokość III"));

        // Area, Perimeter and HalfPerimeter labels each go through Translator as a whole phrase.
        map.put(TriangleQuantity.Area.ordinal(), Translator.translate("Pole"));
        map.put(TriangleQuantity.Perimeter.ordinal(), Translator.translate("Obwód"));
        map.put(TriangleQuantity.HalfPerimeter.ordinal(), Translator.translate("Połowa obwodu"));

        // Angle labels are keyed by the angle ordinals, not the sine or cosine ids, so a lookup by
        // a Sine* id finds the entries below instead.
        map.put(TriangleQuantity.Alpha.ordinal(), Translator.translate("Kąt I"));
        map.put(TriangleQuantity.Beta.ordinal(), Translator.translate("Kąt II"));
        map.put(TriangleQuantity.Gamma.ordinal(), Translator.translate("Kąt III"));

        // Trig stuff
        map.put(TriangleQuantity.SineAlpha.ordinal(), Translator.translate("Sinus") + " α");
        map.put(TriangleQuantity.SineBeta.ordinal(), Translator.translate("Sinus") + " β");
        map.put(TriangleQuantity.SineGamma.ordinal(), Translator.translate("Sinus") + " γ");

        // The cosine labels follow the same pattern as the sines, with the same untranslated
        // letters appended.
        map.put(TriangleQuantity.CosineAlpha.ordinal(), Translator.translate("Cosinus") + " α");
        map.put(TriangleQuantity.CosineBeta.ordinal(), Translator.translate("Cosinus") + " β");
        map.put(TriangleQuantity.CosineGamma.ordinal(), Translator.translate("Cosinus") + " γ");

        // The map holds eighteen entries, each keyed by a distinct TriangleQuantity ordinal, so no
        // put overwrites another.
        return map;
    }

    /**
     * Same key scheme and ordering rule as the general labels, covering the base sine-law cells.
     */
    public static LinkedHashMap<Integer, String> getSineLawLabels()
    {
        // The keys match buildSineLawTable(false) exactly: sides, angles, sines, R and area.
        LinkedHashMap<Integer, String> map = new LinkedHashMap<>();

        // Sides
        map.put(TriangleQuantity.SideA.ordinal(), Translator.translate("Bok I"));
        map.put(TriangleQuantity.SideB.ordinal(), Translator.translate("Bok II"));
        map.put(TriangleQuantity.SideC.ordinal(), Translator.translate("Bok III"));

        // Angles
        map.put(TriangleQuantity.Alpha.ordinal(), Translator.translate("Kąt I"));
        map.put(TriangleQuantity.Beta.ordinal(), Translator.translate("Kąt II"));
        map.put(TriangleQuantity.Gamma.ordinal(), Translator.translate("Kąt III"));

        // Sines
        map.put(TriangleQuantity.SineAlpha.ordinal(), Translator.translate("Sinus") + " α");
        map.put(TriangleQuantity.SineBeta.ordinal(), Translator.translate("Sinus") + " β");
        map.put(TriangleQuantity.SineGamma.ordinal(), Translator.translate("Sinus") + " γ");

        // Others
        map.put(TriangleQuantity.Circumradius.ordinal(), Translator.translate("Promień okręgu opisanego"));
        map.put(TriangleQuantity.Area.ordinal(), Translator.translate("Pole"));

        return map;
    }

    /**
     * Same key scheme and ordering rule, covering the base cosine-law cells.
     */
    public static LinkedHashMap<Integer, String> getCosineLawLabels()
    {
        // The keys match buildCosineLawTable(false): sides, angles, cosines and area.
        LinkedHashMap<Integer, String> map = new LinkedHashMap<>();

        // Sides
        map.put(TriangleQuantity.SideA.ordinal(), Translator.translate("Bok I"));
        map.put(TriangleQuantity.SideB.ordinal(), Translator.translate("Bok II"));
        map.put(TriangleQuantity.SideC.ordinal(), Translator.translate("Bok III"));

        // Angles
        map.put(TriangleQuantity.Alpha.ordinal(), Translator.translate("Kąt I"));
        map.put(TriangleQuantity.Beta.ordinal(), Translator.translate("Kąt II"));
        map.put(TriangleQuantity.Gamma.ordinal(), Translator.translate("Kąt III"));

        // Cosines
        map.put(TriangleQuantity.CosineAlpha.ordinal(), Translator.translate("Cosinus") + " α");
        map.put(TriangleQuantity.CosineBeta.ordinal(), Translator.translate("Cosinus") + " β");
        map.put(TriangleQuantity.CosineGamma.ordinal(), Translator.translate("Cosinus") + " γ");

        // Others
        map.put(TriangleQuantity.Area.ordinal(), Translator.translate("Pole"));

        // The map has ten entries, in the order the cosine-law form lists them.
        return map;
    }



    // Elementary formulas
    public ResultHolder angleSumFormula()
    {
        // Each call builds a new builder. This formula has no operands to bind, so its layout is
        // always the same.
        ExpressionBuilder builder = new ExpressionBuilder(table);

        // The first piece has empty text, so the formula starts directly with the Alpha cell.
        builder.add("", NaN.triangle.TriangleQuantity.Alpha.ordinal());
        builder.add(" + ", NaN.triangle.TriangleQuantity.Beta.ordinal());
        builder.add(" + ", NaN.triangle.TriangleQuantity.Gamma.ordinal());
        builder.add(" = ");
        // 180 is added as literal text, so the sum is stated in degrees.
        builder.add("180");

        // A null map leaves every cell symbolic.
        return builder.build(null);
    }

    public ResultHolder angleFormula(int alpha)
    {
        // Passes both operands as null, so only the symbolic form is produced.
        return buildAngleFormula(alpha, null, null);
    }

    /**
     * With α requested, β = 50 and γ = 60, the formula reads α = 180 − 50 − 60 = 70.
     */
    public ResultHolder buildAngleFormula(int alpha, Operand beta, Operand gamma)
    {
        int givenVarA, givenVarB;

        // Each branch names the two angles other than the target. For Beta these are Alpha and
        // Gamma, in TriangleQuantity order.
        if (alpha == NaN.triangle.TriangleQuantity.Alpha.ordinal())
        {
            givenVarA = TriangleQuantity.Beta.ordinal();
            givenVarB = TriangleQuantity.Gamma.ordinal();
        }
        else if (alpha == TriangleQuantity.Beta.ordinal())
        {
            givenVarA = TriangleQuantity.Alpha.ordinal();
            givenVarB = TriangleQuantity.Gamma.ordinal();
        }
        else if (alpha == TriangleQuantity.Gamma.ordinal())
        {
            givenVarA = TriangleQuantity.Alpha.ordinal();
            givenVarB = TriangleQuantity.Beta.ordinal();
        }
        else
        {
            // A non-angle target gets -1 for both subtracted cells, so the subtracted terms refer
            // to an id no table defines.
            givenVarA = -1;
            givenVarB = -1;
        }

        ExpressionBuilder builder = new ExpressionBuilder(table);

        // The heading uses getTerm on the target id rather than adding a cell token. Only the
        // subtracted angles can be bound to operands.
        builder.add(getTerm(alpha));
        builder.add(" = ");
        builder.add("180");
        // IfNotSimpleOrRoot lets the builder decide on brackets for each substituted operand. A
        // compound value can then be subtracted without changing its meaning.
        builder.add(" - ", givenVarA, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(" - ", givenVarB, ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        // beta fills givenVarA and gamma fills givenVarB, the two other angles in TriangleQuantity order.
        // For a non-angle id both keys are -1, and gamma overwrites beta.
        HashMap<Integer, Operand> map = null;
        if (beta != null || gamma != null) {
            map = new HashMap<>();
            if (beta != null) map.put(givenVarA, beta);
            if (gamma != null) map.put(givenVarB, gamma);
        }

        // With β = 40 given for α's formula, the map is {Beta: 40}, so Gamma stays symbolic.
        return builder.build(map);
    }

    /**
     * Draws c² = a² + b² − 2ab·cos γ with no substitution, so it is always built with a null map.
     */
    public ResultHolder cosineLawGammaFormula()
    {
        // This layout is laid out anew each call and takes no operands. It serves as the displayed
        // statement of the law.
        ExpressionBuilder builder = new ExpressionBuilder(table);

        builder.add(getTerm(TriangleQuantity.SideC.ordinal()));
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        // Squared sides use IfNotNaturalOrPI. The products further on use IfNotSimpleOrRoot, so a
        // substituted side is bracketed by a different rule before a power than inside a product.
        builder.add(" = ", TriangleQuantity.SideA.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add(" + ", TriangleQuantity.SideB.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add(" - ");
        builder.add("2");
        // The 2 is literal text, followed by the two sides, each joined with a star.
        builder.add("*", TriangleQuantity.SideA.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*", TriangleQuantity.SideB.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*");
        // "cos" is the text before the Gamma cell, so the function name and its argument come from
        // one token.
        builder.add("cos", TriangleQuantity.Gamma.ordinal());

        return builder.build(null);
    }



    // Cosine Law

    public ResultHolder sineLawSideFormula(int side)
    {
        // All operands are null, so only the symbolic square-root form is built.
        return buildSineLawSideFormula(side, null, null, null);
    }

    public ResultHolder buildSineLawSideFormula(int side, Operand ref1, Operand ref2, Operand ref3)
    {
        // Passes false for simplifyToConstants, so the cosine stays symbolic and ref3, when given,
        // binds as the raw angle.
        return buildSineLawSideFormulaSimplified(side, ref1, ref2, ref3, false);
    }

    /**
     * sideTarget picks its two other sides and its opposite angle: a gives b, c and α. Any other
     * id leaves all three at -1.
     */
    public ResultHolder buildSineLawSideFormulaSimplified(int sideTarget, Operand ref1, Operand ref2, Operand ref3, boolean simplifyToConstants)
    {
        // For a target other than the three sides, all three ids stay -1. Any supplied refs then
        // collide on key -1 in the map.
        int side1 = -1, side2 = -1, angle = -1;

        if (sideTarget == TriangleQuantity.SideA.ordinal()) {
            side1 = TriangleQuantity.SideB.ordinal();
            side2 = TriangleQuantity.SideC.ordinal();
            angle = TriangleQuantity.Alpha.ordinal();
        }
        else if (sideTarget == TriangleQuantity.SideB.ordinal()) {
            side1 = TriangleQuantity.SideA.ordinal();
            side2 = TriangleQuantity.SideC.ordinal();
            angle = TriangleQuantity.Beta.ordinal();
        }
        else if (sideTarget == TriangleQuantity.SideC.ordinal()) {
            side1 = TriangleQuantity.SideA.ordinal();
            side2 = TriangleQuantity.SideB.ordinal();
            angle = TriangleQuantity.Gamma.ordinal();
        }

        // formulaCache is replaced on every call, so it holds only the most recently built side
        // formula. That formula is the one built and returned below.
        formulaCache = new ExpressionBuilder(table);
        // The heading comes from getTerm(sideTarget). Only the radicand contains cells that can be
        // bound.
        formulaCache.add(getTerm(sideTarget));
        formulaCache.add(" = ");
        // The sqrtOpen tag carries side1 as its first operand, so the radical opens directly on b²
        // for a target of a.
        formulaCache.add(MarkupTags.sqrtOpen, side1, ExpressionToken.BracketMode.IfNotNaturalOrPI);
        formulaCache.add(MarkupTags.powOpen);
        formulaCache.add("2");
        formulaCache.add(MarkupTags.powClose);
        formulaCache.add(" + ", side2, ExpressionToken.BracketMode.IfNotNaturalOrPI);
        formulaCache.add(MarkupTags.powOpen);
        formulaCache.add("2");
        formulaCache.add(MarkupTags.powClose);
        formulaCache.add(" - ");
        formulaCache.add("2");
        // side1 and side2 in the product are added without a bracket mode, unlike their squared
        // forms above.
        formulaCache.add("*", side1);
        formulaCache.add("*", side2);
        // Simplification happens only when the caller asks for it and supplies the angle operand.
        // ref3 is converted from degrees to radians and wrapped in a cosine. With ref3 = 60, the
        // angle slot receives cos(60°), i.e. 0.5, and is drawn as a plain operand instead of the
        // "cos" markup followed by the angle.
        if (simplifyToConstants && ref3 != null)
        {
            // Put the computed cosine in place of the angle when it is available
            Compound reference = TrigFunction.toRadians(ref3);
            // copy() on the new TrigFunction supplies the operand that replaces the angle. With b
            // = c = 3 and ref3 = 60, cos(60°) = 0.5 gives a = √(9 + 9 − 9) = 3.
            Operand trigHolder = new TrigFunction(
                    TrigFunction.TrigKind.Cos,
                    reference
            ).copy();

            // When copy() yields null, the symbolic "cos" form is used and ref3 keeps the raw
            // angle, so the operand still matches what is drawn.
            if (trigHolder != null) {
                // The angle id is drawn as a plain multiplied operand so that the bound cosine
                // value shows in its place.
                formulaCache.add("*", angle, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
                // Reassigning ref3 makes the substitution map below bind the cosine, not the raw
                // angle, to the angle slot. The map must therefore be built after this branch.
                ref3 = trigHolder;
            }
            else {
                formulaCache.add("*");
                formulaCache.add("cos", angle);
            }
        }
        else {
            formulaCache.add("*");
            formulaCache.add("cos", angle);
        }
        // The sqrtClose tag closes the radical. It must come after the angle term, or the cosine
        // would fall outside the root.
        formulaCache.add(MarkupTags.sqrtClose);

        // Built after the simplification branch, so ref3 here is either the raw angle or the
        // computed cosine.
        HashMap<Integer, Operand> map = null;
        if (ref1 != null || ref2 != null || ref3 != null) {
            map = new HashMap<>();
            if (ref1 != null) map.put(side1, ref1);
            if (ref2 != null) map.put(side2, ref2);
            if (ref3 != null) map.put(angle, ref3);
        }

        // Builds from the field rather than a local, so the field holds the same layout this call
        // returns.
        return formulaCache.build(map);
    }

    public ResultHolder cosineLawSideFormula(int side)
    {
        // All operands are null, giving the symbolic form over the cosine cell.
        return buildCosineLawSideFormula(side, null, null, null);
    }

    /**
     * The Cosine* cell is used directly instead of "cos" plus an angle, so trig supplies the
     * cosine value itself. With b = 4, c = 3 and cos α = 0, a = √(16 + 9 − 0) = 5.
     */
    public ResultHolder buildCosineLawSideFormula(int side, Operand ref1, Operand ref2, Operand trig)
    {
        // As in the sine-law variant, a non-side target leaves every id at -1.
        int side1 = -1, side2 = -1, angle = -1;

        if (side == TriangleQuantity.SideA.ordinal())
        {
            side1 = TriangleQuantity.SideB.ordinal();
            side2 = TriangleQuantity.SideC.ordinal();
            // angle holds a Cosine* id, not an angle id. The bound trig operand is therefore
            // expected to be the cosine value itself, not degrees.
            angle = TriangleQuantity.CosineAlpha.ordinal();
        }
        else if (side == TriangleQuantity.SideB.ordinal())
        {
            side1 = TriangleQuantity.SideA.ordinal();
            side2 = TriangleQuantity.SideC.ordinal();
            angle = TriangleQuantity.CosineBeta.ordinal();
        }
        else if (side == TriangleQuantity.SideC.ordinal())
        {
            side1 = TriangleQuantity.SideA.ordinal();
            side2 = TriangleQuantity.SideB.ordinal();
            angle = TriangleQuantity.CosineGamma.ordinal();
        }

        // No conversion is done here, unlike buildSineLawSideFormulaSimplified, because the cosine
        // cell takes the value as given.
        ExpressionBuilder builder = new ExpressionBuilder(table);

        builder.add(getTerm(side));
        builder.add(" = ");
        builder.add(MarkupTags.sqrtOpen, side1, ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add(" + ", side2, ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add(" - ");
        builder.add("2");
        builder.add("*", side1);
        builder.add("*", side2);
        // The cosine cell gets IfNotSimpleOrRoot, so a substituted negative or compound cosine can
        // be bracketed inside the product.
        builder.add("*", angle, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.sqrtClose);

        // ref1 and ref2 fill the two other sides in TriangleQuantity order; trig fills the cosine cell. An
        // unknown side leaves all three keys at -1, so later puts overwrite earlier ones.
        HashMap<Integer, Operand> map = null;
        if (ref1 != null || ref2 != null || trig != null) {
            map = new HashMap<>();
            if (ref1 != null)  map.put(side1, ref1);
            if (ref2 != null)  map.put(side2, ref2);
            if (trig != null) map.put(angle, trig);
        }

        // With b = 5, c = 5 and cos α = 0.5, this gives a = √(25 + 25 − 25) = 5.
        return builder.build(map);
    }

    public ResultHolder cosineOfAngleFormula(int alpha)
    {
        // Delegates with no operands, so all three sides remain symbolic.
        return buildCosineOfAngleFormula(alpha, null, null, null);
    }

    /**
     * Draws cos = (side1² + side2² − side3²) / (2·side1·side2), where side3 is opposite the angle.
     * For sides 3, 4, 5 and γ, (9 + 16 − 25)/24 = 0.
     */
    public ResultHolder buildCosineOfAngleFormula(int alpha, Operand reference, Operand opposite1, Operand opposite2)
    {
        // side3 is always the side opposite the requested angle. A non-angle id leaves all three
        // at -1.
        int side1 = -1, side2 = -1, side3 = -1;

        if (alpha == TriangleQuantity.Alpha.ordinal())
        {
            side1 = TriangleQuantity.SideB.ordinal();
            side2 = TriangleQuantity.SideC.ordinal();
            side3 = TriangleQuantity.SideA.ordinal();
        }
        else if (alpha == TriangleQuantity.Beta.ordinal())
        {
            side1 = TriangleQuantity.SideA.ordinal();
            side2 = TriangleQuantity.SideC.ordinal();
            side3 = TriangleQuantity.SideB.ordinal();
        }
        else if (alpha == TriangleQuantity.Gamma.ordinal())
        {
            side1 = TriangleQuantity.SideA.ordinal();
            side2 = TriangleQuantity.SideB.ordinal();
            side3 = TriangleQuantity.SideC.ordinal();
        }

        ExpressionBuilder cos = new ExpressionBuilder(table);

        ExpressionBuilder builder = new ExpressionBuilder(table);

        // "cos" is added as text before getTerm(alpha), so the heading reads as the cosine of the
        // angle's term while the angle itself is never a bound cell.
        builder.add("cos");
        builder.add(getTerm(alpha));
        builder.add(" = ");
        // fractionOpen, counterOpen, counterClose, denominatorOpen, denominatorClose and
        // fractionClose must stay paired and in this order to mark the numerator and denominator.
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, side1, ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add(" + ", side2, ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        // The opposite side is subtracted with the same bracket rule as the added squares.
        builder.add(" - ", side3, ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add(MarkupTags.counterClose);
        // The denominator repeats side1 and side2 without bracket modes. A substituted value
        // appears in both the numerator and the denominator, since both use the same id.
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add("*", side1);
        builder.add("*", side2);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        // reference fills side1, opposite1 fills side2 and opposite2 fills side3, the side
        // opposite the angle.
        HashMap<Integer, Operand> map = null;
        if (reference != null || opposite1 != null || opposite2 != null) {
            map = new HashMap<>();
            if (reference != null)  map.put(side1, reference);
            if (opposite1 != null)  map.put(side2, opposite1);
            if (opposite2 != null) map.put(side3, opposite2);
        }

        // With reference = 4, opposite1 = 5 and opposite2 = 3 for α, cos α = (16 + 25 − 9)/40 =
        // 0.8.
        return builder.build(map);
    }

    public ResultHolder cosineAngleFormula(int cosine)
    {
        // Delegates with no operands. The argument must be a Cosine* id.
        return buildCosineAngleFormula(cosine, null, null, null);
    }

    /**
     * Same fraction, but the heading is the cosine cell itself, so alpha must be a Cosine*
     * ordinal. Any other id leaves all sides at -1.
     */
    public ResultHolder buildCosineAngleFormula(int alpha, Operand reference, Operand opposite1, Operand opposite2)
    {
        int side1 = -1, side2 = -1, side3 = -1;

        // The same side triples as buildCosineOfAngleFormula, keyed by cosine ids instead of angle
        // ids.
        if (alpha == TriangleQuantity.CosineAlpha.ordinal())
        {
            side1 = TriangleQuantity.SideB.ordinal();
            side2 = TriangleQuantity.SideC.ordinal();
            side3 = TriangleQuantity.SideA.ordinal();
        }
        else if (alpha == TriangleQuantity.CosineBeta.ordinal())
        {
            side1 = TriangleQuantity.SideA.ordinal();
            side2 = TriangleQuantity.SideC.ordinal();
            side3 = TriangleQuantity.SideB.ordinal();
        }
        else if (alpha == TriangleQuantity.CosineGamma.ordinal())
        {
            side1 = TriangleQuantity.SideA.ordinal();
            side2 = TriangleQuantity.SideB.ordinal();
            side3 = TriangleQuantity.SideC.ordinal();
        }

        ExpressionBuilder cos = new ExpressionBuilder(table);

        ExpressionBuilder builder = new ExpressionBuilder(table);

        // The heading is getTerm of the cosine id, so no "cos" prefix is added before it.
        builder.add(getTerm(alpha));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, side1, ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add(" + ", side2, ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add(" - ", side3, ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add("*", side1);
        builder.add("*", side2);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        // The map uses the same binding order as buildCosineOfAngleFormula: reference to side1,
        // opposite1 to side2 and opposite2 to side3.
        HashMap<Integer, Operand> map = null;
        if (reference != null || opposite1 != null || opposite2 != null) {
            map = new HashMap<>();
            if (reference != null)   map.put(side1, reference);
            if (opposite1 != null)  map.put(side2, opposite1);
            if (opposite2 != null)  map.put(side3, opposite2);
        }

        // For CosineGamma with sides 3, 4 and 5, the result is (9 + 16 − 25)/24 = 0.
        return builder.build(map);
    }



    // Sine Law

    public ResultHolder sineLawRatioFormulas()
    {
        // Every id here is fixed and the map is null, so this is a display-only chain of three
        // equal ratios and 2R.
        ExpressionBuilder formula = new ExpressionBuilder(table);

        formula.add(MarkupTags.fractionOpen);
        // NotDisplay is passed for single cells inside a fraction tag, where the fraction itself
        // already groups the term.
        formula.add(MarkupTags.counterOpen, TriangleQuantity.SideA.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        formula.add(MarkupTags.counterClose);
        formula.add(MarkupTags.denominatorOpen, TriangleQuantity.SineAlpha.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        formula.add(MarkupTags.denominatorClose);
        formula.add(MarkupTags.fractionClose);

        formula.add(" = ");

        formula.add(MarkupTags.fractionOpen);
        formula.add(MarkupTags.counterOpen, TriangleQuantity.SideB.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        formula.add(MarkupTags.counterClose);
        formula.add(MarkupTags.denominatorOpen, TriangleQuantity.SineBeta.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        formula.add(MarkupTags.denominatorClose);
        formula.add(MarkupTags.fractionClose);

        formula.add(" = ");

        formula.add(MarkupTags.fractionOpen);
        formula.add(MarkupTags.counterOpen, TriangleQuantity.SideC.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        formula.add(MarkupTags.counterClose);
        formula.add(MarkupTags.denominatorOpen, TriangleQuantity.SineGamma.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        formula.add(MarkupTags.denominatorClose);
        formula.add(MarkupTags.fractionClose);

        formula.add(" = ");

        // Literal 2 times R closes the chain. For a 3-4-5 right triangle, 3/0.6 = 4/0.8 = 5/1 =
        // 2·2.5.
        formula.add("2");
        formula.add("*", TriangleQuantity.Circumradius.ordinal());

        return formula.build(null);
    }

    public ResultHolder circumradiusFromSideFormula(int side)
    {
        // Anything that is not SideA or SideB maps to SineGamma, including ids that are not sides.
        int sine = (side == TriangleQuantity.SideA.ordinal() ? TriangleQuantity.SineAlpha : (
                side == TriangleQuantity.SideB.ordinal() ? TriangleQuantity.SineBeta : TriangleQuantity.SineGamma
        )).ordinal();

        // Each call creates its own builder. The result is never cached.
        ExpressionBuilder formula = new ExpressionBuilder(table);

        formula.add(MarkupTags.fractionOpen);
        // side is drawn as given even when it is not a side id, while its sine falls back to
        // SineGamma.
        formula.add(MarkupTags.counterOpen, side, ExpressionToken.BracketMode.NotDisplay);
        formula.add(MarkupTags.counterClose);
        formula.add(MarkupTags.denominatorOpen, sine, ExpressionToken.BracketMode.NotDisplay);
        formula.add(MarkupTags.denominatorClose);
        formula.add(MarkupTags.fractionClose);

        formula.add(" = ");

        formula.add("2");
        // R gets no bracket mode here, unlike in buildSideFromCircumradius.
        formula.add("*", TriangleQuantity.Circumradius.ordinal());

        return formula.build(null);
    }

    /**
     * Each side is paired with its own sine. Ids other than SideA or SideB pair with SineGamma.
     */
    public ResultHolder sineLawRatioFormula(int side1, int side2)
    {
        // Both sines are chosen independently by the same SideA, SideB or else SineGamma rule, so
        // passing the same side twice yields two identical ratios.
        int sine1 = (side1 == TriangleQuantity.SideA.ordinal() ? TriangleQuantity.SineAlpha : (
                side1 == TriangleQuantity.SideB.ordinal() ? TriangleQuantity.SineBeta : TriangleQuantity.SineGamma
        )).ordinal();

        int sine2 = (side2 == TriangleQuantity.SideA.ordinal() ? TriangleQuantity.SineAlpha : (
                side2 == TriangleQuantity.SideB.ordinal() ? TriangleQuantity.SineBeta : TriangleQuantity.SineGamma
        )).ordinal();

        ExpressionBuilder formula = new ExpressionBuilder(table);

        // Only the two fractions are drawn, without 2R, and the map is null, so every cell stays
        // symbolic.
        formula.add(MarkupTags.fractionOpen);
        formula.add(MarkupTags.counterOpen, side1, ExpressionToken.BracketMode.NotDisplay);
        formula.add(MarkupTags.counterClose);
        formula.add(MarkupTags.denominatorOpen, sine1, ExpressionToken.BracketMode.NotDisplay);
        formula.add(MarkupTags.denominatorClose);
        formula.add(MarkupTags.fractionClose);

        formula.add(" = ");

        formula.add(MarkupTags.fractionOpen);
        formula.add(MarkupTags.counterOpen, side2, ExpressionToken.BracketMode.NotDisplay);
        formula.add(MarkupTags.counterClose);
        formula.add(MarkupTags.denominatorOpen, sine2, ExpressionToken.BracketMode.NotDisplay);
        formula.add(MarkupTags.denominatorClose);
        formula.add(MarkupTags.fractionClose);

        return formula.build(null);
    }

    public ResultHolder sideFromCircumradius(int side)
    {
        // Both operands are null, giving the symbolic 2·R·sin form.
        return buildSideFromCircumradius(side, null, null);
    }

    /**
     * Draws side = 2·R·sin. With R = 2.5 and sin α = 0.6, a = 3.
     */
    public ResultHolder buildSideFromCircumradius(int side, Operand constant, Operand circumradius)
    {
        // A side id other than SideA or SideB, including a non-side, falls through to SineGamma.
        int sine = (side == TriangleQuantity.SideA.ordinal() ? TriangleQuantity.SineAlpha : (
                side == TriangleQuantity.SideB.ordinal() ? TriangleQuantity.SineBeta : TriangleQuantity.SineGamma
        )).ordinal();

        ExpressionBuilder formula = new ExpressionBuilder(table);

        // The heading is the side's term, and the right-hand side holds only the R and sine cells.
        formula.add(getTerm(side));
        formula.add(" = ");

        formula.add("2");
        formula.add("*", TriangleQuantity.Circumradius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        // The sine cell is multiplied directly, so the bound constant must already be a sine
        // value. No degree conversion happens here.
        formula.add("*", sine, ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        // constant binds to the sine cell and circumradius to R.
        HashMap<Integer, Operand> map = null;
        if (circumradius != null || constant != null) {
            map = new HashMap<>();
            if (constant != null)  map.put(sine, constant);
            if (circumradius != null)  map.put(TriangleQuantity.Circumradius.ordinal(), circumradius);
        }

        // With only the circumradius given, the map is {Circumradius: R} and the sine stays
        // symbolic.
        return formula.build(map);
    }

    public ResultHolder sineFromSide(int side, Operand circumradius, Operand side_)
    {
        // Passes false, so the angle stays inside a symbolic "sin" and circ, when given, binds as
        // the raw angle.
        return buildSineFromSide(side, circumradius, side_, false);
    }

    public ResultHolder buildSineFromSide(int side, Operand circ, Operand side_, boolean simplifyToConstants)
    {
        // Anything that is not SideA or SideB maps to Gamma, including ids that are not sides.
        int angle = (side == TriangleQuantity.SideA.ordinal() ? TriangleQuantity.Alpha : (
                side == TriangleQuantity.SideB.ordinal() ? TriangleQuantity.Beta : TriangleQuantity.Gamma
        )).ordinal();

        // The heading is getTerm(side). The two right-hand slots are R and the angle.
        ExpressionBuilder formula = new ExpressionBuilder(table);

        formula.add(getTerm(side));
        formula.add(" = ");

        formula.add("2");
        // R is added before the sine branch, so the product reads 2·R·sin in every case.
        formula.add("*", TriangleQuantity.Circumradius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        // circ is the operand converted and wrapped in a sine. With R = 2.5 and an angle of 90,
        // sin(90°) = 1 and the side is 2·2.5·1 = 5.
        if (simplifyToConstants && circ != null)
        {
            // Put the computed sine in place of the angle when it is available
            Compound reference = TrigFunction.toRadians(circ);
            // Same conversion as the cosine branch: circ is taken as degrees, converted by
            // toRadians and wrapped in a Sin TrigFunction.
            Operand trigHolder = new TrigFunction(
                    TrigFunction.TrigKind.Sin,
                    reference
            ).copy();

            if (trigHolder != null) {
                formula.add("*", angle, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
                // circ must be replaced before the map is built, so the angle slot receives the
                // sine rather than the angle.
                circ = trigHolder;
            }
            else {
                formula.add("*");
                formula.add("sin", angle);
            }
        }
        else {
            formula.add("*");
            formula.add("sin", angle);
        }

        // circ binds to the angle cell and side_ binds to the circumradius cell.
        HashMap<Integer, Operand> map = null;
        if (side_ != null || circ != null) {
            map = new HashMap<>();
            // The angle cell receives either the computed sine or, when not simplified, the raw
            // angle. This matches the layout chosen above.
            if (circ != null)  map.put(angle, circ);
            if (side_ != null)  map.put(TriangleQuantity.Circumradius.ordinal(), side_);
        }

        // With side_ = 2.5 as R and circ = 30 simplified, the side is 2·2.5·0.5 = 2.5.
        return formula.build(map);
    }

    public ResultHolder sideRatioBySines(int side1, int side2)
    {
        // All operands are null, so both sines and side2 stay symbolic.
        return buildSideRatioBySines(side1, side2, null, null, null);
    }

    /**
     * Draws side1 = side2·sine1 / sine2. With b = 4, sin α = 0.6 and sin β = 0.8, a = 3.
     */
    public ResultHolder buildSideRatioBySines(int side1, int side2, Operand ref, Operand side1_, Operand side2_)
    {
        // Each side picks its sine by the same rule, with SineGamma as the fallback for any id
        // other than SideA or SideB.
        int sine1 = (side1 == TriangleQuantity.SideA.ordinal() ? TriangleQuantity.SineAlpha : (
                side1 == TriangleQuantity.SideB.ordinal() ? TriangleQuantity.SineBeta : TriangleQuantity.SineGamma
        )).ordinal();

        int sine2 = (side2 == TriangleQuantity.SideA.ordinal() ? TriangleQuantity.SineAlpha : (
                side2 == TriangleQuantity.SideB.ordinal() ? TriangleQuantity.SineBeta : TriangleQuantity.SineGamma
        )).ordinal();

        ExpressionBuilder formula = new ExpressionBuilder(table);

        formula.add(getTerm(side1));
        formula.add(" = ");

        formula.add(MarkupTags.fractionOpen);
        // side2 opens the numerator with IfNotSimpleOrRoot, since it is multiplied by sine1 inside
        // it.
        formula.add(MarkupTags.counterOpen, side2, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        formula.add("*", sine1, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        formula.add(MarkupTags.counterClose);
        // The denominator holds only sine2 with NotDisplay, because the fraction tag separates it
        // already.
        formula.add(MarkupTags.denominatorOpen, sine2, ExpressionToken.BracketMode.NotDisplay);
        formula.add(MarkupTags.denominatorClose);
        formula.add(MarkupTags.fractionClose);

        // side1_ fills sine1, ref fills side2 and side2_ fills sine2.
        HashMap<Integer, Operand> map = null;
        if (side1_ != null || side2_ != null || ref != null) {
            map = new HashMap<>();
            if (side1_ != null) map.put(sine1, side1_);
            if (ref != null) map.put(side2, ref);
            if (side2_ != null) map.put(sine2, side2_);
        }

        // With ref = 4, side1_ = 0.6 and side2_ = 0.8, the map is {sine1: 0.6, side2: 4, sine2:
        // 0.8}, giving 4·0.6/0.8 = 3.
        return formula.build(map);
    }

    /**
     * Delegates with getByDefault false, so both sines stay symbolic and side1_/side2_ bind to the
     * angle cells unchanged.
     */
    public ResultHolder buildSideRatioBySinesDefault(int side1, int side2, Operand ref, Operand side1_, Operand side2_)
    {
        return buildAngleRatioBySines(side1, side2, ref, side1_, side2_, false);
    }

    /**
     * Draws side1 = side2·sin(angle1) / sin(angle2). With b = 4, sin α = 0.6 and sin β = 0.8, a =
     * 4·0.6/0.8 = 3.
     */
    public ResultHolder buildAngleRatioBySines(int side1, int side2, Operand ref, Operand side1_, Operand side2_, boolean getByDefault)
    {
        // Sides are mapped to their opposite angles: SideA gives Alpha, SideB gives Beta, and
        // anything else gives Gamma.
        int angle1 = (side1 == TriangleQuantity.SideA.ordinal() ? TriangleQuantity.Alpha : (
                side1 == TriangleQuantity.SideB.ordinal() ? TriangleQuantity.Beta : TriangleQuantity.Gamma
        )).ordinal();

        int angle2 = (side2 == TriangleQuantity.SideA.ordinal() ? TriangleQuantity.Alpha : (
                side2 == TriangleQuantity.SideB.ordinal() ? TriangleQuantity.Beta : TriangleQuantity.Gamma
        )).ordinal();

        ExpressionBuilder formula = new ExpressionBuilder(table);

        formula.add(getTerm(side1));
        formula.add(" = ");

        // artifact doubles as the flag for whether the symbolic sin still has to be drawn after
        // the optional substitution.
        boolean artifact = true;

        formula.add(MarkupTags.fractionOpen);
        // side2 starts the numerator, so it is multiplied by the sine of angle1, which comes next.
        formula.add(MarkupTags.counterOpen, side2, ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        // artifact records whether the numerator's sine was replaced by a precomputed value. It
        // starts true, so the symbolic "sin" form is the default.
        if (getByDefault && side1_ != null)
        {
            // side1_ is treated as degrees, converted to radians and wrapped in a Sin
            // TrigFunction.
            Compound reference = TrigFunction.toRadians(side1_);
            Operand trigHolder = new TrigFunction(
                    TrigFunction.TrigKind.Sin,
                    reference
            ).copy();

            if (trigHolder != null) {
                // On success the angle cell is drawn plain, and side1_ is replaced so that it
                // binds the sine value to angle1.
                formula.add("*", angle1, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
                artifact = false;
                side1_ = trigHolder;
            }
        }

        if (artifact) {
            formula.add("*");
            // Drawn when the flag is off, no operand is given or copy() returned null. side1_ then
            // binds as the raw angle.
            formula.add("sin", angle1);
        }

        // The numerator closes here whichever branch ran, so the two alternatives above must both
        // leave the numerator open.
        formula.add(MarkupTags.counterClose);

        // Reset before the denominator so the two sines are decided independently. One may be
        // substituted while the other stays symbolic.
        artifact = true;

        if (getByDefault && side2_ != null)
        {
            Compound reference = TrigFunction.toRadians(side2_);
            Operand trigHolder = new TrigFunction(
                    TrigFunction.TrigKind.Sin,
                    reference
            ).copy();

            if (trigHolder != null) {
                // When substituted, the denominator tag carries angle2 directly, with NotDisplay,
                // because side2_ now already holds the sine value.
                formula.add(MarkupTags.denominatorOpen, angle2, ExpressionToken.BracketMode.NotDisplay);
                artifact = false;
                side2_ = trigHolder;
            }
        }

        if (artifact) {
            // The symbolic path opens the denominator without a cell and then adds the "sin" text
            // with angle2.
            formula.add(MarkupTags.denominatorOpen);
            formula.add("sin", angle2);
        }

        // Both denominator paths end here, so the closing tags are shared and must not be repeated
        // in the branches.
        formula.add(MarkupTags.denominatorClose);
        formula.add(MarkupTags.fractionClose);

        // side1_ fills angle1, ref fills side2 and side2_ fills angle2. These are the values
        // possibly replaced above.
        HashMap<Integer, Operand> map = null;
        if (side1_ != null || side2_ != null || ref != null) {
            map = new HashMap<>();
            // With getByDefault set, ref = 4, side1_ = 30 and side2_ = 90, the numerator gets sin
            // 30° = 0.5 and the denominator sin 90° = 1, so the side is 4·0.5/1 = 2.
            if (side1_ != null) map.put(angle1, side1_);
            if (ref != null) map.put(side2, ref);
            if (side2_ != null) map.put(angle2, side2_);
        }

        // A null map results only when all three operands are null.
        return formula.build(map);
    }

    public ResultHolder circumradiusFromSine(int side)
    {
        // Both operands are null, so the side and sine stay symbolic.
        return buildCircumradiusFromSine(side, null, null);
    }

    /**
     * Draws R = side / (2·sin). With a = 3 and sin α = 0.6, R = 2.5.
     */
    public ResultHolder buildCircumradiusFromSine(int side, Operand ref, Operand circ)
    {
        // The side id picks the matching sine, with SineGamma for any other id.
        int sine = (side == TriangleQuantity.SideA.ordinal() ? TriangleQuantity.SineAlpha : (
                side == TriangleQuantity.SideB.ordinal() ? TriangleQuantity.SineBeta : TriangleQuantity.SineGamma
        )).ordinal();

        ExpressionBuilder formula = new ExpressionBuilder(table);

        // The heading is always R, whichever side is passed.
        formula.add(getTerm(TriangleQuantity.Circumradius.ordinal()));
        formula.add(" = ");

        formula.add(MarkupTags.fractionOpen);
        // The side is drawn in the numerator as given, even if it is not one of the three sides.
        formula.add(MarkupTags.counterOpen, side, ExpressionToken.BracketMode.NotDisplay);
        formula.add(MarkupTags.counterClose);
        formula.add(MarkupTags.denominatorOpen);
        formula.add("2");
        // The sine cell is multiplied by literal 2 inside the denominator. IfNotSimpleOrRoot lets
        // a compound value be bracketed.
        formula.add("*", sine, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        formula.add(MarkupTags.denominatorClose);
        formula.add(MarkupTags.fractionClose);

        // circ binds to the sine cell and ref to the side.
        HashMap<Integer, Operand> map = null;
        if (circ != null || ref != null) {
            map = new HashMap<>();
            // circ binds to the sine cell, so it must already be a sine value. With a = 3 and circ
            // = 0.6, R = 3/1.2 = 2.5.
            if (circ != null) map.put(sine, circ);
            if (ref != null) map.put(side, ref);
        }

        return formula.build(map);
    }

    public ResultHolder circumradiusFromAngle(int sine, Operand ref, Operand circ)
    {
        // Passes false, so the sine stays symbolic and circ binds as a raw angle.
        return buildCircumradiusFromAngle(sine, ref, circ, false);
    }

    public ResultHolder buildCircumradiusFromAngle(int sine, Operand ref, Operand circ, boolean getByDefault)
    {
        // sine is compared with side ordinals. SideA selects Alpha, SideB selects Beta, and any
        // other id falls through to Gamma. The same id is drawn in the counter, giving R = a /
        // (2·sin α).
        int angle = (sine == TriangleQuantity.SideA.ordinal() ? TriangleQuantity.Alpha : (
                sine == TriangleQuantity.SideB.ordinal() ? TriangleQuantity.Beta : TriangleQuantity.Gamma
        )).ordinal();

        // Unlike buildCircumradiusFromSine, this variant binds an angle cell. The sine is computed
        // from it only when getByDefault is set.
        ExpressionBuilder formula = new ExpressionBuilder(table);

        formula.add(getTerm(TriangleQuantity.Circumradius.ordinal()));
        formula.add(" = ");

        boolean artifact = true;

        formula.add(MarkupTags.fractionOpen);
        // The id passed as sine is drawn in the numerator, so it must be a side id for the formula
        // to read side over 2·sin.
        formula.add(MarkupTags.counterOpen, sine, ExpressionToken.BracketMode.NotDisplay);
        formula.add(MarkupTags.counterClose);
        formula.add(MarkupTags.denominatorOpen);
        // The 2 is added before the branch, and both branches then append "* angle" after it.
        formula.add("2");

        // Same pattern as the other sine substitutions. circ = 30 becomes sin(30°) = 0.5, so with
        // a = 5, R = 5 / (2·0.5) = 5.
        if (getByDefault && circ != null)
        {
            Compound reference = TrigFunction.toRadians(circ);
            Operand trigHolder = new TrigFunction(
                    TrigFunction.TrigKind.Sin,
                    reference
            ).copy();

            if (trigHolder != null) {
                // On substitution, the angle cell is drawn plain, and circ is replaced by the
                // computed sine so the bound value fits the layout.
                formula.add("*", angle, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
                artifact = false;
                circ = trigHolder;
            }
        }

        if (artifact) {
            formula.add("*");
            // This path runs when the flag is off, when circ is null or when copy() returned null.
            formula.add("sin", angle);
        }

        formula.add(MarkupTags.denominatorClose);
        formula.add(MarkupTags.fractionClose);

        // circ binds to the angle cell and ref to the id drawn in the counter.
        HashMap<Integer, Operand> map = null;
        if (circ != null || ref != null) {
            map = new HashMap<>();
            // Filled after the branch, so circ is either the sine value or the raw angle.
            if (circ != null) map.put(angle, circ);
            if (ref != null) map.put(sine, ref);
        }

        // ref binds to the id drawn in the counter, which is the same int used to choose the
        // angle.
        return formula.build(map);
    }

    /**
     * angle1 and angle2 are forwarded as sine ids and must be Sine* ordinals.
     */
    public ResultHolder sineRatioFormula(int angle1, int angle2)
    {
        return buildSineRatioFormula(angle1, angle2, null, null, null);
    }

    /**
     * Draws sine1 = side1·sine2 / side2. With a = 3, sin β = 0.8 and b = 4, sin α = 0.6. Ids other
     * than SineAlpha or SineBeta map to SideC.
     */
    public ResultHolder buildSineRatioFormula(int sine1, int sine2, Operand ref, Operand sine1_, Operand sine2_)
    {
        // Each sine id maps to its side: SineAlpha to SideA, SineBeta to SideB, and any other id
        // to SideC.
        int side1 = (sine1 == TriangleQuantity.SineAlpha.ordinal() ? TriangleQuantity.SideA : (
                sine1 == TriangleQuantity.SineBeta.ordinal() ? TriangleQuantity.SideB : TriangleQuantity.SideC
        )).ordinal();

        int side2 = (sine2 == TriangleQuantity.SineAlpha.ordinal() ? TriangleQuantity.SideA : (
                sine2 == TriangleQuantity.SineBeta.ordinal() ? TriangleQuantity.SideB : TriangleQuantity.SideC
        )).ordinal();

        ExpressionBuilder formula = new ExpressionBuilder(table);

        // The heading is getTerm(sine1), so the first argument names the sine being solved for.
        formula.add(getTerm(sine1));
        formula.add(" = ");

        formula.add(MarkupTags.fractionOpen);
        formula.add(MarkupTags.counterOpen, side1, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        formula.add("*", sine2, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        formula.add(MarkupTags.counterClose);
        // side2 sits alone in the denominator with NotDisplay.
        formula.add(MarkupTags.denominatorOpen, side2, ExpressionToken.BracketMode.NotDisplay);
        formula.add(MarkupTags.denominatorClose);
        formula.add(MarkupTags.fractionClose);

        // ref fills side1, sine2_ fills sine2 and sine1_ fills side2.
        HashMap<Integer, Operand> map = null;
        if (sine2_ != null || sine1_ != null || ref != null) {
            map = new HashMap<>();
            // The names are crossed: ref binds side1, sine2_ binds sine2 and sine1_ binds side2.
            // With ref = 3, sine2_ = 0.8 and sine1_ = 4, the result is 3·0.8/4 = 0.6.
            if (ref != null) map.put(side1, ref);
            if (sine2_ != null) map.put(sine2, sine2_);
            if (sine1_ != null) map.put(side2, sine1_);
        }

        return formula.build(map);
    }

    public ResultHolder sineToCircumradius(int sine)
    {
        // All operands are null, so the side and R stay symbolic.
        return buildSineToCircumradius(sine, null, null);
    }

    /**
     * Draws sin = side / (2R). With a = 3 and R = 2.5, sin α = 0.6.
     */
    public ResultHolder buildSineToCircumradius(int sine, Operand ref, Operand circ)
    {
        // The side opposite the given sine is chosen, with SideC for any id other than SineAlpha
        // or SineBeta.
        int side = (sine == TriangleQuantity.SineAlpha.ordinal() ? TriangleQuantity.SideA : (
                sine == TriangleQuantity.SineBeta.ordinal() ? TriangleQuantity.SideB : TriangleQuantity.SideC
        )).ordinal();

        ExpressionBuilder formula = new ExpressionBuilder(table);

        formula.add(getTerm(sine));
        formula.add(" = ");

        formula.add(MarkupTags.fractionOpen);
        // The side fills the numerator on its own. The 2 and R follow in the denominator.
        formula.add(MarkupTags.counterOpen, side, ExpressionToken.BracketMode.NotDisplay);
        formula.add(MarkupTags.counterClose);
        formula.add(MarkupTags.denominatorOpen);
        formula.add("2");
        // R is bracketed under IfNotSimpleOrRoot, since it is multiplied by 2 in the denominator.
        formula.add("*", TriangleQuantity.Circumradius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        formula.add(MarkupTags.denominatorClose);
        formula.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> map = null;
        if (ref != null || circ != null) {
            map = new HashMap<>();
            // circ binds R and ref binds the side. With a = 4 and R = 2.5, the sine is 0.8.
            if (circ != null) map.put(TriangleQuantity.Circumradius.ordinal(), circ);
            if (ref != null) map.put(side, ref);
        }

        return formula.build(map);
    }



    // Areas and perimeters basic

    public ResultHolder areaFromSideAndHeight(int side)
    {
        // Delegates with no operands, so side and height stay symbolic.
        return buildAreaFromSideAndHeight(side, null, null);
    }

    /**
     * Draws P = side·height/2, with each side paired with its own height. With a = 6 and h₁ = 2, P
     * = 6. A non-side id uses height id -1.
     */
    public ResultHolder buildAreaFromSideAndHeight(int side, Operand ref, Operand height)
    {
        // Each side pairs with the height on it: SideA with HeightA, and so on.
        int height_;

        if (side == TriangleQuantity.SideA.ordinal()) {
            height_ = TriangleQuantity.HeightA.ordinal();
        }
        else if (side == TriangleQuantity.SideB.ordinal()) {
            height_ = TriangleQuantity.HeightB.ordinal();
        }
        else if (side == TriangleQuantity.SideC.ordinal()) {
            height_ = TriangleQuantity.HeightC.ordinal();
        }
        else {
            height_ = -1;
        }

        ExpressionBuilder builder = new ExpressionBuilder(table);

        // The heading is always the Area term. Only the side and height cells are bound.
        builder.add(getTerm(TriangleQuantity.Area.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, side, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        // The height is multiplied by the side inside the numerator, with both bracketed under
        // IfNotSimpleOrRoot.
        builder.add("*", height_, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> map = null;
        if (ref != null || height != null) {
            map = new HashMap<>();
            // ref binds the side and height binds the matching height id. For a non-side, the
            // height goes under key -1.
            if (ref != null) map.put(side, ref);
            if (height != null) map.put(height_, height);
        }

        return builder.build(map);
    }

    public ResultHolder heightFromArea(int height)
    {
        // Both operands are null, so area and side stay symbolic.
        return buildHeightFromArea(height, null, null);
    }

    /**
     * Draws height = 2P / side. With P = 6 and a = 3, h₁ = 4. A non-height id uses side id -1.
     */
    public ResultHolder buildHeightFromArea(int height, Operand area, Operand side)
    {
        int side_;

        // Each height pairs with its own side: HeightA with SideA, and so on.
        if (height == TriangleQuantity.HeightA.ordinal()) {
            side_ = TriangleQuantity.SideA.ordinal();
        }
        else if (height == TriangleQuantity.HeightB.ordinal()) {
            side_ = TriangleQuantity.SideB.ordinal();
        }
        else if (height == TriangleQuantity.HeightC.ordinal()) {
            side_ = TriangleQuantity.SideC.ordinal();
        }
        else {
            side_ = -1;
        }

        ExpressionBuilder builder = new ExpressionBuilder(table);

        // The heading is getTerm(height), so the argument must be a height id for the heading to
        // name a height.
        builder.add(getTerm(height));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("2");
        builder.add("*", TriangleQuantity.Area.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        // The side alone fills the denominator with NotDisplay. The 2·P product goes in the
        // numerator.
        builder.add(MarkupTags.denominatorOpen, side_, ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> map = null;
        if (area != null || side != null) {
            map = new HashMap<>();
            // area always binds the Area cell. side binds the paired side, or key -1 for an
            // unknown height.
            if (area != null) map.put(TriangleQuantity.Area.ordinal(), area);
            if (side != null) map.put(side_, side);
        }

        return builder.build(map);
    }

    public ResultHolder heightOfSide(int side)
    {
        // Both operands are null, so area and height stay symbolic.
        return buildHeightOfSide(side, null, null);
    }

    /**
     * Same relation solved for the side: a = 2P / h₁. With P = 6 and h₁ = 4, a = 3.
     */
    public ResultHolder buildHeightOfSide(int side, Operand area, Operand height)
    {
        int height_;

        // The same side-to-height pairing as buildAreaFromSideAndHeight, with -1 for a non-side.
        if (side == TriangleQuantity.SideA.ordinal()) {
            height_ = TriangleQuantity.HeightA.ordinal();
        }
        else if (side == TriangleQuantity.SideB.ordinal()) {
            height_ = TriangleQuantity.HeightB.ordinal();
        }
        else if (side == TriangleQuantity.SideC.ordinal()) {
            height_ = TriangleQuantity.HeightC.ordinal();
        }
        else {
            height_ = -1;
        }

        ExpressionBuilder builder = new ExpressionBuilder(table);

        // The heading is the side's term, so the relation reads side = 2P over the height.
        builder.add(getTerm(side));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("2");
        builder.add("*", TriangleQuantity.Area.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        // The height fills the denominator, mirroring buildHeightFromArea with side and height
        // swapped.
        builder.add(MarkupTags.denominatorOpen, height_, ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> map = null;
        if (area != null || height != null) {
            map = new HashMap<>();
            // For an unknown side, a given height binds under key -1.
            if (area != null) map.put(TriangleQuantity.Area.ordinal(), area);
            if (height != null) map.put(height_, height);
        }

        return builder.build(map);
    }



    // Areas and perimeters complex

    public ResultHolder areaBySineOfAngle(int alpha)
    {
        // Delegates with no operands, so both sides and the angle stay symbolic.
        return buildAreaBySineOfAngle(alpha, null, null, null);
    }

    /**
     * Draws P = side1·side2·sin(alpha)/2 over the two sides enclosing the angle. With b = 4, c = 5
     * and α = 30, P = 4·5·0.5/2 = 5.
     */
    public ResultHolder buildAreaBySineOfAngle(int alpha, Operand ref, Operand side1, Operand side2)
    {
        // side1_ and side2_ are the cell ids of the two sides enclosing the requested angle. The
        // same-named parameters without underscores are the operands.
        int side2_;

        int side1_;

        if (alpha == TriangleQuantity.Alpha.ordinal()) {
            side1_ = TriangleQuantity.SideB.ordinal();
            side2_ = TriangleQuantity.SideC.ordinal();
        }
        else if (alpha == TriangleQuantity.Beta.ordinal()) {
            side1_ = TriangleQuantity.SideA.ordinal();
            side2_ = TriangleQuantity.SideC.ordinal();
        }
        else if (alpha == TriangleQuantity.Gamma.ordinal()){
            side1_ = TriangleQuantity.SideA.ordinal();
            side2_ = TriangleQuantity.SideB.ordinal();
        }
        else {
            side1_ = -1;
            side2_ = -1;
        }

        ExpressionBuilder builder = new ExpressionBuilder(table);

        builder.add(getTerm(TriangleQuantity.Area.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        // The two enclosing sides start the numerator, each bracketed under IfNotSimpleOrRoot.
        builder.add(MarkupTags.counterOpen, side1_, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*", side2_, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*");
        // "sin" is drawn before the angle cell itself. The angle is never converted here, so a
        // bound value is shown inside the sin as given.
        builder.add("sin", alpha);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        // ref fills side1_, side1 fills side2_, and side2 fills the angle cell alpha itself.
        HashMap<Integer, Operand> map = null;
        if (ref != null || side1 != null || side2 != null) {
            map = new HashMap<>();
            // side2 binds to the angle cell alpha, so it must be the angle value, not a side. For
            // a non-angle id, ref and side1 both go under key -1.
            if (ref != null) map.put(side1_, ref);
            if (side1 != null) map.put(side2_, side1);
            if (side2 != null) map.put(alpha, side2);
        }

        return builder.build(map);
    }

    public ResultHolder areaFromCircumradius()
    {
        // All four operands are null, so this returns the symbolic abc over 4R.
        return buildAreaFromCircumradius(null, null, null, null);
    }

    /**
     * Draws P = abc / (4R). For sides 3, 4, 5 with R = 2.5, P = 60/10 = 6.
     */
    public ResultHolder buildAreaFromCircumradius(Operand side1, Operand side2, Operand side3, Operand circumradius)
    {
        ExpressionBuilder builder = new ExpressionBuilder(table);

        builder.add(getTerm(TriangleQuantity.Area.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        // The three sides are fixed ids A, B and C, multiplied in order in the numerator.
        builder.add(MarkupTags.counterOpen, TriangleQuantity.SideA.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*", TriangleQuantity.SideB.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*", TriangleQuantity.SideC.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("4");
        // Literal 4 and R form the denominator. Only this formula uses 4 rather than 2 as its
        // constant.
        builder.add("*", TriangleQuantity.Circumradius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> map = null;
        if (side1 != null || side2 != null || side3 != null || circumradius != null) {
            map = new HashMap<>();
            // Each operand binds to its own fixed id, so the order of these puts does not matter.
            if (circumradius != null) map.put(TriangleQuantity.Circumradius.ordinal(), circumradius);
            if (side1 != null) map.put(TriangleQuantity.SideA.ordinal(), side1);
            if (side2 != null) map.put(TriangleQuantity.SideB.ordinal(), side2);
            if (side3 != null) map.put(TriangleQuantity.SideC.ordinal(), side3);
        }

        return builder.build(map);
    }

    public ResultHolder perimeterFormula()
    {
        // All operands are null, so the symbolic a + b + c is returned.
        return buildPerimeterFormula(null, null, null);
    }

    /**
     * For sides 3, 4, 5 the perimeter is 12.
     */
    public ResultHolder buildPerimeterFormula(Operand side1, Operand side2, Operand side3)
    {
        // Built once per instance on first use and reused; only the substitution map differs
        // between calls. Layout changes must go inside this null check.
        if (perimeterCache == null) {
            // Everything added inside this block is laid out once per instance. Edits outside it
            // would be appended again on every call.
            perimeterCache = new ExpressionBuilder(table);
            perimeterCache.add(getTerm(TriangleQuantity.Perimeter.ordinal()));
            // The sides use NotDisplay because they are only added, so a substituted value needs
            // no bracket.
            perimeterCache.add(" = ", TriangleQuantity.SideA.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            perimeterCache.add(" + ", TriangleQuantity.SideB.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            perimeterCache.add(" + ", TriangleQuantity.SideC.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        }

        HashMap<Integer, Operand> map = null;
        // A fresh map is made on each call, so operands from one call never carry over to the
        // next, even though the builder is reused.
        if (side1 != null || side2 != null || side3 != null) {
            map = new HashMap<>();
            if (side1 != null) map.put(TriangleQuantity.SideA.ordinal(), side1);
            if (side2 != null) map.put(TriangleQuantity.SideB.ordinal(), side2);
            if (side3 != null) map.put(TriangleQuantity.SideC.ordinal(), side3);
        }

        // With sides 3, 4 and 5 bound, the built result reads Obw = 3 + 4 + 5, which is 12.
        return perimeterCache.build(map);
    }

    public ResultHolder halfPerimeterFormula()
    {
        // All operands are null, so only the symbolic half-perimeter is returned.
        return buildHalfPerimeterFormula(null, null, null);
    }

    public ResultHolder buildHalfPerimeterFormula(Operand side1, Operand side2, Operand side3)
    {
        // Cached like the perimeter. For sides 3, 4, 5, s = (3 + 4 + 5)/2 = 6.
        if (halfPerimeterCache == null) {
            // The layout is built only on the first call, on whatever table is current then.
            halfPerimeterCache = new ExpressionBuilder(table);

            halfPerimeterCache.add(getTerm(TriangleQuantity.HalfPerimeter.ordinal()));
            halfPerimeterCache.add(" = ");
            halfPerimeterCache.add(MarkupTags.fractionOpen);
            // The three sides form the numerator with NotDisplay, and 2 is the denominator.
            halfPerimeterCache.add(MarkupTags.counterOpen, TriangleQuantity.SideA.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            halfPerimeterCache.add(" + ", TriangleQuantity.SideB.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            halfPerimeterCache.add(" + ", TriangleQuantity.SideC.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            halfPerimeterCache.add(MarkupTags.counterClose);
            halfPerimeterCache.add(MarkupTags.denominatorOpen);
            halfPerimeterCache.add("2");
            halfPerimeterCache.add(MarkupTags.denominatorClose);
            halfPerimeterCache.add(MarkupTags.fractionClose);
        }

        // The same binding as the perimeter: side1, side2 and side3 go to SideA, SideB and SideC.
        HashMap<Integer, Operand> map = null;
        if (side1 != null || side2 != null || side3 != null) {
            map = new HashMap<>();
            if (side1 != null) map.put(TriangleQuantity.SideA.ordinal(), side1);
            if (side2 != null) map.put(TriangleQuantity.SideB.ordinal(), side2);
            if (side3 != null) map.put(TriangleQuantity.SideC.ordinal(), side3);
        }

        // Reuses the cached layout with this call's map.
        return halfPerimeterCache.build(map);
    }

    public ResultHolder heronAreaFormula()
    {
        // All operands are null, giving the symbolic Heron formula.
        return buildHeronAreaFormula(null, null, null, null);
    }

    public ResultHolder buildHeronAreaFormula(Operand side1, Operand side2, Operand side3, Operand s)
    {
        // Cached like the perimeter. Heron's formula for sides 3, 4, 5 with s = 6 gives √(6·3·2·1)
        // = 6.
        if (areaCache == null) {
            areaCache = new ExpressionBuilder(table);

            areaCache.add(getTerm(TriangleQuantity.Area.ordinal()));
            areaCache.add(" = ");
            // The sqrtOpen tag carries the first HalfPerimeter cell, so s opens the radicand
            // directly.
            areaCache.add(MarkupTags.sqrtOpen, TriangleQuantity.HalfPerimeter.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            // Each literal "(" token carries s, and the next token subtracts one side. The literal
            // ")" then closes that factor, giving (s − a)(s − b)(s − c).
            areaCache.add("(", TriangleQuantity.HalfPerimeter.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            areaCache.add("-", TriangleQuantity.SideA.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            areaCache.add(")");
            areaCache.add("(", TriangleQuantity.HalfPerimeter.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            areaCache.add("-", TriangleQuantity.SideB.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            areaCache.add(")");
            areaCache.add("(", TriangleQuantity.HalfPerimeter.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            areaCache.add("-", TriangleQuantity.SideC.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            areaCache.add(")");
            areaCache.add(MarkupTags.sqrtClose);
        }

        // s is bound independently of the sides, so a value inconsistent with them is still
        // substituted as given.
        HashMap<Integer, Operand> map = null;
        // The map is null only when all four operands are null. The sides and s are bound
        // independently.
        if (side1 != null || side2 != null ||
                side3 != null || s != null) {
            map = new HashMap<>();
            if (side1 != null) map.put(TriangleQuantity.SideA.ordinal(), side1);
            if (side2 != null) map.put(TriangleQuantity.SideB.ordinal(), side2);
            if (side3 != null) map.put(TriangleQuantity.SideC.ordinal(), side3);
            if (s != null) map.put(TriangleQuantity.HalfPerimeter.ordinal(), s);
        }

        // Returns a build of the shared layout, filled with this call's map.
        return areaCache.build(map);
    }



    // Side from the perimeter

    public ResultHolder sideFromPerimeter(int side)
    {
        // Delegates with no operands, so the perimeter and the other sides stay symbolic.
        return buildSideFromPerimeter(side, null, null, null);
    }

    /**
     * Draws side = Obw − other two sides. With Obw = 12, b = 4 and c = 5, a = 3. An unknown side
     * leaves both other ids at -1.
     */
    public ResultHolder buildSideFromPerimeter(int side, Operand perimeter, Operand side1, Operand side2)
    {
        // For a target other than the three sides, both ids stay -1, so side1 and side2 would
        // share key -1.
        int side2_ = -1, side1_ = -1;

        if (side == TriangleQuantity.SideA.ordinal()) {
            side1_ = TriangleQuantity.SideB.ordinal();
            side2_ = TriangleQuantity.SideC.ordinal();
        }
        else if (side == TriangleQuantity.SideB.ordinal()) {
            side1_ = TriangleQuantity.SideA.ordinal();
            side2_ = TriangleQuantity.SideC.ordinal();
        }
        else if (side == TriangleQuantity.SideC.ordinal()) {
            side1_ = TriangleQuantity.SideA.ordinal();
            side2_ = TriangleQuantity.SideB.ordinal();
        }

        ExpressionBuilder builder = new ExpressionBuilder(table);

        builder.add(getTerm(side));
        // The Perimeter cell is attached to the " = " token, so the subtraction starts from Obw.
        builder.add(" = ", TriangleQuantity.Perimeter.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        // Each subtracted side is bracketed under IfNotSimpleOrRoot, so a compound value keeps its
        // sign after the minus.
        builder.add(" - ", side1_, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(" - ", side2_, ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        HashMap<Integer, Operand> map = null;
        if (perimeter != null || side1 != null || side2 != null) {
            map = new HashMap<>();
            // perimeter always binds the Perimeter id, and side1 and side2 go to the two other
            // sides in TriangleQuantity order.
            if (perimeter != null) map.put(TriangleQuantity.Perimeter.ordinal(), perimeter);
            if (side1 != null) map.put(side1_, side1);
            if (side2 != null) map.put(side2_, side2);
        }

        return builder.build(map);
    }


}
