/*
 * Registers three search entries for the linear-function section, one per equation form, and each
 * entry launches PresentationActivity2. An entry carries a comma-joined list of translated topics
 * as its description, the shared display name and product title, and extra keywords so that
 * searches by topic reach it. The purchase state of Product.LinearFunction is read once per
 * initItems call. The slope-intercept entry always gets false as its last constructor argument,
 * while the general and two-points entries get the negation of that state. The section as a whole
 * is visible only while the product counts as purchased.
 */
package app.linearfunction.menu;

import NaN.calc.quadratic.LineEquation;
import NaN.calc.search.AbstractSection;
import NaN.calc.search.SearchItem;
import app.core.AppSettings;
import app.core.Product;
import app.core.ProductTitles;
import NaN.text.Translator;
import app.formula.PresentationActivity2;

import android.graphics.Color;

public class LinearFunctionTopicList extends AbstractSection{

    @Override
    protected void initItems()
    {
        // Read once, so both gated entries below see the same state. When the product is bought,
        // !stan is false for them, which matches the slope-intercept entry.
        boolean stan = AppSettings.getBilling().isPurchased(Product.LinearFunction);
        String title = ProductTitles.titleOf(Product.LinearFunction);

        // The id argument is the EquationForm ordinal, the same value the menu builder sends as
        // "TaskType", and the colour matches that menu's label for this form.
        SearchItem searchItem = new SearchItem(LineEquation.EquationForm.SlopeIntercept.ordinal(),
                Translator.translate("Postać kierunkowa"),
                Translator.translate("f(x) = Ax + B") +
                        ", " + Translator.translate("Pierwiastki") +
                        ", " + Translator.translate("Monotoniczność") +
                        ", " + Translator.translate("Nierówności") +
                        ", " + Translator.translate("Odległość punktu od prostej") +
                        ", " + Translator.translate("Prosta prostopadła") +
                        ", " + Translator.translate("Prosta równoległa"), PresentationActivity2.class, -1,
                Color.rgb(39, 52, 139), Product.LinearFunction.ordinal(), false);
        searchItem.setDisplayName(Translator.translate("Funkcja liniowa"));
        // Three of the topics already listed in the description are added again as separate search
        // keywords.
        searchItem.addKeyword(Translator.translate("Odległość punktu od prostej"));
        searchItem.addKeyword(Translator.translate("Prosta prostopadła"));
        searchItem.addKeyword(Translator.translate("Prosta równoległa"));
        searchItem.setTitle(title);
        items.add(searchItem);

        SearchItem otherVisualization = new SearchItem(LineEquation.EquationForm.General.ordinal(),
                Translator.translate("Postać ogólna"),
                Translator.translate("Ax + By + C = 0") +
                        ", " + Translator.translate("Wykres funkcji") +
                        ", " + Translator.translate("Odległość punktu od prostej") +
                        ", " + Translator.translate("Pierwiastki") +
                        ", " + Translator.translate("Monotoniczność") +
                        ", " + Translator.translate("Nierówności") +
                        ", " + Translator.translate("Prosta prostopadła") +
                        ", " + Translator.translate("Prosta równoległa"), PresentationActivity2.class, -1,
                Color.rgb(0, 111, 87), Product.LinearFunction.ordinal(), !stan);
        otherVisualization.setDisplayName(Translator.translate("Funkcja liniowa"));
        otherVisualization.addKeyword(Translator.translate("Odległość punktu od prostej"));
        otherVisualization.addKeyword(Translator.translate("Prosta prostopadła"));
        otherVisualization.addKeyword(Translator.translate("Prosta równoległa"));
        otherVisualization.setTitle(title);
        items.add(otherVisualization);

        SearchItem twoPoints = new SearchItem(LineEquation.EquationForm.TwoPoints.ordinal(),
                Translator.translate("Dwa punkty"),
                Translator.translate("A = (x1, y1), B = (x2, y2)") +
                        ", " + Translator.translate("Wykres funkcji") +
                        ", " + Translator.translate("Odległość między dwoma punktami") +
                        ", " + Translator.translate("Środek odcinka"), PresentationActivity2.class, -1,
                Color.rgb(55, 214, 179), Product.LinearFunction.ordinal(), !stan);
        twoPoints.setDisplayName(Translator.translate("Funkcja liniowa"));
        twoPoints.addKeyword(Translator.translate("Odległość między dwoma punktami"));
        twoPoints.addKeyword(Translator.translate("Środek odcinka"));
        // This third keyword of the two-points entry is the only keyword here that does not also
        // appear in its entry's description.
        twoPoints.addKeyword(Translator.translate("\u015aymetralna odcinka"));
        twoPoints.setTitle(title);
        items.add(twoPoints);
    }

    /**
     * The section id is the product ordinal, the same number that is passed as the product
     * argument of every item above.
     */
    @Override
    public int getId() {
        return Product.LinearFunction.ordinal();
    }

    @Override
    public boolean isVisible() {
        // Billing is queried on each call instead of reusing stan, while the items keep the flags
        // computed when initItems last ran.
        return AppSettings.getBilling().isPurchased(Product.LinearFunction);
    }

}
