package NaN.calc;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;

import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;

/** Class for holding formulas, including text parts and references to cells */
public class FormulaBuilder {

    protected CellMap table;
    protected HashMap<Integer, String> symbols;

    /**
     * Returns text of comparison operator
     *
     * @param op comparison operator
     * @return text of operator
     */
    public static String operatorSymbol(ComparisonOperator op) {
        // A null operator makes this switch throw NullPointerException. Any constant not listed
        // falls through to the empty string. Each symbol has one space on each side.
        switch (op) {
            case Equal:
                return " = ";
            case LessThan:
                return " < ";
            case LessThanOrEqual:
                return " \u2264 ";
            case GreaterThan:
                return " > ";
            case GreaterThanOrEqual:
                return " \u2265 ";
            case NotEqual:
                return " \u2260 ";
            case ApproximatelyEqual:
                return " \u2248 ";
            case PlusMinus:
                return " \u00b1 ";
        }
        return "";
    }

    /**
     * Gets the cell table for this formula builder
     *
     * @return cell table for this formula builder
     */
    public CellMap getTable() {
        return table;
    }

    /**
     * Gets the specified cell by index
     *
     * @param cellIndex index of cell in the cell table
     * @return <code>Cell</code> with specified index, or null without a table
     */
    public Cell getTerm(int cellIndex) {
        CellMap parameterFactory = this.table;
        // Only getTerm checks for a missing table; the index-based methods below dereference table
        // directly and throw NullPointerException when it is null.
        if (parameterFactory != null) {
            return parameterFactory.getCell(cellIndex);
        }
        return null;
    }

    /**
     * Reformats the specified cell
     *
     * @param cellIndex specified cell's index
     * @param reformater new reformater of the cell
     * @return text of new cell
     */
    public String[] formatValue(int cellIndex, Operand reformater) {
        return formatValueWithPrefix(cellIndex, reformater, null);
    }

    /**
     * Sync cell and reformater
     *
     * @param cacheArray cache of cell text
     * @param reformater updated reformater
     * @return formated text
     */
    public String[] buildEquation(String[] cacheArray, Operand reformater) {
        return formatArrayWithFlag(cacheArray, reformater, null, true);
    }

    /**
     * Reformats the specified cell
     *
     * @param term specified cell
     * @param reformater new reformater of the cell
     * @return text of new cell
     */
    public String[] formatTerm(Cell term, Operand reformater) {
        return formatArrayWithFlag(term.getCache(), reformater, null, true);
    }

    /**
     * Changes the cell's reformater and updates its appearance.
     *
     * @param index of cell in the table
     * @param newReformater new reformater for cell
     * @param prefix e.g. "u = "
     * @return text of new cell
     */
    public String[] formatValueWithPrefix(
            int index, Operand newReformater, String prefix) {
        return formatValueWithFlag(index, newReformater, prefix, true);
    }

    /**
     * Adds comparison operator to cell
     *
     * @param index of cell in the table
     * @param reformater new reformater
     * @param prefix of new cell
     * @param op comparison operator
     * @return text of new cell
     */
    public String[] formatValueRelation(
            int index, Operand reformater, String prefix, ComparisonOperator op) {

        return formatValueRelationFlag(index, reformater, prefix, true, op);
    }

    /**
     * Sync cell and reformater
     *
     * @param index of cell in table
     * @param reformater new reformater for cell
     * @param prefix		e.g. "f(u) = " or "u ="
     * @param prependMode true: append the approximate value unless the result is a simple constant
     * @return text of new cell
     */
    public String[] formatValueWithFlag(
            int index, Operand reformater, String prefix, boolean prependMode) {
        String[] oldValue = table.getCellResult(index);
        return formatArrayRelation(oldValue, reformater, prefix, prependMode, ComparisonOperator.Equal);
    }

    /**
     * Sync cell and reformater
     *
     * @param index of cell in table
     * @param reformater new reformater for cell
     * @param prefix e.g. "f(u) = " or "u ="
     * @param newReformaterMode true: append the approximate value unless the result is a simple constant
     * @param relationOp comparison operator
     * @return text of new cell
     */
    public String[] formatValueRelationFlag(
            int index,
            Operand reformater, String prefix, boolean newReformaterMode, ComparisonOperator relationOp) {

        String[] oldValue = table.getCellResult(index);
        return formatArrayRelation(oldValue, reformater, prefix, newReformaterMode, relationOp);
    }

