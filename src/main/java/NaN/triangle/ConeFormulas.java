/*
 * Builds the display formulas for a cone: lateral area, total area and volume, and those relations
 * rearranged for one unknown. Each formula is a token sequence in an ExpressionBuilder over the
 * shared `table`, and each operand is addressed by its ConeParam ordinal. The static
 * getFirstButton supplies the default table: symbol, colour and quantity kind for each parameter.
 * getSecondButton supplies a long, translated name for each parameter. Every formula has a
 * no-argument overload that passes nulls. The overload that takes operands places only the
 * non-null operands into a map keyed by ordinal, passes null when none is given, and returns
 * `builder.build` of that.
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
 * A "formula builder" class for cone.
 */
@SuppressLint("UseSparseArrays")
public class ConeFormulas extends FormulaBuilder {
    public ConeFormulas() {
        // Falls back to the default cell table, so a formula built this way shows the symbols and
        // colours from getFirstButton.
        this(getFirstButton());
    }

    public ConeFormulas(CellMap table) {
        // Keeps the given table in the inherited field. Every ExpressionBuilder created later in
        // this class reads its cells from that field.
        super.table = table;
    }

    /**
     * Sets the inherited symbols map as well as the table. The other two constructors leave the
     * symbols map untouched.
     */
    public ConeFormulas(CellMap table, LinkedHashMap<Integer, String> symbols){
        super.table = table;
        super.symbols = symbols;
    }

    /**
     * Registers one cell per ConeParam constant, keyed by ordinal. That ordinal is the same key
     * the formula methods pass to the builder. A parameter added to the enum needs a cell here, or
     * formulas that use it have nothing to look up.
     */
    public static CellMap getFirstButton() {
        CellMap map = new CellMap();
        map.setCell(ConeParam.Radius.ordinal(), new String[]{"r"}, ColorTheme.getAccentColor(), Quantity.Side);
        map.setCell(ConeParam.Height.ordinal(), new String[]{Translator.translate("h")}, ColorTheme.getLightBlue(), Quantity.Side);
        map.setCell(ConeParam.LateralHeight.ordinal(), new String[]{Translator.translate("l")}, ColorTheme.getLightBlue(), Quantity.Side);
        map.setCell(ConeParam.Volume.ordinal(), new String[]{Translator.translate("V")}, ColorTheme.getHighlightColor(), Quantity.Area);
        map.setCell(ConeParam.Area.ordinal(), new String[]{Translator.translate("P")}, ColorTheme.getRed(), Quantity.Area);
        map.setCell(ConeParam.Diameter.ordinal(), new String[]{Translator.translate("d")}, ColorTheme.getAccentColor(), Quantity.Side);
        map.setCell(ConeParam.PerimeterBase.ordinal(), new String[]{Translator.translate("O₁")}, ColorTheme.getErrorColor(), Quantity.Area);
        map.setCell(ConeParam.AreaBase.ordinal(), new String[]{Translator.translate("P₁")}, ColorTheme.getRed(), Quantity.Area);
        map.setCell(ConeParam.AreaLateral.ordinal(), new String[]{Translator.translate("P₂")}, ColorTheme.getRed(), Quantity.Area);
        map.setCell(ConeParam.AreaCrossSection.ordinal(), new String[]{Translator.translate("P₃")}, ColorTheme.getRed(), Quantity.Area);
        map.setCell(ConeParam.AngleApex.ordinal(), new String[]{Translator.translate("α")}, ColorTheme.getViolet(), Quantity.Angle);
        map.setCell(ConeParam.AngleCrossSection.ordinal(), new String[]{Translator.translate("β")}, ColorTheme.getViolet(), Quantity.Angle);

        return map;
    }

