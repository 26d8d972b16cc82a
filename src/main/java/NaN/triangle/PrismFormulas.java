/*
 * Builds formula cells for a prism whose formulas match a regular hexagonal base of edge a and
 * height H. The surface area is 3√3a² + 6aH and the volume is (3√3a²/2)·H, with rearrangements for
 * H, a, base area and face area, and volume over base area times height. Two static factories
 * supply a CellMap of symbol cells and a map of descriptive labels, both keyed by PrismParameter
 * ordinals, which the constructors store in the inherited table and symbols fields. Each
 * no-argument method delegates to its build counterpart with null operands. Each build method
 * writes a markup token sequence into an ExpressionBuilder over the table, then passes it an
 * optional map of operand overrides.
 */
package NaN.triangle;

import android.annotation.SuppressLint;

import NaN.calc.CellMap;
import NaN.calc.FormulaBuilder;
import NaN.calc.Quantity;
import NaN.calc.ResultHolder;
import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;
import NaN.text.Translator;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Suppresses the Android lint hint that suggests SparseArray in place of the HashMap<Integer,
 * Operand> maps built by the formula methods.
 */
@SuppressLint("UseSparseArrays")
public class PrismFormulas extends FormulaBuilder {

    /**
     * Uses the default symbol cells from getFirstButton as the table; the symbols field is left as
     * inherited.
     */
    public PrismFormulas() {
        this(getFirstButton());
    }

    /**
     * Keeps the given cell map as the table that every ExpressionBuilder in this class is created
     * over.
     */
    public PrismFormulas(CellMap cellMap) {
        this.table = cellMap;
    }

    /**
     * Stores both maps, such as those returned by getFirstButton and getSecondButton; their keys
     * are expected to be the same PrismParameter ordinals.
     */
    public PrismFormulas(CellMap cellMap,
                         LinkedHashMap<Integer, String> labels) {
        this.table = cellMap;
        this.symbols = labels;
    }


    /**
     * Registers one cell per displayed parameter, keyed by its PrismParameter ordinal, with a
     * translated symbol, a theme colour and a quantity kind. Because the keys are ordinals,
     * reordering the enum moves every cell. Cells are set for thirteen of the fifteen constants;
     * SpaceDiagonalAndFaceDiagonalAngle and FaceDiagonalAndBaseDiagonalAngle get none.
     */
    public static CellMap getFirstButton() {
        CellMap cellMap = new CellMap();

        cellMap.setCell(PrismParameter.SideLength.ordinal(),
                new String[]{Translator.translate("a")},
                ColorTheme.getOrange(),
                Quantity.Side
        );

        cellMap.setCell(PrismParameter.Height.ordinal(),
                new String[]{Translator.translate("H")},
                ColorTheme.getOrange(),
                Quantity.Side
        );

        // Volume and Area cells use different highlight colours, so the two results stand apart
        // from the orange input edges a and H.
        cellMap.setCell(PrismParameter.Volume.ordinal(),
                new String[]{Translator.translate("V")},
                ColorTheme.getHighlightColor(),
                Quantity.Area
        );

        cellMap.setCell(PrismParameter.Area.ordinal(),
                new String[]{Translator.translate("P")},
                ColorTheme.getRed(),
                Quantity.Area
        );


        cellMap.setCell(PrismParameter.SpaceDiagonal.ordinal(),
                new String[]{Translator.translate("d")},
                ColorTheme.getDefaultFill(),
                Quantity.Side
        );


        // Base quantities carry subscript one and lateral face quantities subscript two on the P
        // and d symbols, matching the P₁ and P₂ terms in the area and volume rearrangements below.
        cellMap.setCell(PrismParameter.BaseArea.ordinal(),
                new String[]{Translator.translate("P\u2081")},
                ColorTheme.getRed(),
                Quantity.Area
        );
        cellMap.setCell(PrismParameter.BaseDiagonal.ordinal(),
                new String[]{Translator.translate("d\u2081")},
                ColorTheme.getDefaultFill(),
                Quantity.Side
        );


        cellMap.setCell(PrismParameter.FaceArea.ordinal(),
                new String[]{Translator.translate("P\u2082")},
                ColorTheme.getRed(),
                Quantity.Area
        );
        cellMap.setCell(PrismParameter.FaceDiagonal.ordinal(),
                new String[]{Translator.translate("d\u2082")},
                ColorTheme.getDefaultFill(),
                Quantity.Side
        );

        // The four angle cells use the Greek letters α to δ with the Angle quantity, unlike the
        // Side and Area cells above.
        cellMap.setCell(PrismParameter.SpaceDiagonalAndBaseAngle.ordinal(),
                new String[]{Translator.translate("\u03B1")},
                ColorTheme.getViolet(),
                Quantity.Angle
        );
        cellMap.setCell(PrismParameter.SpaceDiagonalAndHeightAngle.ordinal(),
                new String[]{Translator.translate("\u03B2")},
                ColorTheme.getViolet(),
                Quantity.Angle
        );

        cellMap.setCell(PrismParameter.FaceDiagonalAndBaseAngle.ordinal(),
                new String[]{Translator.translate("\u03B3")},
                ColorTheme.getViolet(),
                Quantity.Angle
        );
        cellMap.setCell(PrismParameter.FaceDiagonalAndHeightAngle.ordinal(),
                new String[]{Translator.translate("\u03B4")},
                ColorTheme.getViolet(),
                Quantity.Angle
        );

        // The map is returned fresh on each call, so each caller gets its own set of cells.
        return cellMap;
    }

