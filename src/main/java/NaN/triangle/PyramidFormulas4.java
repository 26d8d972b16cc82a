/*
 * Builds formulas for a solid with a three-edge base (edges a, b, c). Each formula is an
 * ExpressionBuilder token sequence over the CellMap held in table. Quantities are identified by
 * PyramidQuantity3 ordinals, which are the cell keys in both the symbol map from getFirstButton
 * and the caption map from getSecondButton. Each formula has a shorter overload that passes null
 * for every Operand, giving the symbolic form. The full overload appends the same tokens, collects
 * any supplied Operands into a map keyed by ordinal, and passes that map to build, which returns
 * the ResultHolder.
 */
package NaN.triangle;

import android.annotation.SuppressLint;

import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;
import NaN.calc.CellMap;
import NaN.calc.FormulaBuilder;
import NaN.calc.Quantity;
import NaN.calc.ResultHolder;
import NaN.text.Translator;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Suppresses the Android lint hint that prefers SparseArray over the Integer-keyed HashMap and
 * LinkedHashMap instances built in this class.
 */
@SuppressLint("UseSparseArrays")
public class PyramidFormulas4 extends FormulaBuilder {
    /**
     * Falls back to the fourteen symbol cells produced by getFirstButton.
     */
    public PyramidFormulas4() {
        this(getFirstButton());
    }

    public PyramidFormulas4(CellMap cellMap) {
        // table is the map that every ExpressionBuilder in this class is constructed over.
        table = cellMap;
    }

    /**
     * Also stores a caption map, such as the ordinal-keyed one from getSecondButton, into the
     * inherited symbols field.
     */
    public PyramidFormulas4(CellMap cellMap, LinkedHashMap<Integer, String> buttonCaptions) {
        table = cellMap;
        this.symbols = buttonCaptions;
    }

    /**
     * Gives each PyramidQuantity3 ordinal a translated short symbol, a colour and a Quantity kind.
     * Edges are orange, heights light blue, areas red and angles violet, while V uses the
     * highlight colour. Keys come from ordinal(), so reordering the enum changes which cell each
     * formula refers to.
     */
    public static CellMap getFirstButton() {
        var cMap = new CellMap();
        cMap.setCell(PyramidQuantity3.SideLengthA.ordinal(), new String[]{Translator.translate("a")}, ColorTheme.getOrange(), Quantity.Side);
        cMap.setCell(PyramidQuantity3.SideLengthB.ordinal(), new String[]{Translator.translate("b")}, ColorTheme.getOrange(), Quantity.Side);
        cMap.setCell(PyramidQuantity3.SideLengthC.ordinal(), new String[]{Translator.translate("c")}, ColorTheme.getOrange(), Quantity.Side);
        cMap.setCell(PyramidQuantity3.Height.ordinal(), new String[]{Translator.translate("H")}, ColorTheme.getLightBlue(), Quantity.Side);
        cMap.setCell(PyramidQuantity3.Volume.ordinal(), new String[]{Translator.translate("V")}, ColorTheme.getHighlightColor(), Quantity.Area);
        cMap.setCell(PyramidQuantity3.Area.ordinal(), new String[]{Translator.translate("P")}, ColorTheme.getRed(), Quantity.Area);
        cMap.setCell(PyramidQuantity3.BaseArea.ordinal(), new String[]{Translator.translate("P₁")}, ColorTheme.getRed(), Quantity.Area);
        cMap.setCell(PyramidQuantity3.FaceArea.ordinal(), new String[]{Translator.translate("P₂")}, ColorTheme.getRed(), Quantity.Area);
        cMap.setCell(PyramidQuantity3.BaseHeightA.ordinal(), new String[]{Translator.translate("h₁")}, ColorTheme.getLightBlue(), Quantity.Side);
        cMap.setCell(PyramidQuantity3.BaseHeightB.ordinal(), new String[]{Translator.translate("h₂")}, ColorTheme.getLightBlue(), Quantity.Side);
        cMap.setCell(PyramidQuantity3.BaseHeightC.ordinal(), new String[]{Translator.translate("h₃")}, ColorTheme.getLightBlue(), Quantity.Side);
        cMap.setCell(PyramidQuantity3.BaseAlpha.ordinal(), new String[]{Translator.translate("α")}, ColorTheme.getViolet(), Quantity.Angle);
        cMap.setCell(PyramidQuantity3.BaseBeta.ordinal(), new String[]{Translator.translate("β")}, ColorTheme.getViolet(), Quantity.Angle);
        cMap.setCell(PyramidQuantity3.BaseGamma.ordinal(), new String[]{Translator.translate("γ")}, ColorTheme.getViolet(), Quantity.Angle);

        return cMap;
    }

