/*
 * Builds formulas for a figure with sides a and b whose area is a·b and whose perimeter is 2a +
 * 2b, linking those sides to area P, perimeter Obw, diagonal d and the angles α and β between the
 * diagonal and each side. The static getters supply the cell table of symbols, colours and
 * quantities and the ordered long names that the constructors store. Each formula method builds an
 * ExpressionBuilder over that table token by token, then calls build with a map from
 * SquareVariable ordinals to the operands given, or with null when none are given. Only the area
 * and perimeter builders are cached between calls.
 */
package NaN.triangle;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import NaN.calc.formula.Compound;
import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;
import NaN.calc.formula.TrigFunction;
import NaN.calc.CellMap;
import NaN.calc.FormulaBuilder;
import NaN.calc.Quantity;
import NaN.calc.ResultHolder;
import NaN.text.Translator;

/**
 * Silences the Android lint check that suggests SparseArray in place of the HashMap keyed by
 * Integer that each formula method builds.
 */
@SuppressLint("UseSparseArrays")
public class  SquareFormulas extends FormulaBuilder
{
    /**
     * The area and perimeter builders are created once and reused, while the two side builders are
     * reassigned on every call because their layout depends on which side is requested.
     */
    private ExpressionBuilder areaFormula, perimeterFormula, sideFormula, sideFromPerimeterFormula;

    /**
     * Uses the default cell table from getFirstButton and leaves symbols as inherited.
     */
    public SquareFormulas()
    {
        this(getFirstButton());
    }
    public SquareFormulas(CellMap buttonSet)
    {
        table = buttonSet;
    }
    /**
     * Also replaces symbols with the given ordinal-to-name map, for example the one from
     * getSecondButton.
     */
    public SquareFormulas(CellMap buttonSet, LinkedHashMap<Integer, String> names)
    {
        table = buttonSet;
        symbols = names;
    }
    /**
     * Every cell is keyed by a SquareVariable ordinal and gets one translated symbol, a colour and
     * a quantity. Both sides share orange and Quantity.Side, and both angles share violet and
     * Quantity.Angle.
     */
    public static CellMap getFirstButton()
    {
        CellMap map = new CellMap();
        map.setCell(SquareVariable.SideA.ordinal(), new String[] { Translator.translate("a") }, ColorTheme.getOrange(), Quantity.Side);
        map.setCell(SquareVariable.SideB.ordinal(), new String[] { Translator.translate("b") }, ColorTheme.getOrange(), Quantity.Side);
        map.setCell(SquareVariable.Area.ordinal(), new String[] { Translator.translate("P") }, ColorTheme.getRed(), Quantity.Area);
        map.setCell(SquareVariable.Perimeter.ordinal(), new String[] { Translator.translate("Obw") }, ColorTheme.getErrorColor(), Quantity.Area);
        map.setCell(SquareVariable.Diagonal.ordinal(), new String[] { Translator.translate("d") }, ColorTheme.getDefaultFill(), Quantity.Side);
        map.setCell(SquareVariable.Alpha.ordinal(), new String[] { Translator.translate("\u03b1") }, ColorTheme.getViolet(), Quantity.Angle);
        map.setCell(SquareVariable.Beta.ordinal(), new String[] { Translator.translate("\u03b2") }, ColorTheme.getViolet(), Quantity.Angle);
        return map;
    }
    /**
     * The LinkedHashMap keeps insertion order, so names come back as SideA, SideB, Area,
     * Perimeter, Diagonal, Alpha, Beta. This differs from the enum's declaration order, where
     * Diagonal comes before Area.
     */
    public static LinkedHashMap<Integer, String> getSecondButton()
    {
        LinkedHashMap<Integer, String> map = new LinkedHashMap<Integer, String>();
        map.put(SquareVariable.SideA.ordinal(), Translator.translate("Bok I"));
        map.put(SquareVariable.SideB.ordinal(), Translator.translate("Bok II"));
        map.put(SquareVariable.Area.ordinal(), Translator.translate("Pole"));
        map.put(SquareVariable.Perimeter.ordinal(), Translator.translate("Obwód"));
        map.put(SquareVariable.Diagonal.ordinal(), Translator.translate("Przekątna"));
        map.put(SquareVariable.Alpha.ordinal(), Translator.translate("Kąt między przekątną a bokiem I"));
        map.put(SquareVariable.Beta.ordinal(), Translator.translate("Kąt między przekątną a bokiem II"));
        return map;
    }
    /**
     * Returns the area formula with no operands, so only symbols are substituted.
     */
    public ResultHolder getThirdButton()
    {
        return areaFormulaWith(null, null);
    }

