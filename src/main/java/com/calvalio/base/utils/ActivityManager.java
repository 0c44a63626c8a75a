/*
 * Keeps a process-wide stack of activities that callers push and remove, and finishes them by
 * instance, by class, or everything above a given class. The top of the stack is the last activity
 * added; currentActivity reads it, and the finish methods take it repeatedly or scan a copy. The
 * stack is created lazily by addActivity, so readers check it for null first. Apart from
 * getInstance nothing here takes a lock of its own; only the individual Stack calls are
 * synchronized, as Stack extends Vector.
 */
package com.calvalio.base.utils;

import android.app.Activity;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

public class ActivityManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created when the class loads, so the null checks in getInstance matter only if this field is
     * set to null again.
     */
    public static volatile ActivityManager mInstance = new ActivityManager();
    public Stack<Activity> mActivityStack;

    public static ActivityManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4703, new Class[0], ActivityManager.class);
        if (proxyResult.isSupported) {
            return (ActivityManager) proxyResult.result;
        }
        // Double-checked locking; volatile on mInstance makes the published instance visible to
        // other threads.
        if (mInstance == null) {
            synchronized (ActivityManager.class) {
                if (mInstance == null) {
                    mInstance = new ActivityManager();
                }
            }
        }
        return mInstance;
    }

    public void addActivity(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 4704, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        // Created on the first add; until then, readers treat the null stack as empty.
        if (this.mActivityStack == null) {
            this.mActivityStack = new Stack<>();
        }
        // No duplicate check, so the same activity can sit on the stack more than once.
        this.mActivityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 4705, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        Stack<Activity> stack = this.mActivityStack;
        if (stack != null) {
            // Removes the first element equal to the activity, if there is one.
            stack.remove(activity);
        }
    }

    public Activity currentActivity() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4706, new Class[0], Activity.class);
        if (proxyResult.isSupported) {
            return (Activity) proxyResult.result;
        }
        Stack<Activity> stack = this.mActivityStack;
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        // lastElement is the most recently added activity still on the stack.
        return this.mActivityStack.lastElement();
    }

    public void finishOtherActivity(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 4707, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        // Finishes and removes activities from the top down until the top one has the same class
        // as the given activity; if that class is not on the stack, everything is finished. For
        // example, [Main, List, Detail] with a Main instance leaves [Main].
        while (true) {
            Activity currentActivity = currentActivity();
            if (currentActivity == null || currentActivity.getClass().equals(activity.getClass())) {
                return;
            } else {
                finishActivity(currentActivity);
            }
        }
    }

    public void finishOtherActivity(Class<?> cls) {
        if (PatchProxy.proxy(new Object[]{cls}, this, changeQuickRedirect, false, 4708, new Class[]{Class.class}, Void.TYPE).isSupported) {
            return;
        }
        // Same top-down loop against a Class; only an exact class match stops it, a subclass does
        // not.
        while (true) {
            Activity currentActivity = currentActivity();
            if (currentActivity == null || currentActivity.getClass().equals(cls)) {
                return;
            } else {
                finishActivity(currentActivity);
            }
        }
    }

    public void finishActivity() {
        Activity currentActivity;
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4709, new Class[0], Void.TYPE).isSupported || (currentActivity = currentActivity()) == null) {
            return;
        }
        finishActivity(currentActivity);
    }

    public void finishActivity(Activity activity) {
        // A null activity is ignored; otherwise the activity is finished before it is taken off
        // the stack.
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 4710, new Class[]{Activity.class}, Void.TYPE).isSupported || activity == null) {
            return;
        }
        activity.finish();
        this.mActivityStack.remove(activity);
    }

    public void finishActivity(Class<?> cls) {
        if (PatchProxy.proxy(new Object[]{cls}, this, changeQuickRedirect, false, 4711, new Class[]{Class.class}, Void.TYPE).isSupported) {
            return;
        }
        Stack<Activity> stack = this.mActivityStack;
        if (stack == null) {
            return;
        }
        // Iterate over a copy, finishActivity removes entries from the stack.
        for (Activity activity : new ArrayList<>(stack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public void finishAllActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4712, new Class[0], Void.TYPE).isSupported || this.mActivityStack == null) {
            return;
        }
        // Pops from the top, so the newest activity is finished first; the stack object remains,
        // now empty.
        while (!this.mActivityStack.empty()) {
            this.mActivityStack.pop().finish();
        }
    }

    public boolean isHaveActivity() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4713, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        Stack<Activity> stack = this.mActivityStack;
        // True only with at least two activities, meaning something sits below the current one.
        return stack != null && stack.size() > 1;
    }

    public boolean isContantActivity(String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 4714, new Class[]{String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        try {
            Stack<Activity> stack = this.mActivityStack;
            if (stack != null) {
                Iterator<Activity> it = stack.iterator();
                while (it.hasNext()) {
                    // Substring match on the fully qualified class name, so "Main" matches both
                    // a.MainActivity and a.MainListActivity; a null str throws inside contains,
                    // and the catch turns that into false.
                    if (it.next().getClass().getName().contains(str)) {
                        return true;
                    }
                }
            }
        } catch (Throwable unused) {
        }
        return false;
    }
}
