/*
 * Builds the formulas for a regular hexagonal pyramid, each laid out as markup tokens over a
 * CellMap of variables keyed by PyramidVariable ordinals. getFirstButton makes that table, with a
 * symbol, colour and Quantity for each cell; the constructors store it in table. getSecondButton
 * gives long translated names under the same keys. Each formula has two methods. A get method
 * passes null operands to its build method. The build method appends tokens to an
 * ExpressionBuilder over table, then calls build with a map that holds only the operands supplied,
 * keyed by the variable each one replaces.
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
 * Android lint suggests SparseArray for integer-keyed maps, but every operand map here is a
 * HashMap<Integer, Operand>.
 */
@SuppressLint("UseSparseArrays")
public class Formulas2 extends FormulaBuilder {

    /**
     * Builds a new table from getFirstButton on each call; symbols is not assigned here, unlike in
     * the three-argument constructor.
     */
    public Formulas2() {
        this(getFirstButton());
    }

    public Formulas2(CellMap table) {
        super();
        this.table = table;
    }

    /**
     * symbols can be the map from getSecondButton, whose keys match the table's cells.
     */
    public Formulas2(CellMap table, LinkedHashMap<Integer, String> symbols) {
        super();
        this.table = table;
        this.symbols = symbols;
    }

    /**
     * Cells are keyed by PyramidVariable.ordinal(), the same keys used by getSecondButton and by
     * every operand map built below. Each cell pairs a translated symbol with a colour and a
     * Quantity.
     */
    public static CellMap getFirstButton() {
        CellMap table = new CellMap();


        // Every symbol goes through Translator.translate, so the letter shown may differ from the
        // literal passed in.
        table.setCell(PyramidVariable.SideLength.ordinal(), new String[]{Translator.translate("a")}, ColorTheme.getOrange(), Quantity.Side);
        table.setCell(PyramidVariable.Height.ordinal(), new String[]{Translator.translate("H")}, ColorTheme.getLightBlue(), Quantity.Side);

        table.setCell(PyramidVariable.Volume.ordinal(), new String[]{Translator.translate("V")}, ColorTheme.getHighlightColor(), Quantity.Area);

        table.setCell(PyramidVariable.Area.ordinal(), new String[]{Translator.translate("P")}, ColorTheme.getRed(), Quantity.Area);
        // The subscripts set base area P₁ and face area P₂ apart from the total surface area P,
        // which has the same colour and Quantity.
        table.setCell(PyramidVariable.BaseArea.ordinal(), new String[]{Translator.translate("P₁")}, ColorTheme.getRed(), Quantity.Area);
        table.setCell(PyramidVariable.FaceArea.ordinal(), new String[]{Translator.translate("P₂")}, ColorTheme.getRed(), Quantity.Area);

        table.setCell(PyramidVariable.LateralEdge.ordinal(), new String[]{Translator.translate("b")}, ColorTheme.getOrange(), Quantity.Side);
        table.setCell(PyramidVariable.LateralHeight.ordinal(), new String[]{Translator.translate("h₁")}, ColorTheme.getLightBlue(), Quantity.Side);


        // The two base measures share the default fill colour, not a theme accent.
        table.setCell(PyramidVariable.BaseDiagonal.ordinal(), new String[]{Translator.translate("d")}, ColorTheme.getDefaultFill(), Quantity.Side);
        table.setCell(PyramidVariable.BaseSpan.ordinal(), new String[]{Translator.translate("S")}, ColorTheme.getDefaultFill(), Quantity.Side);


        table.setCell(PyramidVariable.AreaCrossSection.ordinal(), new String[]{Translator.translate("P₃")}, ColorTheme.getRed(), Quantity.Area);

        table.setCell(PyramidVariable.AreaCrossSectionByEdges.ordinal(), new String[]{Translator.translate("P₄")}, ColorTheme.getRed(), Quantity.Area);


        // The six angle cells all use the violet colour with Quantity.Angle, and Greek letters α
        // to ζ in enum order.
        table.setCell(PyramidVariable.AngleApex.ordinal(), new String[]{Translator.translate("α")}, ColorTheme.getViolet(), Quantity.Angle);
        table.setCell(PyramidVariable.AngleCrossSection.ordinal(), new String[]{Translator.translate("β")}, ColorTheme.getViolet(), Quantity.Angle);
        table.setCell(PyramidVariable.AngleBaseAndLateralEdges.ordinal(), new String[]{Translator.translate("γ")}, ColorTheme.getViolet(), Quantity.Angle);

        table.setCell(PyramidVariable.AngleLateralEdges.ordinal(), new String[]{Translator.translate("δ")}, ColorTheme.getViolet(), Quantity.Angle);
        table.setCell(PyramidVariable.AngleLateralEdgeAndBase.ordinal(), new String[]{Translator.translate("ε")}, ColorTheme.getViolet(), Quantity.Angle);
        table.setCell(PyramidVariable.AngleOppositeLateralEdges.ordinal(), new String[]{Translator.translate("ζ")}, ColorTheme.getViolet(), Quantity.Angle);


        // The caller owns the returned table; the constructors store it as is.
        return table;
    }