    /**
     * Gives a longer translated caption for the same fourteen ordinals. LinkedHashMap iterates in
     * the order listed here. The edge and base-height captions append their letter after
     * translation, so only the shared prefix is looked up.
     */
    public static LinkedHashMap<Integer, String> getSecondButton() {
        var map = new LinkedHashMap<Integer, String>();
        map.put(PyramidQuantity3.SideLengthA.ordinal(), Translator.translate("Krawędź podstawy") + " a");
        map.put(PyramidQuantity3.SideLengthB.ordinal(), Translator.translate("Krawędź podstawy") + " b");
        map.put(PyramidQuantity3.SideLengthC.ordinal(), Translator.translate("Krawędź podstawy") + " c");
        map.put(PyramidQuantity3.Height.ordinal(), Translator.translate("Wysokość"));
        map.put(PyramidQuantity3.Volume.ordinal(), Translator.translate("Objętość"));
        map.put(PyramidQuantity3.Area.ordinal(), Translator.translate("Pole powierzchni"));
        map.put(PyramidQuantity3.BaseArea.ordinal(), Translator.translate("Pole podstawy"));
        map.put(PyramidQuantity3.FaceArea.ordinal(), Translator.translate("Pole powierzchni bocznej"));
        map.put(PyramidQuantity3.BaseHeightA.ordinal(), Translator.translate("Wysokość podstawy") + " a");
        map.put(PyramidQuantity3.BaseHeightB.ordinal(), Translator.translate("Wysokość podstawy") + " b");
        map.put(PyramidQuantity3.BaseHeightC.ordinal(), Translator.translate("Wysokość podstawy") + " c");
        map.put(PyramidQuantity3.BaseAlpha.ordinal(), Translator.translate("Kąt I"));
        map.put(PyramidQuantity3.BaseBeta.ordinal(), Translator.translate("Kąt II"));
        map.put(PyramidQuantity3.BaseGamma.ordinal(), Translator.translate("Kąt III"));
        return map;
    }

    /**
     * Symbolic form of surfaceAreaFormula, with no values substituted.
     */
    public ResultHolder totalAreaFromSidesFormula() {
        return surfaceAreaFormula(null, null, null, null, null);
    }