    /**
     * Insertion order here is the iteration order of the returned LinkedHashMap. It follows the
     * same parameter order as getFirstButton, not the enum's declaration order.
     */
    public static LinkedHashMap<Integer, String> getSecondButton() {
        LinkedHashMap<Integer, String> map = new LinkedHashMap<>();
        map.put(ConeParam.Radius.ordinal(), Translator.translate("Promień podstawy"));
        map.put(ConeParam.Height.ordinal(), Translator.translate("Wysokość"));
        map.put(ConeParam.LateralHeight.ordinal(), Translator.translate("Tworząca"));
        map.put(ConeParam.Volume.ordinal(), Translator.translate("Objętość"));
        map.put(ConeParam.Area.ordinal(), Translator.translate("Pole powierzchni"));
        map.put(ConeParam.Diameter.ordinal(), Translator.translate("Średnica podstawy"));
        map.put(ConeParam.PerimeterBase.ordinal(), Translator.translate("Obwód podstawy"));
        map.put(ConeParam.AreaBase.ordinal(), Translator.translate("Pole podstawy"));
        map.put(ConeParam.AreaLateral.ordinal(), Translator.translate("Pole powierzchni bocznej"));
        map.put(ConeParam.AreaCrossSection.ordinal(), Translator.translate("Pole przekroju"));
        map.put(ConeParam.AngleApex.ordinal(), Translator.translate("Kąt rozwarcia"));
        map.put(ConeParam.AngleCrossSection.ordinal(), Translator.translate("Kąt między tworzącą a podstawą"));
        return map;
    }

    /**
     * Returns the lateral-area formula with no operand values, so only symbols appear.
     */
    public ResultHolder getThirdButton() {
        return lateralAreaFormula(null,null);
    }