    /**
     * Sync cache and reformater
     *
     * @param cacheArray cache of cell result
     * @param newReformater new reformater of cell
     * @param prefix e.g. "f(u) = " or "u ="
     * @param newReformaterMode true: append the approximate value unless the result is a simple constant
     * @return text of new cell
     */
    public String[] formatArrayWithFlag(
            String[] cacheArray, Operand newReformater, String prefix, boolean newReformaterMode) {
        return formatArrayRelation(
                cacheArray, newReformater, prefix, newReformaterMode, ComparisonOperator.Equal);
    }

    /**
     * Sync cache and reformater
     *
     * @param cacheArray cache of cell result
     * @param newReformater new reformater of cell
     * @param prefix	e.g. "f(u) = " or "u ="
     * @param newReformaterMode true: append the approximate value unless the result is a simple constant
     * @param relationOp comparison operator
     * @return text of new cell
     */
    public String[] formatArrayRelation(
            String[] cacheArray,
            Operand newReformater,
            String prefix,
            boolean newReformaterMode,
            ComparisonOperator relationOp) {
        return formatArrayFull(
                cacheArray,
                newReformater,
                prefix,
                newReformaterMode,
                relationOp,
                false);
    }

    /**
     * Sync cache and reformater
     *
     * @param lhsValues tokens set against the reformater's text
     * @param reformater new reformater of cell
     * @param prefix e.g. "f(u) = " or "u ="
     * @param prependMode true: append the approximate value unless the result is a simple constant
     * @param relationOp comparison operator
     * @param toRight true: lhsValues go right of the relation; false: left of it
     * @return text of new cell
     */
    public String[] formatArrayFull(
            String[] lhsValues,
            Operand reformater,
            String prefix,
            boolean prependMode,
            ComparisonOperator relationOp,
            boolean toRight) {

        // With toRight the order is reformater parts, operator, prefix, lhsValues; without it,
        // prefix, lhsValues, operator, reformater parts. Any approximation always goes last.
        ArrayList<String> newValue = new ArrayList<>();
        // Read in the reformater's current visibility state; the approximated parts below are read
        // with visibility on.
        ArrayList<String> oldValue = reformater.toStringParts();
        newValue.ensureCapacity(oldValue.size());
        newValue.addAll(oldValue);

        if (toRight) {
            // operatorSymbol already pads with one space, so this token has two spaces each side,
            // e.g. "  =  ".
            newValue.add(" " + operatorSymbol(relationOp) + " ");
            // 2x + 1 = 3x - 2
            // u = f(x)
            // 2u - 2x = u * sqrt(u) / x

            if (prefix != null && prefix.length() > 0) {
                newValue.add(prefix);
            }
            for (String str : lhsValues) {
                newValue.add(str);
            }
        } else {
            // Everything is inserted at index 0: operator first, then lhsValues backwards so they
            // keep their order, then prefix. E.g. parts {"3"}, lhs {"a", "b"}, prefix "u = " gives
            // {"u = ", "a", "b", "  =  ", "3"}.
            newValue.add(0, " " + operatorSymbol(relationOp) + " ");

            for (int i = lhsValues.length - 1; i >= 0; i--) {
                newValue.add(0, lhsValues[i]);
            }

            // A null or empty prefix adds no token, in either direction.
            if (prefix != null && prefix.length() > 0) {
                newValue.add(0, prefix);
            }
        }

        if (prependMode && !reformater.isNegative()) {
            double reformaterValue = reformater.toDouble();
            if (!Double.isNaN(reformaterValue)) {
                // Visibility is switched on only to read the approximated text and is then set to
                // false. The reformater therefore always leaves here with visibility off, whatever
                // it was before.
                reformater.setVisible(true);
                ArrayList<String> approximatedValue = reformater.toStringParts();
                reformater.setVisible(false);

                // The approximation is appended only for more than two parts, one part differing
                // from the approximated first part, '-' plus a part whose negation differs from
                // it, or pi in a two-part text. Anything else, including empty text, counts as a
                // simple constant. E.g. {"-", "2"} with approximation "-2" adds nothing.
                // approximatedValue needs at least one element here.
                if (!(oldValue.size() > 2
                                || (oldValue.size() == 1
                                        && !oldValue.get(0).equals(approximatedValue.get(0)))
                                || (oldValue.size() == 2
                                        && oldValue.get(0).trim().equals("-")
                                        && !approximatedValue
                                                .get(0)
                                                .equals("-" + oldValue.get(1)))
                                || (oldValue.size() == 2
                                        && (oldValue.get(0).trim().equals(MarkupTags.pi)
                                                || oldValue.get(1).trim().equals(MarkupTags.pi))))) {
                    // exit if result is simple constant
                } else {
                    // '=' is used only when the first approximated part parses back to the exact
                    // value and the relation is Equal. Otherwise '≈' is used, even for an exact
                    // match under another relation. This symbol gets operatorSymbol's single
                    // padding, not the doubled padding above.
                    if (MathUtils.approxEqual(
                                    MathUtils.parseNumber(approximatedValue.get(0)), reformaterValue)
                            && relationOp == ComparisonOperator.Equal) {
                        newValue.add(operatorSymbol(ComparisonOperator.Equal));
                    } else {
                        newValue.add(operatorSymbol(ComparisonOperator.ApproximatelyEqual));
                    }
                    newValue.ensureCapacity(newValue.size() + approximatedValue.size());
                    newValue.addAll(approximatedValue);
                }
            }
        }

        String[] newFormula = new String[newValue.size()];
        newValue.toArray(newFormula);

        return newFormula;
    }

