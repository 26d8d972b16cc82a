/*
 * Registers two searchable algebra entries, LCM and GCD, under the algebra product's id and title.
 * Each entry opens PresentationActivity2 and uses the same color as its menu button. The section
 * always reports itself as visible.
 */
package app.modules.algebra;

import NaN.calc.quadratic.GcdLcmSolver;
import NaN.calc.search.AbstractSection;
import NaN.calc.search.SearchItem;
import app.core.Product;
import app.core.ProductTitles;
import NaN.text.Translator;
import app.expression2.PresentationActivity2;

import android.graphics.Color;

public class AlgebraModule extends AbstractSection
{
    @Override
    protected void initItems()
    {
        String title = ProductTitles.titleOf(Product.Algebra);
        // The item id is the operation ordinal, the same number AlgebraMenuBuilder sends as
        // TaskType, and it is followed by the translated full name, the translated short label and
        // the target activity.
        SearchItem lcm = new SearchItem(GcdLcmSolver.Operation.Lcm.ordinal(), Translator.translate("Najmniejsza wspólna wielokrotność"), Translator.translate("NWW"), PresentationActivity2.class, -1, Color.rgb(0, 160, 219), Product.Algebra.ordinal(), false);
        lcm.setTitle(title);
        items.add(lcm);
        SearchItem gcd = new SearchItem(GcdLcmSolver.Operation.Gcd.ordinal(), Translator.translate("Największy wspólny dzielnik"), Translator.translate("NWD"), PresentationActivity2.class, -1, Color.rgb(0, 111, 87), Product.Algebra.ordinal(), false);
        gcd.setTitle(title);
        items.add(gcd);
    }

    @Override
    public int getId()
    {
        // The section id is the Algebra product ordinal, the same number each item above carries.
        return Product.Algebra.ordinal();
    }

    @Override
    public boolean isVisible()
    {
        return true;
    }
}
