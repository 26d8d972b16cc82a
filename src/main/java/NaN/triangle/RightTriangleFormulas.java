/*
 * Builds the formula expressions and the input setup for a right triangle whose side lengths are
 * treated in the ratio 1 : √3 : 2. The static createParameters and createLabels methods build a
 * CellMap and a label map, both keyed by TriangleQuantity ordinals. The constructors pick which
 * sides and angles act as leg1/leg2 and angle1/angle2, and every formula method later reads that
 * choice. Each formula method writes "term = expression" into an ExpressionBuilder over the
 * inherited table. It may bind a single Operand to one cell ordinal, then returns the built
 * ResultHolder; each no-argument overload passes null for that Operand.
 */
package NaN.triangle;

import android.annotation.SuppressLint;

import NaN.calc.CellMap;
import NaN.calc.Quantity;
import NaN.calc.ResultHolder;
import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken.BracketMode;
import NaN.calc.formula.Operand;
import NaN.text.Translator;

import java.util.HashMap;
import java.util.LinkedHashMap;

import static NaN.calc.formula.MarkupTags.cos;
import static NaN.calc.formula.MarkupTags.counterClose;
import static NaN.calc.formula.MarkupTags.counterOpen;
import static NaN.calc.formula.MarkupTags.denominatorClose;
import static NaN.calc.formula.MarkupTags.denominatorOpen;
import static NaN.calc.formula.MarkupTags.fractionClose;
import static NaN.calc.formula.MarkupTags.fractionOpen;
import static NaN.calc.formula.MarkupTags.powClose;
import static NaN.calc.formula.MarkupTags.powOpen;
import static NaN.calc.formula.MarkupTags.sin;
import static NaN.calc.formula.MarkupTags.sqrtClose;
import static NaN.calc.formula.MarkupTags.sqrtOpen;
import static NaN.triangle.TriangleQuantity.Alpha;
import static NaN.triangle.TriangleQuantity.Area;
import static NaN.triangle.TriangleQuantity.Beta;
import static NaN.triangle.TriangleQuantity.Circumradius;
import static NaN.triangle.TriangleQuantity.CosineAlpha;
import static NaN.triangle.TriangleQuantity.CosineBeta;
import static NaN.triangle.TriangleQuantity.CosineGamma;
import static NaN.triangle.TriangleQuantity.Gamma;
import static NaN.triangle.TriangleQuantity.HalfPerimeter;
import static NaN.triangle.TriangleQuantity.HeightA;
import static NaN.triangle.TriangleQuantity.HeightB;
import static NaN.triangle.TriangleQuantity.HeightC;
import static NaN.triangle.TriangleQuantity.Inradius;
import static NaN.triangle.TriangleQuantity.Perimeter;
import static NaN.triangle.TriangleQuantity.SideA;
import static NaN.triangle.TriangleQuantity.SideB;
import static NaN.triangle.TriangleQuantity.SideC;
import static NaN.triangle.TriangleQuantity.SineAlpha;
import static NaN.triangle.TriangleQuantity.SineBeta;
import static NaN.triangle.TriangleQuantity.SineGamma;

