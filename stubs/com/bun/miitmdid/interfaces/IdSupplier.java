// Stand-in for the MSA OAID SDK (com.bun.miitmdid): the ids a device's id service answers.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    boolean isSupportRequestOAIDPermission();

    String getOAID();
}
