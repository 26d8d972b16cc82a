/*
 * Keeps one lazily built TopicListProvider for the app and offers lookup, rebuild and release on
 * it; initialize loads options and favorites from storage.
 */
package nan.mathstudio.step.topics;

import android.app.Activity;

import NaN.calc.search.SearchItem;
import nan.favorite.FavoritesStore;
import app.settings.OptionStore;

public class TopicManager {
	private static TopicListProvider topicList;

	public static TopicListProvider getTopicList() {
		if (topicList == null) {
			topicList = new TopicListProvider();
			topicList.addTopics();
		}
		return topicList;
	}

	/**
	 * Returns null until getTopicList has built the list, and does not build it itself.
	 */
	public static SearchItem findTopic(int sectionId, int itemId) {
		if(topicList != null)
			return topicList.findItem(sectionId, itemId);
		return null;
	}

	/**
	 * Clears the old list and rebuilds it at once, so its sections read the current options.
	 */
	public static void reset() {
		if(topicList != null)
			topicList.clear();

		topicList = null;
		getTopicList();
	}

	public static void initialize(Activity activity) {
		OptionStore.load(activity);
		FavoritesStore.loadFavorites(activity);
	}

	/**
	 * Resets the sections but keeps the provider, so getTopicList does not rebuild it.
	 */
	public static void release() {
		if (topicList != null)
			topicList.resetSections();
	}
}
