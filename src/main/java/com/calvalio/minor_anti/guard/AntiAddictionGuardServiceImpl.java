/*
 * Tracks a time budget that shrinks with each hit and tells registered listeners whether it is
 * used up. reset fills remaining from period and clears the hit count. Each hit subtracts time
 * from remaining and counts itself. It then calls onLimit on every listener once hitCount has
 * reached tolerance, period is positive and remaining is below zero, and onUpdate otherwise. After
 * stop, hits return false until the next reset.
 */
package com.calvalio.minor_anti.guard;

import android.content.Context;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.service.AntiAddictionGuardService;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class AntiAddictionGuardServiceImpl implements AntiAddictionGuardService {
    /**
     * Charged by hit() when no earlier hit time is known, for example the first hit after a reset.
     */
    public static final long MIN_INTERVAL = 60 * 1000; //设置默认最小计时间隔
    public static final int MAX_HIT_TOLERANCE = 5; //默认容忍期
    public static ChangeQuickRedirect changeQuickRedirect;

    public final List<AntiAddictionGuardListener> listeners = new ArrayList<>();

    public long period;
    public long remaining;
    public int tolerance; //容忍期,击中x次后才可能触发超限
    public int hitCount; //命中数量
    /**
     * Zero before any reset and -1 after one; both fail the > 0 test, so the next hit() charges
     * MIN_INTERVAL instead of a real gap.
     */
    public long lastHitMs; //上一次击中的时间

    /**
     * 超过周期
     */
    private void notifyLimit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6703, new Class[0], void.class).isSupported) {
            return;
        }
        // Listeners run while the ArrayList is iterated, so adding or removing one from inside a
        // callback throws ConcurrentModificationException.
        for (AntiAddictionGuardListener listener : listeners) {
            listener.onLimit(remaining, hitCount);
        }
    }

    /**
     * 周期消耗更新
     */
    private void notifyUpdate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6704, new Class[0], void.class).isSupported) {
            return;
        }
        for (AntiAddictionGuardListener listener : listeners) {
            listener.onUpdate(remaining, hitCount);
        }
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean hit() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6701, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A negative period means stop() was called: nothing is charged, counted or reported.
        if (period < 0) {
            return false;
        }
        long millis = MIN_INTERVAL;
        // Example: after reset(600000, 5), hits at t and t+90000 ms charge 60000 then 90000,
        // leaving 450000 with hitCount 2.
        if (lastHitMs > 0) {
            long nowMs = System.currentTimeMillis();
            millis = nowMs - lastHitMs;
        }
        lastHitMs = System.currentTimeMillis();
        //更新时长
        remaining -= millis;
        //更新击中次数
        hitCount++;
        //计算周期是否超出限制
        if (hitCount >= tolerance && period > 0
                && remaining < 0) {
            //发送超出周期的回调
            notifyLimit();
            return true;
        }
        //发送周期消耗更新
        notifyUpdate();
        return false;
    }

    /**
     * Same as hit() but charges the caller's spendMs and neither reads nor moves lastHitMs.
     */
    @Override
    public boolean hit(long spendMs) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(spendMs)}, this, changeQuickRedirect, false,
                6702, new Class[]{long.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (period < 0) {
            return false;
        }
        //更新时长
        remaining -= spendMs;
        //更新击中次数
        hitCount++;
        //计算周期是否超出限制
        if (hitCount >= tolerance && period > 0
                && remaining < 0) {
            //发送超出周期的回调
            notifyLimit();
            return true;
        }
        //发送周期消耗更新
        notifyUpdate();
        return false;
    }


    /**
     * Only the hit count is cleared; once remaining is negative, the limit fires again after
     * tolerance more hits.
     */
    @Override
    public void recharge() {
        //重新计算击中次数
        hitCount = 0;
    }

    /**
     * A period of 0 still counts hits but can never reach the limit.
     */
    @Override
    public void reset(long period, int tolerance) {
        this.period = period;
        this.remaining = period;
        this.tolerance = tolerance;
        this.hitCount = 0;
        lastHitMs = -1;
    }

    @Override
    public void stop() {
        period = -1;
    }


    @Override
    public void addAntiAddictionGuardListener(AntiAddictionGuardListener l) {
        if (PatchProxy.proxy(new Object[]{l}, this, changeQuickRedirect, false, 6705,
                new Class[]{AntiAddictionGuardListener.class}, void.class).isSupported) {
            return;
        }
        // Duplicates are kept, so a listener added twice is called twice per hit; each remove
        // drops one occurrence.
        listeners.add(l);
    }


    @Override
    public void removeAntiAddictionGuardListener(AntiAddictionGuardListener l) {
        if (PatchProxy.proxy(new Object[]{l}, this, changeQuickRedirect, false, 6706,
                new Class[]{AntiAddictionGuardListener.class}, void.class).isSupported) {
            return;
        }
        listeners.remove(l);
    }

    @Override
    public void clearAntiAddictionGuardListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6707, new Class[0], void.class).isSupported) {
            return;
        }
        listeners.clear();
    }
}
