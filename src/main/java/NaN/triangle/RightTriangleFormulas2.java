/*
 * Builds display formulas for a right triangle whose right angle sits at the vertex chosen at
 * construction, and builds the input cells and labels that those formulas refer to. The
 * constructor maps that vertex to the roles of hypotenuse, two legs, two acute angles and the
 * altitude to the hypotenuse. Every formula method then adds tokens to an ExpressionBuilder over
 * the shared cell table, keyed by TriangleQuantity ordinals. Each optional Operand argument is
 * placed in a map under the ordinal it replaces before build is called. The static helpers create
 * or copy the CellMap and labels for the same three layouts, so they must be given the same type
 * as the instance that will read them.
 */
package NaN.triangle;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import NaN.calc.CellMap;
import NaN.calc.Quantity;
import NaN.calc.ResultHolder;
import NaN.calc.formula.Compound;
import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken.BracketMode;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;
import NaN.calc.formula.TrigFunction;
import NaN.calc.formula.TrigFunction.TrigKind;
import NaN.text.Translator;

import static NaN.calc.Quantity.Angle;
import static NaN.calc.Quantity.Side;
import static NaN.calc.formula.ExpressionToken.BracketMode.*;
import static NaN.calc.formula.TrigFunction.TrigKind.*;
import static NaN.triangle.TriangleQuantity.*;

/**
 * Formula source for one right-triangle layout; the lint suppression covers the HashMap<Integer,
 * Operand> maps built in nearly every formula method, which Android lint would otherwise flag as
 * SparseArray candidates.
 */
@SuppressLint("UseSparseArrays")
public class RightTriangleFormulas2 extends TriangleFormulas2 {

    /**
     * Which vertex holds the right angle: Gamma, Beta or Alpha. Any other value leaves every role
     * field below null.
     */
    private TriangleQuantity triangleType;

    /**
     * Role fields that turn a geometric role into a concrete TriangleQuantity, so one formula
     * method serves all three layouts. For example, with type Gamma, hypotenuse is SideC and leg1
     * is SideA.
     */
    private TriangleQuantity hypotenuse;
    private TriangleQuantity leg1;
    private TriangleQuantity leg2;
    private TriangleQuantity angle1;
    private TriangleQuantity angle2;
    /**
     * The altitude drawn to the hypotenuse. It is the one height that differs from a leg;
     * oppositeSide uses it to tell that height apart from the other two.
     */
    private TriangleQuantity altitude;

    /**
     * Defaults to the classic layout, with the right angle at Gamma and side c as the hypotenuse.
     */
    public RightTriangleFormulas2(final CellMap cells) {
        this(TriangleQuantity.Gamma, cells);
    }

    /**
     * The cells must be laid out for the same type, for example by buildInputs(type, ...), because
     * every formula looks up ordinals such as hypotenuse.ordinal() in this table.
     */
    public RightTriangleFormulas2(final TriangleQuantity type, final CellMap cells) {
        super();
        // The type is stored before the role mapping, and getType() is what oppositeSide later
        // branches on.
        setType(type);
        this.table = cells;
        // Right angle at C: the legs are a and b, and angle1 is α, the angle opposite leg1. The
        // same pattern holds in the other two branches, where angle1 is always the angle facing
        // leg1.
        if (type == TriangleQuantity.Gamma) {
            this.hypotenuse = TriangleQuantity.SideC;
            this.leg1 = TriangleQuantity.SideA;
            this.leg2 = TriangleQuantity.SideB;
            this.angle1 = TriangleQuantity.Alpha;
            this.angle2 = TriangleQuantity.Beta;
            this.altitude = TriangleQuantity.HeightC;
        } else if (type == TriangleQuantity.Beta) {
            // Right angle at B: b is the hypotenuse and the legs are a and c, so the altitude is
            // the one dropped onto b.
            this.hypotenuse = TriangleQuantity.SideB;
            this.leg1 = TriangleQuantity.SideA;
            this.leg2 = TriangleQuantity.SideC;
            this.angle1 = TriangleQuantity.Alpha;
            this.angle2 = TriangleQuantity.Gamma;
            this.altitude = TriangleQuantity.HeightB;
        } else if (type == TriangleQuantity.Alpha) {
            // Right angle at A: a is the hypotenuse with legs b and c. If type matched none of the
            // three branches, all roles stay null and any later formula call throws a
            // NullPointerException on ordinal().
            this.hypotenuse = TriangleQuantity.SideA;
            this.leg1 = TriangleQuantity.SideB;
            this.leg2 = TriangleQuantity.SideC;
            this.angle1 = TriangleQuantity.Beta;
            this.angle2 = TriangleQuantity.Gamma;
            this.altitude = TriangleQuantity.HeightA;
        }
    }

    /**
     * Fresh inputs without the generated altitude, third-angle, half-perimeter and sine/cosine
     * cells.
     */
    public static CellMap createInputs(final TriangleQuantity type) {
        return buildInputs(type, false);
    }

    /**
     * Builds a full cell layout for type and then carries over the contents of the quantities that
     * sourceCells shares with it. This lets the user switch layout or turn generated cells on
     * without losing entered values. sourceCells must hold the three sides, area, perimeter, the
     * two acute angles and the altitude of this type, plus the right angle when generatedAltitudes
     * is set. The two radii are optional, and HalfPerimeter and the sine/cosine cells keep the
     * defaults from buildInputs.
     */
    public static CellMap copyInputs(final TriangleQuantity type, final boolean generatedAltitudes,
                                     final CellMap sourceCells) {
        // The fresh map supplies colours and quantity kinds. The two-argument setCell calls below
        // pass only what getCell returns from the source for each ordinal.
        final CellMap cells = buildInputs(type, generatedAltitudes);
        cells.setCell(SideA.ordinal(), sourceCells.getCell(SideA.ordinal()));
        cells.setCell(SideB.ordinal(), sourceCells.getCell(SideB.ordinal()));
        cells.setCell(SideC.ordinal(), sourceCells.getCell(SideC.ordinal()));
        cells.setCell(Area.ordinal(), sourceCells.getCell(Area.ordinal()));
        cells.setCell(Perimeter.ordinal(), sourceCells.getCell(Perimeter.ordinal()));
        // Older source maps may lack the radii, so the plain labels "r" and "R" are written
        // instead of reading a missing cell.
        if (sourceCells.hasCell(Circumradius.ordinal())) {
            cells.setCell(Circumradius.ordinal(), sourceCells.getCell(Circumradius.ordinal()));
        } else {
            cells.setCell(Circumradius.ordinal(), new String[]{"R"});
        }
        if (sourceCells.hasCell(Inradius.ordinal())) {
            cells.setCell(Inradius.ordinal(), sourceCells.getCell(Inradius.ordinal()));
        } else {
            cells.setCell(Inradius.ordinal(), new String[]{"r"});
        }
        // Only the quantities that buildInputs created for this type are copied, so no cell is
        // written that the fresh layout lacks.
        if (type == TriangleQuantity.Gamma) {
            cells.setCell(Alpha.ordinal(), sourceCells.getCell(Alpha.ordinal()));
            cells.setCell(Beta.ordinal(), sourceCells.getCell(Beta.ordinal()));
            cells.setCell(HeightC.ordinal(), sourceCells.getCell(HeightC.ordinal()));
            // In a right triangle at C, the altitude to a is leg b and the altitude to b is leg a.
            // The generated HeightA and HeightB cells therefore take the content of SideB and
            // SideA, and the right angle γ is copied as well.
            if (generatedAltitudes) {
                cells.setCell(HeightA.ordinal(), sourceCells.getCell(SideB.ordinal()));
                cells.setCell(HeightB.ordinal(), sourceCells.getCell(SideA.ordinal()));
                cells.setCell(Gamma.ordinal(), sourceCells.getCell(Gamma.ordinal()));
            }
        } else if (type == Beta) {
            cells.setCell(Alpha.ordinal(), sourceCells.getCell(Alpha.ordinal()));
            cells.setCell(Gamma.ordinal(), sourceCells.getCell(Gamma.ordinal()));
            cells.setCell(HeightB.ordinal(), sourceCells.getCell(HeightB.ordinal()));
            if (generatedAltitudes) {
                cells.setCell(Beta.ordinal(), sourceCells.getCell(Beta.ordinal()));
                cells.setCell(HeightA.ordinal(), sourceCells.getCell(SideC.ordinal()));
                cells.setCell(HeightC.ordinal(), sourceCells.getCell(SideA.ordinal()));
            }
        } else if (type == Alpha) {
            cells.setCell(Beta.ordinal(), sourceCells.getCell(Beta.ordinal()));
            cells.setCell(Gamma.ordinal(), sourceCells.getCell(Gamma.ordinal()));
            cells.setCell(HeightA.ordinal(), sourceCells.getCell(HeightA.ordinal()));
            if (generatedAltitudes) {
                cells.setCell(HeightB.ordinal(), sourceCells.getCell(SideC.ordinal()));
                cells.setCell(HeightC.ordinal(), sourceCells.getCell(SideB.ordinal()));
                cells.setCell(Alpha.ordinal(), sourceCells.getCell(Alpha.ordinal()));
            }
        }
        return cells;
    }

