package com.calvalio.cobbler.patch;

/**
 * What PatchProxy answers: isSupported is true when a patch ran the method, with its result.
 */
public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
