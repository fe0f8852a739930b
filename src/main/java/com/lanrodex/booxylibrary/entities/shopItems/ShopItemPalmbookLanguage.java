/*
 * Maps the language strings the server sends for Palmbook items to constants that carry a short
 * and a readable string resource, with unknown as the fallback.
 */
package com.lanrodex.booxylibrary.entities.shopItems;

import app.storage.Strings;

public enum ShopItemPalmbookLanguage {
    cs("cs", Strings.lang_cs_short, Strings.lang_cs),
    cs_sk("cs,sk", Strings.lang_cs_sk_short, Strings.lang_cs_sk),
    en("en", Strings.lang_en_short, Strings.lang_en),
    de("de", Strings.lang_de_short, Strings.lang_de),
    sk("sk", Strings.lang_sk_short, Strings.lang_sk),
    cs_es("cs,es", Strings.lang_cs_es_short, Strings.lang_cs_es),
    pl("pl", Strings.lang_pl_short, Strings.lang_pl),
    cs_en("cs,en", Strings.lang_cs_en_short, Strings.lang_cs_en),
    unknown("", Strings.lang_unknown, Strings.lang_unknown);

    /**
     * Scans the constants with exact, case-sensitive matching. "cs,sk" gives cs_sk, but "sk,cs" or
     * "cs, sk" gives unknown. A null argument matches nothing and also yields unknown, while ""
     * matches unknown directly.
     */
    public static ShopItemPalmbookLanguage getByServerParam(String serverParam) {
        for (ShopItemPalmbookLanguage language : values()) {
            if (language.getServerParam().equals(serverParam)) {
                return language;
            }
        }
        return ShopItemPalmbookLanguage.unknown;
    }


    /**
     * Holds the comma-joined list exactly as the server sends it, for example "cs,en".
     */
    private String serverParam;
    private int shortRes;
    private int readableRes;

    ShopItemPalmbookLanguage(String serverParam, int shortRes, int readableRes) {
        this.serverParam = serverParam;
        this.shortRes = shortRes;
        this.readableRes = readableRes;
    }

    public int getReadableRes() {
        return readableRes;
    }

    public String getServerParam() {
        return serverParam;
    }

    public int getShortRes() {
        return shortRes;
    }
}
