/*
 * Builds display formulas for a pyramid's total area, base area, face area, volume, base side and
 * height, each as a ResultHolder from an ExpressionBuilder over the inherited cell table.
 * getFirstButton registers each PyramidQuantity as a cell keyed by its enum ordinal, with a
 * symbol, a unit list and a Quantity kind. getSecondButton gives descriptive labels under the same
 * ordinal keys, so the cell table, the labels and every formula stay aligned only while
 * PyramidQuantity keeps its order. Each formula has a no-argument form that passes nulls and a
 * two-operand form that substitutes the operands it is given into their cells.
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
 * Silences the Android lint hint that suggests SparseArray in place of the HashMap<Integer,
 * Operand> substitution maps built below.
 */
@SuppressLint("UseSparseArrays")
public class PyramidFormulas2 extends FormulaBuilder {

    /**
     * Builds against the full pyramid cell table from getFirstButton; symbols is not assigned
     * here.
     */
    public PyramidFormulas2() {
        this(getFirstButton());
    }

    /**
     * The caller's registry becomes the table every formula method builds against.
     */
    public PyramidFormulas2(CellMap registry) {
        this.table = registry;
    }

    /**
     * Also sets the labels, for example the map returned by getSecondButton.
     */
    public PyramidFormulas2(CellMap registry, LinkedHashMap<Integer, String> labels) {
        this.table = registry;
        this.symbols = labels;
    }

    /**
     * Each call returns a new CellMap, so callers do not share cells unless they pass the same
     * registry around.
     */
    public static CellMap getFirstButton() {
        CellMap registry = new CellMap();
        // The cell key is the enum ordinal, and the one-element array holds the translated display
        // symbol.
        registry.setCell(PyramidQuantity.SideLength.ordinal(), new String[]{Translator.translate("a")}, Units.sideUnits(), Quantity.Side);
        registry.setCell(PyramidQuantity.Height.ordinal(), new String[]{Translator.translate("H")}, Units.heightUnits(), Quantity.Side);
        registry.setCell(PyramidQuantity.Volume.ordinal(), new String[]{Translator.translate("V")}, Units.volumeUnits(), Quantity.Area);
        registry.setCell(PyramidQuantity.Area.ordinal(), new String[]{Translator.translate("P")}, Units.areaUnits(), Quantity.Area);
        // P with subscripts one to four keeps the base, face and two cross-section areas apart
        // from the total area P.
        registry.setCell(PyramidQuantity.BaseArea.ordinal(), new String[]{Translator.translate("P\u2081")}, Units.areaUnits(), Quantity.Area);
        registry.setCell(PyramidQuantity.FaceArea.ordinal(), new String[]{Translator.translate("P\u2082")}, Units.areaUnits(), Quantity.Area);
        registry.setCell(PyramidQuantity.LateralEdge.ordinal(), new String[]{Translator.translate("b")}, Units.sideUnits(), Quantity.Side);
        registry.setCell(PyramidQuantity.LateralHeight.ordinal(), new String[]{Translator.translate("h\u2081")}, Units.heightUnits(), Quantity.Side);
        registry.setCell(PyramidQuantity.BaseDiagonal.ordinal(), new String[]{Translator.translate("d")}, Units.diagonalUnits(), Quantity.Side);
        registry.setCell(PyramidQuantity.BasePerimeter.ordinal(), new String[]{Translator.translate("Obw")}, Units.perimeterUnits(), Quantity.Area);
        registry.setCell(PyramidQuantity.AreaCrossSection.ordinal(), new String[]{Translator.translate("P\u2083")}, Units.areaUnits(), Quantity.Area);
        registry.setCell(PyramidQuantity.AreaCrossSectionByEdges.ordinal(), new String[]{Translator.translate("P\u2084")}, Units.areaUnits(), Quantity.Area);
        // The six angles take Greek letters in sequence from alpha to zeta.
        registry.setCell(PyramidQuantity.AngleApex.ordinal(), new String[]{Translator.translate("\u03b1")}, Units.angleUnits(), Quantity.Angle);
        registry.setCell(PyramidQuantity.AngleCrossSection.ordinal(), new String[]{Translator.translate("\u03b2")}, Units.angleUnits(), Quantity.Angle);
        registry.setCell(PyramidQuantity.AngleBaseAndLateralEdges.ordinal(), new String[]{Translator.translate("\u03b3")}, Units.angleUnits(), Quantity.Angle);
        registry.setCell(PyramidQuantity.AngleLateralEdges.ordinal(), new String[]{Translator.translate("\u03b4")}, Units.angleUnits(), Quantity.Angle);
        registry.setCell(PyramidQuantity.AngleLateralEdgeAndBase.ordinal(), new String[]{Translator.translate("\u03b5")}, Units.angleUnits(), Quantity.Angle);
        registry.setCell(PyramidQuantity.AngleOppositeLateralEdges.ordinal(), new String[]{Translator.translate("\u03b6")}, Units.angleUnits(), Quantity.Angle);
        return registry;
    }

