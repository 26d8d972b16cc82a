/*
 * Builds display formulas for proportions between length cells, where every int argument is a cell
 * id in the table. Each equation method appends tokens to a fresh ExpressionBuilder over that
 * table: fraction markup, literal operators and cell references. It then passes builder.build an
 * index from cell id to Operand, or null when no operand was given. The table and symbols fields
 * are inherited from FormulaBuilder and only set by the constructors here. The static factories
 * supply a default six-cell table and a matching label map keyed by the same SegmentLabel
 * ordinals.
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

import static NaN.text.Translator.translate;

/**
 * The index maps below use Integer keys, which Android lint would otherwise flag as candidates for
 * SparseArray.
 */
@SuppressLint ("UseSparseArrays")
public class EquationBuilder extends FormulaBuilder
{
    public EquationBuilder()
    {
        // Falls back to the default six-side table; symbols keeps whatever value the superclass
        // gives it.
        this (getFirstButton());
    }

    public EquationBuilder (CellMap table)
    {
        this.table = table;
    }

    // The symbols map is meant to use the same ids as the table, as getSecondButton does for
    // getFirstButton.
    public EquationBuilder (CellMap table, LinkedHashMap<Integer,String> symbols)
    {
        this.table = table;
        this.symbols = symbols;
    }


    // Creates cells with ids SegmentLabel.A.ordinal() to F.ordinal(), that is 0 to 5. Each cell
    // has one translated letter as its name, side units and Quantity.Side, so any id from 0 to 5
    // can be passed to the equation methods.
    public static CellMap getFirstButton()
    {
        CellMap table = new CellMap();
        table.setCell (SegmentLabel.A.ordinal(), new String[] {translate ("a")}, Units.sideUnits(), Quantity.Side);
        table.setCell (SegmentLabel.B.ordinal(), new String[] {translate ("b")}, Units.sideUnits(), Quantity.Side);
        table.setCell (SegmentLabel.C.ordinal(), new String[] {translate ("c")}, Units.sideUnits(), Quantity.Side);
        table.setCell (SegmentLabel.D.ordinal(), new String[] {translate ("d")}, Units.sideUnits(), Quantity.Side);
        table.setCell (SegmentLabel.E.ordinal(), new String[] {translate ("e")}, Units.sideUnits(), Quantity.Side);
        table.setCell (SegmentLabel.F.ordinal(), new String[] {translate ("f")}, Units.sideUnits(), Quantity.Side);
        return table;
    }


    // A LinkedHashMap keeps the insertion order A to F, so iteration lists the labels in ordinal
    // order; each value is a translated prefix followed by the raw letter.
    public static LinkedHashMap<Integer,String> getSecondButton()
    {
        LinkedHashMap<Integer,String> index = new LinkedHashMap<>();
        index.put (SegmentLabel.A.ordinal(), translate ("Odcinek ") + "a");
        index.put (SegmentLabel.B.ordinal(), translate ("Odcinek ") + "b");
        index.put (SegmentLabel.C.ordinal(), translate ("Odcinek ") + "c");
        index.put (SegmentLabel.D.ordinal(), translate ("Odcinek ") + "d");
        index.put (SegmentLabel.E.ordinal(), translate ("Odcinek ") + "e");
        index.put (SegmentLabel.F.ordinal(), translate ("Odcinek ") + "f");
        return index;
    }


    public ResultHolder productEquation (int counter1, int denominator1, int counter2, int denominator2)
    {
        // Passing four null operands makes the index null in build.
        return productEquationWithSteps (counter1, denominator1, counter2, denominator2, null, null, null, null);
    }


