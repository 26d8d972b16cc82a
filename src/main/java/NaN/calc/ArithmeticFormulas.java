package NaN.calc;

import java.util.HashMap;

import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;
import NaN.text.Translator;

/** This class contains various basic arithmetic formulas. */
public class ArithmeticFormulas extends FormulaBuilder {

    ExpressionBuilder squareFormula, sumFormula;
    private ExpressionBuilder productFormula, differenceFormula, fractionFormula;

    /** Default constructor */
    public ArithmeticFormulas() {
        super();

        // Cell 0 holds the translated "x" and cell 1 "y"; every formula below refers to cells by
        // these indices.
        CellMap table = new CellMap();
        table.setCell(0, new String[] {Translator.translate("x")});
        table.setCell(1, new String[] {Translator.translate("y")});
        this.table = table;
    }

    /**
     * Construct with a custom <code>CellMap</code>
     *
     * @param table to use in this object
     */
    public ArithmeticFormulas(CellMap table) {
        super();
        // The given table must provide cells 0 and 1, which the cached formulas reference.
        this.table = table;
    }

    /**
     * First button formula
     *
     * @return first button formula
     */
    public String[] getFirstButton() {
        return formatSquareOf(null);
    }

    /**
     * Formula of the first cell with the number 2
     *
     * @param replaceWith replace x with other value
     * @return formated text of formula
     */
    public String[] formatSquareOf(Operand replaceWith) {
        // Built once and cached as cell 0 over 2 as a fraction; later calls reuse it and vary only
        // the replacement rules.
        if (squareFormula == null) {
            squareFormula = new ExpressionBuilder(table);
            squareFormula.add(MarkupTags.fractionOpen);
            squareFormula.add(
                    MarkupTags.counterOpen,
                    0,
                    ExpressionToken.BracketMode.NotDisplay);
            squareFormula.add(MarkupTags.counterClose);
            squareFormula.add(MarkupTags.denominatorOpen);
            squareFormula.add("2");
            squareFormula.add(MarkupTags.denominatorClose);
            squareFormula.add(MarkupTags.fractionClose);
        }

        // Null passes no rules, so cell 0 is shown from the table.
        HashMap<Integer, Operand> replaceRules = null;
        if (replaceWith != null) {
            replaceRules = new HashMap<Integer, Operand>();
            replaceRules.put(0, replaceWith);
        }

        return squareFormula.build(replaceRules).getValues();
    }

    /**
     * Formates consecutive two numbers sum
     *
     * @param squareIfMoreThanTwoElements if true the sum is put in parentheses
     * @return formated text of formula
     */
    public String[] formatSum(boolean squareIfMoreThanTwoElements) {
        return formatSumWith(squareIfMoreThanTwoElements, null, null);
    }

