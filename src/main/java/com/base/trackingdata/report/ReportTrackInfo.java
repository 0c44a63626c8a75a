/*
 * Reads stored tracking events from a local database, turns each into a ReportModel with a flat
 * key-value map, serializes them as JSON, signs the text and posts it to a report endpoint picked
 * by event kind. The batch paths (reportInitInfo, reportTimerInfo) query rows by the configured
 * log level and a batch count, then split them into probe-network, BI, game-center and other
 * groups, each sent separately. The quick paths send a single bean at once. After a successful
 * response the sent rows go to DataBaseManager.updateList or update, and several paths also call
 * reportSuccess. A per-bean sampling check driven by Track flags filters what is sent, and the
 * shared isWhite flag lets the timer interval be changed only once.
 */
package com.base.trackingdata.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.base.trackingdata.Track;
import com.base.trackingdata.api.TrackApi;
import com.base.trackingdata.config.TrackConfig;
import com.base.trackingdata.constants.LogLevel;
import com.base.trackingdata.constants.TrackConstants;
import com.base.trackingdata.constants.TrackType;
import com.base.trackingdata.dispather.TrackActions;
import com.base.trackingdata.dispather.TrackTimer;
import com.base.trackingdata.model.ReportModel;
import com.base.trackingdata.storage.database.BaseBean;
import com.base.trackingdata.storage.database.DataBaseManager;
import com.base.trackingdata.storage.database.DbDataHelper;
import com.base.trackingdata.utils.SingUtils;
import com.http.lib.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportTrackInfo implements ReportTrack, ReportStatus {
    /**
     * Singleton slot filled by getInstance; the constructor is public, so other instances can
     * still be built directly.
     */
    public static ReportTrackInfo reportTrackInfor;
    public Context context;
    /**
     * Timer interval in seconds; resetTimer multiplies it by 1000, and reportTimerInfo sets it to
     * 30 when a tick finds nothing to send.
     */
    public long sampleTime = 1;

    /**
     * One-shot guard for resetTimer: the first call turns it false and nothing in this class sets
     * it back, so later interval changes are ignored.
     */
    public boolean isWhite = true;

    public ReportTrackInfo(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the shared instance under the class lock; the Context from the first call is
     * kept and contexts passed later are ignored.
     */
    public static synchronized ReportTrackInfo getInstance(Context context) {
        if (reportTrackInfor == null) {
            reportTrackInfor = new ReportTrackInfo(context);
        }
        return reportTrackInfor;
    }

    /**
     * 根据配置的上报频率 规则,计算当前上报的数量;默认数量为40；
     *
     * @return
     */
    private int checkLogeLevel(TrackConfig config) {
        // Gives the batch size: 40 when the config or its batch_count is null, otherwise
        // batch_count parsed as an int, so a non-numeric value throws NumberFormatException to the
        // caller.
        if (null == config) {
            return Integer.parseInt("40");
        }

        if (null != config.getBatch_count()) {
            return Integer.parseInt(config.getBatch_count());
        }
        return Integer.parseInt("40");
    }

    @Override
    public void reportSuccess() {
        // Both result callbacks do nothing without a context; otherwise each passes its own fixed
        // code to TrackActions.
        if (context == null) {
            return;
        }
        TrackActions.getInstance().resetReportState(9351); //发送消息回调发送成功
    }

    @Override
    public void reportFailure() {
        if (context == null) {
            return;
        }
        TrackActions.getInstance().resetReportState(4933); //发送消息回调发送失败
    }

    @Override
    public void reportInitInfo(TrackConfig config) {

        // Only the exact string "false" disables sending; a null or any other value goes on to the
        // remote switch.
        if ("false".equals(config.getLog_enable())) {
            return;
        }

        if (!Track.isOpenRemote) {
            return;
        }
        int logLevel = checkLogeLevel(config);
        // A batch count of exactly 1000 is used as is; any other value, for example the default
        // 40, is replaced by ReportTrackHelper.calculateSendCount.
        if (logLevel == Integer.parseInt("1000")) {
            logLevel = Integer.parseInt("1000");
        } else {
            logLevel = ReportTrackHelper.calculateSendCount(context, config);
        }
        List<BaseBean> list = getReportData(config, logLevel);

        // prepareRequest only checks that the list is non-null and non-empty; the config argument
        // is not read.
        boolean prepareRequest = prepareRequest(config, list);
        if (prepareRequest) {
            //有数据执行真正的上传逻辑
            dispatcherLog(list);
        }
    }


    @Override
    public void reportQuickInfo(BaseBean baseBean) {
        // Sends when remote reporting is on, or for a "java_crash" event even when it is off; a
        // null bean throws here on eventId.
        if (!Track.isOpenRemote && !"java_crash".equals(baseBean.eventId)) {
            return;
        }

        requestInfo(baseBean);
    }

    /**
     * 手动快速上报日志信息，同时通过回调的方式，告诉用户上报结果
     *
     * @param baseBean
     * @param timeout
     * @param callback
     */
    @Override
    public void reportQuickInfo(BaseBean baseBean, int timeout, StringCallback callback) {
        // Skips the log_enable, remote and sampling checks. It always posts to reportUrl with
        // TOPICID in the logs format, whatever the bean's type. It does not touch the database
        // row, and the result goes only to the caller's callback with the given timeout.
        ReportModel reportModel = formatReportData(baseBean);
        List<ReportModel> reportModels = new ArrayList<>();
        reportModels.add(reportModel);

        String reportJson = toReportModeJsonString(reportModels);
        String sign = SingUtils.signAlgorithm(reportJson);
        TrackApi.reportInfo(Track.reportUrl, TrackConstants.APPID, TrackConstants.TOPICID, sign, reportJson, timeout, callback);
    }

    @Override
    public void reportTimerInfo(TrackConfig config) {

        if ("false".equals(config.getLog_enable())) {
            return;
        }

        if (!Track.isOpenRemote) {
            return;
        }

        // The timer path uses checkLogeLevel directly, without calculateSendCount, so each tick
        // asks for at most batch_count rows (40 by default).
        int logLevel = checkLogeLevel(config);
        List<BaseBean> list = getReportData(config, logLevel);

        if (list != null) {
            if (list.size() > 0) {
                //真正执行数据上报处理的地方
                dispatcherLog(list);
            } else {
                // Nothing to send: sampleTime becomes 30, and resetTimer sets a 30000 ms interval,
                // but only if isWhite is still true.
                resetTimer(sampleTime = Integer.parseInt("30"));//触发之后，没有数据就恢复到默认值
            }
        } else {
            resetTimer(sampleTime = Integer.parseInt("30"));//触发之后，没有数据就恢复到默认值
        }

    }

    /**
     * 按数据类型分类，分别上报到不同的接口地址和topic
     * @param list
     */
    private void dispatcherLog(List<BaseBean> list) {
        // The page-name check comes first, so a BI or game-center bean whose pageName equals the
        // probe id goes to the probe list. All four request methods are called, and empty groups
        // return at once.
        List<BaseBean> otherList = new ArrayList<>();
        List<BaseBean> probeNetworkList = new ArrayList<>();
        List<BaseBean> BIList = new ArrayList<>();
        List<BaseBean> gameCenterList = new ArrayList<>();

        for (BaseBean triggerBean : list) {
            if (TrackConstants.PROBE_NETWORK_EVENT_ID.equals(triggerBean.pageName)) {
                probeNetworkList.add(triggerBean);
            } else if (TrackType.BI.getType().equals(triggerBean.getLogType())) {
                BIList.add(triggerBean);
            } else if (TrackType.GAME_CENTER.getType().equals(triggerBean.getLogType())) {
                gameCenterList.add(triggerBean);
            } else {
                otherList.add(triggerBean);
            }
        }

        requestInfo(otherList);
        requestProbeNetworkInfo(probeNetworkList);
        requestBIInfo(BIList);
        requestGameCenterInfo(gameCenterList);
    }

    /**
     * Only beans passing isSampleTrack are formatted, but on success the whole input list,
     * unsampled beans included, is passed to updateList. onError is empty, so failed rows are left
     * as they were.
     */
    private synchronized void requestProbeNetworkInfo(final List<BaseBean> baseBeanList) {
        if (baseBeanList == null || baseBeanList.size() <= 0) {
            return;
        }
        List<ReportModel> reportModels = new ArrayList<>();
        String reportJson = "";

        try {
            for (int i = 0; i < baseBeanList.size(); i++) {
                if (isSampleTrack(baseBeanList.get(i))) {
                    reportModels.add(formatReportData(baseBeanList.get(i)));
                }
            }

            // When no bean passes sampling, nothing is sent and no row is updated.
            if (reportModels.isEmpty()) return;

            reportJson = toReportModeJsonString(reportModels);
        } catch (Exception e) {
            return;
        }

        String sign = SingUtils.signAlgorithm(reportJson);
        // Probe data goes to the general reportUrl but under the probe topic id.
        TrackApi.reportInfo(Track.reportUrl, TrackConstants.APPID, TrackConstants.TOPIC_ID_PROBE_NETWORK, sign, reportJson, new StringCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    reportSuccess();
                    DataBaseManager.getInstance(context).updateList(baseBeanList);
                } catch (Exception e) {
                    //nothing
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    private synchronized void requestBIInfo(final List<BaseBean> baseBeanList) {
        if (baseBeanList == null || baseBeanList.size() <= 0) {
            return;
        }
        List<ReportModel> reportModels = new ArrayList<>();
        String reportJson = "";

        try {
            for (int i = 0; i < baseBeanList.size(); i++) {
                if (isSampleTrack(baseBeanList.get(i))) {
                    reportModels.add(formatReportData(baseBeanList.get(i)));
                }
            }

            if (reportModels.isEmpty()) return;

            // Only the first bean's type picks the format; dispatcherLog fills this list with BI
            // beans only, so the appid/data format is used.
            if (TrackType.BI.getType().equals(baseBeanList.get(0).getLogType())) {
                reportJson = reportMode2JsonString(reportModels);
            } else {
                reportJson = toReportModeJsonString(reportModels);
            }
        } catch (Throwable e) {
            return;
        }

        String sign = SingUtils.signAlgorithm(reportJson);
        // Unlike the other batch paths, a BI success updates the rows without calling
        // reportSuccess.
        TrackApi.reportInfo(Track.biReportUrl, TrackConstants.APPID, TrackConstants.TOPICID, sign, reportJson, new StringCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    DataBaseManager.getInstance(context).updateList(baseBeanList);
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * 批量上报游戏中心数据
     * @param baseBeanList
     */
    private synchronized void requestGameCenterInfo(final List<BaseBean> baseBeanList) {
        if (baseBeanList == null || baseBeanList.size() <= 0) {
            return;
        }
        List<ReportModel> reportModels = new ArrayList<>();
        String reportJson = "";

        try {
            for (int i = 0; i < baseBeanList.size(); i++) {
                if (isSampleTrack(baseBeanList.get(i))) {
                    reportModels.add(formatReportData(baseBeanList.get(i)));
                }
            }

            if (reportModels.isEmpty()) return;

            reportJson = toReportModeJsonString(reportModels);
        } catch (Exception e) {
            return;
        }

        String sign = SingUtils.signAlgorithm(reportJson);
        // Game-center batches use their own URL with the common topic; on success the rows are
        // updated and the batch size is logged.
        TrackApi.reportInfo(Track.gameCenterReportUrl, TrackConstants.APPID, TrackConstants.TOPICID, sign, reportJson, new StringCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    reportSuccess();
                    DataBaseManager.getInstance(context).updateList(baseBeanList);
                    Log.d("TAG","report game center success, "+baseBeanList.size());
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * General batch path to reportUrl; on success, rows are updated and each sent model whose
     * log_type is "PRODUCT" is handed to the print callback if one is set.
     */
    private synchronized void requestInfo(final List<BaseBean> baseBeanList) {
        if (baseBeanList == null || baseBeanList.size() <= 0) {
            return;
        }
        List<ReportModel> reportModels = new ArrayList<>();
        String reportJson = "";

        try {
            for (int i = 0; i < baseBeanList.size(); i++) {
                if (isSampleTrack(baseBeanList.get(i))) {
                    reportModels.add(formatReportData(baseBeanList.get(i)));
                }
            }

            if (reportModels.isEmpty()) return;

            reportJson = toReportModeJsonString(reportModels);
        } catch (Exception e) {
            return;
        }

        String sign = SingUtils.signAlgorithm(reportJson);
        TrackApi.reportInfo(Track.reportUrl, TrackConstants.APPID, TrackConstants.TOPICID, sign, reportJson, new StringCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    reportSuccess();
                    DataBaseManager.getInstance(context).updateList(baseBeanList);
                    if (Track.mPrintCallback != null) {
                        // Iterates the formatted models, not the input beans, so unsampled beans
                        // are never printed.
                        for (int i = 0; i < reportModels.size(); i++) {
                            if ("PRODUCT".equals(reportModels.get(i).getKvs().get("log_type")))
                                Track.mPrintCallback.print(reportModels.get(i).getKvs().get("event_id"), reportModels.get(i).getKvs());
                        }
                    }
                } catch (Exception e) {
                    //nothing
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Single-bean send used by reportQuickInfo: unsampled beans are dropped. BI beans get the
     * appid/data format and the others get the logs format. On success only this bean's row is
     * updated and reportSuccess is not called.
     */
    private synchronized void requestInfo(final BaseBean baseBean) {
        if (!isSampleTrack(baseBean)) {
            return;
        }

        final ReportModel reportModel = formatReportData(baseBean);
        final List<ReportModel> reportModels = new ArrayList<>();
        reportModels.add(reportModel);
        String reportJson;
        if (TrackType.BI.getType().equals(baseBean.getLogType())) {
            reportJson = reportMode2JsonString(reportModels);
        } else {
            reportJson = toReportModeJsonString(reportModels);
        }

        String sign = SingUtils.signAlgorithm(reportJson);

        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Exceptions from the update or the print callback are caught and only logged,
                    // so the HTTP callback never throws.
                    DataBaseManager.getInstance(context).update(baseBean);
                    if ("PRODUCT".equals(baseBean.getLogType()) && Track.mPrintCallback != null) {
                        Track.mPrintCallback.print(baseBean.getEventId(), reportModels.get(0).getKvs());
                    }
                    if ("GAME_CENTER".equals(baseBean.getLogType())) {
                        Log.d("TAG","report game center success realtime");
                    }
                } catch (Exception e) {
                    Log.d("TAG", "report_failed: " + e.getMessage());
                }
            }

            @Override
            public void onError(Exception e) {
                Log.d("TAG", "report_failed: " + e.getMessage());
            }
        };

        // Routing tests the serialized JSON for the probe id as a substring, not the pageName
        // field, so a match anywhere in the kvs sends the event to the probe topic. Otherwise BI,
        // game center and the rest each get their own URL.
        if (reportJson.contains(TrackConstants.PROBE_NETWORK_EVENT_ID)) {
            requestProbeNetworkInfo(reportJson, sign, stringCallback);
        } else if (TrackType.BI.getType().equals(baseBean.getLogType())) {
            TrackApi.reportInfo(Track.biReportUrl, TrackConstants.APPID, TrackConstants.TOPICID, sign, reportJson, stringCallback);
        } else if (TrackType.GAME_CENTER.getType().equals(baseBean.getLogType())) {
            TrackApi.reportInfo(Track.gameCenterReportUrl, TrackConstants.APPID, TrackConstants.TOPICID, sign, reportJson, stringCallback);
        } else {
            TrackApi.reportInfo(Track.reportUrl, TrackConstants.APPID, TrackConstants.TOPICID, sign, reportJson, stringCallback);
        }
    }

    private void requestProbeNetworkInfo(String reportJson, String sign, StringCallback stringCallback) {
        TrackApi.reportInfo(Track.reportUrl, TrackConstants.APPID, TrackConstants.TOPIC_ID_PROBE_NETWORK, sign, reportJson, stringCallback);
    }

    /**
     * 获取批量上报的字符串文本
     *
     * @param reportModels
     * @return
     */
    private String toReportModeJsonString(List<ReportModel> reportModels) {
        // Produces {"logs":[{"level","trace_id","log_id","ts","kvs":{...}}]}; a null list or a
        // JSON error gives an empty string.
        if (null == reportModels) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonLogs = new JSONArray();
            jsonObject.put("logs", jsonLogs);
            JSONObject jsonObjectKvs;
            JSONObject jsonLog;
            for (ReportModel reportModel : reportModels) {
                jsonLog = new JSONObject();
                jsonLog.put("level", reportModel.getLevel());
                jsonLog.put("trace_id", reportModel.getTrace_id());
                jsonLog.put("log_id", reportModel.getLog_id());
                jsonLog.put("ts", reportModel.getTs());
                jsonObjectKvs = new JSONObject();
                Map<String, String> mapKvs = reportModel.getKvs();
                for (Map.Entry<String, String> entry : mapKvs.entrySet()) {
                    jsonObjectKvs.put(entry.getKey(), entry.getValue());
                }
                jsonLog.put("kvs", jsonObjectKvs);
                jsonLogs.put(jsonLog);
            }
            return jsonObject.toString();
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * kvs is filled from the flattened device info first. The fixed keys put afterwards overwrite
     * device-info keys with the same name. log_id carries the bean's row id.
     */
    private synchronized ReportModel formatReportData(final BaseBean baseBean) {
        String trackDetail = baseBean.getTrackDetail();

        ReportModel reportModel = new ReportModel();
        Map<String, String> kvs = new HashMap<>();
        reportModel.setLevel(baseBean.getLogLevel());
        reportModel.setLog_id(String.valueOf(baseBean.getLogid()));
        reportModel.setTrace_id(baseBean.getTrace_id());
        reportModel.setTs(String.valueOf(baseBean.getLogTime()));

        // A missing or unparsable deviceInfo is ignored, leaving kvs with only the keys put below.
        try {
            JSONObject json = new JSONObject(baseBean.getDeviceInfo());
            Stack<JSONObject> stack = new Stack<>();
            stack.push(json);
            jsonToMap(stack, kvs);
        } catch (Exception ignored) {

        }
        kvs.put("log_type", getLogType(baseBean.getLogType()));
        kvs.put("log_time", formatTime(baseBean.getLogTime()));

        kvs.put("event_id", baseBean.getEventId());
        kvs.put("page_name", baseBean.getPageName());
        kvs.put("game_open_id", Track.open_id);

        // With reportDeviceInfoOnlyInit set, the device fields are added only to "init_start"
        // events. Otherwise they depend on two separate flags: buvid/bd_id, and
        // pf_ver/model/brand/net.
        if (Track.reportDeviceInfoOnlyInit) {
            if ("init_start".equals(baseBean.getEventId())) {

                kvs.put("buvid", Track.mDelegate.getBuvid());
                kvs.put("bd_id", Track.mDelegate.getBdid());
                kvs.put("pf_ver", Track.mDelegate.getOSVersion());
                kvs.put("model", Track.mDelegate.getModel());
                kvs.put("brand", Track.mDelegate.getBrand());
                kvs.put("net", Track.networkType);
            }
        } else {
            if (Track.reportCustomDeviceInfo) {
                kvs.put("buvid", Track.mDelegate.getBuvid());
                kvs.put("bd_id", Track.mDelegate.getBdid());
            }

            if (Track.reportDeviceInfo) {
                kvs.put("pf_ver", Track.mDelegate.getOSVersion());
                kvs.put("model", Track.mDelegate.getModel());
                kvs.put("brand", Track.mDelegate.getBrand());
                kvs.put("net", Track.networkType);
            }
        }

        kvs.put("channel_id", Track.channelId);

        kvs.put("udid", Track.mDelegate.getUdid());

        // adid is added only when the delegate returns a non-empty value.
        if (!TextUtils.isEmpty(Track.mDelegate.getAdid())) {
            kvs.put("adid", Track.mDelegate.getAdid());
        }

        //拼装额外信息
        if (null != Track.getInstance().properties && Track.getInstance().properties.size() > 0) {
            // Global properties are the base, and non-empty values from the event's own detail
            // override them. For example, properties {a:1,b:2} and detail {b:"3",c:""} give
            // {a:1,b:3}. On a JSON error trackDetail is left unchanged.
            try {
                JSONObject json;
                // An empty detail becomes just the properties serialized as JSON.
                if (TextUtils.isEmpty(trackDetail)) {
                    json = new JSONObject(Track.getInstance().properties);
                    trackDetail = json.toString();
                } else {
                    Map<String, String> tempMap = new HashMap<>(Track.getInstance().properties);
                    json = new JSONObject(trackDetail);
                    Iterator<String> iterator = json.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (!TextUtils.isEmpty(json.getString(key))) {
                            tempMap.put(key, json.getString(key));
                        }
                    }
                    trackDetail = new JSONObject(tempMap).toString();
                }
            } catch (Throwable e) {
                Log.e("TAG", "json error: " + e.getMessage());
            }
        }

        // extensions holds the merged JSON text, or the raw detail when there are no global
        // properties.
        kvs.put("extensions", trackDetail);
        kvs.put("sdk_type", Track.sdkType);

        kvs.put("sn", String.valueOf(baseBean.getTrackSn()));

        kvs.put("is_focus", baseBean.isIs_focus() + "");

        String uid = Track.user_id;

        // A non-empty uid from the delegate wins over Track.user_id; the + "" below turns a null
        // uid into the text "null".
        if (!TextUtils.isEmpty(Track.mDelegate.getUid())) {
            uid = Track.mDelegate.getUid();
        }

        kvs.put("uid", uid + "");

        //上报对应的sdk的版本
        kvs.put("sdk_ver", Track.sdkVer + "");
        kvs.put("game_id", Track.appId);
        kvs.put("one_sdk_ver", Track.mDelegate.getOneSdkVersion());
        reportModel.setKvs(kvs);
        return reportModel;
    }

    /**
     * Formats epoch milliseconds in the device's default time zone, for example 0 gives
     * "1970-01-01 00:00:00" in UTC; any failure gives "".
     */
    private String formatTime(long logTime) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return simpleDateFormat.format(new Date(logTime));
        } catch (Exception ignored) {

        }
        return "";
    }

    private String getLogType(String logType) {
        // Null or empty log types are reported as "default".
        return TextUtils.isEmpty(logType) ? "default" : logType;
    }

    /**
     * Flattens nested JSON depth-first into one map: each nested object is pushed and popped at
     * once, and its leaves are stored under their own key without the parent key. For example,
     * {"a":"1","d":{"b":"2"}} gives {a:1,b:2}. A later duplicate key overwrites an earlier one,
     * and a non-string leaf throws ClassCastException up to formatReportData.
     */
    private void jsonToMap(Stack<JSONObject> stack, Map<String, String> map) throws Exception {
        if (null == stack) {
            return;
        }
        if (stack.peek() == null) {
            return;
        }
        JSONObject node = stack.pop();
        Iterator<String> iterator = node.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object values = node.get(key);
            if (values instanceof JSONObject) {
                stack.push((JSONObject) values);
                jsonToMap(stack, map);
            } else {
                map.put(key, (String) values);
            }
        }
    }

    /**
     * 判断是否有需要上传的数据
     *
     * @param config
     * @param logLlist
     * @return true 表示有数据需要上传
     */
    private boolean prepareRequest(TrackConfig config, List<BaseBean> logLlist) {

        if (
                null == logLlist
                        ||
                        logLlist.isEmpty()
        ) {
            //没有需要上传的数据
            return false;
        }
        return true;
    }

    /**
     * 根据日志级别。获取需要处理的数据
     *
     * @param config
     * @param count
     * @return
     */
    private List<BaseBean> getReportData(TrackConfig config, int count) {
        // A null log_level gives a null list, which the callers treat as nothing to send. Levels
        // "2", "3" and "4" query rows of that level, and any other value queries without a level
        // filter; count caps the rows.
        List<BaseBean> logLlist = null;

        if (config.getLog_level() == null) {
            return logLlist;
        }

        switch (config.getLog_level()) {
            case "2":
                logLlist = DbDataHelper.getInstance().queryCountBean(context, LogLevel.normal.getLevel(), count);
                break;
            case "3":
                logLlist = DbDataHelper.getInstance().queryCountBean(context, LogLevel.important.getLevel(), count);
                break;
            case "4":
                logLlist = DbDataHelper.getInstance().queryCountBean(context, LogLevel.full.getLevel(), count);
                break;
            default:
                logLlist = DbDataHelper.getInstance().queryCountBean(context, count);
                break;
        }
        return logLlist;
    }

    private void resetTimer(long time) {
        // Converts seconds to milliseconds; for example sampleTime 1 gives a 1000 ms interval. It
        // applies only on the first call while isWhite is true.
        if (isWhite) {
            TrackTimer.getInstance().setInterval(time * 1000);
            isWhite = false;
        }
    }

    /**
     * 判断当前数据是否再采样生效的范围之内
     *
     * @return
     */
    private boolean isSampleTrack(BaseBean baseBean) {
        // With logWhiteList on, every bean passes, and the first such check sets the timer to
        // sampleTime seconds. Otherwise levels "1" to "4" map to their Track flags and any other
        // level is rejected; a null level throws NullPointerException from the string switch.
        if (null == baseBean) {
            return false;
        }

        if (Track.logWhiteList) {
            resetTimer(sampleTime);
            return true;
        }


        switch (baseBean.getLogLevel()) {
            case "1":
                return Track.logLevelDispensable;
            case "2":
                return Track.logLevelNormal;
            case "3":
                return Track.logLevelImportant;
            case "4":
                return Track.logLevelFull;
            default:
                return false;
        }

    }

    /**
     * 格式化
     *
     * @param reportModels
     * @return
     */
    private String reportMode2JsonString(List<ReportModel> reportModels) {
        // Produces {"appid":gameId,"data":[{"kvs","level","trace_id","log_id","ts"}]} for the BI
        // endpoint; a null list or a JSON error gives an empty string.
        if (null == reportModels) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            jsonObject.put("appid", Track.mDelegate.getGameId());
            jsonObject.put("data", jsonArray);

            JSONObject jsonObjectKvs;
            JSONObject jsonLog;
            for (ReportModel reportModel : reportModels) {
                jsonLog = new JSONObject();
                jsonObjectKvs = new JSONObject();
                Map<String, String> mapKvs = reportModel.getKvs();

                for (Map.Entry<String, String> entry : mapKvs.entrySet()) {
                    jsonObjectKvs.put(entry.getKey(), entry.getValue());
                }

                jsonLog.put("kvs", jsonObjectKvs);
                jsonLog.put("level", reportModel.getLevel());
                jsonLog.put("trace_id", reportModel.getTrace_id());
                jsonLog.put("log_id", reportModel.getLog_id());
                jsonLog.put("ts", reportModel.getTs());

                jsonArray.put(jsonLog);
            }
            return jsonObject.toString();
        } catch (Exception ignored) {

        }
        return "";
    }
}
