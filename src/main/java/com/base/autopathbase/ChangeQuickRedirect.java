package com.base.autopathbase;

/**
 * A hot patch's redirect: set on a class's static changeQuickRedirect field by the patch loader,
 * it is asked by PatchProxy whether it takes a method and then runs it in the method's place.
 */
public interface ChangeQuickRedirect {

    /** Whether the patch replaces the method with this id. */
    boolean isSupport(int methodId, Object receiver, Object[] args);

    /** Runs the patched method; the answer is the method's return value. */
    Object accessDispatch(int methodId, Object receiver, Object[] args);
}