    // Renders counter1/denominator1 = counter2/denominator2; the fraction bar already groups each
    // part, so the single cells use NotDisplay brackets.
    public ResultHolder productEquationWithSteps (int counter1, int denominator1, int counter2, int denominator2,
                                                  Operand value1, Operand value2, Operand value3, Operand value4)
    {
        ExpressionBuilder builder = new ExpressionBuilder (table);

        builder.add (MarkupTags.fractionOpen);
        builder.add (MarkupTags.counterOpen, counter1, ExpressionToken.BracketMode.NotDisplay);
        builder.add (MarkupTags.counterClose);
        builder.add (MarkupTags.denominatorOpen, denominator1, ExpressionToken.BracketMode.NotDisplay);
        builder.add (MarkupTags.denominatorClose);
        builder.add (MarkupTags.fractionClose);

        builder.add (" = ");

        builder.add (MarkupTags.fractionOpen);
        builder.add (MarkupTags.counterOpen, counter2, ExpressionToken.BracketMode.NotDisplay);
        builder.add (MarkupTags.counterClose);
        builder.add (MarkupTags.denominatorOpen, denominator2, ExpressionToken.BracketMode.NotDisplay);
        builder.add (MarkupTags.denominatorClose);
        builder.add (MarkupTags.fractionClose);

        // The map is only created when at least one operand is non-null. Puts run in argument
        // order, so with shared ids a later value wins: if counter1 == counter2 and both value1
        // and value3 are given, counter1 ends up mapped to value3.
        HashMap<Integer,Operand> index = null;
        if (value1 != null || value2 != null || value3 != null || value4 != null)
        {
            index = new HashMap<>();
            if (value1 != null)
                index.put (counter1, value1);
            if (value2 != null)
                index.put (denominator1, value2);
            if (value3 != null)
                index.put (counter2, value3);
            if (value4 != null)
                index.put (denominator2, value4);
        }

        return builder.build (index);
    }


    public ResultHolder sumEquation (int sum1, int sum2, int counter, int add, int denominator)
    {
        // All operand slots are null, so build receives no index.
        return sumEquationWithSteps (sum1, sum2, counter, add, denominator, null, null, null, null);
    }


