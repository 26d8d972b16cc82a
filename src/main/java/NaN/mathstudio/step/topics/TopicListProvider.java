/*
 * Fills the search index with sections. The default topic list and the geometry catalog are always
 * added, each with OptionStore values keyed by its Product ordinal. Seven more subject sections
 * are added only when StepAppConfig.primaryProduct is All.
 */
package nan.mathstudio.step.topics;

import NaN.calc.search.SearchIndex;
import app.core.Product;
import app.modules.algebra.AlgebraModule;
import app.tasks.CircleTasks;
import app.equations.EquationTaskList;
import geometry.figures.FigureCatalog;
import app.linearfunction.menu.LinearFunctionTopicList;
import app.settings.OptionStore;
import nan.mathstudio.step.StepAppConfig;
import app.feature.quadratic.QuadraticTaskList;
import app.formula.ui.SequenceCatalog;
import app.menu.VectorMenu;

public class TopicListProvider extends SearchIndex {
	public void addTopics() {

		addSection(new DefaultTopicList(OptionStore.getOptionValues(Product.All.ordinal())));
		addSection(new FigureCatalog(OptionStore.getOptionValues(Product.GeometrySolver.ordinal())));

		// With GeometrySolver as the configured primary product, only the first two sections are
		// added.
		if(StepAppConfig.primaryProduct == Product.All) {
			addSection(new SequenceCatalog());
			addSection(new LinearFunctionTopicList());
			addSection(new QuadraticTaskList());
			addSection(new EquationTaskList());
			addSection(new VectorMenu());
			addSection(new AlgebraModule());
			addSection(new CircleTasks());
		}
	}
}
