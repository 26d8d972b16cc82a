/*
 * Builds the circle formulas a calculator screen displays and evaluates. Each public method fills
 * an ExpressionBuilder over the shared CellMap by adding text, markup tags and cell references in
 * reading order. It then calls build with a map of whichever operands the caller supplied. The
 * static registry and label map key every circle property by its CircleProperty2 ordinal, and
 * those ordinals are also the operand slots in each formula, so the three must stay in step.
 * Sixteen formulas are built on first use and cached in fields, while the chord, radius-from-chord
 * and apothem formulas are rebuilt on every call.
 */
package NaN.triangle;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import NaN.calc.CellMap;
import NaN.calc.FormulaBuilder;
import NaN.calc.Quantity;
import NaN.calc.view.ButtonSet;
import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;
import NaN.calc.ResultHolder;
import NaN.text.Translator;

/**
 * The known-operand maps below are HashMaps keyed by Integer, which Android lint would otherwise
 * flag and suggest replacing with SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class CircleFormulas2 extends FormulaBuilder implements ButtonSet {

    /**
     * Each field caches one formula. It stays null until its method first runs, and afterwards the
     * same builder is reused, so only the known-operand map changes between calls. The builder is
     * created with whatever table is set at that first call.
     */
    private ExpressionBuilder areaFormula, perimeterFormula, diameterFormula, radiusFromDiameterFormula,
            radiusFromPerimeterFormula, radiusFromAreaFormula, arcFromRadiusAndAlphaFormula,
            radiusFromArcAndAlphaFormula, alphaFromArcAndRadiusFormula, sectorAreaFormula,
            alphaFromSectorAreaFormula, radiusFromSectorAndAlphaFormula, segmentAreaFormula,
            sectorFromRadiusAndArcFormula, arcFromSectorFormula, radiusFromSectorAndArcFormula;

    /**
     * Markup for π, added wherever a formula multiplies or divides by pi. Cached builders have
     * already copied it in as text, so changing this field only affects formulas built after the
     * change.
     */
    private String unitSymbol = MarkupTags.pi;

    /**
     * Uses a caller-supplied cell map. The inherited symbols field is not set here.
     */
    public CircleFormulas2(CellMap table) {
        this.table = table;
    }

    /**
     * Also sets the inherited symbols map. buildLabels produces a map of this type, keyed by the
     * same ordinals.
     */
    public CircleFormulas2(CellMap table, LinkedHashMap<Integer, String> symbols) {
        this.table = table;
        this.symbols = symbols;
    }

    /**
     * Default setup: every instance built this way gets its own fresh registry from
     * buildDefaultRegistry.
     */
    public CircleFormulas2() {
        this(buildDefaultRegistry());
    }

    /**
     * Creates one cell per circle property, keyed by the enum ordinal that the formula methods
     * later pass to getTerm and use as operand keys. Each setCell call supplies the symbol array,
     * a unit list and a Quantity category. Radius and diameter share radius units, while chord and
     * apothem use side units.
     */
    public static CellMap buildDefaultRegistry() {

        CellMap map = new CellMap();

        // The radius symbol is stored as given, whereas every other symbol below is first passed
        // through Translator.translate.
        map.setCell(CircleProperty2.Radius.ordinal(), new String[]{
                "r"
        }, Units.radiusUnits(), Quantity.Side);
        map.setCell(CircleProperty2.Diameter.ordinal(), new String[]{
                Translator.translate("d")
        }, Units.radiusUnits(), Quantity.Side);
        map.setCell(CircleProperty2.Area.ordinal(), new String[]{
                Translator.translate("P")
        }, Units.areaUnits(), Quantity.Area);
        map.setCell(CircleProperty2.Perimeter.ordinal(), new String[]{
                Translator.translate("Obw")
        }, Units.perimeterUnits(), Quantity.Area);
        map.setCell(CircleProperty2.Alpha.ordinal(), new String[]{
                Translator.translate("α")
        }, Units.angleUnits(), Quantity.Angle);
        map.setCell(CircleProperty2.Arc.ordinal(), new String[]{
                Translator.translate("L")
        }, Units.perimeterUnits(), Quantity.Side);
        map.setCell(CircleProperty2.Sector.ordinal(), new String[]{
                Translator.translate("P₁")
        }, Units.areaUnits(), Quantity.Area);
        map.setCell(CircleProperty2.Segment.ordinal(), new String[]{
                Translator.translate("P₂")
        }, Units.areaUnits(), Quantity.Area);
        map.setCell(CircleProperty2.Chord.ordinal(), new String[]{
                Translator.translate("c")
        }, Units.sideUnits(), Quantity.Side);
        map.setCell(CircleProperty2.Apothem.ordinal(), new String[]{
                Translator.translate("a")
        }, Units.sideUnits(), Quantity.Side);

        return map;
    }

    /**
     * Caption for each property, in the same order as the registry. LinkedHashMap keeps that
     * insertion order when the map is iterated. Each caption goes through Translator.translate
     * before it is stored.
     */
    public static LinkedHashMap<Integer, String> buildLabels() {
        LinkedHashMap<Integer, String> map = new LinkedHashMap<>();
        map.put(CircleProperty2.Radius.ordinal(), Translator.translate("Promień"));
        map.put(CircleProperty2.Diameter.ordinal(), Translator.translate("Średnica"));
        map.put(CircleProperty2.Area.ordinal(), Translator.translate("Pole"));
        map.put(CircleProperty2.Perimeter.ordinal(), Translator.translate("Obwód"));
        map.put(CircleProperty2.Alpha.ordinal(), Translator.translate("Kąt środkowy"));
        map.put(CircleProperty2.Arc.ordinal(), Translator.translate("Długość łuku"));
        map.put(CircleProperty2.Sector.ordinal(), Translator.translate("Pole wycinka koła"));
        map.put(CircleProperty2.Segment.ordinal(), Translator.translate("Pole odcinka koła"));
        map.put(CircleProperty2.Chord.ordinal(), Translator.translate("Cięciwa"));
        map.put(CircleProperty2.Apothem.ordinal(),
                Translator.translate("Odległość między środkiem okręgu a cięciwą"));
        return map;
    }

    /**
     * First button: the area formula, built with a null known map, so no radius is bound.
     */
    @Override
    public ResultHolder getFirstButton() {
        return areaForRadius(null);
    }

    /**
     * Area = π·r². The formula is built once, on the first call. If r is given, it is bound to the
     * Radius cell, so r = 2 gives π·2² ≈ 12.57. The three-argument add pairs its leading text with
     * a cell index and a bracket mode. IfNotNaturalOrPI is used wherever the operand is the base
     * of a power, as it is here.
     */
    public ResultHolder areaForRadius(Operand r) {

        if (areaFormula == null) {
            areaFormula = new ExpressionBuilder(table);
            areaFormula.add(getTerm(CircleProperty2.Area.ordinal()));
            areaFormula.add(" = ");
            areaFormula.add(unitSymbol);
            areaFormula.add("*", CircleProperty2.Radius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
            areaFormula.add(MarkupTags.powOpen);
            areaFormula.add("2");
            areaFormula.add(MarkupTags.powClose);
        }

        // Stays null rather than becoming an empty map when no radius is given. Every method below
        // follows the same convention.
        HashMap<Integer, Operand> known = null;

        if (r != null) {
            known = new HashMap<>();
            known.put(CircleProperty2.Radius.ordinal(), r);
        }

        return areaFormula.build(known);
    }

    /**
     * Second button: the perimeter formula with no operand bound.
     */
    @Override
    public ResultHolder getSecondButton() {
        return perimeterForRadius(null);
    }

    /**
     * Perimeter = 2π·r, so r = 2 gives 4π ≈ 12.57. The radius is attached after the π symbol with
     * a '*' separator.
     */
    public ResultHolder perimeterForRadius(Operand r) {

        if (perimeterFormula == null) {
            perimeterFormula = new ExpressionBuilder(table);
            perimeterFormula.add(getTerm(CircleProperty2.Perimeter.ordinal()));
            perimeterFormula.add(" = ");
            perimeterFormula.add("2");
            perimeterFormula.add(unitSymbol);
            perimeterFormula.add("*", CircleProperty2.Radius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        }

        HashMap<Integer, Operand> known = null;

        if (r != null) {
            known = new HashMap<>();
            known.put(CircleProperty2.Radius.ordinal(), r);
        }

        return perimeterFormula.build(known);
    }

    /**
     * Third button: the diameter formula with no operand bound.
     */
    @Override
    public ResultHolder getThirdButton() {
        return diameterForRadius(null);
    }

    /**
     * d = 2·r, so r = 3.5 gives 7. The radius is added with the same bracket mode as in the
     * perimeter formula.
     */
    public ResultHolder diameterForRadius(Operand r) {

        if (diameterFormula == null) {
            diameterFormula = new ExpressionBuilder(table);
            diameterFormula.add(getTerm(CircleProperty2.Diameter.ordinal()));
            diameterFormula.add(" = ");
            diameterFormula.add("2");
            diameterFormula.add("*", CircleProperty2.Radius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        }

        HashMap<Integer, Operand> known = null;

        if (r != null) {
            known = new HashMap<>();
            known.put(CircleProperty2.Radius.ordinal(), r);
        }

        return diameterFormula.build(known);
    }

    /**
     * No-argument form, the same as passing a null diameter.
     */
    public ResultHolder radiusFromDiameter() {
        return radiusFromDiameter(null);
    }

    /**
     * r = d / 2, written as a fraction: fractionOpen, then a numerator (counter) section, then a
     * denominator section, then fractionClose, with each open tag matched by its close. For
     * example, d = 9 gives 4.5.
     */
    public ResultHolder radiusFromDiameter(Operand d) {

        if (radiusFromDiameterFormula == null) {
            radiusFromDiameterFormula = new ExpressionBuilder(table);
            radiusFromDiameterFormula.add(getTerm(CircleProperty2.Radius.ordinal()));
            radiusFromDiameterFormula.add(" = ");
            radiusFromDiameterFormula.add(MarkupTags.fractionOpen);
            // The diameter sits alone in the numerator, which is where this file uses NotDisplay
            // as the bracket mode.
            radiusFromDiameterFormula.add(MarkupTags.counterOpen, CircleProperty2.Diameter.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            radiusFromDiameterFormula.add(MarkupTags.counterClose);
            radiusFromDiameterFormula.add(MarkupTags.denominatorOpen);
            radiusFromDiameterFormula.add("2");
            radiusFromDiameterFormula.add(MarkupTags.denominatorClose);
            radiusFromDiameterFormula.add(MarkupTags.fractionClose);
        }

        HashMap<Integer, Operand> known = null;

        if (d != null) {
            known = new HashMap<>();
            known.put(CircleProperty2.Diameter.ordinal(), d);
        }

        return radiusFromDiameterFormula.build(known);
    }

    /**
     * No-argument form, the same as passing a null perimeter.
     */
    public ResultHolder radiusFromPerimeter() {
        return radiusFromPerimeter(null);
    }

    /**
     * r = Obw / (2π), so Obw = 10 gives 10 / 6.283 ≈ 1.59. The denominator is the text 2 followed
     * directly by the π markup.
     */
    public ResultHolder radiusFromPerimeter(Operand obw) {

        if (radiusFromPerimeterFormula == null) {
            radiusFromPerimeterFormula = new ExpressionBuilder(table);
            radiusFromPerimeterFormula.add(getTerm(CircleProperty2.Radius.ordinal()));
            radiusFromPerimeterFormula.add(" = ");
            radiusFromPerimeterFormula.add(MarkupTags.fractionOpen);
            radiusFromPerimeterFormula.add(MarkupTags.counterOpen, CircleProperty2.Perimeter.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            radiusFromPerimeterFormula.add(MarkupTags.counterClose);
            radiusFromPerimeterFormula.add(MarkupTags.denominatorOpen);
            radiusFromPerimeterFormula.add("2");
            radiusFromPerimeterFormula.add(unitSymbol);
            radiusFromPerimeterFormula.add(MarkupTags.denominatorClose);
            radiusFromPerimeterFormula.add(MarkupTags.fractionClose);
        }

        HashMap<Integer, Operand> known = null;

        if (obw != null) {
            known = new HashMap<>();
            known.put(CircleProperty2.Perimeter.ordinal(), obw);
        }

        return radiusFromPerimeterFormula.build(known);
    }

    /**
     * Fourth button: the radius recovered from the area, with no operand bound.
     */
    @Override
    public ResultHolder getFourthButton() {
        return radiusFromArea(null);
    }

    /**
     * r = √(P / π), so P = 12.57 gives √4 = 2.
     */
    public ResultHolder radiusFromArea(Operand p) {

        if (radiusFromAreaFormula == null) {
            radiusFromAreaFormula = new ExpressionBuilder(table);
            radiusFromAreaFormula.add(getTerm(CircleProperty2.Radius.ordinal()));
            radiusFromAreaFormula.add(" = ");
            radiusFromAreaFormula.add(MarkupTags.sqrtOpen);
            radiusFromAreaFormula.add(MarkupTags.fractionOpen);
            radiusFromAreaFormula.add(MarkupTags.counterOpen, CircleProperty2.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            radiusFromAreaFormula.add(MarkupTags.counterClose);
            radiusFromAreaFormula.add(MarkupTags.denominatorOpen);
            radiusFromAreaFormula.add(unitSymbol);
            radiusFromAreaFormula.add(MarkupTags.denominatorClose);
            radiusFromAreaFormula.add(MarkupTags.fractionClose);
            // Closes the root after the fraction, so the whole quotient sits under the radical
            // rather than just the numerator.
            radiusFromAreaFormula.add(MarkupTags.sqrtClose);
        }

        HashMap<Integer, Operand> known = null;

        if (p != null) {
            known = new HashMap<>();
            known.put(CircleProperty2.Area.ordinal(), p);
        }

        return radiusFromAreaFormula.build(known);
    }

    /**
     * No-argument form: both arc and angle are left unbound.
     */
    public ResultHolder radiusFromArcAndAlpha() {
        return radiusFromArcAndAlpha(null, null);
    }

    /**
     * r = 180·L / (α·π). The constant 180 writes α as a degree measure, so L = π and α = 60 give
     * 180π / 60π = 3. Either operand may be null.
     */
    public ResultHolder radiusFromArcAndAlpha(Operand l, Operand alpha) {

        if (radiusFromArcAndAlphaFormula == null) {
            radiusFromArcAndAlphaFormula = new ExpressionBuilder(table);
            radiusFromArcAndAlphaFormula.add(getTerm(CircleProperty2.Radius.ordinal()));
            radiusFromArcAndAlphaFormula.add(" = ");
            radiusFromArcAndAlphaFormula.add(MarkupTags.fractionOpen);
            radiusFromArcAndAlphaFormula.add(MarkupTags.counterOpen);
            radiusFromArcAndAlphaFormula.add("180");
            radiusFromArcAndAlphaFormula.add("*", CircleProperty2.Arc.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            radiusFromArcAndAlphaFormula.add(MarkupTags.counterClose);
            // The Alpha cell opens the denominator, so the denominator reads α*π.
            radiusFromArcAndAlphaFormula.add(MarkupTags.denominatorOpen, CircleProperty2.Alpha.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            radiusFromArcAndAlphaFormula.add("*");
            radiusFromArcAndAlphaFormula.add(unitSymbol);
            radiusFromArcAndAlphaFormula.add(MarkupTags.denominatorClose);
            radiusFromArcAndAlphaFormula.add(MarkupTags.fractionClose);
        }

        HashMap<Integer, Operand> known = null;

        // The map is created when at least one operand is given. If only one is given, the map has
        // a single entry and the other cell stays unbound.
        if (l != null || alpha != null) {
            known = new HashMap<>();
            if (l != null)
                known.put(CircleProperty2.Arc.ordinal(), l);
            if (alpha != null)
                known.put(CircleProperty2.Alpha.ordinal(), alpha);
        }

        return radiusFromArcAndAlphaFormula.build(known);
    }

    /**
     * No-argument form: sector area and angle both unbound.
     */
    public ResultHolder radiusFromSectorAndAlpha() {
        return radiusFromSectorAndAlpha(null, null);
    }

    /**
     * r = √(360·P₁ / (α·π)), so P₁ = 9π and α = 90 give √(3240π / 90π) = √36 = 6.
     */
    public ResultHolder radiusFromSectorAndAlpha(Operand p1, Operand alpha) {

        if (radiusFromSectorAndAlphaFormula == null) {
            radiusFromSectorAndAlphaFormula = new ExpressionBuilder(table);
            radiusFromSectorAndAlphaFormula.add(getTerm(CircleProperty2.Radius.ordinal()));
            radiusFromSectorAndAlphaFormula.add(" = ");
            radiusFromSectorAndAlphaFormula.add(MarkupTags.sqrtOpen);
            radiusFromSectorAndAlphaFormula.add(MarkupTags.fractionOpen);
            radiusFromSectorAndAlphaFormula.add(MarkupTags.counterOpen);
            radiusFromSectorAndAlphaFormula.add("360");
            radiusFromSectorAndAlphaFormula.add("*", CircleProperty2.Sector.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            radiusFromSectorAndAlphaFormula.add(MarkupTags.counterClose);
            radiusFromSectorAndAlphaFormula.add(MarkupTags.denominatorOpen, CircleProperty2.Alpha.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            radiusFromSectorAndAlphaFormula.add("*");
            radiusFromSectorAndAlphaFormula.add(unitSymbol);
            radiusFromSectorAndAlphaFormula.add(MarkupTags.denominatorClose);
            radiusFromSectorAndAlphaFormula.add(MarkupTags.fractionClose);
            radiusFromSectorAndAlphaFormula.add(MarkupTags.sqrtClose);
        }

        HashMap<Integer, Operand> known = null;

        if (p1 != null || alpha != null) {
            known = new HashMap<>();
            if (p1 != null)
                known.put(CircleProperty2.Sector.ordinal(), p1);
            if (alpha != null)
                known.put(CircleProperty2.Alpha.ordinal(), alpha);
        }

        return radiusFromSectorAndAlphaFormula.build(known);
    }

    /**
     * No-argument form: arc and sector both unbound.
     */
    public ResultHolder radiusFromSectorAndArc() {
        return radiusFromSectorAndArc(null, null);
    }

    /**
     * r = 2·P₁ / L, which rearranges P₁ = L·r / 2. The arc comes first in the parameter list. For
     * example, P₁ = 9π and L = 3π give 6.
     */
    public ResultHolder radiusFromSectorAndArc(Operand l, Operand p1) {

        if (radiusFromSectorAndArcFormula == null) {
            radiusFromSectorAndArcFormula = new ExpressionBuilder(table);
            radiusFromSectorAndArcFormula.add(getTerm(CircleProperty2.Radius.ordinal()));
            radiusFromSectorAndArcFormula.add(" = ");
            radiusFromSectorAndArcFormula.add(MarkupTags.fractionOpen);
            radiusFromSectorAndArcFormula.add(MarkupTags.counterOpen);
            radiusFromSectorAndArcFormula.add("2");
            radiusFromSectorAndArcFormula.add("*", CircleProperty2.Sector.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            radiusFromSectorAndArcFormula.add(MarkupTags.counterClose);
            // The arc sits alone in the denominator, hence NotDisplay, which matches the
            // numerator-only cases above.
            radiusFromSectorAndArcFormula.add(MarkupTags.denominatorOpen, CircleProperty2.Arc.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            radiusFromSectorAndArcFormula.add(MarkupTags.denominatorClose);
            radiusFromSectorAndArcFormula.add(MarkupTags.fractionClose);
        }

        HashMap<Integer, Operand> known = null;

        if (l != null || p1 != null) {
            known = new HashMap<>();
            if (l != null)
                known.put(CircleProperty2.Arc.ordinal(), l);
            if (p1 != null)
                known.put(CircleProperty2.Sector.ordinal(), p1);
        }

        return radiusFromSectorAndArcFormula.build(known);
    }

    /**
     * No-argument form: radius and angle both unbound.
     */
    public ResultHolder arcFromRadiusAndAlpha() {
        return arcFromRadiusAndAlpha(null, null);
    }

    /**
     * L = α·π·r / 180 with α in degrees, so r = 3 and α = 60 give π ≈ 3.14.
     */
    public ResultHolder arcFromRadiusAndAlpha(Operand r, Operand alpha) {

        if (arcFromRadiusAndAlphaFormula == null) {
            arcFromRadiusAndAlphaFormula = new ExpressionBuilder(table);
            arcFromRadiusAndAlphaFormula.add(getTerm(CircleProperty2.Arc.ordinal()));
            arcFromRadiusAndAlphaFormula.add(" = ");
            arcFromRadiusAndAlphaFormula.add(MarkupTags.fractionOpen);
            arcFromRadiusAndAlphaFormula.add(MarkupTags.counterOpen, CircleProperty2.Alpha.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            arcFromRadiusAndAlphaFormula.add("*");
            arcFromRadiusAndAlphaFormula.add(unitSymbol);
            arcFromRadiusAndAlphaFormula.add("*", CircleProperty2.Radius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            arcFromRadiusAndAlphaFormula.add(MarkupTags.counterClose);
            arcFromRadiusAndAlphaFormula.add(MarkupTags.denominatorOpen);
            arcFromRadiusAndAlphaFormula.add("180");
            arcFromRadiusAndAlphaFormula.add(MarkupTags.denominatorClose);
            arcFromRadiusAndAlphaFormula.add(MarkupTags.fractionClose);
        }

        HashMap<Integer, Operand> known = null;

        if (r != null || alpha != null) {
            known = new HashMap<>();
            if (r != null)
                known.put(CircleProperty2.Radius.ordinal(), r);
            if (alpha != null)
                known.put(CircleProperty2.Alpha.ordinal(), alpha);
        }

        return arcFromRadiusAndAlphaFormula.build(known);
    }

    /**
     * No-argument form: radius and sector both unbound.
     */
    public ResultHolder arcFromSector() {
        return arcFromSector(null, null);
    }

    /**
     * L = 2·P₁ / r, so r = 6 and P₁ = 9π give 3π ≈ 9.42. The radius is alone in the denominator.
     */
    public ResultHolder arcFromSector(Operand r, Operand p1) {

        if (arcFromSectorFormula == null) {
            arcFromSectorFormula = new ExpressionBuilder(table);
            arcFromSectorFormula.add(getTerm(CircleProperty2.Arc.ordinal()));
            arcFromSectorFormula.add(" = ");
            arcFromSectorFormula.add(MarkupTags.fractionOpen);
            arcFromSectorFormula.add(MarkupTags.counterOpen);
            arcFromSectorFormula.add("2");
            arcFromSectorFormula.add("*", CircleProperty2.Sector.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            arcFromSectorFormula.add(MarkupTags.counterClose);
            arcFromSectorFormula.add(MarkupTags.denominatorOpen, CircleProperty2.Radius.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            arcFromSectorFormula.add(MarkupTags.denominatorClose);
            arcFromSectorFormula.add(MarkupTags.fractionClose);
        }

        HashMap<Integer, Operand> known = null;

        if (r != null || p1 != null) {
            known = new HashMap<>();
            if (r != null)
                known.put(CircleProperty2.Radius.ordinal(), r);
            if (p1 != null)
                known.put(CircleProperty2.Sector.ordinal(), p1);
        }

        return arcFromSectorFormula.build(known);
    }

    /**
     * No-argument form: arc and radius both unbound.
     */
    public ResultHolder alphaFromArcAndRadius() {
        return alphaFromArcAndRadius(null, null);
    }

    /**
     * α = 180·L / (r·π), giving the angle in degrees, so L = π and r = 3 give 60.
     */
    public ResultHolder alphaFromArcAndRadius(Operand l, Operand r) {

        if (alphaFromArcAndRadiusFormula == null) {
            alphaFromArcAndRadiusFormula = new ExpressionBuilder(table);
            alphaFromArcAndRadiusFormula.add(getTerm(CircleProperty2.Alpha.ordinal()));
            alphaFromArcAndRadiusFormula.add(" = ");
            alphaFromArcAndRadiusFormula.add(MarkupTags.fractionOpen);
            alphaFromArcAndRadiusFormula.add(MarkupTags.counterOpen);
            alphaFromArcAndRadiusFormula.add("180");
            alphaFromArcAndRadiusFormula.add("*", CircleProperty2.Arc.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            alphaFromArcAndRadiusFormula.add(MarkupTags.counterClose);
            alphaFromArcAndRadiusFormula.add(MarkupTags.denominatorOpen, CircleProperty2.Radius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            alphaFromArcAndRadiusFormula.add("*");
            alphaFromArcAndRadiusFormula.add(unitSymbol);
            alphaFromArcAndRadiusFormula.add(MarkupTags.denominatorClose);
            alphaFromArcAndRadiusFormula.add(MarkupTags.fractionClose);
        }

        HashMap<Integer, Operand> known = null;

        if (l != null || r != null) {
            known = new HashMap<>();
            if (l != null)
                known.put(CircleProperty2.Arc.ordinal(), l);
            if (r != null)
                known.put(CircleProperty2.Radius.ordinal(), r);
        }

        return alphaFromArcAndRadiusFormula.build(known);

    }

    /**
     * No-argument form: sector area and radius both unbound.
     */
    public ResultHolder alphaFromSectorArea() {
        return alphaFromSectorArea(null, null);
    }

    /**
     * α = 360·P₁ / (r²·π), so P₁ = 9π and r = 6 give 3240π / 36π = 90.
     */
    public ResultHolder alphaFromSectorArea(Operand p1, Operand r) {

        if (alphaFromSectorAreaFormula == null) {
            alphaFromSectorAreaFormula = new ExpressionBuilder(table);
            alphaFromSectorAreaFormula.add(getTerm(CircleProperty2.Alpha.ordinal()));
            alphaFromSectorAreaFormula.add(" = ");
            alphaFromSectorAreaFormula.add(MarkupTags.fractionOpen);
            alphaFromSectorAreaFormula.add(MarkupTags.counterOpen);
            alphaFromSectorAreaFormula.add("360");
            alphaFromSectorAreaFormula.add("*", CircleProperty2.Sector.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            alphaFromSectorAreaFormula.add(MarkupTags.counterClose);
            // The radius opens the denominator as the base of the square, hence IfNotNaturalOrPI,
            // followed by the power tags and then *π.
            alphaFromSectorAreaFormula.add(MarkupTags.denominatorOpen, CircleProperty2.Radius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
            alphaFromSectorAreaFormula.add(MarkupTags.powOpen);
            alphaFromSectorAreaFormula.add("2");
            alphaFromSectorAreaFormula.add(MarkupTags.powClose);
            alphaFromSectorAreaFormula.add("*");
            alphaFromSectorAreaFormula.add(unitSymbol);
            alphaFromSectorAreaFormula.add(MarkupTags.denominatorClose);
            alphaFromSectorAreaFormula.add(MarkupTags.fractionClose);
        }

        HashMap<Integer, Operand> known = null;

        if (p1 != null || r != null) {
            known = new HashMap<>();
            if (p1 != null)
                known.put(CircleProperty2.Sector.ordinal(), p1);
            if (r != null)
                known.put(CircleProperty2.Radius.ordinal(), r);
        }

        return alphaFromSectorAreaFormula.build(known);

    }

    /**
     * No-argument form: radius and angle both unbound.
     */
    public ResultHolder sectorArea() {
        return sectorArea(null, null);
    }

    /**
     * P₁ = α·π·r² / 360, the sector's share of the full-circle area, so r = 6 and α = 90 give 9π ≈
     * 28.27.
     */
    public ResultHolder sectorArea(Operand r, Operand alpha) {

        if (sectorAreaFormula == null) {
            sectorAreaFormula = new ExpressionBuilder(table);
            sectorAreaFormula.add(getTerm(CircleProperty2.Sector.ordinal()));
            sectorAreaFormula.add(" = ");
            sectorAreaFormula.add(MarkupTags.fractionOpen);
            sectorAreaFormula.add(MarkupTags.counterOpen, CircleProperty2.Alpha.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            sectorAreaFormula.add("*");
            sectorAreaFormula.add(unitSymbol);
            sectorAreaFormula.add("*", CircleProperty2.Radius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
            sectorAreaFormula.add(MarkupTags.powOpen);
            sectorAreaFormula.add("2");
            sectorAreaFormula.add(MarkupTags.powClose);
            sectorAreaFormula.add(MarkupTags.counterClose);
            sectorAreaFormula.add(MarkupTags.denominatorOpen);
            sectorAreaFormula.add("360");
            sectorAreaFormula.add(MarkupTags.denominatorClose);
            sectorAreaFormula.add(MarkupTags.fractionClose);
        }

        HashMap<Integer, Operand> known = null;

        if (r != null || alpha != null) {
            known = new HashMap<>();
            if (r != null)
                known.put(CircleProperty2.Radius.ordinal(), r);
            if (alpha != null)
                known.put(CircleProperty2.Alpha.ordinal(), alpha);
        }

        return sectorAreaFormula.build(known);
    }

    /**
     * No-argument form: radius and arc both unbound.
     */
    public ResultHolder sectorFromRadiusAndArc() {
        return sectorFromRadiusAndArc(null, null);
    }

    /**
     * P₁ = r·L / 2, with the radius first in the parameter list, unlike radiusFromSectorAndArc,
     * which takes the arc first. For example, r = 6 and L = 3π give 9π.
     */
    public ResultHolder sectorFromRadiusAndArc(Operand r, Operand l) {

        if (sectorFromRadiusAndArcFormula == null) {
            sectorFromRadiusAndArcFormula = new ExpressionBuilder(table);
            sectorFromRadiusAndArcFormula.add(getTerm(CircleProperty2.Sector.ordinal()));
            sectorFromRadiusAndArcFormula.add(" = ");
            sectorFromRadiusAndArcFormula.add(MarkupTags.fractionOpen);
            sectorFromRadiusAndArcFormula.add(MarkupTags.counterOpen, CircleProperty2.Radius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            sectorFromRadiusAndArcFormula.add("*", CircleProperty2.Arc.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            sectorFromRadiusAndArcFormula.add(MarkupTags.counterClose);
            sectorFromRadiusAndArcFormula.add(MarkupTags.denominatorOpen);
            sectorFromRadiusAndArcFormula.add("2");
            sectorFromRadiusAndArcFormula.add(MarkupTags.denominatorClose);
            sectorFromRadiusAndArcFormula.add(MarkupTags.fractionClose);
        }

        HashMap<Integer, Operand> known = null;

        if (r != null || l != null) {
            known = new HashMap<>();
            if (r != null)
                known.put(CircleProperty2.Radius.ordinal(), r);
            if (l != null)
                known.put(CircleProperty2.Arc.ordinal(), l);
        }

        return sectorFromRadiusAndArcFormula.build(known);
    }

    /**
     * No-argument form: radius and angle both unbound.
     */
    public ResultHolder segmentArea() {
        return segmentArea(null, null);
    }

    /**
     * Segment area is the sector minus the triangle under the chord: α·π·r² / 360 − r²·sin α / 2.
     * Both terms share the Radius and Alpha cells, so a single binding of each fills both terms.
     * Reading α as degrees, r = 2 and α = 90 give π − 2 ≈ 1.14.
     */
    public ResultHolder segmentArea(Operand r, Operand alpha) {

        if (segmentAreaFormula == null) {
            segmentAreaFormula = new ExpressionBuilder(table);
            segmentAreaFormula.add(getTerm(CircleProperty2.Segment.ordinal()));
            segmentAreaFormula.add(" = ");
            segmentAreaFormula.add(MarkupTags.fractionOpen);
            segmentAreaFormula.add(MarkupTags.counterOpen, CircleProperty2.Alpha.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            segmentAreaFormula.add("*");
            segmentAreaFormula.add(unitSymbol);
            segmentAreaFormula.add("*", CircleProperty2.Radius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
            segmentAreaFormula.add(MarkupTags.powOpen);
            segmentAreaFormula.add("2");
            segmentAreaFormula.add(MarkupTags.powClose);
            segmentAreaFormula.add(MarkupTags.counterClose);
            segmentAreaFormula.add(MarkupTags.denominatorOpen);
            segmentAreaFormula.add("360");
            segmentAreaFormula.add(MarkupTags.denominatorClose);
            segmentAreaFormula.add(MarkupTags.fractionClose);
            // The minus sign joins two whole fractions, each opened and closed separately.
            segmentAreaFormula.add(" - ");
            segmentAreaFormula.add(MarkupTags.fractionOpen);
            segmentAreaFormula.add(MarkupTags.counterOpen, CircleProperty2.Radius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
            segmentAreaFormula.add(MarkupTags.powOpen);
            segmentAreaFormula.add("2");
            segmentAreaFormula.add(MarkupTags.powClose);
            segmentAreaFormula.add("*");
            // The text sin is placed before the Alpha cell, with the same bracket mode the angle
            // gets elsewhere.
            segmentAreaFormula.add("sin", CircleProperty2.Alpha.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            segmentAreaFormula.add(MarkupTags.counterClose);
            segmentAreaFormula.add(MarkupTags.denominatorOpen);
            segmentAreaFormula.add("2");
            segmentAreaFormula.add(MarkupTags.denominatorClose);
            segmentAreaFormula.add(MarkupTags.fractionClose);
        }

        HashMap<Integer, Operand> known = null;

        if (r != null || alpha != null) {
            known = new HashMap<>();
            if (r != null)
                known.put(CircleProperty2.Radius.ordinal(), r);
            if (alpha != null)
                known.put(CircleProperty2.Alpha.ordinal(), alpha);
        }

        return segmentAreaFormula.build(known);
    }

    /**
     * No-argument form: radius and apothem both unbound.
     */
    public ResultHolder chord() {
        return chord(null, null);
    }

    /**
     * c = 2·√(r² − a²), so r = 5 and a = 3 give 8. This formula is not cached, so a new builder is
     * created on every call. The radicand is negative when a exceeds r.
     */
    public ResultHolder chord(Operand r, Operand d) {

        ExpressionBuilder ads = new ExpressionBuilder(table);
        ads.add(getTerm(CircleProperty2.Chord.ordinal()));
        ads.add(" = ");
        ads.add("2");
        ads.add("*");
        // The sqrt open tag carries the Radius cell, so r² begins right inside the root. Likewise,
        // the ' - ' text carries the Apothem cell.
        ads.add(MarkupTags.sqrtOpen, CircleProperty2.Radius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        ads.add(MarkupTags.powOpen);
        ads.add("2");
        ads.add(MarkupTags.powClose);
        ads.add(" - ", CircleProperty2.Apothem.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        ads.add(MarkupTags.powOpen);
        ads.add("2");
        ads.add(MarkupTags.powClose);
        ads.add(MarkupTags.sqrtClose);

        HashMap<Integer, Operand> known = null;

        if (r != null || d != null) {
            known = new HashMap<>();
            if (r != null)
                known.put(CircleProperty2.Radius.ordinal(), r);
            // The second parameter is stored under the Apothem cell.
            if (d != null)
                known.put(CircleProperty2.Apothem.ordinal(), d);
        }

        return ads.build(known);
    }

    /**
     * No-argument form: chord and apothem both unbound.
     */
    public ResultHolder radiusFromChordAndApothem() {
        return radiusFromChordAndApothem(null, null);
    }

    /**
     * r = √(c² + 4a²) / 2, so c = 8 and a = 3 give √100 / 2 = 5. Like chord, the formula is
     * rebuilt on every call.
     */
    public ResultHolder radiusFromChordAndApothem(Operand c, Operand a) {

        ExpressionBuilder ads = new ExpressionBuilder(table);
        ads.add(getTerm(CircleProperty2.Radius.ordinal()));
        ads.add(" = ");
        ads.add(MarkupTags.fractionOpen);
        ads.add(MarkupTags.counterOpen);
        ads.add(MarkupTags.sqrtOpen, CircleProperty2.Chord.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        ads.add(MarkupTags.powOpen);
        ads.add("2");
        ads.add(MarkupTags.powClose);
        ads.add(" + ");
        ads.add("4");
        // The constant 4 and the apothem form 4*a², which is added to c² inside the same root.
        ads.add("*", CircleProperty2.Apothem.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        ads.add(MarkupTags.powOpen);
        ads.add("2");
        ads.add(MarkupTags.powClose);
        ads.add(MarkupTags.sqrtClose);
        ads.add(MarkupTags.counterClose);
        ads.add(MarkupTags.denominatorOpen);
        ads.add("2");
        ads.add(MarkupTags.denominatorClose);
        ads.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> known = null;

        if (c != null || a != null) {
            known = new HashMap<>();
            if (c != null)
                known.put(CircleProperty2.Chord.ordinal(), c);
            if (a != null)
                known.put(CircleProperty2.Apothem.ordinal(), a);
        }

        return ads.build(known);
    }

    /**
     * No-argument form: radius and chord both unbound.
     */
    public ResultHolder apothemFromRadiusAndChord() {
        return apothemFromRadiusAndChord(null, null);
    }

    /**
     * a = √(4r² − c²) / 2, so r = 5 and c = 8 give √36 / 2 = 3. The root is real only while c is
     * at most 2r.
     */
    public ResultHolder apothemFromRadiusAndChord(Operand r, Operand c) {

        ExpressionBuilder ads = new ExpressionBuilder(table);
        ads.add(getTerm(CircleProperty2.Apothem.ordinal()));
        ads.add(" = ");
        ads.add(MarkupTags.fractionOpen);
        ads.add(MarkupTags.counterOpen);
        ads.add(MarkupTags.sqrtOpen);
        ads.add("4");
        ads.add("*", CircleProperty2.Radius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        ads.add(MarkupTags.powOpen);
        ads.add("2");
        ads.add(MarkupTags.powClose);
        // Subtracts c² from 4r² inside the root, and the sqrtClose tag then ends the numerator.
        ads.add(" - ", CircleProperty2.Chord.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        ads.add(MarkupTags.powOpen);
        ads.add("2");
        ads.add(MarkupTags.powClose);
        ads.add(MarkupTags.sqrtClose);
        ads.add(MarkupTags.counterClose);
        ads.add(MarkupTags.denominatorOpen);
        ads.add("2");
        ads.add(MarkupTags.denominatorClose);
        ads.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> known = null;

        // The chord is inserted before the radius. The order has no effect because the two keys
        // differ.
        if (c != null || r != null) {
            known = new HashMap<>();
            if (c != null)
                known.put(CircleProperty2.Chord.ordinal(), c);
            if (r != null)
                known.put(CircleProperty2.Radius.ordinal(), r);
        }

        return ads.build(known);
    }

}
