package app.steps;

import NaN.calc.Calculator;
import app.task.TaskVariantB;
import NaN.calc.section.SectionItem;

public class TableFactory {
    public SectionItem createTable(Calculator model, int variant) {
        // Tables are always built without a view.
        return new TaskVariantB(model, null, variant);
    }
}
