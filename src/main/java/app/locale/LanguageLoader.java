package app.locale;

import NaN.text.Translator;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps language display names to asset file names under "Languages/".
 */
public final class LanguageLoader {
	/**
	 * Static and shared: each constructor call replaces it, and getLanguageNames lists whatever
	 * the last constructor installed.
	 */
	private static LinkedHashMap<String, String> languages = new LinkedHashMap<String, String>(3);

	private final String defaultLanguage = "English";

	/**
	 * Inicjalizuje LanguageLoader, ustawiając listę dostępnych języków
	 */
	public LanguageLoader(LinkedHashMap<String, String> languageList) {
		// A null argument installs the built-in list; insertion order is the order
		// getLanguageNames returns.
		if (languageList == null) {
			languages = new LinkedHashMap<String, String>(10);

			// The languages and their data files
			// Note: If you add a new language file to the Languages folder you also have to add it here, otherwise it won't be displayed
			languages.put("English", "english.data");
			languages.put("Deutsch", "deutsch.data");
			languages.put("español", "espanol.data");
			languages.put("français", "francais.data");
			languages.put("italiano", "italiano.data");
			languages.put("Nederlands", "dutch.data");
			// Polish has no file: loading it turns translation off, so source strings are shown as
			// written.
			languages.put("polski", null);
			languages.put("português", "portuguese.data");
			languages.put("română", "romanian.data");
			languages.put("русский", "russian.data");
			languages.put("Türkçe", "turkish.data");
		} else {
			languages = languageList;
		}
	}

	/**
	 *
	 * @param language Nazwa języka
	 * @return nazwa pliku odpowiadająca językowi
	 */
	private String resolveFile(String language) {
		// language must not be null. Polish returns before the lookup, so it never falls back to
		// the default file.
		if (language.equalsIgnoreCase("polski"))
			return null;
		String filename;
		// A name that is missing, or mapped to null, falls back to the file of defaultLanguage.
		if((filename = languages.get(language)) == null){
			if((filename = resolveFile(defaultLanguage)) == null){
				return null;
			}
		}
		return filename;
	}

	/**
	 * Ładuje do translatora tłumaczenia
	 * @param assetManager Potrzebny do otwarcia pliku
	 * @param language Nazwa języka
	 */
	public void load(AssetManager assetManager, String language) {
		String filename = resolveFile(language);
		if (filename == null) {
			// A null map disables Translator.
			Translator.setTranslations((Map) null);
			return;
		}

		Map<String, String> translations = new HashMap<String, String>();
		try {
			InputStream inputStream = assetManager.open("Languages/"
					+ filename);
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inputStream));

			if (inputStream != null) {
				String line;
				while ((line = reader.readLine()) != null) {
					// Lines have the form "key>>>value"; "a>>>b" gives key "a" and value "b".
					// "a>>>" splits to one part and is skipped, like lines with no separator or
					// two.
					String[] split = line.split(">>>");
					if (split.length == 2)
						translations.put(split[0], split[1]);
				}
			}
			inputStream.close();
		} catch (IOException e) {
			// On a read failure the previous translations stay active.
			e.printStackTrace();
			return;
		}

		Translator.setTranslations(translations);
	}

	/**
	 * Zwraca listę języków
	 * @return listę języków
	 */
	public static CharSequence[] getLanguageNames(boolean systemLanguageAdded) {
		CharSequence[] languageNames;
		int i;
		// With the system entry, slot 0 holds the translated "<Systemowy>" and languages start at
		// slot 1, so 11 languages give 12 names.
		if (systemLanguageAdded) {
			languageNames = new String[languages.size() + 1];
			languageNames[0] = Translator.translate("<Systemowy>");
			i = 1;
		} else {
			languageNames = new String[languages.size()];
			i = 0;
		}
		Iterator<String> iterator = languages.keySet().iterator();
		while (iterator.hasNext()) {
			languageNames[i++] = iterator.next();
		}
		return languageNames;
	}
}
