/*
 * Builds formulas for a regular dodecagon: the perimeter rule 12·a fixes twelve sides, and the
 * constants 2±√3 and √6±√2 follow from that shape. The static getFirstButton and getSecondButton
 * build a cell map and a label map, both keyed by PolygonProperty ordinal, which the constructors
 * store in the inherited table and symbols fields. Each formula method appends plain tokens and
 * markup tags to an ExpressionBuilder over table, then calls build with an optional map from
 * property ordinal to a supplied Operand. Every no-argument overload passes null to its
 * one-argument partner.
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
 * Holds no state of its own beyond the inherited table and symbols. Every formula method builds
 * over table and gets the left-hand symbol through getTerm. The formula methods come in inverse
 * pairs, such as spanFromSide and sideFromSpan, which rely on (2+√3)(2−√3) = 1 to turn division by
 * one constant into multiplication by the other.
 */
@SuppressLint("UseSparseArrays")
public class PolygonFormulas extends FormulaBuilder
{
    /**
     * Uses a fresh cell map from getFirstButton, so the seven properties are registered before any
     * formula is built; symbols is not assigned here.
     */
    public PolygonFormulas()
    {
        this(getFirstButton());
    }
    /**
     * Takes a caller-built cell map; formulas address cells by PolygonProperty ordinal, so the map
     * is expected to follow the layout getFirstButton produces.
     */
    public PolygonFormulas(CellMap cells)
    {
        table = cells;
    }
    /**
     * Also keeps a label map, such as the one from getSecondButton, in the inherited symbols
     * field.
     */
    public PolygonFormulas(CellMap cells, LinkedHashMap<Integer, String> labels)
    {
        table = cells;
        symbols = labels;
    }

    /**
     * Registers one cell per PolygonProperty, indexed by enum ordinal from Side (0) to
     * Circumradius (6), each with a translated short symbol, a unit list and a Quantity kind.
     */
    public static CellMap getFirstButton()
    {
        CellMap cells = new CellMap();

        cells.setCell(PolygonProperty.Side.ordinal(), new String[]{Translator.translate("a")}, Units.sideUnits(), Quantity.Side);
        cells.setCell(PolygonProperty.Area.ordinal(), new String[]{Translator.translate("P")}, Units.areaUnits(), Quantity.Area);
        cells.setCell(PolygonProperty.Perimeter.ordinal(), new String[]{Translator.translate("Obw")}, Units.perimeterUnits(), Quantity.Area);
        // Diagonal and span are both lengths across the figure and share the diagonal unit list
        // and the Side quantity.
        cells.setCell(PolygonProperty.Diagonal.ordinal(), new String[]{Translator.translate("d")}, Units.diagonalUnits(), Quantity.Side);
        cells.setCell(PolygonProperty.Span.ordinal(), new String[]{Translator.translate("S")}, Units.diagonalUnits(), Quantity.Side);
        // The radius symbols r and R are passed as they are rather than through Translator, unlike
        // the other symbols.
        cells.setCell(PolygonProperty.Inradius.ordinal(), new String[]{"r"}, Units.radiusUnits(), Quantity.Side);
        cells.setCell(PolygonProperty.Circumradius.ordinal(), new String[]{"R"}, Units.radiusUnits(), Quantity.Side);

        return cells;
    }
    /**
     * Long labels keyed by the same ordinals; LinkedHashMap keeps insertion order, so iteration
     * runs in enum order from Side to Circumradius.
     */
    public static LinkedHashMap<Integer, String> getSecondButton()
    {
        LinkedHashMap<Integer, String> map = new LinkedHashMap<>();
        map.put(PolygonProperty.Side.ordinal(), Translator.translate("Bok"));
        map.put(PolygonProperty.Area.ordinal(), Translator.translate("Pole"));
        map.put(PolygonProperty.Perimeter.ordinal(), Translator.translate("Obw\u00f3d"));
        map.put(PolygonProperty.Diagonal.ordinal(), Translator.translate("Przek\u0105tna"));
        map.put(PolygonProperty.Span.ordinal(), Translator.translate("Rozpi\u0119to\u015b\u0107"));
        map.put(PolygonProperty.Inradius.ordinal(), Translator.translate("Promie\u0144 okr\u0119gu wpisanego"));
        map.put(PolygonProperty.Circumradius.ordinal(), Translator.translate("Promie\u0144 okr\u0119gu opisanego"));
        return map;
    }

