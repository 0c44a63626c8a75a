/*
 * Loads the announcement feed and turns the raw reply into an AnnouncementResModel for the
 * caller's callback. loadAnnouncement builds an AnnouncementInfoData request and passes it an
 * inner callback. The request's onSuccess delivers a JSON string, which parseResponse decodes with
 * Gson. onFailure and onComplete are passed straight on to the caller's callback. Each method
 * first asks PatchProxy and returns at once when the result reports isSupported.
 */
package com.calvalio.announcement.presenter;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.announcement.model.AnnouncementInfoData;
import com.calvalio.announcement.model.AnnouncementResModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.cobbler.patch.PatchProxy;

import com.google.gson.Gson;

public class AnnouncementPresenter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public void loadAnnouncement(final ResultCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 3724, new Class[]{ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // The flag is true only when UpDataModel holds a non-empty uid; a null or empty uid gives
        // false.
        AnnouncementInfoData announcementInfoData = new AnnouncementInfoData(!TextUtils.isEmpty(UpDataModel.getUid()));
        announcementInfoData.request(new ResultCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void parseResponse(String str) {
                // With a null caller callback the parse is skipped entirely, since no one could
                // receive its result.
                if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 3725, new Class[]{String.class}, Void.TYPE).isSupported || callback == null) {
                    return;
                }
                try {
                    AnnouncementResModel announcementResModel = (AnnouncementResModel) new Gson().fromJson(str, AnnouncementResModel.class);
                    if (announcementResModel != null) {
                        // Only code "0" counts as success. Any other code goes to onFailure parsed
                        // as an int, so "1001" gives 1001. A null or non-numeric code makes
                        // Integer.valueOf throw, which lands in the catch below with -1.
                        if ("0".equals(announcementResModel.code)) {
                            callback.onSuccess(announcementResModel);
                        } else {
                            callback.onFailure(announcementResModel.msg, Integer.valueOf(announcementResModel.code));
                        }
                    } else {
                        callback.onFailure("responseModel null", -1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Malformed JSON and unparsable codes both end here, reported with the
                    // exception message and code -1.
                    callback.onFailure(e.getMessage(), -1);
                }
            }

            @Override
            public void onFailure(String str, int i) {
                if (PatchProxy.proxy(new Object[]{str, new Integer(i)}, this, changeQuickRedirect, false, 3726, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                ResultCallback resultCallback = callback;
                if (resultCallback != null) {
                    resultCallback.onFailure(str, i);
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3727, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                ResultCallback resultCallback = callback;
                if (resultCallback != null) {
                    resultCallback.onComplete();
                }
            }

            @Override // com.calvalio.base.mvp.ResultCallback
            public void onSuccess(Object obj) {
                if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 3728, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The request's success payload is expected to be the raw JSON String, which the
                // cast hands to parseResponse.
                parseResponse((String) obj);
            }
        });
    }
}
