/*
 * Aggregates main-thread message costs into a bounded history of MessageBox entries and reports an
 * issue when an activity or service launch message runs too long. Costs come in either as android
 * Message objects through addMessage, or as strings with a caller-supplied cost through
 * recordMessageInfo and recordIdleHandlerInfo. Small costs are summed into curMessageBox until the
 * running total passes 300, while slow messages and launch messages each get a box of their own.
 * curMessageBox and messageBoxList are shared by all of these calls. When a launch crosses its
 * timeout, the history is rendered newest first and an Issue is handed to TracePlugin from a task
 * posted to the SkynetHandlerThread default handler.
 */
package com.base.apm.trace.tracer;

import android.app.ActivityManager;
import android.app.ActivityManager.ProcessErrorStateInfo;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.base.apm.AppActiveSkynetDelegate;
import com.base.apm.Skynet;
import com.base.apm.report.Issue;
import com.base.apm.trace.TracePlugin;
import com.base.commonlib.device.DeviceUtil;
import com.base.apm.util.ReflectUtils;
import com.base.apm.util.SkynetHandlerThread;
import com.base.apm.util.SkynetLog;
import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AggregationMessage {
    public static final String TAG = "Skynet.AggregationMessage";
    /**
     * Created on first use by getInstance and reused afterwards.
     */
    public static AggregationMessage INSTANCE = null;
    /**
     * Upper bound on messageBoxList; addToHistory evicts the oldest box once the list grows past
     * this.
     */
    public static final int AGGREGATION_MSG_NUM_THRESHOLD = 100;
    /**
     * Compared with per-message and summed costs. In addMessage these are uptimeMillis
     * differences, so the limit is 300 ms there.
     */
    public static final int TOTAL_COST_THRESHOLD = 300;
    /**
     * Ten minutes in milliseconds. addMessage discards any cost at or above this as not plausible.
     */
    public static final int ILLEGAL_MSG_COST = 10 * 60 * 1000;

    /**
     * An activity launch costing 5000 ms or more is reported; a service launch needs 20000 ms or
     * more.
     */
    public static final int LAUNCH_ACTIVITY_TIMEOUT = 5 * 1000;
    public static final int LAUNCH_SERVICE_TIMEOUT = 20 * 1000;

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Box that collects consecutive small messages. It is set to null each time it is flushed and
     * re-created lazily by the next record call.
     */
    public MessageBox curMessageBox;
    /**
     * Ordered oldest first: new boxes are appended at the end, and eviction removes index 0.
     */
    public List<MessageBox> messageBoxList = new ArrayList<>();

    public static AggregationMessage getInstance() {
        // Every method here first asks PatchProxy with its own index. When the result isSupported,
        // that result, or a plain return, replaces the rest of the method body.
        PatchProxyResult patch = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 205, new Class[0],
                AggregationMessage.class);
        if (patch.isSupported) {
            return (AggregationMessage) patch.result;
        }
        if (INSTANCE == null) {
            INSTANCE = new AggregationMessage();
        }
        return INSTANCE;
    }

    public void addMessage(Message message, long cost) {
        Class[] clz = {Message.class, long.class};
        if (PatchProxy.proxy(new Object[]{message, new Long(cost)}, this, changeQuickRedirect, false, 207, clz, void.class).isSupported) {
            return;
        }
        // Cost runs from the message's scheduled uptime (getWhen) to now. Any delay past the due
        // time is therefore counted together with the work itself.
        long uptimeCost = SystemClock.uptimeMillis() - message.getWhen();
        if (uptimeCost > 100 && Skynet.IsDebug) {
            SkynetLog.d(TAG, "message cost is " + uptimeCost + message.toString());
        } else {
            SkynetLog.d(TAG, "message cost is " + uptimeCost);
        }
        // A message whose when lies in the future yields a cost of zero or less. A cost of 600000
        // or more is also dropped, before either the history or the ANR checks are touched.
        if (uptimeCost <= 0 || uptimeCost >= ILLEGAL_MSG_COST) {
            return;
        }
        // The service check runs only when the message is not an activity launch, so at most one
        // of the two flags is true.
        boolean isLaunchActivity = isLaunchActivityMsg(message);
        boolean isLaunchService = false;
        if (!isLaunchActivity) {
            isLaunchService = isLaunchServiceMsg(message);
        }
        if (curMessageBox == null) {
            curMessageBox = new MessageBox();
        }
        // A launch message flushes the pending small-message box first. The launch then appears in
        // history as its own entry, after everything that preceded it.
        if (isLaunchActivity || isLaunchService) {
            recordCurMessageBox();
            recordSystemComponentMsg(message, uptimeCost);
        } else {
            // Example: a 350 ms message flushes the current box and is stored alone with msgNum 1.
            // It does not add to any running total.
            if (uptimeCost > TOTAL_COST_THRESHOLD) {
                recordCurMessageBox();
                recordTimeoutMsg(message, uptimeCost);
            } else {
                // Example: with the box at 250, a cost of 80 gives 330, which passes 300. The
                // message is counted into the box, and then the box is flushed. With a cost of 40
                // instead, the total of 290 stays open for more messages.
                long tmpTotalCost = curMessageBox.totalCost + uptimeCost;
                if (tmpTotalCost > TOTAL_COST_THRESHOLD) {
                    curMessageBox.totalCost = tmpTotalCost;
                    curMessageBox.msgNum++;
                    recordCurMessageBox();
                } else {
                    curMessageBox.totalCost = tmpTotalCost;
                    curMessageBox.msgNum++;
                }
            }
        }
        // The timeout checks run after recording. The history rendered in the report therefore
        // already contains this launch message.
        if (isLaunchActivity) {
            dealLaunchActivity(uptimeCost);
        } else if (isLaunchService) {
            dealCreateService(uptimeCost);
        }
    }

    /**
     * Idle-handler entries skip the system-component check and always go through the plain
     * aggregation path.
     */
    public void recordIdleHandlerInfo(String info, long cost) {
        Class[] clz = {String.class, long.class};
        if (PatchProxy.proxy(new Object[]{info, new Long(cost)}, this, changeQuickRedirect, false, 206, clz, void.class).isSupported) {
            return;
        }
        recordCommonMessageInfo(info, cost, 0);
    }

    /**
     * String counterpart of addMessage. Here the caller supplies the cost, which is not
     * range-checked, and no launch timeout report is raised on this path.
     */
    public void recordMessageInfo(String info, long cost, long isEnd) {
        Class[] clz = {String.class, long.class, long.class};
        if (PatchProxy.proxy(new Object[]{info, new Long(cost), new Long(isEnd)}, this, changeQuickRedirect, false, 208, clz, void.class).isSupported) {
            return;
        }
        if (curMessageBox == null) {
            curMessageBox = new MessageBox();
        }
        // A dispatch string that judgeSystemComponent identifies as a launch message is stored as
        // its own box, after the pending box is flushed.
        if (judgeSystemComponent(info)) {
            recordCurMessageBox();
            recordSystemComponentMsg(info, cost);
        } else {
            recordCommonMessageInfo(info, cost, isEnd);
        }
    }

    /**
     * Applies the same 300 threshold rules as the non-launch branch of addMessage, but to a string
     * description.
     */
    private void recordCommonMessageInfo(String info, long cost, long isEnd) {
        Class[] clz = {String.class, long.class, long.class};
        if (PatchProxy.proxy(new Object[]{info, new Long(cost), new Long(isEnd)}, this, changeQuickRedirect, false, 209, clz, void.class).isSupported) {
            return;
        }
        if (curMessageBox == null) {
            curMessageBox = new MessageBox();
        }
        if (cost > TOTAL_COST_THRESHOLD) {
            recordCurMessageBox();
            recordTimeoutMsg(info, cost);
        } else {
            long tmpTotalCost = curMessageBox.totalCost + cost;
            if (tmpTotalCost > TOTAL_COST_THRESHOLD) {
                curMessageBox.totalCost = tmpTotalCost;
                curMessageBox.msgNum++;
                recordCurMessageBox();
            } else {
                curMessageBox.totalCost = tmpTotalCost;
                curMessageBox.msgNum++;
            }
        }
    }

    /**
     * Runs only the launch timeout checks, with the cost measured from getWhen to now. It leaves
     * curMessageBox and the history unchanged.
     */
    public void judgeAnr(Message message) {
        Class[] clz = {Message.class};
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 216, clz, void.class).isSupported) {
            return;
        }
        boolean isLaunchActivity = isLaunchActivityMsg(message);
        boolean isLaunchService = false;
        if (!isLaunchActivity) {
            isLaunchService = isLaunchServiceMsg(message);
        }
        long uptimeCost = SystemClock.uptimeMillis() - message.getWhen();
        if (isLaunchActivity) {
            dealLaunchActivity(uptimeCost);
        } else if (isLaunchService) {
            dealCreateService(uptimeCost);
        }
    }

    private boolean isLaunchActivityMsg(Message msg) {
        Class[] clz = {Message.class};
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 217, clz, boolean.class);
        if (patch.isSupported) {
            return (Boolean) patch.result;
        }
        // Only messages whose target handler has the class name android.app.ActivityThread$H
        // qualify. what 100 alone is enough; what 159 also needs the checks below.
        Handler target = msg.getTarget();
        if (target != null && target.getClass().getName().equals("android.app.ActivityThread$H")) {
            if (msg.what == 159) {
                // For what 159, obj must be a ClientTransaction. Its getCallbacks list, read by
                // reflection, must have a LaunchActivityItem as its first element.
                if (msg.obj != null && msg.obj.getClass().getName().equals("android.app.servertransaction.ClientTransaction")) {
                    Method method = ReflectUtils.reflectMethod(msg.obj, "getCallbacks");
                    try {
                        List callbacks = (List) method.invoke(msg.obj);
                        if (callbacks != null && callbacks.size() > 0 && callbacks.get(0).getClass().getName().equals("android.app.servertransaction.LaunchActivityItem")) {
                            return true;
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e2) {
                        e2.printStackTrace();
                    }
                }
            } else if (msg.what == 100) {
                return true;
            }
        }
        return false;
    }

    private boolean isLaunchServiceMsg(Message msg) {
        Class[] clz = {Message.class};
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 218, clz, boolean.class);
        if (patch.isSupported) {
            return (Boolean) patch.result;
        }
        // A service launch is what 114 on the same ActivityThread$H handler. A null target
        // short-circuits to false.
        return msg.what == 114 && msg.getTarget() != null && msg.getTarget().getClass().getName().equals("android.app.ActivityThread$H");
    }

    private boolean judgeSystemComponent(String info) {
        Class[] clz = {String.class};
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 210, clz, boolean.class);
        if (patch.isSupported) {
            return (Boolean) patch.result;
        }
        // Null or empty strings return false. Otherwise the string must end in 100, 159 or 114
        // before the handler class name is checked.
        if (!TextUtils.isEmpty(info)) {
            if (info.endsWith("100") || info.endsWith("159") || info.endsWith("114")) {
                // the handler class name follows the fixed dispatch log prefix
                int beginIndex = 30;
                // Example: a string that ends in 114 and has android.app.ActivityThread$H starting
                // at index 30 returns true. The same suffix with any other text at that offset
                // returns false.
                return info.startsWith("android.app.ActivityThread$H", beginIndex);
            }
            return false;
        }
        return false;
    }

    private void recordCurMessageBox() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 211, new Class[0], void.class).isSupported) {
            return;
        }
        // A box with msgNum 0, such as one just created lazily, is discarded rather than stored.
        // The field is cleared either way, so the next record call starts a fresh box.
        if (curMessageBox != null) {
            if (curMessageBox.msgNum > 0) {
                addToHistory(curMessageBox);
            }
            curMessageBox = null;
        }
    }

    // After the add, the oldest entry at index 0 is removed once the size passes 100.
    private void addToHistory(MessageBox box) {
        messageBoxList.add(box);
        if (messageBoxList.size() > AGGREGATION_MSG_NUM_THRESHOLD) {
            messageBoxList.remove(0);
        }
    }

    /**
     * Stores a single launch message as a box of its own, with msgNum 1 and the given cost.
     */
    private void recordSystemComponentMsg(String info, long cost) {
        Class[] clz = {String.class, long.class};
        if (PatchProxy.proxy(new Object[]{info, new Long(cost)}, this, changeQuickRedirect, false, 213, clz, void.class).isSupported) {
            return;
        }
        MessageBox box = new MessageBox();
        box.totalCost = cost;
        box.msgNum = 1;
        box.setInfo(info);
        addToHistory(box);
    }

    private void recordSystemComponentMsg(Message msg, long cost) {
        Class[] clz = {Message.class, long.class};
        if (PatchProxy.proxy(new Object[]{msg, new Long(cost)}, this, changeQuickRedirect, false, 212, clz, void.class).isSupported) {
            return;
        }
        MessageBox box = new MessageBox();
        box.totalCost = cost;
        box.msgNum = 1;
        box.setInfo(msg.toString());
        addToHistory(box);
    }

    /**
     * Stores one message that exceeded the threshold as its own box, with its full cost.
     */
    private void recordTimeoutMsg(String info, long cost) {
        Class[] clz = {String.class, long.class};
        if (PatchProxy.proxy(new Object[]{info, new Long(cost)}, this, changeQuickRedirect, false, 215, clz, void.class).isSupported) {
            return;
        }
        MessageBox box = new MessageBox();
        box.totalCost = cost;
        box.msgNum = 1;
        box.setInfo(info);
        addToHistory(box);
    }

    private void recordTimeoutMsg(Message msg, long cost) {
        Class[] clz = {Message.class, long.class};
        if (PatchProxy.proxy(new Object[]{msg, new Long(cost)}, this, changeQuickRedirect, false, 214, clz, void.class).isSupported) {
            return;
        }
        MessageBox box = new MessageBox();
        box.totalCost = cost;
        box.msgNum = 1;
        box.setInfo(msg.toString());
        addToHistory(box);
    }

    /**
     * Renders the boxes newest first by walking the list from the end. Each box is followed by a
     * newline and a space. The text is logged only in debug builds but is always returned.
     */
    public String getHistoryMessages() {
        PatchProxyResult patch = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 222, new Class[0], String.class);
        if (patch.isSupported) {
            return (String) patch.result;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("history message list:\n");
        for (int i = messageBoxList.size() - 1; i >= 0; i--) {
            MessageBox box = messageBoxList.get(i);
            buffer.append(box.toString());
            buffer.append("\n ");
        }
        if (Skynet.IsDebug) {
            SkynetLog.w(TAG, buffer.toString());
        }
        return buffer.toString();
    }

    private void dealLaunchActivity(final long cost) {
        Class[] clz = {long.class};
        if (PatchProxy.proxy(new Object[]{new Long(cost)}, this, changeQuickRedirect, false, 220, clz, void.class).isSupported) {
            return;
        }
        // Costs below 5000 do nothing. Foreground state, memory figures and history are captured
        // now, on the calling thread, so the report reflects the moment of detection rather than
        // the moment the posted task runs.
        if (cost >= LAUNCH_ACTIVITY_TIMEOUT) {
            final boolean foreground = AppActiveSkynetDelegate.INSTANCE.isAppForeground();
            final long[] memories = dumpMemory();
            final StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("launch activity timeout, cost=");
            stringBuffer.append(cost);
            stringBuffer.append("ms\n");
            stringBuffer.append(getHistoryMessages());
            SkynetLog.w(TAG, stringBuffer.toString());
            // The heavier work of querying ActivityManager and building the Issue is deferred to
            // the SkynetHandlerThread default handler.
            SkynetHandlerThread.getDefaultHandler().post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 224, new Class[0], void.class).isSupported) {
                        return;
                    }
                    TracePlugin plugin = (TracePlugin) Skynet.with().getPluginByClass(TracePlugin.class);
                    // When TracePlugin is not installed, nothing is reported; only the warning
                    // logged above remains.
                    if (plugin != null) {
                        ActivityManager activityManager = (ActivityManager) plugin.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
                        // Each process in error state is logged as a separate entry. The buffer is
                        // emptied at the start of every iteration so entries do not run together.
                        // A null list skips the logging but still reports.
                        List<ProcessErrorStateInfo> errorStateInfos = activityManager.getProcessesInErrorState();
                        if (errorStateInfos != null) {
                            StringBuffer errorInfos = new StringBuffer();
                            for (ProcessErrorStateInfo info : errorStateInfos) {
                                errorInfos.delete(0, errorInfos.length());
                                errorInfos.append("processName=" + info.processName);
                                errorInfos.append("\n");
                                errorInfos.append("condition=" + info.condition);
                                errorInfos.append("\n");
                                errorInfos.append("tag=" + info.tag);
                                errorInfos.append("\n");
                                errorInfos.append("shortMsg=" + info.shortMsg);
                                errorInfos.append("\n");
                                errorInfos.append("longMsg=" + info.longMsg);
                                errorInfos.append("\n");
                                errorInfos.append("stackTrace=" + info.stackTrace);
                                errorInfos.append("\n");
                                SkynetLog.e(TAG, errorInfos.toString());
                            }
                        }
                        // Activity launch timeouts use type 2, and anr_type 2 is repeated in the
                        // extensions map.
                        Issue issue = new Issue();
                        issue.setType(2);
                        Map<String, String> items = new HashMap<>();
                        items.put("anr_type", String.valueOf(2));
                        items.put("historyMessage", stringBuffer.toString());
                        items.put("isProcessForeground", String.valueOf(foreground));
                        // Indices follow the fixed order filled in by dumpMemory: dalvik heap,
                        // native heap, then VM size.
                        items.put("dalvik_heap", String.valueOf(memories[0]));
                        items.put("native_heap", String.valueOf(memories[1]));
                        items.put("vm_size", String.valueOf(memories[2]));
                        issue.setExtensions(items);
                        plugin.onDetectIssue(issue);
                    }
                }
            });
        }
    }

    private void dealCreateService(final long cost) {
        Class[] clz = {long.class};
        if (PatchProxy.proxy(new Object[]{new Long(cost)}, this, changeQuickRedirect, false, 219, clz, void.class).isSupported) {
            return;
        }
        // Same flow as dealLaunchActivity, but with the 20000 threshold and without the
        // error-state process dump.
        if (cost >= LAUNCH_SERVICE_TIMEOUT) {
            final boolean foreground = AppActiveSkynetDelegate.INSTANCE.isAppForeground();
            final long[] memories = dumpMemory();
            final StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("launch service timeout, cost=");
            stringBuffer.append(cost);
            stringBuffer.append("ms\n");
            stringBuffer.append(getHistoryMessages());
            SkynetLog.w(TAG, stringBuffer.toString());
            SkynetHandlerThread.getDefaultHandler().post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 223, new Class[0], void.class).isSupported) {
                        return;
                    }
                    TracePlugin plugin = (TracePlugin) Skynet.with().getPluginByClass(TracePlugin.class);
                    if (plugin != null) {
                        Issue issue = new Issue();
                        // Service launch timeouts use type 3, and anr_type 3 is repeated in the
                        // extensions map.
                        issue.setType(3);
                        Map<String, String> items = new HashMap<>();
                        items.put("anr_type", String.valueOf(3));
                        items.put("historyMessage", stringBuffer.toString());
                        items.put("isProcessForeground", String.valueOf(foreground));
                        items.put("dalvik_heap", String.valueOf(memories[0]));
                        items.put("native_heap", String.valueOf(memories[1]));
                        items.put("vm_size", String.valueOf(memories[2]));
                        issue.setExtensions(items);
                        plugin.onDetectIssue(issue);
                    }
                }
            });
        }
    }

    private long[] dumpMemory() {
        PatchProxyResult patch = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 221, new Class[0], long[].class);
        if (patch.isSupported) {
            return (long[]) patch.result;
        }
        // Always three entries, in a fixed order. Both report builders read them by index 0, 1 and
        // 2.
        long[] memories = new long[3];
        memories[0] = DeviceUtil.getDalvikHeap();
        memories[1] = DeviceUtil.getNativeHeap();
        memories[2] = DeviceUtil.getVmSize();
        return memories;
    }
}