    /**
     * LinkedHashMap iterates in insertion order, so labels come back in the order listed here
     * rather than in ordinal order.
     */
    public static LinkedHashMap<Integer, String> getSecondButton() {
        LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();
        labels.put(PyramidQuantity.SideLength.ordinal(), Translator.translate("Krawędź podstawy"));
        labels.put(PyramidQuantity.Height.ordinal(), Translator.translate("Wysokość"));
        labels.put(PyramidQuantity.Volume.ordinal(), Translator.translate("Objętość"));
        labels.put(PyramidQuantity.Area.ordinal(), Translator.translate("Pole powierzchni"));
        labels.put(PyramidQuantity.BaseArea.ordinal(), Translator.translate("Pole podstawy"));
        labels.put(PyramidQuantity.FaceArea.ordinal(), Translator.translate("Pole ściany bocznej"));
        labels.put(PyramidQuantity.LateralEdge.ordinal(), Translator.translate("Krawędź boczna"));
        labels.put(PyramidQuantity.LateralHeight.ordinal(), Translator.translate("Wysokość ściany bocznej"));
        labels.put(PyramidQuantity.BaseDiagonal.ordinal(), Translator.translate("Przekątna podstawy"));
        labels.put(PyramidQuantity.BasePerimeter.ordinal(), Translator.translate("Obwód podstawy"));
        // " I" and " II" are appended after translation so the two cross-section entries can share
        // one translated phrase and still differ.
        labels.put(PyramidQuantity.AreaCrossSection.ordinal(), Translator.translate("Pole przekroju") + " I");
        labels.put(PyramidQuantity.AreaCrossSectionByEdges.ordinal(), Translator.translate("Pole przekroju") + " II");
        labels.put(PyramidQuantity.AngleApex.ordinal(), Translator.translate("Kąt między wysokościami przeciwległych ścian bocznych"));
        labels.put(PyramidQuantity.AngleCrossSection.ordinal(), Translator.translate("Kąt między wysokością ściany bocznej a podstawą"));
        labels.put(PyramidQuantity.AngleBaseAndLateralEdges.ordinal(), Translator.translate("Kąt między krawędzią boczną a krawędzią podstawy"));
        labels.put(PyramidQuantity.AngleLateralEdges.ordinal(), Translator.translate("Kąt między krawędziami bocznymi"));
        labels.put(PyramidQuantity.AngleLateralEdgeAndBase.ordinal(), Translator.translate("Kąt między krawędzią boczną a podstawą"));
        labels.put(PyramidQuantity.AngleOppositeLateralEdges.ordinal(), Translator.translate("Kąt między przeciwległymi krawędziami bocznymi"));
        return labels;
    }

    /**
     * Returns the total-area formula with nothing substituted.
     */
    public ResultHolder getThirdButton() {
        return areaFormula((Operand) null, (Operand) null);
    }

