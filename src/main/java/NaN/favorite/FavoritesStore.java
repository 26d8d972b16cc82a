/*
 * Keeps favorites as category and id pairs in two places: a SharedPreferences file, where each
 * pair is the key "category_id", and a static in-memory map from category to ids. loadFavorites
 * rebuilds the map from the stored keys. addFavorite and removeFavorite write to preferences, then
 * update the map and raise the dirty flag. getFavorites resolves each pair to a SearchItem through
 * TopicManager and lowers the flag, which lets FavoriteFragment reload only after a change.
 */
package nan.favorite;

import NaN.calc.search.SearchItem;
import nan.mathstudio.step.topics.TopicManager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores favorite items in Local preferences
 */
public class FavoritesStore {

    /**
     * Set by every add and remove, even one that changes nothing, such as removing an id that is
     * absent.
     */
    private static boolean dirty = false;
    /**
     * Stays null until loadFavorites or the first addFavorite runs; isFavorite treats null as no
     * favorites.
     */
    private static Map<Integer, List<Integer>> favoriteMap;

    public static boolean isFavorite(int category, int id) {
        if (favoriteMap == null || favoriteMap.size() == 0
                || !favoriteMap.containsKey(category)) {
            return false;
        }
        return favoriteMap.get(category).contains(id);
    }

    public static void addFavorite(int category, int id, Context context) {
        SharedPreferences preferences = context.getSharedPreferences
                ("FavoritePreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // For example, category 3 and id 12 give the key "3_12"; only the key is read back, never
        // the value.
        editor.putInt(String.valueOf(category) + "_" + String.valueOf(id), 1);
        // apply writes in the background while the map is updated at once, so reads see the change
        // without waiting for the disk.
        editor.apply();
        addToMap(category, id);
    }

    public static void removeFavorite(int category, int id, Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences("FavoritePreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(String.valueOf(category) + "_" + String.valueOf(id));
        editor.apply();
        removeFromMap(category, id);
    }

    public static void loadFavorites(Context context) {
        readFromPreferences(context);
    }

    private static void readFromPreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences
                ("FavoritePreferences", Context.MODE_PRIVATE);
        if(preferences != null) {
            //load from preferences
            favoriteMap = new HashMap<Integer, List<Integer>>();
            Map<String, ?> allItems = preferences.getAll();
            for(String key : allItems.keySet() ) {
                // Every key in this file must have the form "number_number": "3_12" yields 3 and
                // 12, and any other form throws here.
                String[] val = key.split("_");
                addToMap(Integer.parseInt(val[0]), Integer.parseInt(val[1]));
            }
        }
    }

    private static void addToMap(int category, int id) {
        if(favoriteMap == null) {
            favoriteMap = new HashMap<Integer, List<Integer>>();
        }
        if(favoriteMap.containsKey(category)) {
            if(favoriteMap.get(category) == null) { //this shouldn't happen
                favoriteMap.put(category, new ArrayList<Integer>());
            }
            // Duplicate ids are skipped, so each id appears at most once per category.
            if(!favoriteMap.get(category).contains(id)) {
                favoriteMap.get(category).add(id);
            }

        } else {
            favoriteMap.put(category, new ArrayList<Integer>());
            favoriteMap.get(category).add(id);
        }
        dirty = true;
    }

    private static void removeFromMap(int category, int id) {
        if(favoriteMap == null) {
            return;
        }
        if(favoriteMap.containsKey(category)) {
            // The Integer cast selects remove(Object); without it, id 12 would remove the element
            // at index 12 instead.
            favoriteMap.get(category).remove((Integer)id);
        }
        dirty = true;
    }

    public static List<SearchItem> getFavorites() {
        if(favoriteMap == null) {
            // Returns null, not an empty list, when favorites were never loaded or added.
            return null;
        }
        // Order follows the HashMap's category order, then insertion order within each category.
        List<SearchItem> items = new ArrayList<SearchItem>();
        for(int category : favoriteMap.keySet()) {
            for(int id : favoriteMap.get(category)) {
                items.add(TopicManager.findTopic(category, id));
            }
        }
        dirty = false;
        return items;
    }

    public static boolean isDirty() {
        return dirty;
    }


}
