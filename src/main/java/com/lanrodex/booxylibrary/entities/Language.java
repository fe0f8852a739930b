package com.lanrodex.booxylibrary.entities;

import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;

import app.storage.LibraryCore;
import storage.LanguageDrawables;
import storage.LanguageStrings;

/**
 * Lists the app's languages, each tied to a server parameter string, label and flag resource ids,
 * and a currency. Static helpers turn the constants into display labels and find a constant's
 * position by name. getUserLang reads the stored setting through LibraryCore, while
 * getUserLangDefault derives a language from the device locale and falls back to cs. Only cs, sk
 * and pl count as content languages.
 */
public enum Language {

    cs("cs", LanguageStrings.label_cs, LanguageStrings.label_cs_big, LanguageDrawables.cs, LanguageDrawables.cs_small, Currencies.czk), 
    sk("sk", LanguageStrings.label_sk, LanguageStrings.label_sk_big, LanguageDrawables.sk, LanguageDrawables.sk_small, Currencies.eur), 
    pl("pl", LanguageStrings.label_pl, LanguageStrings.label_pl_big, LanguageDrawables.pl, LanguageDrawables.pl_small, Currencies.eur), 
    en("en", LanguageStrings.label_en, LanguageStrings.label_en_big, LanguageDrawables.uk, LanguageDrawables.uk_small, Currencies.eur), 
    ot("ot", LanguageStrings.label_ot, LanguageStrings.label_ot_big, LanguageDrawables.ot, LanguageDrawables.ot_small, Currencies.eur);

    private static ArrayList<Language> supportedForContent;

    private static String userUiLang = null;

    private int shortcut;
    private int langReadable;
    private int flag;
    private int smallFlag;
    private String serverParamValue;
    private Currencies currency;

    /**
     * The second argument goes to shortcut and the third to langReadable. So in each constant, the
     * plain label is the shortcut and the _big label is the readable name.
     */
    Language(final String serverParamValue_, final int shortcut_, final int langReadable_,
	    final int flag, final int smallFlag, Currencies currency) {
	this.serverParamValue = serverParamValue_;
	this.shortcut = shortcut_;
	this.langReadable = langReadable_;
	this.flag = flag;
	this.smallFlag = smallFlag;
	this.currency = currency;
    }

    private int getLanguageReadable() {
	return this.langReadable;
    }

    /**
     * Labels are produced in declaration order: cs, sk, pl, en, ot. Index i therefore matches what
     * getPosition returns for the same constant.
     */
    public static ArrayList<String> getLanguageReadableList(final Context context) {
	final ArrayList<String> list = new ArrayList<String>();
	for (int i = 0; i < Language.values().length; i++)
	    list.add(context.getText(Language.values()[i].getLanguageReadable()).toString());
	return list;
    }

    /**
     * Compares against the constant name exactly and with case, so "sk" gives 1 while "SK" gives
     * -1. The context is not used.
     */
    public static int getPosition(final Context context, final String name) {
	for (int i = 0; i < Language.values().length; i++)
	    if (Language.values()[i].name().equals(name))
		return i;
	return -1;
    }

    private int getShortcut() {
	return this.shortcut;
    }

    /**
     * Builds the list on the first call and returns the same cached list on every later call.
     */
    public static ArrayList<Language> getSupportedLanguagesForContent() {
	if (supportedForContent == null) {
	    supportedForContent = new ArrayList<Language>();
	    supportedForContent.add(cs);
	    supportedForContent.add(sk);
	    supportedForContent.add(pl);
	}

	return supportedForContent;
    }

    public static Language getUserLang(final Context context) {
    	return LibraryCore.getInstance().getDbManager().getUserSettings().getLanguage();
    }

    /**
     * A device locale of "pl" gives pl. "en" parses but is not a content language, so it gives cs,
     * and "de" fails valueOf and also gives cs.
     */
    public static Language getUserLangDefault(final Context context) {
	final String uiLang = Language.getUserUiLang();
	Language languageFromDb = null;
	try {
	    languageFromDb = Language.valueOf(uiLang);
	} catch (final IllegalArgumentException e) {
	    return Language.cs;
	}
	if (getSupportedLanguagesForContent().contains(languageFromDb)) {
	    return languageFromDb;
	} else {
	    return Language.cs;
	}


    }

    public static String getUserUiLang() {
		return Locale.getDefault().getLanguage();
    }

    public Currencies getCurrency() {
    	return currency;
    }

    public int getImage() {
	return flag;
    }

    public int getImageSmall() {
	return smallFlag;
    }

    /**
     * Returns the constant name and ignores the context.
     */
    public String getLanguage(final Context c) {
	return name();
    }

    public String getServerParamValue() {
	return this.serverParamValue;
    }

    public boolean isUserLang(final Context context) {
	return this == Language.getUserLang(context);
    }

    public String getLanguageReadable(final Context context) {
	return context.getText(this.langReadable).toString();
    }

    public String getShortcut(final Context c) {
	return c.getText(this.getShortcut()).toString();
    }

}