    /**
     * Builds P = P1 + 4 * P2, the base area plus four times the face area; for example P1 = 36 and
     * P2 = 16 give P = 100.
     */
    public ResultHolder areaFormula(Operand base, Operand face) {
        ExpressionBuilder e = new ExpressionBuilder(table);

        // The left-hand side is the term for the Area cell.
        e.add(getTerm(PyramidQuantity.Area.ordinal()));
        e.add(" = ", PyramidQuantity.BaseArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        e.add("+");
        e.add("4");
        // The factor 4 is a fixed literal, not a cell, so it is never substituted.
        e.add("*", PyramidQuantity.FaceArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        // The map is null when both operands are null. Otherwise it holds only the operands that
        // were supplied, so passing one operand fills just that cell.
        HashMap<Integer, Operand> data = (base == null && face == null) ? null : new HashMap<Integer, Operand>();
        if (data != null) {
            if (base != null) data.put(PyramidQuantity.BaseArea.ordinal(), base);
            if (face != null) data.put(PyramidQuantity.FaceArea.ordinal(), face);
        }
        return e.build(data);
    }

    public ResultHolder baseAreaFormula() {
        return baseAreaFormula((Operand) null, (Operand) null);
    }

    /**
     * Rearranges the area formula to P1 = P - 4 * P2; with P = 100 and P2 = 16 this gives 36.
     */
    public ResultHolder baseAreaFormula(Operand area, Operand face) {
        ExpressionBuilder e = new ExpressionBuilder(table);

        e.add(getTerm(PyramidQuantity.BaseArea.ordinal()));
        // Area is the first term after " = " and uses NotDisplay, while the subtracted face area
        // uses IfNotSimpleOrRoot.
        e.add(" = ", PyramidQuantity.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        e.add("-");
        e.add("4");
        e.add("*", PyramidQuantity.FaceArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        HashMap<Integer, Operand> data = (area == null && face == null) ? null : new HashMap<Integer, Operand>();
        if (data != null) {
            if (area != null) data.put(PyramidQuantity.Area.ordinal(), area);
            if (face != null) data.put(PyramidQuantity.FaceArea.ordinal(), face);
        }
        return e.build(data);
    }

    public ResultHolder faceAreaFormula() {
        return faceAreaFormula(null, null);
    }

    /**
     * Builds P2 = (P - P1) / 4; with P = 100 and P1 = 36 this gives 16.
     */
    public ResultHolder faceAreaFormula(Operand area, Operand base) {
        ExpressionBuilder e = new ExpressionBuilder(table);

        e.add(getTerm(PyramidQuantity.FaceArea.ordinal()));
        e.add(" = ");
        // Tokens are added in sequence, so the fraction, numerator and denominator open and close
        // tags must stay nested exactly in this order.
        e.add(MarkupTags.fractionOpen);
        e.add(MarkupTags.counterOpen, PyramidQuantity.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);

        e.add("-", PyramidQuantity.BaseArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        e.add(MarkupTags.counterClose);
        e.add(MarkupTags.denominatorOpen);
        e.add("4");
        e.add(MarkupTags.denominatorClose);
        e.add(MarkupTags.fractionClose);


        HashMap<Integer, Operand> data = (area == null && base == null) ? null : new HashMap<Integer, Operand>();
        if (data != null) {
            if (area != null) data.put(PyramidQuantity.Area.ordinal(), area);
            if (base != null) data.put(PyramidQuantity.BaseArea.ordinal(), base);
        }
        return e.build(data);
    }

    public ResultHolder volumeFromSideFormula() {
        return volumeFromSideFormula(null, null);
    }

    /**
     * Builds V = a^2 * H / 3 for a square base of side a; with a = 3 and H = 4 this gives V = 12.
     */
    public ResultHolder volumeFromSideFormula(Operand side, Operand height) {
        ExpressionBuilder e = new ExpressionBuilder(table);

        e.add(getTerm(PyramidQuantity.Volume.ordinal()));
        e.add(" = ");
        e.add(MarkupTags.fractionOpen);
        // The side takes IfNotNaturalOrPI rather than the IfNotSimpleOrRoot used elsewhere because
        // it is the base of the power that follows.
        e.add(MarkupTags.counterOpen, PyramidQuantity.SideLength.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        e.add(MarkupTags.powOpen);
        e.add("2");
        e.add(MarkupTags.powClose);
        e.add("*", PyramidQuantity.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        e.add(MarkupTags.counterClose);
        e.add(MarkupTags.denominatorOpen);
        e.add("3");
        e.add(MarkupTags.denominatorClose);
        e.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> data = (side == null && height == null) ? null : new HashMap<Integer, Operand>();
        if (data != null) {
            if (side != null) data.put(PyramidQuantity.SideLength.ordinal(), side);
            if (height != null) data.put(PyramidQuantity.Height.ordinal(), height);
        }
        return e.build(data);
    }

    public ResultHolder sideLengthFormula() {
        return sideLengthFormula(null, null);
    }

    /**
     * Builds a = sqrt(3 * V / H), the volume formula solved for the side; V = 12 and H = 4 give
     * sqrt(9) = 3.
     */
    public ResultHolder sideLengthFormula(Operand volume, Operand height) {
        ExpressionBuilder e = new ExpressionBuilder(table);

        e.add(getTerm(PyramidQuantity.SideLength.ordinal()));
        e.add(" = ");
        // The square root opens before the fraction and closes after it, so it covers the whole
        // quotient.
        e.add(MarkupTags.sqrtOpen);
        e.add(MarkupTags.fractionOpen);
        e.add(MarkupTags.counterOpen);
        e.add("3");
        e.add("*", PyramidQuantity.Volume.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        e.add(MarkupTags.counterClose);
        e.add(MarkupTags.denominatorOpen, PyramidQuantity.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        e.add(MarkupTags.denominatorClose);
        e.add(MarkupTags.fractionClose);
        e.add(MarkupTags.sqrtClose);

        // Despite its name this is the substitution map passed to build, and it follows the same
        // null rule as the other formulas.
        HashMap<Integer, Operand> result = (volume == null && height == null) ? null : new HashMap<Integer, Operand>();
        if (result != null) {
            if (volume != null) result.put(PyramidQuantity.Volume.ordinal(), volume);
            if (height != null) result.put(PyramidQuantity.Height.ordinal(), height);
        }
        return e.build(result);
    }

    public ResultHolder heightFormula() {
        return heightFormula(null, null);
    }

    /**
     * Builds H = 3 * V / a^2; V = 12 and a = 3 give 36 / 9 = 4.
     */
    public ResultHolder heightFormula(Operand volume, Operand side) {
        ExpressionBuilder e = new ExpressionBuilder(table);

        e.add(getTerm(PyramidQuantity.Height.ordinal()));
        e.add(" = ");
        e.add(MarkupTags.fractionOpen);
        e.add(MarkupTags.counterOpen);
        e.add("3");
        e.add("*", PyramidQuantity.Volume.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        e.add(MarkupTags.counterClose);
        // The squared side fills the denominator, and the power tags sit inside the denominator
        // tags.
        e.add(MarkupTags.denominatorOpen, PyramidQuantity.SideLength.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        e.add(MarkupTags.powOpen);
        e.add("2");
        e.add(MarkupTags.powClose);
        e.add(MarkupTags.denominatorClose);
        e.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> data = (volume == null && side == null) ? null : new HashMap<Integer, Operand>();
        if (data != null) {
            if (volume != null) data.put(PyramidQuantity.Volume.ordinal(), volume);
            if (side != null) data.put(PyramidQuantity.SideLength.ordinal(), side);
        }
        return e.build(data);
    }

    public ResultHolder volumeFromBaseFormula() {
        return volumeFromBaseFormula(null, null);
    }

    /**
     * Builds V = P1 * H / 3 from any base area; with P1 = 9 and H = 4 this gives V = 12.
     */
    public ResultHolder volumeFromBaseFormula(Operand baseArea, Operand height) {
        ExpressionBuilder e = new ExpressionBuilder(table);

        e.add(getTerm(PyramidQuantity.Volume.ordinal()));
        e.add(" = ");
        e.add(MarkupTags.fractionOpen);
        e.add(MarkupTags.counterOpen, PyramidQuantity.BaseArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        e.add("*", PyramidQuantity.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        e.add(MarkupTags.counterClose);
        e.add(MarkupTags.denominatorOpen);
        e.add("3");
        e.add(MarkupTags.denominatorClose);
        e.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> data = (baseArea == null && height == null) ? null : new HashMap<Integer, Operand>();
        if (data != null) {
            if (baseArea != null) data.put(PyramidQuantity.BaseArea.ordinal(), baseArea);
            if (height != null) data.put(PyramidQuantity.Height.ordinal(), height);
        }
        return e.build(data);
    }

    /**
     * Same solved formula with no operands substituted.
     */
    public ResultHolder solveBaseOrHeight(int ordinal) {
        return solveBaseOrHeight(ordinal, (Operand) null, (Operand) null);
    }

    // Solves V = P1 * H / 3 for either the base area or the height; the other one goes in the denominator.
    public ResultHolder solveBaseOrHeight(int ordinal, Operand volume, Operand other) {
        // Picks the quantity that goes in the denominator. Passing BaseArea puts Height there, and
        // any other ordinal puts BaseArea there; for example, Height gives H = 3 * V / P1, so V =
        // 12 and P1 = 9 give 4.
        int quantity = (ordinal == PyramidQuantity.BaseArea.ordinal()) ? PyramidQuantity.Height.ordinal() : PyramidQuantity.BaseArea.ordinal();
        ExpressionBuilder e = new ExpressionBuilder(table);

        // The left-hand side is the term for the ordinal passed in, not for the computed
        // denominator quantity.
        e.add(getTerm(ordinal));
        e.add(" = ");
        e.add(MarkupTags.fractionOpen);
        e.add(MarkupTags.counterOpen);
        e.add("3");
        e.add("*", PyramidQuantity.Volume.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        e.add(MarkupTags.counterClose);
        // The single denominator cell uses NotDisplay as its bracket mode.
        e.add(MarkupTags.denominatorOpen, quantity, ExpressionToken.BracketMode.NotDisplay);
        e.add(MarkupTags.denominatorClose);
        e.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> data = (volume == null && other == null) ? null : new HashMap<Integer, Operand>();
        if (data != null) {
            if (volume != null) data.put(PyramidQuantity.Volume.ordinal(), volume);
            // The second operand goes under the computed denominator quantity, not under the
            // ordinal being solved for.
            if (other != null) data.put(quantity, other);
        }
        return e.build(data);
    }

}