    /**
     * LinkedHashMap keeps insertion order, so iteration lists names in the same order as the cells
     * in getFirstButton.
     */
    public static LinkedHashMap<Integer, String> getSecondButton() {
        LinkedHashMap<Integer, String> symbols = new LinkedHashMap<>();


        symbols.put(PyramidVariable.SideLength.ordinal(), Translator.translate("Krawędź podstawy"));
        symbols.put(PyramidVariable.Height.ordinal(), Translator.translate("Wysokość"));

        symbols.put(PyramidVariable.Volume.ordinal(), Translator.translate("Objętość"));

        symbols.put(PyramidVariable.Area.ordinal(), Translator.translate("Pole powierzchni"));
        symbols.put(PyramidVariable.BaseArea.ordinal(), Translator.translate("Pole podstawy"));
        symbols.put(PyramidVariable.FaceArea.ordinal(), Translator.translate("Pole ściany bocznej"));


        symbols.put(PyramidVariable.LateralEdge.ordinal(), Translator.translate("Krawędź boczna"));
        symbols.put(PyramidVariable.LateralHeight.ordinal(), Translator.translate("Wysokość ściany bocznej"));


        symbols.put(PyramidVariable.BaseDiagonal.ordinal(), Translator.translate("Przekątna podstawy"));
        symbols.put(PyramidVariable.BaseSpan.ordinal(), Translator.translate("Rozpiętość podstawy"));


        // The two cross-section areas share one translated name. The " I" and " II" suffixes are
        // appended after translation, so they stay untranslated and tell the two apart.
        symbols.put(PyramidVariable.AreaCrossSection.ordinal(), Translator.translate("Pole przekroju")+" I");

        symbols.put(PyramidVariable.AreaCrossSectionByEdges.ordinal(), Translator.translate("Pole przekroju")+" II");


        // Each angle name is a whole phrase for translation, so it keeps its own key in the
        // Translator lookup.
        symbols.put(PyramidVariable.AngleApex.ordinal(), Translator.translate("Kąt między wysokościami przeciwległych ścian bocznych"));
        symbols.put(PyramidVariable.AngleCrossSection.ordinal(), Translator.translate("Kąt między wysokością ściany bocznej a podstawą"));
        symbols.put(PyramidVariable.AngleBaseAndLateralEdges.ordinal(), Translator.translate("Kąt między krawędzią boczną a krawędzią podstawy"));

        symbols.put(PyramidVariable.AngleLateralEdges.ordinal(), Translator.translate("Kąt między krawędziami bocznymi"));
        symbols.put(PyramidVariable.AngleLateralEdgeAndBase.ordinal(), Translator.translate("Kąt między krawędzią boczną a podstawą"));
        symbols.put(PyramidVariable.AngleOppositeLateralEdges.ordinal(), Translator.translate("Kąt między przeciwległymi krawędziami bocznymi"));

        return symbols;
    }