    /**
     * Default formula: area from side with no operand substituted.
     */
    public ResultHolder getThirdButton()
    {
        return areaFromSide((Operand)null);
    }

    /**
     * Wyrażenie na pole z podanej długości boku.
     * @param side Operand z pola.
     * @return Wyrażenie na pole.
     */
    public ResultHolder areaFromSide(Operand side)
    {
        // Builds P = 3·(2+√3)·a²; for a = 1 this gives 3·3.732 ≈ 11.196.
        final int aInd = PolygonProperty.Side.ordinal();

        ExpressionBuilder eq = new ExpressionBuilder(table);
        eq.add(getTerm(PolygonProperty.Area.ordinal()));
        eq.add(" = ");
        eq.add("3");
        eq.add("*");
        eq.add("(");
        eq.add("2");
        eq.add(" + ");
        eq.add(sqrtOpen);
        eq.add("3");
        eq.add(sqrtClose);
        eq.add(")");
        // The three-argument add places the side term right after the multiplication sign, and the
        // power tags that follow square it; IfNotNaturalOrPI is the mode used before every squared
        // term in this class.
        eq.add("*", aInd, BracketMode.IfNotNaturalOrPI);
        eq.add(powOpen);
        eq.add("2");
        eq.add(powClose);

        // Only the side index is keyed; with a null operand, build receives null instead of a map.
        HashMap<Integer, Operand> subst = null;
        if (side != null)
        {
            subst = new HashMap<>();
            subst.put(aInd, side);
        }
        return eq.build(subst);
    }

