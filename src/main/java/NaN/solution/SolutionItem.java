/*
 * Wraps a SectionItem in an ItemValue so SolutionFragment.setResult can unwrap the solution to
 * show.
 */
package nan.solution;

import app.ui.section.SectionItem;

import nan.ApplicationBase.ItemValue;

public class SolutionItem extends ItemValue {

    SectionItem solution;

    public SectionItem getSolution() {
        return solution;
    }

    public SolutionItem(int id, String value, SectionItem solution) {
        super(id, value);
        this.solution = solution;
    }
}
