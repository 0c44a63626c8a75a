package com.calvalio.cobbler.patch;

public class PatchedClassInfo {
    /** Class whose changeQuickRedirect field is set. */
    public final String patchedClassName;
    /** ChangeQuickRedirect class of the patch put into that field. */
    public final String patchClassName;

    public PatchedClassInfo(String patchedClassName, String patchClassName) {
        this.patchedClassName = patchedClassName;
        this.patchClassName = patchClassName;
    }
}
