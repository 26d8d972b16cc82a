/*
 * Builds display-ready formulas that relate the measures of a sphere and of its sector, segment
 * and cap, such as radius, diameter, volume, surface and segment values. Each formula method
 * creates an ExpressionBuilder over the shared table and appends the result term from getTerm,
 * then " = ", then number, operator and markup tokens with the measure cells they need, and
 * finally calls build. Cells are keyed by MeasureType ordinals, both in the table from
 * getFirstButton and in the match map that carries any Operand values the caller supplies into
 * build. Every formula has a zero-argument overload that passes nulls, and many formulas are
 * algebraic inverses of one another, so one set of values (R = 5, h = 2, a = 4) checks most of
 * them.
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
 * The match maps below are HashMap<Integer, Operand> keyed by ordinals, which Android lint's
 * UseSparseArrays check would flag, so the check is silenced for the whole class.
 */
@SuppressLint("UseSparseArrays")
public class SphereFormulas extends FormulaBuilder {

    /**
     * Delegates to the table constructor with a fresh table from getFirstButton, so each instance
     * made this way gets its own CellMap; symbols is not set on this path.
     */
    public SphereFormulas(){
        this(getFirstButton());
    }

    /**
     * Stores the table that every formula method passes to its ExpressionBuilder; symbols is left
     * untouched.
     */
    public SphereFormulas(CellMap table){
        this.table = table;
    }

    /**
     * Like the table constructor, but also stores a symbols map, for example the one from
     * getSecondButton, whose keys are the same ordinals the table uses.
     */
    public SphereFormulas(CellMap table, LinkedHashMap<Integer, String> symbols){
        this.table = table;
        this.symbols = symbols;
    }

    /**
     * Creates thirteen cells, one per measure. Each is keyed by its MeasureType ordinal and gets a
     * one-element symbol array, a unit list from Units and a Quantity. Subscripts separate
     * measures that share a letter: P, P₁, P₂, P₃ and P₄ are the sphere, great-circle, sector,
     * segment and cap areas, and V, V₂ and V₃ are the sphere, sector and segment volumes. Only the
     * radius symbol "R" is not passed through Translator.
     */
    public static CellMap getFirstButton(){
        CellMap table = new CellMap();
        table.setCell(MeasureType.Radius.ordinal(), new String[]{"R"}, Units.sideUnits(), Quantity.Side);
        table.setCell(MeasureType.Diameter.ordinal(), new String[]{Translator.translate("D")}, Units.sideUnits(), Quantity.Side);
        table.setCell(MeasureType.Volume.ordinal(), new String[]{Translator.translate("V")}, Units.volumeUnits(), Quantity.Area);
        table.setCell(MeasureType.Area.ordinal(), new String[]{Translator.translate("P")}, Units.areaUnits(), Quantity.Area);
        table.setCell(MeasureType.AreaGreatCircle.ordinal(), new String[]{Translator.translate("P\u2081")}, Units.areaUnits(), Quantity.Area);
        table.setCell(MeasureType.PerimeterGreatCircle.ordinal(), new String[]{Translator.translate("O\u2081")}, Units.perimeterUnits(), Quantity.Area);
        table.setCell(MeasureType.SectorArea.ordinal(), new String[]{Translator.translate("P\u2082")}, Units.areaUnits(), Quantity.Area);
        table.setCell(MeasureType.SectorVolume.ordinal(), new String[]{Translator.translate("V\u2082")}, Units.volumeUnits(), Quantity.Area);
        table.setCell(MeasureType.SegmentRadius.ordinal(), new String[]{Translator.translate("a")}, Units.sideUnits(), Quantity.Side);
        table.setCell(MeasureType.SegmentHeight.ordinal(), new String[]{Translator.translate("h")}, Units.heightUnits(), Quantity.Side);
        table.setCell(MeasureType.SegmentArea.ordinal(), new String[]{Translator.translate("P\u2083")}, Units.areaUnits(), Quantity.Area);
        table.setCell(MeasureType.SegmentVolume.ordinal(), new String[]{Translator.translate("V\u2083")}, Units.volumeUnits(), Quantity.Area);
        table.setCell(MeasureType.CapArea.ordinal(), new String[]{Translator.translate("P\u2084")}, Units.areaUnits(), Quantity.Area);
        return table;
    }

