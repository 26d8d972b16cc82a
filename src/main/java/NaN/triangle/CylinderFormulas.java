/*
 * Builds the cylinder's formulas as display expressions, one method per relation between radius,
 * height, base area, lateral area, total area and volume, along with the cell table and label map
 * those formulas draw on. Every formula method creates a fresh ExpressionBuilder over the
 * inherited table. It appends the left-hand term, an equals sign and the right-hand tokens in
 * reading order, then calls build with operands keyed by VectorField ordinals. Each no-argument
 * overload passes nulls, and a method hands build a null map whenever none of its operands are
 * given. Cells, labels and operand maps must all use the same VectorField ordinals as keys.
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
 * Operand and label maps are HashMap and LinkedHashMap keyed by Integer ordinals, which Android
 * lint would otherwise flag in favour of SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class CylinderFormulas extends FormulaBuilder {

    /**
     * Uses the default cell table from getFirstButton and leaves symbols as the superclass sets
     * it.
     */
    public CylinderFormulas() {
        this(getFirstButton());
    }

    public CylinderFormulas(CellMap config) {
        this.table = config;
    }

    /**
     * Stores labels by reference with no copy, so later changes the caller makes to that map are
     * seen by this builder.
     */
    public CylinderFormulas(CellMap config, LinkedHashMap<Integer, String> labels) {
        this.table = config;
        this.symbols = labels;
    }

    /**
     * Registers one cell per VectorField value under its ordinal, each with a symbol, a unit list
     * and a quantity kind; all eleven values get a cell, so getTerm finds an entry for any of
     * them.
     */
    public static CellMap getFirstButton() {
        CellMap config = new CellMap();
        // The radius symbol goes in untranslated, while every other symbol here passes through
        // Translator.translate.
        config.setCell(VectorField.Radius.ordinal(), new String[]{"r"}, Units.radiusUnits(), Quantity.Side);
        config.setCell(VectorField.Height.ordinal(), new String[]{Translator.translate("h")}, Units.heightUnits(), Quantity.Side);
        config.setCell(VectorField.Volume.ordinal(), new String[]{Translator.translate("V")}, Units.volumeUnits(), Quantity.Area);
        config.setCell(VectorField.Area.ordinal(), new String[]{Translator.translate("P")}, Units.areaUnits(), Quantity.Area);
        config.setCell(VectorField.Diameter.ordinal(), new String[]{Translator.translate("d")}, Units.radiusUnits(), Quantity.Side);
        config.setCell(VectorField.PerimeterBase.ordinal(), new String[]{Translator.translate("O₁")}, Units.perimeterUnits(), Quantity.Area);
        config.setCell(VectorField.AreaBase.ordinal(), new String[]{Translator.translate("P₁")}, Units.areaUnits(), Quantity.Area);
        config.setCell(VectorField.AreaLateral.ordinal(), new String[]{Translator.translate("P₂")}, Units.areaUnits(), Quantity.Area);
        config.setCell(VectorField.AreaCrossSection.ordinal(), new String[]{Translator.translate("P₃")}, Units.areaUnits(), Quantity.Area);
        config.setCell(VectorField.DiagonalCrossSection.ordinal(), new String[]{Translator.translate("b")}, Units.diagonalUnits(), Quantity.Side);
        config.setCell(VectorField.AngleCrossSection.ordinal(), new String[]{Translator.translate("α")}, Units.angleUnits(), Quantity.Angle);
        return config;
    }

    /**
     * Maps each of the eleven ordinals to a translated label; LinkedHashMap keeps insertion order,
     * so iteration follows these puts rather than the enum order (Volume is put third here but is
     * sixth in VectorField).
     */
    public static LinkedHashMap<Integer, String> getSecondButton() {
        LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();
        labels.put(VectorField.Radius.ordinal(), Translator.translate("Promień podstawy"));
        labels.put(VectorField.Height.ordinal(), Translator.translate("Wysokość"));
        labels.put(VectorField.Volume.ordinal(), Translator.translate("Objętość"));
        labels.put(VectorField.Area.ordinal(), Translator.translate("Pole"));
        labels.put(VectorField.Diameter.ordinal(), Translator.translate("Średnica podstawy"));
        labels.put(VectorField.PerimeterBase.ordinal(), Translator.translate("Obwód podstawy"));
        labels.put(VectorField.AreaBase.ordinal(), Translator.translate("Pole podstawy"));
        labels.put(VectorField.AreaLateral.ordinal(), Translator.translate("Pole powierzchni bocznej"));
        labels.put(VectorField.AreaCrossSection.ordinal(), Translator.translate("Pole przekroju"));
        labels.put(VectorField.DiagonalCrossSection.ordinal(), Translator.translate("Przekątna przekroju"));
        labels.put(VectorField.AngleCrossSection.ordinal(), Translator.translate("Kąt między przekątną a podstawą"));
        return labels;
    }

    /**
     * Yields the lateral-area formula with no operands supplied.
     */
    public ResultHolder getThirdButton() {
        return lateralArea(null, null);
    }

    /**
     * Lateral area as 2·π·r·h; with r = 3 and h = 5 the expression reads 2·π·3·5 = 30π. Either
     * operand may be null, and only the non-null ones enter the map passed to build.
     */
    public ResultHolder lateralArea(Operand radius, Operand height) {
        // A new builder per call keeps the tokens of one formula from mixing with those of
        // another.
        ExpressionBuilder expression = new ExpressionBuilder(table);
        expression.add(getTerm(VectorField.AreaLateral.ordinal()));
        expression.add(" = ");
        expression.add("2");
        expression.add("*");
        expression.add(MarkupTags.pi);
        // A token may pair an operator with a cell ordinal, placing that cell's value right after
        // the operator.
        expression.add("*", VectorField.Radius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expression.add("*", VectorField.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        // vars stays null, not an empty map, when both operands are null.
        HashMap<Integer, Operand> vars = null;
        if (radius != null || height != null) {
            vars = new HashMap<>();
            if (radius != null) {
                vars.put(VectorField.Radius.ordinal(), radius);
            }
            if (height != null) {
                vars.put(VectorField.Height.ordinal(), height);
            }
        }
        return expression.build(vars);
    }

    /**
     * Solves the lateral-area relation for fieldIndex with no operands given.
     */
    public ResultHolder formulaFor(int fieldIndex) {
        return formulaFor(fieldIndex, null, null);
    }

    /**
     * Rearranges P₂ = 2·π·r·h as fieldIndex = P₂ / (2·π·other); for Height that is h = P₂/(2·π·r),
     * and P₂ = 30π with r = 3 gives 30π/6π = 5. The value argument is the divisor factor, not the
     * field being solved for.
     */
    public ResultHolder formulaFor(int fieldIndex, Operand area, Operand value) {
        // the other factor of the lateral area product (radius or height)
        int paramIndex = fieldIndex == VectorField.Radius.ordinal() ? VectorField.Height.ordinal() : VectorField.Radius.ordinal();
        ExpressionBuilder expression = new ExpressionBuilder(table);
        expression.add(getTerm(fieldIndex));
        expression.add(" = ");
        expression.add(MarkupTags.fractionOpen);
        // The lateral-area value is attached to the numerator tag itself, and the denominator that
        // follows holds 2·π·other.
        expression.add(MarkupTags.counterOpen, VectorField.AreaLateral.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        expression.add(MarkupTags.counterClose);
        expression.add(MarkupTags.denominatorOpen);
        expression.add("2");
        expression.add("*");
        expression.add(MarkupTags.pi);
        expression.add("*", paramIndex, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expression.add(MarkupTags.denominatorClose);
        expression.add(MarkupTags.fractionClose);
        // area is keyed under AreaLateral and value under paramIndex, so the map keys follow the
        // divisor chosen above.
        HashMap<Integer, Operand> vars = null;
        if (area != null || value != null) {
            vars = new HashMap<>();
            if (area != null) {
                vars.put(VectorField.AreaLateral.ordinal(), area);
            }
            if (value != null) {
                vars.put(paramIndex, value);
            }
        }
        return expression.build(vars);
    }

    /**
     * Total surface area with no operands given.
     */
    public ResultHolder surfaceArea() {
        return surfaceArea(null, null);
    }

    /**
     * Total area as 2·π·r·(r + h); r = 3 and h = 5 give 2·π·3·8 = 48π. Both radius tokens read the
     * same Radius entry, so one radius operand fills both places.
     */
    public ResultHolder surfaceArea(Operand radius, Operand height) {
        ExpressionBuilder expression = new ExpressionBuilder(table);
        expression.add(getTerm(VectorField.Area.ordinal()));
        expression.add(" = ");
        expression.add("2");
        expression.add("*");
        expression.add(MarkupTags.pi);
        expression.add("*", VectorField.Radius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expression.add("*");
        // The opening bracket carries the radius itself, so the bracketed sum reads (r + h).
        expression.add("(", VectorField.Radius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expression.add("+", VectorField.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expression.add(")");
        HashMap<Integer, Operand> vars = null;
        if (radius != null || height != null) {
            vars = new HashMap<>();
            if (radius != null) {
                vars.put(VectorField.Radius.ordinal(), radius);
            }
            if (height != null) {
                vars.put(VectorField.Height.ordinal(), height);
            }
        }
        return expression.build(vars);
    }

    public ResultHolder heightFromArea() {
        return heightFromArea(null, null);
    }

    /**
     * Height recovered from the total area as h = P/(2·π·r) − r; with P = 48π and r = 3 that is
     * 48π/6π − 3 = 5. The radius enters twice, once in the denominator and once after the
     * fraction.
     */
    public ResultHolder heightFromArea(Operand area, Operand radius) {
        ExpressionBuilder expression = new ExpressionBuilder(table);
        expression.add(getTerm(VectorField.Height.ordinal()));
        expression.add(" = ");
        expression.add(MarkupTags.fractionOpen);
        expression.add(MarkupTags.counterOpen, VectorField.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        expression.add(MarkupTags.counterClose);
        expression.add(MarkupTags.denominatorOpen);
        expression.add("2");
        expression.add("*");
        expression.add(MarkupTags.pi);
        expression.add("*", VectorField.Radius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expression.add(MarkupTags.denominatorClose);
        expression.add(MarkupTags.fractionClose);
        // The subtraction comes after fractionClose, so r is taken off the whole quotient rather
        // than joining the denominator.
        expression.add("-", VectorField.Radius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        HashMap<Integer, Operand> vars = null;
        if (area != null || radius != null) {
            vars = new HashMap<>();
            if (area != null) {
                vars.put(VectorField.Area.ordinal(), area);
            }
            if (radius != null) {
                vars.put(VectorField.Radius.ordinal(), radius);
            }
        }
        return expression.build(vars);
    }

    public ResultHolder totalAreaFormula() {
        return totalAreaFormula(null, null);
    }

    /**
     * Total area as 2·P₁ + P₂; with P₁ = 9π and P₂ = 30π that is 18π + 30π = 48π.
     */
    public ResultHolder totalAreaFormula(Operand areaBase, Operand areaLateral) {
        ExpressionBuilder expression = new ExpressionBuilder(table);
        expression.add(getTerm(VectorField.Area.ordinal()));
        expression.add(" = ");
        expression.add("2");
        expression.add("*", VectorField.AreaBase.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expression.add("+", VectorField.AreaLateral.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        HashMap<Integer, Operand> vars = null;
        if (areaBase != null || areaLateral != null) {
            vars = new HashMap<>();
            if (areaBase != null) {
                vars.put(VectorField.AreaBase.ordinal(), areaBase);
            }
            if (areaLateral != null) {
                vars.put(VectorField.AreaLateral.ordinal(), areaLateral);
            }
        }
        return expression.build(vars);
    }

    public ResultHolder baseAreaFormula() {
        return baseAreaFormula(null, null);
    }

    /**
     * Base area from the total as P₁ = (P − P₂)/2; with P = 48π and P₂ = 30π that is 18π/2 = 9π.
     */
    public ResultHolder baseAreaFormula(Operand area, Operand areaLateral) {
        ExpressionBuilder expression = new ExpressionBuilder(table);
        expression.add(getTerm(VectorField.AreaBase.ordinal()));
        expression.add(" = ");
        expression.add(MarkupTags.fractionOpen);
        expression.add(MarkupTags.counterOpen, VectorField.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        // The subtraction stays inside the numerator, before counterClose, so the difference of
        // both areas is halved together.
        expression.add("-", VectorField.AreaLateral.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expression.add(MarkupTags.counterClose);
        expression.add(MarkupTags.denominatorOpen);
        expression.add("2");
        expression.add(MarkupTags.denominatorClose);
        expression.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> vars = null;
        if (area != null || areaLateral != null) {
            vars = new HashMap<>();
            if (area != null) {
                vars.put(VectorField.Area.ordinal(), area);
            }
            if (areaLateral != null) {
                vars.put(VectorField.AreaLateral.ordinal(), areaLateral);
            }
        }
        return expression.build(vars);
    }

    public ResultHolder lateralAreaFromTotal() {
        return lateralAreaFromTotal(null, null);
    }

    /**
     * Lateral area from the total as P₂ = P − 2·P₁; with P = 48π and P₁ = 9π that is 48π − 18π =
     * 30π.
     */
    public ResultHolder lateralAreaFromTotal(Operand area, Operand areaBase) {
        ExpressionBuilder expression = new ExpressionBuilder(table);
        expression.add(getTerm(VectorField.AreaLateral.ordinal()));
        // The total area is attached to the equals token itself, so it follows the sign directly
        // with no token of its own.
        expression.add(" = ", VectorField.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        expression.add("-");
        expression.add("2");
        expression.add("*", VectorField.AreaBase.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        HashMap<Integer, Operand> vars = null;
        if (area != null || areaBase != null) {
            vars = new HashMap<>();
            if (area != null) {
                vars.put(VectorField.Area.ordinal(), area);
            }
            if (areaBase != null) {
                vars.put(VectorField.AreaBase.ordinal(), areaBase);
            }
        }
        return expression.build(vars);
    }

    public ResultHolder volume() {
        return volume(null, null);
    }

    /**
     * Volume as π·r²·h; with r = 3 and h = 5 that is π·9·5 = 45π.
     */
    public ResultHolder volume(Operand radius, Operand height) {
        ExpressionBuilder expression = new ExpressionBuilder(table);
        expression.add(getTerm(VectorField.Volume.ordinal()));
        expression.add(" = ");
        expression.add(MarkupTags.pi);
        // The radius uses IfNotNaturalOrPI rather than IfNotSimpleOrRoot, and the pow tags right
        // after it square it.
        expression.add("*", VectorField.Radius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        expression.add(MarkupTags.powOpen);
        expression.add("2");
        expression.add(MarkupTags.powClose);
        expression.add("*", VectorField.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        HashMap<Integer, Operand> vars = null;
        if (radius != null || height != null) {
            vars = new HashMap<>();
            if (radius != null) {
                vars.put(VectorField.Radius.ordinal(), radius);
            }
            if (height != null) {
                vars.put(VectorField.Height.ordinal(), height);
            }
        }
        return expression.build(vars);
    }

    public ResultHolder radiusFromVolume() {
        return radiusFromVolume(null, null);
    }

    /**
     * Radius from volume as r = √(V/(π·h)); with V = 45π and h = 5 that is √(45π/5π) = √9 = 3. The
     * sqrt tags enclose the whole fraction.
     */
    public ResultHolder radiusFromVolume(Operand volume, Operand height) {
        ExpressionBuilder expression = new ExpressionBuilder(table);
        expression.add(getTerm(VectorField.Radius.ordinal()));
        expression.add(" = ");
        expression.add(MarkupTags.sqrtOpen);
        expression.add(MarkupTags.fractionOpen);
        expression.add(MarkupTags.counterOpen, VectorField.Volume.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        expression.add(MarkupTags.counterClose);
        expression.add(MarkupTags.denominatorOpen);
        expression.add(MarkupTags.pi);
        expression.add("*", VectorField.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expression.add(MarkupTags.denominatorClose);
        expression.add(MarkupTags.fractionClose);
        expression.add(MarkupTags.sqrtClose);
        HashMap<Integer, Operand> vars = null;
        if (volume != null || height != null) {
            vars = new HashMap<>();
            if (volume != null) {
                vars.put(VectorField.Volume.ordinal(), volume);
            }
            if (height != null) {
                vars.put(VectorField.Height.ordinal(), height);
            }
        }
        return expression.build(vars);
    }

    public ResultHolder heightFromVolume() {
        return heightFromVolume(null, null);
    }

    /**
     * Height from volume as h = V/(π·r²); with V = 45π and r = 3 that is 45π/9π = 5. The squared
     * radius uses the same tokens as volume, now inside the denominator.
     */
    public ResultHolder heightFromVolume(Operand volume, Operand radius) {
        ExpressionBuilder expression = new ExpressionBuilder(table);
        expression.add(getTerm(VectorField.Height.ordinal()));
        expression.add(" = ");
        expression.add(MarkupTags.fractionOpen);
        expression.add(MarkupTags.counterOpen, VectorField.Volume.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        expression.add(MarkupTags.counterClose);
        expression.add(MarkupTags.denominatorOpen);
        expression.add(MarkupTags.pi);
        expression.add("*", VectorField.Radius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        expression.add(MarkupTags.powOpen);
        expression.add("2");
        expression.add(MarkupTags.powClose);
        expression.add(MarkupTags.denominatorClose);
        expression.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> vars = null;
        if (volume != null || radius != null) {
            vars = new HashMap<>();
            if (volume != null) {
                vars.put(VectorField.Volume.ordinal(), volume);
            }
            if (radius != null) {
                vars.put(VectorField.Radius.ordinal(), radius);
            }
        }
        return expression.build(vars);
    }

    public ResultHolder volumeFromBase() {
        return volumeFromBase(null, null);
    }

    /**
     * Volume as base area times height; with P₁ = 9π and h = 5 that is 45π.
     */
    public ResultHolder volumeFromBase(Operand areaBase, Operand height) {
        ExpressionBuilder expression = new ExpressionBuilder(table);
        expression.add(getTerm(VectorField.Volume.ordinal()));
        // The base area rides on the equals token, so the first factor needs no token of its own.
        expression.add(" = ", VectorField.AreaBase.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expression.add("*", VectorField.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        HashMap<Integer, Operand> vars = null;
        if (areaBase != null || height != null) {
            vars = new HashMap<>();
            if (areaBase != null) {
                vars.put(VectorField.AreaBase.ordinal(), areaBase);
            }
            if (height != null) {
                vars.put(VectorField.Height.ordinal(), height);
            }
        }
        return expression.build(vars);
    }

    public ResultHolder baseFormulaFor(int fieldIndex) {
        return baseFormulaFor(fieldIndex, null, null);
    }

    /**
     * Solves V = P₁·h for fieldIndex as V divided by the other factor: for AreaBase the divisor is
     * height, so V = 45π and h = 5 give 9π; for Height it is P₁, so 45π/9π = 5.
     */
    public ResultHolder baseFormulaFor(int fieldIndex, Operand volume, Operand value) {
        // the other factor of the volume product (base area or height)
        int paramIndex = fieldIndex == VectorField.AreaBase.ordinal() ? VectorField.Height.ordinal() : VectorField.AreaBase.ordinal();
        ExpressionBuilder expression = new ExpressionBuilder(table);
        expression.add(getTerm(fieldIndex));
        expression.add(" = ");
        expression.add(MarkupTags.fractionOpen);
        expression.add(MarkupTags.counterOpen, VectorField.Volume.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        expression.add(MarkupTags.counterClose);
        // The denominator holds only the one factor, attached to its open tag, with no π or
        // constant beside it.
        expression.add(MarkupTags.denominatorOpen, paramIndex, ExpressionToken.BracketMode.NotDisplay);
        expression.add(MarkupTags.denominatorClose);
        expression.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> vars = null;
        if (volume != null || value != null) {
            vars = new HashMap<>();
            if (volume != null) {
                vars.put(VectorField.Volume.ordinal(), volume);
            }
            if (value != null) {
                vars.put(paramIndex, value);
            }
        }
        return expression.build(vars);
    }

}
