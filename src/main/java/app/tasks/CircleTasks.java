/*
 * Builds the searchable section for the circle-equation product. initItems adds three SearchItem
 * entries, one for each CircleForm (Standard, General, Tangent). Each entry is keyed by its form's
 * ordinal, opens PresentationActivity2 and is tagged with the product ordinal that getId also
 * returns. The product's purchase state, read once at the start, sets the last constructor flag:
 * Standard always passes false, while General and Tangent pass true when the product is not
 * purchased.
 */
package app.tasks;

import NaN.calc.quadratic.CircleProblem;
import NaN.calc.search.AbstractSection;
import NaN.calc.search.SearchItem;
import app.core.AppSettings;
import app.core.Product;
import app.core.ProductTitles;
import NaN.text.Translator;

import android.graphics.Color;

import app.formula.PresentationActivity2;

public class CircleTasks extends AbstractSection {

    @Override
    protected void initItems() {
        // Read once and reused for both the General and the Tangent entries below.
        boolean isAllPackActive = AppSettings.getBilling().isPurchased(Product.CircleEquation);
        String parent = ProductTitles.titleOf(Product.CircleEquation);

        // The id is the form's ordinal, so reordering CircleForm changes these ids. This first
        // entry passes false as its last flag whatever the purchase state.
        SearchItem item = new SearchItem(CircleProblem.CircleForm.Standard.ordinal(),
                CircleProblem.buildFormTitle(CircleProblem.CircleForm.Standard),
                Translator.translate("Środek okręgu") + ", " + Translator.translate("Promień") + ", " + Translator.translate("Średnica"),
                PresentationActivity2.class,
                -1,
                Color.rgb(39, 52, 139),
                Product.CircleEquation.ordinal(),
                false);
        // Display name and title are set after construction. All three entries share the same
        // translated display name and use the product title as their title.
        item.setDisplayName(Translator.translate("Równanie okręgu"));
        item.setTitle(parent);
        items.add(item);

        item = new SearchItem(CircleProblem.CircleForm.General.ordinal(),
                CircleProblem.buildFormTitle(CircleProblem.CircleForm.General),
                Translator.translate("Współczynnik") + " I, " + Translator.translate("Współczynnik") + " II, " + Translator.translate("Współczynnik") + " III",
                PresentationActivity2.class,
                -1,
                Color.rgb(0, 111, 87),
                Product.CircleEquation.ordinal(),
                !isAllPackActive);
        item.setDisplayName(Translator.translate("Równanie okręgu"));
        item.setTitle(parent);
        items.add(item);

        item = new SearchItem(CircleProblem.CircleForm.Tangent.ordinal(),
                CircleProblem.buildFormTitle(CircleProblem.CircleForm.Tangent),
                Translator.translate("Równanie stycznej przechodzącej przez punkt"),
                PresentationActivity2.class,
                -1,
                Color.rgb(55, 214, 179),
                Product.CircleEquation.ordinal(),
                !isAllPackActive);
        item.setDisplayName(Translator.translate("Równanie okręgu"));
        item.setTitle(parent);

        items.add(item);
    }

    @Override
    public int getId() {
        return Product.CircleEquation.ordinal();
    }

    @Override
    public boolean isVisible() {
        // Visibility follows the purchase state of Product.LinearFunction, independent of the
        // CircleEquation flag read in initItems.
        return AppSettings.getBilling().isPurchased(Product.LinearFunction);
    }
}