    /**
     * Creates the editable cells for one layout. The three sides, the two radii and, per type, the
     * altitude, area, perimeter and two acute angles are always present. With generatedAltitudes,
     * the cells that follow from the right angle are added with a trailing true argument: the
     * heights to the legs, the right angle itself, the half perimeter and the six sine/cosine
     * cells. An unknown type yields only the sides and radii.
     */
    public static CellMap buildInputs(final TriangleQuantity type, final boolean generatedAltitudes) {
        final CellMap cells = new CellMap();
        // Side cells are identical for every type. Labels pass through Translator, except the
        // radius letters and the raw Greek letters inside the sine/cosine cells.
        cells.setCell(SideA.ordinal(), new String[]{Translator.translate("a")}, ColorTheme.getOrange(), Side);
        cells.setCell(SideB.ordinal(), new String[]{Translator.translate("b")}, ColorTheme.getOrange(), Side);
        cells.setCell(SideC.ordinal(), new String[]{Translator.translate("c")}, ColorTheme.getOrange(), Side);
        // The altitude of the chosen layout is labelled "h" whatever its real index, and only the
        // two acute angles become ordinary cells.
        if (type == TriangleQuantity.Gamma) {
            cells.setCell(HeightC.ordinal(), new String[]{Translator.translate("h")}, ColorTheme.getLightBlue(), Side);
            cells.setCell(Area.ordinal(), new String[]{Translator.translate("P")}, ColorTheme.getRed(), Quantity.Area);
            cells.setCell(Perimeter.ordinal(), new String[]{Translator.translate("Obw")},
                         ColorTheme.getErrorColor(), Quantity.Area);
            cells.setCell(Alpha.ordinal(), new String[]{Translator.translate("α")}, ColorTheme.getViolet(), Angle);
            cells.setCell(Beta.ordinal(), new String[]{Translator.translate("β")}, ColorTheme.getViolet(), Angle);
            // Each leg's altitude is labelled with the other leg's letter because the two
            // coincide. For example, HeightA shows "b" when the right angle is at C.
            if (generatedAltitudes) {
                cells.setCell(HeightA.ordinal(), new String[]{Translator.translate("b")}, ColorTheme.getLightBlue(),
                             Side, true);
                cells.setCell(HeightB.ordinal(), new String[]{Translator.translate("a")}, ColorTheme.getLightBlue(),
                             Side, true);
                cells.setCell(Gamma.ordinal(), new String[]{Translator.translate("γ")}, ColorTheme.getViolet(), Angle,
                             true);
            }
        } else if (type == Beta) {
            cells.setCell(HeightB.ordinal(), new String[]{Translator.translate("h")}, ColorTheme.getOrange(), Side);
            cells.setCell(Area.ordinal(), new String[]{Translator.translate("P")}, ColorTheme.getRed(), Quantity.Area);
            cells.setCell(Perimeter.ordinal(), new String[]{Translator.translate("Obw")},
                         ColorTheme.getErrorColor(), Quantity.Area);
            cells.setCell(Alpha.ordinal(), new String[]{Translator.translate("α")}, ColorTheme.getViolet(), Angle);
            cells.setCell(Gamma.ordinal(), new String[]{Translator.translate("γ")}, ColorTheme.getViolet(), Angle);
            if (generatedAltitudes) {
                cells.setCell(Beta.ordinal(), new String[]{Translator.translate("β")}, ColorTheme.getViolet(), Angle,
                             true);
                cells.setCell(HeightA.ordinal(), new String[]{Translator.translate("c")}, ColorTheme.getLightBlue(),
                             Side, true);
                cells.setCell(HeightC.ordinal(), new String[]{Translator.translate("a")}, ColorTheme.getLightBlue(),
                             Side, true);
            }
        } else if (type == Alpha) {
            cells.setCell(HeightA.ordinal(), new String[]{Translator.translate("h")}, ColorTheme.getOrange(), Side);
            cells.setCell(Area.ordinal(), new String[]{Translator.translate("P")}, ColorTheme.getRed(), Quantity.Area);
            cells.setCell(Perimeter.ordinal(), new String[]{Translator.translate("Obw")},
                         ColorTheme.getErrorColor(), Quantity.Area);
            cells.setCell(Beta.ordinal(), new String[]{Translator.translate("β")}, ColorTheme.getViolet(), Angle);
            cells.setCell(Gamma.ordinal(), new String[]{Translator.translate("γ")}, ColorTheme.getViolet(), Angle);
            if (generatedAltitudes) {
                cells.setCell(HeightB.ordinal(), new String[]{Translator.translate("c")}, ColorTheme.getLightBlue(),
                             Side, true);
                cells.setCell(HeightC.ordinal(), new String[]{Translator.translate("b")}, ColorTheme.getLightBlue(),
                             Side, true);
                cells.setCell(Alpha.ordinal(), new String[]{Translator.translate("α")}, ColorTheme.getViolet(), Angle,
                             true);
            }
        }
        // The radii are added after the per-type block, so they appear for every type, including
        // an unrecognised one.
        cells.setCell(Inradius.ordinal(), new String[]{"r"}, ColorTheme.getAccentColor(), Side);
        cells.setCell(Circumradius.ordinal(), new String[]{"R"}, ColorTheme.getAccentColor(), Side);
        // Sine and cosine cells pair MarkupTags.sin or MarkupTags.cos with the Greek angle letter,
        // giving a two-part label in one array.
        if (generatedAltitudes) {
            cells.setCell(HalfPerimeter.ordinal(), new String[]{Translator.translate("s")}, ColorTheme.getErrorColor(),
                         Quantity.Area, true);
            cells.setCell(SineAlpha.ordinal(), new String[]{MarkupTags.sin, "α"}, ColorTheme.getViolet(), Angle, true);
            cells.setCell(SineBeta.ordinal(), new String[]{MarkupTags.sin, "β"}, ColorTheme.getViolet(), Angle, true);
            cells.setCell(SineGamma.ordinal(), new String[]{MarkupTags.sin, "γ"}, ColorTheme.getViolet(), Angle, true);
            cells.setCell(CosineAlpha.ordinal(), new String[]{MarkupTags.cos, "α"}, ColorTheme.getViolet(), Angle, true);
            cells.setCell(CosineBeta.ordinal(), new String[]{MarkupTags.cos, "β"}, ColorTheme.getViolet(), Angle, true);
            cells.setCell(CosineGamma.ordinal(), new String[]{MarkupTags.cos, "γ"}, ColorTheme.getViolet(), Angle, true);
        }
        return cells;
    }