/**
 * Suppresses the Android lint check that would flag the HashMap<Integer, Operand> value maps built
 * below in favour of SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class RightTriangleFormulas extends RightTriangleFormulas2 {

    /**
     * Shorthand that takes β as the right angle, so side b and angle β become leg2 and angle2.
     */
    public RightTriangleFormulas(TriangleQuantity unknownAngle, CellMap cells) {

        this(unknownAngle, TriangleQuantity.Beta, cells);
    }

    /**
     * The superclass constructor runs first with the unknown angle and cells; only after it do the
     * leg and angle setters run. leg2 and angle2 are always the side and angle named by
     * rightAngle, and leg1 is the other side not named by unknownAngle. For example, rightAngle β
     * with unknownAngle γ gives leg1 = a, angle1 = α, leg2 = b, angle2 = β. A rightAngle other
     * than α, β or γ sets none of the four.
     */
    public RightTriangleFormulas(TriangleQuantity unknownAngle, TriangleQuantity rightAngle, CellMap cells) {
        super(unknownAngle, cells);

        if (rightAngle == TriangleQuantity.Beta)
        {
            // Any unknownVar other than γ, including β itself, takes the else branch with c and γ.
            if (unknownAngle == TriangleQuantity.Gamma) {
                setLeg1(TriangleQuantity.SideA);
                setAngle1(TriangleQuantity.Alpha);
            } else {
                setLeg1(TriangleQuantity.SideC);
                setAngle1(TriangleQuantity.Gamma);
            }
            setLeg2(TriangleQuantity.SideB);
            setAngle2(TriangleQuantity.Beta);

        } else if (rightAngle == TriangleQuantity.Alpha)
        {
            if (unknownAngle == TriangleQuantity.Gamma) {
                setLeg1(TriangleQuantity.SideB);
                setAngle1(TriangleQuantity.Beta);
            } else {
                setLeg1(TriangleQuantity.SideC);
                setAngle1(TriangleQuantity.Gamma);
            }

            setLeg2(TriangleQuantity.SideA);
            setAngle2(TriangleQuantity.Alpha);

        } else if (rightAngle == TriangleQuantity.Gamma)
        {

            if (unknownAngle == TriangleQuantity.Beta) {
                setLeg1(TriangleQuantity.SideA);
                setAngle1(TriangleQuantity.Alpha);
            } else {
                setLeg1(TriangleQuantity.SideB);
                setAngle1(TriangleQuantity.Beta);
            }
            setLeg2(TriangleQuantity.SideC);
            setAngle2(TriangleQuantity.Gamma);
        }
    }

    /**
     * The single argument is used as the right angle, and addAngles is false, so the optional
     * cells are left out.
     */
    public static CellMap createParameters(TriangleQuantity unknown1) {

        return createParameters(unknown1, false);
    }

    /**
     * Hands the existing map to the superclass helper instead of building a fresh one.
     */
    public static CellMap createParameters(TriangleQuantity unknown1, boolean addAngles, CellMap copyFrom) {

        return RightTriangleFormulas2.copyInputs(unknown1, addAngles, copyFrom);
    }

    /**
     * Builds a fresh CellMap that always holds the three sides, the height onto the side named by
     * rightAngle (shown as "h"), area, perimeter and both radii. With addAngles it also gets the
     * other two heights, the three angles, the half perimeter and the six sine/cosine cells, each
     * passed the extra true argument. A rightAngle other than α, β or γ yields only the sides and
     * radii.
     */
    public static CellMap createParameters(TriangleQuantity rightAngle, boolean addAngles) {

        CellMap cells = new CellMap();

        cells.setCell(SideA.ordinal(), new String[]{Translator.translate("a")}, Units.sideUnits(), Quantity.Side);
        cells.setCell(SideB.ordinal(), new String[]{Translator.translate("b")}, Units.sideUnits(), Quantity.Side);
        cells.setCell(SideC.ordinal(), new String[]{Translator.translate("c")}, Units.sideUnits(), Quantity.Side);

        if (rightAngle == TriangleQuantity.Gamma) {

            cells.setCell(HeightC.ordinal(), new String[]{Translator.translate("h")}, Units.heightUnits(), Quantity.Side);
            cells.setCell(Area.ordinal(), new String[]{Translator.translate("P")}, Units.areaUnits(),Quantity.Area);
            cells.setCell(Perimeter.ordinal(), new String[]{Translator.translate("Obw")}, Units.perimeterUnits(),Quantity.Area);

            if (addAngles) {

                // With γ right, the height onto side a is the leg b and the height onto b is the
                // leg a, so these cells reuse those leg symbols.
                cells.setCell(HeightA.ordinal(), new String[]{Translator.translate("b")}, Units.sideUnits(), Quantity.Side, true);
                cells.setCell(HeightB.ordinal(), new String[]{Translator.translate("a")}, Units.sideUnits(), Quantity.Side, true);

                // Angles
                cells.setCell(Alpha.ordinal(), new String[]{Translator.translate("α")}, Units.angleUnits(), Quantity.Angle, true);
                cells.setCell(Beta.ordinal(), new String[]{Translator.translate("β")}, Units.angleUnits(), Quantity.Angle, true);
                cells.setCell(Gamma.ordinal(), new String[]{Translator.translate("γ")}, Units.angleUnits(), Quantity.Angle, true);
            }
        } else if (rightAngle == TriangleQuantity.Beta) {

            cells.setCell(HeightB.ordinal(), new String[]{Translator.translate("h")}, Units.heightUnits(), Quantity.Side);
            cells.setCell(Area.ordinal(), new String[]{Translator.translate("P")}, Units.areaUnits(),Quantity.Area);
            cells.setCell(Perimeter.ordinal(), new String[]{Translator.translate("Obw")}, Units.perimeterUnits(),Quantity.Area);

            if (addAngles) {

                // With β right, a and c are the legs: the height onto a is c and the height onto c
                // is a.
                cells.setCell(HeightA.ordinal(), new String[]{Translator.translate("c")}, Units.sideUnits(), Quantity.Side, true);
                cells.setCell(HeightC.ordinal(), new String[]{Translator.translate("a")}, Units.sideUnits(), Quantity.Side, true);

                // Angles
                cells.setCell(Alpha.ordinal(), new String[]{Translator.translate("α")}, Units.angleUnits(), Quantity.Angle, true);
                cells.setCell(Beta.ordinal(), new String[]{Translator.translate("β")}, Units.angleUnits(), Quantity.Angle, true);
                cells.setCell(Gamma.ordinal(), new String[]{Translator.translate("γ")}, Units.angleUnits(), Quantity.Angle, true);
            }
        } else if (rightAngle == TriangleQuantity.Alpha) {

            cells.setCell(HeightA.ordinal(), new String[]{Translator.translate("h")}, Units.heightUnits(), Quantity.Side);
            cells.setCell(Area.ordinal(), new String[]{Translator.translate("P")}, Units.areaUnits(),Quantity.Area);
            cells.setCell(Perimeter.ordinal(), new String[]{Translator.translate("Obw")}, Units.perimeterUnits(),Quantity.Area);

            if (addAngles) {

                // With α right, the height onto b is c and the height onto c is b.
                cells.setCell(HeightB.ordinal(), new String[]{Translator.translate("c")}, Units.sideUnits(), Quantity.Side, true);
                cells.setCell(HeightC.ordinal(), new String[]{Translator.translate("b")}, Units.sideUnits(), Quantity.Side, true);

                // Angles
                cells.setCell(Alpha.ordinal(), new String[]{Translator.translate("α")}, Units.angleUnits(), Quantity.Angle, true);
                cells.setCell(Beta.ordinal(), new String[]{Translator.translate("β")}, Units.angleUnits(), Quantity.Angle, true);
                cells.setCell(Gamma.ordinal(), new String[]{Translator.translate("γ")}, Units.angleUnits(), Quantity.Angle, true);

            }
        }

        // The radius symbols are used as written, without Translator, and these two rows are added
        // for every rightAngle value.
        cells.setCell(Inradius.ordinal(), new String[]{"r"}, Units.radiusUnits(), Quantity.Side);
        cells.setCell(Circumradius.ordinal(), new String[]{"R"}, Units.radiusUnits(), Quantity.Side);

        if (addAngles) {

            cells.setCell(HalfPerimeter.ordinal(), new String[]{Translator.translate("s")}, Units.perimeterUnits(),Quantity.Area, true);

            // Each trigonometric cell gets a two-part name: the sin or cos markup tag followed by
            // the Greek letter.
            cells.setCell(SineAlpha.ordinal(), new String[]{sin, "α"}, Units.angleUnits(), Quantity.Angle, true);
            cells.setCell(SineBeta.ordinal(), new String[]{sin, "β"}, Units.angleUnits(), Quantity.Angle, true);
            cells.setCell(SineGamma.ordinal(), new String[]{sin, "γ"}, Units.angleUnits(), Quantity.Angle, true);
            cells.setCell(CosineAlpha.ordinal(), new String[]{cos, "α"}, Units.angleUnits(), Quantity.Angle, true);
            cells.setCell(CosineBeta.ordinal(), new String[]{cos, "β"}, Units.angleUnits(), Quantity.Angle, true);
            cells.setCell(CosineGamma.ordinal(), new String[]{cos, "γ"}, Units.angleUnits(), Quantity.Angle, true);
        }

        return cells;
    }

    public static LinkedHashMap<Integer, String> createLabels(TriangleQuantity rightAngle) {

        LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();

        if (rightAngle == TriangleQuantity.Gamma) {

            labels.put(SideA.ordinal(), Translator.translate("Przyprostokątna") + " I");
            labels.put(SideB.ordinal(), Translator.translate("Przyprostokątna") + " II");
            labels.put(SideC.ordinal(), Translator.translate("Przeciwprostokątna"));

            labels.put(HeightC.ordinal(), Translator.translate("Wysokość"));
            labels.put(Area.ordinal(), Translator.translate("Pole"));
            labels.put(Perimeter.ordinal(), Translator.translate("Obwód"));

            labels.put(Alpha.ordinal(), Translator.translate("Kąt I"));
            labels.put(Beta.ordinal(), Translator.translate("Kąt II"));
        } else if (rightAngle == TriangleQuantity.Beta) {

            labels.put(SideA.ordinal(), Translator.translate("Przyprostokątna") + " I");
            labels.put(SideC.ordinal(), Translator.translate("Przyprostokątna") + " II");
            labels.put(SideB.ordinal(), Translator.translate("Przeciwprostokątna"));

            labels.put(HeightB.ordinal(), Translator.translate("Wysokość"));
            labels.put(Area.ordinal(), Translator.translate("Pole"));
            labels.put(Perimeter.ordinal(), Translator.translate("Obwód"));

            labels.put(Alpha.ordinal(), Translator.translate("Kąt I"));
            labels.put(Gamma.ordinal(), Translator.translate("Kąt II"));
        } else if (rightAngle == TriangleQuantity.Alpha) {

            labels.put(SideB.ordinal(), Translator.translate("Przyprostokątna") + " I");
            labels.put(SideC.ordinal(), Translator.translate("Przyprostokątna") + " II");
            labels.put(SideA.ordinal(), Translator.translate("Przeciwprostokątna"));

            labels.put(HeightA.ordinal(), Translator.translate("Wysokość"));
            labels.put(Area.ordinal(), Translator.translate("Pole"));
            labels.put(Perimeter.ordinal(), Translator.translate("Obwód"));

            labels.put(Beta.ordinal(), Translator.translate("Kąt I"));
            labels.put(Gamma.ordinal(), Translator.translate("Kąt II"));
        }
        labels.put(Inradius.ordinal(), Translator.translate("Promień okręgu wpisanego"));
        labels.put(Circumradius.ordinal(), Translator.translate("Promień okręgu opisanego"));

        return labels;
    }

    /**
     * Passes a null Operand, so buildFormula hands null rather than a value map to build.
     */
    public ResultHolder getFormula(int unknownVar, int variable1) {

        return buildFormula(unknownVar, variable1, null);
    }

    /**
     * Picks one of six factors from which of leg1, leg2 or neither the two ordinals name. The
     * factors keep leg1 : leg2 : third side at 1 : √3 : 2. For example, variable1 = leg2 = 6 gives
     * leg1 = 6√3/3 ≈ 3.46, and variable1 = leg1 = 5 gives the third side as 2·5 = 10. If v1Value
     * is supplied, it is bound to variable1 before build.
     */
    public ResultHolder buildFormula(int unknownVar, int variable1, Operand v1Value) {

        // An add with an ordinal inserts that cell's term after the given text under the given
        // bracket rule; a plain add appends text or markup as is.
        ExpressionBuilder builder = new ExpressionBuilder(table);

        builder.add(getTerm(unknownVar));

        if (unknownVar == getLeg1().ordinal()) {

            // Only leg2 takes this branch. Every other variable1, including unknownVar itself, is
            // treated as the third side and takes the v/2 branch.
            if (variable1 == getLeg2().ordinal()) {

                // (v*√3)/3
                builder.add(" = ");
                builder.add(fractionOpen);
                    builder.add(counterOpen, variable1, BracketMode.IfNotSimpleOrRoot);
                    builder.add("*");
                    builder.add(sqrtOpen);
                    builder.add("3");
                    builder.add(sqrtClose);
                    builder.add(counterClose);

                    builder.add(denominatorOpen);
                    builder.add("3");
                    builder.add(denominatorClose);
                builder.add(fractionClose);

            } else {

                // v/2
                builder.add(" = ");
                builder.add(fractionOpen);
                    builder.add(counterOpen, variable1, BracketMode.NotDisplay);
                    builder.add(counterClose);

                    builder.add(denominatorOpen);
                    builder.add("2");
                    builder.add(denominatorClose);
                builder.add(fractionClose);

            }

        } else if (unknownVar == getLeg2().ordinal()) {

            // Leg1 = 5 gives leg2 = 5√3 ≈ 8.66.
            if (variable1 == getLeg1().ordinal()) {

                // v*√3
                builder.add(" = ", variable1, BracketMode.IfNotSimpleOrRoot);
                builder.add("*");
                builder.add(sqrtOpen);
                builder.add("3");
                builder.add(sqrtClose);

            } else {

                // (v*√3)/2
                builder.add(" = ");
                builder.add(fractionOpen);
                    builder.add(counterOpen, variable1, BracketMode.IfNotSimpleOrRoot);
                    builder.add("*");
                    builder.add(sqrtOpen);
                    builder.add("3");
                    builder.add(sqrtClose);
                    builder.add(counterClose);

                    builder.add(denominatorOpen);
                    builder.add("2");
                    builder.add(denominatorClose);
                builder.add(fractionClose);

            }
        } else {

            // Any unknownVar other than leg1 and leg2 ends up in this branch and is treated as the
            // third side.
            if (variable1 == getLeg1().ordinal()) {

                // 2*v
                builder.add(" = ");
                builder.add("2");
                builder.add("*", variable1, BracketMode.IfNotSimpleOrRoot);
            } else {

                // (2*v*√3)/3
                builder.add(" = ");
                builder.add(fractionOpen);
                    builder.add(counterOpen);
                    builder.add("2");
                    builder.add("*", variable1, BracketMode.IfNotSimpleOrRoot);
                    builder.add("*");
                    builder.add(sqrtOpen);
                    builder.add("3");
                    builder.add(sqrtClose);
                    builder.add(counterClose);

                    builder.add(denominatorOpen);
                    builder.add("3");
                    builder.add(denominatorClose);
                builder.add(fractionClose);
            }

        }

        // A value map is built only when a value is given, and it holds one entry keyed by
        // variable1's ordinal.
        HashMap<Integer, Operand> values = null;

        if (v1Value != null) {
            values = new HashMap<>();
            values.put(variable1, v1Value);
        }

        return builder.build(values);
    }

    /**
     * Like every no-argument overload below, this one passes a null Operand, so build receives
     * null instead of a value map.
     */
    public ResultHolder getSideFormula() {

        return getSideFormula(null);
    }

    /**
     * CIRCUMRADIUS holds leg1's ordinal and SIDE holds getAltitude()'s ordinal, so the result
     * reads altitude = leg1·√3/2. For example, leg1 = 4 gives 2√3 ≈ 3.46. A supplied operand is
     * bound to leg1.
     */
    public ResultHolder getSideFormula(Operand circumradius) {

        int CIRCUMRADIUS = getLeg1().ordinal();
        int SIDE = getAltitude().ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(table);

        builder.add(getTerm(SIDE));

        // (v*√3)/2

        builder.add(" = ");
        builder.add(fractionOpen);
        builder.add(counterOpen, CIRCUMRADIUS, BracketMode.IfNotSimpleOrRoot);
        builder.add("*");
        builder.add(sqrtOpen);
        builder.add("3");
        builder.add(sqrtClose);
        builder.add(counterClose);

        builder.add(denominatorOpen);
        builder.add("2");
        builder.add(denominatorClose);
        builder.add(fractionClose);

        HashMap<Integer, Operand> values = null;

        if (circumradius != null) {
            values = new HashMap<>();
            values.put(CIRCUMRADIUS, circumradius);
        }

        return builder.build(values);
    }

    public ResultHolder getOtherSideFormula() {

        return getOtherSideFormula(null);
    }

    /**
     * Inverse of getSideFormula: leg1 = 2·altitude·√3/3, because 2/√3 = 2√3/3. An altitude of 2√3
     * gives 2·2√3·√3/3 = 4, which is the leg1 that produced it. A supplied value is bound to the
     * altitude ordinal held in OTHER_SIDE.
     */
    public ResultHolder getOtherSideFormula(Operand value) {

        int CIRCUMRADIUS = getLeg1().ordinal();
        int OTHER_SIDE = getAltitude().ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(table);

        builder.add(getTerm(CIRCUMRADIUS));

        builder.add(" = ");

        builder.add(fractionOpen);
            builder.add(counterOpen);
            builder.add("2");
            builder.add("*", OTHER_SIDE, BracketMode.IfNotSimpleOrRoot);
            builder.add("*");

            builder.add(sqrtOpen);
            builder.add("3");
            builder.add(sqrtClose);
            builder.add(counterClose);

            builder.add(denominatorOpen);
            builder.add("3");
            builder.add(denominatorClose);
        builder.add(fractionClose);

        HashMap<Integer, Operand> values = null;

        if (value != null) {
            values = new HashMap<>();
            values.put(OTHER_SIDE, value);
        }

        return builder.build(values);
    }

    public ResultHolder getAreaFormula() {

        return getAreaFormula(null);
    }

    /**
     * Area = leg1²·√3/2, so leg1 = 2 gives 4√3/2 = 2√3 ≈ 3.46. A supplied value is bound to leg1.
     */
    public ResultHolder getAreaFormula(Operand value) {

        int VARIABLE = getLeg1().ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(table);

        builder.add(getTerm(Area.ordinal()));

        builder.add(" = ");

        builder.add(fractionOpen);
        // The leg1 operand becomes the base of the power, and the power closes before the √3
        // factor.
        builder.add(counterOpen, VARIABLE, BracketMode.IfNotNaturalOrPI);
        builder.add(powOpen);
        builder.add("2");
        builder.add(powClose);
        builder.add("*");

        builder.add(sqrtOpen);
        builder.add("3");
        builder.add(sqrtClose);
        builder.add(counterClose);

        builder.add(denominatorOpen);
        builder.add("2");
        builder.add(denominatorClose);
        builder.add(fractionClose);

        HashMap<Integer, Operand> values = null;

        if (value != null) {
            values = new HashMap<>();
            values.put(VARIABLE, value);
        }

        return builder.build(values);
    }

    public ResultHolder getAltitudeFormula() {

        return getAltitudeFormula(null);
    }

    /**
     * Solves the area formula for leg1: leg1 = √(2·Area·√3/3). An area of 2√3 gives √(2·2√3·√3/3)
     * = √4 = 2, matching getAreaFormula's example. A supplied value is bound to the Area ordinal,
     * not to leg1.
     */
    public ResultHolder getAltitudeFormula(Operand value) {

        int VARIABLE = getLeg1().ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(table);

        builder.add(getTerm(VARIABLE));

        builder.add(" = ");

        // The outer root opens before the fraction and closes after it, so the whole fraction sits
        // under the root.
        builder.add(sqrtOpen);
        builder.add(fractionOpen);
            builder.add(counterOpen);
            builder.add("2");
            builder.add("*", Area.ordinal(), BracketMode.IfNotSimpleOrRoot);
            builder.add("*");

            builder.add(sqrtOpen);
            builder.add("3");
            builder.add(sqrtClose);
            builder.add(counterClose);

            builder.add(denominatorOpen);
            builder.add("3");
            builder.add(denominatorClose);
        builder.add(fractionClose);
        builder.add(sqrtClose);

        HashMap<Integer, Operand> values = null;

        if (value != null) {
            values = new HashMap<>();
            values.put(Area.ordinal(), value);
        }

        return builder.build(values);
    }

    public ResultHolder getSideFromPerimeterFormula() {

        return getSideFromPerimeterFormula(null);
    }

    /**
     * Inverse of getPerimeterFormula: 1/(3+√3) = (3−√3)/(9−3) = (3−√3)/6. A perimeter of 3+√3 ≈
     * 4.73 gives leg1 = 1. A supplied value is bound to the Perimeter ordinal.
     */
    public ResultHolder getSideFromPerimeterFormula(Operand value) {

        int VARIABLE = getLeg1().ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(table);

        builder.add(getTerm(VARIABLE));

        builder.add(" = ");

        builder.add(fractionOpen);
        builder.add(counterOpen, Perimeter.ordinal(), BracketMode.IfNotSimpleOrRoot);
        builder.add("*");
        // The parentheses are plain text, so 3 − √3 is grouped before it multiplies the perimeter.
        builder.add("(");
        builder.add("3");
        builder.add(" - ");
        builder.add(sqrtOpen);
        builder.add("3");
        builder.add(sqrtClose);
        builder.add(")");
        builder.add(counterClose);

        builder.add(denominatorOpen);
        builder.add("6");
        builder.add(denominatorClose);

        builder.add(fractionClose);

        HashMap<Integer, Operand> values = null;

        if (value != null) {
            values = new HashMap<>();
            values.put(Perimeter.ordinal(), value);
        }

        return builder.build(values);
    }

    public ResultHolder getPerimeterFormula() {

        return getPerimeterFormula(null);
    }

    /**
     * Perimeter = leg1·(3+√3), which is leg1 times the ratio sum 1 + √3 + 2. For example, leg1 = 2
     * gives 6 + 2√3 ≈ 9.46. A supplied value is bound to leg1.
     */
    public ResultHolder getPerimeterFormula(Operand value) {

        int VARIABLE = getLeg1().ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(table);

        builder.add(getTerm(Perimeter.ordinal()));

        // The leg1 operand is attached to the equals-sign add, so it comes directly before the
        // multiplied bracket.
        builder.add(" = ", VARIABLE, BracketMode.IfNotSimpleOrRoot);

        builder.add("*");
        builder.add("(");

        builder.add("3");
        builder.add(" + ");

        builder.add(sqrtOpen);
        builder.add("3");
        builder.add(sqrtClose);
        builder.add(")");

        HashMap<Integer, Operand> values = null;

        if (value != null) {
            values = new HashMap<>();
            values.put(VARIABLE, value);
        }

        return builder.build(values);
    }

    public ResultHolder getSideFromInradiusFormula() {

        return getSideFromInradiusFormula(null);
    }

    /**
     * Inverse of getInradiusFormula: 2r/(√3−1) = r·(√3+1). For example, r = 1 gives leg1 ≈ 2.73. A
     * supplied value is bound to the Inradius ordinal.
     */
    public ResultHolder getSideFromInradiusFormula(Operand value) {

        int VARIABLE = getLeg1().ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(table);

        builder.add(getTerm(VARIABLE));

        builder.add(" = ", Inradius.ordinal(), BracketMode.IfNotSimpleOrRoot);

        builder.add("*");
        builder.add("(");

        // The plain-text parentheses keep √3 + 1 together as a single factor.
        builder.add(sqrtOpen);
        builder.add("3");
        builder.add(sqrtClose);

        builder.add(" + ");
        builder.add("1");

        builder.add(")");

        HashMap<Integer, Operand> values = null;

        if (value != null) {
            values = new HashMap<>();
            values.put(Inradius.ordinal(), value);
        }

        return builder.build(values);
    }

    public ResultHolder getInradiusFormula() {

        return getInradiusFormula(null);
    }

    /**
     * r = leg1·(√3−1)/2, which equals (leg1 + √3·leg1 − 2·leg1)/2 for the 1 : √3 : 2 sides. For
     * example, leg1 = 2 gives √3 − 1 ≈ 0.73. A supplied value is bound to leg1.
     */
    public ResultHolder getInradiusFormula(Operand value) {

        int VARIABLE = getLeg1().ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(table);

        builder.add(getTerm(Inradius.ordinal()));

        builder.add(" = ");

        builder.add(fractionOpen);
        builder.add(counterOpen, VARIABLE, BracketMode.IfNotSimpleOrRoot);
        builder.add("*");
        builder.add("(");
        builder.add(sqrtOpen);
        builder.add("3");
        builder.add(sqrtClose);
        builder.add(" - ");
        builder.add("1");
        builder.add(")");
        builder.add(counterClose);

        builder.add(denominatorOpen);
        builder.add("2");
        builder.add(denominatorClose);

        builder.add(fractionClose);

        // As in the other formula methods, the map is created only for a non-null value and holds
        // a single entry.
        HashMap<Integer, Operand> values = null;

        if (value != null) {
            values = new HashMap<>();
            values.put(VARIABLE, value);
        }

        return builder.build(values);
    }
}