    /**
     * Maps the same thirteen ordinals to translated Polish names. A LinkedHashMap iterates in
     * insertion order, so the entries come out in the order they are put here, which places
     * SectorVolume before SectorArea and SegmentVolume before SegmentArea, unlike getFirstButton.
     */
    public static LinkedHashMap<Integer, String> getSecondButton(){
        LinkedHashMap<Integer, String> symbols = new LinkedHashMap<>();
        symbols.put(MeasureType.Radius.ordinal(), Translator.translate("Promień"));
        symbols.put(MeasureType.Diameter.ordinal(), Translator.translate("Średnica"));
        symbols.put(MeasureType.Volume.ordinal(), Translator.translate("Objętość"));
        symbols.put(MeasureType.Area.ordinal(), Translator.translate("Pole"));
        symbols.put(MeasureType.AreaGreatCircle.ordinal(), Translator.translate("Pole koła wielkiego"));
        symbols.put(MeasureType.PerimeterGreatCircle.ordinal(), Translator.translate("Obwód koła wielkiego"));
        symbols.put(MeasureType.SectorVolume.ordinal(), Translator.translate("Objętość wycinka kuli"));
        symbols.put(MeasureType.SectorArea.ordinal(), Translator.translate("Pole wycinka kuli"));
        symbols.put(MeasureType.SegmentRadius.ordinal(), Translator.translate("Promień podstawy odcinka kuli"));
        symbols.put(MeasureType.SegmentHeight.ordinal(), Translator.translate("Wysokość odcinka kuli"));
        symbols.put(MeasureType.SegmentVolume.ordinal(), Translator.translate("Objętość odcinka kuli"));
        symbols.put(MeasureType.SegmentArea.ordinal(), Translator.translate("Pole odcinka kuli"));
        symbols.put(MeasureType.CapArea.ordinal(), Translator.translate("Pole czaszy kuli"));
        return symbols;
    }

    /**
     * Returns the symbolic sphere surface formula, exactly what surfaceArea gives with no radius.
     */
    public ResultHolder getThirdButton() {
        return surfaceArea((Operand) null);
    }

    /**
     * Builds P = 4·π·R². Tokens are appended strictly left to right, so the powOpen/"2"/powClose
     * group placed directly after the Radius operand squares R alone and not the whole product.
     * Example: R = 2 gives 4·π·4 = 16π ≈ 50.27, and radiusFromArea maps that back to 2.
     */
    public ResultHolder surfaceArea(Operand radius){
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(MeasureType.Area.ordinal()));
        builder.add(" = ");
        builder.add("4");
        builder.add("*");
        builder.add(MarkupTags.pi);
        // The three-argument add emits "*" followed by the Radius cell. Throughout this class
        // IfNotNaturalOrPI is passed exactly where an exponent follows the operand, and
        // IfNotSimpleOrRoot, IfNotSimple or NotDisplay is passed everywhere else.
        builder.add("*", MeasureType.Radius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        // match stays null when no radius is given, so build receives null rather than an empty
        // map. A supplied Operand is stored under the Radius ordinal, the same key the operand
        // slot above names.
        HashMap<Integer, Operand> match = null;
        if(radius != null) {
            match = new HashMap<>();
            match.put(MeasureType.Radius.ordinal(), radius);
        }
        return builder.build(match);
    }

    /**
     * Symbolic overload that passes a null radius.
     */
    public ResultHolder diameter(){
        return diameter((Operand) null);
    }

    /**
     * Builds D = 2·R. Example: R = 3 gives D = 6, and radiusFromDiameter is the inverse.
     */
    public ResultHolder diameter(Operand radius){
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(MeasureType.Diameter.ordinal()));
        builder.add(" = ");
        builder.add("2");
        builder.add("*", MeasureType.Radius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        HashMap<Integer, Operand> match = null;
        if(radius != null) {
            match = new HashMap<>();
            match.put(MeasureType.Radius.ordinal(), radius);
        }
        return builder.build(match);
    }

    public ResultHolder radiusFromDiameter(){
        return radiusFromDiameter((Operand) null);
    }

