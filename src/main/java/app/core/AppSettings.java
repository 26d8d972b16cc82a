/*
 * Holds app-wide static state and reads user preferences. init must run before isSmallScreen or
 * getBilling, because both end the process with status 2 while no billing provider is set. The
 * other getters read the private "NaNSolversFiles" preferences file with fixed defaults, or return
 * the package version name.
 */
package app.core;

import NaN.text.Translator;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class AppSettings {
	private static boolean initializedFlag;
	private static BillingProvider billing;
	private static boolean smallScreen;
	private static UriHandler uriHandler;
	private static AppCallback callback;

	public static void init(BillingProvider billing, Context context) {
		AppSettings.billing = billing;
		initializedFlag = true;
		// Screens at most 320 pixels tall count as small; for example, a 240x320 portrait display
		// gives true.
		smallScreen = context.getResources().getDisplayMetrics().heightPixels <= 320;
	}

	public static boolean isSmallScreen() {
		if (billing == null)
			System.exit(2);
		return smallScreen;
	}

	public static BillingProvider getBilling() {
		if (billing == null)
			System.exit(2);
		return billing;
	}

	/**
	 * Zwraca nazwę języka, który wybrał użytkownik
	 * @return nazwę języka,która została zapisna we wspólnych preferencjach
	 */
	public static String getLanguage(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"NaNSolversFiles", Context.MODE_PRIVATE);
		// "-1" comes back when no language was saved, and getLanguageOrDefault maps that value to
		// the translated system label.
		return prefs.getString(
				"language", "-1");
	}
	
	/**
	 * Zwraca licznik odwiedzin
	 * @return licznik odwiedzin, który został zapisany we wspólnych preferencjach
	 */
	public static int getVisitCount(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"NaNSolversFiles", Context.MODE_PRIVATE);
		return prefs.getInt(
				"visitcount28", 0);
	}

	/**
	 * Zwraca nazwę języka, który wybrał użytkownik
	 * @return nazwę języka, która została zapisna we wspólnych preferencjach
	 */
	public static String getLanguageOrDefault(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"NaNSolversFiles", Context.MODE_PRIVATE);
		String lang = prefs.getString(
				"language", Translator.translate("<Systemowy>"));
		
		// Both the stored "-1" sentinel and a missing key end up as the translated "<Systemowy>"
		// label.
		if (lang.equals("-1"))
			return Translator.translate("<Systemowy>");
		else 
			return lang;
	}

	/**
	 * Czy wyświetlone ma zostać okno dialogowe z tutorialem?
	 * 
	 * @return Czy okno dialogowe zostało pokazane
	 */
	public static boolean isTutorialShown(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"NaNSolversFiles", Context.MODE_PRIVATE);
		// Defaults to true when the key was never written.
		return prefs.getBoolean("turorial", true);
	}

	public static String getVersionName(Context context) {
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();

		// Stays "???" if the package lookup throws NameNotFoundException, because the exception is
		// swallowed.
		String versionName = "???";

		try {
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			versionName = info.versionName;
		} catch (NameNotFoundException e) {
		}
		return versionName;
	}

    public static int getDecimalPrecision(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("NaNSolversFiles", Context.MODE_PRIVATE);
        // Defaults to 4 when the user never chose a precision.
        return preferences.getInt("decimalPrecision", 4);
    }

    public static boolean isResultsInDecimal(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("NaNSolversFiles", Context.MODE_PRIVATE);
        return preferences.getBoolean("resultsInDecimal", false);
    }

	public static void setUriHandler(UriHandler handler) {
		uriHandler = handler;
	}

	public static UriHandler getUriHandler() {
		return uriHandler;
	}

	public static void setCallback(AppCallback callback) {
		AppSettings.callback = callback;
	}
}
