/*
 * Builds display formulas for a spherical wedge of radius R and central angle α in degrees,
 * relating its volume V, total surface P and lune area P₁ in both directions. Each formula method
 * creates a fresh ExpressionBuilder over the inherited table and appends the target term and " =
 * ". It then appends a markup-tagged right-hand side and binds up to two caller operands to
 * Quantity ordinals before returning build's result. getFirstButton and getSecondButton produce
 * the cell map and ordered label map, which the constructors store in the inherited table and
 * symbols fields. Both maps and every binding are keyed by the same ordinals, so reordering the
 * Quantity enum shifts all of them at once.
 */
package NaN.triangle;

import NaN.calc.CellMap;
import NaN.calc.FormulaBuilder;
import NaN.calc.ResultHolder;
import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;
import NaN.text.Translator;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * With α = 90 and R = 3 the formulas agree on V = 9π, P₁ = 9π and P = 18π; the examples below
 * reuse these values, so any edited formula can be checked against them.
 */
public class SphereFormulas2 extends FormulaBuilder {

    /**
     * Uses a fresh cell map from getFirstButton and does not assign symbols.
     */
    public SphereFormulas2() {
        this(getFirstButton());
    }

    /**
     * Sets only the table that every formula method builds over; symbols is not assigned here.
     */
    public SphereFormulas2(CellMap cellMap) {
        super.table = cellMap;
    }

    /**
     * Pair getFirstButton() with getSecondButton() here; both are keyed by Quantity ordinals, and
     * their keys must match for a term's cell and label to line up.
     */
    public SphereFormulas2(CellMap cellMap, LinkedHashMap<Integer, String> labels) {
        super.table = cellMap;
        super.symbols = labels;
    }


    /**
     * Registers one cell per Quantity under its ordinal (Radius 0, Alpha 1, Area 2, AreaOfLune 3,
     * Volume 4), each with a symbol array, a colour and a calc quantity kind. A new CellMap is
     * built on each call.
     */
    public static CellMap getFirstButton() {
        CellMap cellMap = new CellMap();
        cellMap.setCell(Quantity.Radius.ordinal(), new String[]{"R"}, ColorTheme.getAccentColor(), NaN.calc.Quantity.Side);
        cellMap.setCell(Quantity.Alpha.ordinal(), new String[]{Translator.translate("α")}, ColorTheme.getViolet(), NaN.calc.Quantity.Angle);
        cellMap.setCell(Quantity.Volume.ordinal(), new String[]{Translator.translate("V")}, ColorTheme.getHighlightColor(), NaN.calc.Quantity.Area);
        cellMap.setCell(Quantity.Area.ordinal(), new String[]{Translator.translate("P")}, ColorTheme.getRed(), NaN.calc.Quantity.Area);
        cellMap.setCell(Quantity.AreaOfLune.ordinal(), new String[]{Translator.translate("P₁")}, ColorTheme.getRed(), NaN.calc.Quantity.Area);
        return cellMap;
    }

    /**
     * Entries go in as Radius, Alpha, Volume, Area, AreaOfLune, and LinkedHashMap iterates in that
     * insertion order rather than in ordinal order. A new map is built on each call.
     */
    public static LinkedHashMap<Integer, String> getSecondButton() {

        LinkedHashMap<Integer, String> map = new LinkedHashMap<>();
        map.put(Quantity.Radius.ordinal(), Translator.translate("Promień"));
        map.put(Quantity.Alpha.ordinal(), Translator.translate("Kąt środkowy"));
        map.put(Quantity.Volume.ordinal(), Translator.translate("Objętość"));
        map.put(Quantity.Area.ordinal(), Translator.translate("Pole"));
        map.put(Quantity.AreaOfLune.ordinal(), Translator.translate("Pole części sfery"));
        return map;
    }

    /**
     * Same as volumeFormula with no operands bound, so build receives null keys.
     */
    public ResultHolder getThirdButton() {
        return volumeFormula(null, null);
    }

