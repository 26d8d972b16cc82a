/*
 * Reports premium status by asking the billing provider held by AppSettings, so AppSettings.init
 * must run first.
 */
package app.core;

public class PremiumStatus {

	private static int checkCount;
	private static boolean flagged;
	private static boolean initialized;

	public static boolean isPremium() {
		return AppSettings.getBilling().hasPremium();
	}

	public static void checkLicense() {
		if (!AppSettings.getBilling().hasPremium())
			return;
	}

}
