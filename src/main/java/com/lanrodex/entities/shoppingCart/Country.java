/*
 * Defines the three country choices, each tied to a name string resource and a small flag
 * drawable. It also gives a dialling prefix per country and looks up an entry from its displayed,
 * localized name.
 */
package com.lanrodex.entities.shoppingCart;

import androidx.annotation.NonNull;

import com.lanrodex.R;
import com.lanrodex.app.App;

public enum  Country {
    cz(R.string.cz, R.drawable.ico_cz),
    sk(R.string.sk, R.drawable.ico_sk),
    ot(R.string.other, R.drawable.ico_other);


    private int countryNameRes;
    private int flagSmallRes;

    Country (int countryName, int flagSmallRes)  {
        this.countryNameRes = countryName;
        this.flagSmallRes = flagSmallRes;

    }

    public int getCountryNameRes() {
        return countryNameRes;
    }
    /**
     * ot has no case in the switch, so it falls through to the empty prefix.
     */
    public  String getPhonePrefix() {
        switch (this) {
            case cz:
                return "+420";
            case sk:
                return "+421";
        }
        return "";
    }

    public String getCountryName() {
        return App.getInstance().getString(countryNameRes);
    }

    public int getFlagSmallRes() {
        return flagSmallRes;
    }

    /**
     * Compares the name with each entry's localized string in declaration order. A null or
     * unmatched name falls back to cz, so the result is never null.
     */
    @NonNull
    public static Country getCountryByValue(String name) {
        for (Country c : Country.values()) {
            if (App.getAppContext().getString(c.getCountryNameRes()).equals(name)) {
                return c;
            }
        }

        return cz;
    }
}
