/*
 * Builds rhombus formulas as markup expressions over a cell table whose keys are RhombusQuantity
 * ordinals; getFirstButton supplies that table (symbol, color, quantity kind) and getSecondButton
 * the labels. Each short method calls its build twin with null operands, giving the purely
 * symbolic formula, while callers that pass operands have them bound by ordinal in a map handed to
 * ExpressionBuilder.build. Every builder emits the target term, then " = ", then the right-hand
 * side as fraction or product markup, so open and close markup calls must stay paired and in this
 * order.
 */
package NaN.triangle;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import NaN.calc.CellMap;
import NaN.calc.FormulaBuilder;
import NaN.calc.Quantity;
import NaN.calc.ResultHolder;
import NaN.calc.formula.Compound;
import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;
import NaN.calc.formula.TrigFunction;
import NaN.text.Translator;

/**
 * The Integer-keyed HashMaps built below would otherwise draw the Android lint hint to use
 * SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class RhombusFormulas extends FormulaBuilder
{
    /**
     * Uses the default cell table from getFirstButton, so symbols stays unset here.
     */
    public RhombusFormulas()
    {
        this(getFirstButton());
    }

    public RhombusFormulas(CellMap values)
    {
        table = values;
    }

    /**
     * Same as the one-argument form but also stores the option labels in symbols.
     */
    public RhombusFormulas(CellMap values, LinkedHashMap<Integer,String> labels)
    {
        table = values;
        this.symbols = labels;
    }

    /**
     * Each cell is keyed by a RhombusQuantity ordinal and holds a one-element translated label, a
     * fill color and the Quantity kind used for it; the build methods look symbols up by these
     * same ordinals.
     */
    public static CellMap getFirstButton()
    {
        CellMap map = new CellMap();
        map.setCell(RhombusQuantity.SideA.ordinal(), new String[]{ Translator.translate("a") }, ColorTheme.getOrange(), Quantity.Side );
        map.setCell(RhombusQuantity.SideB.ordinal(), new String[]{ Translator.translate("b") }, ColorTheme.getOrange(), Quantity.Side );
        map.setCell(RhombusQuantity.Diagonal1.ordinal(), new String[]{ Translator.translate("d\u2081") }, ColorTheme.getDefaultFill(), Quantity.Side );
        map.setCell(RhombusQuantity.Diagonal2.ordinal(), new String[]{ Translator.translate("d\u2082") }, ColorTheme.getDefaultFill(), Quantity.Side );
        map.setCell(RhombusQuantity.Area.ordinal(), new String[]{ Translator.translate("P") }, ColorTheme.getRed(), Quantity.Area );
        map.setCell(RhombusQuantity.Perimeter.ordinal(), new String[]{ Translator.translate("Obw") }, ColorTheme.getErrorColor(), Quantity.Area );
        map.setCell(RhombusQuantity.Alpha.ordinal(), new String[]{ Translator.translate("\u03b1") }, ColorTheme.getViolet(), Quantity.Angle );
        map.setCell(RhombusQuantity.Beta.ordinal(), new String[]{ Translator.translate("\u03b2") }, ColorTheme.getViolet(), Quantity.Angle );
        map.setCell(RhombusQuantity.Gamma.ordinal(), new String[]{ Translator.translate("\u03b3") }, ColorTheme.getViolet(), Quantity.Angle );
        return map;
    }

    /**
     * LinkedHashMap keeps insertion order, so the options come out as sides, area, perimeter,
     * diagonals, angles, which is not the enum order.
     */
    public static LinkedHashMap<Integer, String> getSecondButton()
    {
        LinkedHashMap<Integer, String> options = new LinkedHashMap<>();
        options.put( RhombusQuantity.SideA.ordinal(), Translator.translate("Bok I") );
        options.put( RhombusQuantity.SideB.ordinal(), Translator.translate("Bok II") );
        options.put( RhombusQuantity.Area.ordinal(), Translator.translate("Pole") );
        options.put( RhombusQuantity.Perimeter.ordinal(), Translator.translate("Obw\u00f3d") );
        options.put( RhombusQuantity.Diagonal1.ordinal(), Translator.translate("Przek\u0105tna I") );
        options.put( RhombusQuantity.Diagonal2.ordinal(), Translator.translate("Przek\u0105tna II") );
        options.put( RhombusQuantity.Alpha.ordinal(), Translator.translate("K\u0105t mi\u0119dzy bokami") + " I" );
        options.put( RhombusQuantity.Beta.ordinal(), Translator.translate("K\u0105t mi\u0119dzy bokami") + " II" );
        options.put( RhombusQuantity.Gamma.ordinal(), Translator.translate("K\u0105t mi\u0119dzy bokami I i II") );
        return options;
    }

    /**
     * Symbolic area-from-diagonals formula with nothing bound.
     */
    public ResultHolder getThirdButton()
    {
        return buildAreaFromDiagonals(null, null);
    }

    /**
     * Produces P = d1*d2/2 as a fraction; for example d1 = 6 and d2 = 8 give 48/2 = 24. Either
     * operand may be null, leaving that diagonal as its symbol.
     */
    public ResultHolder buildAreaFromDiagonals(Operand first, Operand second)
    {
        ExpressionBuilder start = new ExpressionBuilder( table );
        start.add( getTerm( RhombusQuantity.Area.ordinal() ) );
        start.add( " = " );
        start.add( MarkupTags.fractionOpen );
        // The numerator is the product of both diagonal cells, each added with the
        // IfNotSimpleOrRoot bracket mode.
        start.add( MarkupTags.counterOpen, RhombusQuantity.Diagonal1.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot );
        start.add( "*", RhombusQuantity.Diagonal2.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot );
        start.add( MarkupTags.counterClose );
        start.add( MarkupTags.denominatorOpen );
        start.add( "2" );
        start.add( MarkupTags.denominatorClose );
        start.add( MarkupTags.fractionClose );
        // The map stays null when both operands are null, so build gets no bindings at all rather
        // than an empty map.
        HashMap<Integer, Operand> namedVariables = null;
        if ( first != null || second != null )
        {
            namedVariables = new HashMap<>();
            if (first != null)
                namedVariables.put( RhombusQuantity.Diagonal1.ordinal(), first );
            if (second != null)
                namedVariables.put( RhombusQuantity.Diagonal2.ordinal(), second );
        }
        // Map keys are the diagonal ordinals, matching the cells referenced in the markup above.
        return start.build(namedVariables);
    }

    public ResultHolder diagonalFromArea(int value)
    {
        return buildDiagonalFromArea(value, null, null);
    }

    /**
     * Produces the chosen diagonal as 2*P divided by the other diagonal; for example P = 24 and d2
     * = 8 give d1 = 48/8 = 6.
     */
    public ResultHolder buildDiagonalFromArea(int value, Operand first, Operand second)
    {
        // Only Diagonal1 selects Diagonal2 as the divisor; any other value, including non-diagonal
        // ordinals, makes Diagonal1 the divisor.
        RhombusQuantity other = RhombusQuantity.Diagonal1;
        if (value == RhombusQuantity.Diagonal1.ordinal())
            other = RhombusQuantity.Diagonal2;

        new ExpressionBuilder( table );
        ExpressionBuilder start = new ExpressionBuilder( table );
        start.add( getTerm(value) );
        start.add(" = ");
        start.add(MarkupTags.fractionOpen);
        start.add(MarkupTags.counterOpen);
        start.add("2");
        start.add("*", RhombusQuantity.Area.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        start.add(MarkupTags.counterClose);
        // The denominator is the other diagonal's cell, added with NotDisplay rather than
        // IfNotSimpleOrRoot.
        start.add(MarkupTags.denominatorOpen, other.ordinal(), ExpressionToken.BracketMode.NotDisplay );
        start.add(MarkupTags.denominatorClose);
        start.add(MarkupTags.fractionClose);
        // first binds to Area and second to the divisor diagonal, so the argument order must match
        // the formula.
        HashMap<Integer, Operand> namedVariables = null;
        if ( first != null || second != null )
        {
            namedVariables = new HashMap<>();
            if (first != null)
                namedVariables.put( RhombusQuantity.Area.ordinal(), first );
            if (second != null)
                namedVariables.put( other.ordinal(), second );
        }
        return start.build(namedVariables);
    }

    public ResultHolder areaFromSides()
    {
        return buildAreaFromSides(null, null, null, false);
    }

    /**
     * Produces P = a*b*sin γ; for example a = 4, b = 5, γ = 30 give 20*0.5 = 10. With angleDirect
     * the angle may be replaced by its sine as set out below.
     */
    public ResultHolder buildAreaFromSides(Operand first, Operand second,
                                           Operand angle, boolean angleDirect)
    {
        ExpressionBuilder start = new ExpressionBuilder( table );
        start.add( getTerm(RhombusQuantity.Area.ordinal()) );
        // SideA is attached directly after " = " with NotDisplay mode, then SideB follows as a
        // product factor.
        start.add(" = ", RhombusQuantity.SideA.ordinal(), ExpressionToken.BracketMode.NotDisplay );
        start.add("*", RhombusQuantity.SideB.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        // valueGamma is what gets bound to the Gamma slot: the raw angle unless the sine path
        // succeeds.
        Operand valueGamma = angle;
        boolean usedSinDirectly = false;
        // when the sine of the given angle can be evaluated, it replaces the angle itself
        if (angleDirect && angle != null)
        {
            // The angle is first converted to radians and wrapped in a Sin function, and copy() of
            // that function is what decides the path.
            Compound rad = TrigFunction.toRadians( angle );
            TrigFunction sin = new TrigFunction(TrigFunction.TrigKind.Sin, rad );
            Operand simpl = sin.copy();
            if ( simpl != null )
            {
                valueGamma = simpl;
                usedSinDirectly = true;
                // On this path the Gamma cell is written as a plain factor without "sin", because
                // its bound value is already the sine.
                start.add("*", RhombusQuantity.Gamma.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            }
        }
        // Fallback when angleDirect is false, the angle is null, or copy() returned null: the
        // formula shows sin applied to the Gamma cell.
        if ( !usedSinDirectly )
        {
            start.add("*");
            start.add("sin", RhombusQuantity.Gamma.ordinal() );
        }
        HashMap<Integer, Operand> namedVariables = null;
        // The angle counts toward creating the map, so passing only an angle still yields a
        // binding.
        if ( first != null || second != null || angle != null )
        {
            namedVariables = new HashMap<>();
            if ( first != null )
                namedVariables.put(RhombusQuantity.SideA.ordinal(), first);
            if ( second != null )
                namedVariables.put(RhombusQuantity.SideB.ordinal(), second);
            // Binds whichever form was chosen above, so Gamma holds either the angle or its sine,
            // matching the markup.
            if ( angle != null )
                namedVariables.put(RhombusQuantity.Gamma.ordinal(), valueGamma);
        }
        return start.build(namedVariables);
    }

    /**
     * Symbolic side-from-area formula for the side given by value.
     */
    public ResultHolder sideFromArea(int value)
    {
        return buildSideFromArea(value, null, null, null, false);
    }

    /**
     * Produces the chosen side as P/(other side*sin γ); for example P = 10, b = 5, γ = 30 give
     * 10/2.5 = 4. The angle handling mirrors buildAreaFromSides.
     */
    public ResultHolder buildSideFromArea(int value, Operand first, Operand second,
                                          Operand angle, boolean angleDirect)
    {
        // Only SideA selects SideB as the other side; any other value makes SideA the other side.
        RhombusQuantity other = RhombusQuantity.SideA;
        if (value == RhombusQuantity.SideA.ordinal())
            other = RhombusQuantity.SideB;

        ExpressionBuilder start = new ExpressionBuilder( table );
        start.add(getTerm(value));
        start.add(" = ");
        start.add(MarkupTags.fractionOpen);
        // The whole numerator is the Area cell, added with NotDisplay mode.
        start.add(MarkupTags.counterOpen, RhombusQuantity.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        start.add(MarkupTags.counterClose);
        // The denominator is opened with the other side, and the sine factor below is appended
        // before it is closed.
        start.add(MarkupTags.denominatorOpen, other.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        Operand valueGamma = angle;
        boolean usedSinDirectly = false;
        // when the sine of the given angle can be evaluated, it replaces the angle itself
        if (angleDirect && angle != null)
        {
            Compound rad = TrigFunction.toRadians(angle);
            TrigFunction sin = new TrigFunction(TrigFunction.TrigKind.Sin, rad);
            Operand simpl = sin.copy();
            if (simpl != null)
            {
                valueGamma = simpl;
                usedSinDirectly = true;
                // Same substitution as in buildAreaFromSides: the bound value is already the sine,
                // so no "sin" is written.
                start.add("*", RhombusQuantity.Gamma.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            }
        }
        if (!usedSinDirectly)
        {
            start.add("*");
            start.add("sin", RhombusQuantity.Gamma.ordinal());
        }
        // Closing here, after the sine factor, keeps the whole product a*sin γ in the denominator.
        start.add(MarkupTags.denominatorClose);
        start.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> namedVariables = null;
        // first binds to Area, second to the other side, angle to Gamma in its chosen form.
        if ( first != null || second != null || angle != null )
        {
            namedVariables = new HashMap<>();
            if (first != null)
                namedVariables.put(RhombusQuantity.Area.ordinal(), first);
            if (second != null)
                namedVariables.put(other.ordinal(), second);
            if ( angle != null )
                namedVariables.put(RhombusQuantity.Gamma.ordinal(), valueGamma);
        }
        return start.build(namedVariables);
    }

    /**
     * Symbolic formula for sin γ with nothing bound.
     */
    public ResultHolder sinGammaFromArea()
    {
        return buildSinGammaFromArea(null, null, null);
    }

    /**
     * Produces sin γ = P/(a*b); for example P = 10, a = 4, b = 5 give 10/20 = 0.5. The left side
     * is "sin" followed by the Gamma term.
     */
    public ResultHolder buildSinGammaFromArea(Operand area, Operand first, Operand second)
    {
        new ExpressionBuilder( table );
        ExpressionBuilder start = new ExpressionBuilder( table );
        start.add("sin");
        start.add( getTerm(RhombusQuantity.Gamma.ordinal()) );
        start.add(" = ");
        start.add(MarkupTags.fractionOpen);
        start.add(MarkupTags.counterOpen, RhombusQuantity.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        start.add(MarkupTags.counterClose);
        // The denominator is the product of the two side cells.
        start.add(MarkupTags.denominatorOpen, RhombusQuantity.SideA.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        start.add( "*", RhombusQuantity.SideB.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot );
        start.add(MarkupTags.denominatorClose);
        start.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> namedVariables = null;
        // Any non-null operand creates the map; area, first and second bind to Area, SideA and
        // SideB.
        if ( area != null || first != null || second != null )
        {
            namedVariables = new HashMap<>();
            if (area != null)
                namedVariables.put(RhombusQuantity.Area.ordinal(), area);
            if (first != null)
                namedVariables.put(RhombusQuantity.SideA.ordinal(), first);
            if (second != null)
                namedVariables.put(RhombusQuantity.SideB.ordinal(), second);
        }
        return start.build(namedVariables);
    }

    /**
     * Symbolic perimeter formula with nothing bound.
     */
    public ResultHolder perimeterFromSides()
    {
        return buildPerimeterFromSides(null, null);
    }

    /**
     * Produces Obw = 2*a + 2*b; for example a = 4, b = 5 give 8 + 10 = 18.
     */
    public ResultHolder buildPerimeterFromSides(Operand first, Operand second)
    {
        ExpressionBuilder tmp = new ExpressionBuilder( table );
        tmp.add(getTerm(RhombusQuantity.Perimeter.ordinal()));
        tmp.add(" = ");
        tmp.add("2");
        // Both side cells use NotDisplay mode as factors of the literal 2.
        tmp.add("*", RhombusQuantity.SideA.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        tmp.add(" + ");
        tmp.add("2");
        tmp.add("*", RhombusQuantity.SideB.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        HashMap<Integer, Operand> namedVariables = null;
        if ( first != null || second != null )
        {
            namedVariables = new HashMap<>();
            if (first != null)
                namedVariables.put(RhombusQuantity.SideA.ordinal(), first);
            if (second != null)
                namedVariables.put(RhombusQuantity.SideB.ordinal(), second);
        }
        return tmp.build(namedVariables);
    }

    /**
     * Symbolic side-from-perimeter formula for the side given by value.
     */
    public ResultHolder sideFromPerimeter(int value)
    {
        return buildSideFromPerimeter(value, null, null);
    }

    /**
     * Produces the chosen side as (Obw - 2*other)/2; for example Obw = 18 and b = 5 give (18 -
     * 10)/2 = 4.
     */
    public ResultHolder buildSideFromPerimeter(int value, Operand first, Operand second)
    {
        // Only SideA selects SideB as the other side; any other value makes SideA the other side.
        RhombusQuantity other = RhombusQuantity.SideA;
        if ( value == RhombusQuantity.SideA.ordinal() )
            other = RhombusQuantity.SideB;

        ExpressionBuilder start = new ExpressionBuilder( table );
        start.add( getTerm(value) );
        start.add(" = ");
        start.add(MarkupTags.fractionOpen);
        // The numerator is Perimeter minus twice the other side, both added with NotDisplay.
        start.add(MarkupTags.counterOpen, RhombusQuantity.Perimeter.ordinal(), ExpressionToken.BracketMode.NotDisplay );
        start.add(" - ");
        start.add("2");
        start.add("*", other.ordinal(), ExpressionToken.BracketMode.NotDisplay );
        start.add(MarkupTags.counterClose);
        start.add(MarkupTags.denominatorOpen);
        start.add("2");
        start.add(MarkupTags.denominatorClose);
        start.add(MarkupTags.fractionClose);
        // first binds to Perimeter and second to the other side.
        HashMap<Integer, Operand> namedVariables = null;
        if ( first != null || second != null )
        {
            namedVariables = new HashMap<>();
            if (first != null)
                namedVariables.put(RhombusQuantity.Perimeter.ordinal(), first);
            if (second != null)
                namedVariables.put(other.ordinal(), second);
        }
        return start.build(namedVariables);
    }

    /**
     * Symbolic angle formula for the angle given by value.
     */
    public ResultHolder angleFromOthers(int value )
    {
        return buildAngleFromOthers(value, null, null);
    }

    /**
     * Expresses one of the three angles through the other two: Alpha = 360 - Beta - 2*Gamma, Beta
     * = 360 - Alpha - 2*Gamma, Gamma = (360 - Alpha - Beta)/2. For example Alpha = 100 and Beta =
     * 100 give Gamma = 160/2 = 80.
     */
    public ResultHolder buildAngleFromOthers(int value, Operand first, Operand second)
    {
        // Both stay -1 when value is none of the three angles; the non-Gamma branch below is then
        // used with those -1 keys.
        int other = -1;
        int second1 = -1;
        if ( value == RhombusQuantity.Alpha.ordinal() )
        {
            other = RhombusQuantity.Beta.ordinal();
            second1 = RhombusQuantity.Gamma.ordinal();
        }
        else if ( value == RhombusQuantity.Beta.ordinal() )
        {
            other = RhombusQuantity.Alpha.ordinal();
            second1 = RhombusQuantity.Gamma.ordinal();
        }
        else if ( value == RhombusQuantity.Gamma.ordinal() )
        {
            other = RhombusQuantity.Alpha.ordinal();
            second1 = RhombusQuantity.Beta.ordinal();
        }
        ExpressionBuilder start = new ExpressionBuilder( table );
        start.add( getTerm(value) );
        start.add(" = ");
        // Only Gamma is halved as a fraction; the other two angles subtract Gamma twice instead.
        if ( value == RhombusQuantity.Gamma.ordinal() )
        {
            start.add(MarkupTags.fractionOpen);
            start.add(MarkupTags.counterOpen);
            start.add("360");
            start.add(" - ", other, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            start.add(" - ", second1, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            start.add(MarkupTags.counterClose);
            start.add(MarkupTags.denominatorOpen);
            start.add("2");
            start.add(MarkupTags.denominatorClose);
            start.add(MarkupTags.fractionClose);
        }
        else
        {
            // The subtracted angle other is followed by twice second1, which is Gamma for both
            // Alpha and Beta.
            start.add("360");
            start.add(" - ", other, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            start.add(" - ");
            start.add("2");
            start.add("*", second1, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        }
        // first binds to other and second to second1, whose meaning changes with value as chosen
        // at the top.
        HashMap<Integer, Operand> namedVariables = null;
        if ( first != null || second != null )
        {
            namedVariables = new HashMap<>();
            if (first != null)
                namedVariables.put( other, first );
            if (second != null)
                namedVariables.put( second1, second );
        }
        return start.build(namedVariables);
    }
}