    /**
     * Sides-only layout with the same labels and colours as buildInputs, for screens that need
     * just a, b and c.
     */
    public static CellMap buildSideInputs() {
        final CellMap cells = new CellMap();
        cells.setCell(SideA.ordinal(), new String[]{Translator.translate("a")}, ColorTheme.getOrange(), Side);
        cells.setCell(SideB.ordinal(), new String[]{Translator.translate("b")}, ColorTheme.getOrange(), Side);
        cells.setCell(SideC.ordinal(), new String[]{Translator.translate("c")}, ColorTheme.getOrange(), Side);
        return cells;
    }

    /**
     * Display names for the cells of a layout. LinkedHashMap keeps insertion order, so legs come
     * first, then the hypotenuse, altitude, area, perimeter and the two angles, followed by the
     * radii and the half perimeter. The half perimeter label is added even though its cell exists
     * only with generated altitudes. An unknown type gets only the last three entries.
     */
    public static LinkedHashMap<Integer, String> labelsFor(final TriangleQuantity type) {
        final LinkedHashMap<Integer, String> result = new LinkedHashMap<>();
        // The legs get the same translated label with " I" or " II" appended, in leg1/leg2 order
        // for this type; the hypotenuse keeps its own label.
        if (type == TriangleQuantity.Gamma) {
            result.put(SideA.ordinal(), Translator.translate("Przyprostokątna") + " I");
            result.put(SideB.ordinal(), Translator.translate("Przyprostokątna") + " II");
            result.put(SideC.ordinal(), Translator.translate("Przeciwprostokątna"));
            result.put(HeightC.ordinal(), Translator.translate("Wysokość"));
            result.put(Area.ordinal(), Translator.translate("Pole"));
            result.put(Perimeter.ordinal(), Translator.translate("Obwód"));
            result.put(Alpha.ordinal(), Translator.translate("Kąt I"));
            result.put(Beta.ordinal(), Translator.translate("Kąt II"));
        } else if (type == TriangleQuantity.Beta) {
            result.put(SideA.ordinal(), Translator.translate("Przyprostokątna") + " I");
            result.put(SideC.ordinal(), Translator.translate("Przyprostokątna") + " II");
            result.put(SideB.ordinal(), Translator.translate("Przeciwprostokątna"));
            result.put(HeightB.ordinal(), Translator.translate("Wysokość"));
            result.put(Area.ordinal(), Translator.translate("Pole"));
            result.put(Perimeter.ordinal(), Translator.translate("Obwód"));
            result.put(Alpha.ordinal(), Translator.translate("Kąt I"));
            result.put(Gamma.ordinal(), Translator.translate("Kąt II"));
        } else if (type == TriangleQuantity.Alpha) {
            result.put(SideB.ordinal(), Translator.translate("Przyprostokątna") + " I");
            result.put(SideC.ordinal(), Translator.translate("Przyprostokątna") + " II");
            result.put(SideA.ordinal(), Translator.translate("Przeciwprostokątna"));
            result.put(HeightA.ordinal(), Translator.translate("Wysokość"));
            result.put(Area.ordinal(), Translator.translate("Pole"));
            result.put(Perimeter.ordinal(), Translator.translate("Obwód"));
            result.put(Beta.ordinal(), Translator.translate("Kąt I"));
            result.put(Gamma.ordinal(), Translator.translate("Kąt II"));
        }
        // These three entries are common to all layouts and are appended last.
        result.put(Inradius.ordinal(), Translator.translate("Promień okręgu wpisanego"));
        result.put(Circumradius.ordinal(), Translator.translate("Promień okręgu opisanego"));
        result.put(HalfPerimeter.ordinal(), Translator.translate("Połowa obwodu"));
        return result;
    }

    /**
     * Labels fixed to the Gamma layout: a and b are the legs and c the hypotenuse. They match
     * buildSideInputs.
     */
    public static LinkedHashMap<Integer, String> sideLabels() {
        final LinkedHashMap<Integer, String> result = new LinkedHashMap<>();
        result.put(SideA.ordinal(), Translator.translate("Przyprostokątna") + " I");
        result.put(SideB.ordinal(), Translator.translate("Przyprostokątna") + " II");
        result.put(SideC.ordinal(), Translator.translate("Przeciwprostokątna"));
        return result;
    }

    public TriangleQuantity getType() {
        return triangleType;
    }

    /**
     * Protected so a subclass can change the type; the role fields are not recomputed when it
     * does.
     */
    protected void setType(final TriangleQuantity type) {
        this.triangleType = type;
    }

    public TriangleQuantity getHypotenuse() {
        return hypotenuse;
    }

    public TriangleQuantity getLeg1() {
        return leg1;
    }

    /**
     * Setting a leg or angle leaves hypotenuse and altitude as they were. Callers must keep
     * leg1/angle1 and leg2/angle2 as opposite pairs, because angleFacing and every formula read
     * the fields directly.
     */
    protected void setLeg1(final TriangleQuantity leg1) {
        this.leg1 = leg1;
    }

    public TriangleQuantity getLeg2() {
        return leg2;
    }

    protected void setLeg2(final TriangleQuantity leg2) {
        this.leg2 = leg2;
    }

    public TriangleQuantity getAngle1() {
        return angle1;
    }

    protected void setAngle1(final TriangleQuantity angle1) {
        this.angle1 = angle1;
    }

    public TriangleQuantity getAngle2() {
        return angle2;
    }

    protected void setAngle2(final TriangleQuantity angle2) {
        this.angle2 = angle2;
    }

    public TriangleQuantity getAltitude() {
        return altitude;
    }

    // In a right triangle the altitudes to the legs coincide with the other legs.
    public TriangleQuantity oppositeSide(final TriangleQuantity angle) {
        // The altitude to the hypotenuse lands on the hypotenuse itself, which is checked first,
        // so the switch below only meets the two leg altitudes. A non-null argument that is not a
        // height returns null. A null argument reaches the switch whenever the altitude is set,
        // and switching on null throws a NullPointerException.
        if (angle == getAltitude()) {
            return getHypotenuse();
        } else switch (angle) {
            // HeightA is a leg altitude only for the Gamma and Beta layouts. With the right angle
            // at C the altitude to a is b, and at B it is c. The other two cases follow the same
            // rule.
            case HeightA:
                return getType() == TriangleQuantity.Gamma ? SideB : SideC;
            case HeightB:
                return getType() == TriangleQuantity.Gamma ? SideA : SideC;
            case HeightC:
                return getType() == TriangleQuantity.Alpha ? SideB : SideA;
            default:
                return null;
        }
    }

    /**
     * Returns the acute angle whose vertex lies on the given leg, not the one opposite it. With
     * the right angle at C, side a gives β, which is why a·tg β equals b. The hypotenuse or any
     * other side gives null.
     */
    public TriangleQuantity angleFacing(final TriangleQuantity side) {
        if (side == leg1) {
            return angle2;
        } else if (side == leg2) {
            return angle1;
        } else {
            return null;
        }
    }

