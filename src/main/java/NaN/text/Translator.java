/*
 * Translates a string by looking up its core in the map set through setTranslations. Leading and
 * trailing characters that are neither letters nor '?' are cut off first. The core is then looked
 * up, and on a hit the cut-off characters are put back around the translation. Until
 * setTranslations gets a non-null map, translate returns its input unchanged.
 */
package NaN.text;

import java.util.Map;

/**
 * Umożliwia tłumaczenie napisów
 */
public class Translator {

	private static Map<String, String> translations;
	private static boolean enabled;
	private final static Character placeholder = '?';

	/**
	 * Tłumaczy napis
	 * 
	 * @param aText
	 *            Napis do tłumaczenia
	 * @return aText jeśli nie znaleziono słowa domyślnego, inaczej zwraca słowo
	 *         z aText po przetłumaczeniu
	 */
	public static String translate(String aText) {
		if (!enabled)
			return aText;

		if (aText != null) {
			int inLen = aText.length();
			char input[] = new char[inLen];
			aText.getChars(0, inLen, input, 0);

			int startIndex = 0;
			// For example, "  Geometria:" gives startIndex 2 and endIndex 11, so the key is
			// "Geometria" and the two spaces and the colon wrap the translated word.
			for (char c : input) {
				if (!Character.isLetter(c) && c != placeholder)
					startIndex += 1;
				else
					break;
			}

			int endIndex = inLen;

			for (int i = inLen - 1; i > startIndex; i--) {
				if (!Character.isLetter(input[i])
						&& input[i] != placeholder)
					endIndex -= 1;
				else
					break;
			}

			String key = aText.substring(startIndex, endIndex);
			String translated = translations.get(key);
			if (translated != null) {
				CharSequence head = aText.substring(0, startIndex);
				CharSequence tail = aText.substring(endIndex, inLen);
				return head + translated + tail;
			}
		}
		return aText;
	}

	public final static void setTranslations(Map<String, String> translations) {
		Translator.translations = null;
		Translator.enabled = false;

		Translator.translations = translations;
		Translator.enabled = translations != null;
	}
}
