/*
 * Resource ids for the short name and symbol of CZK and EUR, kept as constants so that code can
 * pass them to getString.
 */
package core;

import com.lanrodex.R;

/**
 * Currency names and symbols.
 */
public abstract class CurrencyRes {
    public static final int CZK_SHORT = R.string.currency_czk_short;
    public static final int CZK_SYMBOL = R.string.currency_czk_symbol;
    public static final int EUR_SHORT = R.string.currency_eur_short;
    public static final int EUR_SYMBOL = R.string.currency_eur_symbol;
}
