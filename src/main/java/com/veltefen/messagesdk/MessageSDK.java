package com.veltefen.messagesdk;

import com.veltefen.messagesdk.entity.CidInfo;
import com.veltefen.messagesdk.helper.LogUtils2;
import com.veltefen.messagesdk.helper.ServerLinkRequester;
import com.veltefen.messagesdk.listener.ConfigObserver;
import com.veltefen.messagesdk.network.HttpResultListener;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The cloud app's message SDK: asks for its message server and reads the configs the host writes
 * under /sdcard/hmcp-apkinfos/.
 */
public class MessageSDK {
    public static final String CONFIG_DIR = "/sdcard/hmcp-apkinfos/";

    private static final MessageSDK INSTANCE = new MessageSDK();

    private String packageName;
    private CidInfo cidInfo;

    public static MessageSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Asks for the message server's socket URL and watches the app's config files.
     */
    public void connect(String packageName, CidInfo cidInfo, HttpResultListener listener, ConfigObserver observer) {
        this.packageName = packageName;
        this.cidInfo = cidInfo;
        ServerLinkRequester.requestSocketUrl(cidInfo, packageName, 0, listener);
        ServerLinkRequester.registerConfigObservers(packageName, cidInfo, observer);
    }

    /** The app info file's content, or "" when it cannot be read. */
    public String getConfigInfo() {
        return read(new File(CONFIG_DIR, packageName + ".info"));
    }

    /** The pay info file's fields, empty when it cannot be read. */
    public Map<String, Object> getPayInfo() {
        Map<String, Object> info = new HashMap<>();
        if (cidInfo == null) {
            return info;
        }
        try {
            JSONObject json = new JSONObject(read(new File(CONFIG_DIR + "AuthInfo", cidInfo.getCid() + "-AuthInfo.info")));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                info.put(key, json.opt(key));
            }
        } catch (Exception e) {
            LogUtils2.logException(e);
        }
        return info;
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