    /**
     * Shows the Pythagorean relation leg1² + leg2² = hypotenuse² with no values put in. The
     * builder is created on the first call and reused after that.
     */
    public ResultHolder pythagoreanFormula() {
        // The roles never change in this class without the setters, so the cached builder stays
        // valid. After setLeg1 or setLeg2 it would still show the old legs.
        if (pythagorasFormula == null) {
            pythagorasFormula = new ExpressionBuilder(table);
            pythagorasFormula.add("", leg1.ordinal());
            pythagorasFormula.add(MarkupTags.powOpen);
            pythagorasFormula.add("2");
            pythagorasFormula.add(MarkupTags.powClose);
            pythagorasFormula.add(" + ", leg2.ordinal());
            pythagorasFormula.add(MarkupTags.powOpen);
            pythagorasFormula.add("2");
            pythagorasFormula.add(MarkupTags.powClose);
            pythagorasFormula.add(" = ", hypotenuse.ordinal());
            pythagorasFormula.add(MarkupTags.powOpen);
            pythagorasFormula.add("2");
            pythagorasFormula.add(MarkupTags.powClose);
        }
        // The cast makes the null resolve to the build variant that takes the operand map, meaning
        // no operand is put in.
        return pythagorasFormula.build((HashMap<Integer, Operand>) null);
    }

    /**
     * Cache for pythagoreanFormula. It is null until the first call.
     */
    private ExpressionBuilder pythagorasFormula;

    public ResultHolder sideFormula(final int result) {
        return sideFormula(result, null, null);
    }

    /**
     * Builds result = √(hypotenuse² − otherLeg²). value replaces the other leg and the hypotenuse
     * parameter replaces the hypotenuse cell. For example, a hypotenuse of 5 and another leg of 3
     * give √(25 − 9) = 4.
     */
    public ResultHolder sideFormula(final int result, final Operand value, final Operand hypotenuse) {
        // Any result other than leg1, including the hypotenuse itself, takes leg1 as the other
        // leg, so callers should pass leg1 or leg2.
        final int argument = result == leg1.ordinal() ? leg2.ordinal() : leg1.ordinal();

        // Unlike the Pythagorean and hypotenuse builders, this one depends on result, so it is
        // rebuilt on every call and the field only keeps the last one.
        sideFormula = new ExpressionBuilder(table);
        sideFormula.add(getTerm(result));
        sideFormula.add(" = ");
        sideFormula.add(MarkupTags.sqrtOpen, this.hypotenuse.ordinal(), BracketMode.IfNotNaturalOrPI);
        sideFormula.add(MarkupTags.powOpen);
        sideFormula.add("2");
        sideFormula.add(MarkupTags.powClose);
        sideFormula.add(" - ", argument, BracketMode.IfNotNaturalOrPI);
        sideFormula.add(MarkupTags.powOpen);
        sideFormula.add("2");
        sideFormula.add(MarkupTags.powClose);
        sideFormula.add(MarkupTags.sqrtClose);

        final HashMap<Integer, Operand> values;
        // A map is made only when at least one operand is given, and only the given ones go into
        // it. Cells without an entry keep their table value.
        if (value != null || hypotenuse != null) {
            values = new HashMap<>();
            if (hypotenuse != null) {
                values.put(this.hypotenuse.ordinal(), hypotenuse);
            }
            if (value != null) {
                values.put(argument, value);
            }
        } else {
            values = null;
        }

        return sideFormula.build(values);
    }

    /**
     * Shared by sideFormula and squaredSideFormula. Each call overwrites it.
     */
    private ExpressionBuilder sideFormula;

    public ResultHolder squaredSideFormula(final int result) {
        return squaredSideFormula(result, null, null);
    }

    /**
     * Same as sideFormula but without the root: result² = hypotenuse² − otherLeg², for example 25
     * − 9 = 16 for a leg of 4.
     */
    public ResultHolder squaredSideFormula(final int result, final Operand value, final Operand hypotenuse) {
        final int argument = result == leg1.ordinal() ? leg2.ordinal() : leg1.ordinal();

        sideFormula = new ExpressionBuilder(table);
        sideFormula.add(getTerm(result));
        sideFormula.add(MarkupTags.powOpen);
        sideFormula.add("2");
        sideFormula.add(MarkupTags.powClose);
        sideFormula.add(" = ", this.hypotenuse.ordinal(), BracketMode.IfNotNaturalOrPI);
        sideFormula.add(MarkupTags.powOpen);
        sideFormula.add("2");
        sideFormula.add(MarkupTags.powClose);
        sideFormula.add(" - ", argument, BracketMode.IfNotNaturalOrPI);
        sideFormula.add(MarkupTags.powOpen);
        sideFormula.add("2");
        sideFormula.add(MarkupTags.powClose);

        final HashMap<Integer, Operand> values;
        if (value != null || hypotenuse != null) {
            values = new HashMap<>();
            if (hypotenuse != null) {
                values.put(this.hypotenuse.ordinal(), hypotenuse);
            }
            if (value != null) {
                values.put(argument, value);
            }
        } else {
            values = null;
        }

        return sideFormula.build(values);
    }

    public ResultHolder hypotenuseFormula() {
        return hypotenuseFormula(null, null);
    }

    /**
     * Builds hypotenuse = √(leg1² + leg2²). side1 replaces leg1 and side2 replaces leg2, so legs 3
     * and 4 give √(9 + 16) = 5.
     */
    public ResultHolder hypotenuseFormula(final Operand side1, final Operand side2) {
        // The token layout is the same for every call, so it is built once. Each call passes a new
        // value map to the same builder.
        if (hypotenuseFormula == null) {
            hypotenuseFormula = new ExpressionBuilder(table);
            hypotenuseFormula.add(getTerm(hypotenuse.ordinal()));
            hypotenuseFormula.add(" = ");
            hypotenuseFormula.add(MarkupTags.sqrtOpen, leg1.ordinal(), BracketMode.IfNotNaturalOrPI);
            hypotenuseFormula.add(MarkupTags.powOpen);
            hypotenuseFormula.add("2");
            hypotenuseFormula.add(MarkupTags.powClose);
            hypotenuseFormula.add(" + ", leg2.ordinal(), BracketMode.IfNotNaturalOrPI);
            hypotenuseFormula.add(MarkupTags.powOpen);
            hypotenuseFormula.add("2");
            hypotenuseFormula.add(MarkupTags.powClose);
            hypotenuseFormula.add(MarkupTags.sqrtClose);
        }

        final HashMap<Integer, Operand> values;
        // Either leg may be given alone. A missing one is left to the table, and with neither
        // given the map is null.
        if (side1 != null || side2 != null) {
            values = new HashMap<>();
            if (side1 != null) {
                values.put(leg1.ordinal(), side1);
            }
            if (side2 != null) {
                values.put(leg2.ordinal(), side2);
            }
        } else {
            values = null;
        }

        return hypotenuseFormula.build(values);
    }

    private ExpressionBuilder hypotenuseFormula;

    public ResultHolder trigFormula(final int reqested, final TrigKind ttype) {
        return trigFormula(reqested, ttype, null, null);
    }

    public ResultHolder trigFormula(final int reqested, final TrigKind ttype, final Operand value,
                                    final Operand argument) {
        return trigFormula(reqested, ttype, value, argument, false);
    }