    /**
     * Builds a descriptive label for each of the same thirteen ordinals as getFirstButton, in the
     * same order; LinkedHashMap keeps that insertion order when iterated.
     */
    public static LinkedHashMap<Integer, String> getSecondButton() {
        LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();

        labels.put(PrismParameter.SideLength.ordinal(),
                Translator.translate("Krawędź podstawy")
        );

        labels.put(PrismParameter.Height.ordinal(),
                Translator.translate("Wysokość")
        );

        labels.put(PrismParameter.Volume.ordinal(),
                Translator.translate("Objętość")
        );

        labels.put(PrismParameter.Area.ordinal(),
                Translator.translate("Pole powierzchni")
        );


        labels.put(PrismParameter.SpaceDiagonal.ordinal(),
                Translator.translate("Przekątna bryły")
        );


        labels.put(PrismParameter.BaseArea.ordinal(),
                Translator.translate("Pole podstawy")
        );
        labels.put(PrismParameter.BaseDiagonal.ordinal(),
                Translator.translate("Przekątna podstawy")
        );


        labels.put(PrismParameter.FaceArea.ordinal(),
                Translator.translate("Pole ściany bocznej")
        );
        labels.put(PrismParameter.FaceDiagonal.ordinal(),
                Translator.translate("Przekątna ściany bocznej")
        );

        labels.put(PrismParameter.SpaceDiagonalAndBaseAngle.ordinal(),
                Translator.translate("Kąt między przekątną a podstawą")
        );
        labels.put(PrismParameter.SpaceDiagonalAndHeightAngle.ordinal(),
                Translator.translate("Kąt między przekątną a wysokością")
        );

        labels.put(PrismParameter.FaceDiagonalAndBaseAngle.ordinal(),
                Translator.translate("Kąt między przekątną ściany bocznej a podstawą")
        );
        labels.put(PrismParameter.FaceDiagonalAndHeightAngle.ordinal(),
                Translator.translate("Kąt między przekątną ściany bocznej a wysokością")
        );

        return labels;
    }


    /**
     * Area formula with no operand overrides, the same as buildAreaFromSideAndHeight(null, null).
     */
    public ResultHolder areaFromSideAndHeight() {
        return buildAreaFromSideAndHeight(null, null);
    }