    /**
     * V = α·π·R³ / 270, the wedge's share α/360 of (4/3)πR³ simplified; for α = 90 and R = 3 that
     * is 90·π·27/270 = 9π. input1 binds to Radius and input2 to Alpha.
     */
    public ResultHolder volumeFormula(Operand input1, Operand input2) {
        // A new builder per call keeps token sequences from separate formula calls apart.
        final ExpressionBuilder expressionBuilder = new ExpressionBuilder(table);
        // getTerm supplies the left-hand side for the target quantity's ordinal.
        expressionBuilder.add(getTerm(Quantity.Volume.ordinal()));
        expressionBuilder.add(" = ");
        expressionBuilder.add(MarkupTags.fractionOpen);
        // Alpha's operand is attached to the counter-open tag, making it the first factor of the
        // numerator.
        expressionBuilder.add(MarkupTags.counterOpen, Quantity.Alpha.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expressionBuilder.add("*");
        expressionBuilder.add(MarkupTags.pi);
        expressionBuilder.add("*", Quantity.Radius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        // The exponent comes right after the Radius operand, so the cube is placed on R and not on
        // π.
        expressionBuilder.addExponent(3);
        expressionBuilder.add(MarkupTags.counterClose);
        expressionBuilder.add(MarkupTags.denominatorOpen);
        expressionBuilder.add("270");
        expressionBuilder.add(MarkupTags.denominatorClose);
        expressionBuilder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> keys;
        // With neither input, keys stays null rather than becoming an empty map. With one input,
        // the map holds only that binding.
        if (input1 == null && input2 == null) {
            keys = null;
        } else {
            keys = new HashMap<>();
            if (input1 != null) keys.put(Quantity.Radius.ordinal(), input1);
            if (input2 != null) keys.put(Quantity.Alpha.ordinal(), input2);
        }
        return expressionBuilder.build(keys);
    }

    /**
     * Unbound variant: both operands null.
     */
    public ResultHolder alphaFormula() {
        return alphaFormula(null, null);
    }

    /**
     * α = 270·V / (π·R³), volumeFormula solved for α; V = 9π and R = 3 give 270·9π/(27π) = 90.
     * Here input1 is Volume and input2 Radius.
     */
    public ResultHolder alphaFormula(Operand input1, Operand input2) {
        final ExpressionBuilder expressionBuilder = new ExpressionBuilder(table);
        expressionBuilder.add(getTerm(Quantity.Alpha.ordinal()));
        expressionBuilder.add(" = ");
        expressionBuilder.add(MarkupTags.fractionOpen);
        expressionBuilder.add(MarkupTags.counterOpen);
        expressionBuilder.add("270");
        // The "*" token with Volume's ordinal makes the numerator 270·V.
        expressionBuilder.add("*", Quantity.Volume.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expressionBuilder.add(MarkupTags.counterClose);
        expressionBuilder.add(MarkupTags.denominatorOpen);
        expressionBuilder.add(MarkupTags.pi);
        expressionBuilder.add("*", Quantity.Radius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        expressionBuilder.addExponent(3);
        expressionBuilder.add(MarkupTags.denominatorClose);
        expressionBuilder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> keys;
        if (input1 == null && input2 == null) {
            keys = null;
        } else {
            keys = new HashMap<>();
            if (input1 != null) keys.put(Quantity.Volume.ordinal(), input1);
            if (input2 != null) keys.put(Quantity.Radius.ordinal(), input2);
        }
        return expressionBuilder.build(keys);
    }


    /**
     * Unbound variant; build gets null keys.
     */
    public ResultHolder radiusFromVolumeAndAlpha() {
        return radiusFromVolumeAndAlpha(null, null);
    }

    /**
     * R = ∛(270·V / (α·π)); V = 9π and α = 90 give 270·9π/(90π) = 27, whose cube root is 3. input1
     * binds to Volume and input2 to Alpha.
     */
    public ResultHolder radiusFromVolumeAndAlpha(Operand input1, Operand input2) {
        final ExpressionBuilder expressionBuilder = new ExpressionBuilder(table);
        expressionBuilder.add(getTerm(Quantity.Radius.ordinal()));
        expressionBuilder.add(" = ");
        // The index "3" placed between sqrtPowOpen and sqrtPowEnd inside sqrtOpen makes this a
        // cube root; the square-root formulas below leave those two tags out.
        expressionBuilder.add(MarkupTags.sqrtOpen);
        expressionBuilder.add(MarkupTags.sqrtPowOpen);
        expressionBuilder.add("3");
        expressionBuilder.add(MarkupTags.sqrtPowEnd);
        expressionBuilder.add(MarkupTags.fractionOpen);
        expressionBuilder.add(MarkupTags.counterOpen);
        expressionBuilder.add("270");
        expressionBuilder.add("*", Quantity.Volume.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expressionBuilder.add(MarkupTags.counterClose);
        // Alpha is attached to the denominator-open tag, so the denominator reads α·π once π is
        // appended.
        expressionBuilder.add(MarkupTags.denominatorOpen, Quantity.Alpha.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expressionBuilder.add("*");
        expressionBuilder.add(MarkupTags.pi);
        expressionBuilder.add(MarkupTags.denominatorClose);
        expressionBuilder.add(MarkupTags.fractionClose);
        expressionBuilder.add(MarkupTags.sqrtClose);
        HashMap<Integer, Operand> keys;
        if (input1 == null && input2 == null) {
            keys = null;
        } else {
            keys = new HashMap<>();
            if (input1 != null) keys.put(Quantity.Volume.ordinal(), input1);
            if (input2 != null) keys.put(Quantity.Alpha.ordinal(), input2);
        }
        return expressionBuilder.build(keys);
    }

    /**
     * Unbound variant of volumeFromLuneArea.
     */
    public ResultHolder volumeFromLuneArea() {
        return volumeFromLuneArea(null, null);
    }

    /**
     * V = P₁·R / 3, obtained by combining V = απR³/270 with P₁ = απR²/90; P₁ = 9π and R = 3 give
     * 9π. input1 binds to Radius and input2 to AreaOfLune, the reverse of their order in the
     * numerator.
     */
    public ResultHolder volumeFromLuneArea(Operand input1, Operand input2) {
        final ExpressionBuilder expressionBuilder = new ExpressionBuilder(table);
        expressionBuilder.add(getTerm(Quantity.Volume.ordinal()));
        expressionBuilder.add(" = ");
        expressionBuilder.add(MarkupTags.fractionOpen);
        expressionBuilder.add(MarkupTags.counterOpen, Quantity.AreaOfLune.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expressionBuilder.add("*", Quantity.Radius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expressionBuilder.add(MarkupTags.counterClose);
        expressionBuilder.add(MarkupTags.denominatorOpen);
        expressionBuilder.add("3");
        expressionBuilder.add(MarkupTags.denominatorClose);
        expressionBuilder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> keys;
        if (input1 == null && input2 == null) {
            keys = null;
        } else {
            keys = new HashMap<>();
            if (input1 != null) keys.put(Quantity.Radius.ordinal(), input1);
            if (input2 != null) keys.put(Quantity.AreaOfLune.ordinal(), input2);
        }
        return expressionBuilder.build(keys);
    }

    /**
     * Unbound variant; no operands bound.
     */
    public ResultHolder radiusFromVolumeAndLuneArea() {
        return radiusFromVolumeAndLuneArea(null, null);
    }

    /**
     * R = 3·V / P₁, from V = P₁·R/3; V = 9π and P₁ = 9π give 3. input1 binds to Volume and input2
     * to AreaOfLune.
     */
    public ResultHolder radiusFromVolumeAndLuneArea(Operand input1, Operand input2) {
        final ExpressionBuilder expressionBuilder = new ExpressionBuilder(table);
        expressionBuilder.add(getTerm(Quantity.Radius.ordinal()));
        expressionBuilder.add(" = ");
        expressionBuilder.add(MarkupTags.fractionOpen);
        expressionBuilder.add(MarkupTags.counterOpen);
        expressionBuilder.add("3");
        expressionBuilder.add("*", Quantity.Volume.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expressionBuilder.add(MarkupTags.counterClose);
        // The denominator holds only P₁, and its operand uses BracketMode.NotDisplay, unlike the
        // numerator factor.
        expressionBuilder.add(MarkupTags.denominatorOpen, Quantity.AreaOfLune.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        expressionBuilder.add(MarkupTags.denominatorClose);
        expressionBuilder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> keys;
        if (input1 == null && input2 == null) {
            keys = null;
        } else {
            keys = new HashMap<>();
            if (input1 != null) keys.put(Quantity.Volume.ordinal(), input1);
            if (input2 != null) keys.put(Quantity.AreaOfLune.ordinal(), input2);
        }
        return expressionBuilder.build(keys);
    }

    /**
     * Unbound variant; both inputs null.
     */
    public ResultHolder luneAreaFromVolumeAndRadius() {
        return luneAreaFromVolumeAndRadius(null, null);
    }

    /**
     * P₁ = 3·V / R, the same relation solved for the lune area; V = 9π and R = 3 give 9π. input1
     * binds to Volume and input2 to Radius.
     */
    public ResultHolder luneAreaFromVolumeAndRadius(Operand input1, Operand input2) {
        final ExpressionBuilder expressionBuilder = new ExpressionBuilder(table);
        expressionBuilder.add(getTerm(Quantity.AreaOfLune.ordinal()));
        expressionBuilder.add(" = ");
        expressionBuilder.add(MarkupTags.fractionOpen);
        expressionBuilder.add(MarkupTags.counterOpen);
        expressionBuilder.add("3");
        expressionBuilder.add("*", Quantity.Volume.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expressionBuilder.add(MarkupTags.counterClose);
        expressionBuilder.add(MarkupTags.denominatorOpen, Quantity.Radius.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        expressionBuilder.add(MarkupTags.denominatorClose);
        expressionBuilder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> keys;
        if (input1 == null && input2 == null) {
            keys = null;
        } else {
            keys = new HashMap<>();
            if (input1 != null) keys.put(Quantity.Volume.ordinal(), input1);
            if (input2 != null) keys.put(Quantity.Radius.ordinal(), input2);
        }
        return expressionBuilder.build(keys);
    }

    /**
     * Unbound variant of the lune-area formula.
     */
    public ResultHolder luneAreaFromAlphaAndRadius() {
        return luneAreaFromAlphaAndRadius(null, null);
    }

    /**
     * P₁ = α·π·R² / 90, the share α/360 of the full sphere surface 4πR²; α = 90 and R = 3 give
     * 90·π·9/90 = 9π. input1 binds to Radius and input2 to Alpha.
     */
    public ResultHolder luneAreaFromAlphaAndRadius(Operand input1, Operand input2) {
        final ExpressionBuilder expressionBuilder = new ExpressionBuilder(table);
        expressionBuilder.add(getTerm(Quantity.AreaOfLune.ordinal()));
        expressionBuilder.add(" = ");
        expressionBuilder.add(MarkupTags.fractionOpen);
        expressionBuilder.add(MarkupTags.counterOpen, Quantity.Alpha.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expressionBuilder.add("*");
        expressionBuilder.add(MarkupTags.pi);
        expressionBuilder.add("*", Quantity.Radius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        // Squared, not cubed as in the volume formulas, because this is an area.
        expressionBuilder.addExponent(2);
        expressionBuilder.add(MarkupTags.counterClose);
        expressionBuilder.add(MarkupTags.denominatorOpen);
        expressionBuilder.add("90");
        expressionBuilder.add(MarkupTags.denominatorClose);
        expressionBuilder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> keys;
        if (input1 == null && input2 == null) {
            keys = null;
        } else {
            keys = new HashMap<>();
            if (input1 != null) keys.put(Quantity.Radius.ordinal(), input1);
            if (input2 != null) keys.put(Quantity.Alpha.ordinal(), input2);
        }
        return expressionBuilder.build(keys);
    }

    /**
     * Unbound variant; keys stays null.
     */
    public ResultHolder alphaFromLuneAreaAndRadius() {
        return alphaFromLuneAreaAndRadius(null, null);
    }

    /**
     * α = 90·P₁ / (π·R²); P₁ = 9π and R = 3 give 90·9π/(9π) = 90. input1 binds to AreaOfLune and
     * input2 to Radius.
     */
    public ResultHolder alphaFromLuneAreaAndRadius(Operand input1, Operand input2) {
        final ExpressionBuilder expressionBuilder = new ExpressionBuilder(table);
        expressionBuilder.add(getTerm(Quantity.Alpha.ordinal()));
        expressionBuilder.add(" = ");
        expressionBuilder.add(MarkupTags.fractionOpen);
        expressionBuilder.add(MarkupTags.counterOpen);
        expressionBuilder.add("90");
        expressionBuilder.add("*", Quantity.AreaOfLune.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expressionBuilder.add(MarkupTags.counterClose);
        expressionBuilder.add(MarkupTags.denominatorOpen);
        expressionBuilder.add(MarkupTags.pi);
        expressionBuilder.add("*", Quantity.Radius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        expressionBuilder.addExponent(2);
        expressionBuilder.add(MarkupTags.denominatorClose);
        expressionBuilder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> keys;
        if (input1 == null && input2 == null) {
            keys = null;
        } else {
            keys = new HashMap<>();
            if (input1 != null) keys.put(Quantity.AreaOfLune.ordinal(), input1);
            if (input2 != null) keys.put(Quantity.Radius.ordinal(), input2);
        }
        return expressionBuilder.build(keys);
    }

    /**
     * Unbound variant; nothing bound.
     */
    public ResultHolder radiusFromLuneAreaAndAlpha() {
        return radiusFromLuneAreaAndAlpha(null, null);
    }

    /**
     * R = √(90·P₁ / (α·π)), a plain square root with no index tags; P₁ = 9π and α = 90 give √9 =
     * 3. input1 binds to AreaOfLune and input2 to Alpha.
     */
    public ResultHolder radiusFromLuneAreaAndAlpha(Operand input1, Operand input2) {
        final ExpressionBuilder expressionBuilder = new ExpressionBuilder(table);
        expressionBuilder.add(getTerm(Quantity.Radius.ordinal()));
        expressionBuilder.add(" = ");
        expressionBuilder.add(MarkupTags.sqrtOpen);
        expressionBuilder.add(MarkupTags.fractionOpen);
        expressionBuilder.add(MarkupTags.counterOpen);
        expressionBuilder.add("90");
        expressionBuilder.add("*", Quantity.AreaOfLune.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expressionBuilder.add(MarkupTags.counterClose);
        expressionBuilder.add(MarkupTags.denominatorOpen, Quantity.Alpha.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expressionBuilder.add("*");
        expressionBuilder.add(MarkupTags.pi);
        expressionBuilder.add(MarkupTags.denominatorClose);
        expressionBuilder.add(MarkupTags.fractionClose);
        expressionBuilder.add(MarkupTags.sqrtClose);
        HashMap<Integer, Operand> keys;
        if (input1 == null && input2 == null) {
            keys = null;
        } else {
            keys = new HashMap<>();
            if (input1 != null) keys.put(Quantity.AreaOfLune.ordinal(), input1);
            if (input2 != null) keys.put(Quantity.Alpha.ordinal(), input2);
        }
        return expressionBuilder.build(keys);
    }


    /**
     * Unbound variant of the total-area formula.
     */
    public ResultHolder areaFromAlphaAndRadius() {
        return areaFromAlphaAndRadius(null, null);
    }

    /**
     * P = (α + 90)·π·R² / 90, the lune area απR²/90 plus πR² for the two half-disc faces; α = 90
     * and R = 3 give 180·9π/90 = 18π. input1 binds to Radius and input2 to Alpha.
     */
    public ResultHolder areaFromAlphaAndRadius(Operand input1, Operand input2) {
        final ExpressionBuilder expressionBuilder = new ExpressionBuilder(table);
        expressionBuilder.add(getTerm(Quantity.Area.ordinal()));
        expressionBuilder.add(" = ");
        expressionBuilder.add(MarkupTags.fractionOpen);
        expressionBuilder.add(MarkupTags.counterOpen);
        // The literal "(" carries Alpha and opens the α + 90 group, and a literal ")" closes it a
        // few tokens later. Both are plain text tokens, so they must stay paired when editing.
        expressionBuilder.add("(", Quantity.Alpha.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expressionBuilder.add("+");
        expressionBuilder.add("90");
        expressionBuilder.add(")");
        expressionBuilder.add("*");
        expressionBuilder.add(MarkupTags.pi);
        expressionBuilder.add("*", Quantity.Radius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        expressionBuilder.addExponent(2);
        expressionBuilder.add(MarkupTags.counterClose);
        expressionBuilder.add(MarkupTags.denominatorOpen);
        expressionBuilder.add("90");
        expressionBuilder.add(MarkupTags.denominatorClose);
        expressionBuilder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> keys;
        if (input1 == null && input2 == null) {
            keys = null;
        } else {
            keys = new HashMap<>();
            if (input1 != null) keys.put(Quantity.Radius.ordinal(), input1);
            if (input2 != null) keys.put(Quantity.Alpha.ordinal(), input2);
        }
        return expressionBuilder.build(keys);
    }

    /**
     * Unbound variant; no operands.
     */
    public ResultHolder alphaFromAreaAndRadius() {
        return alphaFromAreaAndRadius(null, null);
    }

    /**
     * α = 90·P / (π·R²) − 90; P = 18π and R = 3 give 180 − 90 = 90. input1 binds to Area and
     * input2 to Radius.
     */
    public ResultHolder alphaFromAreaAndRadius(Operand input1, Operand input2) {
        final ExpressionBuilder expressionBuilder = new ExpressionBuilder(table);
        expressionBuilder.add(getTerm(Quantity.Alpha.ordinal()));
        expressionBuilder.add(" = ");
        expressionBuilder.add(MarkupTags.fractionOpen);
        expressionBuilder.add(MarkupTags.counterOpen);
        expressionBuilder.add("90");
        expressionBuilder.add("*", Quantity.Area.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expressionBuilder.add(MarkupTags.counterClose);
        expressionBuilder.add(MarkupTags.denominatorOpen);
        expressionBuilder.add(MarkupTags.pi);
        expressionBuilder.add("*", Quantity.Radius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        expressionBuilder.addExponent(2);
        expressionBuilder.add(MarkupTags.denominatorClose);
        expressionBuilder.add(MarkupTags.fractionClose);
        // Appended after fractionClose, so the 90 is subtracted from the whole fraction and not
        // from its denominator.
        expressionBuilder.add("-");
        expressionBuilder.add("90");
        HashMap<Integer, Operand> keys;
        if (input1 == null && input2 == null) {
            keys = null;
        } else {
            keys = new HashMap<>();
            if (input1 != null) keys.put(Quantity.Area.ordinal(), input1);
            if (input2 != null) keys.put(Quantity.Radius.ordinal(), input2);
        }
        return expressionBuilder.build(keys);
    }

    /**
     * Unbound variant; both operands null.
     */
    public ResultHolder radiusFromAreaAndAlpha() {
        return radiusFromAreaAndAlpha(null, null);
    }

    /**
     * R = √(90·P / ((α + 90)·π)); P = 18π and α = 90 give √(1620π/(180π)) = √9 = 3. input1 binds
     * to Area and input2 to Alpha.
     */
    public ResultHolder radiusFromAreaAndAlpha(Operand input1, Operand input2) {
        final ExpressionBuilder expressionBuilder = new ExpressionBuilder(table);
        expressionBuilder.add(getTerm(Quantity.Radius.ordinal()));
        expressionBuilder.add(" = ");
        expressionBuilder.add(MarkupTags.sqrtOpen);
        expressionBuilder.add(MarkupTags.fractionOpen);
        expressionBuilder.add(MarkupTags.counterOpen);
        expressionBuilder.add("90");
        expressionBuilder.add("*", Quantity.Area.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expressionBuilder.add(MarkupTags.counterClose);
        expressionBuilder.add(MarkupTags.denominatorOpen);
        expressionBuilder.add("(", Quantity.Alpha.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expressionBuilder.add("+");
        expressionBuilder.add("90");
        expressionBuilder.add(")");
        expressionBuilder.add("*");
        expressionBuilder.add(MarkupTags.pi);
        expressionBuilder.add(MarkupTags.denominatorClose);
        expressionBuilder.add(MarkupTags.fractionClose);
        expressionBuilder.add(MarkupTags.sqrtClose);
        HashMap<Integer, Operand> keys;
        if (input1 == null && input2 == null) {
            keys = null;
        } else {
            keys = new HashMap<>();
            if (input1 != null) keys.put(Quantity.Area.ordinal(), input1);
            if (input2 != null) keys.put(Quantity.Alpha.ordinal(), input2);
        }
        return expressionBuilder.build(keys);
    }

    /**
     * Unbound variant of the area-from-lune formula.
     */
    public ResultHolder areaFromLuneAreaAndRadius() {
        return areaFromLuneAreaAndRadius(null, null);
    }

    /**
     * P = P₁ + π·R², with no fraction tags; P₁ = 9π and R = 3 give 18π. input1 binds to Radius and
     * input2 to AreaOfLune.
     */
    public ResultHolder areaFromLuneAreaAndRadius(Operand input1, Operand input2) {
        final ExpressionBuilder expressionBuilder = new ExpressionBuilder(table);
        expressionBuilder.add(getTerm(Quantity.Area.ordinal()));
        // The P₁ operand is attached to the " = " token itself, so the right-hand side starts with
        // it directly.
        expressionBuilder.add(" = ", Quantity.AreaOfLune.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expressionBuilder.add("+");
        expressionBuilder.add(MarkupTags.pi);
        expressionBuilder.add("*", Quantity.Radius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        expressionBuilder.addExponent(2);
        HashMap<Integer, Operand> keys;
        if (input1 == null && input2 == null) {
            keys = null;
        } else {
            keys = new HashMap<>();
            if (input1 != null) keys.put(Quantity.Radius.ordinal(), input1);
            if (input2 != null) keys.put(Quantity.AreaOfLune.ordinal(), input2);
        }
        return expressionBuilder.build(keys);
    }

    /**
     * Unbound variant; keys stays null.
     */
    public ResultHolder luneAreaFromAreaAndRadius() {
        return luneAreaFromAreaAndRadius(null, null);
    }

    /**
     * P₁ = P − π·R²; P = 18π and R = 3 give 9π. input1 binds to Area and input2 to Radius.
     */
    public ResultHolder luneAreaFromAreaAndRadius(Operand input1, Operand input2) {
        final ExpressionBuilder expressionBuilder = new ExpressionBuilder(table);
        expressionBuilder.add(getTerm(Quantity.AreaOfLune.ordinal()));
        expressionBuilder.add(" = ", Quantity.Area.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expressionBuilder.add("-");
        expressionBuilder.add(MarkupTags.pi);
        expressionBuilder.add("*", Quantity.Radius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        expressionBuilder.addExponent(2);
        HashMap<Integer, Operand> keys;
        // The checks test input2 first, but the two bindings use different keys, so their order
        // does not change the map.
        if (input2 == null && input1 == null) {
            keys = null;
        } else {
            keys = new HashMap<>();
            if (input2 != null) keys.put(Quantity.Radius.ordinal(), input2);
            if (input1 != null) keys.put(Quantity.Area.ordinal(), input1);
        }
        return expressionBuilder.build(keys);
    }

    /**
     * Unbound variant; nothing bound.
     */
    public ResultHolder radiusFromAreaAndLuneArea() {
        return radiusFromAreaAndLuneArea(null, null);
    }

    /**
     * R = √((P − P₁)/π); P = 18π and P₁ = 9π give √9 = 3. input1 binds to Area and input2 to
     * AreaOfLune.
     */
    public ResultHolder radiusFromAreaAndLuneArea(Operand input1, Operand input2) {
        final ExpressionBuilder expressionBuilder = new ExpressionBuilder(table);
        expressionBuilder.add(getTerm(Quantity.Radius.ordinal()));
        expressionBuilder.add(" = ");
        expressionBuilder.add(MarkupTags.sqrtOpen);
        expressionBuilder.add(MarkupTags.fractionOpen);
        // Area on the counter-open tag uses NotDisplay bracketing, while P₁ after "-" uses
        // IfNotSimpleOrRoot.
        expressionBuilder.add(MarkupTags.counterOpen, Quantity.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        expressionBuilder.add("-", Quantity.AreaOfLune.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expressionBuilder.add(MarkupTags.counterClose);
        expressionBuilder.add(MarkupTags.denominatorOpen);
        expressionBuilder.add(MarkupTags.pi);
        expressionBuilder.add(MarkupTags.denominatorClose);
        expressionBuilder.add(MarkupTags.fractionClose);
        expressionBuilder.add(MarkupTags.sqrtClose);
        HashMap<Integer, Operand> keys;
        if (input1 == null && input2 == null) {
            keys = null;
        } else {
            keys = new HashMap<>();
            if (input1 != null) keys.put(Quantity.Area.ordinal(), input1);
            if (input2 != null) keys.put(Quantity.AreaOfLune.ordinal(), input2);
        }
        return expressionBuilder.build(keys);
    }
}