    /**
     * Builds a leg as another side times a trig function of an acute angle, for example leg =
     * hypotenuse·sin(opposite angle). value replaces the side cell and argument replaces the angle
     * cell. With resolveArgument, a known exact function value is put in place of the angle, and
     * the formula then shows only the side times that cell.
     */
    public ResultHolder trigFormula(final int requested, final TrigKind ttype, final Operand value,
                                    final Operand argument, final boolean resolveArgument) {
        trigFormula = new ExpressionBuilder(table);
        trigFormula.add(getTerm(requested));
        String op = "";
        // The -1 defaults and the empty op remain when requested is neither leg, and the -1 then
        // goes to the builder and into the value map. Callers must pass leg1 or leg2.
        int valueObservable = -1;
        int argumentObservable = -1;
        final boolean resolved;
        final Operand arg;

        // Replaces the angle by the exact value of the trig function when one is known.
        if (resolveArgument && argument != null) {
            // The angle operand is converted to radians first; TrigFunction is given the converted
            // Compound. When copy() returns null no exact value exists, and the raw angle and the
            // written function name are kept.
            final Compound c = TrigFunction.toRadians(argument);
            final Operand op2 = new TrigFunction(ttype, c).copy();
            if (op2 != null) {
                resolved = true;
                arg = op2;
            } else {
                resolved = false;
                arg = argument;
            }
        } else {
            arg = argument;
            resolved = false;
        }

        // For leg1, whose opposite angle is angle1 (Gamma: a and α): a = c·sin α = c·cos β = b·tg
        // α = b·ctg β. Sin and Tg therefore use angle1, and Cos and Ctg use angle2.
        if (requested == leg1.ordinal()) {
            switch (ttype) {
                case Cos: {
                    argumentObservable = this.angle2.ordinal();
                    valueObservable = this.hypotenuse.ordinal();
                    op = "cos";
                    break;
                }
                case Sin: {
                    argumentObservable = this.angle1.ordinal();
                    valueObservable = this.hypotenuse.ordinal();
                    op = "sin";
                    break;
                }
                case Tg: {
                    argumentObservable = this.angle1.ordinal();
                    valueObservable = this.leg2.ordinal();
                    op = "tg";
                    break;
                }
                case Ctg: {
                    argumentObservable = this.angle2.ordinal();
                    valueObservable = this.leg2.ordinal();
                    op = "ctg";
                    break;
                }
            }
        } else if (requested == leg2.ordinal()) {
            // The mirror for leg2 (Gamma: b and β): b = c·sin β = c·cos α = a·tg β = a·ctg α.
            switch (ttype) {
                case Cos: {
                    argumentObservable = this.angle1.ordinal();
                    valueObservable = this.hypotenuse.ordinal();
                    op = "cos";
                    break;
                }
                case Sin: {
                    argumentObservable = this.angle2.ordinal();
                    valueObservable = this.hypotenuse.ordinal();
                    op = "sin";
                    break;
                }
                case Tg: {
                    argumentObservable = this.angle2.ordinal();
                    valueObservable = this.leg1.ordinal();
                    op = "tg";
                    break;
                }
                case Ctg: {
                    argumentObservable = this.angle1.ordinal();
                    valueObservable = this.leg1.ordinal();
                    op = "ctg";
                    break;
                }
            }
        }
        // The side factor is written first, then the trig factor, so the displayed form is "leg =
        // side * fn angle".
        trigFormula.add(" = ", valueObservable);
        // When resolved, the angle cell already holds the function value, so no function name is
        // written. Otherwise op is written before the cell and the cell's own bracket is
        // suppressed.
        if (resolved) {
            trigFormula.add("*", argumentObservable, BracketMode.IfNotSimpleOrRoot);
        } else {
            trigFormula.add("*");
            trigFormula.add(op, argumentObservable, BracketMode.NotDisplay);
        }

        // arg is the resolved value if one was found and the raw angle otherwise, so the angle
        // cell shows whichever the formula text expects.
        final HashMap<Integer, Operand> values;
        if (value != null || arg != null) {
            values = new HashMap<>();
            if (value != null) {
                values.put(valueObservable, value);
            }
            if (arg != null) {
                values.put(argumentObservable, arg);
            }
        } else {
            values = null;
        }

        return trigFormula.build(values);
    }

    private ExpressionBuilder trigFormula;

    public ResultHolder sineLaw(final int result, final int argumentSide) {
        return sineLaw(result, argumentSide, null, null);
    }

    public ResultHolder sineLaw(final int result, final int argumentSide, final Operand value, final Operand arg) {
        return sineLaw(result, argumentSide, value, arg, false);
    }

    /**
     * Builds hypotenuse = leg / fn(angle), the right-triangle case of the sine law, where result
     * is a leg ordinal and argumentSide is an angle ordinal. value replaces the leg and arg
     * replaces the angle. For example, a leg of 3 with sin 0.6 gives 3 / 0.6 = 5.
     */
    public ResultHolder sineLaw(final int result, final int argumentSide, final Operand value, final Operand arg,
                                final boolean resolveArgument) {
        sineFormula = new ExpressionBuilder(table);
        sineFormula.add(getTerm(hypotenuse.ordinal()));
        sineFormula.add(" = ");
        sineFormula.add(MarkupTags.fractionOpen);
        sineFormula.add(MarkupTags.counterOpen, result, BracketMode.NotDisplay);
        sineFormula.add(MarkupTags.counterClose);
        final String op;
        // The leg and the angle beside it call for cosine (Gamma: c = b / cos α = a / cos β). Any
        // other pairing uses sine, including a leg with its opposite angle, as in c = a / sin α.
        if (result == leg2.ordinal() && argumentSide == angle1.ordinal()
                || result == leg1.ordinal() && argumentSide == angle2.ordinal()) {
            op = "cos";
        } else {
            op = "sin";
        }
        final boolean resolved;
        final Operand newArg;
        // Looks up an exact sin or cos value as trigFormula does. The kind must match op, or the
        // value shown would belong to the other function.
        if (resolveArgument && arg != null) {
            final Compound c = TrigFunction.toRadians(arg);
            final Operand newOperand = new TrigFunction(op.equals("sin") ? Sin : Cos, c).copy();
            if (newOperand != null) {
                resolved = true;
                newArg = newOperand;
                // On success the denominator opens directly on the angle cell, which now holds the
                // function value. The !resolved block below is skipped, so exactly one denominator
                // is opened in either path.
                sineFormula.add(MarkupTags.denominatorOpen, argumentSide, BracketMode.NotDisplay);
            } else {
                resolved = false;
                newArg = arg;
            }
        } else {
            resolved = false;
            newArg = arg;
        }
        // The unresolved path opens a plain denominator and writes op in front of the angle cell.
        if (!resolved) {
            sineFormula.add(MarkupTags.denominatorOpen);
            sineFormula.add(op, argumentSide, BracketMode.NotDisplay);
        }
        sineFormula.add(MarkupTags.denominatorClose);
        sineFormula.add(MarkupTags.fractionClose);

        // The leg value goes under result and the angle, raw or resolved, under argumentSide.
        final HashMap<Integer, Operand> values;
        if (value != null || newArg != null) {
            values = new HashMap<>();
            if (value != null) {
                values.put(result, value);
            }
            if (newArg != null) {
                values.put(argumentSide, newArg);
            }
        } else {
            values = null;
        }

        return sineFormula.build(values);
    }

    private ExpressionBuilder sineFormula;

    public ResultHolder tangentFormula(final int requested, final TrigKind ttype) {
        return tangentFormula(requested, ttype, null, null);
    }

