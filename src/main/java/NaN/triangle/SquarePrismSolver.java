/*
 * Builds display-and-evaluate formulas for a prism whose base term is a²·√(25+10√5)/4, the area of
 * a regular pentagon with side a, and whose total surface is twice the base plus five lateral
 * faces. getFirstButton defines thirteen cells keyed by SolidProperty ordinals, and
 * getSecondButton gives titles under the same keys; the constructors store them in the inherited
 * table and symbols. Each compute method writes the target term, " = " and the right-hand side
 * token by token into a new ExpressionBuilder over the table. It then calls build with a map of
 * the given operands keyed by the same ordinals. Every no-argument overload passes nulls, so build
 * then receives a null map.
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
 * Suppresses the lint suggestion to use SparseArray in place of the Integer-keyed HashMaps built
 * in the compute methods.
 */
@SuppressLint("UseSparseArrays")
public class SquarePrismSolver extends FormulaBuilder {


    /**
     * Uses the default cell set from getFirstButton, so all thirteen cells exist before any formula
     * is built.
     */
    public SquarePrismSolver() {
        this(getFirstButton());
    }

    /**
     * @param set Zestaw przycisków
     */
    public SquarePrismSolver(CellMap set) {
        // Only the cells are set here; symbols keep whatever the superclass gives them, unlike the
        // two-argument constructor below.
        table = set;

    }

    /**
     * Also replaces symbols, so the titles passed in should use the same SolidProperty ordinal
     * keys as the cells.
     */
    public SquarePrismSolver(CellMap set, LinkedHashMap<Integer, String> titles) {
        table = set;
        symbols = titles;
    }

    /**
     * Keys are SolidProperty ordinals, so each formula finds its cells with the same ordinal it
     * later uses in the operand map. Colours group the cells: sides orange, areas red, diagonals
     * default fill, angles violet, and volume highlighted. Each label goes through Translator.
     */
    public static CellMap getFirstButton() {

        CellMap b = new CellMap();

        b.setCell(SolidProperty.SideLength.ordinal(), new String[]{Translator.translate("a")}, ColorTheme.getOrange(), Quantity.Side);
        b.setCell(SolidProperty.Height.ordinal(), new String[]{Translator.translate("H")}, ColorTheme.getOrange(), Quantity.Side);
        b.setCell(SolidProperty.Volume.ordinal(), new String[]{Translator.translate("V")}, ColorTheme.getHighlightColor(), Quantity.Area);

        b.setCell(SolidProperty.Area.ordinal(), new String[]{Translator.translate("P")}, ColorTheme.getRed(), Quantity.Area);

        b.setCell(SolidProperty.SpaceDiagonal.ordinal(), new String[]{Translator.translate("d")}, ColorTheme.getDefaultFill(), Quantity.Side);
        b.setCell(SolidProperty.BaseArea.ordinal(), new String[]{Translator.translate("P₁")}, ColorTheme.getRed(), Quantity.Area);
        b.setCell(SolidProperty.BaseDiagonal.ordinal(), new String[]{Translator.translate("d₁")}, ColorTheme.getDefaultFill(), Quantity.Side);
        b.setCell(SolidProperty.FaceArea.ordinal(), new String[]{Translator.translate("P₂")}, ColorTheme.getRed(), Quantity.Area);
        b.setCell(SolidProperty.FaceDiagonal.ordinal(), new String[]{Translator.translate("d₂")}, ColorTheme.getDefaultFill(), Quantity.Side);
        b.setCell(SolidProperty.SpaceDiagonalAndBaseAngle.ordinal(), new String[]{Translator.translate("α")}, ColorTheme.getViolet(), Quantity.Angle);
        b.setCell(SolidProperty.SpaceDiagonalAndHeightAngle.ordinal(), new String[]{Translator.translate("β")}, ColorTheme.getViolet(), Quantity.Angle);
        b.setCell(SolidProperty.FaceDiagonalAndBaseAngle.ordinal(), new String[]{Translator.translate("γ")}, ColorTheme.getViolet(), Quantity.Angle);
        b.setCell(SolidProperty.FaceDiagonalAndHeightAngle.ordinal(), new String[]{Translator.translate("δ")}, ColorTheme.getViolet(), Quantity.Angle);

        return b;
    }

