/*
 * Converts a loosely typed value to a Double: Double values pass through, Integer values are
 * widened, strings are parsed with a locale picked from separator order, and any other type,
 * including null, yields null.
 */
package com.appodeal.ads.adapters.admobmediation.customevent;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import text.NumberParser;

public abstract class NumberConverter {

    public static final Double parseDouble(Object obj) throws ParseException {
        Number parse;
        if (obj instanceof Double) {
            return (Double) obj;
        }
        if (obj instanceof Integer) {
            return Double.valueOf(((Number) obj).intValue());
        }
        if (!(obj instanceof String)) {
            return null;
        }
        // A '.' found after the first ',' is taken as the decimal separator
        if (NumberParser.indexOf((CharSequence) obj, '.', 0, false, 6, null) > NumberParser.indexOf((CharSequence) obj, ',', 0, false, 6, null)) {
            // For "1,234.5" the '.' follows the ',', and the Taiwan format groups with ',' and
            // reads '.' as the decimal point, giving 1234.5.
            parse = NumberFormat.getInstance(Locale.TAIWAN).parse((String) obj);
        } else {
            parse = NumberFormat.getInstance().parse((String) obj);
        }
        return parse != null ? Double.valueOf(parse.doubleValue()) : null;
    }
}