    /**
     * Builds a trig function of an acute angle as a ratio of two sides. value replaces the
     * numerator side and argument the denominator side. For example, legs 3 and 4 with the right
     * angle at C give tg α = 3/4.
     */
    public ResultHolder tangentFormula(final int requested, final TrigKind ttype, final Operand value,
                                       final Operand argument) {
        tangentFormula = new ExpressionBuilder(table);
        // The function name comes before the angle term, giving for example "tg α = …". The switch
        // covers only the four kinds listed.
        switch (ttype) {
            case Cos:
                tangentFormula.add("cos");
                break;
            case Sin:
                tangentFormula.add("sin");
                break;
            case Tg:
                tangentFormula.add("tg");
                break;
            case Ctg:
                tangentFormula.add("ctg");
                break;
        }
        tangentFormula.add(getTerm(requested));
        tangentFormula.add(" = ");

        // A combination that matches no branch below leaves both sides at -1, which then go into
        // the fraction and the value map.
        int counter = -1;
        int denominator = -1;
        // The branches pair each function with its co-function on the other angle because they
        // give the same ratio: tg angle1 = ctg angle2 = leg1/leg2, sin angle1 = cos angle2 =
        // leg1/hypotenuse, and so on.
        if (ttype == Tg && requested == angle1.ordinal() || ttype == Ctg && requested == angle2.ordinal()) {
            counter = leg1.ordinal();
            denominator = leg2.ordinal();
        } else if (ttype == Ctg && requested == angle1.ordinal() || ttype == Tg && requested == angle2.ordinal()) {
            counter = leg2.ordinal();
            denominator = leg1.ordinal();
        } else if (ttype == Sin && requested == angle1.ordinal() || ttype == Cos && requested == angle2.ordinal()) {
            counter = leg1.ordinal();
            denominator = hypotenuse.ordinal();
        } else if (ttype == Cos && requested == angle1.ordinal() || ttype == Sin && requested == angle2.ordinal()) {
            counter = leg2.ordinal();
            denominator = hypotenuse.ordinal();
        }
        tangentFormula.add(MarkupTags.fractionOpen);
        tangentFormula.add(MarkupTags.counterOpen, counter, BracketMode.NotDisplay);
        tangentFormula.add(MarkupTags.counterClose);
        tangentFormula.add(MarkupTags.denominatorOpen, denominator, BracketMode.NotDisplay);
        tangentFormula.add(MarkupTags.denominatorClose);
        tangentFormula.add(MarkupTags.fractionClose);

        // The first operand always maps to the numerator and the second to the denominator,
        // whichever function was asked for.
        final HashMap<Integer, Operand> values;
        if (value != null || argument != null) {
            values = new HashMap<>();
            if (value != null) {
                values.put(counter, value);
            }
            if (argument != null) {
                values.put(denominator, argument);
            }
        } else {
            values = null;
        }

        return tangentFormula.build(values);
    }

    private ExpressionBuilder tangentFormula;

    public ResultHolder complementFormula(final int result) {
        return complementFormula(result, null);
    }

    /**
     * Builds result = 90 − otherAngle, with angles in degrees. The two acute angles add up to 90,
     * so an other angle of 30 gives 60. value replaces the other angle.
     */
    public ResultHolder complementFormula(final int result, final Operand value) {
        // Any result other than angle1 subtracts angle1, so callers should pass angle1 or angle2.
        final int argument = result == angle1.ordinal() ? angle2.ordinal() : angle1.ordinal();
        complementFormula = new ExpressionBuilder(table);
        complementFormula.add(getTerm(result));
        complementFormula.add(" = ");
        complementFormula.add("90");
        complementFormula.add(" - ", argument, BracketMode.NotDisplay);
        final HashMap<Integer, Operand> values;
        if (value != null) {
            values = new HashMap<>();
            values.put(argument, value);
        } else {
            values = null;
        }
        return complementFormula.build(values);
    }

    private ExpressionBuilder complementFormula;

    public ResultHolder inradiusFormula() {
        return inradiusFormula(null, null, null);
    }

    /**
     * Builds r = (leg1 + leg2 − hypotenuse) / 2. length1 and length2 replace the legs and the
     * hypotenuse parameter replaces the hypotenuse cell. Legs 3 and 4 with hypotenuse 5 give (3 +
     * 4 − 5) / 2 = 1.
     */
    public ResultHolder inradiusFormula(final Operand hypotenuse, final Operand length1, final Operand length2) {
        final ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(Inradius.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, leg1.ordinal(), NotDisplay);
        builder.add(" + ", leg2.ordinal(), IfNotSimpleOrRoot);
        builder.add(" - ", this.hypotenuse.ordinal(), IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        final HashMap<Integer, Operand> values;
        // Each given operand is added alone, so any mix of the three may be given.
        if (length1 != null || length2 != null || hypotenuse != null) {
            values = new HashMap<>();
            if (length1 != null) {
                values.put(leg1.ordinal(), length1);
            }
            if (length2 != null) {
                values.put(leg2.ordinal(), length2);
            }
            if (hypotenuse != null) {
                values.put(this.hypotenuse.ordinal(), hypotenuse);
            }
        } else {
            values = null;
        }
        return builder.build(values);
    }

    public ResultHolder sideFromInradius(final int side, final int hypotenuse) {
        return sideFromInradius(side, hypotenuse, null, null);
    }

    /**
     * Recovers a side from the inradius and one known side. The parameter hypotenuse is the
     * ordinal of that known side and need not be the hypotenuse. hVlue replaces the known side and
     * inradius replaces r. The branch depends on whether the unknown side, the known side, or
     * neither is the hypotenuse. Each branch follows from hypotenuse = leg1 + leg2 − 2r together
     * with the Pythagorean relation.
     */
    public ResultHolder sideFromInradius(final int side, final int hypotenuse, final Operand inradius,
                                         final Operand hVlue) {
        final ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(side));
        // The hypotenuse from a known leg k: (k² − 2kr + 2r²)/(k − 2r). With k = 3 and r = 1 this
        // gives (9 − 6 + 2)/1 = 5. In a real right triangle k − 2r equals the hypotenuse minus the
        // other leg, so it is positive.
        if (side == this.hypotenuse.ordinal()) {
            builder.add(" = ");
            builder.add(MarkupTags.fractionOpen);
            builder.add(MarkupTags.counterOpen, hypotenuse, IfNotNaturalOrPI);
            builder.add(MarkupTags.powOpen);
            builder.add("2");
            builder.add(MarkupTags.powClose);
            builder.add(" - ");
            builder.add("2");
            builder.add("*", hypotenuse, IfNotSimpleOrRoot);
            builder.add("*", Inradius.ordinal(), IfNotSimpleOrRoot);
            builder.add(" + ");
            builder.add("2");
            builder.add("*", Inradius.ordinal(), IfNotNaturalOrPI);
            builder.add(MarkupTags.powOpen);
            builder.add("2");
            builder.add(MarkupTags.powClose);
            builder.add(MarkupTags.counterClose);
            builder.add(MarkupTags.denominatorOpen, hypotenuse, NotDisplay);
            builder.add(" - ");
            builder.add("2");
            builder.add("*", Inradius.ordinal(), IfNotSimpleOrRoot);
            builder.add(MarkupTags.denominatorClose);
            builder.add(MarkupTags.fractionClose);
        } else if (hypotenuse == this.hypotenuse.ordinal()) {
            builder.add(" = ");
            builder.add(MarkupTags.fractionOpen);
            builder.add(MarkupTags.counterOpen, hypotenuse, IfNotSimpleOrRoot);
            builder.add(" + ");
            builder.add("2");
            builder.add("*", Inradius.ordinal(), IfNotSimpleOrRoot);
            // The two roots are the two legs. The code gives the larger root to leg1 and the
            // smaller to leg2, whatever the actual leg lengths are.
            if (side == this.leg1.ordinal()) {
                builder.add(" + ");
            } else {
                builder.add(" - ");
            }
            builder.add(MarkupTags.sqrtOpen, hypotenuse, IfNotNaturalOrPI);
            builder.add(MarkupTags.powOpen);
            builder.add("2");
            builder.add(MarkupTags.powClose);
            builder.add(" - ");
            builder.add("4");
            builder.add("*", hypotenuse, IfNotSimpleOrRoot);
            builder.add("*", Inradius.ordinal(), IfNotSimpleOrRoot);
            builder.add(" - ");
            builder.add("4");
            builder.add("*", Inradius.ordinal(), IfNotNaturalOrPI);
            builder.add(MarkupTags.powOpen);
            builder.add("2");
            builder.add(MarkupTags.powClose);
            builder.add(MarkupTags.sqrtClose);
            builder.add(MarkupTags.counterClose);
            builder.add(MarkupTags.denominatorOpen);
            builder.add("2");
            builder.add(MarkupTags.denominatorClose);
            builder.add(MarkupTags.fractionClose);
        } else {
            // Neither is the hypotenuse, so the other leg is found from the known leg k: (2kr −
            // 2r²)/(k − 2r). With k = 3 and r = 1 this is (6 − 2)/1 = 4.
            builder.add(" = ");
            builder.add(MarkupTags.fractionOpen);
            builder.add(MarkupTags.counterOpen);
            builder.add("2");
            builder.add("*", hypotenuse, IfNotSimpleOrRoot);
            builder.add("*", Inradius.ordinal(), IfNotSimpleOrRoot);
            builder.add(" - ");
            builder.add("2");
            builder.add("*", Inradius.ordinal(), IfNotNaturalOrPI);
            builder.add(MarkupTags.powOpen);
            builder.add("2");
            builder.add(MarkupTags.powClose);
            builder.add(MarkupTags.counterClose);
            builder.add(MarkupTags.denominatorOpen, hypotenuse, NotDisplay);
            builder.add(" - ");
            builder.add("2");
            builder.add("*", Inradius.ordinal(), IfNotSimpleOrRoot);
            builder.add(MarkupTags.denominatorClose);
            builder.add(MarkupTags.fractionClose);
        }

        // Only the known side and r can be given. The unknown side appears only as the result
        // term.
        final HashMap<Integer, Operand> values;
        if (hVlue != null || inradius != null) {
            values = new HashMap<>();
            if (hVlue != null) {
                values.put(hypotenuse, hVlue);
            }
            if (inradius != null) {
                values.put(Inradius.ordinal(), inradius);
            }
        } else {
            values = null;
        }
        return builder.build(values);
    }