    /**
     * Equation between two cells
     *
     * @param cellIndex index of the left side cell
     * @param denominator index of the right side cell
     * @return text of new cell
     */
    public String[] formatIntPair(int cellIndex, int denominator) {
        return formatArrayWithInt(table.getCellResult(cellIndex), denominator);
    }

    /**
     * Equation between a cell and given values
     *
     * @param stringValueIndex index of the left side cell
     * @param intValue right side values
     * @return formated result
     */
    public String[] formatIntWithArray(int stringValueIndex, String[] intValue) {
        return formatEquation(table.getCellResult(stringValueIndex), intValue);
    }

    /**
     * Set values equal to a cell
     *
     * @param lhsValues equation left side values
     * @param integerIndex index of the right side cell
     * @return formatted result
     */
    public String[] formatArrayWithInt(String[] lhsValues, int integerIndex) {
        return formatEquation(lhsValues, table.getCellResult(integerIndex));
    }

    /**
     * Set lhs equal to rhs
     *
     * @param lhsValues equation left side value
     * @param rhsValues equation right side value
     * @return equation text format
     */
    public String[] formatEquation(String[] lhsValues, String[] rhsValues) {
        return formatEquationWithNotes(lhsValues, rhsValues, null);
    }

    /**
     * Add equation to cell values
     *
     * @param cell left side cell
     * @param equationIndex right side of equation index
     * @return text of equation
     */
    public String[] formatTermWithInt(Cell cell, int equationIndex) {
        return formatArrayWithInt(cell.getCache(), equationIndex);
    }

    /**
     * Equation between 2 cells
     *
     * @param lhs left side of equation
     * @param rhs right side of equation
     * @return text of equation
     */
    public String[] formatTermPair(Cell lhs, Cell rhs) {
        return formatEquation(lhs.getCache(), rhs.getCache());
    }

    /**
     * Add notes to equation text
     *
     * @param lhsValues left side of equation
     * @param rhsValues right side of equation
     * @param notesText text of notes
     * @return new equation with notes added
     */
    public String[] formatEquationWithNotes(String[] lhsValues, String[] rhsValues, String[] notesText) {
        // A null notesText drops the whole notes block, including the "//" marker and ':'.
        return buildEquation(lhsValues, rhsValues, notesText, new String[] {":"});
    }