    /**
     * Builds R = D/2 as a fraction. The order is fractionOpen, then counterOpen carrying the
     * Diameter cell, counterClose, the denominator "2", and fractionClose, with each open tag
     * closed in nesting order. Example: D = 10 gives R = 5.
     */
    public ResultHolder radiusFromDiameter(Operand diameter){
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(MeasureType.Radius.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        // NotDisplay is passed only where the operand directly follows an opening fraction part or
        // the " = " token, as it does here.
        builder.add(MarkupTags.counterOpen, MeasureType.Diameter.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> match = null;
        if(diameter != null) {
            match = new HashMap<>();
            match.put(MeasureType.Diameter.ordinal(), diameter);
        }
        return builder.build(match);
    }

    public ResultHolder radiusFromArea(){
        return radiusFromArea((Operand) null);
    }

    /**
     * Inverse of surfaceArea, R = √(P/(4π)), with the whole fraction nested between sqrtOpen and
     * sqrtClose. Example: P = 16π gives √4 = 2, the radius from surfaceArea's example.
     */
    public ResultHolder radiusFromArea(Operand area){
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(MeasureType.Radius.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.sqrtOpen);
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, MeasureType.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("4");
        builder.add("*");
        builder.add(MarkupTags.pi);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        builder.add(MarkupTags.sqrtClose);
        HashMap<Integer, Operand> match = null;
        if(area != null) {
            match = new HashMap<>();
            match.put(MeasureType.Area.ordinal(), area);
        }
        return builder.build(match);
    }

    public ResultHolder radiusFromVolume(){
        return radiusFromVolume((Operand) null);
    }

    /**
     * Inverse of volume, R = ∛(3V/(4π)). The sqrtPowOpen/"3"/sqrtPowEnd group placed right after
     * sqrtOpen supplies the root degree 3 before the radicand. Example: V = 36π gives 3·36π/(4π) =
     * 27, so R = 3.
     */
    public ResultHolder radiusFromVolume(Operand volume){
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(MeasureType.Radius.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.sqrtOpen);
        builder.add(MarkupTags.sqrtPowOpen);
        builder.add("3");
        builder.add(MarkupTags.sqrtPowEnd);
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("3");
        // IfNotSimple appears only here in this class, where the operand follows the literal 3
        // inside the numerator.
        builder.add("*", MeasureType.Volume.ordinal(), ExpressionToken.BracketMode.IfNotSimple);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("4");
        builder.add("*");
        builder.add(MarkupTags.pi);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        builder.add(MarkupTags.sqrtClose);
        HashMap<Integer, Operand> match = null;
        if(volume != null) {
            match = new HashMap<>();
            match.put(MeasureType.Volume.ordinal(), volume);
        }
        return builder.build(match);
    }

    public ResultHolder volume(){
        return volume((Operand) null);
    }

    /**
     * Builds V = 4·π·R³/3, with the cube on R inside the numerator and 3 alone in the denominator.
     * Example: R = 3 gives 4·π·27/3 = 36π ≈ 113.1, which radiusFromVolume maps back to 3.
     */
    public ResultHolder volume(Operand radius){
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(MeasureType.Volume.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("4");
        builder.add("*");
        builder.add(MarkupTags.pi);
        builder.add("*", MeasureType.Radius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("3");
        builder.add(MarkupTags.powClose);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("3");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> match = null;
        if(radius != null) {
            match = new HashMap<>();
            match.put(MeasureType.Radius.ordinal(), radius);
        }
        return builder.build(match);
    }

    /**
     * Symbolic form with both operands null, so build receives a null map.
     */
    public ResultHolder sectorVolume(){
        return sectorVolume((Operand)null, (Operand)null);
    }

    /**
     * Builds the sector volume V₂ = 2·π·R²·h/3 for a sector whose cap has height h. Example: R =
     * 3, h = 1 gives 18π/3 = 6π ≈ 18.85. The parameters come as (radius, segmentHeight), while the
     * puts below run in the other order; each value goes under its own ordinal, so the order of
     * the puts has no effect.
     */
    public ResultHolder sectorVolume(Operand radius, Operand segmentHeight){
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(MeasureType.SectorVolume.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("2");
        builder.add("*");
        builder.add(MarkupTags.pi);
        builder.add("*", MeasureType.Radius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add("*", MeasureType.SegmentHeight.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("3");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> match = null;
        // The map is created when at least one operand is given and holds only the operands
        // supplied. With radius alone it has a single Radius entry and no SegmentHeight key.
        if(segmentHeight != null || radius != null) {
            match = new HashMap<>();
            if(segmentHeight != null) match.put(MeasureType.SegmentHeight.ordinal(), segmentHeight);
            if(radius != null) match.put(MeasureType.Radius.ordinal(), radius);
        }
        return builder.build(match);
    }

    public ResultHolder segmentHeightFromSectorVolume(){
        return segmentHeightFromSectorVolume((Operand) null, (Operand) null);
    }

    /**
     * Solves the sector volume formula for h, giving h = 3·V₂/(2·π·R²). Example: V₂ = 6π and R = 3
     * give 18π/(18π) = 1, which recovers sectorVolume's example. The parameters come as (radius,
     * sectorVolume).
     */
    public ResultHolder segmentHeightFromSectorVolume(Operand radius, Operand sectorVolume){
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(MeasureType.SegmentHeight.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("3");
        builder.add("*", MeasureType.SectorVolume.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add("*");
        builder.add(MarkupTags.pi);
        builder.add("*", MeasureType.Radius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> match = null;
        if(sectorVolume != null || radius != null) {
            match = new HashMap<>();
            if(sectorVolume != null) match.put(MeasureType.SectorVolume.ordinal(), sectorVolume);
            if(radius != null) match.put(MeasureType.Radius.ordinal(), radius);
        }
        return builder.build(match);
    }

    public ResultHolder radiusFromSectorVolume(){
        return radiusFromSectorVolume((Operand) null, (Operand) null);
    }

    /**
     * Solves the same formula for R by isolating R², giving R = √(3·V₂/(2·π·h)). Example: V₂ = 6π
     * and h = 1 give √(18π/(2π)) = √9 = 3. The parameters come as (sectorVolume, segmentHeight),
     * the reverse of sectorVolume's order.
     */
    public ResultHolder radiusFromSectorVolume(Operand sectorVolume, Operand segmentHeight){
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(MeasureType.Radius.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.sqrtOpen);
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("3");
        builder.add("*", MeasureType.SectorVolume.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add("*");
        builder.add(MarkupTags.pi);
        builder.add("*", MeasureType.SegmentHeight.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        builder.add(MarkupTags.sqrtClose);
        HashMap<Integer, Operand> match = null;
        if(sectorVolume != null || segmentHeight != null) {
            match = new HashMap<>();
            if(sectorVolume != null) match.put(MeasureType.SectorVolume.ordinal(), sectorVolume);
            if(segmentHeight != null) match.put(MeasureType.SegmentHeight.ordinal(), segmentHeight);
        }
        return builder.build(match);
    }

    public ResultHolder sectorVolumeFromCapArea(){
        return sectorVolumeFromCapArea((Operand) null, (Operand) null);
    }

    /**
     * Builds V₂ = R·P₄/3, which replaces 2πRh inside 2πR²h/3 with the cap area P₄. The Radius cell
     * rides on counterOpen and the CapArea cell on the following "*". Example: R = 3 and P₄ = 6π
     * give 3·6π/3 = 6π, matching sectorVolume for h = 1.
     */
    public ResultHolder sectorVolumeFromCapArea(Operand radius, Operand capArea){
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(MeasureType.SectorVolume.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, MeasureType.Radius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*", MeasureType.CapArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("3");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> match = null;
        if(capArea != null || radius != null) {
            match = new HashMap<>();
            if(capArea != null) match.put(MeasureType.CapArea.ordinal(), capArea);
            if(radius != null) match.put(MeasureType.Radius.ordinal(), radius);
        }
        return builder.build(match);
    }

    public ResultHolder segmentRadius(){
        return segmentRadius((Operand) null, (Operand) null);
    }

    /**
     * Builds the base radius of a segment, a = √(h·(2R − h)). SegmentHeight is named twice, once
     * on sqrtOpen and once after "-", and both slots use the same ordinal, for which match holds
     * one entry. The literal "(" and ")" make h multiply the whole difference. Example: R = 5 and
     * h = 2 give √(2·8) = 4.
     */
    public ResultHolder segmentRadius(Operand radius, Operand segmentHeight){
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(MeasureType.SegmentRadius.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.sqrtOpen, MeasureType.SegmentHeight.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*");
        builder.add("(");
        builder.add("2");
        builder.add("*", MeasureType.Radius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("-", MeasureType.SegmentHeight.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(")");
        builder.add(MarkupTags.sqrtClose);
        HashMap<Integer, Operand> match = null;
        if(radius != null || segmentHeight != null) {
            match = new HashMap<>();
            if(radius != null) match.put(MeasureType.Radius.ordinal(), radius);
            if(segmentHeight != null) match.put(MeasureType.SegmentHeight.ordinal(), segmentHeight);
        }
        return builder.build(match);
    }

    public ResultHolder radiusFromSegment(){
        return radiusFromSegment((Operand) null, (Operand) null);
    }

    /**
     * Gives the sphere radius from a segment, R = (a² + h²)/(2h), where each addExponent(2)
     * squares the operand just added. Example: a = 4 and h = 2 give 20/4 = 5, which agrees with
     * segmentRadius.
     */
    public ResultHolder radiusFromSegment(Operand segmentHeight, Operand segmentRadius){
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(MeasureType.Radius.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, MeasureType.SegmentRadius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.addExponent(2);
        builder.add("+", MeasureType.SegmentHeight.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.addExponent(2);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add("*", MeasureType.SegmentHeight.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> match = null;
        if(segmentHeight != null || segmentRadius != null) {
            match = new HashMap<>();
            if(segmentHeight != null) match.put(MeasureType.SegmentHeight.ordinal(), segmentHeight);
            if(segmentRadius != null) match.put(MeasureType.SegmentRadius.ordinal(), segmentRadius);
        }
        return builder.build(match);
    }

    public ResultHolder segmentHeight(){
        return segmentHeight((Operand) null, (Operand) null);
    }

    /**
     * Builds h = R − √(R² − a²), with the Radius cell riding on the " = " token with NotDisplay
     * and followed by "-" and the root. Of the two heights R ± √(R² − a²) that share base radius
     * a, only the one not exceeding R comes out. Example: R = 5 and a = 4 give 5 − 3 = 2, and the
     * other cap, of height 8, is not produced. When a > R the radicand is negative.
     */
    public ResultHolder segmentHeight(Operand radius, Operand segmentRadius){
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(MeasureType.SegmentHeight.ordinal()));
        builder.add(" = ", MeasureType.Radius.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add("-");
        builder.add(MarkupTags.sqrtOpen, MeasureType.Radius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.addExponent(2);
        builder.add("-", MeasureType.SegmentRadius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.addExponent(2);
        builder.add(MarkupTags.sqrtClose);
        HashMap<Integer, Operand> match = null;
        if(radius != null || segmentRadius != null) {
            match = new HashMap<>();
            if(radius != null) match.put(MeasureType.Radius.ordinal(), radius);
            if(segmentRadius != null) match.put(MeasureType.SegmentRadius.ordinal(), segmentRadius);
        }
        return builder.build(match);
    }

    public ResultHolder capArea(){
        return capArea((Operand) null, (Operand) null);
    }

    /**
     * Builds the cap surface P₄ = 2·π·R·h. Example: R = 5 and h = 2 give 20π ≈ 62.83, the same
     * value capAreaFromSegment gives from a = 4 and h = 2.
     */
    public ResultHolder capArea(Operand radius, Operand segmentHeight){
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(MeasureType.CapArea.ordinal()));
        builder.add(" = ");
        builder.add("2");
        builder.add("*");
        builder.add(MarkupTags.pi);
        builder.add("*", MeasureType.Radius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*", MeasureType.SegmentHeight.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        HashMap<Integer, Operand> match = null;
        if(radius != null || segmentHeight != null) {
            match = new HashMap<>();
            if(radius != null) match.put(MeasureType.Radius.ordinal(), radius);
            if(segmentHeight != null) match.put(MeasureType.SegmentHeight.ordinal(), segmentHeight);
        }
        return builder.build(match);
    }

    /**
     * Even with no operands, type still selects both the result term and the divisor.
     */
    public ResultHolder solveSectorVolume(int type) {
        return solveSectorVolume(type, (Operand) null, (Operand) null);
    }

    /**
     * Solves V₂ = R·P₄/3 for whichever of R and P₄ type names, written as 3·V₂ over the other one.
     * var is stored under paramId, not under type, so it always fills the denominator.
     */
    public ResultHolder solveSectorVolume(int type, Operand sectorVolume, Operand var) {
        // When type is CapArea the divisor is Radius, giving P₄ = 3·V₂/R. Any other type, Radius
        // included, gets CapArea as the divisor, giving 3·V₂/P₄ under that type's term. Example:
        // type CapArea with V₂ = 6π and var = 3 gives P₄ = 6π.
        int paramId = type == MeasureType.CapArea.ordinal()? MeasureType.Radius.ordinal(): MeasureType.CapArea.ordinal();
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(type));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("3");
        builder.add("*", MeasureType.SectorVolume.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen, paramId, ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> match = null;
        if(sectorVolume != null || var != null) {
            match = new HashMap<>();
            if(sectorVolume != null) match.put(MeasureType.SectorVolume.ordinal(), sectorVolume);
            if(var != null) match.put(paramId, var);
        }
        return builder.build(match);
    }

    public ResultHolder sectorArea(){
        return sectorArea((Operand) null, (Operand) null, (Operand) null);
    }

    /**
     * Builds the sector's total surface P₂ = π·R·(2h + a), which is the cap 2πRh plus the cone's
     * lateral surface πRa. Example: R = 5, h = 2 and a = 4 give 5π·8 = 40π ≈ 125.66. Each of the
     * three operands is an independent optional entry in match.
     */
    public ResultHolder sectorArea(Operand radius, Operand segmentHeight, Operand segmentRadius){
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(MeasureType.SectorArea.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.pi);
        builder.add("*", MeasureType.Radius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*");
        builder.add("(");
        builder.add("2");
        builder.add("*", MeasureType.SegmentHeight.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("+", MeasureType.SegmentRadius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(")");
        HashMap<Integer, Operand> match = null;
        if(radius != null || segmentHeight != null || segmentRadius != null) {
            match = new HashMap<>();
            if(radius != null) match.put(MeasureType.Radius.ordinal(), radius);
            if(segmentHeight != null) match.put(MeasureType.SegmentHeight.ordinal(), segmentHeight);
            if(segmentRadius != null) match.put(MeasureType.SegmentRadius.ordinal(), segmentRadius);
        }
        return builder.build(match);
    }

    public ResultHolder solveCapArea(int type) {
        return solveCapArea(type, (Operand) null, (Operand) null);
    }

    /**
     * Solves P₄ = 2·π·R·h for one factor, with CapArea alone in the numerator and 2·π times the
     * other factor below. Solving for Radius divides by SegmentHeight, giving R = P₄/(2πh). Any
     * other type divides by Radius, giving h = P₄/(2πR). Example: P₄ = 20π and h = 2 give R = 5.
     */
    public ResultHolder solveCapArea(int type, Operand capArea, Operand var) {
        int paramId = type == MeasureType.Radius.ordinal()? MeasureType.SegmentHeight.ordinal(): MeasureType.Radius.ordinal();
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(type));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, MeasureType.CapArea.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add("*");
        builder.add(MarkupTags.pi);
        builder.add("*", paramId, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> match = null;
        if(capArea != null || var != null) {
            match = new HashMap<>();
            if(capArea != null) match.put(MeasureType.CapArea.ordinal(), capArea);
            if(var != null) match.put(paramId, var);
        }
        return builder.build(match);
    }

    public ResultHolder capAreaFromSegment(){
        return capAreaFromSegment((Operand) null, (Operand) null);
    }

    /**
     * Builds P₄ = π·(a² + h²), the cap area from the segment's own measures. This equals 2πRh
     * because 2Rh = a² + h². The SegmentRadius cell rides on the literal "(", so both squares sit
     * inside the bracket. Example: a = 4 and h = 2 give 20π.
     */
    public ResultHolder capAreaFromSegment(Operand segmentHeight, Operand segmentRadius){
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(MeasureType.CapArea.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.pi);
        builder.add("*");
        builder.add("(", MeasureType.SegmentRadius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.addExponent(2);
        builder.add("+", MeasureType.SegmentHeight.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.addExponent(2);
        builder.add(")");
        HashMap<Integer, Operand> match = null;
        if(segmentRadius != null || segmentHeight != null) {
            match = new HashMap<>();
            if(segmentRadius != null) match.put(MeasureType.SegmentRadius.ordinal(), segmentRadius);
            if(segmentHeight != null) match.put(MeasureType.SegmentHeight.ordinal(), segmentHeight);
        }
        return builder.build(match);
    }

    public ResultHolder segmentFromCapArea(int type) {
        return segmentFromCapArea(type, (Operand) null, (Operand) null);
    }

    /**
     * Inverts P₄ = π·(a² + h²) for whichever of a and h type names, as √(P₄/π − x²), where x is
     * the paramId cell. Type SegmentRadius subtracts h², and any other type subtracts a². Example:
     * type SegmentRadius with P₄ = 20π and var h = 2 gives √(20 − 4) = 4.
     */
    public ResultHolder segmentFromCapArea(int type, Operand capArea, Operand var) {
        int paramId = type == MeasureType.SegmentRadius.ordinal()? MeasureType.SegmentHeight.ordinal(): MeasureType.SegmentRadius.ordinal();
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(type));
        builder.add(" = ");
        builder.add(MarkupTags.sqrtOpen);
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, MeasureType.CapArea.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add(MarkupTags.pi);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        builder.add("-", paramId, ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.addExponent(2);
        builder.add(MarkupTags.sqrtClose);
        HashMap<Integer, Operand> match = null;
        if(capArea != null || var != null) {
            match = new HashMap<>();
            if(capArea != null) match.put(MeasureType.CapArea.ordinal(), capArea);
            if(var != null) match.put(paramId, var);
        }
        return builder.build(match);
    }

    public ResultHolder segmentVolume(){
        return segmentVolume((Operand) null, (Operand) null);
    }

    /**
     * Builds V₃ = (π·h²/3)·(3R − h), written as a fraction followed by "*" and a bracketed factor.
     * SegmentHeight appears in both parts under one ordinal. Example: R = 5 and h = 2 give
     * (4π/3)·13 = 52π/3 ≈ 54.45.
     */
    public ResultHolder segmentVolume(Operand radius, Operand segmentHeight){
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(MeasureType.SegmentVolume.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add(MarkupTags.pi);
        builder.add("*", MeasureType.SegmentHeight.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.addExponent(2);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("3");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        builder.add("*");
        builder.add("(");
        builder.add("3");
        builder.add("*", MeasureType.Radius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("-", MeasureType.SegmentHeight.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(")");
        HashMap<Integer, Operand> match = null;
        if(segmentHeight != null || radius != null) {
            match = new HashMap<>();
            if(segmentHeight != null) match.put(MeasureType.SegmentHeight.ordinal(), segmentHeight);
            if(radius != null) match.put(MeasureType.Radius.ordinal(), radius);
        }
        return builder.build(match);
    }

    public ResultHolder radiusFromSegmentVolume(){
        return radiusFromSegmentVolume((Operand) null, (Operand) null);
    }

    /**
     * Solves the segment volume for R, giving R = V₃/(π·h²) + h/3 as two fractions joined by "+".
     * Example: V₃ = 52π/3 and h = 2 give 13/3 + 2/3 = 5.
     */
    public ResultHolder radiusFromSegmentVolume(Operand segmentVolume, Operand segmentHeight){
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(MeasureType.Radius.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, MeasureType.SegmentVolume.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add(MarkupTags.pi);
        builder.add("*", MeasureType.SegmentHeight.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.addExponent(2);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        builder.add("+");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, MeasureType.SegmentHeight.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("3");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> match = null;
        if(segmentHeight != null || segmentVolume != null) {
            match = new HashMap<>();
            if(segmentHeight != null) match.put(MeasureType.SegmentHeight.ordinal(), segmentHeight);
            if(segmentVolume != null) match.put(MeasureType.SegmentVolume.ordinal(), segmentVolume);
        }
        return builder.build(match);
    }

    public ResultHolder segmentVolumeFromSegment(){
        return segmentVolumeFromSegment((Operand) null, (Operand) null);
    }

    /**
     * Builds V₃ = π·h·(3a² + h²)/6 from the segment alone, with no sphere radius. Example: h = 2
     * and a = 4 give 2π·52/6 = 52π/3, the same as segmentVolume for R = 5.
     */
    public ResultHolder segmentVolumeFromSegment(Operand segmentHeight, Operand segmentRadius){
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(MeasureType.SegmentVolume.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add(MarkupTags.pi);
        builder.add("*", MeasureType.SegmentHeight.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*");
        builder.add("(");
        builder.add("3");
        builder.add("*", MeasureType.SegmentRadius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.addExponent(2);
        builder.add("+", MeasureType.SegmentHeight.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.addExponent(2);
        builder.add(")");
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("6");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> match = null;
        if(segmentHeight != null || segmentRadius != null) {
            match = new HashMap<>();
            if(segmentHeight != null) match.put(MeasureType.SegmentHeight.ordinal(), segmentHeight);
            if(segmentRadius != null) match.put(MeasureType.SegmentRadius.ordinal(), segmentRadius);
        }
        return builder.build(match);
    }

    public ResultHolder segmentRadiusFromSegmentVolume(){
        return segmentRadiusFromSegmentVolume((Operand) null, (Operand) null);
    }

    /**
     * Solves that formula for a, giving a = √(2·V₃/(π·h) − h²/3). Example: V₃ = 52π/3 and h = 2
     * give √(52/3 − 4/3) = √16 = 4.
     */
    public ResultHolder segmentRadiusFromSegmentVolume(Operand segmentVolume, Operand segmentHeight){
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(MeasureType.SegmentRadius.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.sqrtOpen);
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("2");
        builder.add("*", MeasureType.SegmentVolume.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add(MarkupTags.pi);
        builder.add("*", MeasureType.SegmentHeight.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        builder.add("-");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, MeasureType.SegmentHeight.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.addExponent(2);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("3");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        builder.add(MarkupTags.sqrtClose);
        HashMap<Integer, Operand> match = null;
        if(segmentHeight != null || segmentVolume != null) {
            match = new HashMap<>();
            if(segmentHeight != null) match.put(MeasureType.SegmentHeight.ordinal(), segmentHeight);
            if(segmentVolume != null) match.put(MeasureType.SegmentVolume.ordinal(), segmentVolume);
        }
        return builder.build(match);
    }

    public ResultHolder segmentArea(){
        return segmentArea((Operand) null, (Operand) null, (Operand) null);
    }

    /**
     * Builds the segment's full surface P₃ = 2·π·R·h + π·a², which is the cap plus the base disc.
     * Example: R = 5, h = 2 and a = 4 give 20π + 16π = 36π ≈ 113.1.
     */
    public ResultHolder segmentArea(Operand radius, Operand segmentHeight, Operand segmentRadius){
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(MeasureType.SegmentArea.ordinal()));
        builder.add(" = ");
        builder.add("2");
        builder.add("*");
        builder.add(MarkupTags.pi);
        builder.add("*", MeasureType.Radius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*", MeasureType.SegmentHeight.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("+");
        builder.add(MarkupTags.pi);
        builder.add("*", MeasureType.SegmentRadius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.addExponent(2);
        HashMap<Integer, Operand> match = null;
        if(radius != null || segmentHeight != null || segmentRadius != null) {
            match = new HashMap<>();
            if(radius != null) match.put(MeasureType.Radius.ordinal(), radius);
            if(segmentHeight != null) match.put(MeasureType.SegmentHeight.ordinal(), segmentHeight);
            if(segmentRadius != null) match.put(MeasureType.SegmentRadius.ordinal(), segmentRadius);
        }
        return builder.build(match);
    }

    public ResultHolder segmentAreaFromCap(){
        return segmentAreaFromCap((Operand) null, (Operand) null);
    }

    /**
     * Builds P₃ = P₄ + π·a², the same total but with the cap area given directly; the CapArea cell
     * rides on " = " with NotDisplay. Example: P₄ = 20π and a = 4 give 36π.
     */
    public ResultHolder segmentAreaFromCap(Operand capArea, Operand segmentRadius){
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(MeasureType.SegmentArea.ordinal()));
        builder.add(" = ", MeasureType.CapArea.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add("+");
        builder.add(MarkupTags.pi);
        builder.add("*", MeasureType.SegmentRadius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.addExponent(2);
        HashMap<Integer, Operand> match = null;
        if(capArea != null || segmentRadius != null) {
            match = new HashMap<>();
            if(capArea != null) match.put(MeasureType.CapArea.ordinal(), capArea);
            if(segmentRadius != null) match.put(MeasureType.SegmentRadius.ordinal(), segmentRadius);
        }
        return builder.build(match);
    }

    public ResultHolder capAreaFromSegmentArea(){
        return capAreaFromSegmentArea((Operand) null, (Operand) null);
    }

    /**
     * Reverse of segmentAreaFromCap, P₄ = P₃ − π·a². Example: P₃ = 36π and a = 4 give 20π.
     */
    public ResultHolder capAreaFromSegmentArea(Operand segmentArea, Operand segmentRadius){
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(MeasureType.CapArea.ordinal()));
        builder.add(" = ", MeasureType.SegmentArea.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add("-");
        builder.add(MarkupTags.pi);
        builder.add("*", MeasureType.SegmentRadius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.addExponent(2);
        HashMap<Integer, Operand> match = null;
        if(segmentArea != null || segmentRadius != null) {
            match = new HashMap<>();
            if(segmentArea != null) match.put(MeasureType.SegmentArea.ordinal(), segmentArea);
            if(segmentRadius != null) match.put(MeasureType.SegmentRadius.ordinal(), segmentRadius);
        }
        return builder.build(match);
    }

    public ResultHolder segmentRadiusFromCap(){
        return segmentRadiusFromCap((Operand) null, (Operand) null);
    }

    /**
     * Solves P₃ = P₄ + π·a² for a, giving a = √((P₃ − P₄)/π) with the whole difference in the
     * numerator. Example: P₃ = 36π and P₄ = 20π give √16 = 4. If P₄ exceeds P₃ the radicand is
     * negative.
     */
    public ResultHolder segmentRadiusFromCap(Operand segmentArea, Operand capArea){
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(MeasureType.SegmentRadius.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.sqrtOpen);
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, MeasureType.SegmentArea.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add("-", MeasureType.CapArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add(MarkupTags.pi);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        builder.add(MarkupTags.sqrtClose);
        HashMap<Integer, Operand> match = null;
        if(segmentArea != null || capArea != null) {
            match = new HashMap<>();
            if(segmentArea != null) match.put(MeasureType.SegmentArea.ordinal(), segmentArea);
            if(capArea != null) match.put(MeasureType.CapArea.ordinal(), capArea);
        }
        return builder.build(match);
    }
}
