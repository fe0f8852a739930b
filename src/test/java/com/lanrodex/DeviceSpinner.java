/*
 * Supplies a JUnit rule that sets Robolectric's real-spinner-selection system property before the
 * guarded test and clears it afterwards. Clearing it gives later tests in the same JVM the default
 * behaviour back.
 */
package com.lanrodex;

import org.junit.rules.ExternalResource;

/**
 * Spinners that tell their listener of a selection after layout, as a device does, while the test
 * that holds this rule runs: Robolectric's own call the listener within setSelection, so the sell
 * offer's details step, which selects the offer's country on each change of the offer and syncs the
 * offer when a country is selected, never ends. Robolectric's switch, not a shadow of a test's
 * @Config: such a shadow stays cached for spinners an earlier test of the run made, and fails.
 */
public final class DeviceSpinner {

    /**
     * There are no instances; only the static factory is used.
     */
    private DeviceSpinner() {
    }

    public static ExternalResource inUse() {
        return new ExternalResource() {
            @Override
            protected void before() {
                System.setProperty("robolectric.useRealSpinnerSelection", "true");
            }

            @Override
            protected void after() {
                System.clearProperty("robolectric.useRealSpinnerSelection");
            }
        };
    }
}