    public ResultHolder areaFormulaWith(Operand sideA, Operand sideB)
    {
        // The token layout never depends on the arguments, so one builder serves every call and
        // only the values map changes.
        if(areaFormula == null)
        {
            areaFormula = new ExpressionBuilder(table);
            areaFormula.add(getTerm(SquareVariable.Area.ordinal()));
            // Together these tokens lay out P = a*b.
            areaFormula.add(" = ", SquareVariable.SideA.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            areaFormula.add("*", SquareVariable.SideB.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        }
        // Example: areaFormulaWith(3, 4) puts 3 under SideA and 4 under SideB, giving P = 12. If
        // only one side is given, the map holds only that entry.
        HashMap<Integer, Operand> values = null;
        if(sideA != null || sideB != null)
        {
            values = new HashMap<Integer, Operand>();
            if(sideA != null)
                values.put(SquareVariable.SideA.ordinal(), sideA);
            if(sideB != null)
                values.put(SquareVariable.SideB.ordinal(), sideB);
        }
        return areaFormula.build(values);
    }

    public ResultHolder sideFormula(int index)
    {
        return sideFormulaWith(index, null, null);
    }
    public ResultHolder sideFormulaWith(int index, Operand area, Operand otherSide)
    {
        // Any index other than SideA's ordinal, including SideB's, makes SideA the divisor.
        SquareVariable pair = (index == SquareVariable.SideA.ordinal()) ? SquareVariable.SideB : SquareVariable.SideA;
        // Rebuilt on each call because the left-hand term and the divisor both depend on index.
        sideFormula = new ExpressionBuilder(table);
        sideFormula.add(getTerm(index));
        sideFormula.add(" = ");
        // Lays out side = Area / other side as a fraction. For example, P = 12 and b = 4 give a =
        // 3.
        sideFormula.add(MarkupTags.fractionOpen);
        sideFormula.add(MarkupTags.counterOpen, SquareVariable.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        sideFormula.add(MarkupTags.counterClose);
        sideFormula.add(MarkupTags.denominatorOpen, pair.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        sideFormula.add(MarkupTags.denominatorClose);
        sideFormula.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> values = null;
        if(area != null || otherSide != null)
        {
            values = new HashMap<Integer, Operand>();
            if(area != null)
                values.put(SquareVariable.Area.ordinal(), area);
            // The other side is stored under pair's ordinal so it fills the denominator slot.
            if(otherSide != null)
                values.put(pair.ordinal(), otherSide);
        }
        return sideFormula.build(values);
    }

    public ResultHolder perimeterFormula()
    {
        return perimeterFormulaWith(null, null);
    }
    public ResultHolder perimeterFormulaWith(Operand sideA, Operand sideB)
    {
        // Built once and cached, like the area formula.
        if(perimeterFormula == null)
        {
            perimeterFormula = new ExpressionBuilder(table);
            perimeterFormula.add(getTerm(SquareVariable.Perimeter.ordinal()));
            perimeterFormula.add(" = ");
            // Lays out Obw = 2*a + 2*b. For example, a = 3 and b = 4 give 14.
            perimeterFormula.add("2");
            perimeterFormula.add("*", SquareVariable.SideA.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            perimeterFormula.add(" + ");
            perimeterFormula.add("2");
            perimeterFormula.add("*", SquareVariable.SideB.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        }
        HashMap<Integer, Operand> values = null;
        if(sideA != null || sideB != null)
        {
            values = new HashMap<Integer, Operand>();
            if(sideA != null)
                values.put(SquareVariable.SideA.ordinal(), sideA);
            if(sideB != null)
                values.put(SquareVariable.SideB.ordinal(), sideB);
        }
        return perimeterFormula.build(values);
    }
    public ResultHolder sideFromPerimeterFormula(int index)
    {
        return sideFromPerimeterFormulaWith(index, null, null);
    }
    public ResultHolder sideFromPerimeterFormulaWith(int index, Operand perimeter, Operand otherSide)
    {
        // Chosen the same way as in sideFormulaWith: SideA's ordinal pairs with SideB, and
        // anything else pairs with SideA.
        SquareVariable pair = (index == SquareVariable.SideA.ordinal()) ? SquareVariable.SideB : SquareVariable.SideA;
        sideFromPerimeterFormula = new ExpressionBuilder(table);
        sideFromPerimeterFormula.add(getTerm(index));
        sideFromPerimeterFormula.add(" = ");
        // Lays out side = (Obw - 2*other side) / 2. For example, Obw = 14 and b = 4 give (14 - 8)
        // / 2 = 3.
        sideFromPerimeterFormula.add(MarkupTags.fractionOpen);
        sideFromPerimeterFormula.add(MarkupTags.counterOpen, SquareVariable.Perimeter.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        sideFromPerimeterFormula.add(" - ");
        sideFromPerimeterFormula.add("2");
        sideFromPerimeterFormula.add("*", pair.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        sideFromPerimeterFormula.add(MarkupTags.counterClose);
        sideFromPerimeterFormula.add(MarkupTags.denominatorOpen);
        sideFromPerimeterFormula.add("2");
        sideFromPerimeterFormula.add(MarkupTags.denominatorClose);
        sideFromPerimeterFormula.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> values = null;
        if(perimeter != null || otherSide != null)
        {
            values = new HashMap<Integer, Operand>();
            if(perimeter != null)
                values.put(SquareVariable.Perimeter.ordinal(), perimeter);
            if(otherSide != null)
                values.put(pair.ordinal(), otherSide);
        }
        return sideFromPerimeterFormula.build(values);
    }


    public ResultHolder perimeterFromDiagonalFormula()
    {
        return perimeterFromDiagonalFormulaWith(null, null);
    }
    public ResultHolder perimeterFromDiagonalFormulaWith(Operand diagonal, Operand area)
    {

        // Lays out Obw = 2*sqrt(d^2 + 2P), which follows from (a+b)^2 = d^2 + 2ab. For example, d
        // = 5 and P = 12 give 2*sqrt(49) = 14.
        ExpressionBuilder formula = new ExpressionBuilder(table);
        formula.add(getTerm(SquareVariable.Perimeter.ordinal()));
        formula.add(" = ");
        formula.add("2");
        formula.add("*");
        // The root opens with the diagonal slot and stays open until the sqrtClose token, so it
        // covers d^2 + 2P.
        formula.add(MarkupTags.sqrtOpen, SquareVariable.Diagonal.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        formula.add(MarkupTags.powOpen);
        formula.add("2");
        formula.add(MarkupTags.powClose);
        formula.add(" + ");
        formula.add("2");
        formula.add("*", SquareVariable.Area.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        formula.add(MarkupTags.sqrtClose);
        HashMap<Integer, Operand> values = null;
        if(diagonal != null || area != null)
        {
            values = new HashMap<>();
            if(diagonal != null)
                values.put(SquareVariable.Diagonal.ordinal(), diagonal);
            if(area != null)
                values.put(SquareVariable.Area.ordinal(), area);
        }
        return formula.build(values);
    }

    public ResultHolder diagonalFormula()
    {
        return diagonalFormulaWith(null, null);
    }
    public ResultHolder diagonalFormulaWith(Operand perimeter, Operand area)
    {

        // Lays out d = sqrt(Obw^2 - 8P) / 2, since d^2 = (Obw/2)^2 - 2P. For example, Obw = 14 and
        // P = 12 give sqrt(196 - 96) / 2 = 5.
        ExpressionBuilder formula = new ExpressionBuilder(table);
        formula.add(getTerm(SquareVariable.Diagonal.ordinal()));
        formula.add(" = ");
        formula.add(MarkupTags.fractionOpen);
        formula.add(MarkupTags.counterOpen);
        // The square root sits inside the numerator and covers Obw^2 - 8P, and the fraction then
        // divides the whole root by 2.
        formula.add(MarkupTags.sqrtOpen, SquareVariable.Perimeter.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        formula.add(MarkupTags.powOpen);
        formula.add("2");
        formula.add(MarkupTags.powClose);
        formula.add(" - ");
        formula.add("8");
        formula.add("*", SquareVariable.Area.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        formula.add(MarkupTags.sqrtClose);
        formula.add(MarkupTags.counterClose);
        formula.add(MarkupTags.denominatorOpen);
        formula.add("2");
        formula.add(MarkupTags.denominatorClose);
        formula.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> values = null;
        if(perimeter != null || area != null)
        {
            values = new HashMap<>();
            if(perimeter != null)
                values.put(SquareVariable.Perimeter.ordinal(), perimeter);
            if(area != null)
                values.put(SquareVariable.Area.ordinal(), area);
        }
        return formula.build(values);
    }

    public ResultHolder areaFromPerimeterDiagonalFormula()
    {
        return areaFromPerimeterDiagonalFormulaWith(null, null);
    }
    public ResultHolder areaFromPerimeterDiagonalFormulaWith(Operand perimeter, Operand diagonal)
    {

        // Lays out P = (Obw^2 - 4d^2) / 8, because 2ab = Obw^2/4 - d^2. For example, Obw = 14 and
        // d = 5 give (196 - 100) / 8 = 12.
        ExpressionBuilder formula = new ExpressionBuilder(table);
        formula.add(getTerm(SquareVariable.Area.ordinal()));
        formula.add(" = ");
        formula.add(MarkupTags.fractionOpen);
        formula.add(MarkupTags.counterOpen, SquareVariable.Perimeter.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        formula.add(MarkupTags.powOpen);
        formula.add("2");
        formula.add(MarkupTags.powClose);
        formula.add(" - ");
        formula.add("4");
        // The diagonal slot is followed by its own pow tokens, so the 4 multiplies d squared.
        formula.add("*", SquareVariable.Diagonal.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        formula.add(MarkupTags.powOpen);
        formula.add("2");
        formula.add(MarkupTags.powClose);
        formula.add(MarkupTags.counterClose);
        formula.add(MarkupTags.denominatorOpen);
        formula.add("8");
        formula.add(MarkupTags.denominatorClose);
        formula.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> values = null;
        if(perimeter != null || diagonal != null)
        {
            values = new HashMap<>();
            if(perimeter != null)
                values.put(SquareVariable.Perimeter.ordinal(), perimeter);
            if(diagonal != null)
                values.put(SquareVariable.Diagonal.ordinal(), diagonal);
        }
        return formula.build(values);
    }

    public ResultHolder angleFormula(int index)
    {
        return angleFormulaWith(index, null, null);
    }
    /**
     * Passes simplify as false, so any angle given is substituted raw under the tg marker.
     */
    public ResultHolder angleFormulaWith(int index, Operand area, Operand angle)
    {
        return angleFormulaSimplified(index, area, angle, false);
    }
    /**
     * Lays out side = sqrt(P / tg(angle)), where tg α = b/a. For example, P = 12 and tg α = 4/3
     * give sqrt(9) = 3.
     */
    public ResultHolder angleFormulaSimplified(int index, Operand area, Operand angle, boolean simplify)
    {
        SquareVariable pair;
        // SideA's ordinal pairs with Alpha, and every other index pairs with Beta.
        if(index == SquareVariable.SideA.ordinal())
            pair = SquareVariable.Alpha;
        else
            pair = SquareVariable.Beta;
        // Starts as the raw angle, so without simplification the angle itself fills the angle
        // slot.
        Operand secondAngle = angle;
        boolean angleValid = false;
        // Converts the angle to radians, wraps it in a tangent and copies the result. A non-null
        // copy replaces the angle and sets angleValid, while a null copy falls back to the raw
        // angle.
        if(simplify && angle != null)
        {
            Compound rad = TrigFunction.toRadians(angle);
            TrigFunction func = new TrigFunction(TrigFunction.TrigKind.Tg, rad);
            secondAngle = func.copy();
            if(secondAngle != null)
                angleValid = true;
            else
                secondAngle = angle;
        }

        ExpressionBuilder formula = new ExpressionBuilder(table);
        formula.add(getTerm(index));
        formula.add(" = ");
        formula.add(MarkupTags.sqrtOpen);
        formula.add(MarkupTags.fractionOpen);
        formula.add(MarkupTags.counterOpen, SquareVariable.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        formula.add(MarkupTags.counterClose);
        // When the tangent value is already substituted, the denominator is the plain variable
        // slot without a tg marker, so the tangent is not applied twice.
        if(angleValid)
            formula.add(MarkupTags.denominatorOpen, pair.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        else
        {
            formula.add(MarkupTags.denominatorOpen);
            formula.add(MarkupTags.tg, pair.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        }
        formula.add(MarkupTags.denominatorClose);
        formula.add(MarkupTags.fractionClose);
        formula.add(MarkupTags.sqrtClose);
        HashMap<Integer, Operand> values = null;
        // Here secondAngle is non-null whenever an angle was passed, so a map is built even when
        // area is null.
        if(area != null || secondAngle != null)
        {
            values = new HashMap<>();
            if(area != null)
                values.put(SquareVariable.Area.ordinal(), area);
            if(secondAngle != null)
                values.put(pair.ordinal(), secondAngle);
        }
        return formula.build(values);
    }
}