    public ResultHolder inradiusFromArea() {
        return inradiusFromArea(null, null);
    }

    /**
     * Builds r = 2·P / perimeter. With area 6 and perimeter 12 this is 12 / 12 = 1. area and
     * perimeter replace their cells.
     */
    public ResultHolder inradiusFromArea(final Operand area, final Operand perimeter) {
        final ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(Inradius.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("2");
        builder.add("*", Area.ordinal(), IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen, Perimeter.ordinal(), NotDisplay);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        final HashMap<Integer, Operand> values;
        if (area != null || perimeter != null) {
            values = new HashMap<>();
            if (area != null) {
                values.put(Area.ordinal(), area);
            }
            if (perimeter != null) {
                values.put(Perimeter.ordinal(), perimeter);
            }
        } else {
            values = null;
        }
        return builder.build(values);
    }

    public ResultHolder areaFromInradius() {
        return areaFromInradius(null, null);
    }

    /**
     * Builds P = r·perimeter / 2, the inverse of inradiusFromArea. With r = 1 and perimeter 12 it
     * gives 6. The second parameter replaces the perimeter cell.
     */
    public ResultHolder areaFromInradius(final Operand inradius, final Operand perimenter) {
        final ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(Area.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, Inradius.ordinal(), IfNotSimpleOrRoot);
        builder.add("*", Perimeter.ordinal(), IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        final HashMap<Integer, Operand> values;
        if (inradius != null || perimenter != null) {
            values = new HashMap<>();
            if (inradius != null) {
                values.put(Inradius.ordinal(), inradius);
            }
            if (perimenter != null) {
                values.put(Perimeter.ordinal(), perimenter);
            }
        } else {
            values = null;
        }
        return builder.build(values);
    }

    public ResultHolder perimeterFromInradius() {
        return perimeterFromInradius(null, null);
    }

    /**
     * Builds perimeter = 2·P / r. Note the parameter order, inradius first and area second. Area 6
     * with r = 1 gives 12.
     */
    public ResultHolder perimeterFromInradius(final Operand inradius, final Operand area) {
        final ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(Perimeter.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("2");
        builder.add("*", Area.ordinal(), IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen, Inradius.ordinal(), NotDisplay);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        final HashMap<Integer, Operand> values;
        if (area != null || inradius != null) {
            values = new HashMap<>();
            if (area != null) {
                values.put(Area.ordinal(), area);
            }
            if (inradius != null) {
                values.put(Inradius.ordinal(), inradius);
            }
        } else {
            values = null;
        }
        return builder.build(values);
    }

    public ResultHolder circumradiusFromHypotenuse() {
        return circumradiusFromHypotenuse((Operand) null);
    }

    /**
     * Builds R = hypotenuse / 2, because the hypotenuse is a diameter of the circumcircle. The
     * operand named radius replaces the hypotenuse cell, not R. A hypotenuse of 5 gives 2.5.
     */
    public ResultHolder circumradiusFromHypotenuse(final Operand radius) {
        final ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(Circumradius.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, hypotenuse.ordinal(), NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        final HashMap<Integer, Operand> values;
        if (radius != null) {
            values = new HashMap<>();
            values.put(hypotenuse.ordinal(), radius);
        } else {
            values = null;
        }
        return builder.build(values);
    }

    public ResultHolder hypotenuseFromCircumradius() {
        return hypotenuseFromCircumradius((Operand) null);
    }

    /**
     * Builds hypotenuse = 2·R, where radius replaces R. R = 2.5 gives 5.
     */
    public ResultHolder hypotenuseFromCircumradius(final Operand radius) {
        final ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(hypotenuse.ordinal()));
        builder.add(" = ");
        builder.add("2");
        builder.add("*", Circumradius.ordinal(), IfNotSimpleOrRoot);
        final HashMap<Integer, Operand> values;
        if (radius != null) {
            values = new HashMap<>();
            values.put(Circumradius.ordinal(), radius);
        } else {
            values = null;
        }
        return builder.build(values);
    }

    public ResultHolder areaFromRadii() {
        return areaFromRadii(null, null);
    }

    /**
     * Builds P = r·(2R + r), which follows from P = r·s with s = 2R + r. With r = 1 and R = 2.5:
     * 1·(5 + 1) = 6. radiusi replaces r and radiusc replaces R.
     */
    public ResultHolder areaFromRadii(final Operand radiusi, final Operand radiusc) {
        final ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(Area.ordinal()));
        builder.add(" = ", Inradius.ordinal(), IfNotSimpleOrRoot);
        builder.add("*");
        // Literal parentheses are needed because 2R + r must be evaluated before it is multiplied
        // by r.
        builder.add("(");
        builder.add("2");
        builder.add("*", Circumradius.ordinal(), IfNotSimpleOrRoot);
        builder.add(" + ", Inradius.ordinal(), IfNotSimpleOrRoot);
        builder.add(")");
        final HashMap<Integer, Operand> values;
        if (radiusc != null || radiusi != null) {
            values = new HashMap<>();
            if (radiusc != null) {
                values.put(Circumradius.ordinal(), radiusc);
            }
            if (radiusi != null) {
                values.put(Inradius.ordinal(), radiusi);
            }
        } else {
            values = null;
        }
        return builder.build(values);
    }

    public ResultHolder circumradiusFromArea() {
        return circumradiusFromArea(null, null);
    }

    /**
     * Builds R = (P − r²)/(2r), the inverse of areaFromRadii. The parameter radius replaces r, not
     * R. With P = 6 and r = 1: (6 − 1)/2 = 2.5.
     */
    public ResultHolder circumradiusFromArea(final Operand radius, final Operand area) {
        final ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(Circumradius.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, Area.ordinal(), NotDisplay);
        builder.add(" - ", Inradius.ordinal(), IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add("*", Inradius.ordinal(), IfNotSimpleOrRoot);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        final HashMap<Integer, Operand> values;
        if (area != null || radius != null) {
            values = new HashMap<>();
            if (area != null) {
                values.put(Area.ordinal(), area);
            }
            if (radius != null) {
                values.put(Inradius.ordinal(), radius);
            }
        } else {
            values = null;
        }
        return builder.build(values);
    }

    public ResultHolder perimeterFromRadii() {
        return perimeterFromRadii(null, null);
    }

    /**
     * Builds perimeter = 4R + 2r, from hypotenuse = 2R and leg1 + leg2 = hypotenuse + 2r. With R =
     * 2.5 and r = 1: 10 + 2 = 12.
     */
    public ResultHolder perimeterFromRadii(final Operand inradius, final Operand circumradius) {
        final ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(Perimeter.ordinal()));
        builder.add(" = ");
        builder.add("4");
        builder.add("*", Circumradius.ordinal(), IfNotSimpleOrRoot);
        builder.add(" + ");
        builder.add("2");
        builder.add("*", Inradius.ordinal(), IfNotSimpleOrRoot);
        final HashMap<Integer, Operand> values;
        if (circumradius != null || inradius != null) {
            values = new HashMap<>();
            if (circumradius != null) {
                values.put(Circumradius.ordinal(), circumradius);
            }
            if (inradius != null) {
                values.put(Inradius.ordinal(), inradius);
            }
        } else {
            values = null;
        }
        return builder.build(values);
    }

    public ResultHolder radiusFromPerimeter(final int radType) {
        return radiusFromPerimeter(radType, null, null);
    }

    /**
     * Solves perimeter = 4R + 2r for one radius given the other. radius replaces that other radius
     * and perimeter replaces the perimeter cell.
     */
    public ResultHolder radiusFromPerimeter(final int radType, final Operand radius, final Operand perimeter) {
        // Any radType other than Inradius is treated as Circumradius, with r as the known radius.
        final int argument = radType == Inradius.ordinal() ? Circumradius.ordinal() : Inradius.ordinal();
        final ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(radType));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, Perimeter.ordinal(), NotDisplay);
        // r = (perimeter − 4R)/2 or R = (perimeter − 2r)/4. With perimeter 12 and R = 2.5 the
        // first gives (12 − 10)/2 = 1. With r = 1 the second gives (12 − 2)/4 = 2.5.
        if (radType == Inradius.ordinal()) {
            builder.add(" - ");
            builder.add("4");
            builder.add("*", argument, IfNotSimpleOrRoot);
            builder.add(MarkupTags.counterClose);
            builder.add(MarkupTags.denominatorOpen);
            builder.add("2");
        } else {
            builder.add(" - ");
            builder.add("2");
            builder.add("*", argument, IfNotSimpleOrRoot);
            builder.add(MarkupTags.counterClose);
            builder.add(MarkupTags.denominatorOpen);
            builder.add("4");
        }
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        final HashMap<Integer, Operand> values;
        if (perimeter != null || radius != null) {
            values = new HashMap<>();
            if (perimeter != null) {
                values.put(Perimeter.ordinal(), perimeter);
            }
            if (radius != null) {
                values.put(argument, radius);
            }
        } else {
            values = null;
        }
        return builder.build(values);
    }

