/*
 * Prepares app-wide state once per process: it stores the display density on PaintFactory, sets up
 * AppSettings with the given config, sends every URI to the purchase window, loads the translation
 * for the saved or device language and applies the display scale. A static flag makes repeat calls
 * return at once. applyLanguage can also be called on its own with another language.
 */
package nan.mathstudio.step;

import NaN.calc.PaintFactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;

import app.core.AppCallback;
import app.core.AppSettings;
import app.core.DisplayScaler;
import app.core.UriHandler;
import app.locale.LanguageLoader;

public class AppInitializer {
	/**
	 * Set only after every step has run, so a call that throws partway is run again in full on the
	 * next call.
	 */
	private static boolean initialized;

	public static void initialize(Context context, 
		final AssetManager assetManager, final Resources resources,
		StepAppConfig config) {
		if(initialized)
			return;
		
		PaintFactory.density = context.getResources().getDisplayMetrics().density;
		
		//Initialize app settings
		AppSettings.init(config, context);
		AppSettings.setUriHandler(new UriHandler() {
			
			@Override
			public void openUri(Activity activity, Uri uri) {
				//uri is ignored, the purchase window is always opened
				activity.startActivity(new Intent(
					activity, PurchaseActivity.class));				
			}
		});

		AppSettings.setCallback(new AppCallback() {
		});

		//Initialize translator
		String language = AppSettings.getLanguage(context);
		
		applyLanguage(context, assetManager, resources, language);
		
		//Apply display scale
		DisplayScaler.applyDisplayScale(context.getResources());
				
		initialized = true;
	}
	
	public static void applyLanguage(Context context, final AssetManager assetManager,
			final Resources resources, String language) {
		
		LanguageLoader loader = new LanguageLoader(null);
		
		// An empty language or "-1" falls back to the device locale's display language; any other
		// value is passed to the loader as is.
		loader.load(assetManager, language.length() == 0
				|| language.equals("-1")? 
						resources.getConfiguration().locale.getDisplayLanguage() : language);		
	}
}
