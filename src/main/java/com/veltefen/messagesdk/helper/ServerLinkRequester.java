package com.veltefen.messagesdk.helper;

import android.os.FileObserver;
import android.text.TextUtils;
import android.util.Base64;

import com.veltefen.messagesdk.MessageSDK;
import com.veltefen.messagesdk.entity.Action;
import com.veltefen.messagesdk.entity.CidInfo;
import com.veltefen.messagesdk.entity.ConfigItem;
import com.veltefen.messagesdk.entity.ConfigType;
import com.veltefen.messagesdk.entity.FileObserverBean;
import com.veltefen.messagesdk.entity.ObserverItem;
import com.veltefen.messagesdk.entity.RegistRequest;
import com.veltefen.messagesdk.entity.RegistRequestData;
import com.veltefen.messagesdk.listener.ConfigObserver;
import com.veltefen.messagesdk.network.HttpClient;
import com.veltefen.messagesdk.network.HttpResultListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *  处理跟消息服务器连接的请求
 */
public class ServerLinkRequester {

    /**
     * Holds the one active watcher; while it is non-null, later startFileObserver calls are
     * ignored.
     */
    public static FileObserverManager observerManager;

    /**
     *  请求消息服务器建立链接
     * @param scidInfo cid 信息
     * @param packageName    应用包名
     */
    public static void requestSocketUrl(CidInfo scidInfo,String packageName,int retry,HttpResultListener listener) {
        // JSONException from building the request goes straight to listener.onError, with no
        // retry.
        try {
            Map<String, Object> reportData=new HashMap<>();
            reportData.put("pkgName",packageName);
            StatisticsReporter.getInstance().report("4007", reportData);
            // Final copies let the anonymous callback send the same request again on retry.
            final CidInfo cidInfo = scidInfo;

            RegistRequest request = new RegistRequest();
            RegistRequestData registRequestData = new RegistRequestData();
            registRequestData.setCid(cidInfo.getCid());
            registRequestData.setServiceId(cidInfo.getServiceId());
            registRequestData.setPackageName(packageName);
            registRequestData.setMtoken(cidInfo.getMtoken());

            Action action = new Action();
            action.setActId(106);
            request.setAction(action);
            request.setData(registRequestData);
            final int retryCount = retry;
            final String pkgName = packageName;
            String json = RequestSerializer.toJson(request);
            final HttpResultListener l = listener;
            // postJson takes a JSONObject, so the serialized request is parsed back into one.
            JSONObject jsonObject = new JSONObject(json);
            HttpClient.getInstance().postJson(ApiUrls.SERVER_LINK_URL, jsonObject, new HttpResultListener() {
                @Override
                public void onError(String info) {
                    LogUtils2.logError("error:" + info);
                    Map<String, Object> reportData=new HashMap<>();
                    reportData.put("errorMSG",info);
                    StatisticsReporter.getInstance().report("4020", reportData);
                    // Each retry passes retryCount + 1 and retrying stops at 2. A call starting at
                    // 0 makes at most three requests (0, 1, 2), and the third failure reaches the
                    // listener as an exceeded-retries error.
                    if (retryCount < 2) {
                        requestSocketUrl(cidInfo, pkgName, retryCount + 1, l);
                    } else {
                        if (l != null) {
                            l.onError("超过重试次数." + info);
                        }
                    }
                }

                @Override
                public void onResult(String result) {
                    // A null body follows the same retry rule as a network error, but sends no
                    // report.
                    if (null == result) {
                        LogUtils2.logError("response null");
                            if (retryCount < 2) {
                                requestSocketUrl(cidInfo, pkgName, retryCount + 1, l);
                            } else {
                                if (l != null) {
                                    l.onError("超过重试次数. result is null");
                                }
                            }
                    } else {
                        Map<String, Object> reportData=new HashMap<>();
                        try {
                            // The raw response is Base64-encoded into the report map before
                            // parsing, so both the success and the failure reports carry it.
                            reportData.put("data",Base64.encodeToString(result.getBytes(),Base64.DEFAULT));
                            JSONObject json = new JSONObject(result);
                            // A missing or non-numeric code gives -1 and is handled as a failure.
                            int ret = json.optInt("code", -1);
                            if (ret == 0) { //正常
                                StatisticsReporter.getInstance().report("4008",reportData);
                                // data and msgServInfo hold nested JSON strings. If either is
                                // missing, optString returns "" and the JSONObject constructor
                                // throws, which lands in the catch below.
                                JSONObject jo = new JSONObject(json.optString("data"));
                                String sign = jo.optString("sign");
                                JSONObject serverInfo = new JSONObject(jo.optString("msgServInfo"));
                                String bid = serverInfo.optString("bid");
                                String serverIp = serverInfo.optString("serverIp");
                                String serverPort = serverInfo.optString("serverPort");
                                // uid 为空, cid 带 "m_" 前缀
                                String partUrl = String.format("uid=%s&cid=%s%s&did=%s&appId=%s&packageName=%s&sign=%s",
                                        "",
                                        "m_", cidInfo.getCid(),
                                        cidInfo.getServiceId(), bid, pkgName, sign);
                                String mUrl = String.format("ws://%s:%s/websocket?%s", serverIp, serverPort, partUrl);
                                Map<String,Object> reportData2=new HashMap<>();
                                reportData2.put("linkType","net");
                                StatisticsReporter.getInstance().report("4005",reportData2);
                                // Only the URL is handed back; with a null listener the result is
                                // dropped.
                                if (l != null) {
                                    l.onResult(mUrl);
                                }
                            } else {
                                StatisticsReporter.getInstance().report("4009",reportData);
                                // A non-zero code retries under the same counter rule; the final
                                // error includes the server's msg field.
                                if (retryCount < 2) {
                                    requestSocketUrl(cidInfo, pkgName, retryCount + 1, l);
                                } else {
                                    if (l != null) {
                                        l.onError("超过重试次数." + json.optString("msg"));
                                    }
                                }
                            }
                        }catch (Exception e){
                            // A parse failure here ends the attempt without retrying, unlike the
                            // network-error, null-body and non-zero-code paths.
                            LogUtils2.logException(e);
                            reportData.put("errorMSG",e.getMessage());
                            StatisticsReporter.getInstance().report("4009",reportData);
                            if (l!=null){
                                l.onError(e.getMessage());
                            }
                        }
                    }
                }
            });
        }catch (JSONException e){
            LogUtils2.logException(e);
            if (listener!=null){
                listener.onError(e.getMessage());
            }
        }
    }