    /**
     * Builds P = 2*P₁ + a*H + b*H + c*H, with each non-null Operand filling its quantity. Example:
     * P₁ = 6, a = 3, b = 4, c = 5 and H = 2 give 12 + 6 + 8 + 10 = 36.
     */
    public ResultHolder surfaceAreaFormula(Operand baseArea, Operand sideLengthA, Operand sideLengthB, Operand sideLengthC, Operand height) {
        // A new ExpressionBuilder per call means no tokens carry over between formula calls.
        var builder = new ExpressionBuilder(table);
        // getTerm renders the left-hand symbol. Each later add that takes a string and an ordinal
        // appends the operator text followed by that quantity.
        builder.add(getTerm(PyramidQuantity3.Area.ordinal()));
        builder.add(" = ");
        builder.add("2");
        builder.add("*", PyramidQuantity3.BaseArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(" + ", PyramidQuantity3.SideLengthA.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        // H appears three times, once after each edge, so a single map entry for H supplies all
        // three places.
        builder.add("*", PyramidQuantity3.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(" + ", PyramidQuantity3.SideLengthB.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*", PyramidQuantity3.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(" + ", PyramidQuantity3.SideLengthC.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*", PyramidQuantity3.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        // Known values to substitute; stays null when none are given
        HashMap<Integer, Operand> operandMap = null;
        // Allocates the map only when at least one Operand is non-null. Absent arguments get no
        // entry in the map.
        if (baseArea != null || sideLengthA != null || sideLengthB != null || sideLengthC != null || height != null) {
            operandMap = new HashMap<>();

            if (baseArea != null) operandMap.put(PyramidQuantity3.BaseArea.ordinal(), baseArea);
            if (sideLengthA != null) operandMap.put(PyramidQuantity3.SideLengthA.ordinal(), sideLengthA);
            if (sideLengthB != null) operandMap.put(PyramidQuantity3.SideLengthB.ordinal(), sideLengthB);
            if (sideLengthC != null) operandMap.put(PyramidQuantity3.SideLengthC.ordinal(), sideLengthC);
            if (height != null) operandMap.put(PyramidQuantity3.Height.ordinal(), height);
        }

        return builder.build(operandMap);
    }

    /**
     * Symbolic form of heightFormula.
     */
    public ResultHolder heightFormula() {
        return heightFormula(null, null, null, null, null);
    }

    /**
     * Solves the surface relation for H: H = (P - 2*P₁) / (a + b + c). With P = 36, P₁ = 6, a = 3,
     * b = 4 and c = 5 this gives (36 - 12) / 12 = 2.
     */
    public ResultHolder heightFormula(Operand area, Operand baseArea, Operand sideLengthA, Operand sideLengthB, Operand sideLengthC) {
        var builder = new ExpressionBuilder(table);
        builder.add(getTerm(PyramidQuantity3.Height.ordinal()));
        builder.add(" = ");
        // The markup nests in this order: fraction, numerator, numerator close, denominator,
        // denominator close, fraction close. The first quantity inside the numerator and inside
        // the denominator uses NotDisplay, while later ones use IfNotSimpleOrRoot, as in the other
        // fractions here.
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, PyramidQuantity3.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(" - ");
        // The literal 2 and the following *P₁ form the term subtracted from P.
        builder.add("2");
        builder.add("*", PyramidQuantity3.BaseArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen, PyramidQuantity3.SideLengthA.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(" + ", PyramidQuantity3.SideLengthB.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(" + ", PyramidQuantity3.SideLengthC.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> operandMap = null;
        // The test includes area, so supplying only P still produces a map.
        if (baseArea != null || sideLengthA != null || sideLengthB != null || sideLengthC != null || area != null) {
            operandMap = new HashMap<>();

            if (baseArea != null) operandMap.put(PyramidQuantity3.BaseArea.ordinal(), baseArea);
            if (sideLengthA != null) operandMap.put(PyramidQuantity3.SideLengthA.ordinal(), sideLengthA);
            if (sideLengthB != null) operandMap.put(PyramidQuantity3.SideLengthB.ordinal(), sideLengthB);
            if (sideLengthC != null) operandMap.put(PyramidQuantity3.SideLengthC.ordinal(), sideLengthC);
            if (area != null) operandMap.put(PyramidQuantity3.Area.ordinal(), area);
        }

        return builder.build(operandMap);
    }

    /**
     * Symbolic form of lateralAreaFormula.
     */
    public ResultHolder lateralAreaFormula() {
        return lateralAreaFormula(null, null);
    }

    /**
     * Writes P = 2*P₁ + P₂, with P as the left-hand symbol. With P₁ = 6 and P₂ = 24 this gives 36.
     */
    public ResultHolder lateralAreaFormula(Operand baseArea, Operand faceArea) {
        var builder = new ExpressionBuilder(table);
        builder.add(getTerm(PyramidQuantity3.Area.ordinal()));
        builder.add(" = ");
        builder.add("2");
        builder.add("*", PyramidQuantity3.BaseArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(" + ", PyramidQuantity3.FaceArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        HashMap<Integer, Operand> operandMap = null;
        if (baseArea != null || faceArea != null) {
            operandMap = new HashMap<>();

            if (baseArea != null) operandMap.put(PyramidQuantity3.BaseArea.ordinal(), baseArea);
            if (faceArea != null) operandMap.put(PyramidQuantity3.FaceArea.ordinal(), faceArea);
        }

        return builder.build(operandMap);
    }

    /**
     * Symbolic form of baseAreaFormula.
     */
    public ResultHolder baseAreaFormula() {
        return baseAreaFormula(null, null);
    }

    /**
     * Rearranges P = 2*P₁ + P₂ into P₁ = (P - P₂) / 2. areaA fills P and areaB fills P₂, so 36 and
     * 24 give (36 - 24) / 2 = 6.
     */
    public ResultHolder baseAreaFormula(Operand areaA, Operand areaB) {
        var builder = new ExpressionBuilder(table);
        builder.add(getTerm(PyramidQuantity3.BaseArea.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, PyramidQuantity3.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(" - ", PyramidQuantity3.FaceArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        // The denominator is the literal 2, so no ordinal is attached to denominatorOpen here.
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> operandMap = null;
        if (areaA != null || areaB != null) {
            operandMap = new HashMap<>();

            if (areaA != null) operandMap.put(PyramidQuantity3.Area.ordinal(), areaA);
            if (areaB != null) operandMap.put(PyramidQuantity3.FaceArea.ordinal(), areaB);
        }

        return builder.build(operandMap);
    }

    /**
     * Symbolic form of faceAreaFormula.
     */
    public ResultHolder faceAreaFormula() {
        return faceAreaFormula(null, null);
    }

    /**
     * Builds P₂ = P - 2*P₁, the other rearrangement of P = 2*P₁ + P₂. For example, 36 - 2*6 = 24.
     */
    public ResultHolder faceAreaFormula(Operand area, Operand baseArea) {
        var builder = new ExpressionBuilder(table);
        builder.add(getTerm(PyramidQuantity3.FaceArea.ordinal()));
        // P is attached directly to the equals token, so the right side begins with that quantity.
        builder.add(" = ", PyramidQuantity3.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add("-");
        builder.add("2");
        builder.add("*", PyramidQuantity3.BaseArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        HashMap<Integer, Operand> operandMap = null;
        if (area != null || baseArea != null) {
            operandMap = new HashMap<>();

            if (area != null) operandMap.put(PyramidQuantity3.Area.ordinal(), area);
            if (baseArea != null) operandMap.put(PyramidQuantity3.BaseArea.ordinal(), baseArea);
        }

        return builder.build(operandMap);
    }

    /**
     * Symbolic form of sideFaceFormula.
     */
    public ResultHolder sideFaceFormula() {
        return sideFaceFormula(null, null, null, null);
    }

    /**
     * Builds P₂ = a*H + b*H + c*H, using the same edge terms as surfaceAreaFormula. With a = 3, b
     * = 4, c = 5 and H = 2 it yields 6 + 8 + 10 = 24.
     */
    public ResultHolder sideFaceFormula(Operand sideLengthA, Operand sideLengthB, Operand sideLengthC, Operand height) {

        var builder = new ExpressionBuilder(table);
        builder.add(getTerm(PyramidQuantity3.FaceArea.ordinal()));
        builder.add(" = ", PyramidQuantity3.SideLengthA.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*", PyramidQuantity3.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(" + ", PyramidQuantity3.SideLengthB.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*", PyramidQuantity3.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(" + ", PyramidQuantity3.SideLengthC.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*", PyramidQuantity3.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        HashMap<Integer, Operand> operandMap = null;
        if (sideLengthA != null || sideLengthB != null || sideLengthC != null || height != null) {
            operandMap = new HashMap<>();

            if (sideLengthA != null) operandMap.put(PyramidQuantity3.SideLengthA.ordinal(), sideLengthA);
            if (sideLengthB != null) operandMap.put(PyramidQuantity3.SideLengthB.ordinal(), sideLengthB);
            if (sideLengthC != null) operandMap.put(PyramidQuantity3.SideLengthC.ordinal(), sideLengthC);
            if (height != null) operandMap.put(PyramidQuantity3.Height.ordinal(), height);
        }

        return builder.build(operandMap);

    }

    /**
     * Symbolic form for the edge whose ordinal is sideIndex.
     */
    public ResultHolder sideLengthFormula(int sideIndex) {
        return sideLengthFormula(sideIndex, null, null, null, null);
    }

    /**
     * Solves P₂ = a*H + b*H + c*H for the edge at sideIndex as (P₂ - first*H - second*H) / H.
     * Solving for a with P₂ = 24, b = 4, c = 5 and H = 2 gives (24 - 8 - 10) / 2 = 3. The area
     * argument fills P₂, not P.
     */
    public ResultHolder sideLengthFormula(int sideIndex, Operand area, Operand sideB, Operand sideC, Operand height) {
        int indexB;
        int indexC;

        // The two base edges other than the one being solved for
        if (sideIndex == PyramidQuantity3.SideLengthA.ordinal()) {
            indexB = PyramidQuantity3.SideLengthB.ordinal();
            indexC = PyramidQuantity3.SideLengthC.ordinal();
        } else if (sideIndex == PyramidQuantity3.SideLengthB.ordinal()) {
            indexB = PyramidQuantity3.SideLengthA.ordinal();
            indexC = PyramidQuantity3.SideLengthC.ordinal();
        } else {
            // Any sideIndex other than the a or b ordinal lands here and uses a and b as the
            // remaining edges, while getTerm still prints the symbol for sideIndex itself.
            indexB = PyramidQuantity3.SideLengthA.ordinal();
            indexC = PyramidQuantity3.SideLengthB.ordinal();
        }

        var builder = new ExpressionBuilder(table);
        builder.add(getTerm(sideIndex));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, PyramidQuantity3.FaceArea.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(" - ", indexB, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*", PyramidQuantity3.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(" - ", indexC, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*", PyramidQuantity3.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        // H is the whole denominator and also multiplies both subtracted edges, so one Operand for
        // H fills three places.
        builder.add(MarkupTags.denominatorOpen, PyramidQuantity3.Height.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> operandMap = null;
        if (sideB != null || sideC != null || height != null || area != null) {
            operandMap = new HashMap<>();

            // sideB and sideC are stored under the computed indexB and indexC, so their meaning
            // follows sideIndex. For example, when solving for b, sideB holds a and sideC holds c.
            if (sideB != null) operandMap.put(indexB, sideB);
            if (sideC != null) operandMap.put(indexC, sideC);
            if (height != null) operandMap.put(PyramidQuantity3.Height.ordinal(), height);
            if (area != null) operandMap.put(PyramidQuantity3.FaceArea.ordinal(), area);
        }

        return builder.build(operandMap);
    }

    /**
     * Symbolic form of heightFromFacesFormula.
     */
    public ResultHolder heightFromFacesFormula() {
        return heightFromFacesFormula(null, null, null, null);
    }

    /**
     * Builds H = P₂ / (a + b + c), solving sideFaceFormula for H. With the numbers above, 24 / 12
     * = 2.
     */
    public ResultHolder heightFromFacesFormula(Operand faceArea, Operand sideLengthA, Operand sideLengthB, Operand sideLengthC) {
        var builder = new ExpressionBuilder(table);
        builder.add(getTerm(PyramidQuantity3.Height.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        // The numerator holds only P₂, so counterClose follows immediately.
        builder.add(MarkupTags.counterOpen, PyramidQuantity3.FaceArea.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen, PyramidQuantity3.SideLengthA.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(" + ", PyramidQuantity3.SideLengthB.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(" + ", PyramidQuantity3.SideLengthC.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> operandMap = null;
        if (sideLengthA != null || sideLengthB != null || sideLengthC != null || faceArea != null) {
            operandMap = new HashMap<>();

            if (sideLengthA != null) operandMap.put(PyramidQuantity3.SideLengthA.ordinal(), sideLengthA);
            if (sideLengthB != null) operandMap.put(PyramidQuantity3.SideLengthB.ordinal(), sideLengthB);
            if (sideLengthC != null) operandMap.put(PyramidQuantity3.SideLengthC.ordinal(), sideLengthC);
            if (faceArea != null) operandMap.put(PyramidQuantity3.FaceArea.ordinal(), faceArea);
        }

        return builder.build(operandMap);
    }

    /**
     * Symbolic form of volumeFormula.
     */
    public ResultHolder volumeFormula() {
        return volumeFormula(null, null);
    }

    /**
     * Builds V = P₁ * H, substituting either factor when it is given. P₁ = 6 and H = 2 give 12.
     */
    public ResultHolder volumeFormula(Operand baseArea, Operand height) {
        var builder = new ExpressionBuilder(table);
        builder.add(getTerm(PyramidQuantity3.Volume.ordinal()));
        builder.add(" = ", PyramidQuantity3.BaseArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*", PyramidQuantity3.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        HashMap<Integer, Operand> operandMap = null;
        if (baseArea != null || height != null) {
            operandMap = new HashMap<>();

            if (baseArea != null) operandMap.put(PyramidQuantity3.BaseArea.ordinal(), baseArea);
            if (height != null) operandMap.put(PyramidQuantity3.Height.ordinal(), height);
        }

        return builder.build(operandMap);
    }

    /**
     * Symbolic form of the volume relation solved for the quantity at index.
     */
    public ResultHolder solvedVolumeFormula(int index) {
        return solvedVolumeFormula(index, null, null);
    }

    /**
     * Divides V by the other factor from volumeFormula. Solving for P₁ gives V / H, and any other
     * index, H included, gives V / P₁. With V = 12, H = 2 gives P₁ = 6, and P₁ = 6 gives H = 2.
     */
    public ResultHolder solvedVolumeFormula(int index, Operand volume, Operand operand) {
        int secondIndex = (index == PyramidQuantity3.BaseArea.ordinal()) ? PyramidQuantity3.Height.ordinal() : PyramidQuantity3.BaseArea.ordinal();
        var builder = new ExpressionBuilder(table);
        builder.add(getTerm(index));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, PyramidQuantity3.Volume.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen, secondIndex, ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> operandMap = null;
        // volume fills V, and operand is stored under secondIndex, so it always supplies the
        // denominator.
        if (volume != null || operand != null) {
            operandMap = new HashMap<>();

            if (volume != null) operandMap.put(PyramidQuantity3.Volume.ordinal(), volume);
            if (operand != null) operandMap.put(secondIndex, operand);
        }

        return builder.build(operandMap);
    }

}
