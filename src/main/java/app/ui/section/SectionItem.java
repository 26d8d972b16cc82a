/*
 * Contract a UI section implements to supply its rows, calculator source, view and layout flags.
 */
package app.ui.section;

import NaN.calc.Calculator;
import app.ui.model.Row;

import android.view.View;

import java.util.List;

public interface SectionItem {
    List<Row> getItems();
    Calculator getSource();
    View getView();
    Boolean isEnabled();
    float getSpacing();
    boolean isCollapsible();
}
