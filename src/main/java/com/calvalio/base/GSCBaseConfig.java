package com.calvalio.base;

import android.text.TextUtils;

import com.calvalio.base.db.AppleConfigCache;
import com.calvalio.base.model.ConfigResModel;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Settings from the server config: the API hosts (in the order they are tried) and the
 * agreement settings, with the player's recorded consent.
 */
public class GSCBaseConfig {
    public static final String[] SERVER_LIST_DEFAULT_HTTP = {
            "http://portal.example", "http://login-a.example", "http://login-b.example"};
    public static final String[] SERVER_LIST_DEFAULT_HTTPS = {
            "https://portal.example", "https://login-a.example", "https://login-b.example"};

    private static final String KEY_ACCEPTED_VERSION = "agreement_accepted_version";

    private static GSCBaseConfig instance;

    public String configHttps = "1";
    public final LinkedList<String> httpList = new LinkedList<>(Arrays.asList(SERVER_LIST_DEFAULT_HTTP));
    public final LinkedList<String> httpsList = new LinkedList<>(Arrays.asList(SERVER_LIST_DEFAULT_HTTPS));

    /**
     * Agreement settings, from the agreement config (/api/agreement/config): agreement_type 1 is a
     * cooperation game, 2 a wiki game.
     */
    public int agreementType;
    public boolean agreementSwitch;
    public boolean firstAgreementSwitch;
    public boolean updateAgreementSwitch;
    public boolean wikiAgreementSwitch;
    public String agreementVersion = "";
    public String agreementUrl = "";
    public String updateAgreementUrl = "";
    public String privacyAgreementUrl = "";
    public String userAgreementUrl = "";

    public static synchronized GSCBaseConfig getInstance() {
        if (instance == null) {
            instance = new GSCBaseConfig();
        }
        return instance;
    }

    /**
     * Takes the hosts of the server config: the listed hosts go first, in their order.
     */
    public void applyConfig(ConfigResModel model) {
        if (model == null) {
            return;
        }
        if (model.config_https != null) {
            configHttps = model.config_https;
        }
        prepend(model.http_list, httpList);
        prepend(model.http_lists, httpsList);
    }

    private void prepend(String hosts, LinkedList<String> target) {
        if (TextUtils.isEmpty(hosts)) {
            return;
        }
        String[] list = hosts.split(",");
        synchronized (target) {
            for (int i = list.length - 1; i >= 0; i--) {
                String host = list[i].trim();
                if (!host.isEmpty()) {
                    target.remove(host);
                    target.add(0, host);
                }
            }
        }
    }

    /**
     * The API hosts in the order requests try them; "1" in config_https picks the https list.
     */
    public List<String> getServerUrls() {
        return TextUtils.equals(configHttps, "1") ? httpsList : httpList;
    }

    /**
     * A host that answered something unreadable is tried last from now on.
     */
    public void markUrlInvalid(List<String> urls, String hostUrl) {
        if (urls == null || TextUtils.isEmpty(hostUrl)) {
            return;
        }
        synchronized (urls) {
            if (urls.remove(hostUrl)) {
                urls.add(hostUrl);
            }
        }
    }

    /**
     * Hosts that failed go to the end, in the order they failed.
     */
    public void switchLines(List<String> urls, LinkedList<String> failedLines) {
        if (urls == null || failedLines == null) {
            return;
        }
        for (String line : failedLines) {
            markUrlInvalid(urls, line);
        }
    }

    /**
     * Takes the agreement config answer (its "data" object, or the object itself).
     */
    public void applyAgreementConfig(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONObject data = object.optJSONObject("data");
            if (data == null) {
                data = object;
            }
            agreementType = data.optInt("agreement_type");
            agreementSwitch = data.optInt("agreement_switch") == 1;
            firstAgreementSwitch = data.optInt("first_agreement_switch") == 1;
            updateAgreementSwitch = data.optInt("update_agreement_switch") == 1;
            wikiAgreementSwitch = data.optInt("wiki_agreement_switch") == 1;
            agreementVersion = data.optString("agreement_version");
            agreementUrl = data.optString("agreement_url");
            updateAgreementUrl = data.optString("update_agreement_url");
            privacyAgreementUrl = data.optString("privacy_agreement_url");
            userAgreementUrl = data.optString("user_agreement_url");
        } catch (Exception ignored) {
        }
    }

    public boolean isCooperationGame() {
        return agreementType == 1;
    }

    public boolean isWikiGame() {
        return agreementType == 2;
    }

    public boolean isAgreementEnabled() {
        return agreementSwitch;
    }

    public boolean isFirstAgreementEnabled() {
        return firstAgreementSwitch;
    }

    public boolean isUpdateAgreementEnabled() {
        return updateAgreementSwitch;
    }

    public boolean isWikiAgreementEnabled() {
        return wikiAgreementSwitch;
    }

    /**
     * The update page can open only when the config names it.
     */
    public boolean canShowAgreement() {
        return !TextUtils.isEmpty(updateAgreementUrl);
    }

    /**
     * Consent was given on this device to an earlier version than the current one.
     */
    public boolean isAgreementUpdated() {
        return isOlder(AppleConfigCache.getInstance().getValue(KEY_ACCEPTED_VERSION));
    }

    public boolean isAgreementUpdatedForUser(String uid) {
        return isOlder(AppleConfigCache.getInstance().getValue(KEY_ACCEPTED_VERSION + "_" + uid));
    }

    private boolean isOlder(String acceptedVersion) {
        return !TextUtils.isEmpty(acceptedVersion) && !TextUtils.isEmpty(agreementVersion)
                && !TextUtils.equals(acceptedVersion, agreementVersion);
    }

    public boolean isUserAgreed(String uid) {
        return !TextUtils.isEmpty(AppleConfigCache.getInstance().getValue(KEY_ACCEPTED_VERSION + "_" + uid));
    }

    /**
     * Records consent to the current version on this device.
     */
    public void saveAgreementAccepted() {
        AppleConfigCache.getInstance().putValue(KEY_ACCEPTED_VERSION, versionToSave());
    }

    public void saveUserAgreed(String uid) {
        AppleConfigCache.getInstance().putValue(KEY_ACCEPTED_VERSION + "_" + uid, versionToSave());
    }

    private String versionToSave() {
        return TextUtils.isEmpty(agreementVersion) ? "0" : agreementVersion;
    }

    public String getCooperationAgreementUrl() {
        return agreementUrl;
    }

    public String getUpdateAgreementUrl() {
        return updateAgreementUrl;
    }

    public String getPrivacyAgreementStandaloneUrl() {
        return privacyAgreementUrl;
    }

    public String getUserAgreementStandaloneUrl() {
        return userAgreementUrl;
    }

    /**
     * Time recorded with a login, in ms.
     */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
