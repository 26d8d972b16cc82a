/*
 * Builds the fixed top-level section that lists each study area as a SearchItem, with the title
 * and subtopic summary passed through Translator. Each item takes its Product ordinal as its id,
 * opens ApplicationActivity and passes Product.All's ordinal, the same value getId returns.
 * TopicListProvider adds this section first with the options stored under that ordinal.
 */
package nan.mathstudio.step.topics;

import java.util.List;

import android.graphics.Color;

import NaN.calc.search.AbstractSection;
import NaN.calc.search.SearchItem;
import app.core.Product;
import NaN.text.Translator;
import nan.mathstudio.step.ApplicationActivity;

public class DefaultTopicList extends AbstractSection {
	/**
	 * selectedOptions go straight to AbstractSection; TopicListProvider supplies the OptionStore
	 * values for Product.All's ordinal.
	 */
	public DefaultTopicList(List<Integer> selectedOptions){
		super(selectedOptions);
	}

	@Override
	protected void initItems() {

		// Item ids are Product ordinals, so they change if the Product enum is reordered. Each
		// subtitle is a comma-separated join of translated subtopic names.
		SearchItem geometryItem = new SearchItem(Product.GeometrySolver.ordinal(),
				Translator.translate("Geometria"),
				Translator.translate("Trójkąty") + ", " +
				Translator.translate("Czworokąty") + ", " +
				Translator.translate("Wielokąty") + ", " +
				Translator.translate("Okrąg i elipsa") + ", " +
				Translator.translate("Graniastosłupy") + ", " +
				Translator.translate("Ostrosłupy") + ", " +
				Translator.translate("Bryły obrotowe") + ", " +
						Translator.translate("Trygonometria"),
				ApplicationActivity.class, -1, Color.parseColor("#FFAB40"), Product.All.ordinal(),
				false);
		// Items are appended in the order written here.
		items.add(geometryItem);

		SearchItem sequencesItem = new SearchItem(Product.Sequences.ordinal(),
				Translator.translate("Ciągi matematyczne"),
				Translator.translate("Ciąg arytmetyczny") + ", " +
				Translator.translate("Ciąg geometryczny") + ", " +
                        Translator.translate("Szereg geometryczny"),
				ApplicationActivity.class, -1, Color.parseColor("#B39DDB"), Product.All.ordinal(),
				false);
		items.add(sequencesItem);

		SearchItem linearItem = new SearchItem(Product.LinearFunction.ordinal(),
				Translator.translate("Funkcja liniowa"),
				Translator.translate("Postać ogólna") + ", " +
				Translator.translate("Postać kierunkowa") + ", " +
                        Translator.translate("Dwa punkty"),
				ApplicationActivity.class, -1, Color.parseColor("#90CAF9"), Product.All.ordinal(),
				false);
		items.add(linearItem);

		SearchItem quadraticItem = new SearchItem(Product.QuadraticFunction.ordinal(),
				Translator.translate("Funkcja kwadratowa"),
				Translator.translate("Postać ogólna") + ", " +
				Translator.translate("Postać kanoniczna") + ", " +
				Translator.translate("Postać iloczynowa") + ", " +
                        Translator.translate("Wzory Viete'a"),
				ApplicationActivity.class, -1, Color.rgb(181, 30, 30), Product.All.ordinal(), false);
		items.add(quadraticItem);

		SearchItem circleItem = new SearchItem(Product.CircleEquation.ordinal(),
				Translator.translate("Równanie okręgu"),
				Translator.translate("Postać ogólna") + ", " +
						Translator.translate("Postać kanoniczna") + ", " +
                        Translator.translate("Styczna do okręgu"),
				ApplicationActivity.class, -1, Color.rgb(39, 52, 139), Product.All.ordinal(), false);
		items.add(circleItem);

		SearchItem equationsItem = new SearchItem(Product.Equations.ordinal(),
				Translator.translate("Układ równań"),
				Translator.translate("Dwie niewiadome") + ", " +
                        Translator.translate("Trzy niewiadome"),
				ApplicationActivity.class, -1, Color.parseColor("#FFCDD2"), Product.All.ordinal(), false);
		items.add(equationsItem);


		SearchItem vectorsItem = new SearchItem(Product.AnalyticGeometry.ordinal(),
				Translator.translate("Wektory"),
				Translator.translate("Długość wektora") + ", " +
				Translator.translate("Suma i różnica") + ", " +
				Translator.translate("Iloczyn skalarny") + ", " +
                        Translator.translate("Zaawansowane"),
				ApplicationActivity.class, -1, Color.rgb(0, 160, 219), Product.All.ordinal(), false);
		items.add(vectorsItem);

		// Algebra and Sequences are unlocked by StepAppConfig.isPurchased whatever has been
		// purchased.
		SearchItem algebraItem = new SearchItem(Product.Algebra.ordinal(),
				Translator.translate("Algebra"),
				Translator.translate("Najmniejsza wspólna wielokrotność") + ", " +
                        Translator.translate("Największy wspólny dzielnik"),
				ApplicationActivity.class, -1, Color.parseColor("#66BB6A"), Product.All.ordinal(), false);
		items.add(algebraItem);
	}

	@Override
	public int getId() {
		// Product.All's ordinal doubles as this section's id.
		return Product.All.ordinal();
	}

	@Override
	public boolean isVisible() {
		// Visible whatever the selected options are.
		return true;
	}
}
