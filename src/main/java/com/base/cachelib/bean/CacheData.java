/*
 * Serializable wrapper for a cached value, holding the time it was stored and a lifetime measured
 * in a chosen TimeUnit. The unit is kept as an int flag, translated in both directions by
 * setTimeUnit and getTimeUnit, and isExpired converts the lifetime to milliseconds and compares it
 * with the current clock.
 */
package com.base.cachelib.bean;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class CacheData<T> implements Serializable {
    /**
     * Distinct power-of-two flags, compared by equality rather than combined as bits; because they
     * are instance fields, they are serialized with each object.
     */
    public int unitNone = 1;
    public int unitDays = 2;
    public int unitHours = 4;
    public int unitMinutes = 8;
    public int unitNanos = 16;
    public int unitMicros = 32;
    public int unitMillis = 64;
    public int unitSeconds = 128;

    /**
     * Must be epoch milliseconds, since isExpired compares it with System.currentTimeMillis.
     */
    public long timeStamp;
    public long expireTime;
    public int localTimeUnit;
    public T data;


    /**
     * Leaves localTimeUnit at 0, which matches no flag, so getTimeUnit returns null and isExpired
     * stays false until a unit is set.
     */
    public CacheData() {
    }

    public CacheData(long timeStamp, long expireTime, TimeUnit unit, T data) {
        this.timeStamp = timeStamp;
        this.expireTime = expireTime;
        this.data = data;
        this.setTimeUnit(unit);
    }

    private void setTimeUnit(TimeUnit unit) {
        if (unit == null) {
            localTimeUnit = unitNone;
            return;
        }
        if (TimeUnit.DAYS == unit) {
            localTimeUnit = unitDays;
        } else if (TimeUnit.HOURS == unit) {
            localTimeUnit = unitHours;
        } else if (TimeUnit.MINUTES == unit) {
            localTimeUnit = unitMinutes;
        } else if (TimeUnit.NANOSECONDS == unit) {
            localTimeUnit = unitNanos;
        } else if (TimeUnit.MICROSECONDS == unit) {
            localTimeUnit = unitMicros;
        } else if (TimeUnit.MILLISECONDS == unit) {
            localTimeUnit = unitMillis;
        } else if (TimeUnit.SECONDS == unit) {
            localTimeUnit = unitSeconds;
        } else {
            localTimeUnit = unitNone;
        }
    }

    public T getData() {
        return data;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getLocalTimeUnit() {
        return localTimeUnit;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Any value that matches no flag, including unitNone and 0, yields null.
     */
    public TimeUnit getTimeUnit() {
        if (localTimeUnit == unitDays) {
            return TimeUnit.DAYS;
        } else if (localTimeUnit == unitHours) {
            return TimeUnit.HOURS;
        } else if (localTimeUnit == unitMinutes) {
            return TimeUnit.MINUTES;
        } else if (localTimeUnit == unitNanos) {
            return TimeUnit.NANOSECONDS;
        } else if (localTimeUnit == unitMicros) {
            return TimeUnit.MICROSECONDS;
        } else if (localTimeUnit == unitMillis) {
            return TimeUnit.MILLISECONDS;
        } else if (localTimeUnit == unitSeconds) {
            return TimeUnit.SECONDS;
        }
        return null;
    }

    /**
     * Expiry includes the boundary itself. Example: timeStamp 1000, expireTime 5, SECONDS gives
     * expiry once now is 6000 or later; with no unit, the entry never expires.
     */
    public boolean isExpired() {

        boolean isExpired = false;

        long now = System.currentTimeMillis();
        if (getTimeUnit() != null) {

            if (timeStamp + getTimeUnit().toMillis(expireTime) <= now) {
                isExpired = true;
            }
        }


        return isExpired;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Takes the raw flag; any value other than the defined flags behaves as if no unit were set.
     */
    public void setLocalTimeUnit(int localTimeUnit) {
        this.localTimeUnit = localTimeUnit;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
