/*
 * Routes finished request records from network tracing into issues sent through the NetworkPlugin.
 * Failed requests are posted one at a time to the default SkynetHandlerThread handler as type-5
 * issues. Successful ones are buffered in a shared static list until it reaches the configured
 * aggregationNum, then handed as a batch to MyRunnable, which sends one type-6 issue holding a
 * JSON array. flush drains whatever is buffered into a type-6 issue on the calling thread. Both
 * report and flush need the NetworkPlugin registered.
 */
package com.base.apm.network;

import com.base.apm.Skynet;
import com.base.apm.report.Issue;
import com.base.apm.util.SkynetHandlerThread;
import com.base.apm.util.SkynetLog;
import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 统一上报后续逻辑
 */
public class ReportHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Buffer of successful records shared by report and flush, guarded by synchronizing on the
     * list itself.
     */
    public static List<RequestRecordBean> requestRecordBeanList = new ArrayList<>();

    /**
     * 上报
     */
    public static void report(final RequestRecordBean bean) {
        if (PatchProxy.proxy(new Object[]{bean}, null, changeQuickRedirect, true, 50, new Class[]{RequestRecordBean.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!Skynet.isInstalled()) {
            SkynetLog.e("ReportHelper", "Skynet has not inited, can not do report");
            return;
        }

        NetworkPlugin plugin = Skynet.with().getPluginByClass(NetworkPlugin.class);
        if (null == plugin) {
            return;
        }

        // A record whose matching trace flag is off falls through both branches and is dropped.
        if (bean.isSuccess && plugin.getNetworkTraceConfig().traceNetSuccessEnable) {//成功请求监控
            List<RequestRecordBean> clone;
            synchronized (requestRecordBeanList) {
                requestRecordBeanList.add(bean);
                // Below the threshold the record just stays buffered; with aggregationNum 10, the
                // tenth call takes a batch of 10 and empties the list.
                if (requestRecordBeanList.size() < plugin.getNetworkTraceConfig().aggregationNum) {
                    return;
                }
                // Copying and clearing inside the lock hands the batch off so no other caller
                // reports the same records, and the upload is posted outside the lock.
                clone = new ArrayList<>(requestRecordBeanList.size());
                clone.addAll(requestRecordBeanList);
                requestRecordBeanList.clear();
            }
            SkynetHandlerThread.getDefaultHandler().post(new MyRunnable(clone));
        } else if (!bean.isSuccess && plugin.getNetworkTraceConfig().traceNetFailEnable) {//失败请求监控
            SkynetHandlerThread.getDefaultHandler().post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    NetworkPlugin plugin = Skynet.with().getPluginByClass(NetworkPlugin.class);
                    if (null == plugin || null == bean) {
                        return;
                    }
                    SkynetLog.d("ReportHelper", bean.toString());
                    Issue issue = new Issue();
                    issue.setType(5);
                    // toMap includes the failure-only fields here because isSuccess is false on
                    // this path.
                    issue.setExtensions(bean.toMap());

                    plugin.onDetectIssue(issue);
                }
            });
        }
    }

    /**
     * 上报缓存中的请求记录
     */
    public static void flush() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 51, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        NetworkPlugin plugin = Skynet.with().getPluginByClass(NetworkPlugin.class);
        if (null == plugin || null == requestRecordBeanList || requestRecordBeanList.size() <= 0) {
            return;
        }
        // Unlike report, flush builds and sends the issue on the calling thread rather than
        // posting it to the handler.
        List<RequestRecordBean> clone = new ArrayList<>(requestRecordBeanList.size());
        synchronized (requestRecordBeanList) {
            clone.addAll(requestRecordBeanList);
            requestRecordBeanList.clear();
        }
        Map<String, String> setResult = new HashMap<>();

        for (int i=0; i<clone.size(); i++) {
            RequestRecordBean bean = clone.get(i);
            if (null == bean) {
                continue;
            }
            // Keys are list positions as strings, and a null entry leaves its index unused; a null
            // at position 1 gives keys 0 and 2.
            setResult.put(String.valueOf(i), bean.toJsonString());
        }
        Issue issue = new Issue();
        issue.setType(6);
        issue.setExtensions(setResult);

        plugin.onDetectIssue(issue);
    }

    /**
     * Sends one buffered batch as a single type-6 issue; the list it receives is the copy taken
     * under the lock, not the buffer itself.
     */
    public static class MyRunnable implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public List<RequestRecordBean> beans;

        public MyRunnable(List<RequestRecordBean> beans) {
            this.beans = beans;
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            NetworkPlugin plugin = Skynet.with().getPluginByClass(NetworkPlugin.class);
            if (null == plugin || null == beans || beans.size() <= 0) {
                return;
            }
            Map<String, String> setResult = new HashMap<String, String>();

            JSONArray array = new JSONArray();
            for (int i=0; i<beans.size(); i++) {
                RequestRecordBean bean = beans.get(i);
                if (null == bean) {
                    continue;
                }
                array.put(bean.toJSONObject());
            }
            // The whole batch becomes one JSON array string under a single key, unlike flush,
            // which uses one key per record.
            setResult.put("requestResultSet", array.toString());
            Issue issue = new Issue();
            issue.setType(6);
            issue.setExtensions(setResult);

            plugin.onDetectIssue(issue);
        }
    }
}
