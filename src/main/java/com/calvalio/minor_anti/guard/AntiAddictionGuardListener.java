package com.calvalio.minor_anti.guard;

/**
 * Told after each counted hit of the guard: onLimit when the time budget is spent, else onUpdate.
 */
public interface AntiAddictionGuardListener {

    void onLimit(long remaining, int hitCount);

    void onUpdate(long remaining, int hitCount);
}