    /**
     * Renders P₂ = π·r·l with radius and lateral height as operands. For example, r = 3 and l = 5
     * gives 15π.
     */
    public ResultHolder lateralAreaFormula(Operand r, Operand l) {
        /*
            P₂ = πrl
         */
        final int lefthand = ConeParam.AreaLateral.ordinal();
        ExpressionBuilder builder = new ExpressionBuilder(this.table);
        // The left-hand side comes from getTerm with the AreaLateral ordinal, followed by a
        // literal equals sign. The operands on the right are appended as operator-plus-ordinal
        // tokens.
        builder.add(getTerm(lefthand));
        builder.add(" = ");
        builder.add(MarkupTags.pi);
        builder.add("*", ConeParam.Radius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*", ConeParam.LateralHeight.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        HashMap<Integer, Operand> values;
        // Builds a map only when at least one operand is given, and stores each value under its
        // parameter's ordinal. The build call receives a partial map when only one operand is
        // supplied, and null when neither is.
        if (r != null || l != null) {
            values = new HashMap<>();
            if (r != null) {
                values.put(ConeParam.Radius.ordinal(), r);
            }
            if (l != null) {
                values.put(ConeParam.LateralHeight.ordinal(), l);
            }
        } else {
            values = null;
        }
        return builder.build(values);
    }


    /**
     * Leaves both values out, so the rearranged lateral-area formula shows only symbols.
     */
    public ResultHolder solveLateralFor(int term) {
        return solveLateralFor(term, null, null);
    }

    /**
     * Rearranges P₂ = πrl for the unknown `term`. The other factor goes in the denominator:
     * lateral height when solving for radius, and radius for any other term. For example, P₂ = 15π
     * and l = 5 gives r = 15π/(5π) = 3.
     */
    public ResultHolder solveLateralFor(int term, Operand area, Operand adjacent) {
        /*
            P₂=πrl
         */
        final int righthand;
        // Only the Radius ordinal picks LateralHeight as the other factor. Every other value of
        // term, including ones unrelated to the lateral area, picks Radius.
        if(term==ConeParam.Radius.ordinal()){
            righthand=ConeParam.LateralHeight.ordinal();
        }else{
            righthand=ConeParam.Radius.ordinal();
        }

        ExpressionBuilder builder = new ExpressionBuilder(this.table);
        builder.add(getTerm(term));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        // The lateral area is attached directly to the numerator-open tag as its operand.
        // NotDisplay is the bracket mode used in this class where an operand stands alone in a
        // numerator or after the equals sign.
        builder.add(MarkupTags.counterOpen, ConeParam.AreaLateral.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add(MarkupTags.pi);
        builder.add("*", righthand, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> values;
        if (area != null || adjacent != null) {
            values = new HashMap<>();
            if (area != null) {
                values.put(ConeParam.AreaLateral.ordinal(), area);
            }
            if (adjacent != null) {
                // The `adjacent` value is stored under whichever ordinal was chosen as the
                // denominator factor. Its meaning therefore changes with `term`: it is l when
                // solving for r, and r otherwise.
                values.put(righthand, adjacent);
            }
        } else {
            values = null;
        }
        return builder.build(values);
    }

    public ResultHolder totalAreaFormula() {
        return totalAreaFormula(null, null);
    }

    /**
     * Renders P = πr(l + r). For example, r = 3 and l = 5 gives π·3·8 = 24π.
     */
    public ResultHolder totalAreaFormula(Operand r, Operand l) {
        /*
            P=πr(l+r)
         */
        final int lefthand = ConeParam.Area.ordinal();
        ExpressionBuilder builder = new ExpressionBuilder(this.table);
        builder.add(getTerm(lefthand));
        builder.add(" = ");
        builder.add(MarkupTags.pi);
        builder.add("*", ConeParam.Radius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        // The explicit "*" and the literal parentheses around r + l make the product apply to the
        // whole sum. Without them the sequence would read πr·r + l.
        builder.add("*");
        builder.add("(", ConeParam.Radius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("+", ConeParam.LateralHeight.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(")");

        HashMap<Integer, Operand> values;
        if (r != null || l != null) {
            values = new HashMap<>();
            if (r != null) {
                values.put(ConeParam.Radius.ordinal(), r);
            }
            if (l != null) {
                values.put(ConeParam.LateralHeight.ordinal(), l);
            }
        } else {
            values = null;
        }
        return builder.build(values);
    }

    /**
     * Solves for the base area or the height using the volume and the other one.
     */
    public ResultHolder solveBaseOrHeight(int term) {
        return solveBaseOrHeight(term, null, null);
    }

    /**
     * Produces either P₁ = 3V/h or h = 3V/P₁, depending on term. For example, V = 12π and h = 4
     * gives P₁ = 36π/4 = 9π.
     */
    public ResultHolder solveBaseOrHeight(int term, Operand volume, Operand adjacent) {
        /*
            P₁ = 3V/h
            h = 3V/P₁
         */
        final int lefthand = term;
        final int righthand;
        // Only the AreaBase ordinal puts Height in the denominator. Any other term puts AreaBase
        // there, so the method is meaningful for AreaBase and Height only.
        if(term==ConeParam.AreaBase.ordinal()){
            righthand=ConeParam.Height.ordinal();
        }else{
            righthand=ConeParam.AreaBase.ordinal();
        }

        ExpressionBuilder builder = new ExpressionBuilder(this.table);
        builder.add(getTerm(lefthand));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("3");
        builder.add("*", ConeParam.Volume.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        // The denominator holds a single operand attached to the denominator-open tag, which is
        // why no extra pi or literal token appears here.
        builder.add(MarkupTags.denominatorOpen, righthand, ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> values;
        if (volume != null || adjacent != null) {
            values = new HashMap<>();
            if (volume != null) {
                values.put(ConeParam.Volume.ordinal(), volume);
            }
            if (adjacent != null) {
                // As in solveLateralFor, `adjacent` is keyed by the chosen denominator ordinal, so
                // it must match that parameter.
                values.put(righthand, adjacent);
            }
        } else {
            values = null;
        }
        return builder.build(values);
    }

    public ResultHolder solveLateralHeight() {
        return solveLateralHeight(null, null);
    }

    /**
     * Rearranges the total-area formula for lateral height: l = P/(πr) − r. For example, P = 24π
     * and r = 3 gives 24π/(3π) − 3 = 5.
     */
    public ResultHolder solveLateralHeight(Operand area, Operand r) {
        /*
            l = P/(πr) - r
         */
        final int lefthand = ConeParam.LateralHeight.ordinal();
        ExpressionBuilder builder = new ExpressionBuilder(this.table);
        builder.add(getTerm(lefthand));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, ConeParam.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add(MarkupTags.pi);
        builder.add("*", ConeParam.Radius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        // The subtraction comes after the fraction closes, so r is subtracted from the whole
        // quotient rather than placed inside the denominator.
        builder.add("-", ConeParam.Radius.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        HashMap<Integer, Operand> values;
        // A single supplied radius fills both radius positions, because both tokens use the same
        // Radius ordinal.
        if (area != null || r != null) {
            values = new HashMap<>();
            if (area != null) {
                values.put(ConeParam.Area.ordinal(), area);
            }
            if (r != null) {
                values.put(ConeParam.Radius.ordinal(), r);
            }
        } else {
            values = null;
        }
        return builder.build(values);
    }

    public ResultHolder totalAreaSum(){
        return totalAreaSum(null, null);
    }

    /**
     * Renders P = P₁ + P₂. For example, P₁ = 9π and P₂ = 15π gives 24π.
     */
    public ResultHolder totalAreaSum(Operand areaBase, Operand areaLateral){
        /*
            P = P₁+P₂
         */
        final int lefthand=ConeParam.Area.ordinal();

        ExpressionBuilder builder=new ExpressionBuilder(this.table);
        builder.add(getTerm(lefthand));
        // The equals sign is passed as the operator text of the first operand token instead of
        // being added separately. This joins the base area directly to the left-hand side.
        builder.add(" = ", ConeParam.AreaBase.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("+", ConeParam.AreaLateral.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        HashMap<Integer, Operand> values;
        if (areaBase != null || areaLateral != null) {
            values = new HashMap<>();
            if (areaBase != null) {
                values.put(ConeParam.AreaBase.ordinal(), areaBase);
            }
            if (areaLateral != null) {
                values.put(ConeParam.AreaLateral.ordinal(), areaLateral);
            }
        } else {
            values = null;
        }
        return builder.build(values);
    }

    public ResultHolder baseAreaFromTotal() {
        return baseAreaFromTotal(null, null);
    }

    /**
     * Renders P₁ = P − P₂. For example, P = 24π and P₂ = 15π gives 9π.
     */
    public ResultHolder baseAreaFromTotal(Operand area, Operand areaLateral) {
        /*
             P₁ = P - P₂
         */
        final int lefthand = ConeParam.AreaBase.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(this.table);
        builder.add(getTerm(lefthand));
        // The total area follows the equals sign with bracket mode NotDisplay. The subtracted
        // lateral area on the next line uses IfNotSimpleOrRoot.
        builder.add(" = ", ConeParam.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add("-", ConeParam.AreaLateral.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        HashMap<Integer, Operand> values;
        if (area != null || areaLateral != null) {
            values = new HashMap<>();
            if (area != null) {
                values.put(ConeParam.Area.ordinal(), area);
            }
            if (areaLateral != null) {
                values.put(ConeParam.AreaLateral.ordinal(), areaLateral);
            }
        } else {
            values = null;
        }
        return builder.build(values);
    }

    public ResultHolder lateralAreaFromTotal() {
        return lateralAreaFromTotal(null, null);
    }

    /**
     * Renders P₂ = P − P₁. It mirrors baseAreaFromTotal with the two partial areas swapped.
     */
    public ResultHolder lateralAreaFromTotal(Operand area, Operand areaBase) {
        /*
             P₂ = P - P₁
         */
        final int lefthand = ConeParam.AreaLateral.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(this.table);
        builder.add(getTerm(lefthand));
        builder.add(" = ", ConeParam.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add("-", ConeParam.AreaBase.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        HashMap<Integer, Operand> values;
        if (area != null || areaBase != null) {
            values = new HashMap<>();
            if (area != null) {
                values.put(ConeParam.Area.ordinal(), area);
            }
            if (areaBase != null) {
                values.put(ConeParam.AreaBase.ordinal(), areaBase);
            }
        } else {
            values = null;
        }
        return builder.build(values);
    }

    public ResultHolder volumeFormula() {
        return volumeFormula(null, null);
    }

    /**
     * Renders V = πr²h/3. For example, r = 3 and h = 4 gives π·9·4/3 = 12π.
     */
    public ResultHolder volumeFormula(Operand r, Operand h) {
        /*
            V = πr²h/3
         */
        final int lefthand = ConeParam.Volume.ordinal();
        ExpressionBuilder builder = new ExpressionBuilder(this.table);
        builder.add(getTerm(lefthand));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add(MarkupTags.pi);
        // The radius uses IfNotNaturalOrPI, unlike the other operands, because it is immediately
        // raised to a power. The power tags and the exponent must follow the radius token
        // directly.
        builder.add("*", ConeParam.Radius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add("*", ConeParam.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("3");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> values;
        if (r != null || h != null) {
            values = new HashMap<>();
            if (r != null) {
                values.put(ConeParam.Radius.ordinal(), r);
            }
            if (h != null) {
                values.put(ConeParam.Height.ordinal(), h);
            }
        } else {
            values = null;
        }
        return builder.build(values);
    }


    public ResultHolder solveRadiusFromVolume() {
        return solveRadiusFromVolume(null, null);
    }

    /**
     * Solves for r using Volume and h.
     */
    public ResultHolder solveRadiusFromVolume(Operand volume, Operand h) {
        /*
            r = sqrt(3V/(πh))
         */
        final int lefthand = ConeParam.Radius.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(this.table);
        builder.add(getTerm(lefthand));
        builder.add(" = ");
        // The root tags enclose the entire fraction, so the square root applies to the quotient,
        // not only to the numerator.
        builder.add(MarkupTags.sqrtOpen);
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("3");
        builder.add("*", ConeParam.Volume.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add(MarkupTags.pi);
        builder.add("*", ConeParam.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        builder.add(MarkupTags.sqrtClose);

        HashMap<Integer, Operand> values;
        if (volume != null || h != null) {
            values = new HashMap<>();
            if (volume != null) {
                values.put(ConeParam.Volume.ordinal(), volume);
            }
            if (h != null) {
                values.put(ConeParam.Height.ordinal(), h);
            }
        } else {
            values = null;
        }
        return builder.build(values);
    }

    public ResultHolder solveHeightFromVolume() {
        return solveHeightFromVolume(null, null);
    }

    /**
     * Inverts the volume formula for the height: h = 3V/(πr²). For example, V = 12π and r = 3
     * gives 36π/(9π) = 4.
     */
    public ResultHolder solveHeightFromVolume(Operand volume, Operand r) {
        /*
            h = 3V/(πr²)
         */
        final int lefthand = ConeParam.Height.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(this.table);
        builder.add(getTerm(lefthand));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("3");
        builder.add("*", ConeParam.Volume.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add(MarkupTags.pi);
        // The same squaring pattern as volumeFormula, placed inside the denominator. The radius
        // again uses IfNotNaturalOrPI because the power tags follow it.
        builder.add("*", ConeParam.Radius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> values;
        if (volume != null || r != null) {
            values = new HashMap<>();
            if (volume != null) {
                values.put(ConeParam.Volume.ordinal(), volume);
            }
            if (r != null) {
                values.put(ConeParam.Radius.ordinal(), r);
            }
        } else {
            values = null;
        }
        return builder.build(values);
    }

    public ResultHolder volumeFromBase() {
        return volumeFromBase(null,null);
    }

    /**
     * Renders V = P₁h/3, the volume from the base area instead of the radius. For example, P₁ = 9π
     * and h = 4 gives 12π.
     */
    public ResultHolder volumeFromBase(Operand areabase, Operand h) {
        /*
            V = P₁h/3
         */
        final int lefthand = ConeParam.Volume.ordinal();
        ExpressionBuilder builder = new ExpressionBuilder(this.table);
        builder.add(getTerm(lefthand));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        // The base area is attached to the numerator-open tag, and the height is multiplied onto
        // it. The division by 3 lives in a separate denominator.
        builder.add(MarkupTags.counterOpen, ConeParam.AreaBase.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*", ConeParam.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("3");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> values;
        if (areabase != null || h != null) {
            values = new HashMap<>();
            if (areabase != null) {
                values.put(ConeParam.AreaBase.ordinal(), areabase);
            }
            if (h != null) {
                values.put(ConeParam.Height.ordinal(), h);
            }
        } else {
            values = null;
        }
        return builder.build(values);
    }
}
