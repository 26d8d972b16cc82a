/*
 * Rebuilds the list as one header row per token group from the calculator, each followed by one
 * cell per token. Every group is tinted with the next color from a fixed palette of eleven that
 * wraps back to the first. Tokens that list positions become selectable cells whose choices come
 * from the screen's cells.
 */
package app.steps;

import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.calc.Calculator;
import NaN.calc.PlotColor;
import NaN.formula.ItemListBase;
import NaN.keypad.Cell;
import NaN.keypad.CellState;
import app.ui.model.SimpleRow;

import java.util.ArrayList;

public class ColorDataSource extends ItemListBase {
    protected ArrayList<PlotColor> colors;

    public ColorDataSource(Calculator model) {
        super(model);
    }

    @Override
    protected void populate() {

        this.colors = new ArrayList<>();
        this.colors.add(PlotColor.Red2);
        this.colors.add(PlotColor.Blue);
        this.colors.add(PlotColor.Orange);
        this.colors.add(PlotColor.LightBlue);
        this.colors.add(PlotColor.LightGreen);
        this.colors.add(PlotColor.Violet);
        this.colors.add(PlotColor.Green);
        this.colors.add(PlotColor.Yellow);
        this.colors.add(PlotColor.Red);
        this.colors.add(PlotColor.LightGreen2);
        this.colors.add(PlotColor.Gray);

        // Items are cleared before the null check, so missing sections leave an empty list.
        this.items.clear();

        int selectedColor = 0;
        ArrayList<TokenGroup> sections = this.context.getSections();
        if (sections == null)
            return;

        for (TokenGroup section : sections) {
            SimpleRow sectionRow = new SimpleRow(section.getName(), this.colors.get(selectedColor));
            this.items.add(sectionRow);

            String unit = null;
            // Cell ids restart at 0 in every section, so they are unique only within one group.
            int uniqueId = 0;

            for (Token token : section.getTokens()) {
                // unit starts as null for each section and changes only here, so when isEnabled is
                // false every cell gets a null unit.
                if (isEnabled()) {
                    if (token.getSpan() >= 0)
                        unit = this.context.getLabel(token.getSpan());
                    else
                        unit = null;
                }

                Cell cell = new Cell(new String[]{Integer.toString(uniqueId)}, token.getStrings(),
                        uniqueId, false, CellState.None, token.getIndex() > 0, unit);
                cell.setRowIndex(this.colors.get(selectedColor).getColor());

                if (token.getPositions().size() > 0) {
                    cell.setSelectable(true);

                    // A span of zero or more adds the span's own cell as the first choice, ahead
                    // of the listed positions.
                    if (token.getSpan() >= 0) {
                        NaN.calc.Cell cellInfo = this.context.getScreen().getCell(token.getSpan());
                        cell.addChoice(cellInfo.getFormula(), this.context.getLabel(token.getSpan()), cellInfo.getFormat().getColor());
                    }

                    if (token.getPositions() != null && (token.getPositions().size() > 0)) {
                        for (int currentIndex : token.getPositions()) {
                            NaN.calc.Cell cellInfo = this.context.getScreen().getCell(currentIndex);
                            cell.addChoice(cellInfo.getFormula(), this.context.getLabel(currentIndex), cellInfo.getFormat().getColor());
                        }
                    }
                }

                this.items.add(cell);
                uniqueId++;
            }

            // With more groups than colors, a twelfth group wraps the index back to 0 and reuses
            // the first color.
            selectedColor++;

            // Cycle through the available colors
            if (selectedColor >= this.colors.size())
                selectedColor = 0;
        }
    }
}
