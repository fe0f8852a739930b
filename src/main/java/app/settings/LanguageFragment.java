/*
 * Settings screen with a spinner of languages from LanguageAdapter. The spinner starts at the
 * position equal to the user's current language ordinal. Each selection goes through
 * applyLanguage, which acts only on a real change: it stores the language, syncs user data, calls
 * onSettingsChanged, resets the shopping cart and relaunches the start activity.
 */
package app.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import app.adapters.LanguageAdapter;
import app.storage.LibraryCore;

import com.lanrodex.R;
import com.lanrodex.activities.StartActivity;
import com.lanrodex.booxylibrary.entities.Language;
import com.lanrodex.entities.shoppingCart.ShoppingCart2;

public class LanguageFragment extends BaseSettingsFragment {
    private Spinner languageSpinner;
    private ViewGroup root;

    /**
     * Static bridge the spinner listener uses to reach the private applyLanguage.
     */
    static void onLanguageSelected(LanguageFragment fragment, Language language) {
        fragment.applyLanguage(language);
    }

    private void applyLanguage(Language language) {
        Language currentLanguage = getPreferences().getLanguage();
        // A missing stored language counts as a change. Choosing the stored language again does
        // nothing, which matters because the spinner also reports the initial selection made on
        // the next lines.
        if (currentLanguage == null || currentLanguage != language) {
            getPreferences().setLanguage(language);
            LibraryCore.getInstance().syncUserData();
            onSettingsChanged();
            ShoppingCart2.Companion.reset();
            StartActivity.launch(getActivity(), true);
        }
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        ViewGroup content = (ViewGroup) layoutInflater.inflate(R.layout.frag_setting_language, viewGroup, false);
        this.root = content;
        Spinner spinner = (Spinner) content.findViewById(R.id.language_spinner);
        this.languageSpinner = spinner;
        final LanguageAdapter languageAdapter = new LanguageAdapter(getActivity());
        spinner.setAdapter(languageAdapter);
        this.languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
                Language language = (Language) languageAdapter.getItem(position);
                LanguageFragment.onLanguageSelected(LanguageFragment.this, language);
            }

            @Override
            public void onNothingSelected(AdapterView adapterView) {
            }
        });
        // The position used is the Language ordinal, so the adapter's item order must match the
        // enum's declaration order for the right item to show.
        this.languageSpinner.setSelection(Language.getUserLang(getContext()).ordinal());
        return this.root;
    }

    @Override
    protected int getSubtitleResId() {
        return R.string.language_settings_desc;
    }

    @Override
    protected int getTitleResId() {
        return R.string.language_settings;
    }
}
