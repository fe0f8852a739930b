/*
 * Lists the two currencies prices are shown in. Each carries resource ids for its short name and
 * symbol, a code string and a number format. getCurrencyForBuying chooses a currency through the
 * language it settles on, and formatPriceValue renders an amount followed by the localized symbol.
 */
package com.lanrodex.booxylibrary.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import app.storage.LibraryCore;
import core.CurrencyRes;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Currencies in which prices are shown
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum Currencies {
    /**
     * czk's "#" rounds to a whole number, so 12.7 gives "13"; eur's "#.##" keeps up to two
     * decimals and drops trailing zeros, so 12.5 gives "12.5". Both patterns use the default
     * locale's decimal separator.
     */
    czk(CurrencyRes.CZK_SHORT, "czk", CurrencyRes.CZK_SYMBOL, new DecimalFormat("#")),
    eur(CurrencyRes.EUR_SHORT, "eur", CurrencyRes.EUR_SYMBOL, new DecimalFormat("#.##"));

    private DecimalFormat decimalFormat;
    private int shortResId;
    private String code;
    private int symbolRes;


    Currencies(int shortResId, String code, int symbolRes, DecimalFormat decimalFormat) {
        this.shortResId = shortResId;
        this.code = code;
        this.symbolRes = symbolRes;
        this.decimalFormat = decimalFormat;
    }

    public static Currencies getCurrencyForBuying(){
        String cz = new Locale("cs").getLanguage();
        String sk = new Locale("sk").getLanguage();
        final Language userLang = Language.getUserLang(LibraryCore.getInstance().getContext());
        // Starts from the user's stored language if it is cs or sk, else cs; an app UI language of
        // "cs" or "sk" then overrides it. For example, stored sk with UI "cs" ends as cs.
        Language l = userLang==Language.cs || userLang==Language.sk ? userLang : Language.cs;
        final String userUiLang = Language.getUserUiLang();
        if(!userUiLang.equals(cz)) {
            if (userUiLang.equals(sk))
                l = Language.sk;
        } else {
            l = Language.cs;
        }
        return l.getCurrency();
    }

    public String formatPriceValue(float value) {
        // A non-breaking space joins number and symbol so they are not split across lines.
        return decimalFormat.format(value) + "\u00A0" + LibraryCore.getInstance().getContext().getResources().getString(getSymbolRes());
    }

    public String getCode() {
        return code;
    }

    public DecimalFormat getDecimalFormat() {
        return decimalFormat;
    }

    public int getShort() {
        return shortResId;
    }

    public int getSymbolRes() {
        return symbolRes;
    }
}
