package com.calvalio.cobbler.data;

/**
 * Holds the host's event sink given to Cobbler.init.
 */
public class CobblerData {
    private static ICobbler iCobbler;

    public static void setICobbler(ICobbler cobbler) {
        iCobbler = cobbler;
    }

    public static ICobbler getICobbler() {
        return iCobbler;
    }
}