    /**
     *  从系统属性读取属性值
     */
    public static String getSystemProperty(String key,String defaultValue){
        String value=defaultValue;
        String callName="get";
        try {
            // SystemProperties is a hidden platform class, reached by reflection; its get(String)
            // is static, so invoke gets a null receiver.
            Class<?> spClz=Class.forName("android.os.SystemProperties");
            Method method= spClz.getDeclaredMethod(callName,String.class);
            String result= (String) method.invoke(null,key);
            // A null or empty result counts as unset and keeps the default; any reflection failure
            // also returns the default.
            if (!TextUtils.isEmpty(result)){
                value=result;
            }
        }catch (Exception e){
            LogUtils2.logException(e);
        }
        return value;
    }

    /**
     *  注册应用信息观察者
     */
    public static void registerConfigObservers(String packageName,CidInfo cidInfo,final ConfigObserver observer) {

        // The watch list always includes the app info file; the payment auth file is added only
        // when cidInfo is non-null.
        List<FileObserverBean> configList=new ArrayList<>();
        //observer info
        FileObserverBean appInfoObserver = new FileObserverBean();
        List<ObserverItem> appInfoObserverList=new ArrayList<>();
        ObserverItem appInfo = new ObserverItem();
        appInfo.setConfigType(ConfigType.CONFIG_INFO);
        // Package "com.example.app" is watched as "com.example.app.info".
        appInfo.setConfigFile(packageName+".info");
        appInfoObserverList.add(appInfo);
        appInfoObserver.setPath("/sdcard/hmcp-apkinfos/");
        // CLOSE_WRITE fires after a writer closes the file, so the handler reads finished content.
        appInfoObserver.setMask(FileObserver.CLOSE_WRITE);
        appInfoObserver.setFilters(appInfoObserverList);
        configList.add(appInfoObserver);

        if (cidInfo != null) {
            FileObserverBean payInfoObserver = new FileObserverBean();
            List<ObserverItem> observerList=new ArrayList<>();
            ObserverItem payInfo = new ObserverItem();
            payInfo.setConfigType(ConfigType.PAY_INFO);
            // Cid "abc" gives "abc-AuthInfo.info" in the AuthInfo subfolder.
            payInfo.setConfigFile(cidInfo.getCid() + "-AuthInfo.info");
            observerList.add(payInfo);
            payInfoObserver.setPath("/sdcard/hmcp-apkinfos/AuthInfo");
            payInfoObserver.setMask(FileObserver.CLOSE_WRITE);
            payInfoObserver.setFilters(observerList);
            configList.add(payInfoObserver);
        }
        // The wrapper reports each change before forwarding it. If a manager already exists, this
        // list and wrapper are dropped and the caller's observer is never called.
        startFileObserver(configList, new ConfigObserver() {
            @Override
            public void notify(ConfigType configType) {
                Map<String,Object> reportData=new HashMap<>();
                ConfigItem item = new ConfigItem();
                // Other config types leave the item unset, so the report carries whatever
                // ConfigItem returns when nothing is set.
                if (ConfigType.CONFIG_INFO == configType) {
                    item.setConfigName("configInfo");
                    // Config data is read from MessageSDK when the change fires, not at
                    // registration.
                    item.setData(MessageSDK.getInstance().getConfigInfo());
                } else if (configType == ConfigType.PAY_INFO) {
                    item.setConfigName("payInfo");
                    item.setData(RequestSerializer.toJson(MessageSDK.getInstance().getPayInfo()));
                }
                reportData.put("type",item.getConfigName());
                reportData.put("data",item.getData());
                StatisticsReporter.getInstance().report("4004",reportData);
                if (observer != null) {
                    observer.notify(configType);
                }
            }
        });
    }


    /**
     * Reports one message's delivery outcome; errMsg is stored as given, including null.
     */
    public static void reportMessageResult(String msgId,boolean isBinaryType,boolean result,String errMsg){
        Map<String,Object> reportData=new HashMap<>();
        reportData.put("isBinary",isBinaryType);
        reportData.put("mid",msgId);
        reportData.put("errorMSG",errMsg);
        reportData.put("success",result);
        StatisticsReporter.getInstance().report("4016",reportData);
    }

    /* 开始监听文件事件 */
    public static void startFileObserver(List<FileObserverBean> mObsersers,
                                          ConfigObserver configObserver) {
        // A null list leaves any existing watcher untouched.
        if (mObsersers == null) {
            return;
        }
        if(observerManager != null){
            return;
        }
        LogUtils2.logInfo(Arrays.toString(mObsersers.toArray()));
        // The manager receives the whole list and observer; start begins the watching.
        observerManager = new FileObserverManager(mObsersers, configObserver);
        observerManager.start();
    }

    /* 停止监听文件事件 */
    public static void stopFileObserver() {
        if(null!=observerManager){
            observerManager.stop();
            // Clearing the field lets the next startFileObserver call create a fresh manager.
            observerManager=null;
        }
    }
}