    //region sideFromSomething
    public ResultHolder sideFromArea()
    {
        return sideFromArea(null);
    }
    /**
     * Inverts areaFromSide: a² = P/(3(2+√3)), and multiplying top and bottom by (2−√3) turns this
     * into P·(2−√3)/3, avoiding a nested fraction. With P ≈ 11.196, P·0.268 ≈ 3, divided by 3
     * gives 1, so a = 1.
     */
    public ResultHolder sideFromArea(Operand area)
    {
        final int aInd = PolygonProperty.Side.ordinal();

        ExpressionBuilder eq = new ExpressionBuilder(table);
        eq.add(getTerm(aInd));
        eq.add(" = ");
        eq.add(sqrtOpen);
        eq.add(fractionOpen);
        // The area term opens the numerator, followed by the factor (2−√3); the whole fraction
        // sits inside the square root opened just before.
        eq.add(counterOpen, PolygonProperty.Area.ordinal(), BracketMode.IfNotSimpleOrRoot);
        eq.add("*");
        eq.add("(");
        eq.add("2");
        eq.add(" - ");
        eq.add(sqrtOpen);
        eq.add("3");
        eq.add(sqrtClose);
        eq.add(")");
        eq.add(counterClose);
        eq.add(denominatorOpen);
        eq.add("3");
        eq.add(denominatorClose);
        eq.add(fractionClose);
        eq.add(sqrtClose);

        HashMap<Integer, Operand> subst = null;
        if (area != null)
        {
            subst = new HashMap<>();
            subst.put(PolygonProperty.Area.ordinal(), area);
        }

        return eq.build(subst);
    }
    public ResultHolder sideFromPerimeter()
    {
        return sideFromPerimeter((Operand)null);
    }
    /**
     * a = Obw/12, the inverse of perimeterFromSide; for example Obw = 30 gives a = 2.5.
     */
    public ResultHolder sideFromPerimeter(Operand obw)
    {
        ExpressionBuilder eq = new ExpressionBuilder(table);

        final int aInd = PolygonProperty.Side.ordinal();
        eq.add(getTerm(aInd));
        eq.add(" = ");
        eq.add(fractionOpen);
        // The numerator holds the perimeter term alone, and NotDisplay is the mode chosen in each
        // fraction here whose numerator is a single term.
        eq.add(counterOpen, PolygonProperty.Perimeter.ordinal(), BracketMode.NotDisplay);
        eq.add(counterClose);
        eq.add(denominatorOpen);
        eq.add("12");
        eq.add(denominatorClose);
        eq.add(fractionClose);

        HashMap<Integer, Operand> subst = null;
        if (obw != null)
        {
            subst = new HashMap<>();
            subst.put(PolygonProperty.Perimeter.ordinal(), obw);
        }
        return eq.build(subst);
    }
    public ResultHolder sideFromInradius()
    {
        return sideFromInradius(null);
    }
    /**
     * a = 2r·(2−√3), from r = a(2+√3)/2 in inradiusFromSide; r ≈ 1.866 gives 2·1.866·0.268 ≈ 1.
     */
    public ResultHolder sideFromInradius(Operand r)
    {
        final int aInd = PolygonProperty.Side.ordinal();
        final int rInd = PolygonProperty.Inradius.ordinal();
        ExpressionBuilder eq = new ExpressionBuilder(table);

        eq.add(getTerm(aInd));
        eq.add(" = ");
        eq.add("2");
        // The inradius term follows the leading 2, and then the bracketed constant is multiplied
        // in.
        eq.add("*", rInd, BracketMode.IfNotSimpleOrRoot);
        eq.add("*");
        eq.add("(");
        eq.add("2");
        eq.add("-");
        eq.add(sqrtOpen);
        eq.add("3");
        eq.add(sqrtClose);
        eq.add(")");

        HashMap<Integer, Operand> subst = null;
        if (r != null)
        {
            subst = new HashMap<>();
            subst.put(rInd, r);
        }
        return eq.build(subst);
    }
    public ResultHolder sideFromCircumradius()
    {
        return sideFromCircumradius(null);
    }
    /**
     * a = R·(√6−√2)/2: inverting R = a(√6+√2)/2 gives 2R/(√6+√2), and rationalising divides by 6−2
     * = 4. With R ≈ 1.932, 1.932·1.035/2 ≈ 1.
     */
    public ResultHolder sideFromCircumradius(Operand R)
    {
        final int aInd = PolygonProperty.Side.ordinal();
        final int RInd = PolygonProperty.Circumradius.ordinal();

        ExpressionBuilder eq = new ExpressionBuilder(table);

        eq.add(getTerm(aInd));
        eq.add(" = ");

        eq.add(fractionOpen);

        eq.add(counterOpen, RInd, BracketMode.IfNotSimpleOrRoot);
        eq.add("*");
        eq.add("(");
        eq.add(sqrtOpen);
        eq.add("6");
        eq.add(sqrtClose);
        eq.add(" - ");
        eq.add(sqrtOpen);
        eq.add("2");
        eq.add(sqrtClose);
        eq.add(")");
        eq.add(counterClose);

        eq.add(denominatorOpen);
        eq.add("2");
        eq.add(denominatorClose);

        eq.add(fractionClose);

        HashMap<Integer, Operand> subst = null;
        if (R != null)
        {
            subst = new HashMap<>();
            subst.put(RInd, R);
        }
        return eq.build(subst);
    }
    public ResultHolder sideFromDiagonal()
    {
        return sideFromDiagonal(null);
    }
    /**
     * Same shape as sideFromCircumradius but with denominator 4, because the diagonal used here is
     * d = 2R. For example, d ≈ 3.864 gives 3.864·1.035/4 ≈ 1.
     */
    public ResultHolder sideFromDiagonal(Operand d)
    {
        final int aInd = PolygonProperty.Side.ordinal();
        final int dInd = PolygonProperty.Diagonal.ordinal();

        ExpressionBuilder eq = new ExpressionBuilder(table);

        eq.add(getTerm(aInd));
        eq.add(" = ");
        eq.add(fractionOpen);
        eq.add(counterOpen, dInd, BracketMode.IfNotSimpleOrRoot);
        eq.add("*");
        eq.add("(");
        eq.add(sqrtOpen);
        eq.add("6");
        eq.add(sqrtClose);
        eq.add(" - ");
        eq.add(sqrtOpen);
        eq.add("2");
        eq.add(sqrtClose);
        eq.add(")");
        eq.add(counterClose);
        eq.add(denominatorOpen);
        eq.add("4");
        eq.add(denominatorClose);
        eq.add(fractionClose);

        HashMap<Integer, Operand> subst = null;
        if (d != null)
        {
            subst = new HashMap<>();
            subst.put(dInd, d);
        }
        return eq.build(subst);
    }
    //endregion