    /**
     * Formats two numbers sum with custom addends
     *
     * @param squareIfMoreThanTwoElementsAreBeingAdded
     *	if true the sum is put in parentheses; only used when the formula is first built
     * @param right replaces right addend
     * @param left replaces left addend
     * @return formated text of formula
     */
    public String[] formatSumWith(boolean squareIfMoreThanTwoElementsAreBeingAdded,
                                  Operand right, Operand left) {
        // The parentheses flag takes effect only on the call that builds this. Once cached, later
        // calls get that shape whatever they pass.
        if (sumFormula == null) {
            sumFormula = new ExpressionBuilder(table);
            // (x + y)
            sumFormula.add(squareIfMoreThanTwoElementsAreBeingAdded ? "(" : "",
                    0,
                    ExpressionToken.BracketMode.NotDisplay);
            sumFormula.add(" + ",
                    1,
                    ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            if (squareIfMoreThanTwoElementsAreBeingAdded) {
                sumFormula.add(")");
            }
        }

        HashMap<Integer, Operand> replaceRules = null;
        // The parameter order is right, left, yet right maps to cell 1 (y) and left to cell 0 (x).
        if (left != null || right != null) {
            replaceRules = new HashMap<Integer, Operand>();
            if (left != null) {
                replaceRules.put(0, left);
            }
            if (right != null) {
                replaceRules.put(1, right);
            }
        }
        return sumFormula.build(replaceRules).getValues();
    }

    /**
     * Formulate sum in parentheses with a custom right addend
     *
     * @param itemToDouble replaces right addend
     * @return formated text of formula
     */
    public String[] formatSumOf(Operand itemToDouble) {
        // This always asks for parentheses, but that takes effect only if no sum was built before.
        // itemToDouble replaces cell 1.
        return formatSumWith(true, itemToDouble, null);
    }

    /**
     * Get second buttons formula: two numbers difference
     *
     * @return second buttons formula: two numbers difference
     */
    public String[] getSecondButton() {
        return formatDifferenceOf(null);
    }

    /**
     * Formulate two numbers product
     *
     * @param squareIfMoreThanTwoElementsAreBeingMultiplied
     *	if true the product is put in parentheses
     * @return formated text of formula
     */
    public String[] formatProduct(boolean squareIfMoreThanTwoElementsAreBeingMultiplied) {
        return formatProductWith(squareIfMoreThanTwoElementsAreBeingMultiplied, null, null);
    }

    /**
     * Formats two numbers product with custom multipliers
     *
     * @param squareIfMoreThanTwoElementsAreBeingMultiplied
     *	if true the product is put in parentheses; only used when the formula is first built
     * @param right replaces right multiplier
     * @param left replaces left multiplier
     * @return formated text of formula
     */
    public String[] formatProductWith(boolean squareIfMoreThanTwoElementsAreBeingMultiplied,
                                      Operand right, Operand left) {
        // Cached like sumFormula, so the flag is fixed by whichever call builds it first. Unlike
        // the sum, the left multiplier is also bracketed per IfNotSimpleOrRoot.
        if (productFormula == null) {
            productFormula = new ExpressionBuilder(table);
            // (x * y)
            productFormula.add(squareIfMoreThanTwoElementsAreBeingMultiplied ? "(" : "",
                    0,
                    ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            productFormula.add(" * ",
                    1,
                    ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            if (squareIfMoreThanTwoElementsAreBeingMultiplied) {
                productFormula.add(")");
            }
        }

        HashMap<Integer, Operand> replaceRules = null;
        if (left != null || right != null) {
            replaceRules = new HashMap<Integer, Operand>();
            if (left != null) {
                replaceRules.put(0, left);
            }
            if (right != null) {
                replaceRules.put(1, right);
            }
        }
        return productFormula.build(replaceRules).getValues();
    }

    /**
     * Formulate the difference with a custom minuend
     *
     * @param itemToMinus replaces the minuend
     * @return formated text of formula
     */
    public String[] formatDifferenceOf(Operand itemToMinus) {
        // Only cell 1, the minuend, is replaced; cell 0 stays as in the table.
        return formatDifferenceWith(itemToMinus, null);
    }

    /**
     * Formulate the difference between two different elements
     *
     * @param right replaces the minuend (second cell)
     * @param left replaces the subtrahend (first cell)
     * @return formated text of formula
     */
    public String[] formatDifferenceWith(Operand right, Operand left) {
        // Always in parentheses as cell 1 minus cell 0, e.g. (y - x) with the default table.
        // Neither operand gets its own brackets.
        if (differenceFormula == null) {
            differenceFormula = new ExpressionBuilder(table);
            // (y - x)
            differenceFormula.add(
                    "(",
                    1,
                    ExpressionToken.BracketMode.NotDisplay);
            differenceFormula.add(
                    " - ",
                    0,
                    ExpressionToken.BracketMode.NotDisplay);
            differenceFormula.add(")");
        }

        HashMap<Integer, Operand> replaceRules = null;
        if (left != null || right != null) {
            replaceRules = new HashMap<Integer, Operand>();
            if (left != null) {
                replaceRules.put(0, left);
            }
            if (right != null) {
                replaceRules.put(1, right);
            }
        }
        return differenceFormula.build(replaceRules).getValues();
    }

    /** Get third buttons formula: square root */
    public String[] getThirdButton() {
        return formatFractionOf(null);
    }

    /**
     * Insert number into the square root formula
     *
     * @param replaceWith number to insert into formula
     * @return formated text with inserted value
     */
    public String[] formatFractionOf(Operand replaceWith) {
        // Cached builder for the square root of cell 0.
        if (fractionFormula == null) {
            fractionFormula = new ExpressionBuilder(table);
            // sqrt(..)
            fractionFormula.add(
                    MarkupTags.sqrtOpen,
                    0,
                    ExpressionToken.BracketMode.NotDisplay);
            fractionFormula.add(MarkupTags.sqrtClose);
        }

        // add replacements
        HashMap<Integer, Operand> replaceRules = null;
        if (replaceWith != null) {
            replaceRules = new HashMap<Integer, Operand>();
            replaceRules.put(0, replaceWith);
        }

        return fractionFormula.build(replaceRules).getValues();
    }

    /**
     * Formulate a polynomial x^b with these two values
     *
     * @param lowerBound x value
     * @param upperBound b coefficient
     * @param negative if true polynomial is negated
     * @return formated text of formula
     */
    public String[] formatPolynomialPairSigned(Operand lowerBound, Operand upperBound, boolean negative) {
        return formatPolynomialTriple(lowerBound, upperBound, negative, null);
    }

    /**
     * Formulate a polynomial x^b with these two values
     *
     * @param lowerBound x value
     * @param upperBound b coefficient
     * @return formated text of formula
     */
    public String[] formatPolynomialPair(Operand lowerBound, Operand upperBound) {
        return formatPolynomialPairSigned(lowerBound, upperBound, false);
    }

    /**
     * Formulate a polynomial a*x^b with these a, x and b values
     *
     * @param lowerBound x coefficient
     * @param multiplier a coefficient
     * @param negate if true polynomial is negated
     * @param upperBound b coefficient
     * @return formated text of new polynomial
     */
    public String[] formatPolynomialTriple(Operand lowerBound, Operand upperBound, boolean negate, Operand multiplier) {
        // A fresh builder is made on every call because the shape depends on negate and
        // multiplier; it is not cached like the others.
        ExpressionBuilder formulaBuilder = new ExpressionBuilder(table);

        // a*x^b
        if (multiplier == null) {
            // Without a multiplier: optional '-', cell 0 as base, cell 1 as exponent. Negation is
            // only a text prefix.
            formulaBuilder.add(
                    negate ? "-" : "",
                    0,
                    ExpressionToken.BracketMode.IfNotNaturalOrPI);
        } else {
            // With a multiplier, cell 2 takes the sign and the base follows after '*'. Cell 2 is
            // referenced only here, and a rule for it is always supplied below, so the table need
            // not contain cell 2.
            formulaBuilder.add(
                    negate ? "-" : "",
                    2,
                    ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            formulaBuilder.add(
                    "*",
                    0,
                    ExpressionToken.BracketMode.IfNotNaturalOrPI);
        }
        formulaBuilder.add(
                MarkupTags.powOpen,
                1,
                ExpressionToken.BracketMode.NotDisplay);
        formulaBuilder.add(MarkupTags.powClose);

        // add replacements
        HashMap<Integer, Operand> replaceRules = null;
        // Null operands keep the table's cells; with all three null no rules are passed.
        if (lowerBound != null || upperBound != null || multiplier != null) {
            replaceRules = new HashMap<Integer, Operand>();
            if (lowerBound != null) {
                replaceRules.put(0, lowerBound);
            }
            if (upperBound != null) {
                replaceRules.put(1, upperBound);
            }
            if (multiplier != null) {
                replaceRules.put(2, multiplier);
            }
        }

        return formulaBuilder.build(replaceRules).getValues();
    }
}