    // Renders sum1/sum2 = (counter + add)/denominator, with the sum written inside the numerator.
    public ResultHolder sumEquationWithSteps (int sum1, int sum2, int counter, int add, int denominator,
                                              Operand value1, Operand value2, Operand value3, Operand value4)
    {
        ExpressionBuilder builder = new ExpressionBuilder (table);

        builder.add (MarkupTags.fractionOpen);
        builder.add (MarkupTags.counterOpen, sum1, ExpressionToken.BracketMode.NotDisplay);
        builder.add (MarkupTags.counterClose);
        builder.add (MarkupTags.denominatorOpen, sum2, ExpressionToken.BracketMode.NotDisplay);
        builder.add (MarkupTags.denominatorClose);
        builder.add (MarkupTags.fractionClose);

        builder.add (" = ");

        builder.add (MarkupTags.fractionOpen);
        builder.add (MarkupTags.counterOpen, counter, ExpressionToken.BracketMode.NotDisplay);
        // The added term uses IfNotSimpleOrRoot, while the leading term of each slot uses
        // NotDisplay.
        builder.add ("+", add, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add (MarkupTags.counterClose);
        builder.add (MarkupTags.denominatorOpen, denominator, ExpressionToken.BracketMode.NotDisplay);
        builder.add (MarkupTags.denominatorClose);
        builder.add (MarkupTags.fractionClose);

        // The four operands map to sum1, sum2, counter and denominator in that order; add gets no
        // operand slot.
        HashMap<Integer,Operand> index = null;
        if (value1 != null || value2 != null || value3 != null || value4 != null)
        {
            index = new HashMap<>();
            if (value1 != null)
                index.put (sum1, value1);
            if (value2 != null)
                index.put (sum2, value2);
            if (value3 != null)
                index.put (counter, value3);
            if (value4 != null)
                index.put (denominator, value4);
        }

        return builder.build (index);
    }


    public ResultHolder scaledProductEquation (int counter, int denominator, int value, int scale)
    {
        // No operands, so build receives a null index.
        return scaledProductEquationWithSteps (counter, denominator, value, scale, null, null, null, null);
    }


    // Renders counter*scale = denominator*value as a flat product with no fraction markup.
    public ResultHolder scaledProductEquationWithSteps (int counter, int denominator, int value, int scale,
                                                        Operand value1, Operand value2, Operand value3, Operand value4)
    {
        ExpressionBuilder builder = new ExpressionBuilder (table);
        // The empty prefix puts nothing before the first operand; later tokens carry their
        // operator as the prefix.
        builder.add ("", counter, ExpressionToken.BracketMode.NotDisplay);
        builder.add ("*", scale, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add (" = ", denominator, ExpressionToken.BracketMode.NotDisplay);
        builder.add ("*", value, ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        // The operand order differs from the display order: value3 goes to value and value4 to
        // scale, which is shown second.
        HashMap<Integer,Operand> index = null;
        if (value1 != null || value2 != null || value3 != null || value4 != null)
        {
            index = new HashMap<>();
            if (value1 != null)
                index.put (counter, value1);
            if (value2 != null)
                index.put (denominator, value2);
            if (value3 != null)
                index.put (value, value3);
            if (value4 != null)
                index.put (scale, value4);
        }

        return builder.build (index);
    }


    public ResultHolder scaledSumEquation (int counter, int denominator, int base, int add, int mul)
    {
        // No operands, so build receives a null index.
        return scaledSumEquationWithSteps (counter, denominator, base, add, mul, null, null, null, null);
    }


    // Renders counter*mul = denominator*(base + add).
    public ResultHolder scaledSumEquationWithSteps (int counter, int denominator, int base, int add, int mul,
                                                    Operand value1, Operand value2, Operand value3, Operand value4)
    {
        ExpressionBuilder builder = new ExpressionBuilder (table);
        builder.add ("", counter, ExpressionToken.BracketMode.NotDisplay);
        builder.add ("*", mul, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add (" = ", denominator, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        // The parentheses are literal tokens, so base inside them needs no brackets of its own and
        // uses NotDisplay.
        builder.add ("*");
        builder.add ("(", base, ExpressionToken.BracketMode.NotDisplay);
        builder.add ("+", add, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add (")");

        // value4 maps to mul, and add gets no operand slot.
        HashMap<Integer,Operand> index = null;
        if (value1 != null || value2 != null || value3 != null || value4 != null)
        {
            index = new HashMap<>();
            if (value1 != null)
                index.put (counter, value1);
            if (value2 != null)
                index.put (denominator, value2);
            if (value3 != null)
                index.put (base, value3);
            if (value4 != null)
                index.put (mul, value4);
        }

        return builder.build (index);
    }


    public ResultHolder variableProductEquation (int result, int counter, int mul, int divider)
    {
        // Only three operand slots exist here, all passed as null.
        return variableProductEquationWithSteps (result, counter, mul, divider, null, null, null);
    }


    // Renders the result cell's term = counter*mul/divider.
    public ResultHolder variableProductEquationWithSteps (int result, int counter, int mul, int divider,
                                                          Operand value1, Operand value2, Operand value3)
    {
        ExpressionBuilder builder = new ExpressionBuilder (table);

        builder.add (getTerm (result));
        builder.add (" = ");

        builder.add (MarkupTags.fractionOpen);
        builder.add (MarkupTags.counterOpen, counter, ExpressionToken.BracketMode.NotDisplay);
        builder.add ("*", mul, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add (MarkupTags.counterClose);
        builder.add (MarkupTags.denominatorOpen, divider, ExpressionToken.BracketMode.NotDisplay);
        builder.add (MarkupTags.denominatorClose);
        builder.add (MarkupTags.fractionClose);

        HashMap<Integer,Operand> index = null;
        // The operands are value1 to counter, value2 to mul and value3 to divider; the result cell
        // never gets one.
        if (value1 != null || value3 != null || value2 != null)
        {
            index = new HashMap<>();
            if (value1 != null)
                index.put (counter, value1);
            if (value3 != null)
                index.put (divider, value3);
            if (value2 != null)
                index.put (mul, value2);
        }

        return builder.build (index);
    }


    public ResultHolder factoredEquation (int divider, int counter, int sub, int add, int result, int base)
    {
        // All operands are null, so build receives a null index.
        return factoredEquationWithSteps (divider, counter, sub, add, result, base, null, null, null, null);
    }


    // Each branch rearranges counter*(base - sub) = result*sub to solve for the cell named by
    // divider. For example, with counter 2, base 5, sub 3 and result 4/3, every branch gives back
    // the value of the chosen cell. If divider matches none of the four ids, only the term and " =
    // " are rendered. If ids coincide, the first matching branch wins.
    public ResultHolder factoredEquationWithSteps (int divider, int counter, int sub, int add, int result, int base,
                                                   Operand value1, Operand value2, Operand value3, Operand value4)
    {
        ExpressionBuilder builder = new ExpressionBuilder (table);

        builder.add (getTerm (divider));
        builder.add (" = ");
        // The first argument selects which of the other quantities the right-hand side is built for.
        if (divider == counter)
        {
            // Solving for counter gives result*sub/(base - sub).
            builder.add (MarkupTags.fractionOpen);
            builder.add (MarkupTags.counterOpen, result, ExpressionToken.BracketMode.NotDisplay);
            builder.add ("*", sub, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            builder.add (MarkupTags.counterClose);
            builder.add (MarkupTags.denominatorOpen, base, ExpressionToken.BracketMode.NotDisplay);
            builder.add ("-", sub, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            builder.add (MarkupTags.denominatorClose);
            builder.add (MarkupTags.fractionClose);
        }
        else if (divider == result)
        {
            // Solving for result gives counter*(base - sub)/sub.
            builder.add (MarkupTags.fractionOpen);
            builder.add (MarkupTags.counterOpen, counter, ExpressionToken.BracketMode.NotDisplay);
            builder.add ("*");
            builder.add ("(", base, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            builder.add (" - ", sub, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            builder.add (")");
            builder.add (MarkupTags.counterClose);
            builder.add (MarkupTags.denominatorOpen, sub, ExpressionToken.BracketMode.NotDisplay);
            builder.add (MarkupTags.denominatorClose);
            builder.add (MarkupTags.fractionClose);
        }
        else if (divider == sub)
        {
            // Solving for sub: counter*base - counter*sub = result*sub, so sub =
            // counter*base/(counter + result).
            builder.add (MarkupTags.fractionOpen);
            builder.add (MarkupTags.counterOpen, counter, ExpressionToken.BracketMode.NotDisplay);
            builder.add ("*", base, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            builder.add (MarkupTags.counterClose);
            builder.add (MarkupTags.denominatorOpen, counter, ExpressionToken.BracketMode.NotDisplay);
            builder.add ("+", result, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            builder.add (MarkupTags.denominatorClose);
            builder.add (MarkupTags.fractionClose);
        }
        else if (divider == base)
        {
            // Solving for base gives sub*(counter + result)/counter.
            builder.add (MarkupTags.fractionOpen);
            builder.add (MarkupTags.counterOpen, sub, ExpressionToken.BracketMode.NotDisplay);
            builder.add ("*");
            builder.add ("(", counter, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            builder.add (" + ", result, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            builder.add (")");
            builder.add (MarkupTags.counterClose);
            builder.add (MarkupTags.denominatorOpen, counter, ExpressionToken.BracketMode.NotDisplay);
            builder.add (MarkupTags.denominatorClose);
            builder.add (MarkupTags.fractionClose);
        }

        // divider gets no slot of its own, but it equals one of the four mapped ids whenever a
        // branch above ran.
        HashMap<Integer,Operand> index = null;
        if (value1 != null || value2 != null || value3 != null || value4 != null)
        {
            index = new HashMap<>();
            if (value1 != null)
                index.put (counter, value1);
            if (value2 != null)
                index.put (sub, value2);
            if (value3 != null)
                index.put (result, value3);
            if (value4 != null)
                index.put (base, value4);
        }

        return builder.build (index);
    }
}
