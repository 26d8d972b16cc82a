/*
 * Builds a TaskVariantA section for the model and variant without a visualization view.
 */
package app.steps;

import NaN.calc.Calculator;
import app.task.TaskVariantA;
import app.ui.section.SectionItem;

public class TableFactory {
    public SectionItem createTable(Calculator model, int variant) {
        return new TaskVariantA(model, null, variant);
    }
}