    /**
     * The LinkedHashMap keeps insertion order, which matches the cell order of getFirstButton, so
     * titles and cells line up.
     */
    public static LinkedHashMap<Integer, String> getSecondButton() {
        LinkedHashMap<Integer, String> b = new LinkedHashMap<>();
        b.put(SolidProperty.SideLength.ordinal(), Translator.translate("Krawędź podstawy"));
        b.put(SolidProperty.Height.ordinal(), Translator.translate("Wysokość"));
        b.put(SolidProperty.Volume.ordinal(), Translator.translate("Objętość"));
        b.put(SolidProperty.Area.ordinal(), Translator.translate("Pole powierzchni"));
        b.put(SolidProperty.SpaceDiagonal.ordinal(), Translator.translate("Przekątna bryły"));
        b.put(SolidProperty.BaseArea.ordinal(), Translator.translate("Pole podstawy"));
        b.put(SolidProperty.BaseDiagonal.ordinal(), Translator.translate("Przekątna podstawy"));
        b.put(SolidProperty.FaceArea.ordinal(), Translator.translate("Pole ściany bocznej"));
        b.put(SolidProperty.FaceDiagonal.ordinal(), Translator.translate("Przekątna ściany bocznej"));
        b.put(SolidProperty.SpaceDiagonalAndBaseAngle.ordinal(), Translator.translate("Kąt między przekątną a podstawą"));
        b.put(SolidProperty.SpaceDiagonalAndHeightAngle.ordinal(), Translator.translate("Kąt między przekątną a wysokością"));
        b.put(SolidProperty.FaceDiagonalAndBaseAngle.ordinal(), Translator.translate("Kąt między przekątną ściany bocznej a podstawą"));
        b.put(SolidProperty.FaceDiagonalAndHeightAngle.ordinal(), Translator.translate("Kąt między przekątną ściany bocznej a wysokością"));
        return b;
    }

    /**
     * Each no-argument overload in this class passes null for both operands, which sends a null
     * map to build.
     */
    public ResultHolder computeAreaFromSideAndHeight() {
        return computeAreaFromSideAndHeight((Operand) null, (Operand) null);
    }

