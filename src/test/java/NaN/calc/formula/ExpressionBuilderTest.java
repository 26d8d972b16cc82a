/*
 * Tests ExpressionBuilder as a template over a CellMap: setUp builds P = a² from cell symbols.
 * build() with no arguments inserts the symbols; build(values) puts in the Operand mapped to each
 * cell index, bracketed or not by the BracketMode chosen for that cell.
 */
package NaN.calc.formula;

import static org.junit.Assert.*;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

import NaN.calc.CellMap;
import NaN.calc.ResultHolder;

public class ExpressionBuilderTest {

    /**
     * Indices of the two CellMap cells: the area symbol P and the side symbol a.
     */
    private static final int AREA = 0, SIDE = 1;

    private CellMap table;
    private ExpressionBuilder builder;

    @Before
    public void setUp() {
        // P = a²
        table = new CellMap();
        table.setCell(AREA, new String[] { "P" });
        table.setCell(SIDE, new String[] { "a" });
        builder = new ExpressionBuilder(table);
        builder.add(table.getCell(AREA));
        // As the tests below show, a natural value such as 3 goes in plain, while a fraction such
        // as 1/2 gets brackets.
        builder.add(" = ", SIDE, ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.addExponent(2);
    }

    @Test
    public void cellSymbolsAreInsertedWithoutValues() {
        ResultHolder result = builder.build();
        assertArrayEquals(new String[] { "P", " = ", "a", MarkupTags.powOpen, "2", MarkupTags.powClose }, result.getValues());
        // The result reports AREA as its own index and SIDE as the first cell that was put in.
        assertEquals(AREA, result.getIndex());
        assertEquals(SIDE, (int) result.getIndices().get(0));
    }

    @Test
    public void naturalValueIsInsertedPlain() {
        HashMap<Integer, Operand> values = new HashMap<>();
        values.put(SIDE, new Fraction2(3));
        assertArrayEquals(new String[] { "P", " = ", "3", MarkupTags.powOpen, "2", MarkupTags.powClose },
                builder.build(values).getValues());
    }

    @Test
    public void fractionValueIsBracketed() {
        HashMap<Integer, Operand> values = new HashMap<>();
        values.put(SIDE, new Fraction2(1, 2));
        String[] parts = builder.build(values).getValues();
        assertEquals("(", parts[2]);
        // The closing bracket comes just before the three exponent tokens powOpen, "2", powClose.
        assertEquals(")", parts[parts.length - 4]);
        assertEquals(MarkupTags.fractionOpen, parts[3]);
    }

    @Test
    public void buildLeavesTheTemplateReusable() {
        HashMap<Integer, Operand> values = new HashMap<>();
        values.put(SIDE, new Fraction2(5));
        // A build with values must not overwrite the symbols kept in the template.
        builder.build(values);
        assertEquals("a", builder.build().getValues()[2]);
    }

    @Test
    public void multiPartCellIsBracketed() {
        // The cell is changed after the builder was made, so build reads the cell's current
        // tokens; a symbol with several parts is bracketed too.
        table.setCell(SIDE, new String[] { "a", "+", "b" });
        assertArrayEquals(new String[] { "P", " = ", "(", "a", "+", "b", ")", MarkupTags.powOpen, "2", MarkupTags.powClose },
                builder.build().getValues());
    }
}
