/*
 * Converts between agreement type codes and the query strings that mark agreement pages, and opens
 * the matching agreement screen through the Router. getAgreementTypeByUrl reads a url back to a
 * type by comparing its query parameters with the PARAMS_ constants stored in GAME_URLS.
 * openAgreement goes the other way, appending those same query strings to a configured base url
 * before navigating to the agreement web activity.
 */
package com.calvalio.base.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.launcher.Router;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.SdkConfig;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

public class AgreementUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Keys are the PARAMS_ query strings and values the TYPE_AGREEMENT_ codes 0 to 4;
     * TYPE_AGREEMENT_WIKI has no entry.
     */
    public static final Map<String, Integer> GAME_URLS;
    public static final String PARAMS_AGREEMENT_PRIVACY = "?newUser=yes&type=2&fromOpenUri=1";
    public static final String PARAMS_AGREEMENT_PRIVACY_STANDALONE = "?alone=1&type=2&fromOpenUri=1";
    public static final String PARAMS_AGREEMENT_UPDATE = "?newUser=no&type=0&fromOpenUri=1";
    public static final String PARAMS_AGREEMENT_USER = "?newUser=yes&type=1&fromOpenUri=1";
    public static final String PARAMS_AGREEMENT_USER_STANDALONE = "?alone=1&type=1&fromOpenUri=1";

    /**
     * openAgreement compares its first argument with 1, the value of TYPE_COOPERATION_GAME, and
     * uses its second to choose among the TYPE_AGREEMENT_ codes; the two sets reuse 0 and 1.
     */
    public static final int TYPE_WIKI_GAME = 0;
    public static final int TYPE_COOPERATION_GAME = 1;
    public static final int TYPE_AGREEMENT_UPDATE = 0;
    public static final int TYPE_AGREEMENT_USER = 1;
    public static final int TYPE_AGREEMENT_PRIVACY = 2;
    public static final int TYPE_AGREEMENT_USER_STANDALONE = 3;
    public static final int TYPE_AGREEMENT_PRIVACY_STANDALONE = 4;
    public static final int TYPE_AGREEMENT_WIKI = 5;


    static {
        // A HashMap has no defined iteration order, so getAgreementTypeByUrl visits these entries
        // in an unspecified order.
        HashMap<String, Integer> hashMap = new HashMap<>();
        GAME_URLS = hashMap;
        hashMap.put(PARAMS_AGREEMENT_UPDATE, 0);
        GAME_URLS.put(PARAMS_AGREEMENT_USER, 1);
        GAME_URLS.put(PARAMS_AGREEMENT_PRIVACY, 2);
        GAME_URLS.put(PARAMS_AGREEMENT_USER_STANDALONE, 3);
        GAME_URLS.put(PARAMS_AGREEMENT_PRIVACY_STANDALONE, 4);
    }

    public static int getAgreementTypeByUrl(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 4715, new Class[]{String.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri parse = Uri.parse(url);
                // The first known agreement whose query parameters all match the url's wins.
                entries:
                for (Map.Entry<String, Integer> entry : GAME_URLS.entrySet()) {
                    Uri parse2 = Uri.parse(entry.getKey());
                    // Parsing a key such as "?newUser=no&type=0&fromOpenUri=1" gives a relative
                    // Uri whose query holds those three parameters.
                    for (String queryParameter : parse2.getQueryParameterNames()) {
                        if (!parse2.getQueryParameter(queryParameter).equals(parse.getQueryParameter(queryParameter))) {
                            continue entries;
                        }
                    }
                    return entry.getValue().intValue();
                }
            } catch (Throwable unused) {
            }
        }
        // Returned for an empty url, for no matching entry, and for any exception, such as the
        // UnsupportedOperationException that Uri throws on query access for an opaque url like
        // "mailto:a".
        return -1;
    }

    public static void openAgreement(int i, int i2) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), new Integer(i2)}, null, changeQuickRedirect, true, 4716, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Only i == 1 selects the cooperation agreement url; every other value uses the SDK joint
        // url.
        String h = i == 1 ? GSCBaseConfig.getInstance().getCooperationAgreementUrl() : SdkConfig.getInstance().getSdkYhxyJointUrl();
        // This check gates every branch, so an empty h also stops the update, standalone and wiki
        // screens even though they don't use h.
        if (TextUtils.isEmpty(h)) {
            return;
        }
        if (i2 == 0) {
            String u = GSCBaseConfig.getInstance().getUpdateAgreementUrl();
            // Each agreement url is a base url, the query string equal to that type's PARAMS_
            // constant, "&", then UpDataModel.defaultQueryString(); type 0 with base B gives B +
            // "?newUser=no&type=0&fromOpenUri=1&" + the default query, which getAgreementTypeByUrl
            // maps back to 0.
            Router.getInstance().build(Uri.parse("biligame://portal").buildUpon().path("/gsc_agreement_library/AgreementWebActivity").build()).withString("url", u + "?newUser=no&type=0&fromOpenUri=1&" + UpDataModel.defaultQueryString()).navigation();
            return;
        }
        if (i2 == 1) {
            Router.getInstance().build(Uri.parse("biligame://portal").buildUpon().path("/gsc_agreement_library/AgreementWebActivity").build()).withString("url", h + "?newUser=yes&type=1&fromOpenUri=1&" + UpDataModel.defaultQueryString()).navigation();
            return;
        }
        if (i2 == 2) {
            Router.getInstance().build(Uri.parse("biligame://portal").buildUpon().path("/gsc_agreement_library/AgreementWebActivity").build()).withString("url", h + "?newUser=yes&type=2&fromOpenUri=1&" + UpDataModel.defaultQueryString()).navigation();
            return;
        }
        // Type 3 skips this block and reaches the standalone user agreement below it; type 4 and
        // every other value return inside the block.
        if (i2 != 3) {
            if (i2 == 4) {
                String j = GSCBaseConfig.getInstance().getPrivacyAgreementStandaloneUrl();
                Router.getInstance().build(Uri.parse("biligame://portal").buildUpon().path("/gsc_agreement_library/AgreementWebActivity").build()).withString("url", j + "?alone=1&type=2&fromOpenUri=1&" + UpDataModel.defaultQueryString()).navigation();
                return;
            } else {
                // Any i2 outside 0 to 4, TYPE_AGREEMENT_WIKI included, opens the wiki game tip
                // screen with no url.
                Router.getInstance().build(Uri.parse("biligame://portal").buildUpon().path("/gsc_wiki_game_tip_library/WikiGameTipActivity").build()).navigation();
                return;
            }
        }
        String k = GSCBaseConfig.getInstance().getUserAgreementStandaloneUrl();
        Router.getInstance().build(Uri.parse("biligame://portal").buildUpon().path("/gsc_agreement_library/AgreementWebActivity").build()).withString("url", k + "?alone=1&type=1&fromOpenUri=1&" + UpDataModel.defaultQueryString()).navigation();
    }
}