    public ResultHolder perimeterFromArea() {
        return perimeterFromArea(null, null);
    }

    /**
     * Builds perimeter = √(c² + 4P) + c, because (leg1 + leg2)² = c² + 2·leg1·leg2 = c² + 4P. With
     * c = 5 and P = 6: √49 + 5 = 12.
     */
    public ResultHolder perimeterFromArea(final Operand hypotenuse, final Operand area) {
        final ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(Perimeter.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.sqrtOpen, this.hypotenuse.ordinal(), IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add(" + ");
        builder.add("4");
        builder.add("*", Area.ordinal(), IfNotSimpleOrRoot);
        builder.add(MarkupTags.sqrtClose);
        builder.add(" + ", this.hypotenuse.ordinal(), IfNotSimpleOrRoot);
        final HashMap<Integer, Operand> values;
        if (hypotenuse != null || area != null) {
            values = new HashMap<>();
            if (hypotenuse != null) {
                values.put(this.hypotenuse.ordinal(), hypotenuse);
            }
            if (area != null) {
                values.put(Area.ordinal(), area);
            }
        } else {
            values = null;
        }
        return builder.build(values);
    }

    public ResultHolder areaFromSide(final int known) {
        return areaFromSide(known, null, null);
    }

    /**
     * Builds P = k²·tg(angle)/2 for a known leg k and the acute angle at its end, which
     * angleFacing returns. The parameter hypotenuse replaces the known leg cell and side replaces
     * the angle. With k = 3 and tg = 4/3: 9·(4/3)/2 = 6.
     */
    public ResultHolder areaFromSide(final int known, final Operand hypotenuse, final Operand side) {
        final ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(Area.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, known, IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add("*");
        // The ordinal is turned back into its TriangleQuantity for angleFacing. known must be a
        // valid ordinal, and it must be leg1 or leg2, or angleFacing returns null and ordinal()
        // throws.
        final TriangleQuantity type = TriangleQuantity.values()[known];
        builder.add(MarkupTags.tg, angleFacing(type).ordinal(), NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        final HashMap<Integer, Operand> values;
        // Both parameter names differ from what they replace: the first operand goes to the leg
        // and the second to the angle.
        if (hypotenuse != null || side != null) {
            values = new HashMap<>();
            if (hypotenuse != null) {
                values.put(known, hypotenuse);
            }
            if (side != null) {
                values.put(angleFacing(type).ordinal(), side);
            }
        } else {
            values = null;
        }
        return builder.build(values);
    }

    public ResultHolder areaByTangent(final int angle) {
        return areaByTangent(angle, null, null);
    }

    public ResultHolder areaByTangent(final int angle, final Operand value1, final Operand value2) {
        return areaByTangent(angle, value1, value2, false);

    }

    /**
     * Solves the same area relation for the leg: leg = √(2P / tg(angle)), with angle being the
     * ordinal of that leg. The parameter hypotenuse replaces the area cell and side replaces the
     * acute angle. With P = 6 and tg = 4/3: √(12 · 3/4) = 3. resolveSide puts in an exact tangent
     * value when one exists.
     */
    public ResultHolder areaByTangent(final int angle, final Operand hypotenuse, final Operand side,
                                      final boolean resolveSide) {
        final boolean resolved;
        final Operand revisedSide;
        // The angle is converted to radians and its exact tangent is looked up. If copy() yields
        // null, the raw angle is kept and tg is written in the denominator.
        if (resolveSide && side != null) {
            final Compound c = TrigFunction.toRadians(side);
            final Operand operand = new TrigFunction(Tg, c).copy();
            if (operand != null) {
                resolved = true;
                revisedSide = operand;
            } else {
                resolved = false;
                revisedSide = side;
            }
        } else {
            resolved = false;
            revisedSide = side;
        }

        final ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(angle));
        builder.add(" = ");
        builder.add(MarkupTags.sqrtOpen);
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("2");
        builder.add("*", Area.ordinal(), IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        // As in areaFromSide, the leg ordinal is turned back into its role to find the angle at
        // its end. A non-leg ordinal gives null and then a NullPointerException.
        final TriangleQuantity type = TriangleQuantity.values()[angle];
        // When resolved, the angle cell already holds the tangent value, so it goes straight into
        // the denominator without a function name.
        if (resolved) {
            builder.add(MarkupTags.denominatorOpen, angleFacing(type).ordinal(), IfNotSimpleOrRoot);
        } else {
            builder.add(MarkupTags.denominatorOpen);
            builder.add(MarkupTags.tg, angleFacing(type).ordinal(), NotDisplay);
        }
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        builder.add(MarkupTags.sqrtClose);
        final HashMap<Integer, Operand> values;
        // The check uses the raw side while the map stores revisedSide. The two are null together,
        // so the resolved tangent goes in exactly when an angle was given.
        if (hypotenuse != null || side != null) {
            values = new HashMap<>();
            if (hypotenuse != null) {
                values.put(Area.ordinal(), hypotenuse);
            }
            if (revisedSide != null) {
                values.put(angleFacing(type).ordinal(), revisedSide);
            }
        } else {
            values = null;
        }
        return builder.build(values);
    }
}