    /**
     * Formuła na pole powierzchni z krawędzi podstawy i wysokości
     *
     * @return Ostateczny wynik {@link ResultHolder}
     */
    public ResultHolder computeAreaFromSideAndHeight(Operand sideLength, Operand height) {
        // Builds P = a²·√(25+10√5)/2 + 5·a·H, that is two bases of a²·√(25+10√5)/4 plus five a×H
        // faces. With a = 1 and H = 1: √(25+22.361) ≈ 6.882, halved ≈ 3.441, plus 5 gives about
        // 8.441.
        ExpressionBuilder solver = new ExpressionBuilder(table);
        solver.add(getTerm(SolidProperty.Area.ordinal()));
        solver.add(" = ");
        solver.add(MarkupTags.fractionOpen);
        // The side cell opens the numerator and uses IfNotNaturalOrPI because a power follows it.
        // Factors in plain products below use IfNotSimpleOrRoot instead.
        solver.add(MarkupTags.counterOpen, SolidProperty.SideLength.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        solver.add(MarkupTags.powOpen);
        solver.add("2");
        solver.add(MarkupTags.powClose);
        solver.add("*");
        solver.add(MarkupTags.sqrtOpen);
        solver.add("25");
        solver.add("+");
        solver.add("10");
        solver.add(MarkupTags.sqrtOpen);
        solver.add("5");
        solver.add(MarkupTags.sqrtClose);
        solver.add(MarkupTags.sqrtClose);
        solver.add(MarkupTags.counterClose);
        solver.add(MarkupTags.denominatorOpen);
        solver.add("2");
        solver.add(MarkupTags.denominatorClose);
        solver.add(MarkupTags.fractionClose);
        solver.add(" + ");
        solver.add("5");
        // The three-argument add writes its text and then the cell, so these two calls give
        // "5*a*H".
        solver.add("*", SolidProperty.SideLength.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        solver.add("*", SolidProperty.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        HashMap<Integer, Operand> map;
        // A map is made only when at least one operand is given. An operand left null is not put
        // in it, and with both null build gets null rather than an empty map.
        if (sideLength != null || height != null) {
            map = new HashMap<>();

            if (sideLength != null)
                map.put(SolidProperty.SideLength.ordinal(), sideLength);
            if (height != null)
                map.put(SolidProperty.Height.ordinal(), height);
        } else {
            map = null;
        }
        // The builder is created anew in each call, so tokens from one formula never carry into
        // another.
        return solver.build(map);
    }

    public ResultHolder computeHeightFromArea() {
        return computeHeightFromArea((Operand) null, (Operand) null);
    }

    /**
     * Formuła na wysokość z pola powierzchni i krawędzi podstawy
     *
     * @return Wynik {@link ResultHolder}
     */
    public ResultHolder computeHeightFromArea(Operand area, Operand side) {
        // Solves the surface formula for H: H = (2P − a²·√(25+10√5)) / (10a). With P ≈ 8.441 and a
        // = 1: 16.882 − 6.882 = 10, and over 10 that gives H = 1, matching the area example above.
        ExpressionBuilder solver = new ExpressionBuilder(table);
        solver.add(getTerm(SolidProperty.Height.ordinal()));
        solver.add(" = ");
        solver.add(MarkupTags.fractionOpen);
        solver.add(MarkupTags.counterOpen);
        solver.add("2");
        solver.add("*", SolidProperty.Area.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        solver.add(" - ", SolidProperty.SideLength.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        solver.add(MarkupTags.powOpen);
        solver.add("2");
        solver.add(MarkupTags.powClose);
        solver.add("*");
        solver.add(MarkupTags.sqrtOpen);
        solver.add("25");
        solver.add("+");
        solver.add("10");
        solver.add(MarkupTags.sqrtOpen);
        solver.add("5");
        solver.add(MarkupTags.sqrtClose);
        solver.add(MarkupTags.sqrtClose);
        solver.add(MarkupTags.counterClose);
        solver.add(MarkupTags.denominatorOpen);
        solver.add("10");
        // The denominator is 10 times the side, so a side of zero gives a zero divisor; nothing in
        // this method checks for it.
        solver.add("*", SolidProperty.SideLength.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        solver.add(MarkupTags.denominatorClose);
        solver.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> map;
        if (area != null || side != null) {
            map = new HashMap<>();

            if (area != null)
                map.put(SolidProperty.Area.ordinal(), area);
            if (side != null)
                map.put(SolidProperty.SideLength.ordinal(), side);
        } else {
            map = null;
        }

        return solver.build(map);
    }

    public ResultHolder computeAreaFromBaseAndFace() {
        return computeAreaFromBaseAndFace(null, null);
    }

    /**
     * Formuła na pole powierzchni z pola podstawy i pola ściany bocznej
     *
     * @return Wynik {@link ResultHolder}
     */
    public ResultHolder computeAreaFromBaseAndFace(Operand base, Operand faces) {
        // P = 2·P₁ + 5·P₂, with two bases and five lateral faces. With P₁ = 10 and P₂ = 4 the
        // result is 40.
        ExpressionBuilder solver = new ExpressionBuilder(table);
        solver.add(getTerm(SolidProperty.Area.ordinal()));
        solver.add(" = ");
        solver.add("2");
        solver.add("*", SolidProperty.BaseArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        solver.add(" + ");
        solver.add("5");
        solver.add("*", SolidProperty.FaceArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);


        HashMap<Integer, Operand> map;
        if (base != null || faces != null) {
            map = new HashMap<>();

            if (base != null)
                map.put(SolidProperty.BaseArea.ordinal(), base);
            if (faces != null)
                map.put(SolidProperty.FaceArea.ordinal(), faces);
        } else {
            map = null;
        }

        return solver.build(map);
    }

    public ResultHolder computeBaseAreaFromAreaAndFace() {
        return computeBaseAreaFromAreaAndFace(null, null);
    }

    public ResultHolder computeBaseAreaFromAreaAndFace(Operand area, Operand faceArea) {
        // Inverse of the surface sum: P₁ = (P − 5·P₂)/2, so P = 40 and P₂ = 4 give 10. Area stands
        // first and alone at the numerator's start, so it is added with NotDisplay.
        ExpressionBuilder solver = new ExpressionBuilder(table);
        solver.add(getTerm(SolidProperty.BaseArea.ordinal()));
        solver.add(" = ");
        solver.add(MarkupTags.fractionOpen);
        solver.add(MarkupTags.counterOpen, SolidProperty.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        solver.add("-");
        solver.add("5");
        solver.add("*", SolidProperty.FaceArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        solver.add(MarkupTags.counterClose);

        solver.add(MarkupTags.denominatorOpen);
        solver.add("2");
        solver.add(MarkupTags.denominatorClose);
        solver.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> map;
        if (area != null || faceArea != null) {
            map = new HashMap<>();

            if (area != null)
                map.put(SolidProperty.Area.ordinal(), area);
            if (faceArea != null)
                map.put(SolidProperty.FaceArea.ordinal(), faceArea);
        } else {
            map = null;
        }

        return solver.build(map);
    }

    public ResultHolder computeFaceAreaFromAreaAndBase() {
        return computeFaceAreaFromAreaAndBase(null, null);
    }

    public ResultHolder computeFaceAreaFromAreaAndBase(Operand area, Operand baseArea) {
        // P₂ = (P − 2·P₁)/5, so P = 40 and P₁ = 10 give 4. The divisor is the constant 5, so no
        // input can make it zero.
        ExpressionBuilder solver = new ExpressionBuilder(table);
        solver.add(getTerm(SolidProperty.FaceArea.ordinal()));
        solver.add(" = ");
        solver.add(MarkupTags.fractionOpen);
        solver.add(MarkupTags.counterOpen, SolidProperty.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        solver.add("-");
        solver.add("2");
        solver.add("*", SolidProperty.BaseArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        solver.add(MarkupTags.counterClose);

        solver.add(MarkupTags.denominatorOpen);
        solver.add("5");
        solver.add(MarkupTags.denominatorClose);
        solver.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> map;
        if (area != null || baseArea != null) {
            map = new HashMap<>();

            if (area != null)
                map.put(SolidProperty.Area.ordinal(), area);
            if (baseArea != null)
                map.put(SolidProperty.BaseArea.ordinal(), baseArea);
        } else {
            map = null;
        }

        return solver.build(map);
    }

    public ResultHolder computeVolumeFromSideAndHeight() {
        return computeVolumeFromSideAndHeight(null, null);
    }

    /**
     * Formuła na objętość z krawędzi podstawy i wysokości
     *
     * @return Wynik {@link ResultHolder}
     */
    public ResultHolder computeVolumeFromSideAndHeight(Operand side, Operand height) {
        // V = a²·√(25+10√5)/4 · H, the base area times the height. With a = 2 and H = 3: 4·6.882/4
        // = 6.882, and times 3 that is about 20.646.
        ExpressionBuilder solver = new ExpressionBuilder(table);
        solver.add(getTerm(SolidProperty.Volume.ordinal()));
        solver.add(" = ");
        solver.add(MarkupTags.fractionOpen);
        solver.add(MarkupTags.counterOpen, SolidProperty.SideLength.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        solver.add(MarkupTags.powOpen);
        solver.add("2");
        solver.add(MarkupTags.powClose);
        solver.add("*");
        solver.add(MarkupTags.sqrtOpen);
        solver.add("25");
        solver.add("+");
        solver.add("10");
        solver.add(MarkupTags.sqrtOpen);
        solver.add("5");
        solver.add(MarkupTags.sqrtClose);
        solver.add(MarkupTags.sqrtClose);
        solver.add(MarkupTags.counterClose);
        solver.add(MarkupTags.denominatorOpen);
        solver.add("4");
        solver.add(MarkupTags.denominatorClose);
        solver.add(MarkupTags.fractionClose);
        solver.add("*", SolidProperty.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        HashMap<Integer, Operand> map;
        if (side != null || height != null) {
            map = new HashMap<>();

            if (side != null) {
                map.put(SolidProperty.SideLength.ordinal(), side);
            }
            if (height != null) {
                map.put(SolidProperty.Height.ordinal(), height);
            }
        } else {
            map = null;
        }

        return solver.build(map);
    }

    public ResultHolder computeSideLengthFromVolume() {
        return computeSideLengthFromVolume(null, null);
    }

    /**
     * Formuła na krawędź podstawy o znanej objętości i wysokości
     *
     * @return Wynik {@link ResultHolder}
     */
    public ResultHolder computeSideLengthFromVolume(Operand volume, Operand height) {
        // a = √(4V / (H·√(25+10√5))), with the whole fraction inside one square root that closes
        // after the fraction. With V ≈ 20.646 and H = 3: 82.583 / 20.646 = 4, whose root is 2.
        ExpressionBuilder solver = new ExpressionBuilder(table);
        solver.add(getTerm(SolidProperty.SideLength.ordinal()));
        solver.add(" = ");
        solver.add(MarkupTags.sqrtOpen);

        solver.add(MarkupTags.fractionOpen);
        solver.add(MarkupTags.counterOpen);
        solver.add("4");
        solver.add("*", SolidProperty.Volume.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        solver.add(MarkupTags.counterClose);
        // The height opens the denominator and multiplies the constant root, so H = 0 makes the
        // divisor zero.
        solver.add(MarkupTags.denominatorOpen, SolidProperty.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        solver.add("*");
        solver.add(MarkupTags.sqrtOpen);
        solver.add("25");
        solver.add("+");
        solver.add("10");
        solver.add(MarkupTags.sqrtOpen);
        solver.add("5");
        solver.add(MarkupTags.sqrtClose);
        solver.add(MarkupTags.sqrtClose);
        solver.add(MarkupTags.denominatorClose);
        solver.add(MarkupTags.fractionClose);

        solver.add(MarkupTags.sqrtClose);


        HashMap<Integer, Operand> map;
        if (volume != null || height != null) {
            map = new HashMap<>();

            if (volume != null) {
                map.put(SolidProperty.Volume.ordinal(), volume);
            }
            if (height != null) {
                map.put(SolidProperty.Height.ordinal(), height);
            }
        } else {
            map = null;
        }

        return solver.build(map);
    }

    public ResultHolder computeHeightFromVolume() {
        return computeHeightFromVolume(null, null);
    }

    /**
     * Formuła na wysokość o znanej objętości i krawędzi podstawy
     *
     * @return Wynik {@link ResultHolder}
     */
    public ResultHolder computeHeightFromVolume(Operand volume, Operand side) {
        // H = 4V / (a²·√(25+10√5)). With V ≈ 20.646 and a = 2: 82.583 / 27.528 = 3, the height
        // from the volume example.
        ExpressionBuilder solver = new ExpressionBuilder(table);
        solver.add(getTerm(SolidProperty.Height.ordinal()));
        solver.add(" = ");
        solver.add(MarkupTags.fractionOpen);
        solver.add(MarkupTags.counterOpen);
        solver.add("4");
        solver.add("*", SolidProperty.Volume.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        solver.add(MarkupTags.counterClose);
        solver.add(MarkupTags.denominatorOpen, SolidProperty.SideLength.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        solver.add(MarkupTags.powOpen);
        solver.add("2");
        solver.add(MarkupTags.powClose);
        solver.add("*");
        solver.add(MarkupTags.sqrtOpen);
        solver.add("25");
        solver.add("+");
        solver.add("10");
        solver.add(MarkupTags.sqrtOpen);
        solver.add("5");
        solver.add(MarkupTags.sqrtClose);
        solver.add(MarkupTags.sqrtClose);
        solver.add(MarkupTags.denominatorClose);
        solver.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> map;
        if (volume != null || side != null) {
            map = new HashMap<>();

            if (volume != null) {
                map.put(SolidProperty.Volume.ordinal(), volume);
            }
            if (side != null) {
                map.put(SolidProperty.SideLength.ordinal(), side);
            }
        } else {
            map = null;
        }

        return solver.build(map);
    }

    public ResultHolder computeMissingFromVolume(int property) {
        return computeMissingFromVolume(property, (Operand) null, (Operand) null);
    }

    /**
     * Wylicza pole podstawy lub wysokość z objętości; dla każdej innej wartości dzielnikiem jest pole podstawy.
     */
    public ResultHolder computeMissingFromVolume(int property, Operand volume, Operand divisor) {

        // The divisor is Height when the target is BaseArea, and BaseArea for any other target. So
        // a BaseArea request gives P₁ = V / H and a Height request gives H = V / P₁; with V = 60
        // and P₁ = 10 the height is 6.
        int missingProperty = (property == SolidProperty.BaseArea.ordinal() ? SolidProperty.Height : SolidProperty.BaseArea).ordinal();
        ExpressionBuilder solver = new ExpressionBuilder(table);
        // getTerm(property) puts the requested target on the left, while missingProperty only
        // picks the denominator cell.
        solver.add(getTerm(property));

        solver.add(" = ");
        solver.add(MarkupTags.fractionOpen);
        // Volume and the divisor each stand alone in their part of the fraction, so both use
        // NotDisplay.
        solver.add(MarkupTags.counterOpen, SolidProperty.Volume.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        solver.add(MarkupTags.counterClose);

        solver.add(MarkupTags.denominatorOpen, missingProperty, ExpressionToken.BracketMode.NotDisplay);
        solver.add(MarkupTags.denominatorClose);
        solver.add(MarkupTags.fractionClose);

        // The map starts null and is replaced only when an operand is given, which ends the same
        // way as the else branches in the other methods.
        HashMap<Integer, Operand> map = null;
        if (volume != null || divisor != null) {
            map = new HashMap<>();

            if (volume != null)
                map.put(SolidProperty.Volume.ordinal(), volume);
            // The divisor is keyed by missingProperty and not by a fixed cell, so which cell it
            // fills follows the property argument.
            if (divisor != null)
                map.put(missingProperty, divisor);
        }
        return solver.build(map);
    }

    public ResultHolder computeVolumeFromBaseAndHeight() {
        return computeVolumeFromBaseAndHeight(null, null);
    }

    public ResultHolder computeVolumeFromBaseAndHeight(Operand area, Operand height) {
        ExpressionBuilder solver = new ExpressionBuilder(table);
        solver.add(getTerm(SolidProperty.Volume.ordinal()));
        // The " = " sign and the base area come in one call. V = P₁·H, so P₁ = 10 and H = 6 give
        // 60.
        solver.add(" = ", SolidProperty.BaseArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        solver.add("*", SolidProperty.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        HashMap<Integer, Operand> map;
        if (area != null || height != null) {
            map = new HashMap<>();

            if (area != null) {
                map.put(SolidProperty.BaseArea.ordinal(), area);
            }
            if (height != null) {
                map.put(SolidProperty.Height.ordinal(), height);
            }
        } else {
            map = null;
        }

        return solver.build(map);
    }

}
