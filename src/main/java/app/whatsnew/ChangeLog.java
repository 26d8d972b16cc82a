/*
 * Builds the newest-first list of version headers and change entries for the What's New screen,
 * passing every label through translate as the list is built. Each ChangelogHeader is followed by
 * the ChangelogEntry items for that version. An entry carries a category, an enabled flag, a
 * Product ordinal and an optional comma-joined detail string. Some entries, and one whole version
 * block, are added only when the configured primary product is Product.All, so the list's content
 * depends on StepAppConfig as read at call time.
 */
package app.whatsnew;

import NaN.changelog.ChangeCategory;
import NaN.changelog.ChangelogEntry;
import NaN.changelog.ChangelogHeader;
import NaN.changelog.ChangelogItem;
import app.core.Product;
import nan.mathstudio.step.StepAppConfig;

import java.util.ArrayList;
import java.util.List;

import static NaN.text.Translator.translate;

/**
 * Holds no state, so each call to buildItems returns a new list.
 */
public class ChangeLog
{
	/**
	 * WhatsNewAdapter reads the items before and after each entry, so the order matters. The list
	 * must start with a header. Consecutive entries with the same category and product ordinal are
	 * drawn as one group, with the indicator on the first and a separator after the last. The
	 * fourth argument is later used as an index into Product.values(), so it must be a real
	 * ordinal.
	 */
	public static List<ChangelogItem> buildItems()
	{
		List<ChangelogItem> list = new ArrayList<>();

		// Entries given this flag rather than true show the pro badge when it is false, because
		// the adapter shows that image only for a false getEnabled. Entries passed true never show
		// it.
		Boolean enabled = StepAppConfig.allProductsFree;

		// Grouping example: the three entries below share ApplicationFeature and GeometrySolver.
		// Only the first gets the indicator, and only the third gets a separator, because the item
		// after it is a BugFix entry.
		list.add(new ChangelogHeader(translate("Wersja") + " 2.07"));
		list.add(new ChangelogEntry(translate("Kula"), ChangeCategory.ApplicationFeature, true, Product.GeometrySolver.ordinal(), translate("Pole wycinka kuli") + ", " + translate("Objętość wycinka kuli") + ", " + translate("Promień podstawy odcinka kuli") + ", " + translate("Wysokość odcinka kuli") + ", " + translate("Pole odcinka kuli") + ", " + translate("Objętość odcinka kuli") + ", " + translate("Pole czaszy kuli")));
		list.add(new ChangelogEntry(translate("Pierścień kołowy"), ChangeCategory.ApplicationFeature, true, Product.GeometrySolver.ordinal(), translate("Kąt środkowy") + ", " + translate("Pole wycinka") + ", " + translate("Obwód wycinka")));
		list.add(new ChangelogEntry(translate("Kulisty klin"), ChangeCategory.ApplicationFeature, enabled, Product.GeometrySolver.ordinal(), translate("Pole") + ", " + translate("Objętość") + ", " + translate("Pole części sfery")));
		// Bug-fix entries use Product.All and true, so they form their own group and never show
		// the badge. A null detail hides the description view.
		list.add(new ChangelogEntry(translate("Poprawki"), ChangeCategory.BugFix, true, Product.All.ordinal(), null));

		list.add(new ChangelogHeader(translate("Wersja") + " 2.05"));
		list.add(new ChangelogEntry(translate("Szybki tutorial"), ChangeCategory.ApplicationLook, true, Product.All.ordinal(), null));

		list.add(new ChangelogHeader(translate("Wersja") + " 2.04"));
		// With the full product the detail names a second category. Otherwise only the geometry
		// one is listed, so this entry appears in every configuration.
		if (StepAppConfig.primaryProduct == Product.All)
			list.add(new ChangelogEntry(translate("Kategorie parametrów"), ChangeCategory.ApplicationLook, true, Product.All.ordinal(), translate("Geometria") + ", " + translate("Układ równań")));
		else
			list.add(new ChangelogEntry(translate("Kategorie parametrów"), ChangeCategory.ApplicationLook, true, Product.All.ordinal(), translate("Geometria") ));
		list.add(new ChangelogEntry(translate("Lista ulubionych"), ChangeCategory.ApplicationLook, true, Product.All.ordinal(), null));
		list.add(new ChangelogEntry(translate("Poprawki"), ChangeCategory.BugFix, true, Product.All.ordinal(), null));

		list.add(new ChangelogHeader(translate("Wersja") + " 2.03"));
		list.add(new ChangelogEntry(translate("Poprawki"), ChangeCategory.BugFix, true, Product.All.ordinal(), null));

		list.add(new ChangelogHeader(translate("Wersja") + " 2.01"));
		// Added only for the full product. Otherwise version 2.01 goes straight to the two
		// GeometrySolver entries, which then carry the group indicator.
		if (StepAppConfig.primaryProduct == Product.All)
			list.add(new ChangelogEntry(translate("Równanie okręgu"), ChangeCategory.ApplicationFeature, enabled, Product.CircleEquation.ordinal(), translate("Środek okręgu") + ", " + translate("Promień") + ", " + translate("Średnica") + ", " + translate("Styczna do okręgu")));
		// These two entries have a null detail, so their rows show only the name and product
		// title.
		list.add(new ChangelogEntry(translate("Twierdzenie cosinusów"), ChangeCategory.ApplicationFeature, enabled, Product.GeometrySolver.ordinal(), null));
		list.add(new ChangelogEntry(translate("Twierdzenie sinusów"), ChangeCategory.ApplicationFeature, enabled, Product.GeometrySolver.ordinal(), null));
		list.add(new ChangelogEntry(translate("Nowy wygląd aplikacji"), ChangeCategory.ApplicationLook, enabled, Product.All.ordinal(), translate("Optymalizacja aplikacji") + ", " + translate("Redukcja rozmiaru")));

		list.add(new ChangelogHeader(translate("Wersja") + " 1.17"));
		list.add(new ChangelogEntry(translate("Beczka"), ChangeCategory.ApplicationFeature, enabled, Product.GeometrySolver.ordinal(), translate("Promień podstawy") + ", " + translate("Promień w najszerszym punkcie") + ", " + translate("Średnica podstawy") + ", " + translate("Średnica w najszerszym punkcie") + ", " + translate("Wysokość") + ", " + translate("Objętość, gdy łuk jest fragmentem elipsy") + ", " + translate("Objętość, gdy łuk jest fragmentem paraboli")));

		list.add(new ChangelogHeader(translate("Wersja") + " 1.14"));
		list.add(new ChangelogEntry(translate("Okrąg"), ChangeCategory.ApplicationFeature, enabled, Product.GeometrySolver.ordinal(), translate("Cięciwa") + ", " + translate("Odległość między środkiem okręgu a cięciwą")));
		list.add(new ChangelogEntry(translate("Poprawki"), ChangeCategory.BugFix, true, Product.All.ordinal(), translate("Ikonki figur")));

		list.add(new ChangelogHeader(translate("Wersja") + " 1.13"));
		list.add(new ChangelogEntry(translate("Graniastosłup prawidłowy trójkątny"), ChangeCategory.ApplicationFeature, enabled, Product.GeometrySolver.ordinal(), translate("Obwód podstawy")));
		list.add(new ChangelogEntry(translate("Ostrosłup prawidłowy czworokątny"), ChangeCategory.ApplicationFeature, enabled, Product.GeometrySolver.ordinal(), translate("Obwód podstawy")));
		list.add(new ChangelogEntry(translate("Ostrosłup prawidłowy trójkątny"), ChangeCategory.ApplicationFeature, enabled, Product.GeometrySolver.ordinal(), translate("Obwód podstawy")));
		// Unlike the three above, these are always passed true. All six share category and
		// product, so they still form one group with a single indicator.
		list.add(new ChangelogEntry(translate("Sześcian"), ChangeCategory.ApplicationFeature, true, Product.GeometrySolver.ordinal(), translate("Obwód podstawy")));
		list.add(new ChangelogEntry(translate("Czworościan foremny"), ChangeCategory.ApplicationFeature, true, Product.GeometrySolver.ordinal(), translate("Obwód podstawy")));
		list.add(new ChangelogEntry(translate("Graniastosłup prawidłowy czworokątny"), ChangeCategory.ApplicationFeature, true, Product.GeometrySolver.ordinal(), translate("Obwód podstawy")));
		list.add(new ChangelogEntry(translate("Poprawki"), ChangeCategory.BugFix, true, Product.All.ordinal(), translate("Ikonki figur")));

		list.add(new ChangelogHeader(translate("Wersja") + " 1.12"));
		list.add(new ChangelogEntry(translate("Graniastosłup trójkątny"), ChangeCategory.ApplicationFeature, enabled, Product.GeometrySolver.ordinal(), translate("Krawędź podstawy") + ", " + translate("Wysokość") + ", " + translate("Objętość") + ", " + translate("Pole powierzchni") + ", " + translate("Pole podstawy") + ", " + translate("Pole powierzchni bocznej") + ", " + translate("Wysokość podstawy")));
		// When present it forms its own group, because its product ordinal differs from both
		// neighbours.
		if (StepAppConfig.primaryProduct == Product.All)
			list.add(new ChangelogEntry(translate("Wektory"), ChangeCategory.ApplicationFeature, true, Product.AnalyticGeometry.ordinal(), translate("Długość wektora") + ", " + translate("Suma i różnica") + ", " + translate("Iloczyn skalarny") + ", " + translate("Zaawansowane")));
		list.add(new ChangelogEntry(translate("Wyniki jako liczby dziesiętne"), ChangeCategory.ApplicationLook, true, Product.All.ordinal(), null));
		list.add(new ChangelogEntry(translate("Klawiatura"), ChangeCategory.ApplicationLook, true, Product.All.ordinal(), translate("Nowa opcja 1/x na klawiaturze") + ", " + translate("Nowa opcja stałej k na klawiaturze (dostępna dla niektórych figur")));
		list.add(new ChangelogEntry(translate("Poprawki"), ChangeCategory.BugFix, true, Product.All.ordinal(), translate("Ikonki figur")));

		// The whole block, header included, is skipped unless the primary product is Product.All.
		// Because it comes last, skipping it leaves no header without entries.
		if (StepAppConfig.primaryProduct == Product.All)
		{
			list.add(new ChangelogHeader(translate("Wersja") + " 1.11"));
			list.add(new ChangelogEntry(translate("Algebra"), ChangeCategory.ApplicationFeature, enabled, Product.Algebra.ordinal(), translate("Największy wspólny dzielnik") + ", " + translate("Najmniejsza wspólna wielokrotność")));
		}

		return list;
	}

}
