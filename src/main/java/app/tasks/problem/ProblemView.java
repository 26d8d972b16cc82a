/*
 * A StepListProvider built from a calculator, a visualization node and a problem type, which turns
 * the inherited enabled flag off once the base constructor has run.
 */
package app.tasks.problem;

import NaN.calc.Calculator;
import NaN.visualization.VisualizationNode;
import app.steps.StepListProvider;

public class ProblemView extends StepListProvider
{
    public ProblemView(Calculator calculator, VisualizationNode view, int problemType){
        super(calculator, view, problemType);
        enabled = false;
    }
}
