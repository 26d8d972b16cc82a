/*
 * Maps navigation input to screens. screenForNavItem turns a drawer menu id into a ScreenType, and
 * createScreen turns a ScreenType into a new fragment that carries the given ItemValue. The two
 * can be chained, but RateUs has no case in createScreen, so that path ends in null rather than a
 * screen. Both methods are static and keep no state between calls.
 */
package nan.app;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.FragmentContract;
import nan.ApplicationBase.ItemValue;
import nan.screens.about.AboutFragment;
import nan.dashboard.DashboardFragment;
import nan.favorite.FavoriteFragment;
import nan.formulas.FormulasFragment;
import app.geometry.GeometryFragment;
import nan.keyboard.TestFragment;
import nan.screens.options.OptionListFragment;
import app.parameter.list.PresentationFragment;
import app.purchase.PurchaseFragment;
import nan.search.SearchFragment;
import app.settings.SettingsFragment;
import nan.solution.SolutionFragment;
import app.whatsnew.WhatsNewFragment;
import nan.mathstudio.step.StepAppConfig;

public class ScreenFactory {
    /**
     * Builds a new fragment on every call, even for a type seen before, and passes it the result
     * before returning so it can read that value from the moment it is registered. A type with no
     * case here, such as RateUs, falls to default; the method then returns null and skips
     * setResult.
     */
    public static FragmentContract createScreen(ScreenType type, ItemValue result) {
        FragmentContract fragment = null;
        switch (type){
            case Dashboard:
                fragment = new DashboardFragment();
                break;
            case WhatsNew:
                fragment = new WhatsNewFragment();
                break;
            case CommonOptionFragment:
                fragment = new OptionListFragment();
                break;
            case Geometry:
                fragment = new GeometryFragment();
                break;
            case Settings:
                fragment =new SettingsFragment();
                break;
            case About:
                fragment = new AboutFragment();
                break;
            case BuyPro:
                fragment = new PurchaseFragment();
                break;
            case Presentation:
                fragment =new PresentationFragment();
                break;
            case Test:
                fragment = new TestFragment();
                break;
            case Solution:
                fragment = new SolutionFragment();
                break;
            case Formulas:
                fragment = new FormulasFragment();
                break;
            case Search:
                fragment = new SearchFragment();
                break;
            case Favorite:
                fragment = new FavoriteFragment();
                break;
            default:
                break;
        }
        if(fragment!=null)
            fragment.setResult(result);
        return fragment;
    }

    public static ScreenType screenForNavItem(int id) {
        // The overview item has no fixed target; it returns whatever StepAppConfig.category holds
        // when this runs.
        if(id == R.id.nav_overview) return StepAppConfig.category;
        else if(id == R.id.nav_basket) return ScreenType.BuyPro;
        else if(id == R.id.nav_new) return ScreenType.WhatsNew;
        else if(id == R.id.nav_contact) return ScreenType.About;
        else if(id == R.id.nav_settings) return ScreenType.Settings;
        else if(id == R.id.nav_rate) return ScreenType.RateUs;
        else if(id == R.id.nav_favourite) return ScreenType.Favorite;
        // Any id not matched above gives null. A caller must check for it before passing it on,
        // because createScreen switches on the type, and a switch on a null enum throws
        // NullPointerException.
        return null;
    }
}