    /**
     * Renders P = 3·a²·√3 + 6·a·H, two hexagonal bases plus six rectangular faces. For a = 2 and H
     * = 5 this gives 12√3 + 60 ≈ 80.78. Either operand may be null; only non-null ones are placed
     * in the override map.
     */
    public ResultHolder buildAreaFromSideAndHeight(Operand side, Operand height) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(PrismParameter.Area.ordinal()));
        builder.add(" = ");

        builder.add("3");

        // Only the side under the square uses IfNotNaturalOrPI; the plain factors of the 6·a·H
        // term use IfNotSimpleOrRoot.
        builder.add("*",
                PrismParameter.SideLength.ordinal(),
                ExpressionToken.BracketMode.IfNotNaturalOrPI
        );
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);

        builder.add("*");

        // The √3 is built from its own sqrt tag pair around the literal 3 rather than from a
        // parameter.
        builder.add(MarkupTags.sqrtOpen);
        builder.add("3");
        builder.add(MarkupTags.sqrtClose);

        builder.add("+");

        builder.add("6");

        builder.add("*",
                PrismParameter.SideLength.ordinal(),
                ExpressionToken.BracketMode.IfNotSimpleOrRoot
        );
        builder.add("*",
                PrismParameter.Height.ordinal(),
                ExpressionToken.BracketMode.IfNotSimpleOrRoot
        );

        // The map stays null unless at least one operand is given. Otherwise it holds just the
        // given ones under their ordinals; with only side set it has the single entry SideLength
        // (ordinal 0) → side.
        HashMap<Integer, Operand> parameters;
        if (side == null && height == null) {
            parameters = null;
        } else {
            parameters = new HashMap<>();
            if (side != null)
                parameters.put(PrismParameter.SideLength.ordinal(), side);
            if (height != null)
                parameters.put(PrismParameter.Height.ordinal(), height);
        }

        return builder.build(parameters);
    }

    /**
     * Height formula with no operand overrides.
     */
    public ResultHolder heightFromArea() {
        return buildHeightFromArea(null, null);
    }

    /**
     * Renders H = P/(6a) − a√3/2, the area formula solved for H. With P ≈ 80.78 and a = 2,
     * 80.78/12 ≈ 6.732, minus 1.732, gives 5.
     */
    public ResultHolder buildHeightFromArea(Operand area, Operand side) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(PrismParameter.Height.ordinal()));
        builder.add(" = ");

        // The Area term rides on the counterOpen token with NotDisplay, the same pattern used by
        // the other fractions whose numerator is a single parameter.
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen,
                PrismParameter.Area.ordinal(),
                ExpressionToken.BracketMode.NotDisplay
        );
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);

        builder.add("6");
        builder.add("*",
                PrismParameter.SideLength.ordinal(),
                ExpressionToken.BracketMode.IfNotSimpleOrRoot
        );

        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        builder.add("-");

        // The second fraction is a·√3 over 2, which is the base term 3√3a² divided by 6a.
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen,
                PrismParameter.SideLength.ordinal(),
                ExpressionToken.BracketMode.IfNotSimpleOrRoot
        );
        builder.add("*");
        builder.add(MarkupTags.sqrtOpen);
        builder.add("3");
        builder.add(MarkupTags.sqrtClose);

        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        // Area is keyed at ordinal 2 and SideLength at ordinal 0 when supplied.
        HashMap<Integer, Operand> parameters;
        if (area == null && side == null) {
            parameters = null;
        } else {
            parameters = new HashMap<>();
            if (area != null)
                parameters.put(PrismParameter.Area.ordinal(), area);
            if (side != null)
                parameters.put(PrismParameter.SideLength.ordinal(), side);
        }

        return builder.build(parameters);
    }

    /**
     * Total area from base and face areas with no overrides.
     */
    public ResultHolder areaFromBaseAndFaceAreas() {
        return buildAreaFromBaseAndFaceAreas(null, null);
    }

    /**
     * Renders P = 2·P₁ + 6·P₂, which uses the base and face areas and not a or H directly. With P₁
     * ≈ 10.39 and P₂ = 10 it gives ≈ 80.78.
     */
    public ResultHolder buildAreaFromBaseAndFaceAreas(Operand baseArea, Operand faceArea) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(PrismParameter.Area.ordinal()));
        builder.add(" = ");

        // The factor 2 counts the two bases and the 6 below counts the lateral faces.
        builder.add("2");

        builder.add("*",
                PrismParameter.BaseArea.ordinal(),
                ExpressionToken.BracketMode.IfNotSimpleOrRoot
        );

        builder.add("+");

        builder.add("6");

        builder.add("*",
                PrismParameter.FaceArea.ordinal(),
                ExpressionToken.BracketMode.IfNotSimpleOrRoot
        );

        HashMap<Integer, Operand> parameters;
        if (baseArea == null && faceArea == null) {
            parameters = null;
        } else {
            parameters = new HashMap<>();
            if (baseArea != null)
                parameters.put(PrismParameter.BaseArea.ordinal(), baseArea);
            if (faceArea != null)
                parameters.put(PrismParameter.FaceArea.ordinal(), faceArea);
        }

        return builder.build(parameters);
    }

    /**
     * Base area rearrangement with no overrides.
     */
    public ResultHolder baseAreaFromAreaAndFaceArea() {
        return buildBaseAreaFromAreaAndFaceArea(null, null);
    }

    /**
     * Renders P₁ = (P − 6·P₂)/2, the inverse of buildAreaFromBaseAndFaceAreas. With P ≈ 80.78 and
     * P₂ = 10 this gives (80.78 − 60)/2 ≈ 10.39.
     */
    public ResultHolder buildBaseAreaFromAreaAndFaceArea(Operand area, Operand faceArea) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(PrismParameter.BaseArea.ordinal()));
        builder.add(" = ");

        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen,
                PrismParameter.Area.ordinal(),
                ExpressionToken.BracketMode.NotDisplay
        );

        // The subtraction and 6·P₂ sit inside the counter pair, so the whole difference is divided
        // by 2 as a unit.
        builder.add("-");

        builder.add("6");
        builder.add("*",
                PrismParameter.FaceArea.ordinal(),
                ExpressionToken.BracketMode.IfNotSimpleOrRoot
        );

        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> parameters;
        if (area == null && faceArea == null) {
            parameters = null;
        } else {
            parameters = new HashMap<>();
            if (area != null)
                parameters.put(PrismParameter.Area.ordinal(), area);
            if (faceArea != null)
                parameters.put(PrismParameter.FaceArea.ordinal(), faceArea);
        }

        return builder.build(parameters);
    }

    /**
     * Face area rearrangement with no overrides.
     */
    public ResultHolder faceAreaFromAreaAndBaseArea() {
        return buildFaceAreaFromAreaAndBaseArea(null, null);
    }

    /**
     * Renders P₂ = (P − 2·P₁)/6. With P ≈ 80.78 and P₁ ≈ 10.39 it gives (80.78 − 20.78)/6 = 10.
     */
    public ResultHolder buildFaceAreaFromAreaAndBaseArea(Operand area, Operand baseArea) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(PrismParameter.FaceArea.ordinal()));
        builder.add(" = ");

        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen,
                PrismParameter.Area.ordinal(),
                ExpressionToken.BracketMode.NotDisplay
        );

        builder.add("-");

        builder.add("2");
        builder.add("*",
                PrismParameter.BaseArea.ordinal(),
                ExpressionToken.BracketMode.IfNotSimpleOrRoot
        );

        // The denominator 6 matches the six lateral faces counted in the area formula.
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("6");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> parameters;
        if (area == null && baseArea == null) {
            parameters = null;
        } else {
            parameters = new HashMap<>();
            if (area != null)
                parameters.put(PrismParameter.Area.ordinal(), area);
            if (baseArea != null)
                parameters.put(PrismParameter.BaseArea.ordinal(), baseArea);
        }

        return builder.build(parameters);
    }

    /**
     * Volume from side and height with no overrides.
     */
    public ResultHolder volumeFromSideAndHeight() {
        return buildVolumeFromSideAndHeight(null, null);
    }

    /**
     * Renders V = (3a²√3/2)·H, a regular hexagon's area times the height. For a = 2 and H = 5 this
     * is 3·4·1.732/2 ≈ 10.39, times 5 ≈ 51.96.
     */
    public ResultHolder buildVolumeFromSideAndHeight(Operand side, Operand height) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(PrismParameter.Volume.ordinal()));
        builder.add(" = ");

        builder.add(MarkupTags.fractionOpen);
        // Here counterOpen carries no parameter; the product 3·a²·√3 written after it fills the
        // numerator.
        builder.add(MarkupTags.counterOpen);

        builder.add("3");
        builder.add("*",
                PrismParameter.SideLength.ordinal(),
                ExpressionToken.BracketMode.IfNotNaturalOrPI
        );
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);

        builder.add("*");
        builder.add(MarkupTags.sqrtOpen);
        builder.add("3");
        builder.add(MarkupTags.sqrtClose);

        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        // Height is added after fractionClose, so it multiplies the whole fraction instead of
        // joining its denominator.
        builder.add("*",
                PrismParameter.Height.ordinal(),
                ExpressionToken.BracketMode.IfNotSimpleOrRoot
        );

        HashMap<Integer, Operand> parameters;
        if (side == null && height == null) {
            parameters = null;
        } else {
            parameters = new HashMap<>();
            if (side != null)
                parameters.put(PrismParameter.SideLength.ordinal(), side);
            if (height != null)
                parameters.put(PrismParameter.Height.ordinal(), height);
        }

        return builder.build(parameters);
    }

    /**
     * Side from volume and height with no overrides.
     */
    public ResultHolder sideFromVolumeAndHeight() {
        return buildSideFromVolumeAndHeight(null, null);
    }

    /**
     * Renders a = √(2V√3 / (9H)), the volume formula solved for a. With V ≈ 51.96 and H = 5,
     * 2·51.96·1.732 ≈ 180, over 45 is 4, whose root is 2.
     */
    public ResultHolder buildSideFromVolumeAndHeight(Operand volume, Operand height) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(PrismParameter.SideLength.ordinal()));
        builder.add(" = ");

        // The root opens before the fraction and closes after it, so it covers numerator and
        // denominator together.
        builder.add(MarkupTags.sqrtOpen);
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);

        builder.add("2");
        builder.add("*",
                PrismParameter.Volume.ordinal(),
                ExpressionToken.BracketMode.IfNotSimpleOrRoot
        );
        builder.add("*");
        builder.add(MarkupTags.sqrtOpen);
        builder.add("3");
        builder.add(MarkupTags.sqrtClose);

        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);

        builder.add("9");
        builder.add("*",
                PrismParameter.Height.ordinal(),
                ExpressionToken.BracketMode.IfNotSimpleOrRoot
        );

        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        builder.add(MarkupTags.sqrtClose);

        HashMap<Integer, Operand> parameters;
        if (volume == null && height == null) {
            parameters = null;
        } else {
            parameters = new HashMap<>();
            if (volume != null)
                parameters.put(PrismParameter.Volume.ordinal(), volume);
            if (height != null)
                parameters.put(PrismParameter.Height.ordinal(), height);
        }

        return builder.build(parameters);
    }

    /**
     * Height from volume and side with no overrides.
     */
    public ResultHolder heightFromVolumeAndSide() {
        return buildHeightFromVolumeAndSide(null, null);
    }

    /**
     * Renders H = 2V√3 / (9a²), the volume formula solved for H. With V ≈ 51.96 and a = 2 this is
     * 180/36 = 5.
     */
    public ResultHolder buildHeightFromVolumeAndSide(Operand volume, Operand side) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(PrismParameter.Height.ordinal()));
        builder.add(" = ");

        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);

        builder.add("2");
        builder.add("*",
                PrismParameter.Volume.ordinal(),
                ExpressionToken.BracketMode.IfNotSimpleOrRoot
        );
        builder.add("*");
        builder.add(MarkupTags.sqrtOpen);
        builder.add("3");
        builder.add(MarkupTags.sqrtClose);

        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);

        // As with the other squared sides, the base of the power uses IfNotNaturalOrPI.
        builder.add("9");
        builder.add("*",
                PrismParameter.SideLength.ordinal(),
                ExpressionToken.BracketMode.IfNotNaturalOrPI
        );
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);

        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> parameters;
        if (volume == null && side == null) {
            parameters = null;
        } else {
            parameters = new HashMap<>();
            if (volume != null)
                parameters.put(PrismParameter.Volume.ordinal(), volume);
            if (side != null)
                parameters.put(PrismParameter.SideLength.ordinal(), side);
        }

        return builder.build(parameters);
    }

    /**
     * Volume from base area and height with no overrides.
     */
    public ResultHolder volumeFromBaseAreaAndHeight() {
        return buildVolumeFromBaseAreaAndHeight(null, null);
    }

    /**
     * Renders the general prism rule V = P₁·H, which does not use the hexagon side. With P₁ ≈
     * 10.39 and H = 5 it gives ≈ 51.96.
     */
    public ResultHolder buildVolumeFromBaseAreaAndHeight(Operand baseArea, Operand height) {
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(PrismParameter.Volume.ordinal()));
        // This overload appends " = " together with the BaseArea term, the same way the operator
        // strings carry their parameters elsewhere.
        builder.add(" = ",
                PrismParameter.BaseArea.ordinal(),
                ExpressionToken.BracketMode.IfNotSimpleOrRoot
        );
        builder.add("*",
                PrismParameter.Height.ordinal(),
                ExpressionToken.BracketMode.IfNotSimpleOrRoot
        );

        HashMap<Integer, Operand> parameters;
        if (baseArea == null && height == null) {
            parameters = null;
        } else {
            parameters = new HashMap<>();
            if (baseArea != null)
                parameters.put(PrismParameter.BaseArea.ordinal(), baseArea);
            if (height != null)
                parameters.put(PrismParameter.Height.ordinal(), height);
        }

        return builder.build(parameters);
    }

    /**
     * Quotient formula for the given ordinal with no overrides.
     */
    public ResultHolder formulaForParameter(int parameter) {
        return buildFormulaForParameter(parameter, null, null);
    }

    /**
     * Renders one of two quotients of V. For BaseArea it gives P₁ = V/H; for any other ordinal it
     * writes that parameter's symbol equal to V/P₁. With Height (ordinal 1) the divisor is
     * BaseArea (ordinal 8), and V ≈ 51.96 over P₁ ≈ 10.39 gives 5.
     */
    public ResultHolder buildFormulaForParameter(int parameter,
                                                 Operand data,
                                                 Operand dataTwo) {
        // divisor is whichever of base area and height is not being computed
        int param1 = parameter == PrismParameter.BaseArea.ordinal()
                ? PrismParameter.Height.ordinal()
                : PrismParameter.BaseArea.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(parameter));
        builder.add(" = ");

        builder.add(MarkupTags.fractionOpen);
        builder.add(
                MarkupTags.counterOpen,
                PrismParameter.Volume.ordinal(),
                ExpressionToken.BracketMode.NotDisplay
        );
        builder.add(MarkupTags.counterClose);

        // The chosen divisor rides on denominatorOpen with NotDisplay, mirroring the Volume term
        // on counterOpen.
        builder.add(
                MarkupTags.denominatorOpen,
                param1,
                ExpressionToken.BracketMode.NotDisplay
        );
        builder.add(MarkupTags.denominatorClose);

        builder.add(MarkupTags.fractionClose);

        // The map starts null and is created when either operand is present. The first operand
        // goes under Volume and the second under the same divisor ordinal used in the denominator.
        HashMap<Integer, Operand> parameters = null;
        if (data != null || dataTwo != null) {
            parameters = new HashMap<>();
            if (data != null)
                parameters.put(PrismParameter.Volume.ordinal(), data);
            if (dataTwo != null)
                parameters.put(param1, dataTwo);
        }

        return builder.build(parameters);
    }
}