    /**
     * @return area of surface
     */
    public ResultHolder getThirdButton() {
        // With both operands null, build gets a null map, so the formula keeps every variable as
        // its table cell.
        return buildAreaFormula((Operand) null, (Operand) null);
    }

    /**
     * formula for surface area: P = P₁ + 6*P₂
     */
    public ResultHolder buildAreaFormula(Operand baseArea, Operand faceArea) {
        // Each build method makes a new ExpressionBuilder over the shared table, so separate
        // formulas do not share tokens.
        ExpressionBuilder formula = new ExpressionBuilder(table);

        // getTerm gives the left-hand variable; the tokens after " = " form the right-hand side.
        formula.add(getTerm(PyramidVariable.Area.ordinal()));
        // The three-argument add appends the text and then the cell for the given key, with the
        // BracketMode choosing how that cell is bracketed.
        formula.add(" = ", PyramidVariable.BaseArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        formula.add("+");
        // The literal 6 counts the six lateral faces. For example, P₁ = 10 and P₂ = 5 give P = 10
        // + 6*5 = 40.
        formula.add("6");
        formula.add("*", PyramidVariable.FaceArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);


        HashMap<Integer, Operand> sources;
        // A null map is passed only when neither operand is given. With only one operand, the map
        // holds just that key, and the other variable keeps its cell.
        if (baseArea == null && faceArea == null) {
            sources = null;
        } else {
            sources = new HashMap<>();
            if (baseArea != null) {
                sources.put(PyramidVariable.BaseArea.ordinal(), baseArea);
            }
            if (faceArea != null) {
                sources.put(PyramidVariable.FaceArea.ordinal(), faceArea);
            }
        }

        return formula.build(sources);
    }

    /**
     * The formula for calculating the area of a base of a solid given surface area and face area
     */
    public ResultHolder getBaseAreaFormula() {
        return buildBaseAreaFormula((Operand) null, (Operand) null);
    }

    @SuppressWarnings("Duplicates")
    public ResultHolder buildBaseAreaFormula(Operand area, Operand faceArea) {
        ExpressionBuilder formula = new ExpressionBuilder(table);

        formula.add(getTerm(PyramidVariable.BaseArea.ordinal()));
        // Area is the first term after " = ", so NotDisplay leaves it unbracketed; the subtrahend
        // uses IfNotSimpleOrRoot.
        formula.add(" = ", PyramidVariable.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        formula.add("-");
        formula.add("6");
        // This inverts the area formula: P = 40 and P₂ = 5 give P₁ = 40 − 6*5 = 10.
        formula.add("*", PyramidVariable.FaceArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);


        HashMap<Integer, Operand> sources;
        // Same map rule as buildAreaFormula, but keyed by Area and FaceArea.
        if (area == null && faceArea == null) {
            sources = null;
        } else {
            sources = new HashMap<>();
            if (area != null) {
                sources.put(PyramidVariable.Area.ordinal(), area);
            }
            if (faceArea != null) {
                sources.put(PyramidVariable.FaceArea.ordinal(), faceArea);
            }
        }

        return formula.build(sources);
    }

    /**
     * The formula for calculating the area of a face given surface area and base area
     */
    public ResultHolder getFaceAreaFormula() {
        return buildFaceAreaFormula(null, null);
    }

    /**
     * The formula for calculating the area of a face given surface area and base area
     * P₂=(P-P₁)/6
     */
    public ResultHolder buildFaceAreaFormula(Operand area, Operand baseArea) {
        // The fraction markup nests in this order: fractionOpen, counterOpen for the numerator,
        // counterClose, denominatorOpen, denominatorClose, fractionClose. The tags must stay in
        // this order to pair up.
        ExpressionBuilder formula = new ExpressionBuilder(table);

        formula.add(getTerm(PyramidVariable.FaceArea.ordinal()));
        formula.add(" = ");
        formula.add(MarkupTags.fractionOpen);
        // The numerator opens with Area, and its first term needs no bracket, so it uses
        // NotDisplay.
        formula.add(MarkupTags.counterOpen, PyramidVariable.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        // BaseArea follows the minus sign, so a compound substituted value gets brackets unless
        // simple or a root.
        formula.add("-", PyramidVariable.BaseArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        formula.add(MarkupTags.counterClose);
        formula.add(MarkupTags.denominatorOpen);
        // For example, P = 40 and P₁ = 10 give P₂ = (40 − 10)/6 = 5, the inverse of
        // buildAreaFormula.
        formula.add("6");
        formula.add(MarkupTags.denominatorClose);
        formula.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> sources;
        // Only the operands supplied are put in the map, keyed by Area and BaseArea.
        if (area == null && baseArea == null) {
            sources = null;
        } else {
            sources = new HashMap<>();
            if (area != null) {
                sources.put(PyramidVariable.Area.ordinal(), area);
            }
            if (baseArea != null) {
                sources.put(PyramidVariable.BaseArea.ordinal(), baseArea);
            }
        }

        return formula.build(sources);
    }

    /**
     * calculates the volume of a regular hexagonal pyramid
     */
    public ResultHolder getVolumeFormula() {
        return buildVolumeFormula(null, null);
    }

    /**
     * The formula for calculating the volume of a regular hexagonal pyramid
     * V=(a²√3 H)/2
     */
    @SuppressWarnings("Duplicates")
    public ResultHolder buildVolumeFormula(Operand side, Operand height) {
        ExpressionBuilder formula = new ExpressionBuilder(table);

        formula.add(getTerm(PyramidVariable.Volume.ordinal()));
        formula.add(" = ");
        formula.add(MarkupTags.fractionOpen);
        // The side is squared just after, so it uses IfNotNaturalOrPI rather than
        // IfNotSimpleOrRoot.
        formula.add(MarkupTags.counterOpen, PyramidVariable.SideLength.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        // powOpen and powClose wrap the exponent 2 that applies to the side cell added just
        // before.
        formula.add(MarkupTags.powOpen);
        formula.add("2");
        formula.add(MarkupTags.powClose);
        formula.add("*");
        // sqrtOpen and sqrtClose wrap the literal 3, giving the √3 factor. This is one third of
        // the hexagon base area 3√3/2·a² times H.
        formula.add(MarkupTags.sqrtOpen);
        formula.add("3");
        formula.add(MarkupTags.sqrtClose);
        formula.add("*", PyramidVariable.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        formula.add(MarkupTags.counterClose);
        formula.add(MarkupTags.denominatorOpen);
        // For example, a = 2 and H = 3 give V = (4·√3·3)/2 = 6√3 ≈ 10.39.
        formula.add("2");
        formula.add(MarkupTags.denominatorClose);
        formula.add(MarkupTags.fractionClose);


        HashMap<Integer, Operand> sources;
        // The side operand is keyed by SideLength and the height operand by Height; a missing one
        // stays symbolic.
        if (side == null && height == null) {
            sources = null;
        } else {
            sources = new HashMap<>();
            if (side != null) {
                sources.put(PyramidVariable.SideLength.ordinal(), side);
            }
            if (height != null) {
                sources.put(PyramidVariable.Height.ordinal(), height);
            }
        }

        return formula.build(sources);
    }

    /**
     * The formula for calculating the side length of the base of a regular hexagonal pyramid given volume and height
     */
    public ResultHolder getSideLengthFormula() {
        return buildSideLengthFormula(null, null);
    }

    /**
     * The formula for calculating the side length of the base of a regular hexagonal pyramid given volume and height
     * a=√((2V√3)/(3H))
     */
    public ResultHolder buildSideLengthFormula(Operand volume, Operand height) {
        ExpressionBuilder formula = new ExpressionBuilder(table);

        formula.add(getTerm(PyramidVariable.SideLength.ordinal()));
        formula.add(" = ");
        // The outer sqrt wraps the whole fraction, so sqrtClose must come after fractionClose.
        formula.add(MarkupTags.sqrtOpen);
        formula.add(MarkupTags.fractionOpen);
        // This counterOpen takes no cell, since the numerator starts with the literal 2.
        formula.add(MarkupTags.counterOpen);
        formula.add("2");
        // The volume follows a multiplication sign, so IfNotSimpleOrRoot brackets a compound
        // substituted value.
        formula.add("*", PyramidVariable.Volume.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        formula.add("*");
        formula.add(MarkupTags.sqrtOpen);
        formula.add("3");
        formula.add(MarkupTags.sqrtClose);
        formula.add(MarkupTags.counterClose);
        formula.add(MarkupTags.denominatorOpen);
        // For example, V = 6√3 and H = 3 give a = √((2·6√3·√3)/(3·3)) = √(36/9) = 2, the inverse
        // of buildVolumeFormula.
        formula.add("3");
        formula.add("*", PyramidVariable.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        formula.add(MarkupTags.denominatorClose);
        formula.add(MarkupTags.fractionClose);
        formula.add(MarkupTags.sqrtClose);

        HashMap<Integer, Operand> sources;
        // Operands are keyed by Volume and Height.
        if (volume == null && height == null) {
            sources = null;
        } else {
            sources = new HashMap<>();
            if (volume != null) {
                sources.put(PyramidVariable.Volume.ordinal(), volume);
            }
            if (height != null) {
                sources.put(PyramidVariable.Height.ordinal(), height);
            }
        }

        return formula.build(sources);
    }

    /**
     * The formula for calculating the height of a regular hexagonal pyramid
     */
    public ResultHolder getHeightFormula() {
        return buildHeightFormula(null, null);
    }

    /**
     * The formula for calculating the height of a regular hexagonal pyramid
     * H=(2V√3)/(3a²)
     */
    @SuppressWarnings("Duplicates")
    public ResultHolder buildHeightFormula(Operand volume, Operand side) {
        ExpressionBuilder formula = new ExpressionBuilder(table);

        formula.add(getTerm(PyramidVariable.Height.ordinal()));
        formula.add(" = ");
        // This solves the volume formula for H. The numerator is the same as in
        // buildSideLengthFormula, but no outer root is applied.
        formula.add(MarkupTags.fractionOpen);
        formula.add(MarkupTags.counterOpen);
        formula.add("2");
        formula.add("*", PyramidVariable.Volume.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        formula.add("*");
        formula.add(MarkupTags.sqrtOpen);
        formula.add("3");
        formula.add(MarkupTags.sqrtClose);
        formula.add(MarkupTags.counterClose);
        formula.add(MarkupTags.denominatorOpen);
        formula.add("3");
        // The side is squared in the denominator, so it uses the same bracket mode as in
        // buildVolumeFormula.
        formula.add("*", PyramidVariable.SideLength.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        formula.add(MarkupTags.powOpen);
        formula.add("2");
        formula.add(MarkupTags.powClose);
        formula.add(MarkupTags.denominatorClose);
        // For example, V = 6√3 and a = 2 give H = (2·6√3·√3)/(3·4) = 36/12 = 3.
        formula.add(MarkupTags.fractionClose);


        HashMap<Integer, Operand> sources;
        // Operands are keyed by Volume and SideLength.
        if (volume == null && side == null) {
            sources = null;
        } else {
            sources = new HashMap<>();
            if (volume != null) {
                sources.put(PyramidVariable.Volume.ordinal(), volume);
            }
            if (side != null) {
                sources.put(PyramidVariable.SideLength.ordinal(), side);
            }
        }

        return formula.build(sources);
    }

    /**
     * The formula for calculating the volume of a given base area and height of a pyramid
     */
    public ResultHolder getVolumeFromBaseAndHeightFormula() {
        return buildVolumeFromBaseAndHeightFormula(null, null);
    }

    /**
     * The formula for calculating the volume of a given base area and height of a pyramid
     * V=(P₁⋅H)/3
     */
    public ResultHolder buildVolumeFromBaseAndHeightFormula(Operand baseArea, Operand height) {
        ExpressionBuilder formula = new ExpressionBuilder(table);

        formula.add(getTerm(PyramidVariable.Volume.ordinal()));
        formula.add(" = ");
        formula.add(MarkupTags.fractionOpen);
        // Both factors use IfNotSimpleOrRoot; the base area heads the numerator but is still
        // bracketed when compound.
        formula.add(MarkupTags.counterOpen, PyramidVariable.BaseArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        formula.add("*", PyramidVariable.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        formula.add(MarkupTags.counterClose);
        formula.add(MarkupTags.denominatorOpen);
        // Dividing by 3 is the general pyramid rule. For example, P₁ = 6√3 and H = 3 give V =
        // 18√3/3 = 6√3, which matches buildVolumeFormula for a = 2.
        formula.add("3");
        formula.add(MarkupTags.denominatorClose);
        formula.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> sources;
        // Operands are keyed by BaseArea and Height.
        if (baseArea == null && height == null) {
            sources = null;
        } else {
            sources = new HashMap<>();
            if (baseArea != null) {
                sources.put(PyramidVariable.BaseArea.ordinal(), baseArea);
            }
            if (height != null) {
                sources.put(PyramidVariable.Height.ordinal(), height);
            }
        }

        return formula.build(sources);
    }

    /**
     * A formula for calculating the base area or height of a pyramid given its volume
     */
    @SuppressWarnings("Duplicates")
    public ResultHolder solveForBaseOrHeight(int formulaFor) {
        // formulaFor is a PyramidVariable ordinal; see buildSolveForBaseOrHeight for how it picks
        // the divisor.
        return buildSolveForBaseOrHeight(formulaFor, (Operand) null, (Operand) null);
    }

    /**
     * A formula for calculating the base area or height of a pyramid given its volume
     */
    @SuppressWarnings("Duplicates")
    public ResultHolder buildSolveForBaseOrHeight(int formulaFor, Operand volume, Operand otherValue) {
        // The divisor is Height only when formulaFor is BaseArea; any other ordinal, Height
        // included, divides by BaseArea.
        int source = (formulaFor == PyramidVariable.BaseArea.ordinal() ? PyramidVariable.Height : PyramidVariable.BaseArea).ordinal();
        ExpressionBuilder formula = new ExpressionBuilder(table);

        // The left-hand side is whatever variable formulaFor names, even if that is neither
        // BaseArea nor Height.
        formula.add(getTerm(formulaFor));
        formula.add(" = ");
        formula.add(MarkupTags.fractionOpen);
        formula.add(MarkupTags.counterOpen);
        formula.add("3");
        formula.add("*", PyramidVariable.Volume.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        formula.add(MarkupTags.counterClose);
        // The divisor cell stands alone in the denominator, so NotDisplay leaves it unbracketed.
        formula.add(MarkupTags.denominatorOpen, source, ExpressionToken.BracketMode.NotDisplay);
        formula.add(MarkupTags.denominatorClose);
        // For example, formulaFor = Height, V = 6√3 and P₁ = 6√3 give H = 3·6√3/6√3 = 3.
        formula.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> sources;
        if (volume == null && otherValue == null) {
            sources = null;
        } else {
            sources = new HashMap<>();
            if (volume != null) {
                sources.put(PyramidVariable.Volume.ordinal(), volume);
            }
            if (otherValue != null) {
                // otherValue is keyed by source, the divisor chosen above, so it replaces
                // whichever of BaseArea or Height is not being solved for.
                sources.put(source, otherValue);
            }
        }

        return formula.build(sources);
    }

}
