/*
 * Builds the style map and button labels for a gcd or lcm view and renders a number's repeated
 * division as a markup table. buildStyles gives every NumberLabel cell its text and color.
 * buildDivisorTable lays out the divisor pairs as a two-column ladder and marks common divisors in
 * red.
 */
package NaN.calc.quadratic;

import android.annotation.SuppressLint;
import android.util.Pair;

import NaN.calc.CellMap;
import NaN.calc.FormulaBuilder;
import NaN.calc.ResultHolder;
import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;
import NaN.text.Translator;

import java.util.ArrayList;
import java.util.LinkedHashMap;

@SuppressLint("UseSparseArrays")
public class DivisorTable extends FormulaBuilder {

    public DivisorTable() {

    }

    /**
     * Sets the inherited table and symbols; buildDivisorTable uses table as the builder's style
     * map.
     */
    public DivisorTable(CellMap table, LinkedHashMap<Integer, String> symbols) {

        super.table = table;
        super.symbols = symbols;
    }

    public static CellMap buildStyles(GcdLcmSolver.Operation operation) {

        CellMap table = new CellMap();

        table.setCell(NumberLabel.Number1.ordinal(), new String[] { Translator.translate("a") }, ColorPalette.getOrange());
        table.setCell(NumberLabel.Number2.ordinal(), new String[] { Translator.translate("b") }, ColorPalette.getRed());
        table.setCell(NumberLabel.Number3.ordinal(), new String[] { Translator.translate("c") }, ColorPalette.getLightBlue());

        // The translation key for the result label depends only on whether the operation is Gcd.
        String operationName = Translator.translate(operation == GcdLcmSolver.Operation.Gcd ? "NWD" : "NWW");

        table.setCell(NumberLabel.Result1And2.ordinal(), new String[] { operationName, "(", "a", ", ", "b", ")" },
                ColorPalette.getViolet());

        table.setCell(NumberLabel.Result1And3.ordinal(), new String[] { operationName, "(", "a", ", ", "c", ")" },
                ColorPalette.getViolet());

        table.setCell(NumberLabel.Result2And3.ordinal(), new String[] { operationName, "(", "b", ", ", "c", ")" },
                ColorPalette.getViolet());

        table.setCell(NumberLabel.Result1And2And3.ordinal(), new String[] { operationName, "(", "a", ", ", "b", ", ", "c", ")" },
                ColorPalette.getViolet());

        return table;
    }

    public static LinkedHashMap<Integer, String> getFirstButton() {

        LinkedHashMap<Integer, String> symbols = new LinkedHashMap<>();

        symbols.put(NumberLabel.Number1.ordinal(), Translator.translate("Liczba") + " I");
        symbols.put(NumberLabel.Number2.ordinal(), Translator.translate("Liczba") + " II");
        symbols.put(NumberLabel.Number3.ordinal(), Translator.translate("Liczba") + " III");

        return symbols;
    }

    /**
     * Each pair's first value sits beside the current value and its second value starts the next
     * row, so the pairs (2, 6), (2, 3), (3, 1) for 12 give the rows 12 | 2, 6 | 2, 3 | 3 and 1 |
     * blank.
     */
    public ResultHolder buildDivisorTable(Operand number, ArrayList<Pair<Long, Long>> divisors, ArrayList<Long> commonDivisors) {

        ExpressionBuilder builder = new ExpressionBuilder(table);

        builder.add("<table>");
        builder.add("<row>");
        builder.add("<col>");
        builder.addAll(MarkupTags.wrapWithColor(ColorPalette.getViolet(), number.toStrings()));
        builder.add("<\\col>");

        // commonDivisors is matched in order with one cursor: a divisor is highlighted only if it
        // equals the next unmatched entry, so both lists must share their order. Divisors 2, 2, 3
        // against [2, 3] mark the first 2 and the 3.
        int commonDivisorsIndex = 0;

        for (Pair<Long, Long> divisor : divisors) {

            boolean isCommonDivisor = commonDivisors.size() > commonDivisorsIndex
                    && divisor.first.equals(commonDivisors.get(commonDivisorsIndex));

            if (isCommonDivisor) {

                commonDivisorsIndex++;
            }

            builder.add("<col>");

            if (isCommonDivisor) {

                builder.addAll(MarkupTags.wrapWithColor(ColorPalette.getRed(),
                        new String[] { divisor.first.toString() }));
            }
            else {

                builder.add(divisor.first.toString());
            }

            builder.add("<\\col>");

            builder.add("<\\row>");

            builder.add("<row>");
            builder.add("<col>");

            builder.add(divisor.second.toString());

            builder.add("<\\col>");
        }

        // A blank cell gives the final row two columns like the others.
        builder.add("<col>");
        builder.add(" ");
        builder.add("<\\col>");

        builder.add("<\\row>");
        builder.add("<\\table>");

        // No placeholder tokens were added, so build returns the parts in order.
        ResultHolder result = builder.build(null);

        return result;
    }
}
