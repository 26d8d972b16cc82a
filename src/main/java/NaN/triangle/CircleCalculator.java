/*
 * Builds display-and-evaluate formulas for a ring between two concentric circles (outer radius R,
 * inner radius r) and for a sector of that ring with central angle α in degrees. The static
 * getFirstButton and getSecondButton maps key every cell and description by a CircleQuantity
 * ordinal, and each formula refers to quantities through those same ordinals. Each get* method
 * calls its build* partner with null operands. Each build* appends tokens in reading order to an
 * ExpressionBuilder over the shared table, then passes the build call a map from ordinal to
 * Operand holding only the operands actually given.
 */
package NaN.triangle;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import NaN.calc.CellMap;
import NaN.calc.FormulaBuilder;
import NaN.calc.Quantity;
import NaN.calc.ResultHolder;
import NaN.text.Translator;
import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;

/**
 * Kalkulator koła/wycinka koła
 */
@SuppressLint("UseSparseArrays")
public class CircleCalculator extends FormulaBuilder {

    /**
     * Pi markup written wherever a formula needs π; every build method reads this field when it
     * appends tokens, so it must be set before the first build.
     */
    private String prefix = MarkupTags.pi;
    /**
     * Cached ring-area formula, created on the first buildArea call and reused afterwards, so it
     * keeps whatever table and prefix were current at that first call.
     */
    private ExpressionBuilder areaFormula;
    private ExpressionBuilder perimeterFormula;

    /**
     * Uses the given cell map as the inherited table; symbols stays as FormulaBuilder leaves it.
     */
    public CircleCalculator(CellMap tableProvider) {
        this.table = tableProvider;
    }

    /**
     * Sets both the table and the ordinal-to-description map used alongside it, for example the
     * one from getSecondButton.
     */
    public CircleCalculator(CellMap tableProvider, LinkedHashMap<Integer, String> symbols) {
        this.table = tableProvider;
        this.symbols = symbols;
    }

    /**
     * Default setup: the table comes from getFirstButton, so every CircleQuantity ordinal used
     * below has a cell.
     */
    public CircleCalculator() {
        this(getFirstButton());
    }

    /**
     * Registers one cell per CircleQuantity ordinal, each with its display label, colour and
     * quantity kind; the formula builders look cells up only by these ordinals, so a quantity
     * missing here has no cell for them.
     */
    public static CellMap getFirstButton() {
        CellMap map = new CellMap();
        // Both radii share the accent colour and the Side kind, while area-like cells share red
        // and perimeter cells share the error colour.
        map.setCell(CircleQuantity.RadiusLarge.ordinal(), new String[]{"R"}, ColorTheme.getAccentColor(), Quantity.Side);
        map.setCell(CircleQuantity.RadiusSmall.ordinal(), new String[]{"r"}, ColorTheme.getAccentColor(), Quantity.Side);
        map.setCell(CircleQuantity.Area.ordinal(), new String[]{Translator.translate("P")}, ColorTheme.getRed(), Quantity.Area);
        map.setCell(CircleQuantity.Perimeter.ordinal(), new String[]{Translator.translate("Obw")}, ColorTheme.getErrorColor(), Quantity.Area);
        map.setCell(CircleQuantity.SegmentAlpha.ordinal(), new String[]{Translator.translate("α")}, ColorTheme.getViolet(), Quantity.Angle);
        map.setCell(CircleQuantity.SegmentArea.ordinal(), new String[]{Translator.translate("P₁")}, ColorTheme.getRed(), Quantity.Area);
        map.setCell(CircleQuantity.SegmentPerimeter.ordinal(), new String[]{Translator.translate("O₁")}, ColorTheme.getErrorColor(), Quantity.Area);
        return map;
    }

