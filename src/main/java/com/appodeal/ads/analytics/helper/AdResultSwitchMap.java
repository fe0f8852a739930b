/*
 * Builds a table from each LoadingResult ordinal to a case number from 1 to 10, for dispatching on
 * loading results through an int switch. Each entry is filled in its own try block, so a constant
 * missing from LoadingResult at run time raises NoSuchFieldError, is skipped, and leaves that slot
 * at 0.
 */
package com.appodeal.ads.analytics.helper;

import com.appodeal.ads.LoadingResult;

public abstract class AdResultSwitchMap {

    /**
     * Indexed by result.ordinal(); a value of 0 matches no case, which is what any constant not
     * listed below gets.
     */
    public static final int[] $SwitchMap$com$appodeal$ads$LoadingResult;

    static {
        // Sized by values().length so every ordinal is a valid index.
        int[] mapping = new int[LoadingResult.values().length];
        try {
            mapping[LoadingResult.Successful.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[LoadingResult.NoFill.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[LoadingResult.TimeOutReached.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[LoadingResult.Exception.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[LoadingResult.UndefinedAdapter.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[LoadingResult.IncorrectAdunit.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[LoadingResult.InvalidAssets.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[LoadingResult.Unrecognized.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[LoadingResult.Canceled.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[LoadingResult.IncorrectCreative.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$appodeal$ads$LoadingResult = mapping;
    }
}
