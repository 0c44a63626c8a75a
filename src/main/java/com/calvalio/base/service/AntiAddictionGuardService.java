package com.calvalio.base.service;

import com.base.router.facade.template.IProvider;
import com.calvalio.minor_anti.guard.AntiAddictionGuardListener;

/**
 * Play-time budget of a minor: each hit spends time, listeners hear the update or the limit.
 */
public interface AntiAddictionGuardService extends IProvider {
    boolean hit();

    boolean hit(long spendMs);

    void recharge();

    void reset(long period, int tolerance);

    void stop();

    void addAntiAddictionGuardListener(AntiAddictionGuardListener listener);

    void removeAntiAddictionGuardListener(AntiAddictionGuardListener listener);

    void clearAntiAddictionGuardListener();
}