    //region somethingFromSide
    public ResultHolder perimeterFromSide()
    {
        return perimeterFromSide(null);
    }
    /**
     * Obw = 12·a; a = 2.5 gives 30.
     */
    public ResultHolder perimeterFromSide(Operand a)
    {
        final int aInd = PolygonProperty.Side.ordinal();

        ExpressionBuilder eq = new ExpressionBuilder(table);
        eq.add(getTerm(PolygonProperty.Perimeter.ordinal()));
        eq.add(" = ");
        eq.add("12");
        // The side term is attached after the multiplication sign by the three-argument add.
        eq.add("*", aInd, BracketMode.IfNotSimpleOrRoot);

        HashMap<Integer, Operand> subst = null;
        if (a != null)
        {
            subst = new HashMap<>();
            subst.put(aInd, a);
        }
        return eq.build(subst);
    }
    public ResultHolder diagonalFromSide()
    {
        return diagonalFromSide(null);
    }
    /**
     * d = a·(√6+√2), twice the circumradius; a = 1 gives ≈ 3.864.
     */
    public ResultHolder diagonalFromSide(Operand a)
    {
        final int aInd = PolygonProperty.Side.ordinal();

        ExpressionBuilder eq = new ExpressionBuilder(table);
        eq.add(getTerm(PolygonProperty.Diagonal.ordinal()));
        // Here the side term is attached to the equals token, so it opens the right-hand side and
        // the bracketed constant follows.
        eq.add(" = ", aInd, BracketMode.IfNotSimpleOrRoot);
        eq.add("*");
        eq.add("(");
        eq.add(sqrtOpen);
        eq.add("6");
        eq.add(sqrtClose);
        eq.add(" + ");
        eq.add(sqrtOpen);
        eq.add("2");
        eq.add(sqrtClose);
        eq.add(")");

        HashMap<Integer, Operand> subst = null;
        if (a != null)
        {
            subst = new HashMap<>();
            subst.put(aInd, a);
        }
        return eq.build(subst);
    }
    public ResultHolder inradiusFromSide()
    {
        return inradiusFromSide(null);
    }
    /**
     * r = a·(2+√3)/2, so a = 1 gives ≈ 1.866; the span is twice this value, see spanFromSide.
     */
    public ResultHolder inradiusFromSide(Operand a)
    {
        final int aInd = PolygonProperty.Side.ordinal();

        ExpressionBuilder eq = new ExpressionBuilder(table);

        eq.add(getTerm(PolygonProperty.Inradius.ordinal()));
        eq.add(" = ");

        eq.add(fractionOpen);
        eq.add(counterOpen, aInd, BracketMode.IfNotSimpleOrRoot);
        eq.add("*");
        eq.add("(");
        eq.add("2");
        eq.add("+");
        eq.add(sqrtOpen);
        eq.add("3");
        eq.add(sqrtClose);
        eq.add(")");
        eq.add(counterClose);
        eq.add(denominatorOpen);
        eq.add("2");
        eq.add(denominatorClose);
        eq.add(fractionClose);

        HashMap<Integer, Operand> subst = null;
        if (a != null)
        {
            subst = new HashMap<>();
            subst.put(aInd, a);
        }
        return eq.build(subst);
    }
    public ResultHolder circumradiusFromSide()
    {
        return circumradiusFromSide(null);
    }
    /**
     * R = a·(√6+√2)/2; a = 1 gives ≈ 1.932. Its square factor, (8+4√3)/4 = 2+√3, is what lets
     * areaFromCircumradius reduce to 3R².
     */
    public ResultHolder circumradiusFromSide(Operand a)
    {
        final int aInd = PolygonProperty.Side.ordinal();

        ExpressionBuilder eq = new ExpressionBuilder(table);

        eq.add(getTerm(PolygonProperty.Circumradius.ordinal()));
        eq.add(" = ");

        eq.add(fractionOpen);
        eq.add(counterOpen, aInd, BracketMode.IfNotSimpleOrRoot);
        eq.add("*");
        eq.add("(");
        eq.add(sqrtOpen);
        eq.add("6");
        eq.add(sqrtClose);
        eq.add(" + ");
        eq.add(sqrtOpen);
        eq.add("2");
        eq.add(sqrtClose);
        eq.add(")");
        eq.add(counterClose);
        eq.add(denominatorOpen);
        eq.add("2");
        eq.add(denominatorClose);
        eq.add(fractionClose);

        HashMap<Integer, Operand> subst = null;
        if (a != null)
        {
            subst = new HashMap<>();
            subst.put(aInd, a);
        }
        return eq.build(subst);
    }
    //endregion

