/*
 * Handles the agreement step of start-up by registering a handler for the web agreement page under
 * "cb_web" and then deciding whether any agreement page must open. Wiki games open their page only
 * when it is enabled and the initial-read tag is missing. Cooperation games try four pages in
 * order and open the first that applies: a first-time page, a global update page, a per-user
 * update page, and a per-user acceptance page. Each branch that opens a page returns at once, so
 * the run ends later in the handler. When no page opens, the run signals "key_agreement" and
 * finishes straight away.
 */
package com.calvalio.route_service.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.base.commonlib.callback.CallbackManager;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.model.JSResModel;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.base.utils.TagUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 协议弹窗
 *
 */
public class InitAgreementRouteService extends BaseRouteProcessService {

    @Override
    public String name() {
        return "/init/agreement";
    }

    @Override
    public void process() {
        // The handler is registered before any page opens because the page replies through
        // "cb_web". Every branch below that opens a page returns without finishing, so these runs
        // end only in this handler.
        CallbackManager.getInstance().registerCallback("cb_web", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle data) {
                if (data != null) {
                    try {
                        String result = data.getString("bundle_web_value");
                        String type = data.getString("bundle_web_value");
                        // Both values are read from the same key, so this passes whenever that one
                        // string is non-empty. A missing or empty value goes to the else branch,
                        // and its throw sends it to the failure path.
                        if (!TextUtils.isEmpty(result) || !TextUtils.isEmpty(type)) {
                            // 旧协议
                            if (GSCBaseConfig.getInstance().isWikiGame()) {
                                // Wiki games report the choice in "bundle_web_value". "0" declines:
                                // the game is told to exit and the flow stops. "1" records the
                                // read tag. Other values fall through and finish.
                                if (TextUtils.equals(type, "0")) {
                                    notifyInterrupt();
                                    CallbackManager.getInstance().getCallback().callback("key_exit", new Bundle());
                                    return;
                                } else if (TextUtils.equals(type, "1")) {
                                    // 记录已阅读
                                    TagUtils.putInitialAgreementTag();
                                }
                            }
                            // 新协议
                            if (GSCBaseConfig.getInstance().isCooperationGame()) {
                                // For cooperation games the same string is parsed as JSON and its
                                // status decides the outcome. For example, {"status":"1"} records
                                // the read tag and the global acceptance, and also the user's
                                // acceptance when a uid exists. Malformed JSON throws and is
                                // handled by the catch below.
                                JSResModel res = new Gson().fromJson(result, JSResModel.class);
                                if (TextUtils.equals(res.status, "0")) {
                                    notifyInterrupt();
                                    CallbackManager.getInstance().getCallback().callback("key_exit", new Bundle());
                                    return;
                                } else if (TextUtils.equals(res.status, "1")) {
                                    // 记录已阅读
                                    TagUtils.putInitialAgreementTag();
                                    // 记录已同意协议
                                    GSCBaseConfig.getInstance().saveAgreementAccepted();
                                    // The uid is empty when no user is current, and then only the
                                    // global acceptance is stored.
                                    String uid = UserInfoDao.getInstance().getCurrentUid();
                                    if (!TextUtils.isEmpty(uid)) {
                                        GSCBaseConfig.getInstance().saveUserAgreed(uid);
                                    }
                                }
                            }
                        } else {
                            // Throwing here makes an empty result take the same path as a parse
                            // error.
                            throw new IllegalStateException("failed to resolve agreement result");
                        }
                    } catch (Throwable throwable) {
                        // A failure does not block start-up. The flag is set, and the flow still
                        // reports "key_agreement" and finishes rather than interrupting.
                        CommonUtils.isAgreementFailed = true;
                        CallbackManager.getInstance().getCallback().callback("key_agreement", new Bundle());
                        notifyFinish();
                        return;
                    }
                }
                CallbackManager.getInstance().getCallback().callback("key_agreement", new Bundle());
                notifyFinish();
            }
        });
        // After "1" has written the initial tag, later runs skip this branch and reach the finish
        // at the end.
        if (GSCBaseConfig.getInstance().isWikiGame() && GSCBaseConfig.getInstance().isWikiAgreementEnabled() && !TagUtils.isInitialAgreementTagExist()) {
            // 打开游戏协议
            AgreementUtils.openAgreement(0, 5);
            Map<String, String> map = new HashMap<>();
            map.put("initial_tag_exist", "false");
            logEvent("agreement_wiki_game", map);
            return;
        } else if (GSCBaseConfig.getInstance().isCooperationGame()) {
            // A first-time page needs a missing initial tag and both enable switches. If that does
            // not apply, the global update page is tried next; it needs the update flag, its
            // switch and canShowAgreement.
            if (!TagUtils.isInitialAgreementTagExist() && GSCBaseConfig.getInstance().isAgreementEnabled() && GSCBaseConfig.getInstance().isFirstAgreementEnabled()) {
                // 首次拉起协议
                AgreementUtils.openAgreement(1, 1);
                Map<String, String> map = new HashMap<>();
                map.put("initial_tag_exist", "false");
                logEvent("agreement_cooperation_game", map);
                return;
            } else if (GSCBaseConfig.getInstance().isAgreementUpdated() &&  GSCBaseConfig.getInstance().isUpdateAgreementEnabled() && GSCBaseConfig.getInstance().canShowAgreement()) {
                // 拉起更新协议
                AgreementUtils.openAgreement(1, 0);
                Map<String, String> map = new HashMap<>();
                map.put("update", "true");
                logEvent("agreement_cooperation_game", map);
                return;
            }
            // These per-user checks run only when neither global page opened. A pending per-user
            // update takes priority over a missing per-user acceptance, and both log the uid.
            String uid = UserInfoDao.getInstance().getCurrentUid();
            if (!TextUtils.isEmpty(uid)) {
                if (GSCBaseConfig.getInstance().isAgreementUpdatedForUser(uid) && GSCBaseConfig.getInstance().isUpdateAgreementEnabled() && GSCBaseConfig.getInstance().canShowAgreement()) {
                    // 拉起更新协议
                    AgreementUtils.openAgreement(1, 0);
                    Map<String, String> map = new HashMap<>();
                    map.put("update", "true");
                    map.put("uid", uid);
                    logEvent("agreement_cooperation_game", map);
                    return;
                } else if (!GSCBaseConfig.getInstance().isUserAgreed(uid) && GSCBaseConfig.getInstance().isAgreementEnabled()) {
                    AgreementUtils.openAgreement(1, 1);
                    Map<String, String> map = new HashMap<>();
                    map.put("update", "false");
                    map.put("uid", uid);
                    logEvent("agreement_cooperation_game", map);
                    return;
                }
            }
        }
        // This is reached only when no branch opened a page. It sends the same "key_agreement"
        // signal the handler sends and finishes at once.
        CallbackManager.getInstance().getCallback().callback("key_agreement", new Bundle());
        notifyFinish();
    }

}
