/*
 * Shows the book's language and lets a new book choose it with a spinner whose positions follow
 * Language.values(). The choice is stored through the callback, not in this class, so no state is
 * saved here. The info line names the current language and is refreshed after each pick and on
 * notifyLangChanged. In edit mode the language row and the link are hidden, getView returns before
 * the spinner and info text are set up, and prepareRequest sends no language.
 */
package com.lanrodex.fragments.EditBook;

import app.api.AppUrls;
import app.files.AppUtils;
import app.adapters.LanguageAdapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.entities.Language;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.booxylibrary.ui.widget.Toast;

public class LanguageField extends FormPart {

    private Spinner inputLang;

    private TextView langTextView;

    public LanguageField(FormPartCallback callback) {
        super(callback);
    }

    private void invalidateLangInfo() {
        // Swaps the "{lang}" placeholder for the readable name of the callback's current language;
        // TextUtils.replace keeps the template's spans, which recolorSpans then tints with the UI
        // element color.
        CharSequence baseText = getContext().getText(R.string.add_book_info_translation_of_books);
        String newLangName = getCallback().getLang().getLanguageReadable(getContext());
        CharSequence text = TextUtils.replace(baseText, new String[] {"{lang}"}, new String[] {newLangName});
        langTextView.setText(AppUtils.recolorSpans(text, ContextCompat.getColor(getContext(), R.color.ui_element_color)));
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.add_book_language_part, parent, false);

        TextView linkAboutTranslations = view.findViewById(R.id.txt_about_translation_site);
        linkAboutTranslations.setText(AppUtils.recolorSpans(getContext().getText(R.string.add_book_info_about_translation_site), ContextCompat.getColor(getContext(), R.color.ui_element_color)));
        linkAboutTranslations.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = AppUtils.createViewIntent(AppUrls.getAboutUrl());
                // If no app can open the link, the error is logged and a warning toast is shown
                // instead of letting the exception escape.
                try {
                    getContext().startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeWarningText(getContext(), R.string.add_book_error_browser_not_found).show();
                }
            }
        });

        // txt_about is revealed only when isISBN() is true; otherwise it keeps the visibility set
        // in the layout.
        if(isISBN()) {
            view.findViewById(R.id.txt_about).setVisibility(View.VISIBLE);
        }
        if(isEdit()) {
            view.findViewById(R.id.ll_lang).setVisibility(View.GONE);
            linkAboutTranslations.setVisibility(View.GONE);
            return view;
        }
        linkAboutTranslations.setVisibility(View.VISIBLE);

        inputLang = view.findViewById(R.id.spinner_lang);
        langTextView = view.findViewById(R.id.txt_lang);
        langTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                prepareSpinner();
                // Syncs the spinner to the current language before opening it, so it opens on that
                // entry even if the language was changed elsewhere.
                inputLang.performClick();
            }
        });

        Activity activity = getActivity();
        LanguageAdapter adapter = new LanguageAdapter(activity, true);
        inputLang.setAdapter(adapter);

        prepareSpinner();

        inputLang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the adapter listing languages in enum order: position p maps to
                // Language.values()[p], the reverse of the ordinal() used in prepareSpinner.
                Language newLang = Language.values()[position];
                getCallback().changeLang(newLang);
                invalidateLangInfo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        invalidateLangInfo();
		return view;
    }

    private void prepareSpinner() {
        Language lang = getCallback().getLang();
        // Selects the entry at the language's ordinal, so the third constant selects position 2.
        inputLang.setSelection(lang.ordinal());
    }

    @Override
    public void notifyLangChanged(Language newLang) {
        invalidateLangInfo();
    }

    @Override
    public void prepareRequest(Request request) {
        if(isEdit()) return;
        // Only a new book sends a language, as the server value of the callback's current
        // language.
        request.putParam("lang", getCallback().getLang().getServerParamValue());
    }
}
