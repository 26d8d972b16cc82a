/*
 * Wraps a calculator and a problem type in a ProblemView that has no visualization node.
 */
package app.tasks2;

import NaN.calc.Calculator;
import app.ui.section.SectionItem;
import app.tasks.problem.ProblemView;

public class ProblemViewFactory
{
    public SectionItem createProblemView(Calculator calculator, int type){
        return new ProblemView(calculator, null, type);
    }
}