    //region areaFrom
    public ResultHolder inradiusFromArea()
    {
        return inradiusFromArea((Operand)null);
    }
    public ResultHolder areaFromInradius()
    {
        return areaFromInradius((Operand)null);
    }
    /**
     * P = 12·(2−√3)·r²: substituting a = 2r(2−√3) into areaFromSide gives 3(2+√3)·4r²(2−√3)², and
     * one (2+√3)(2−√3) pair cancels to 1. With r ≈ 1.866, r² ≈ 3.482 and 12·0.268·3.482 ≈ 11.196.
     */
    public ResultHolder areaFromInradius(Operand r)
    {
        final int rInd = PolygonProperty.Inradius.ordinal();

        ExpressionBuilder eq = new ExpressionBuilder(table);
        eq.add(getTerm(PolygonProperty.Area.ordinal()));
        eq.add(" = ");
        eq.add("12");
        eq.add("*");
        eq.add("(");
        eq.add("2");
        eq.add(" - ");
        eq.add(sqrtOpen);
        eq.add("3");
        eq.add(sqrtClose);
        eq.add(")");
        // Same squaring pattern as areaFromSide: the inradius term follows the multiplication
        // sign, and the power tags square it.
        eq.add("*", rInd, BracketMode.IfNotNaturalOrPI);
        eq.add(powOpen);
        eq.add("2");
        eq.add(powClose);

        HashMap<Integer, Operand> subst = null;
        if (r != null)
        {
            subst = new HashMap<>();
            subst.put(rInd, r);
        }
        return eq.build(subst);
    }
    /**
     * Builds √(P·(2+√3)/12), the multiplied form of the division by (2−√3) noted below; the two
     * agree because (2+√3)(2−√3) = 1. With P ≈ 11.196, √(11.196·3.732/12) = √3.482 ≈ 1.866.
     */
    public ResultHolder inradiusFromArea(Operand area)
    {
        //r = sqrt( [P / (2 - sqrt(3))] / 12 )
        final int rInd = PolygonProperty.Inradius.ordinal();

        ExpressionBuilder eq = new ExpressionBuilder(table);
        eq.add(getTerm(rInd));
        eq.add(" = ");
        eq.add(sqrtOpen);
        eq.add(fractionOpen);
        eq.add(counterOpen, PolygonProperty.Area.ordinal(), BracketMode.IfNotSimpleOrRoot);
        eq.add("*");
        eq.add("(");
        eq.add("2");
        eq.add(" + ");
        eq.add(sqrtOpen);
        eq.add("3");
        eq.add(sqrtClose);
        eq.add(")");
        eq.add(counterClose);
        eq.add(denominatorOpen);
        eq.add("12");
        eq.add(denominatorClose);
        eq.add(fractionClose);
        eq.add(sqrtClose);

        HashMap<Integer, Operand> subst = null;
        if (area != null)
        {
            subst = new HashMap<>();
            subst.put(PolygonProperty.Area.ordinal(), area);
        }
        return eq.build(subst);
    }
    public ResultHolder areaFromCircumradius()
    {
        return areaFromCircumradius((Operand)null);
    }
    /**
     * From a² = R²·(2−√3), the area 3(2+√3)a² reduces to a plain multiple of R²; R ≈ 1.932 gives
     * 3·3.732 ≈ 11.196.
     */
    public ResultHolder areaFromCircumradius(Operand R)
    {
        //P = 3 * R^2
        final int RInd = PolygonProperty.Circumradius.ordinal();

        ExpressionBuilder eq = new ExpressionBuilder(table);

        eq.add(getTerm(PolygonProperty.Area.ordinal()));
        eq.add(" = ");
        eq.add("3");
        eq.add("*", RInd, BracketMode.IfNotNaturalOrPI);
        eq.add(powOpen);
        eq.add("2");
        eq.add(powClose);

        HashMap<Integer, Operand> subst = null;
        if (R != null)
        {
            subst = new HashMap<>();
            subst.put(RInd, R);
        }
        return eq.build(subst);
    }
    public ResultHolder circumradiusFromArea()
    {
        return circumradiusFromArea((Operand)null);
    }
    /**
     * R = √(3P)/3, which equals √(P/3), the inverse of areaFromCircumradius; P = 12 gives √36/3 =
     * 2.
     */
    public ResultHolder circumradiusFromArea(Operand area)
    {
        final int RInd = PolygonProperty.Circumradius.ordinal();

        ExpressionBuilder eq = new ExpressionBuilder(table);
        eq.add(getTerm(RInd));
        eq.add(" = ");
        eq.add(fractionOpen);
        // Unlike the other fractions, the numerator opens without a term index; the area term is
        // attached inside the root, after the factor 3.
        eq.add(counterOpen);
        eq.add(sqrtOpen);
        eq.add("3");
        eq.add("*", PolygonProperty.Area.ordinal(), BracketMode.IfNotSimpleOrRoot);
        eq.add(sqrtClose);
        eq.add(counterClose);
        eq.add(denominatorOpen);
        eq.add("3");
        eq.add(denominatorClose);
        eq.add(fractionClose);

        HashMap<Integer, Operand> subst = null;
        if (area != null)
        {
            subst = new HashMap<>();
            subst.put(PolygonProperty.Area.ordinal(), area);
        }
        return eq.build(subst);
    }
    //endregion

