/*
 * Maps each event kind to a lowercase string code and back; convertFromType finds the constant
 * whose value matches a given code exactly.
 */
package com.calvalio.base.constants;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public enum EventType {

    CLICK("click"), API("api"),VIEW("view");
    public static ChangeQuickRedirect changeQuickRedirect;
    public final String value;
    EventType(String v) {
        this.value = v;
    }

    public String getType() {
        return value;

    }

    /**
     * Scans values() in declaration order and returns null when nothing matches. A null input, an
     * unknown code or a different case all give null: "Click" returns null, while "click" returns
     * CLICK.
     */
    public static EventType convertFromType(String typeValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{typeValue}, null, changeQuickRedirect, true, 4138, new Class[]{String.class}, EventType.class);
        if (result.isSupported) {
            return (EventType) result.result;
        }
        EventType[] types = EventType.values();
        for (EventType type : types) {
            if (type.value.equals(typeValue)) {
                return type;
            }
        }
        return null;
    }

}
