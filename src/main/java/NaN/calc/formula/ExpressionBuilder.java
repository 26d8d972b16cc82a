/*
 * Collects formula text as a list of string parts and marks positions where operands, identified
 * by ids, are spliced in later. Callers add parts and placeholder tokens in reading order, then
 * call build. build inserts each token's text, taken from a supplied Operand map or from the cell
 * results in the shared CellMap, and brackets it according to the token's BracketMode. It then
 * removes what it inserted, so the same builder can be built again with different operands.
 */
package NaN.calc.formula;

import NaN.calc.Cell;
import NaN.calc.CellMap;
import NaN.calc.ResultHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ExpressionBuilder {

    CellMap styles;
    ArrayList<String> parts;
    /**
     * -1 means no index; add(Cell) sets it from the cell row.
     */
    int precision = -1;

    LinkedHashMap<Integer, ArrayList<ExpressionToken>> tokenGroups = new LinkedHashMap<>();
    /**
     * Placeholders in the order added, so their start indexes never decrease; build relies on this
     * to shift insertions and later remove them.
     */
    ArrayList<ExpressionToken> tokens = new ArrayList<>();

    public ExpressionBuilder(CellMap styles) {

        this.styles = styles;
        parts = new ArrayList<>();
    }

    public void add(String part) {

        add(part, -1);
    }

    public void add(String part, int id) {

        add(part, id, ExpressionToken.BracketMode.IfNotNaturalOrPI);
    }

    public void add(String part, int id, ExpressionToken.BracketMode mode) {

        addAll(new String[] { part }, id, mode);
    }

    public void addAll(String[] array) {

        addAll(array, -1);
    }

    public void add(Cell cell) {

        // The row is kept as the result index, and the cell's cached parts are added without a
        // placeholder.
        precision = cell.getRow();

        addAll(cell.getCache(), -1);
    }

    public void addAll(String[] array, int id) {

        addAll(array, id, ExpressionToken.BracketMode.IfNotNaturalOrPI);
    }

    public void addAll(String[] array, int id, ExpressionToken.BracketMode mode) {

        for (String part : array) {

            parts.add(part);
        }

        if (id != -1) {

            ExpressionToken token = new ExpressionToken(id);

            // The start is the size after the parts were added, so the token's text goes after
            // them; e.g. add("2") then add("*", 7) gives parts [2, *] and start 2.
            token.setStart(parts.size());
            token.setMode(mode);

            tokens.add(token);
        }
    }

    public ResultHolder build() {

        return build(null);
    }

    public ResultHolder build(HashMap<Integer, Operand> operands) {

        return build(operands, true);
    }

    public ResultHolder build(HashMap<Integer, Operand> operands, boolean indexes) {

        ResultHolder result = new ResultHolder();

        if (precision > -1) {

            result.setIndex(precision);
        }

        // Counts parts already inserted for earlier tokens, since their recorded starts predate
        // those insertions; e.g. tokens at 2 and 4 with 3 parts inserted at 2 put the second
        // token's text at 7.
        int correction = 0;

        for (ExpressionToken token : tokens) {

            if (indexes) {

                result.addIndex(token.getId());
            }

            // end grows by the parts inserted for this token only, without correction, so cleanup
            // can remove exactly those.
            int end = token.getStart();
            ExpressionToken.BracketMode mode = token.getMode();

            if (operands != null && operands.containsKey(token.getId())) {

                Operand operand = operands.get(token.getId());

                ArrayList<String> operandParts = operand.toStringParts();

                // Operand text is left bare only when its mode accepts it: a nonnegative unit term
                // for IfNotSimple, that or a fractional power for IfNotSimpleOrRoot, a positive
                // unit for IfNotNaturalOrPI; NotDisplay never brackets.
                if ((mode == ExpressionToken.BracketMode.IfNotSimple &&
                        !Compound.isUnitTermNonNegative(operand))

                        || (mode == ExpressionToken.BracketMode.IfNotSimpleOrRoot &&
                        !Compound.isUnitTermNonNegative(operand) &&
                        !Compound.isFractionalPower(operand))

                        || (mode == ExpressionToken.BracketMode.IfNotNaturalOrPI &&
                        !Compound.isPositiveUnit(operand))) {

                    // insert the operand wrapped in brackets:

                    parts.add(token.getStart() + correction, ")");

                    // Inserting at the same index as the ')' before it, and then '(', yields (
                    // operand ) in reading order.
                    parts.addAll(token.getStart() + correction, operandParts);

                    parts.add(token.getStart() + correction, "(");

                    // Operand parts [x, +, 1] add 5 entries, counting both brackets.
                    end += operandParts.size() + 2;
                    correction += operandParts.size() + 2;
                }
                else {

                    parts.addAll(token.getStart() + correction, operandParts);

                    end += operandParts.size();
                    correction += operandParts.size();
                }
            }
            else {

                // Without an operand for this id, the cell's cached result is used.
                String[] cache = styles.getCellResult(token.getId());

                // Cell text is bracketed only when it has several parts, has no subscript tag as
                // its second part, does not start with a color tag, is not already fully wrapped,
                // and for IfNotSimpleOrRoot does not start with a square root tag.
                boolean bracket = mode != ExpressionToken.BracketMode.NotDisplay &&
                        cache.length > 1 &&
                        !MarkupTags.subOpen.equals(cache[1]) &&
                        !"<color>".equals(cache[0]) &&
                        !isWrapped(cache) &&
                        !(mode == ExpressionToken.BracketMode.IfNotSimpleOrRoot &&
                                cache[0].trim().equals(MarkupTags.sqrtOpen));

                if (bracket) {

                    parts.add(token.getStart() + correction, "(");

                    correction++;
                    end++;
                }

                for (String part : cache) {

                    parts.add(token.getStart() + correction, part);

                    correction++;
                    end++;
                }

                if (bracket) {

                    parts.add(token.getStart() + correction, ")");

                    correction++;
                    end++;
                }
            }

            token.setEnd(end);
        }

        // The snapshot is taken before cleanup so the result keeps the inserted text.
        String[] results = new String[parts.size()];

        parts.toArray(results);

        //clean, leave parts intact:

        for (ExpressionToken token : tokens) {

            int end = token.getEnd();
            int start = token.getStart();

            // Tokens are cleaned in the order added; removing one token's insertion moves later
            // insertions back to their recorded starts, so no correction is needed here.
            for (; start < end; end--) {

                parts.remove(start);
            }

            token.setEnd(0);
        }

        result.setValues(results);

        return result;
    }

    /**
     * True only when the first '(' closes at the last part: [(, a, +, b, )] stays at depth 1 until
     * the end, while [(, a, ), +, (, b, )] drops to 0 at the first ')' and is not wrapped.
     */
    private static boolean isWrapped(String[] cache) {

        if (!cache[0].trim().equals("(") || !cache[cache.length - 1].trim().equals(")")) {

            return false;
        }

        int depth = 0;

        for (int i = 0; i < cache.length - 1; i++) {

            String part = cache[i].trim();

            if (part.equals("(")) {

                depth++;
            }
            else if (part.equals(")")) {

                depth--;
            }

            if (depth == 0) {

                return false;
            }
        }

        return true;
    }

    /**
     * Adds the value between the power open and close tags, with no placeholder token.
     */
    public void addExponent(int value) {

        add(MarkupTags.powOpen);
        add(Integer.toString(value));
        add(MarkupTags.powClose);
    }
}