    //region spanFrom
    public ResultHolder spanFromSide()
    {
        return spanFromSide(null);
    }
    /**
     * S = a·(2+√3), the distance between opposite sides, equal to 2r; a = 1 gives ≈ 3.732.
     */
    public ResultHolder spanFromSide(Operand a)
    {
        final int aInd = PolygonProperty.Side.ordinal();

        ExpressionBuilder eq = new ExpressionBuilder(table);
        eq.add(getTerm(PolygonProperty.Span.ordinal()));
        // As in diagonalFromSide, the side term rides on the equals token and opens the right-hand
        // side.
        eq.add(" = ", aInd, BracketMode.IfNotSimpleOrRoot);
        eq.add("*");
        eq.add("(");
        eq.add("2");
        eq.add("+");
        eq.add(sqrtOpen);
        eq.add("3");
        eq.add(sqrtClose);
        eq.add(")");

        HashMap<Integer, Operand> subst = null;
        if (a != null)
        {
            subst = new HashMap<>();
            subst.put(aInd, a);
        }
        return eq.build(subst);
    }

    public ResultHolder sideFromSpan()
    {
        return sideFromSpan(null);
    }
    /**
     * a = S·(2−√3), because dividing by (2+√3) equals multiplying by (2−√3); S ≈ 3.732 gives ≈ 1.
     */
    public ResultHolder sideFromSpan(Operand s)
    {
        final int aInd = PolygonProperty.Side.ordinal();
        final int sInd = PolygonProperty.Span.ordinal();

        ExpressionBuilder eq = new ExpressionBuilder(table);

        eq.add(getTerm(aInd));
        eq.add(" = ", sInd, BracketMode.IfNotSimpleOrRoot);
        eq.add("*");
        eq.add("(");
        eq.add("2");
        eq.add(" - ");
        eq.add(sqrtOpen);
        eq.add("3");
        eq.add(sqrtClose);
        eq.add(")");

        HashMap<Integer, Operand> subst = null;
        if (s != null)
        {
            subst = new HashMap<>();
            subst.put(sInd, s);
        }
        return eq.build(subst);
    }
    public ResultHolder diagonalFromCircumradius()
    {
        return diagonalFromCircumradius(null);
    }
    /**
     * d = 2R, since this diagonal passes through the centre; R = 1.932 gives ≈ 3.864.
     */
    public ResultHolder diagonalFromCircumradius(Operand R)
    {
        final int RInd = PolygonProperty.Circumradius.ordinal();

        ExpressionBuilder eq = new ExpressionBuilder(table);

        eq.add(getTerm(PolygonProperty.Diagonal.ordinal()));
        eq.add(" = ");
        eq.add("2");
        eq.add("*", RInd, BracketMode.IfNotSimpleOrRoot);

        HashMap<Integer, Operand> subst = null;
        if (R != null)
        {
            subst = new HashMap<>();
            subst.put(RInd, R);
        }
        return eq.build(subst);
    }
    public ResultHolder circumradiusFromDiagonal()
    {
        return circumradiusFromDiagonal(null);
    }
    /**
     * Inverse of diagonalFromCircumradius; d = 3.864 gives R = 1.932.
     */
    public ResultHolder circumradiusFromDiagonal(Operand d)
    {
        //R = d / 2
        final int dInd = PolygonProperty.Diagonal.ordinal();

        ExpressionBuilder eq = new ExpressionBuilder(table);

        eq.add(getTerm(PolygonProperty.Circumradius.ordinal()));
        eq.add(" = ");
        eq.add(fractionOpen);
        // NotDisplay for the lone numerator term, as in sideFromPerimeter.
        eq.add(counterOpen, dInd, BracketMode.NotDisplay);
        eq.add(counterClose);
        eq.add(denominatorOpen);
        eq.add("2");
        eq.add(denominatorClose);
        eq.add(fractionClose);

        HashMap<Integer, Operand> subst = null;
        if (d != null)
        {
            subst = new HashMap<>();
            subst.put(dInd, d);
        }
        return eq.build(subst);
    }
    public ResultHolder spanFromInradius()
    {
        return spanFromInradius(null);
    }
    /**
     * S = 2r, mirroring the d = 2R relation; r = 1.866 gives ≈ 3.732.
     */
    public ResultHolder spanFromInradius(Operand r)
    {
        final int rInd = PolygonProperty.Inradius.ordinal();

        ExpressionBuilder eq = new ExpressionBuilder(table);
        eq.add(getTerm(PolygonProperty.Span.ordinal()));
        eq.add(" = ");
        eq.add("2");
        eq.add("*", rInd, BracketMode.IfNotSimpleOrRoot);

        HashMap<Integer, Operand> subst = null;
        if (r != null)
        {
            subst = new HashMap<>();
            subst.put(rInd, r);
        }

        return eq.build(subst);
    }
    public ResultHolder inradiusFromSpan()
    {
        return inradiusFromSpan(null);
    }
    /**
     * r = S/2, the inverse of spanFromInradius; only the span index is substituted when s is
     * non-null.
     */
    public ResultHolder inradiusFromSpan(Operand s)
    {
        final int sInd = PolygonProperty.Span.ordinal();

        ExpressionBuilder eq = new ExpressionBuilder(table);

        eq.add(getTerm(PolygonProperty.Inradius.ordinal()));
        eq.add(" = ");
        eq.add(fractionOpen);
        eq.add(counterOpen, sInd, BracketMode.NotDisplay);
        eq.add(counterClose);
        eq.add(denominatorOpen);
        eq.add("2");
        eq.add(denominatorClose);
        eq.add(fractionClose);

        HashMap<Integer, Operand> subst = null;
        if (s != null)
        {
            subst = new HashMap<>();
            subst.put(sInd, s);
        }
        return eq.build(subst);
    }
    //endregion
}
