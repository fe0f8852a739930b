/*
 * Lists languages for audio items, each with a match string and two int values taken from
 * LanguageResources, a short label and a readable label. getByServerParam scans the constants in
 * declaration order and returns the first exact, case-sensitive match against the first
 * constructor argument. For example "English" gives en, and "" gives unknown because its match
 * string is empty. Any text that matches no constant, null included, also falls back to unknown.
 */
package com.lanrodex.booxylibrary.entities.shopItems;

import app.storage.LanguageResources;

public enum ShopItemAudioLanguage {
    cs("Čeština", LanguageResources.csShort, LanguageResources.csReadable),
    sk("Slovenčina", LanguageResources.skShort, LanguageResources.skReadable),
    en("English", LanguageResources.enShort, LanguageResources.enReadable),
    de("Deutsch", LanguageResources.deShort, LanguageResources.deReadable),
    es("Español", LanguageResources.esShort, LanguageResources.esReadable),
    it("Italiano", LanguageResources.itShort, LanguageResources.itReadable),
    ru("Russkiy", LanguageResources.ruShort, LanguageResources.ruReadable),
    fr("Français", LanguageResources.frShort, LanguageResources.frReadable),
    unknown("", LanguageResources.unknownLanguage, LanguageResources.unknownLanguage),
    ;

    private String serverParam;
    private int shortRes;
    private int readableRes;

    ShopItemAudioLanguage(String value, int shortRes, int readable) {
        this.serverParam = value;
        this.shortRes = shortRes;
        this.readableRes = readable;
    }

    public String getServerParam() {
        return serverParam;
    }

    public int getShortRes() {
        return shortRes;
    }

    public int getReadableRes() {
        return readableRes;
    }

    /**
     * A linear scan is enough because the enum has only nine constants.
     */
    public static ShopItemAudioLanguage getByServerParam(String serverParam) {
        for (ShopItemAudioLanguage item: ShopItemAudioLanguage.values()) {
            if (item.getServerParam().equals(serverParam))
                return item;
        }
        // n/a
        return unknown;
    }
}