    /**
     * LinkedHashMap keeps insertion order, so the descriptions come out in the order written,
     * which matches the cell order in getFirstButton.
     */
    public static LinkedHashMap<Integer, String> getSecondButton() {
        LinkedHashMap<Integer, String> map = new LinkedHashMap<>();
        map.put(CircleQuantity.RadiusLarge.ordinal(), Translator.translate("Promień koła zewnętrznego"));
        map.put(CircleQuantity.RadiusSmall.ordinal(), Translator.translate("Promień koła wewnętrznego"));
        map.put(CircleQuantity.Area.ordinal(), Translator.translate("Pole"));
        map.put(CircleQuantity.Perimeter.ordinal(), Translator.translate("Obwód"));
        map.put(CircleQuantity.SegmentAlpha.ordinal(), Translator.translate("Kąt środkowy"));
        map.put(CircleQuantity.SegmentArea.ordinal(), Translator.translate("Pole wycinka"));
        map.put(CircleQuantity.SegmentPerimeter.ordinal(), Translator.translate("Obwód wycinka"));
        return map;
    }

    /**
     * Ring area with no operands, so build receives null and gets no values.
     */
    public ResultHolder getThirdButton() {
        return buildArea(null, null);
    }

    /**
     * Ring area P = π*(R² − r²); for example R = 3 and r = 1 give π*(9 − 1) = 8π ≈ 25.13.
     */
    public ResultHolder buildArea(Operand rExt, Operand rInt) {
        // The token sequence is appended only once; later calls reuse it and only change the data
        // map passed to build.
        if (areaFormula == null) {
            areaFormula = new ExpressionBuilder(table);
            areaFormula.add(getTerm(CircleQuantity.Area.ordinal()));
            areaFormula.add(" = ");
            areaFormula.add(prefix);
            areaFormula.add("*");
            // Squared radii use IfNotNaturalOrPI for their brackets, whereas linear sums elsewhere
            // in this class use IfNotSimpleOrRoot.
            areaFormula.add("(", CircleQuantity.RadiusLarge.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
            areaFormula.add(MarkupTags.powOpen);
            areaFormula.add("2");
            areaFormula.add(MarkupTags.powClose);
            areaFormula.add(" - ", CircleQuantity.RadiusSmall.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
            areaFormula.add(MarkupTags.powOpen);
            areaFormula.add("2");
            areaFormula.add(MarkupTags.powClose);
            areaFormula.add(")");
        }
        // Stays null when neither radius is given, so build gets null rather than an empty map;
        // each given operand is stored under its quantity's ordinal.
        HashMap<Integer, Operand> data = null;
        if (rExt != null || rInt != null) {
            data = new HashMap<>();
            if (rExt != null) {
                data.put(CircleQuantity.RadiusLarge.ordinal(), rExt);
            }
            if (rInt != null) {
                data.put(CircleQuantity.RadiusSmall.ordinal(), rInt);
            }
        }
        // Builds from the cached token list each time, so repeated calls give results for
        // whichever operands are passed on that call.
        return areaFormula.build(data);
    }

    public ResultHolder getPerimeter() {
        return buildPerimeter(null, null);
    }

    /**
     * Total edge length of the ring, Obw = 2π*(R + r), the sum of both circumferences; R = 3 and r
     * = 1 give 8π ≈ 25.13.
     */
    public ResultHolder buildPerimeter(Operand rExt, Operand rInt) {
        if (perimeterFormula == null) {
            perimeterFormula = new ExpressionBuilder(table);
            perimeterFormula.add(getTerm(CircleQuantity.Perimeter.ordinal()));
            perimeterFormula.add(" = ");
            perimeterFormula.add("2");
            perimeterFormula.add(prefix);
            perimeterFormula.add("*");
            // The "(" literal opens the sum before R, and the closing ")" two steps later ends it.
            perimeterFormula.add("(", CircleQuantity.RadiusLarge.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            perimeterFormula.add(" + ", CircleQuantity.RadiusSmall.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            perimeterFormula.add(")");
        }
        // Same null-or-partial map rule as buildArea; a radius left null is not put in the map.
        HashMap<Integer, Operand> data = null;
        if (rExt != null || rInt != null) {
            data = new HashMap<>();
            if (rExt != null) {
                data.put(CircleQuantity.RadiusLarge.ordinal(), rExt);
            }
            if (rInt != null) {
                data.put(CircleQuantity.RadiusSmall.ordinal(), rInt);
            }
        }
        return perimeterFormula.build(data);
    }

    public ResultHolder getRadiusLargeFromPerimeter() {
        return buildRadiusLargeFromPerimeter(null, null);
    }

    /**
     * Inverts the perimeter formula: R = Obw/(2π) − r, so Obw = 8π and r = 1 give 4 − 1 = 3;
     * unlike area and perimeter, a new builder is made on every call.
     */
    public ResultHolder buildRadiusLargeFromPerimeter(Operand perimeter, Operand rInt) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(CircleQuantity.RadiusLarge.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        // The perimeter cell fills the numerator alone, so it uses NotDisplay, the mode used in
        // this class wherever a cell makes up a whole numerator or denominator.
        builder.add(MarkupTags.counterOpen, CircleQuantity.Perimeter.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add(prefix);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        // Subtracting r after the fraction gives the outer radius from the combined R + r that
        // Obw/(2π) yields.
        builder.add(" - ", CircleQuantity.RadiusSmall.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        HashMap<Integer, Operand> data = null;
        if (perimeter != null || rInt != null) {
            data = new HashMap<>();
            if (perimeter != null) {
                data.put(CircleQuantity.Perimeter.ordinal(), perimeter);
            }
            if (rInt != null) {
                data.put(CircleQuantity.RadiusSmall.ordinal(), rInt);
            }
        }
        return builder.build(data);
    }

    public ResultHolder getRadiusSmallFromPerimeter() {
        return buildRadiusSmallFromPerimeter(null, null);
    }

    /**
     * Mirror of the outer-radius case: r = Obw/(2π) − R, so Obw = 8π and R = 3 give 4 − 3 = 1.
     */
    public ResultHolder buildRadiusSmallFromPerimeter(Operand perimeter, Operand rext) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(CircleQuantity.RadiusSmall.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, CircleQuantity.Perimeter.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add(prefix);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        // The parameter rext fills the RadiusLarge cell, which is the term subtracted here.
        builder.add(" - ", CircleQuantity.RadiusLarge.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        HashMap<Integer, Operand> data = null;
        if (perimeter != null || rext != null) {
            data = new HashMap<>();
            if (perimeter != null) {
                data.put(CircleQuantity.Perimeter.ordinal(), perimeter);
            }
            if (rext != null) {
                data.put(CircleQuantity.RadiusLarge.ordinal(), rext);
            }
        }
        return builder.build(data);
    }

    public ResultHolder getRadiusLargeFromArea() {
        return buildRadiusLargeFromArea(null, null);
    }

    /**
     * From P = π(R² − r²): R = √(P/π + r²); P = 8π and r = 1 give √(8 + 1) = 3.
     */
    public ResultHolder buildRadiusLargeFromArea(Operand area, Operand rInt) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(CircleQuantity.RadiusLarge.ordinal()));
        builder.add(" = ");
        // The square root encloses both the fraction and r², closed by sqrtClose after the
        // exponent.
        builder.add(MarkupTags.sqrtOpen);
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, CircleQuantity.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add(prefix);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        builder.add(" + ", CircleQuantity.RadiusSmall.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add(MarkupTags.sqrtClose);
        HashMap<Integer, Operand> data = null;
        if (area != null || rInt != null) {
            data = new HashMap<>();
            if (area != null) {
                data.put(CircleQuantity.Area.ordinal(), area);
            }
            if (rInt != null) {
                data.put(CircleQuantity.RadiusSmall.ordinal(), rInt);
            }
        }
        return builder.build(data);
    }

    public ResultHolder getRadiusSmallFromArea() {
        return buildRadiusSmallFromArea(null, null);
    }

    /**
     * r = √(R² − P/π); R = 3 and P = 8π give √(9 − 8) = 1. A non-negative radicand needs P ≤ πR².
     */
    public ResultHolder buildRadiusSmallFromArea(Operand area, Operand rExt) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(CircleQuantity.RadiusSmall.ordinal()));
        builder.add(" = ");
        // The sqrtOpen literal comes before the R cell, so R² sits first under the root.
        builder.add(MarkupTags.sqrtOpen, CircleQuantity.RadiusLarge.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add(" - ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, CircleQuantity.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add(prefix);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        builder.add(MarkupTags.sqrtClose);
        HashMap<Integer, Operand> data = null;
        if (area != null || rExt != null) {
            data = new HashMap<>();
            if (area != null) {
                data.put(CircleQuantity.Area.ordinal(), area);
            }
            if (rExt != null) {
                data.put(CircleQuantity.RadiusLarge.ordinal(), rExt);
            }
        }
        return builder.build(data);
    }

    public ResultHolder getRadiusLargeFromAreaAndPerimeter() {
        return buildRadiusLargeFromAreaAndPerimeter(null, null);
    }

    /**
     * Solves area and perimeter together: R + r = Obw/(2π) and R − r = 2P/Obw, so R = Obw/(4π) +
     * P/Obw; Obw = P = 8π gives 2 + 1 = 3.
     */
    public ResultHolder buildRadiusLargeFromAreaAndPerimeter(Operand area, Operand perimeter) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(CircleQuantity.RadiusLarge.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, CircleQuantity.Perimeter.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("4");
        builder.add(prefix);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        builder.add(" + ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, CircleQuantity.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        // The perimeter cell appears a second time here as the denominator of P/Obw, so a zero
        // perimeter divides by zero.
        builder.add(MarkupTags.denominatorOpen, CircleQuantity.Perimeter.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> data = null;
        if (perimeter != null || area != null) {
            data = new HashMap<>();
            if (perimeter != null) {
                data.put(CircleQuantity.Perimeter.ordinal(), perimeter);
            }
            if (area != null) {
                data.put(CircleQuantity.Area.ordinal(), area);
            }
        }
        return builder.build(data);
    }

    public ResultHolder getRadiusSmallFromAreaAndPerimeter() {
        return buildRadiusSmallFromAreaAndPerimeter(null, null);
    }

    /**
     * Inner radius from the same pair: r = Obw/(4π) − P/Obw; Obw = P = 8π gives 2 − 1 = 1.
     */
    public ResultHolder buildRadiusSmallFromAreaAndPerimeter(Operand area, Operand perimeter) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(CircleQuantity.RadiusSmall.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, CircleQuantity.Perimeter.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("4");
        builder.add(prefix);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        // Only the sign differs from the outer-radius version, because r is half of (R + r) − (R −
        // r).
        builder.add(" - ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, CircleQuantity.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen, CircleQuantity.Perimeter.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> data = null;
        if (perimeter != null || area != null) {
            data = new HashMap<>();
            if (perimeter != null) {
                data.put(CircleQuantity.Perimeter.ordinal(), perimeter);
            }
            if (area != null) {
                data.put(CircleQuantity.Area.ordinal(), area);
            }
        }
        return builder.build(data);
    }

    public ResultHolder getSegmentArea() {
        return buildSegmentArea(null, null, null);
    }

    /**
     * Sector area scales the ring area by the angle share: P₁ = α/360 * π*(R² − r²); α = 90, R =
     * 3, r = 1 give 8π/4 = 2π.
     */
    public ResultHolder buildSegmentArea(Operand rExt, Operand rInt, Operand alpha) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(CircleQuantity.SegmentArea.ordinal()));
        builder.add(" = ");
        // α is in degrees; the 360 denominator makes α = 360 reproduce the full ring area.
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, CircleQuantity.SegmentAlpha.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("360");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        builder.add("*");
        builder.add(prefix);
        builder.add("*");
        builder.add("(", CircleQuantity.RadiusLarge.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add(" - ", CircleQuantity.RadiusSmall.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add(")");
        HashMap<Integer, Operand> data = null;
        if (rExt != null || rInt != null || alpha != null) {
            data = new HashMap<>();
            if (rExt != null) {
                data.put(CircleQuantity.RadiusLarge.ordinal(), rExt);
            }
            if (rInt != null) {
                data.put(CircleQuantity.RadiusSmall.ordinal(), rInt);
            }
            if (alpha != null) {
                data.put(CircleQuantity.SegmentAlpha.ordinal(), alpha);
            }
        }
        return builder.build(data);
    }

    public ResultHolder getSegmentPerimeter() {
        return buildSegmentPerimeter(null, null, null);
    }

    /**
     * Sector perimeter: the two arcs, α/180*π*(R + r), plus the two straight radial edges, 2*(R −
     * r); α = 90, R = 3, r = 1 give 2π + 4.
     */
    public ResultHolder buildSegmentPerimeter(Operand rExt, Operand rInt, Operand alpha) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(CircleQuantity.SegmentPerimeter.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, CircleQuantity.SegmentAlpha.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("180");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        builder.add("*");
        builder.add(prefix);
        builder.add("*");
        // The first bracketed sum is the combined arc radius.
        builder.add("(", CircleQuantity.RadiusLarge.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(" + ", CircleQuantity.RadiusSmall.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(")");
        // The radial edges come after the arcs; each edge has length R − r, hence the factor 2.
        builder.add("+");
        builder.add("2");
        builder.add("*");
        builder.add("(", CircleQuantity.RadiusLarge.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(" - ", CircleQuantity.RadiusSmall.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(")");
        HashMap<Integer, Operand> data = null;
        if (rExt != null || rInt != null || alpha != null) {
            data = new HashMap<>();
            if (rExt != null) {
                data.put(CircleQuantity.RadiusLarge.ordinal(), rExt);
            }
            if (rInt != null) {
                data.put(CircleQuantity.RadiusSmall.ordinal(), rInt);
            }
            if (alpha != null) {
                data.put(CircleQuantity.SegmentAlpha.ordinal(), alpha);
            }
        }
        return builder.build(data);
    }

    public ResultHolder getSegmentPerimeterFromAlpha() {
        return buildSegmentPerimeterFromAlpha(null);
    }

    // Special case alpha = 360/pi, where the segment perimeter reduces to 4*R
    public ResultHolder buildSegmentPerimeterFromAlpha(Operand rInt) {
        // Builds a fresh token list on each call; the data map below is always created, so unlike
        // the other builders this passes an empty map rather than null when no value is given.
        ExpressionBuilder builder = new ExpressionBuilder(table);
        // Without an operand the formula is prefixed with the translated condition text and α =
        // 360/π, stating the case the 4*R result depends on.
        if (rInt == null) {
            builder.add(Translator.translate("Dla "), CircleQuantity.SegmentAlpha.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            builder.add("=");
            builder.add(MarkupTags.fractionOpen);
            builder.add(MarkupTags.counterOpen);
            builder.add("360");
            builder.add(MarkupTags.counterClose);
            builder.add(MarkupTags.denominatorOpen);
            builder.add(prefix);
            builder.add(MarkupTags.denominatorClose);
            builder.add(MarkupTags.fractionClose);
            builder.add("   ");
        }
        builder.add(getTerm(CircleQuantity.SegmentPerimeter.ordinal()));
        builder.add("=");
        builder.add("4");
        builder.add("*", CircleQuantity.RadiusLarge.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        // The rInt parameter is stored under the RadiusLarge ordinal, the only cell this formula
        // contains.
        HashMap<Integer, Operand> data = new HashMap<>();
        if (rInt != null) {
            data.put(CircleQuantity.RadiusLarge.ordinal(), rInt);
        }
        return builder.build(data);
    }

    public ResultHolder getSegmentAlpha() {
        return buildSegmentAlpha(null, null, null);
    }

    /**
     * Inverts the sector area: α = 360*P₁ / (π*(R² − r²)); P₁ = 2π, R = 3, r = 1 give 720π/8π =
     * 90. The third parameter is the sector area, not the ring area.
     */
    public ResultHolder buildSegmentAlpha(Operand rExt, Operand rInt, Operand area) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(CircleQuantity.SegmentAlpha.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("360");
        // The product 360*P₁ fills the numerator, while the whole π*(R² − r²) term sits inside the
        // denominator tags.
        builder.add("*", CircleQuantity.SegmentArea.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add(prefix);
        builder.add("*");
        builder.add("(", CircleQuantity.RadiusLarge.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add(" - ", CircleQuantity.RadiusSmall.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add(")");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> data = null;
        if (rExt != null || rInt != null || area != null) {
            data = new HashMap<>();
            if (rExt != null) {
                data.put(CircleQuantity.RadiusLarge.ordinal(), rExt);
            }
            if (rInt != null) {
                data.put(CircleQuantity.RadiusSmall.ordinal(), rInt);
            }
            if (area != null) {
                data.put(CircleQuantity.SegmentArea.ordinal(), area);
            }
        }
        return builder.build(data);
    }

    public ResultHolder getSegmentAlphaFromPerimeter() {
        return buildSegmentAlphaFromPerimeter(null, null, null);
    }

    /**
     * Inverts the sector perimeter: α = 180*(O₁ − 2(R − r)) / (π*(R + r)); O₁ = 2π + 4, R = 3, r =
     * 1 give 180*2π / 4π = 90.
     */
    public ResultHolder buildSegmentAlphaFromPerimeter(Operand rExt, Operand rInt, Operand perimeterSegment) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(CircleQuantity.SegmentAlpha.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("180");
        builder.add("*");
        builder.add("(", CircleQuantity.SegmentPerimeter.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        // "-2" is one literal, so subtracting the radial edges takes just this token and the
        // bracket that follows.
        builder.add("-2");
        builder.add("*");
        builder.add("(", CircleQuantity.RadiusLarge.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(" - ", CircleQuantity.RadiusSmall.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(")");
        builder.add(")");
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add(prefix);
        builder.add("*");
        builder.add("(", CircleQuantity.RadiusLarge.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(" + ", CircleQuantity.RadiusSmall.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(")");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        // Operands are optional one by one; a missing one is simply left out of the map.
        HashMap<Integer, Operand> data = null;
        if (rExt != null || rInt != null || perimeterSegment != null) {
            data = new HashMap<>();
            if (rExt != null) {
                data.put(CircleQuantity.RadiusLarge.ordinal(), rExt);
            }
            if (rInt != null) {
                data.put(CircleQuantity.RadiusSmall.ordinal(), rInt);
            }
            if (perimeterSegment != null) {
                data.put(CircleQuantity.SegmentPerimeter.ordinal(), perimeterSegment);
            }
        }
        return builder.build(data);
    }

    public ResultHolder getRadiusLargeFromSegmentArea() {
        return buildRadiusLargeFromSegmentArea(null, null, null);
    }

    /**
     * R = √(360*P₁/(π*α) + r²), from P₁ = α/360*π(R² − r²); P₁ = 2π, α = 90, r = 1 give √(8 + 1) =
     * 3.
     */
    public ResultHolder buildRadiusLargeFromSegmentArea(Operand rInt, Operand area, Operand alpha) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(CircleQuantity.RadiusLarge.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.sqrtOpen);
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("360");
        builder.add("*", CircleQuantity.SegmentArea.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add(prefix);
        builder.add("*", CircleQuantity.SegmentAlpha.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        builder.add("+", CircleQuantity.RadiusSmall.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add(MarkupTags.sqrtClose);
        HashMap<Integer, Operand> data = null;
        if (alpha != null || rInt != null || area != null) {
            data = new HashMap<>();
            if (alpha != null) {
                data.put(CircleQuantity.SegmentAlpha.ordinal(), alpha);
            }
            if (rInt != null) {
                data.put(CircleQuantity.RadiusSmall.ordinal(), rInt);
            }
            if (area != null) {
                data.put(CircleQuantity.SegmentArea.ordinal(), area);
            }
        }
        return builder.build(data);
    }

    public ResultHolder getRadiusSmallFromSegmentArea() {
        return buildRadiusSmallFromSegmentArea(null, null, null);
    }

    /**
     * r = √(R² − 360*P₁/(π*α)); R = 3, P₁ = 2π, α = 90 give √(9 − 8) = 1.
     */
    public ResultHolder buildRadiusSmallFromSegmentArea(Operand rExt, Operand area, Operand alpha) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(CircleQuantity.RadiusSmall.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.sqrtOpen, CircleQuantity.RadiusLarge.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add("-");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("360");
        builder.add("*", CircleQuantity.SegmentArea.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add(prefix);
        builder.add("*", CircleQuantity.SegmentAlpha.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        builder.add(MarkupTags.sqrtClose);
        HashMap<Integer, Operand> data = null;
        if (alpha != null || rExt != null || area != null) {
            data = new HashMap<>();
            if (alpha != null) {
                data.put(CircleQuantity.SegmentAlpha.ordinal(), alpha);
            }
            if (rExt != null) {
                data.put(CircleQuantity.RadiusLarge.ordinal(), rExt);
            }
            if (area != null) {
                data.put(CircleQuantity.SegmentArea.ordinal(), area);
            }
        }
        return builder.build(data);
    }

    public ResultHolder getRadiusLargeFromSegmentPerimeter() {
        return buildRadiusLargeFromSegmentPerimeter(null, null, null);
    }

    /**
     * Solves the sector perimeter for R: R = (180*O₁ + (360 − π*α)*r) / (360 + π*α); O₁ = 2π + 4,
     * α = 90, r = 1 give (270π + 1080)/(90π + 360) = 3. The denominator stays positive for
     * positive α.
     */
    public ResultHolder buildRadiusLargeFromSegmentPerimeter(Operand rInt, Operand perimeter, Operand alpha) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(CircleQuantity.RadiusLarge.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("180");
        builder.add("*", CircleQuantity.SegmentPerimeter.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        // The bracket holds 360 − π*α, the factor that multiplies r after it closes.
        builder.add("+");
        builder.add("(");
        builder.add("360");
        builder.add("-");
        builder.add(prefix);
        builder.add("*", CircleQuantity.SegmentAlpha.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(")");
        builder.add("*", CircleQuantity.RadiusSmall.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("360");
        builder.add("+");
        builder.add(prefix);
        builder.add("*", CircleQuantity.SegmentAlpha.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> data = null;
        if (alpha != null || rInt != null || perimeter != null) {
            data = new HashMap<>();
            if (alpha != null) {
                data.put(CircleQuantity.SegmentAlpha.ordinal(), alpha);
            }
            if (rInt != null) {
                data.put(CircleQuantity.RadiusSmall.ordinal(), rInt);
            }
            if (perimeter != null) {
                data.put(CircleQuantity.SegmentPerimeter.ordinal(), perimeter);
            }
        }
        return builder.build(data);
    }

    public ResultHolder getRadiusSmallFromSegmentPerimeter() {
        return buildRadiusSmallFromSegmentPerimeter(null, null, null);
    }

    /**
     * Solves for r: r = (180*O₁ − (360 + π*α)*R) / (π*α − 360); O₁ = 2π + 4, α = 90, R = 3 give
     * (360π + 720 − 270π − 1080)/(90π − 360) = 1.
     */
    public ResultHolder buildRadiusSmallFromSegmentPerimeter(Operand rExt, Operand perimeter, Operand alpha) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(CircleQuantity.RadiusSmall.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("180");
        builder.add("*", CircleQuantity.SegmentPerimeter.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add("-");
        builder.add("(");
        builder.add("360");
        builder.add("+");
        builder.add(prefix);
        builder.add("*", CircleQuantity.SegmentAlpha.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(")");
        builder.add("*", CircleQuantity.RadiusLarge.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        // The denominator π*α − 360 is zero at α = 360/π, the case where O₁ = 4R no longer depends
        // on r.
        builder.add(MarkupTags.denominatorOpen);
        builder.add(prefix);
        builder.add("*", CircleQuantity.SegmentAlpha.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("-");
        builder.add("360");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> data = null;
        if (alpha != null || rExt != null || perimeter != null) {
            data = new HashMap<>();
            if (alpha != null) {
                data.put(CircleQuantity.SegmentAlpha.ordinal(), alpha);
            }
            if (rExt != null) {
                data.put(CircleQuantity.RadiusLarge.ordinal(), rExt);
            }
            if (perimeter != null) {
                data.put(CircleQuantity.SegmentPerimeter.ordinal(), perimeter);
            }
        }
        return builder.build(data);
    }

    public ResultHolder getAreaFromSegmentArea() {
        return buildAreaFromSegmentArea(null, null);
    }

    /**
     * Full ring area from a sector: P = 360*P₁/α; P₁ = 2π and α = 90 give 8π. The area parameter
     * is the sector area.
     */
    public ResultHolder buildAreaFromSegmentArea(Operand area, Operand alpha) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(CircleQuantity.Area.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("360");
        builder.add("*", CircleQuantity.SegmentArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen, CircleQuantity.SegmentAlpha.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> data = null;
        if (area != null || alpha != null) {
            data = new HashMap<>();
            if (area != null) {
                data.put(CircleQuantity.SegmentArea.ordinal(), area);
            }
            if (alpha != null) {
                data.put(CircleQuantity.SegmentAlpha.ordinal(), alpha);
            }
        }
        return builder.build(data);
    }

    public ResultHolder getSegmentAreaFromArea() {
        return buildSegmentAreaFromArea(null, null);
    }

    /**
     * Scales a ring area down to its sector: P₁ = α/360 * P; α = 90 and P = 8π give 2π.
     */
    public ResultHolder buildSegmentAreaFromArea(Operand area, Operand alpha) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(CircleQuantity.SegmentArea.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, CircleQuantity.SegmentAlpha.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("360");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        builder.add("*", CircleQuantity.Area.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        HashMap<Integer, Operand> data = null;
        if (area != null || alpha != null) {
            data = new HashMap<>();
            if (area != null) {
                data.put(CircleQuantity.Area.ordinal(), area);
            }
            if (alpha != null) {
                data.put(CircleQuantity.SegmentAlpha.ordinal(), alpha);
            }
        }
        return builder.build(data);
    }

    public ResultHolder getSegmentAlphaFromSegmentArea() {
        return buildSegmentAlphaFromSegmentArea(null, null);
    }

    /**
     * Angle from the two areas: α = 360*P₁/P, with the first parameter being the ring area and the
     * second the sector area; P₁ = 2π and P = 8π give 90.
     */
    public ResultHolder buildSegmentAlphaFromSegmentArea(Operand area, Operand segmentArea) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(CircleQuantity.SegmentAlpha.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("360");
        builder.add("*", CircleQuantity.SegmentArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        // The ring-area cell alone fills the denominator, so a zero area divides by zero.
        builder.add(MarkupTags.denominatorOpen, CircleQuantity.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> data = null;
        if (area != null || segmentArea != null) {
            data = new HashMap<>();
            if (area != null) {
                data.put(CircleQuantity.Area.ordinal(), area);
            }
            if (segmentArea != null) {
                data.put(CircleQuantity.SegmentArea.ordinal(), segmentArea);
            }
        }
        return builder.build(data);
    }
}