    /**
     * Appends item to text
     *
     * @param lhs left side equation values
     * @param rhs right side equation values
     * @param notes text of notes
     * @param separators type of separators
     * @return formatted text
     */
    public String[] buildEquation(String[] lhs, String[] rhs, String[] notes, String[] separators) {
        // Tokens are pushed to the front in reverse, giving lhs, " = ", rhs, then with notes " ",
        // "//", separators, notes. E.g. {"x"}, {"2"}, notes {"n"}, separators {":"} gives {"x", "
        // = ", "2", " ", "//", ":", "n"}.
        ArrayList<String> newValue = new ArrayList<>();

        if (notes != null) {
            for (int i = notes.length - 1; i >= 0; i--) {
                newValue.add(0, notes[i]);
            }
            // separators is read only when notes is non-null and must then be non-null too.
            for (int i = separators.length - 1; i >= 0; i--) {
                newValue.add(0, separators[i]);
            }
            newValue.add(0, "//");
            newValue.add(0, " ");
        }

        for (int i = rhs.length - 1; i >= 0; i--) {
            newValue.add(0, rhs[i]);
        }

        newValue.add(0, operatorSymbol(ComparisonOperator.Equal));

        for (int i = lhs.length - 1; i >= 0; i--) {
            newValue.add(0, lhs[i]);
        }

        String[] newFormula = new String[newValue.size()];
        newValue.toArray(newFormula);

        return newFormula;
    }

    /**
     * Add equation sign between 2 cells
     *
     * @param lhsIndex index of left side equation cell
     * @param rhsIndex index of right side equation cell
     * @return formatted result
     */
    public ResultHolder buildEquals(int lhsIndex, int rhsIndex) {
        ExpressionBuilder formulaBuilder = new ExpressionBuilder(table);
        formulaBuilder.add(getTerm(lhsIndex));
        formulaBuilder.add(" = ", rhsIndex);
        // Passes no replacement rules; the cast gives the null argument its static type.
        return formulaBuilder.build((HashMap<Integer, Operand>) null);
    }

    /**
     * Equation between cache and cell object
     *
     * @param cacheIndex index of string cache to pair with cell
     * @param termValue cell value to pair with cache
     * @param relationOp comparison operator between terms
     * @return formatted result
     */
    public String[] formatStringRelation(
            int cacheIndex, String termValue, ComparisonOperator relationOp) {
        // termValue becomes a one-element right side; a null termValue stays as a null token.
        return buildRelation(table.getCellResult(cacheIndex), new String[]{termValue}, relationOp);
    }

    /**
     * Sync 2 parts of an equation
     *
     * @param lhsValues left side of equation
     * @param rhsValues right side of equation
     * @param relationOp comparison operator between terms
     * @return text format of equation
     */
    public String[] buildRelation(
            String[] lhsValues, String[] rhsValues, ComparisonOperator relationOp) {
        // Same front-insertion scheme as buildEquation without notes: lhs, padded relation symbol,
        // rhs, each side in its original order.
        ArrayList<String> newValue = new ArrayList<>();

        for (int i = rhsValues.length - 1; i >= 0; i--) {
            newValue.add(0, rhsValues[i]);
        }

        newValue.add(0, operatorSymbol(relationOp));

        for (int i = lhsValues.length - 1; i >= 0; i--) {
            newValue.add(0, lhsValues[i]);
        }

        String[] newFormula = new String[newValue.size()];
        newValue.toArray(newFormula);

        return newFormula;
    }

    /**
     * Build difference between 2 cells
     *
     * @param lhs index of the cell left of the equals sign
     * @param segmentCount index of the minuend cell
     * @param lhsReplace new reformater for the minuend
     * @param rhs index of the subtrahend cell
     * @param rhsReplace new reformater for the subtrahend
     * @return formated segment
     */
    @SuppressLint("UseSparseArrays")
    public ResultHolder buildDifference(
            int lhs,
            int segmentCount ,
            Operand lhsReplace,
            int rhs,
            Operand rhsReplace) {
        ExpressionBuilder formulaBuilder = new ExpressionBuilder(table);

        // Order: lhs cell text, " = ", segmentCount cell without brackets, " - ", rhs cell
        // bracketed per IfNotSimpleOrRoot.
        formulaBuilder.addAll(table.getCellResult(lhs));

        formulaBuilder.add(" = ", segmentCount, ExpressionToken.BracketMode.NotDisplay);

        formulaBuilder.add(
                " - ", rhs, ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        // add replacements
        HashMap<Integer, Operand> replaceRules = null;
        // Keys are cell indices, so if segmentCount equals rhs, rhsReplace overwrites lhsReplace.
        // With neither given the map stays null.
        if (lhsReplace != null || rhsReplace != null) {
            replaceRules = new HashMap<>();
            if (lhsReplace != null) {
                replaceRules.put(segmentCount, lhsReplace);
            }
            if (rhsReplace != null) {
                replaceRules.put(rhs, rhsReplace);
            }
        }

        return formulaBuilder.build(replaceRules);
    }
}
