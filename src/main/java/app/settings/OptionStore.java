/*
 * Tracks in static state which child entries have been saved per subtopic, plus whether the
 * tutorial still has to be shown, both backed by SharedPreferences. load must run first: it
 * rebuilds the in-memory map from every key in the option preferences file and reads the tutorial
 * flag; before that getOptionValues returns null and tutorialPending is false. saveOption writes
 * one key and updates the map in the same call, and markTutorialShown writes the flag and clears
 * the pending state. addOption serves both loading and saving and keeps each child id at most once
 * per subtopic.
 */
package app.settings;

import NaN.calc.search.SearchItem;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OptionStore {

    private static Map<Integer, List<Integer>> options;
    private static boolean tutorialPending;

    /**
     * Returns the stored list itself, so callers see later additions; null means not loaded yet or
     * nothing saved for that subtopic.
     */
    public static List<Integer> getOptionValues(int subtopicId) {
        if(options != null && options.containsKey(subtopicId)) {
            return options.get(subtopicId);
        }

        return null;
    }

    public static boolean isTutorialPending() {
        return tutorialPending;
    }

    public static void markTutorialShown(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("TutorialPreferences", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("showed_tutorial", 1);

        // apply writes in the background, while the in-memory flag below is cleared at once.
        editor.apply();

        tutorialPending = false;
    }

    // keys are stored as "<subtopicId>_<childId>"
    private static void loadOptions(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("OptionPreferences", Context.MODE_PRIVATE);

        if(preferences != null) {

            options = new HashMap<>();

            Set<String> optionStrings = preferences.getAll().keySet();

            for (String optionString : optionStrings) {
                // A key "12_3" yields subtopic 12 and child 3; a key without an underscore or with
                // non-numeric parts makes this loop throw.
                String[] parts = optionString.split("_");
                int subtopicId = Integer.parseInt(parts[0]);
                int childId = Integer.parseInt(parts[1]);

                addOption(subtopicId, childId);
            }
        }
    }

    private static void checkTutorialState(Context context) {
        SharedPreferences pref = context.getSharedPreferences("TutorialPreferences", Context.MODE_PRIVATE);

        // Only the key's presence counts, not its stored value.
        tutorialPending = !pref.contains("showed_tutorial");
    }

    /**
     * options must already exist, which load guarantees.
     */
    private static void addOption(int subtopicId, int childId) {
        if(options.containsKey(subtopicId)) {

            if(options.get(subtopicId) == null) {
                options.put(subtopicId, new ArrayList<Integer>());
            }

            if(!options.get(subtopicId).contains(childId)) {
                options.get(subtopicId).add(childId);
            }
        }
        else {
            options.put(subtopicId, new ArrayList<Integer>());
            options.get(subtopicId).add(childId);
        }
    }

    public static void saveOption(SearchItem option, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("OptionPreferences", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        // Count comes first and priority second, so count 12 and priority 3 give "12_3", read back
        // by loadOptions as subtopic 12, child 3.
        String key = String.valueOf(option.getCount()) + "_" + String.valueOf(option.getPriority());
        editor.putInt(key, 1);

        editor.apply();

        addOption(option.getCount(), option.getPriority());
    }

    public static void load(Context context) {
        loadOptions(context);
        checkTutorialState(context);
    }
}
