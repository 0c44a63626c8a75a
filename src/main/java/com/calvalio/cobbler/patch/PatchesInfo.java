package com.calvalio.cobbler.patch;

import java.util.List;

/**
 * Implemented by a patch's info class: names each patched class and the redirect class that
 * takes its methods.
 */
public interface PatchesInfo {
    List<PatchedClassInfo> getPatchedClassesInfo();
}
