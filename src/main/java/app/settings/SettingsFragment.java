/*
 * A settings screen built in code: onCreatePreferences creates one category holding a language
 * list, a decimal-precision list and a results-in-decimal switch, seeds each from AppSettings and
 * attaches a change listener. Each listener calls saveChangedSetting, which writes to the solver
 * preferences file only when the value differs from what AppSettings currently reports. Only the
 * language preference acts on that result, running applySetting to apply the language, reset
 * topics, refresh the host activity and reload favorites. The FragmentContract methods let the
 * host treat this screen like its other fragments for title, source kinds, back handling, closing
 * and registering further screens.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.view.Menu;
import android.view.MenuInflater;

import main.common.mathlab.pro.R;

import app.core.AppSettings;
import app.locale.LanguageLoader;
import NaN.text.Translator;
import nan.ApplicationBase.ActivityHost;
import nan.ApplicationBase.FragmentContract;
import nan.ApplicationBase.ItemValue;
import nan.app.FragmentKind;
import nan.app.ScreenType;
import nan.favorite.FavoritesStore;
import nan.mathstudio.step.NewMainActivity;
import nan.mathstudio.step.AppInitializer;
import nan.mathstudio.step.topics.TopicManager;

public class SettingsFragment extends PreferenceFragmentCompat implements FragmentContract {
    SwitchPreferenceCompat resultsInDecimalPref;
    ListPreference languagePref;
    ListPreference decimalPrecisionPref;

    /**
     * Assigned in onCreatePreferences, so saveChangedSetting depends on the preference screen
     * having been built first.
     */
    private SharedPreferences prefs;

    /**
     * Reported by isBackEnabled; nothing in this class changes it from true.
     */
    protected boolean enabled = true;

    protected FragmentKind parentFragment = FragmentKind.MainFragment;
    protected ScreenType pageType = ScreenType.Settings;
    protected String title;

    public SettingsFragment() {

        setHasOptionsMenu(true);

        // Translated once at construction, so the title keeps the language that was active then.
        title = Translator.translate("Ustawienia");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing after the base call removes every menu item, leaving this screen with no
        // toolbar actions.
        menu.clear();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public FragmentKind getFormulaSource() {
        return parentFragment;
    }

    @Override
    public ScreenType getSymbolSource() {
        return pageType;
    }

    @Override
    public void closeFragment() {
        // The fragment is removed before the activity is told to update, so the activity updates
        // for the screen now on top.
        replaceFragment();

        if (getActivity() instanceof NewMainActivity) {
            ((NewMainActivity)getActivity()).updateForFragment();
        }
    }

    private void replaceFragment() {
        // 8194: fragment close transition; removes this fragment and commits
        getActivity().getSupportFragmentManager().beginTransaction().setTransition(8194).remove(this).commit();
    }

    @Override
    public boolean isBackEnabled() { return enabled; }

    @Override
    public void registerFragment(FragmentContract fragment) {
        // Screens are registered only when the host activity implements ActivityHost; otherwise
        // the request is silently dropped.
        if(getActivity() instanceof ActivityHost) {
            ((ActivityHost) getActivity()).registerFragment(fragment);
        }
    }

    @Override
    public void setResult(ItemValue result) {
    }

    @Override
    public void onVisible() {
    }

    @Override
    public boolean shouldKeepKeyboard() {
        return false;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        final Context context = getPreferenceManager().getContext();

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);

        // Settings are written to this file by saveChangedSetting, separately from wherever the
        // preference widgets keep their own values.
        prefs = context.getSharedPreferences(
                "NaNSolversFiles", Context.MODE_PRIVATE);

        PreferenceCategory settingsCategory = new PreferenceCategory(context);
        settingsCategory.setKey("general_category");
        settingsCategory.setTitle((CharSequence) Translator.translate("Ustawienia ogólne"));

        screen.addPreference(settingsCategory);

        languagePref = new ListPreference(context);

        CharSequence[] entries = LanguageLoader.getLanguageNames(true);
        languagePref.setEntries(entries);
        // Entries and values come from two calls, and the first value is then overwritten with
        // "-1", so the first listed language is saved as "-1" rather than its displayed name.
        entries = LanguageLoader.getLanguageNames(true);
        entries[0] = "-1";
        languagePref.setEntryValues(entries);
        languagePref.setIcon(R.drawable.language);

        languagePref.setKey("language");
        languagePref.setTitle((CharSequence) Translator.translate("Wybierz język"));
        languagePref.setNegativeButtonText((CharSequence) Translator.translate("Anuluj"));
        languagePref.setDialogTitle(Translator.translate("Wybierz język"));
        settingsCategory.addPreference(languagePref);

        // The selected value and the shown summary come from different AppSettings calls, so the
        // summary can show a default even when the stored value differs.
        languagePref.setValue(AppSettings.getLanguage(context));
        languagePref.setSummary((CharSequence) AppSettings.getLanguageOrDefault(context));

        languagePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String parsedValue = newValue.toString();
                ListPreference listPreference = (ListPreference) preference;
                // newValue must be one of the entry values, since an unknown value gives index -1
                // and the array lookup would throw.
                int index = listPreference.findIndexOfValue(parsedValue);
                preference.setSummary(listPreference.getEntries()[index]);

                // The language is reapplied only when it actually changed, which avoids reloading
                // topics and favorites for a repeated choice.
                if(saveChangedSetting(preference.getKey(), parsedValue)) {
                    applySetting(context, parsedValue);
                }

                // Returning true lets the preference accept and keep the new value.
                return true;
            }
        });

        decimalPrecisionPref = new ListPreference(context);

        // Entries equal values, so the summary shows the chosen digit count, from 2 to 8.
        CharSequence[] precisionEntries = {"2", "3", "4", "5", "6", "7", "8"};
        decimalPrecisionPref.setEntries(precisionEntries);
        decimalPrecisionPref.setIcon(R.drawable.decimal_places);

        CharSequence[] values = {"2", "3", "4", "5", "6", "7", "8"};
        decimalPrecisionPref.setEntryValues(values);

        decimalPrecisionPref.setKey("decimalPrecision");
        decimalPrecisionPref.setTitle((CharSequence) Translator.translate("Ilość miejsc po przecinku"));
        decimalPrecisionPref.setNegativeButtonText((CharSequence) Translator.translate("Anuluj"));
        decimalPrecisionPref.setDialogTitle(Translator.translate("Wybierz ilość miejsc po przecinku"));
        settingsCategory.addPreference(decimalPrecisionPref);


        // The stored precision is selected and shown as its number, for example 4 becomes "4".
        String decimalPrecision = Integer.toString(AppSettings.getDecimalPrecision(context));
        decimalPrecisionPref.setValue(decimalPrecision);
        decimalPrecisionPref.setSummary((CharSequence) decimalPrecision);

        decimalPrecisionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String parsedValue = newValue.toString();
                ListPreference listPreference = (ListPreference) preference;
                int index = listPreference.findIndexOfValue(parsedValue);
                preference.setSummary(listPreference.getEntries()[index]);
                // The precision is stored but nothing is reloaded, unlike the language change.
                saveChangedSetting(preference.getKey(), parsedValue);

                return true;
            }
        });

        resultsInDecimalPref = new SwitchPreferenceCompat(context);
        resultsInDecimalPref.setKey("resultsInDecimal");
        resultsInDecimalPref.setTitle((CharSequence) Translator.translate("Wyniki jako liczby dziesiętne"));
        resultsInDecimalPref.setIcon(R.drawable.show_as_decimals);
        settingsCategory.addPreference(resultsInDecimalPref);

        resultsInDecimalPref.setChecked(AppSettings.isResultsInDecimal(context));

        // "-" means there is no description for the current language
        String translation = Translator.translate("Jeśli włączone to wyniki obliczeń będą prezentowane jako liczby dziesiętne");

        if(!translation.equals("-")) {
            resultsInDecimalPref.setSummary(translation);
        }

        resultsInDecimalPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The switch delivers a Boolean, so toString gives "true" or "false", which
                // saveChangedSetting parses back.
                String parsedValue = newValue.toString();
                saveChangedSetting(preference.getKey(), parsedValue);

                return true;
            }
        });

        // The screen is attached only after every preference and listener is set up.
        setPreferenceScreen(screen);
    }

    private void applySetting(Context context, String parsedValue) {
        // Order: the language is applied first, then topics are reset, then the host is refreshed
        // and finally favorites are reloaded.
        AppInitializer.applyLanguage(context, context.getAssets(), context.getResources(), parsedValue);
        TopicManager.reset();
        refreshActivity();

        FavoritesStore.loadFavorites(context);
    }

    private void refreshActivity() {
        if (getActivity() instanceof ActivityHost) {
            ((ActivityHost)getActivity()).onShown();
        }
    }

    // stores the value if it differs from the current one and reports whether it did
    private boolean saveChangedSetting(String key, String newValue) {
        final Context context = getPreferenceManager().getContext();
        boolean restartActivity = false;

        if (key.equals("language")) {
            if (!AppSettings.getLanguage(context).equals(newValue)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("language", newValue);
                // commit writes synchronously, so the new language is stored before applySetting
                // runs.
                editor.commit();

                restartActivity = true;
            }
        } else if (key.equals("decimalPrecision")) {
            // The Integer is unboxed for a numeric comparison, so "4" equals a stored 4; a
            // non-numeric value would throw here.
            if(AppSettings.getDecimalPrecision(context) != Integer.valueOf(newValue)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("decimalPrecision", Integer.valueOf(newValue));
                editor.commit();

                restartActivity = true;
            }
        }
        else if(key.equals("resultsInDecimal")) {
            // Boolean.valueOf gives true only for "true" in any letter case and false for anything
            // else.
            if(AppSettings.isResultsInDecimal(context) != Boolean.valueOf(newValue)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("resultsInDecimal", Boolean.valueOf(newValue));
                editor.commit();

                restartActivity = true;
            }
        }

        return restartActivity;
    }
}
